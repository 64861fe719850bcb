/*
 * Boots MicroEmulator's headless device once, with a 240x320 resizable screen, an in-memory record
 * store and the system class loader, then waits for the game's frame counter to move. Every other
 * helper measures time by polling GameCanvas.frameCount, so tests advance in whole frames rather
 * than milliseconds. Key helpers turn a bit into a key code through two parallel tables and call
 * the canvas's own keyPressed and keyReleased, with frames stepped in between. newGame and title
 * rebuild the screen stack inside sync so tests begin from a known screen.
 */
package unnamed;

/**
 * Starts the game once in MicroEmulator's headless device, in this JVM, and drives it through
 * GameCanvas's own key handling. Code given to sync runs between two frames.
 */
public final class Harness {
    /**
     * The two tables are paired by index: the code at CODES[i] belongs to the bit at BITS[i], so
     * both must keep the same length and order.
     */
    private static final int[] BITS = {256, 512, 1024, 2048, 16384, 4096, 8192, 16, 64, 128, 2, 4};
    private static final int[] CODES = {-1, -2, -3, -4, -5, -6, -7, 49, 51, 55, 42, 35};

    /**
     * synchronized plus the running check makes every call after the first return at once. The
     * wait needs frameCount above 1, and it gives up after 20 seconds without raising an error.
     */
    public static synchronized void boot() {
        if (GameCanvas.running)
            return;
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", "unnamed.AppMain"});
        long end = System.currentTimeMillis() + 20000;
        while (!(GameCanvas.running && GameCanvas.frameCount > 1) && System.currentTimeMillis() < end)
            sleep(20);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void step(int frames) {
        // The target is taken from the current count, so step(0) returns at once. The loop also
        // ends if the game stops running, so a halted game cannot hang the caller.
        int target = GameCanvas.frameCount + frames;
        while (GameCanvas.frameCount < target && GameCanvas.running)
            sleep(5);
    }

    /**
     * Linear lookup: code(16384) finds index 4 and returns -5. A bit missing from BITS throws
     * instead of sending a wrong key.
     */
    static int code(int bit) {
        for (int i = 0; i < BITS.length; i++)
            if (BITS[i] == bit)
                return CODES[i];
        throw new IllegalArgumentException("no key for bit " + bit);
    }

    public static void press(int bit) {
        int c = code(bit);
        // The key stays down for one frame, and two more frames pass after the release before the
        // caller goes on.
        GameCanvas.instance.keyPressed(c);
        step(1);
        GameCanvas.instance.keyReleased(c);
        step(2);
    }

    public static void hold(int bit, int frames) {
        int c = code(bit);
        GameCanvas.instance.keyPressed(c);
        step(frames);
        GameCanvas.instance.keyReleased(c);
        step(2);
    }

    public static void tap(int x, int y) {
        GameCanvas.instance.pointerPressed(x, y);
        step(3);
    }

    public static void sync(Runnable r) {
        synchronized (GameCanvas.class) {
            r.run();
        }
    }

    public static BaseWidget top() {
        return GameCanvas.gameManager.getScreen();
    }

    /** A fresh game on the first map, without the opening script. */
    public static void newGame() {
        boot();
        sync(new Runnable() {
            public void run() {
                // Clearing first leaves the new GameScreen as the only screen, whatever an earlier
                // test left open.
                GameCanvas.gameManager.clearAll();
                GameState.newGame();
                GameCanvas.gameManager.push(new GameScreen(), true);
            }
        });
        step(3);
    }

    /** Back to the title's menu (intro finished), as a player who answered the sound question. */
    public static void title() {
        sync(new Runnable() {
            public void run() {
                GameMenuScreen.state = 1;
                GameCanvas.gameManager.showMainMenu();
            }
        });
        step(2);
    }
}

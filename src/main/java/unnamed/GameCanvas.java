package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The phone screen: runs the frame loop, turns keys and taps into the input bits the screens
 * test, and plays the music.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static GameCanvas instance;
    public static Stage gameManager;
    /** Sound setting: music plays only while it is on. */
    public static boolean soundOn;
    public static volatile boolean running;
    /** Frames run so far. */
    public static volatile int frameCount;

    private static final int FRAME_MS = 50;
    private static int pressed, held, released, pendingPressed, pendingReleased, queued;
    /** Where the screen was touched, and where the touch was lifted, this frame; -1 = none. */
    public static int tapX = -1, tapY = -1, liftX = -1, liftY = -1;
    private static int pendingTapX = -1, pendingTapY = -1, pendingLiftX = -1, pendingLiftY = -1;
    private static boolean blocked;
    private static Player player;
    private Graphics2 surface;

    public GameCanvas() {
        setFullScreenMode(true);
        instance = this;
    }

    public static final void start(Stage stage) {
        gameManager = stage;
        Config.screenWidth = instance.getWidth();
        Config.screenHeight = instance.getHeight();
        Config.centerX = Config.screenWidth / 2;
        Config.centerY = Config.screenHeight / 2;
        running = true;
        new Thread(instance).start();
    }

    public final void run() {
        while (running) {
            long t = System.currentTimeMillis();
            synchronized (GameCanvas.class) {
                latchInput();
                try {
                    gameManager.update();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                frameCount++;
                GameCanvas.class.notifyAll();
            }
            repaint();
            serviceRepaints();
            long rest = FRAME_MS - (System.currentTimeMillis() - t);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected final void paint(Graphics g) {
        synchronized (GameCanvas.class) {
            if (surface == null)
                surface = new Graphics2(g);
            else
                surface.setGraphics(g);
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            try {
                gameManager.paint(surface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void latchInput() {
        pressed = pendingPressed;
        released = pendingReleased;
        tapX = pendingTapX;
        tapY = pendingTapY;
        liftX = pendingLiftX;
        liftY = pendingLiftY;
        pendingPressed = queued;
        pendingReleased = queued = 0;
        pendingTapX = pendingTapY = pendingLiftX = pendingLiftY = -1;
        if (blocked) {
            // input stays swallowed until every key is up
            blocked = held != 0;
            pressed = released = 0;
            tapX = tapY = liftX = liftY = -1;
        }
    }

    /** Input bit of a key code: directions, soft keys, fire and the shortcut keys. */
    public static final int bitOf(int keyCode) {
        switch (keyCode) {
        case -1: return 256;
        case -2: return 512;
        case -3: return 1024;
        case -4: return 2048;
        case -5: return 16384;
        case -6: return 4096;
        case -7: return 8192;
        case KEY_NUM1: return 16;
        case KEY_NUM3: return 64;
        case KEY_NUM7: return 128;
        case KEY_STAR: return 2;
        case KEY_POUND: return 4;
        }
        return 0;
    }

    protected final void keyPressed(int keyCode) {
        synchronized (GameCanvas.class) {
            int bit = bitOf(keyCode);
            // a second press of a key within one frame counts in the next
            queued |= bit & pendingPressed;
            pendingPressed |= bit;
            held |= bit;
            if (Config.paused && bit != 0)
                Config.paused = false;
        }
    }

    protected final void keyReleased(int keyCode) {
        synchronized (GameCanvas.class) {
            int bit = bitOf(keyCode);
            pendingReleased |= bit;
            held &= ~bit;
        }
    }

    protected final void pointerPressed(int x, int y) {
        synchronized (GameCanvas.class) {
            pendingTapX = x;
            pendingTapY = y;
        }
    }

    protected final void pointerReleased(int x, int y) {
        synchronized (GameCanvas.class) {
            pendingLiftX = x;
            pendingLiftY = y;
        }
    }

    public static final boolean wasPressed(int mask) {
        return (pressed & mask) != 0;
    }

    public static final boolean isHeld(int mask) {
        return (held & mask) != 0 && !blocked;
    }

    public static final boolean wasReleased(int mask) {
        return (released & mask) != 0;
    }

    public static final boolean touchedIn(int x, int y, int w, int h) {
        return tapX >= x && tapX < x + w && tapY >= y && tapY < y + h;
    }

    /** Forgets this frame's presses and taps, so later code in the frame does not see them again. */
    public static final void clearInput() {
        pressed = released = 0;
        tapX = tapY = -1;
    }

    /** Swallows input until every key has been released. */
    public static final void setBlocking(boolean b) {
        blocked = b;
    }

    /** Plays a music resource in a loop while the sound setting is on. */
    public static final void playMusic(String res) {
        stopMusic();
        if (!soundOn)
            return;
        try {
            InputStream in = GameCanvas.class.getResourceAsStream(res);
            player = Manager.createPlayer(in, "audio/midi");
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            System.out.println("no music " + res + ": " + e);
            player = null;
        }
    }

    /** Stops the music. */
    public static final void stopMusic() {
        if (player != null) {
            try {
                player.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player = null;
        }
    }

    /** Ends the game: the loop stops and the phone closes the MIDlet. */
    public static final void stopGame() {
        running = false;
        stopMusic();
        if (Config.midlet instanceof AppMain)
            ((AppMain) Config.midlet).quit();
    }

    /** Script command 209: with on set, the phone vibrates for ms milliseconds. */
    public static final void vibrate(boolean on, int ms) {
        if (on && Config.midlet != null)
            Display.getDisplay(Config.midlet).vibrate(ms);
    }
}

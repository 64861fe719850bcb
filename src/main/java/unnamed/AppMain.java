package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts: full-screen canvas, frame loop, then the title with its sound
 * question.
 */
public final class AppMain extends MIDlet {
    /** The current map. */
    public static PathFinder gameState;
    private boolean started;

    public AppMain() {
        Config.midlet = this;
    }

    protected final void startApp() {
        if (started)
            return;
        started = true;
        GameCanvas canvas = new GameCanvas();
        Stage stage = new Stage();
        GameMenuScreen.state = 7;
        stage.push(new GameMenuScreen(), true);
        GameCanvas.start(stage);
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        GameCanvas.running = false;
        GameCanvas.stopMusic();
    }

    final void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}

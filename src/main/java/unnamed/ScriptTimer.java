package unnamed;

/** A script timer (commands 231 and 234 op 0): its value and whether it runs or is paused. */
public final class ScriptTimer {
    public int value;
    public boolean running;
    public boolean paused;

    public final void start() {
        running = true;
        paused = false;
    }

    public final void stop() {
        running = paused = false;
    }

    public final void pause() {
        paused = running;
    }

    public final void resume() {
        paused = false;
    }
}

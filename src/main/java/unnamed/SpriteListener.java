package unnamed;

/** Told by an actor's sprite when a frame is shown, an action loops and a one-shot action ends. */
public interface SpriteListener {
    void onFrame();

    void onLoop();

    void onEnd();
}

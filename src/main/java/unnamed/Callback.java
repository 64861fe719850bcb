package unnamed;

/**
 * Hooks of a script effect (Tween): onStart when it first shows, onFinish when it is done.
 * ScriptScreen's callbacks also report a type (0) and a target point; Tween calls only the two hooks.
 */
public interface Callback {
    byte getType();

    void onStart();

    int getTargetX();

    int getTargetY();

    void onFinish();
}

package unnamed;

import java.util.Hashtable;

/** The script timers by id (GameState.timers); a timer exists from its first use. */
public final class Timers {
    private final Hashtable timers = new Hashtable();

    public final ScriptTimer getTimer(int id) {
        ScriptTimer t = (ScriptTimer) timers.get(new Integer(id));
        if (t == null)
            timers.put(new Integer(id), t = new ScriptTimer());
        return t;
    }

    public final void set(int id, int value) {
        getTimer(id).value = value;
    }
}

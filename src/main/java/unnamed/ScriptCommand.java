package unnamed;

import java.util.Vector;

/** One script line: its code, its arguments (Data or String, in order) and its line number. */
public final class ScriptCommand {
    public final int lineNumber;
    public final int code;
    public final Vector args;

    public ScriptCommand(int lineNumber, int code, Vector args) {
        this.lineNumber = lineNumber;
        this.code = code;
        this.args = args;
    }
}

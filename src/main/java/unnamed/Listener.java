package unnamed;

import java.util.Vector;

/**
 * Receives the script commands it claims from a Sender. executeCommand reads its arguments in
 * order with Sender.popArg and returns the command's value (a Data) or null.
 */
public interface Listener {
    boolean handlesCommand(int code);

    Object executeCommand(Vector args, int code);
}

package unnamed;

import java.util.Vector;

/**
 * Makes the script effects (GameState.effects). Effect id n is action n of the sprite "/1/effect":
 * 0 sparkle, 1 smoke, 2 fireball; the fireball flies by itself, SPEED pixels a frame.
 */
public final class Effects {
    private static final int[] SPEED = {0, 0, 6};
    private final Vector live = new Vector();

    public final Tween create(int id) {
        for (int i = live.size() - 1; i >= 0; i--)
            if (((Tween) live.elementAt(i)).finished)
                live.removeElementAt(i);
        Tween t = new Tween(id, id < SPEED.length ? SPEED[id] : 0);
        live.addElement(t);
        return t;
    }

    /** Ends every effect still running; the layer then drops them. */
    public final void reset() {
        for (int i = 0; i < live.size(); i++)
            ((Tween) live.elementAt(i)).finished = true;
        live.removeAllElements();
    }
}

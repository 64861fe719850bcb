package unnamed;

import java.util.Vector;

/** The script's effects, drawn over the map at their map places; finished ones are dropped. */
public final class SpriteLayer {
    private final Vector tweens = new Vector();
    private int offsetX, offsetY;

    public final void add(Tween t) {
        tweens.addElement(t);
    }

    /** The view's origin on the map (the camera). */
    public final void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public final void paint(Graphics2 g) {
        for (int i = 0; i < tweens.size(); i++) {
            Tween t = (Tween) tweens.elementAt(i);
            if (!t.finished)
                t.paint(g, offsetX, offsetY);
            if (t.finished)
                tweens.removeElementAt(i--);
        }
    }
}

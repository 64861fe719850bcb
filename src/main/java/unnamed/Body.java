package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An animated sprite read from a data file of frames, their rectangles and actions:
 * "f sx sy w h ox oy" a frame (source rectangle, drawn at the position plus ox, oy),
 * "r x y w h [ax ay]" a rectangle of the frame above, relative to the position, with an anchor point,
 * "a ticks f0 f1 ..." an action: frames shown for ticks draws each, looping.
 */
public class Body extends Position {
    private static final Hashtable sheets = new Hashtable();
    private final int[][] frames;
    private final int[][][] rects;
    private final int[][] actions;
    private final Image image;
    protected boolean mirrored;
    private int frameId;
    private int action = -1;
    /** Position within the running action. */
    public int index;
    private int ticks;

    public Body(String data, String imagePath) {
        Object[] sheet = (Object[]) sheets.get(data);
        if (sheet == null)
            sheets.put(data, sheet = parse(Config.lines(data)));
        frames = (int[][]) sheet[0];
        rects = (int[][][]) sheet[1];
        actions = (int[][]) sheet[2];
        image = MathUtil.loadImage(imagePath);
    }

    private static Object[] parse(String[] lines) {
        Vector f = new Vector(), r = new Vector(), a = new Vector();
        for (int i = 0; i < lines.length; i++) {
            String[] p = MathUtil.split(lines[i].trim(), ' ');
            if (p[0].length() != 1 || p[0].charAt(0) == '#')
                continue;
            int[] v = new int[p.length - 1];
            for (int k = 0; k < v.length; k++)
                v[k] = Integer.parseInt(p[k + 1]);
            char kind = p[0].charAt(0);
            if (kind == 'f') {
                f.addElement(v);
                r.addElement(new Vector());
            } else if (kind == 'r') {
                ((Vector) r.lastElement()).addElement(v);
            } else if (kind == 'a') {
                a.addElement(v);
            }
        }
        int[][] frames = new int[f.size()][];
        f.copyInto(frames);
        int[][][] rects = new int[r.size()][][];
        for (int i = 0; i < rects.length; i++) {
            Vector v = (Vector) r.elementAt(i);
            rects[i] = new int[v.size()][];
            v.copyInto(rects[i]);
        }
        int[][] actions = new int[a.size()][];
        a.copyInto(actions);
        return new Object[] {frames, rects, actions};
    }

    /** Shows one frame and stops the running action. */
    public final void setFrame(int f) {
        frameId = f;
        action = -1;
    }

    /** Starts an action from its first frame. */
    public final void select(int a) {
        if (a < 0 || a >= actions.length)
            return;
        action = a;
        index = ticks = 0;
        frameId = actions[a][1];
    }

    /** Frames in the running action. */
    public final int itemCount() {
        return action < 0 ? 1 : actions[action].length - 1;
    }

    private int[] rect(int i) {
        int[][] r = frameId < rects.length ? rects[frameId] : null;
        if (r != null && i < r.length)
            return r[i];
        int[] f = frames[frameId];
        return new int[] {f[4], f[5], f[2], f[3]};
    }

    public final int getX(int i) {
        return x + rect(i)[0];
    }

    public final int getY(int i) {
        return y + rect(i)[1];
    }

    public final int getWidth(int i) {
        return rect(i)[2];
    }

    public final int getHeight(int i) {
        return rect(i)[3];
    }

    /** Anchor point of rectangle i: its "r" line's optional ax ay, else its centre. */
    public final int getCenterX(int i) {
        int[] r = rect(i);
        return r.length > 4 ? x + r[4] : getX(i) + r[2] / 2;
    }

    public final int getCenterY(int i) {
        int[] r = rect(i);
        return r.length > 5 ? y + r[5] : getY(i) + r[3] / 2;
    }

    public final int getWidth() {
        return frames[frameId][2];
    }

    public final int getHeight() {
        return frames[frameId][3];
    }

    /** Draws the current frame, then moves the running action on by one tick. */
    public void draw(Graphics2 g) {
        int[] f = frames[frameId];
        g.drawImageRegion(image, f[0], f[1], f[2], f[3], mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, mirrored ? x - f[4] - f[2] : x + f[4], y + f[5], 20);
        if (action >= 0 && ++ticks >= actions[action][0]) {
            ticks = 0;
            index = index + 1 >= itemCount() ? 0 : index + 1;
            frameId = actions[action][index + 1];
        }
    }

    // The names other screens use for the same operations.
    public final void setIndex(int f) { setFrame(f); }
    public final void setSpacing(int f) { setFrame(f); }
    public final void setFont(int f) { setFrame(f); }
    public final void setOrigin(int x, int y) { setPosition(x, y); }
    public final void moveTo(int x, int y) { setPosition(x, y); }
    public final void paint(Graphics2 g) { draw(g); }
    public final void apply(Graphics2 g) { draw(g); }
    public final int contentWidth() { return getWidth(); }
    public final int contentHeight() { return getHeight(); }
    public final int getTextWidth() { return getWidth(); }
    public final int getLineHeight() { return getHeight(); }
    public final int getLeft(int i) { return getX(i); }
    public final int getTop(int i) { return getY(i); }
    public final int columnX(int i) { return getX(i); }
    public final int rowY(int i) { return getY(i); }
    public final int columnWidth(int i) { return getWidth(i); }
    public final int rowHeight(int i) { return getHeight(i); }
    public final int centerX(int i) { return getCenterX(i); }
    public final int centerY(int i) { return getCenterY(i); }
    public final int getTextX(int i) { return getCenterX(i); }
    public final int getTextY(int i) { return getCenterY(i); }
    public final int getPosX(int i) { return getCenterX(i); }
    public final int getPosY(int i) { return getCenterY(i); }
}

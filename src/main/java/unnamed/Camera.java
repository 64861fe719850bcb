package unnamed;

/**
 * The world camera: the map's view origin in world pixels. It snaps onto a point or an actor,
 * follows an actor, or pans over a time in milliseconds, and keeps the view inside the map.
 */
public final class Camera {
    /** Map size in pixels, set by the map. */
    public int limitW, limitH;
    private int x, y, fromX, fromY;
    private long panStart;
    private int panTime;
    private Actor2 target;

    /** Keeps the followed actor in the middle of the view. */
    public final void follow(Actor2 a) {
        target = a;
        panTime = 0;
    }

    public final void centerOn(Actor2 a) {
        centerOn(a.getX(), a.getY());
    }

    public final void centerOn(int cx, int cy) {
        set(cx - Config.screenWidth / 2, cy - Config.screenHeight / 2);
    }

    /** Jumps to the view origin x, y; stops following and panning. */
    public final void set(int x, int y) {
        this.x = x;
        this.y = y;
        target = null;
        panTime = 0;
    }

    /** Moves the view origin to x, y over ms milliseconds. */
    public final void panTo(int x, int y, int ms) {
        fromX = getX();
        fromY = getY();
        set(x, y);
        panStart = System.currentTimeMillis();
        panTime = ms;
    }

    public final boolean isPanDone() {
        return System.currentTimeMillis() - panStart >= panTime;
    }

    public final int getX() {
        return view(target != null ? target.getX() - Config.screenWidth / 2 : x, fromX, limitW - Config.screenWidth);
    }

    public final int getY() {
        return view(target != null ? target.getY() - Config.screenHeight / 2 : y, fromY, limitH - Config.screenHeight);
    }

    /** The coordinate on the way from `from` while panning, kept within 0..max (centred on a small map). */
    private int view(int v, int from, int max) {
        long t = System.currentTimeMillis() - panStart;
        if (panTime > 0 && t < panTime)
            v = from + (int) ((v - from) * t / panTime);
        return max <= 0 ? max / 2 : v < 0 ? 0 : v > max ? max : v;
    }
}

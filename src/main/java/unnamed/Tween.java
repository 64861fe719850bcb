package unnamed;

/**
 * A running script effect (from Effects.create): an action of the effect sprite at a map place.
 * It plays its action mode + 1 times; a moving effect also travels to its target and ends on
 * arrival. The callback hears onStart at the first frame and onFinish at the end.
 */
public final class Tween {
    /** The effect travels by itself at its speed. */
    public final boolean moving;
    boolean finished;
    private final Body body;
    private final int speed;
    private int x, y, targetX, targetY, mode, loops;
    private boolean started;
    private Callback callback;

    Tween(int action, int speed) {
        body = new Body(MathUtil.resourceName((byte) 1, "effect", (byte) 1), MathUtil.resourceName((byte) 1, "effect", (byte) 0));
        body.select(action);
        this.speed = speed;
        moving = speed > 0;
    }

    public final void setPosition(int x, int y) {
        this.x = targetX = x;
        this.y = targetY = y;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setCallback(Callback c) {
        callback = c;
    }

    public final void mirror() {
        body.mirrored = !body.mirrored;
    }

    public final void moveTo(int x, int y) {
        targetX = x;
        targetY = y;
    }

    private int step(int d) {
        return d > speed ? speed : d < -speed ? -speed : d;
    }

    /** Draws one frame with the view's origin at ox, oy and moves the effect on. */
    final void paint(Graphics2 g, int ox, int oy) {
        if (!started) {
            started = true;
            if (callback != null)
                callback.onStart();
        }
        if (moving) {
            x += step(targetX - x);
            y += step(targetY - y);
        }
        int before = body.index;
        body.setPosition(x - ox, y - oy);
        body.draw(g);
        if (body.index < before)
            loops++;
        if (loops > mode && (!moving || x == targetX && y == targetY)) {
            finished = true;
            if (callback != null)
                callback.onFinish();
        }
    }
}

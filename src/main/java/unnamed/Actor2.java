package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An actor on the map: the player, an NPC or one a script made. Its sprite "/1/s<id>" is
 * directional (mode 0: actions 0..3 walk down, up, left, right; 4..7 stand the same ways), loops
 * one action (mode 1) or plays it once and hides (mode 2).
 */
public class Actor2 {
    /** A script is loaded: map events do not fire. */
    public static boolean scriptRunning;
    /** Cleared when the map is left (GameScreen.dispose); nothing sets it, walks do not lock input. */
    public static boolean movementLocked;
    private static final Image bubbles = Config.loadImage("bubble");

    /** Actor id (= sprite id), as Stage.getActor looks it up. */
    public short id;
    public Body body;
    /** The actor's animation state (mode, restart, play, listener) is kept in the actor. */
    public final Actor2 sprite = this;
    public int mode;
    public SpriteListener listener;
    public boolean visible = true;
    /** Blocks the player. */
    public boolean collidable;
    /** The character record of a party member. */
    public Stats member;
    /** Facing 0 down, 1 up, 2 left, 3 right; copied to a new player actor (command 237). */
    public int facing;
    private int speed = 4, action = -1, next = -1, oldX, oldY, target, state = -1, emotion = -1;
    private long emotionEnd;
    private boolean moving;
    private Runnable done;

    public Actor2() {
    }

    /** An actor with sprite mode 1 or 2. */
    public Actor2(byte mode) {
        this.mode = mode;
    }

    public final void setSpriteId(short id) {
        this.id = id;
        body = new Body(MathUtil.resourceName((byte) 1, "s" + id, (byte) 1), MathUtil.resourceName((byte) 1, "s" + id, (byte) 0));
        restart();
    }

    /** Starts the default action from its first frame: standing for a directional sprite. */
    public final void restart() {
        action = -1;
        play((byte) (mode == 0 ? 4 + facing : 0), (byte) -1);
        visible = true;
    }

    /** Plays action a; when it ends the sprite goes on with `next`, or loops it when next is -1. */
    public final void play(byte a, byte next) {
        if (a != action)
            body.select(a);
        action = a;
        this.next = next;
    }

    public final void playAction(byte a, boolean loop) {
        play(a, loop || mode != 0 ? (byte) -1 : (byte) (4 + facing));
    }

    /**
     * Plays action a. A walk (0..3) also turns the actor, and the player (GameScreen's input) takes
     * a step that way, which cancelMove takes back.
     */
    public final void setAction(byte a) {
        oldX = getX();
        oldY = getY();
        if (a > 3 || mode != 0) {
            play(a, (byte) -1);
            return;
        }
        facing = a;
        play(a, (byte) -1);
        if (this == GameState.player)
            setPosition(oldX + (a == 2 ? -speed : a == 3 ? speed : 0), oldY + (a == 0 ? speed : a == 1 ? -speed : 0));
    }

    public final void cancelMove() {
        setPosition(oldX, oldY);
    }

    /** Stops walking and stands facing the same way. */
    public final void stop() {
        moving = false;
        if (mode == 0)
            play((byte) (4 + facing), (byte) -1);
    }

    /**
     * Walks along one axis (dir 0..3) until x (left/right) or y (down/up) is `target`, then runs
     * done. The caller points the camera at the actor when it should follow.
     */
    public final void moveTo(byte dir, int target, boolean follow, Runnable done) {
        facing = dir;
        this.target = target;
        this.done = done;
        moving = true;
        play(dir, (byte) -1);
    }

    /** Called each frame by the stage: carries on a walk. */
    public void tick() {
        if (!moving)
            return;
        int pos = facing < 2 ? getY() : getX();
        int d = target - pos;
        int s = d > speed ? speed : d < -speed ? -speed : d;
        if (facing < 2)
            setPosition(getX(), pos + s);
        else
            setPosition(pos + s, getY());
        if (s == d) {
            stop();
            Runnable st = done;
            done = null;
            if (st != null)
                st.run();
        }
    }

    /** Facing, 1-based (1 down, 2 up, 3 left, 4 right); 0 keeps it. */
    public final void setDirection(int d) {
        if (d > 0)
            setFacing(d - 1);
    }

    public final void setFacing(int s) {
        facing = s;
        stop();
    }

    public final void setSpeed(int s) {
        speed = s;
    }

    /** -1 normal, 0 shows the talk marker. */
    public final void setState(byte s) {
        state = s;
    }

    /** Shows emotion bubble e over the actor for two seconds. */
    public final void setEmotion(int e) {
        emotion = e;
        emotionEnd = System.currentTimeMillis() + 2000;
    }

    public final void setFrame(int f) {
        body.setFrame(f);
        action = -1;
    }

    public final void setPosition(int x, int y) {
        body.setPosition(x, y);
    }

    public final int getX() {
        return body.x;
    }

    public final int getY() {
        return body.y;
    }

    /** Back to standing, visible, without marks or a walk. */
    public final void reset() {
        state = emotion = -1;
        moving = false;
        done = null;
        restart();
    }

    public final String getName() {
        return member == null ? "" : Config.nameOf(member.name);
    }

    /** Draws the actor at its place in the view whose origin is cx, cy, moving its animation on. */
    public final void draw(Graphics2 g, int cx, int cy) {
        if (!visible)
            return;
        int x = getX(), y = getY(), before = body.index;
        body.setPosition(x - cx, y - cy);
        body.draw(g);
        body.setPosition(x, y);
        int b = System.currentTimeMillis() < emotionEnd ? emotion : state;
        g.drawImageFrame(bubbles, x - cx, y - cy - body.getHeight(), 16, 16, 0, b, Graphics.BOTTOM | Graphics.HCENTER);
        SpriteListener l = listener;
        if (body.index == before || action < 0)
            return;
        if (l != null)
            l.onFrame();
        if (body.index > 0)
            return;
        // the action has come round to its first frame again
        if (mode == 2) {
            visible = false;
        } else if (next >= 0) {
            play((byte) next, (byte) -1);
        }
        if (l != null) {
            if (mode == 2 || next >= 0)
                l.onEnd();
            else
                l.onLoop();
        }
    }
}

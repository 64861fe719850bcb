package unnamed;

/**
 * Base of every screen, panel and overlay: bounds, the shown and enabled flags, the lifecycle
 * hooks the engine calls, and the shared engine and UI sprite.
 */
public class BaseWidget {
    public int x, y;
    public int width = Config.screenWidth, height = Config.screenHeight;
    /** Shown and focused; set by setVisible and setActive. */
    public boolean visible = true;
    /** The engine skips update while this is false. */
    public boolean enabled = true;

    public static Stage app, screenManager, stage, owner;
    public static MailSender canvas = new MailSender();
    /** The shared UI sprite, reached under three names. */
    public static Hud camera, cursor, frame;

    public void update() {
    }

    public void paint(Graphics2 g) {
    }

    /** Paints the widget and gives back the clip as it was: grids clip to their bounds. */
    public final void draw(Graphics2 g) {
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        paint(g);
        g.setClip(cx, cy, cw, ch);
    }

    /** Called when this becomes the main scene. */
    public void init() {
    }

    /** Called when this stops being the main scene. */
    public void dispose() {
    }

    /** A dialog's answer: type is its mode, value the pick. */
    public void onResult(byte type, int value) {
    }

    public void show(BaseWidget parent) {
        app.pushScreen(this);
    }

    public void close() {
        app.popScreen(this);
    }

    public void setVisible(boolean b) {
        visible = b;
    }

    public void setActive(boolean b) {
        visible = b;
        onVisibleChanged(b);
    }

    public void onVisibleChanged(boolean b) {
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    public final void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        width = w;
        height = h;
    }

    public final void setSize(int w, int h) {
        width = w;
        height = h;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public boolean onPointerPressed(int x, int y) {
        return false;
    }

    public boolean onPointerReleased(int x, int y) {
        return false;
    }

    /** Moves focus to the previous focus group; false when there is none. */
    public boolean tryPrev(int group, int index) {
        return false;
    }

    public boolean tryNext(int group, int index) {
        return false;
    }
}

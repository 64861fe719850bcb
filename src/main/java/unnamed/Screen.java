/*
 * Base for views on the app's screen stack: show hides the given parent and pushes this screen,
 * close pops it and shows the parent again, and the default update calls close on the back key or
 * a bottom-right touch.
 */
package unnamed;

public class Screen extends BaseWidget {
    public ItemPanel heldItem;
    public BaseWidget parentScreen;

    public void update() {
        // The touch box is five characters wide and five lines tall; on a 240x320 screen with
        // charWidth 12 and lineHeight 16 it covers x 180 to 240 and y 240 to 320.
        if (GameCanvas.wasPressed(8192) ||
                GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
            this.close();
        }
    }

    public void paint(final Graphics2 graphics2) {
    }

    /**
     * The parent is made visible again only when show recorded one.
     */
    public void close() {
        this.app.popScreen(this);
        if (this.parentScreen != null) {
            this.parentScreen.setVisible(true);
        }
    }

    public void show(final BaseWidget parentScreen) {
        if (parentScreen != null) {
            (this.parentScreen = parentScreen).setVisible(false);
        }
        this.app.pushScreen(this);
    }

    public void setActive(final boolean visible) {
        this.setVisible(visible);
    }

    public boolean onPointerPressed(final int x2, final int y2) {
        return false;
    }

    public boolean onPointerReleased(final int x2, final int y2) {
        return false;
    }
}

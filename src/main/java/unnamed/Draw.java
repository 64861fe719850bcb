package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Shared drawing: framed panels, number strips, gauges and the translucent overlays that are
 * tiled over rows and boxes.
 */
public final class Draw {
    /** Top-left of the standard 176 x 208 menu frame. */
    public static int originX = Config.centerX - 88, originY = Config.centerY - 104;
    /** Selection bar behind the selected row. */
    public static final Image arrowIcon = overlay(0x80ffcc00);
    /** Grey-out over an unavailable entry. */
    public static final Image disabledIcon = overlay(0xa0404040);
    /** Dark shade. */
    public static final Image shadowImage = overlay(0x90000000);
    /** Dim cover over a tab that has no focus. */
    public static final Image focusFrameImage = overlay(0x60000000);
    /** Background of the battle's bottom bar. */
    public static final Image headerImage = overlay(0xff202840);
    private static final Image icons = Config.loadImage("icons");

    private static Image overlay(int argb) {
        int[] px = new int[24 * 24];
        for (int i = 0; i < px.length; i++)
            px[i] = argb;
        return Image.createRGBImage(px, 24, 24, true);
    }

    /** The standard framed box. */
    public static final void drawPanel(Graphics2 g, int x, int y, int w, int h) {
        fillBox(g, x, y, w, h);
        drawFrame(g, x, y, w, h);
    }

    /** A full-screen panel; with doubleFrame set a second border is drawn inside the first. */
    public static final void drawPanel(Graphics2 g, int x, int y, int w, int h, boolean doubleFrame) {
        drawPanel(g, x, y, w, h);
        if (doubleFrame)
            drawFrame(g, x + 2, y + 2, w - 4, h - 4);
    }

    public static final void fillBox(Graphics2 g, int x, int y, int w, int h) {
        g.setColor(0x14203c);
        g.fillRect(x, y, w, h);
    }

    public static final void drawFrame(Graphics2 g, int x, int y, int w, int h) {
        g.setColor(0xc8a050);
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static final void drawBackground(Graphics2 g) {
        g.setColor(0x0c1428);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /** The bar image cut to width * value / max. */
    public static final void drawGauge(Graphics2 g, Image bar, int width, int value, int max, int x, int y, boolean vertical, int anchor, boolean mirrored) {
        if (bar == null)
            return;
        int len = MathUtil.ratio(vertical ? bar.getHeight() : width, Math.max(0, value), max);
        if (vertical)
            g.drawImageRegion(bar, 0, bar.getHeight() - len, bar.getWidth(), len, 0, x, y + bar.getHeight() - len, 20);
        else
            g.drawImageRegion(bar, mirrored ? bar.getWidth() - len : 0, 0, Math.min(len, bar.getWidth()), bar.getHeight(), mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, 20);
    }

    public static final int drawNumber(Graphics2 g, Image digits, int value, int x, int y, int anchor) {
        return drawNumber(g, digits, value, 11, x, y, anchor);
    }

    /**
     * The strip holds `glyphs` cells: 0-9, then the minus sign. Returns the drawn width.
     */
    public static final int drawNumber(Graphics2 g, Image digits, int value, int glyphs, int x, int y, int anchor) {
        if (digits == null)
            return 0;
        String s = String.valueOf(Math.abs(value));
        int gw = digits.getWidth() / glyphs, gh = digits.getHeight();
        int n = s.length() + (value < 0 ? 1 : 0);
        int w = n * gw;
        if ((anchor & Graphics.HCENTER) != 0)
            x -= w / 2;
        else if ((anchor & Graphics.RIGHT) != 0)
            x -= w;
        if ((anchor & Graphics.VCENTER) != 0)
            y -= gh / 2;
        else if ((anchor & Graphics.BOTTOM) != 0)
            y -= gh;
        if (value < 0) {
            g.drawImageFrame(digits, x, y, gw, gh, 0, 10, 20);
            x += gw;
        }
        for (int i = 0; i < s.length(); i++)
            g.drawImageFrame(digits, x + i * gw, y, gw, gh, 0, s.charAt(i) - '0', 20);
        return w;
    }

    /** Icon iconId of the icon sheet, centred in a size x size cell. */
    public static final void drawIcon(Graphics2 g, int iconId, int x, int y, int size) {
        g.drawImageFrame(icons, x + size / 2, y + size / 2, 24, 24, 0, iconId, 3);
    }

    /** A small box with an icon and its caption. */
    public static final void drawIconLabel(Graphics2 g, int iconId, int x, int y, String title) {
        int w = 32 + MathUtil.textWidth(title);
        drawPanel(g, x, y, w, 28);
        drawIcon(g, iconId, x + 2, y + 2, 24);
        g.drawString(title, x + 28, y + 14, Graphics.LEFT | Graphics.VCENTER, 0xffffff);
    }
}

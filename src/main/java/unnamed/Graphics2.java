package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing surface: wraps the lcdui Graphics of the current frame and adds the game's image, frame,
 * tiling and outlined-text operations.
 */
public final class Graphics2 {
    public Graphics g;

    public Graphics2(Graphics g) {
        setGraphics(g);
    }

    public final void setGraphics(Graphics g) {
        this.g = g;
        g.setFont(MathUtil.font);
    }

    public final void setColor(int rgb) {
        g.setColor(rgb);
    }

    public final void fillRect(int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public final void drawRect(int x, int y, int w, int h) {
        g.drawRect(x, y, w, h);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public final int getClipX() {
        return g.getClipX();
    }

    public final int getClipY() {
        return g.getClipY();
    }

    public final int getClipWidth() {
        return g.getClipWidth();
    }

    public final int getClipHeight() {
        return g.getClipHeight();
    }

    public final void setClip(int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }

    public final void drawImage(Image img, int x, int y, int anchor) {
        if (img != null)
            g.drawImage(img, x, y, anchor == 0 ? 20 : anchor);
    }

    /** The whole image drawn with a transform, e.g. 2 = mirrored. */
    public final void drawImage(Image img, int x, int y, int transform, int anchor) {
        if (img != null)
            drawImageRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }

    public final void drawImageRegion(Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        if (img != null && w > 0 && h > 0)
            g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor == 0 ? 20 : anchor);
    }

    /** Frame number `frame` of a strip of fw x fh cells, laid out in rows as wide as the image. */
    public final void drawImageFrame(Image img, int x, int y, int fw, int fh, int transform, int frame, int anchor) {
        if (img == null || frame < 0)
            return;
        int cols = Math.max(1, img.getWidth() / fw);
        int sx = frame % cols * fw;
        int sy = frame / cols * fh;
        if (sy + fh <= img.getHeight())
            drawImageRegion(img, sx, sy, fw, fh, transform, x, y, anchor);
    }

    /** Covers the rectangle with copies of a small tile, clipped to it. */
    public final void drawImage(Image img, int tileW, int tileH, int x, int y, int w, int h) {
        if (img == null || w <= 0 || h <= 0)
            return;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, w, h);
        for (int ty = y; ty < y + h; ty += tileH)
            for (int tx = x; tx < x + w; tx += tileW)
                g.drawImage(img, tx, ty, 20);
        g.setClip(cx, cy, cw, ch);
    }

    public final void tileImage(Image img, int x, int y, int w, int h) {
        if (img != null)
            drawImage(img, img.getWidth(), img.getHeight(), x, y, w, h);
    }

    public final void drawString(String s, int x, int y, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            // lcdui text has no vertical centre anchor
            y -= MathUtil.font.getHeight() / 2;
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
        }
        if ((anchor & (Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)) == 0)
            anchor |= Graphics.LEFT;
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0)
            anchor |= Graphics.TOP;
        g.drawString(s, x, y, anchor);
    }

    public final void drawString(String s, int x, int y, int anchor, int color) {
        g.setColor(color);
        drawString(s, x, y, anchor);
    }

    public final void drawString(String s, int x, int y, int anchor, int color, int outline) {
        drawString(s, x, y, anchor, color, true, outline);
    }

    /** With outlined set, the text is first drawn one pixel around in the outline colour. */
    public final void drawString(String s, int x, int y, int anchor, int color, boolean outlined, int outline) {
        if (outlined) {
            g.setColor(outline);
            drawString(s, x + 1, y, anchor);
            drawString(s, x - 1, y, anchor);
            drawString(s, x, y + 1, anchor);
            drawString(s, x, y - 1, anchor);
        }
        drawString(s, x, y, anchor, color);
    }

    public final void drawRichText(RichText t, int x, int y, int width) {
        drawRichText(t, x, y, width, 0, 0, Integer.MAX_VALUE, false, 0);
    }

    public final void drawRichText(RichText t, int x, int y, int width, int height, int from, int to) {
        drawRichText(t, x, y, width, height, from, to, false, 0);
    }

    /** Draws wrapped lines from..to-1; a height above 0 stops at the bottom of the box. */
    public final void drawRichText(RichText t, int x, int y, int width, int height, int from, int to, boolean outlined, int outline) {
        t.draw(this, x, y, width, height, from, to, Integer.MAX_VALUE, outlined, outline);
    }
}

package unnamed;

import javax.microedition.lcdui.Image;

/**
 * What a skill (Member) and an item (BookInfo) share: a name, an icon and a description.
 */
public abstract class Actor {
    /** Small digit strip (0-9 and a sign, 11 glyphs) for levels, counts and stats. */
    public static Image numberImage = Config.loadImage("shuzi3");
    public int id;
    public String name;
    public int iconId;
    public RichText text;

    /** One line under the name: price, cost or power. */
    abstract String info();

    /** Icon, name, info line and the description; returns the y under the header. */
    public int drawContent(Graphics2 g, int x, int y, int w, int h) {
        Draw.drawPanel(g, x, y, w, h);
        draw(g, x + 4, y + 4, EquipSlot.notchWidth);
        g.drawString(name, x + EquipSlot.notchWidth + 8, y + 4, 20, 0xf9f282);
        g.drawString(info(), x + EquipSlot.notchWidth + 8, y + 4 + MathUtil.lineHeight, 20, 0xffffff);
        y += EquipSlot.notchWidth + MathUtil.lineHeight + 4;
        g.drawRichText(text, x + 4, y, w - 8);
        return y;
    }

    public void draw(Graphics2 g, int x, int y, int size) {
        Draw.drawIcon(g, iconId, x, y, size);
    }
}

package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One slot holding an item stack: a bag cell or an equipment place.
 */
public final class EquipSlot {
    /** The slot frame; notchWidth is its size, the size of an icon cell. */
    public static final Image notchImage = Config.loadImage("notch");
    public static final int notchWidth = notchImage.getWidth();
    public BookInfo item;
    /** Item kind the slot takes; -1 takes any. */
    private final int accept;
    private byte flash;

    public EquipSlot(int accept) {
        this.accept = accept;
    }

    private boolean takes(BookInfo b) {
        return b == null || accept < 0 || b.kind == accept;
    }

    /** 1 blinks the icon while the slot is held, 0 stops it. */
    public final void startFlash(byte on) {
        flash = on;
    }

    /** Same stackable items merge; otherwise the two slots swap when each takes the other's item. */
    public final boolean moveItemTo(EquipSlot target) {
        if (item == null || target == this)
            return false;
        BookInfo other = target.item;
        if (other != null && other.id == item.id && item.kind == 1) {
            other.count += item.count;
            item = null;
            return true;
        }
        if (!target.takes(item) || !takes(other))
            return false;
        target.item = item;
        item = other;
        return true;
    }

    public final boolean tryAddItem(BookInfo b) {
        if (b == null || item != null || !takes(b))
            return false;
        item = b;
        return true;
    }

    /** Name label of the item; its count is shown when above minCount. */
    public final void drawLabel(Graphics2 g, int x, int y, int minCount) {
        if (item == null)
            return;
        Draw.drawIconLabel(g, item.iconId, x, y, item.count > minCount ? item.name + " x" + item.count : item.name);
    }

    public final void drawSlot(Graphics2 g, int x, int y) {
        g.drawImage(notchImage, x, y, 20);
        if (item == null || flash == 1 && System.currentTimeMillis() / 250 % 2 == 0)
            return;
        item.draw(g, x, y, notchWidth);
        if (item.count > 1)
            Draw.drawNumber(g, Actor.numberImage, item.count, x + notchWidth, y + notchWidth, 40);
    }
}

package unnamed;

/**
 * A grid of cells with a cursor: the arrows move it, scrolling rows into view, and confirm
 * activates the cell. A left or right move at the edge of a row is offered to handleKey.
 */
public abstract class Grid extends BaseWidget {
    /** The pointing hand drawn on the selected cell or entry. */
    public static final Body pointer = new Body(MathUtil.resourceName((byte) 1, "pointer", (byte) 1), MathUtil.resourceName((byte) 1, "pointer", (byte) 0));
    public int itemCount;
    public int perRow = 1;
    public int visibleRows = 1;
    public int scrollMax;
    public int focusGroup;
    public ItemPanel selector;
    protected int index;
    protected int scroll;

    public final void setGridSize(int cols, int rows) {
        perRow = cols;
        visibleRows = rows;
    }

    /** Sets the number of cells and the scroll range that follows from it. */
    protected final void setCount(int n) {
        itemCount = n;
        int rows = perRow > 0 ? (n + perRow - 1) / perRow : 0;
        scrollMax = rows > visibleRows ? rows - visibleRows : 0;
    }

    public final int selectedIndex() {
        return index < itemCount ? index : -1;
    }

    public final void setIndex(int i) {
        index = i;
        int row = perRow > 0 ? i / perRow : 0;
        if (row < scroll)
            scroll = row;
        else if (row >= scroll + visibleRows)
            scroll = Math.min(scrollMax, row - visibleRows + 1);
    }

    /** Side of one cell: a slot's, shrunk so that the grid fits the bounds it is given. */
    protected int cellSize() {
        int s = EquipSlot.notchWidth + 2;
        if (width > 0 && perRow > 0)
            s = Math.min(s, width / perRow);
        if (height > 0 && visibleRows > 0)
            s = Math.min(s, height / visibleRows);
        return s;
    }

    public abstract void drawItem(Graphics2 g, int index, int x, int y);

    public void activate() {
    }

    public void refreshSelection() {
    }

    public boolean handleKey(int key) {
        return false;
    }

    public void update() {
        if (itemCount <= 0 || perRow <= 0)
            return;
        int col = index % perRow;
        int to = index;
        if (GameCanvas.wasPressed(1024)) {
            if (col == 0 && handleKey(1024))
                return;
            to = col == 0 ? index + perRow - 1 : index - 1;
        } else if (GameCanvas.wasPressed(2048)) {
            if ((col == perRow - 1 || index == itemCount - 1) && handleKey(2048))
                return;
            to = col == perRow - 1 ? index - col : index + 1;
        } else if (GameCanvas.wasPressed(256)) {
            to = index - perRow < 0 ? index : index - perRow;
        } else if (GameCanvas.wasPressed(512)) {
            to = index + perRow >= itemCount ? index : index + perRow;
        } else if (GameCanvas.wasPressed(20480)) {
            activate();
            return;
        }
        if (to != index && to >= 0 && to < itemCount) {
            setIndex(to);
            refreshSelection();
        }
    }

    public void paint(Graphics2 g) {
        int s = cellSize();
        int first = scroll * perRow;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        for (int i = first; i < itemCount && i < first + visibleRows * perRow; i++) {
            int ix = x + (i - first) % perRow * s, iy = y + (i - first) / perRow * s;
            // a slot larger than its cell is cut at the cell, so it does not cover the next one
            g.g.clipRect(ix, iy, s, s);
            drawItem(g, i, ix, iy);
            g.setClip(cx, cy, cw, ch);
        }
        int sel = selectedIndex();
        if (sel >= first && sel < first + visibleRows * perRow && visible)
            drawAt(g, x + (sel - first) % perRow * s, y + (sel - first) / perRow * s);
    }

    /** Marks the selected cell, whose top-left is x, y. */
    public void drawAt(Graphics2 g, int x, int y) {
        pointer.setPosition(x + cellSize() / 2, y + cellSize() / 2);
        pointer.draw(g);
    }

    /** A tap on a cell selects it; a tap on the selected cell activates it. */
    public boolean onPointerPressed(int px, int py) {
        int s = cellSize();
        if (px < x || py < y || px >= x + perRow * s || py >= y + visibleRows * s)
            return false;
        int i = (scroll + (py - y) / s) * perRow + (px - x) / s;
        if (i >= itemCount)
            return false;
        if (i == index)
            activate();
        else {
            setIndex(i);
            refreshSelection();
        }
        return true;
    }
}

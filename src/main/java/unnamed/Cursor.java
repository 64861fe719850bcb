package unnamed;

/**
 * BattleMenu's grid of skills or items; confirming a cell hands it to BattleMenu.onSelect.
 */
public final class Cursor extends Grid {
    private final BattleMenu owner;
    private Mail list;

    public Cursor(BattleMenu owner, int cols, int rows) {
        this.owner = owner;
        int cell = cellSize();
        setGridSize(cols, rows);
        setBounds((Config.screenWidth - cols * cell) / 2, Config.screenHeight - 64 - MathUtil.lineHeight - rows * cell, cols * cell, rows * cell);
    }

    /** A list of Member or BookInfo (a unit's skills or items). */
    public final void setItems(Mail list) {
        this.list = list;
        setCount(list.size);
    }

    public final void activate() {
        int i = selectedIndex();
        if (i >= 0 && i < itemCount)
            owner.onSelect((Actor) list.get(i), i);
    }

    public final void drawItem(Graphics2 g, int i, int x, int y) {
        g.drawImage(EquipSlot.notchImage, x, y, 20);
        ((Actor) list.get(i)).draw(g, x, y, EquipSlot.notchWidth);
    }

    /** The grid on a panel, with the name of the cell under the cursor below it. */
    public final void paint(Graphics2 g) {
        Draw.drawPanel(g, x - 4, y - 4, width + 8, height + 8 + MathUtil.lineHeight);
        super.paint(g);
        int i = selectedIndex();
        if (i >= 0 && i < itemCount)
            g.drawString(((Actor) list.get(i)).name, x + width / 2, y + height + 2, 17, 0xf9f282);
    }
}

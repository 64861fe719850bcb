package unnamed;

/**
 * The left pane of ShopScreen, a grid by mode: 1 the goods of shop el (line el of "/5/shop.txt":
 * item ids), bought on confirm; 2 and 3 (auction house) and 5 (bank) what the player has put in
 * (GameState.auction), taken back into the bag on confirm; 4 the reward items waiting in
 * GameState.mail. Goods above the player's reputation are greyed and cannot be bought.
 */
public final class ShopPanel extends Grid {
    public int mode;
    /** The last tap fell right of this pane, on the bag. */
    public boolean hovered;
    private final Screen parent;
    private EquipSlot[] cells;

    public ShopPanel(Screen parent, int cols, int rows, byte num, int el) {
        this.parent = parent;
        mode = num;
        setGridSize(cols, rows);
        if (num == 1) {
            String[] ids = MathUtil.split(Config.lines("/5/shop.txt")[el].trim(), ' ');
            cells = new EquipSlot[ids.length];
            for (int i = 0; i < ids.length; i++) {
                BookInfo b = cell(i, BookInfo.create(Integer.parseInt(ids[i]), 1));
                // a stack is sold in any number the quantity dialog allows
                if (b.kind == 1)
                    b.count = 99;
            }
        } else if (num == 4) {
            cells = new EquipSlot[GameState.mail.size];
            for (int i = 0; i < cells.length; i++)
                cell(i, (BookInfo) GameState.mail.get(i));
        }
        setCells(cells);
    }

    private BookInfo cell(int i, BookInfo b) {
        (cells[i] = new EquipSlot(-1)).item = b;
        return b;
    }

    /** Any other mode shows the auction's own slots. */
    private void setCells(EquipSlot[] c) {
        cells = c == null ? GameState.auction.slots : c;
        setCount(cells.length);
    }

    private static int reputation() {
        return GameState.attributes[0];
    }

    public final void setSelector(ItemPanel p) {
        selector = p;
        refreshSelection();
    }

    public final void refreshSelection() {
        selector.itemSlot = selectedIndex() < 0 ? null : cells[selectedIndex()];
    }

    /** The auction's slots are replaced when they grow. */
    public final void paint(Graphics2 g) {
        if (mode != 1 && mode != 4 && cells != GameState.auction.slots)
            setCells(null);
        super.paint(g);
    }

    public final void drawItem(Graphics2 g, int i, int x, int y) {
        cells[i].drawSlot(g, x, y);
        if (mode == 1 && cells[i].item.fame > reputation())
            g.drawImage(Draw.disabledIcon, 24, 24, x, y, EquipSlot.notchWidth, EquipSlot.notchWidth);
    }

    public final void activate() {
        EquipSlot s = cells[selectedIndex()];
        BookInfo b = s.item;
        if (b == null || mode == 4)
            return;
        if (mode != 1) {
            if (GameState.bag.add(b))
                s.item = null;
            else
                GameState.showMessage(parent, "背包已满！");
        } else if (b.fame > reputation()) {
            GameState.showMessage(parent, "声望不足！");
        } else if (Config.gold < b.price()) {
            GameState.showMessage(parent, "金币不足！");
        } else if (b.kind == 1) {
            // the quantity dialog is capped by gold while this pane has focus (BookInfo.buying)
            new Dialog(this, b).show(parent);
        } else {
            onResult((byte) 4, 1);
        }
    }

    /** The quantity dialog's answer: buys n of the selected goods. */
    public final void onResult(byte type, int n) {
        BookInfo b = cells[selectedIndex()].item;
        if (!GameState.bag.add(BookInfo.create(b.id, n)))
            GameState.showMessage(parent, "背包已满！");
        else
            Config.gold -= b.price() * n;
    }

    /** An empty pane still passes focus to the bag. */
    public final void update() {
        if (itemCount <= 0 && GameCanvas.wasPressed(2048))
            handleKey(2048);
        else
            super.update();
    }

    /** Right at the pane's edge passes focus to the bag. */
    public final boolean handleKey(int key) {
        return key == 2048 && parent.tryNext(focusGroup, 0);
    }

    public final boolean onPointerPressed(int px, int py) {
        hovered = px >= x + width;
        return super.onPointerPressed(px, py);
    }
}

package unnamed;

/**
 * TeamPanel's list of the selected member's skills; confirming a skill shows its details.
 */
public final class MemberListView extends Grid {
    private final TeamPanel owner;
    private Member[] items = new Member[0];
    /** True while the list is open (active); TeamPanel's back key then closes it. */
    public boolean open;

    /** The second argument is unused (the panel passes null). */
    public MemberListView(TeamPanel owner, Object unused) {
        this.owner = owner;
    }

    public static final void refresh(MemberListView v) {
        v.items = TeamPanel.membersOf(v.owner);
        v.setGridSize(v.width / v.cellSize(), v.height / v.cellSize());
        v.setCount(v.items.length);
        v.setIndex(0);
    }

    public final void onVisibleChanged(boolean open) {
        super.onVisibleChanged(open);
        this.open = open;
    }

    public final void activate() {
        int i = selectedIndex();
        if (i >= 0 && i < itemCount)
            new Dialog(items[i]).show(owner);
    }

    public final void drawItem(Graphics2 g, int i, int x, int y) {
        g.drawImage(EquipSlot.notchImage, x, y, 20);
        items[i].draw(g, x, y, EquipSlot.notchWidth);
    }
}

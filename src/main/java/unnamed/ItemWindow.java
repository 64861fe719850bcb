package unnamed;

/**
 * A task's window over the game menu: its ItemInfoPanel (text, objectives, rewards; the arrows
 * scroll it). Back closes the window, unless the panel has a reward open, which back closes first.
 */
public final class ItemWindow extends Screen {
    private final ItemData data;
    /** The ItemInfoPanel in a frame that draws its scroll bar. */
    private final ItemTabView info;

    public ItemWindow(ItemData data, boolean showSkills) {
        this.data = data;
        heldItem = new ItemPanel();
        ItemInfoPanel panel = new ItemInfoPanel(this, data, showSkills, Config.screenWidth - 40, Config.screenHeight - 60);
        panel.setPosition(20, 30);
        info = new ItemTabView(panel);
    }

    public final void update() {
        boolean rewardOpen = heldItem.itemIcon != null;
        info.update();
        if (!rewardOpen)
            super.update();
    }

    public final void paint(Graphics2 g) {
        Draw.drawBackground(g);
        g.drawString(data.title, Config.centerX, 8, 17, 0xffff00, 0);
        info.draw(g);
        heldItem.draw(g);
    }
}

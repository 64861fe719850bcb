package unnamed;

/**
 * A task in the task log: its title row, description, objectives and rewards.
 */
public final class ItemData implements ListItem {
    public String title;
    public RichText description;
    /** Objective rows. */
    public Equip[] equips = new Equip[0];
    /** Reward items; null when none. */
    public BookInfo[] books;
    /** Rewards shown under the labels 38, 39 and 40 of the UI sprite: gold, experience, reputation. */
    public int gold, exp, reputation;

    public ItemData(String title, String description) {
        this.title = title;
        this.description = new RichText(description);
    }

    public final void draw(Graphics2 g, int x, int y) {
        g.drawString(title, x + 4, y, 20, 0xffffff);
    }
}

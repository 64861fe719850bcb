package unnamed;

/**
 * One objective row of a task: what to do, and how far it is done.
 */
public final class Equip {
    public String text;
    public int count, need;

    public Equip(String text, int need) {
        this.text = text;
        this.need = need;
    }

    public final void draw(Graphics2 g, int x, int y) {
        g.drawString(text, x + 4, y, 20, count >= need ? 0x00ff00 : 0xffffff);
        g.drawString(count + "/" + need, x + 150, y, 24, 0xffffff);
    }
}

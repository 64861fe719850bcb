/*
 * Keeps a public x, y that setPosition changes and the final getters return, while each subclass
 * supplies draw.
 */
package unnamed;

/** Something drawn at a position. */
public abstract class Position {
    public int x, y;

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public abstract void draw(Graphics2 g);
}

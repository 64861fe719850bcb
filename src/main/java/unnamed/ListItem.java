package unnamed;

/** One row of an ItemListView. */
public interface ListItem {
    void draw(Graphics2 g, int x, int y);
}

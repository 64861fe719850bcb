/*
 * Shows a vertical list of ListItem rows with one selected entry, scrolling so the selection stays
 * in view. setItems sizes the visible window, update moves the selection and the scroll offset,
 * and paint draws the visible rows from that offset.
 */
package unnamed;

import java.util.Vector;

public final class ItemListView extends BaseWidget {

    private Vector items;

    public int selectedIndex;

    private int visibleCount;

    private int scrollOffset;

    private Screen parentScreen;


    public ItemListView() {
    }

    public ItemListView(final Vector items, int x, int y) {
        setPosition(x, y);
        setItems(items);
    }

    public final void setItems(final Vector items) {
        this.items = items;
        scrollOffset = 0;
        // An empty list shows no rows and sets the selection to -1.
        if (items.size() == 0) {
            visibleCount = 0;
            selectedIndex = -1;
        } else {
            //计算一共能显示多少行
            visibleCount = height / MathUtil.lineHeight;
            if (items.size() <= visibleCount) {
                visibleCount = items.size();
            }
        }
    }

    @Override
    public final void update() {
        if (parentScreen != null) {
            if (GameCanvas.wasPressed(8192) ||
                    GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5,
                            MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
                // With a parent set, key 8192 or the bottom-right touch resets the scroll and
                // hands control back by deactivating the parent.
                scrollOffset = 0;
                parentScreen.setActive(false);
                return;
            }
        }

        if (GameCanvas.wasPressed(256)) {
            selectedIndex = MathUtil.wrap(selectedIndex, items.size(), 0);
        } else if (GameCanvas.wasPressed(512)) {
            selectedIndex = MathUtil.wrap(selectedIndex, items.size(), 1);
        }
        // Scrolls only once the selection passes the last visible row: selection 7 with 5 rows
        // gives offset 3, showing rows 3 to 7.
        scrollOffset = selectedIndex + 1 - visibleCount;
        if (scrollOffset <= 0) {
            scrollOffset = 0;
        }//防止索引越界
    }

    @Override
    public final void paint(final Graphics2 g) {
        int drawX = x;
        int drawY = y;
        for (int i = 0; i < visibleCount; i++) {
            int itemIndex = i + scrollOffset;
            // The selected row gets the arrow image stretched over the full width and one line
            // height.
            if (selectedIndex != -1 && itemIndex == selectedIndex) {
                //绘制选框高亮
                g.drawImage(Draw.arrowIcon, 24, 24,
                        drawX, drawY,
                        width, MathUtil.lineHeight);
            }


            ListItem item = (ListItem) items.elementAt(itemIndex);
            item.draw(g, drawX + 5, drawY);
            drawY += MathUtil.lineHeight;
        }
    }
}

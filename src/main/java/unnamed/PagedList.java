/*
 * Shows an array of equipment slots in a grid that scrolls by rows, and links the highlighted slot
 * to an ItemPanel selector taken from the parent screen. setItems sizes the grid from the item
 * count. update handles leaving, opening an item dialog and the base grid input, and activate
 * passes the selected slot to either the callback or the selector. Most methods return early when
 * the list is empty, so the selector is touched only when items exist.
 */
package unnamed;

public class PagedList extends Grid {
    public Screen parent;
    private EquipSlot[] items;
    public GridCallback callback;

    public PagedList(Screen parent, int cols, int rows, EquipSlot[] slots) {
        setItems(slots, cols, rows);
        this.parent = parent;
    }

    public final void setItems(EquipSlot[] items, int cols, int rows) {
        this.items = items;
        itemCount = items.length;
        setGridSize(cols, rows);
        // number of rows needed to hold every item
        int pages = itemCount % this.perRow == 0 ? itemCount / this.perRow : itemCount / this.perRow + 1;
        // With fewer items than one row, the row shrinks to the item count and a single row is
        // shown; for example, 2 items in a 4-wide grid become one row of 2.
        if (itemCount < this.perRow) {
            this.perRow = itemCount;
            visibleRows = 1;
        } else {
            // scrollMax is the number of rows that can be scrolled past the visible ones; for
            // example, 5 rows with 3 visible gives 2, and a negative result is clamped to 0.
            scrollMax = pages - visibleRows;
            if (scrollMax < 0) {
                scrollMax = 0;
            }
        }
        // visibleRows is capped at the number of rows the items need.
        if (pages < visibleRows) {
            visibleRows = pages;
        }
    }

    public final void paint(Graphics2 g) {
        g.setColor(0);
        // Clipping to the widget bounds limits the base grid's drawing to this list's rectangle.
        g.setClip(x, y, width, height);
        super.paint(g);
    }

    public final void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            // When the list becomes visible, the parent's heldItem panel becomes the selector and
            // is given the current slot.
            setSelector(parent.heldItem);
        }
    }

    public final void update() {
        if (GameCanvas.wasPressed(8192)
                || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5,
                MathUtil.lineHeight * 5)) {
            // A set callback replaces closing the parent; the selector is cleared in both cases,
            // and the same touch opens no item dialog.
            if (callback != null) {
                callback.onEnter();
            } else {
                parent.setActive(false);
            }
            selector.clear();
            return;
        }

        if (itemCount <= 0) {
            return;
        }

        // Key 16 or a touch anywhere on screen opens a dialog for the selected slot's item if the
        // slot holds one. The base grid update still runs afterwards in the same frame.
        if (GameCanvas.wasPressed(16)) {
            if (selectedItem().item != null) {
                Dialog dialog;
                (dialog = new Dialog(selectedItem().item)).show(parent);
            }
        } else if (GameCanvas.touchedIn(0, 0, Config.screenWidth, Config.screenHeight)) {
            if (selectedItem().item != null) {
                Dialog dialog;
                (dialog = new Dialog(selectedItem().item)).show(parent);
            }
        }
        super.update();
    }

    public final void setSelector(ItemPanel selector) {
        if (itemCount <= 0) {
            return;
        }
        selector.itemSlot = selectedItem();
        this.selector = selector;
    }

    public void activate() {
        if (itemCount <= 0) {
            return;
        }
        if (callback != null) {
            callback.applyItem();
            return;
        }
        // With no callback, a selector in mode 1 releases the selected slot, and a selector in any
        // other mode holds it.
        if (selector.mode == 1) {
            selector.release(selectedItem());
            return;
        }
        selector.hold(selectedItem());
    }

    public final void refreshSelection() {
        if (itemCount <= 0) {
            return;
        }
        selector.itemSlot = selectedItem();
    }

    /**
     * Keys 1024 and 2048 ask the parent to move to the previous or next widget in focusGroup;
     * other keys are reported as unhandled.
     */
    public final boolean handleKey(int key) {
        switch (key) {
            case 1024:
                return parent.tryPrev(focusGroup, 0);
            case 2048:
                return parent.tryNext(focusGroup, 0);
            default:
                return false;
        }
    }

    public final void drawAt(Graphics2 g, int x, int y) {
        if (itemCount <= 0) {
            return;
        }
        super.drawAt(g, x, y);
        // After the base grid draws, the selector is placed at the same coordinates this grid was
        // drawn at.
        selector.setPosition(x, y);
    }

    public final EquipSlot selectedItem() {
        int cursorIndex;
        // An index of -1, or one at or past the array length, yields null.
        if ((cursorIndex = selectedIndex()) != -1 && cursorIndex < items.length) {
            return items[selectedIndex()];
        }
        return null;
    }

    public final void drawItem(Graphics2 g, int index, int x, int y) {
        EquipSlot slot;
        (slot = items[index]).drawSlot(g, x, y);
    }
}

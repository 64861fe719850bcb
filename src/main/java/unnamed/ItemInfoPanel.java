/*
 * Shows an item's details in a clipped, scrollable box: title, attached books, gold, exp, optional
 * equipment lines, a wrapped description and reputation. computeHeight adds up their heights once,
 * so update can scroll in 30-pixel steps up to maxScroll. A key switches to an expanded mode in
 * which a pointer steps through the books, mirrors the chosen one into owner.heldItem and can open
 * a Dialog for it.
 */
package unnamed;

/**
 * 物品信息面板，可滚动显示物品的完整信息。
 */
public final class ItemInfoPanel extends BaseWidget implements Scrollable {

    /**
     * Screen whose heldItem follows the selected book and on which dialogs are shown.
     */
    private Screen owner;

    private int lineCount;

    private ItemData data;

    /**
     * Scroll step in pixels; each scrollOffset unit moves the content this far.
     */
    private int itemHeight = 30;

    private int scrollOffset;

    /**
     * Pixel offset of the content: scrollOffset * itemHeight, except when clamped on the last
     * step.
     */
    private int scrollY;

    private int totalHeight;

    private int maxScroll;

    /**
     * Index of the highlighted book in expanded mode.
     */
    private int selected;

    /**
     * While true, books are browsed instead of scrolling, and the view is reset to the top.
     */
    private boolean expanded;

    /**
     * 是否显示装备信息
     */
    private boolean showSkills;

    public ItemInfoPanel(Screen screen, ItemData data, boolean flag, int i, int j) {
        this.data = data;
        owner = screen;
        showSkills = flag;
        setSize(i, j);
        computeHeight();
    }

    public final void update() {
        if(!expanded) {
            if(maxScroll > 0) {
                if (GameCanvas.isHeld(128 << 2)) {
                    if (scrollOffset < maxScroll) {
                        scrollOffset++;
                        // The last step is clamped to totalHeight - height: with 95 px of content
                        // in a 40-px box, maxScroll is 2, and offset 2 stops at 55 instead of 60.
                        scrollY = scrollOffset * itemHeight;
                        if (scrollY >= totalHeight - height)
                            scrollY = totalHeight - height;
                    }
                }
                else if (GameCanvas.isHeld(128 << 1)) {
                    if (scrollOffset > 0) {
                        scrollOffset--;
                        scrollY = scrollOffset * itemHeight;
                    }
                }
            }

            // Expanding needs books; it jumps back to the top and selects the first book.
            if(GameCanvas.wasPressed(128 << 7) &&
               data.books != null) {
                expanded = true;
                scrollOffset = scrollY = 0;
                owner.heldItem.itemIcon = data.books[selected = 0];
                return;
            }
        } else {
            if(GameCanvas.wasPressed(128 << 6) ||
               GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5,
                                    Config.screenHeight - MathUtil.lineHeight * 5,
                                    MathUtil.charWidth * 5,
                                    MathUtil.lineHeight * 5)) {
                expanded = false;
                scrollOffset = scrollY = 0;
                selected = 0;
                // Clearing heldItem on collapse stops a book from staying shown after browsing
                // ends.
                owner.heldItem.clear();
                return;
            }

            if(GameCanvas.wasPressed(128 << 2)) {
                // The selection wraps over books.length in both directions.
                selected = MathUtil.wrap(selected, data.books.length, 1);
                owner.heldItem.itemIcon = data.books[selected];
                return;
            }
            if(GameCanvas.wasPressed(128 << 1)) {
                selected = MathUtil.wrap(selected, data.books.length, 0);
                owner.heldItem.itemIcon = data.books[selected];
                return;
            }

            // Key mask 16 opens a Dialog for the selected book on the owner screen.
            if(GameCanvas.wasPressed(128 >> 3)) {
                Dialog dialog = new Dialog(data.books[selected]);
                dialog.show(owner);
            }
        }
    }

    /**
     * Runs once in the constructor and must add up the same heights paint draws, in any order.
     * Data changes after construction leave maxScroll stale.
     */
    private final void computeHeight() {
        totalHeight = 0;

        // Header heights come from camera.getLineHeight after setFont with the same font ids that
        // paint uses.
        camera.setFont(54);
        totalHeight += camera.getLineHeight();
        // Wrap width width - 8 must match the drawRichText call in paint, or the line count and
        // drawn text disagree.
        lineCount = MathUtil.lineCount(data.description, width - 8);
        totalHeight += lineCount * MathUtil.lineHeight;

        if (showSkills) {
            // When showSkills is set, data.equips must be non-null here and in paint.
            Equip[] skills = data.equips;
            for (int i = 0; i < skills.length; i++) {
                totalHeight += MathUtil.lineHeight;
            }
        }
        totalHeight += 3;

        camera.setFont(55);
        totalHeight += camera.getLineHeight() + 3;

        if(data.books != null) {
            camera.setFont(41);
            totalHeight += camera.getLineHeight() + 3;
            // Each book row is EquipSlot.notchWidth tall, matching the step paint takes per book.
            totalHeight += EquipSlot.notchWidth * data.books.length + 3;
        }

        if(data.gold > 0) {
            camera.setFont(38);
            totalHeight += camera.getLineHeight() + 3;
        }

        if(data.exp > 0) {
            camera.setFont(39);
            totalHeight += camera.getLineHeight() + 3;
        }

        if(data.reputation > 0) {
            camera.setFont(40);
            totalHeight += camera.getLineHeight() + 5;
        }

        // maxScroll rounds up: an excess of 60 gives 2 steps, and an excess of 55 gives 1 plus 1
        // for the remainder; content that fits leaves it at 0 and disables scrolling.
        if(totalHeight > height) {
            int max = (totalHeight - height) / itemHeight;
            maxScroll = (totalHeight - height) % itemHeight != 0 ? (max + 1) : max;
        }
    }

    public final void paint(Graphics2 g) {
        Draw.fillBox(g, x - 2, y, width + 4, height);

        // The caller's clip is saved and drawing is limited to the panel, so content shifted up by
        // scrollY is cut at the box edges; the clip is restored at the end.
        int old_x = g.getClipX();
        int old_y = g.getClipY();
        int old_w = g.getClipWidth();
        int old_h = g.getClipHeight();
        g.setClip(x, y, width, height);
        int y2 = y - scrollY;

        g.setColor(0xff0000);

        camera.setFont(55);
        camera.moveTo(x, y2);
        camera.paint(g);
        y2 += camera.getLineHeight() + 3;

        BookInfo[] equips = data.books;
        if(equips != null) {
            camera.setFont(41);
            camera.moveTo(x + 2, y2);
            camera.paint(g);
            y2 += camera.getLineHeight() + 3;
            for(int i = 0; i < equips.length; i++) {
                g.drawImage(EquipSlot.notchImage, x, y2, 0);
                equips[i].draw(g, x, y2, EquipSlot.notchWidth);
                g.drawString(equips[i].name, x + EquipSlot.notchWidth, y2 + EquipSlot.notchWidth, 36, 0xffffff);
                if(expanded &&
                   i == selected) {
                    // heldItem and the pointer are placed during paint, so they follow the
                    // selected row as it scrolls.
                    owner.heldItem.setPosition(x, y2);
                    Grid.pointer.setPosition(x + EquipSlot.notchWidth / 2, y2 + EquipSlot.notchWidth / 2);
                    Grid.pointer.draw(g);
                }
                y2 += EquipSlot.notchWidth;
            }
            y2 += 3;
        }

        if(data.gold > 0) {
            camera.setFont(38);
            camera.moveTo(x + 2, y2);
            camera.paint(g);
            Draw.drawNumber(g, Actor.numberImage, data.gold, x + 5 + camera.getTextWidth(), y2 + camera.getLineHeight(), 36);
            y2 += camera.getLineHeight() + 3;
        }

        if(data.exp > 0) {
            camera.setFont(39);
            camera.moveTo(x + 2, y2);
            camera.paint(g);
            Draw.drawNumber(g, Actor.numberImage, data.exp, x + 5 + camera.getTextWidth(), y2 + camera.getLineHeight(), 36);
            y2 += camera.getLineHeight() + 3;
        }

        if (showSkills) {
            Equip[] skills = data.equips;
            for (int i = 0; i < skills.length; i++) {
                skills[i].draw(g, x, y2);
                y2 += MathUtil.lineHeight;
            }
        }

        y2 += 3;

        camera.setFont(54);
        camera.moveTo(x, y2);
        camera.paint(g);
        y2 += camera.getLineHeight();
        g.drawRichText(data.description,
                        x, y2, width - 8,
                        0, 0, Integer.MAX_VALUE,
                        false, 0);
        // Advances by the line count from computeHeight instead of measuring the text again.
        y2 += lineCount * MathUtil.lineHeight;

        if(data.reputation > 0) {
            camera.setFont(40);
            camera.moveTo(x + 2, y2);
            camera.paint(g);
            Draw.drawNumber(g, Actor.numberImage, data.reputation, x + 5 + camera.getTextWidth(), y2 + camera.getLineHeight(), 36);
        }
        g.setClip(old_x, old_y, old_w, old_h);
    }

    /**
     * Scrollable accessors for the scroll range and position.
     */
    public final int getMaxScroll() {
        return maxScroll;
    }

    public final int getScrollOffset() {
        return scrollOffset;
    }

}

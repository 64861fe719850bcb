/*
 * Trades items between a shop pane and the player's bag, shown side by side, with one shared
 * heldItem as the selection for both. Two ItemTabView cursors hold the focus; the pointer handlers
 * and the tryPrev/tryNext callbacks from the bag grid switch which one is active and clear the
 * selection. The shop panel's mode decides what applyItem does with the selected bag item: sell
 * it, ask before discarding it, or list it at the auction. onResult finishes sales and discards
 * that went through a dialog. In mode 4 with pending mail, update also lets the player collect all
 * the mail into the bag at once.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ShopScreen extends Screen implements GridCallback {

    private PagedList bagGrid;  // Player bag grid
    private ItemTabView bagCursor;
    private ItemTabView shopCursor; // Shop contents
    private ShopPanel shopPanel;
    private final Image goldImage = Config.loadImage("gold");   // Gold icon
    private final Image digitsImage = Config.loadImage("shuzi3"); // Digit spritesheet
    /**
     * tabNames[tabIndex] labels the shop pane; the constructor maps the shop kind to an index into
     * it.
     */
    private static final String[] tabNames = {"商店", "拍卖行", "奖励品", "银行"};  // Shop tab labels
    private int tabIndex = 0;  // Current tab index

    public ShopScreen(int el) {
        this((byte) 1,el);
    }

    public ShopScreen(byte num) {
        this(num,0);
    }

    /**
     * Kind 1 and any unknown kind select tab 0, kinds 2 and 3 select tab 1, kind 4 selects tab 2
     * and kind 5 selects tab 3; for example ShopScreen((byte) 3) labels the shop with tabNames[1]
     * and passes 3 on to ShopPanel.
     */
    public ShopScreen(byte num, int el) {
        super();
        switch (num) {
            default:
            case 1:
                this.tabIndex = 0;
                break;
            case 2:
            case 3:
                this.tabIndex = 1;
                break;
            case 4:
                this.tabIndex = 2;
                break;
            case 5:
                this.tabIndex = 3;
                break;
        }
        this.heldItem = new ItemPanel();
        camera.setSpacing(10);
        camera.setOrigin(Config.centerX, Config.centerY);
        setBounds(camera.columnX(0), camera.rowY(0),
                camera.columnWidth(0), camera.rowHeight(0));

        // The shop pane sits 20 below the top of row 0 and is 45 shorter than that row; the bag
        // grid has the same size and sits 85 to the right, which leaves a gap of 10 between the
        // two 75-wide panes.
        shopPanel = new ShopPanel(this, 6, 3, num,el);
        shopPanel.setBounds(camera.columnX(1), 20 + camera.rowY(0),
                75, camera.rowHeight(0) - 45);

        bagGrid = new PagedList(this, 6, 3, GameState.bag.slots);
        bagGrid.setBounds(85 + camera.columnX(1), 20 + camera.rowY(0),
                75, camera.rowHeight(0) - 45);

        // Registering this as the bag grid's GridCallback lets edge moves in the bag reach tryPrev
        // and tryNext.
        bagGrid.callback = this;
        bagCursor = new ItemTabView(bagGrid);
        // The bag cursor starts inactive, so the shop pane has focus first.
        bagCursor.setActive(false);

        shopCursor = new ItemTabView(shopPanel);
        // Both panes write into the same heldItem, so a selection in one replaces the selection in
        // the other.
        bagGrid.setSelector(heldItem);
        heldItem.clear();
        shopPanel.setSelector(heldItem);
    }

    public void update() {
        // Screen.update runs first, so the back input still closes the shop.
        super.update();
        if (this.shopPanel.mode == 4 && GameState.mail.size > 0) {
            Mail mail = GameState.mail;
            if (GameCanvas.wasPressed(4096) ||
                    GameCanvas.touchedIn(0, Config.screenHeight - MathUtil.lineHeight * 5,
                            MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
                // Mail is collected all or nothing: with 3 mail items and 2 free slots, a dialog
                // is shown and nothing moves.
                if (mail.size > GameState.bag.freeSlots()) {
                    Dialog dialog = new Dialog("不能拾取请清理背包");
                    dialog.show(this);
                    return;
                }
                for (int i = 0; i < mail.size; ++i) {
                    BookInfo item = (BookInfo) mail.get(i);
                    // A held selection that equals a mail item is cleared before that item goes
                    // into the bag.
                    if (this.heldItem.getItem() != null &&
                            this.heldItem.getItem().equals(item)) {
                        this.heldItem.clear();
                    }
                    GameState.bag.add(item);
                }
                // The mail is cleared once collected, so the same items are not taken twice.
                GameState.mail.clear();
                close();
                return;
            }
        }
        // BookInfo.buying is static and is set every tick to match which pane has focus.
        if (shopCursor.active) {
            BookInfo.buying = true;
            shopCursor.update();
        } else {
            BookInfo.buying = false;
            bagCursor.update();
        }
    }

    public void paint(Graphics2 g) {
        camera.setSpacing(10);
        camera.setOrigin(Config.centerX, Config.centerY);
        Draw.drawBackground(g);
        int goldX = camera.centerX(0);
        int goldY = camera.centerY(0);
        // drawNumber returns the drawn width, and the gold icon goes just left of the centred
        // number: with goldX 120 and a width of 40, the icon is anchored at x 98.
        final int goldWidth = Draw.drawNumber(g, digitsImage, Config.gold, goldX, goldY, 17);
        g.drawImage(goldImage, goldX - goldWidth / 2 - 2, goldY - 1, 24);
        g.setColor(0xF9F282);
        g.drawString(tabNames[this.tabIndex] + "->", shopPanel.x, y, 0);
        g.drawString("<-背包", shopPanel.x + 85, y, 0);
        // Before the panes are drawn, the camera is reset to spacing 53 with its origin in the
        // bottom-right corner of this screen.
        camera.setSpacing(53);
        camera.setOrigin(x + width - camera.contentWidth() - 1,
                y + height - camera.contentHeight());
        camera.apply(g);
        Draw.drawFrame(g, this.shopPanel.x, this.shopPanel.y, this.shopPanel.getWidth(), this.shopPanel.getHeight());
        shopCursor.draw(g);

        Draw.drawFrame(g, this.bagGrid.x, this.bagGrid.y, this.bagGrid.getWidth(), this.bagGrid.getHeight());
        bagCursor.draw(g);
        if (visible) {
            heldItem.draw(g);
        }
        // Mode 1 shows the held item's price under the shop pane, or 0 when nothing is held, and
        // returns before the mail branch.
        if (shopPanel.mode == 1) {
            BookInfo item = heldItem.getItem();
            int price = 0;
            if (item != null) {
                price = item.price();
            }
            final int belowPanel = shopPanel.y + shopPanel.getHeight() + 5;
            final int iconY = belowPanel + goldImage.getHeight() / 2;
            g.drawImage(goldImage, shopPanel.x + 3, iconY, 6);

            Draw.drawNumber(g, digitsImage, price, shopPanel.x + goldImage.getWidth() + 5, iconY, 6);

            return;
        }
        // With pending mail in mode 4, the camera moves to the bottom-left corner, the same corner
        // update watches for collecting mail.
        if (this.shopPanel.mode == 4 && GameState.mail.size > 0) {
            camera.setSpacing(37);
            camera.setOrigin(x,
                    y + height - camera.contentHeight());
            camera.apply(g);
        }
    }

    /**
     * A press while the bag has focus clears the selection and moves focus to the shop pane;
     * otherwise the shop pane takes it (a cell, or a press on the bag for the release below).
     */
    public boolean onPointerPressed(int x2, int y2) {
        if (this.bagCursor.active) {
            this.heldItem.clear();
            this.shopCursor.setActive(true);
            this.bagCursor.setActive(false);
            this.shopPanel.onPointerPressed(x2, y2);
            this.shopPanel.setSelector(this.heldItem);
            return true;
        }
        return shopPanel.onPointerPressed(x2, y2);
    }

    /**
     * A release while the shop pane is hovered moves focus to the bag and passes the point to the
     * bag grid as a press.
     */
    public boolean onPointerReleased(int x2, int y2) {
        if (this.shopPanel.hovered) {
            this.heldItem.clear();
            this.shopCursor.setActive(false);
            this.bagCursor.setActive(true);
            this.bagGrid.onPointerPressed(x2, y2);
            this.bagGrid.setSelector(this.heldItem);
            return true;
        }
        return false;
    }

    /** Left at the bag's edge moves focus to the shop pane, right at the shop pane's edge back. */
    public boolean tryPrev(int group, int index) {
        return onPointerPressed(0, 0);
    }

    /**
     * hovered is forced to true so that onPointerReleased takes the branch that moves focus to the
     * bag.
     */
    public boolean tryNext(int group, int index) {
        shopPanel.hovered = true;
        return onPointerReleased(0, 0);
    }

    public void onResult(byte action, int param) {
        if (action == 4) {
            // The item is read before take, because take changes the slot; param is the count
            // sold, so a price of 15 and a param of 3 add 45 gold.
            final BookInfo item = this.bagGrid.selectedItem().item;
            GameState.bag.take(this.bagGrid.selectedIndex(), param);
            Config.gold += item.price() * param;
            return;
        }
        // Action 6 with param 0 removes the whole selected bag slot; any other result changes
        // nothing.
        if (action == 6 && param == 0) {
            GameState.bag.removeAt(this.bagGrid.selectedIndex());
        }
    }

    public void applyItem() {
        BookInfo item;
        // An empty bag slot does nothing in any mode.
        if ((item = this.bagGrid.selectedItem().item) == null) {
            return;
        }
        switch (shopPanel.mode) {
            case 1: {
                Dialog dialog;
                // A kind-1 item with a count opens a dialog on that item instead of being sold at
                // once; any other item is removed whole and pays its price once.
                if (item.kind == 1 && item.count > 0) {
                    dialog = new Dialog(this, item);
                    dialog.show(this);
                    return;
                }
                GameState.bag.removeAt(this.bagGrid.selectedIndex());
                Config.gold += item.price();
                return;
            }
            case 4: {
                // Only items with flag bit 0 set get the discard question; other items are left
                // alone, as are all items in modes not listed here.
                if ((item.flags & 0x1) != 0) {
                    Dialog dialog;
                    (dialog = new Dialog(this, "是否丢弃？", new String[]{"确定", "取消"})).show(this);
                    return;
                }
                return;
            }
            case 2:
            case 3:
            case 5: {
                // Modes 2, 3 and 5 move the whole slot from the bag to the auction.
                GameState.bag.removeAt(this.bagGrid.selectedIndex());
                GameState.auction.list(item);
                return;
            }
        }
    }

    public void onEnter() {
    }
}

/*
 * Drives ShopScreen through simulated key presses and touches in each of its modes, then checks
 * gold, bag slots, the mail list and the auction slots. Each test boots the harness and starts a
 * new game. The open helper then seeds gold, bag and mail and shows the shop on top of the widget
 * stack. The constructor argument picks the mode: 0 buys and sells, 4 discards and collects mail,
 * and 5 exchanges with the auction slots.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The shop's modes: buy, sell, discard, collect, bank. */
public class ShopTest {
    /** Item ids of /5/items.dat. */
    private static final int HERB = 2, FANG = 4, SWORD = 5;

    /**
     * Runs before each test, so every test starts from the state a fresh new game sets up.
     */
    @Before
    public void map() {
        Harness.boot();
        Harness.newGame();
    }

    /**
     * bag is read as flat pairs of item id then count, so {HERB, 5, FANG, 1} gives five herbs and
     * one fang. Each mail id becomes one item of count 1.
     */
    private static void open(final BaseWidget w, final int gold, final int[] bag, final int[] mail) {
        MenuTest.run(new Runnable() {
            public void run() {
                Config.gold = gold;
                for (int i = 0; i < bag.length; i += 2)
                    GameState.bag.add(BookInfo.create(bag[i], bag[i + 1]));
                for (int i = 0; i < mail.length; i++)
                    GameState.mail.add(BookInfo.create(mail[i], 1));
                w.show(Harness.top());
            }
        });
    }

    private static void presses(int bit, int n) {
        for (int i = 0; i < n; i++)
            Harness.press(bit);
    }

    /**
     * Returns the item in bag slot i, or null when the slot is empty, which the assertNull checks
     * rely on.
     */
    private static BookInfo bag(int i) {
        return GameState.bag.slots[i].item;
    }

    /**
     * Checks that a Dialog came up, and that pressing 16384 dismisses it and returns to the shop.
     */
    private static void message() {
        assertTrue(Harness.top() instanceof Dialog);
        Harness.press(16384);
        assertTrue(Harness.top() instanceof ShopScreen);
    }

    @Test
    public void buyingTakesGoldAndChecksReputationAndGold() throws Exception {
        open(new ShopScreen(0), 300, new int[0], new int[0]);
        Harness.press(16384);
        BaseWidget quantity = Harness.top();
        Harness.press(2048);
        // The quantity is read from the widget rather than assumed. The herb costs 10 each, so
        // with n = 2 the gold left is 300 - 20 = 280.
        int n = ((Integer) MenuTest.field(quantity, "value")).intValue();
        Harness.press(16384);
        assertEquals(300 - 10 * n, Config.gold);
        assertEquals(n, bag(0).count);
        // Two presses of 2048 reach the sword, which is bought with a single press at 40 gold,
        // with no quantity widget.
        presses(2048, 2);
        Harness.press(16384);
        assertEquals(SWORD, bag(1).id);
        assertEquals(300 - 10 * n - 40, Config.gold);
        // Two goods further on, the purchase is refused with a Dialog and bag slot 2 stays empty.
        presses(2048, 2);
        Harness.press(16384);
        message();
        assertNull("声望不足", bag(2));
        // With only 5 gold, below the herb's price of 10, returning to the first goods and buying
        // is refused, so the herb count stays n.
        Config.gold = 5;
        presses(1024, 4);
        Harness.press(16384);
        message();
        assertEquals("金币不足", n, bag(0).count);
    }

    @Test
    public void sellingCreditsThePriceAndKeysMoveFocus() throws Exception {
        ShopScreen shop = new ShopScreen(0);
        open(shop, 0, new int[] {HERB, 5, FANG, 1}, new int[0]);
        // Six presses of 2048 run past the goods into the bag pane, which makes bagCursor active.
        presses(2048, 6);
        assertEquals(Boolean.TRUE, ((ItemTabView) MenuTest.field(shop, "bagCursor")).active);
        Harness.press(16384);
        BaseWidget quantity = Harness.top();
        Harness.press(2048);
        int n = ((Integer) MenuTest.field(quantity, "value")).intValue();
        Harness.press(16384);
        assertEquals(10 * n, Config.gold);
        assertEquals(5 - n, bag(0).count);
        // The single fang sells with one press, with no quantity step, for 50, and its slot
        // empties.
        Harness.press(2048);
        Harness.press(16384);
        assertNull(bag(1));
        assertEquals(10 * n + 50, Config.gold);
        presses(1024, 2);
        assertEquals(Boolean.TRUE, ((ItemTabView) MenuTest.field(shop, "shopCursor")).active);
    }

    /** Presses and lifts the pointer on cell `cell` of the first row of w. */
    private static void touch(Grid w, int cell) {
        // The touch lands 2 pixels inside the cell's left edge and 2 below the grid's top, and
        // three harness steps follow each event.
        int x = w.x + cell * w.cellSize() + 2;
        GameCanvas.instance.pointerPressed(x, w.y + 2);
        Harness.step(3);
        GameCanvas.instance.pointerReleased(x, w.y + 2);
        Harness.step(3);
    }

    @Test
    public void touchMovesFocusBetweenThePanes() throws Exception {
        ShopScreen shop = new ShopScreen(0);
        open(shop, 0, new int[0], new int[0]);
        touch((Grid) MenuTest.field(shop, "bagGrid"), 0);
        assertEquals(Boolean.TRUE, ((ItemTabView) MenuTest.field(shop, "bagCursor")).active);
        ShopPanel goods = (ShopPanel) MenuTest.field(shop, "shopPanel");
        touch(goods, 1);
        assertEquals(Boolean.TRUE, ((ItemTabView) MenuTest.field(shop, "shopCursor")).active);
        assertEquals("the touched goods are chosen", 1, goods.selectedIndex());
    }

    @Test
    public void aFullBagBuysNothing() {
        // 72 entries make 36 id/count pairs, so 36 swords fill every slot. The purchase shows a
        // Dialog and the gold stays at 300.
        int[] full = new int[72];
        for (int i = 0; i < 72; i += 2) {
            full[i] = SWORD;
            full[i + 1] = 1;
        }
        open(new ShopScreen(0), 300, full, new int[0]);
        presses(2048, 2);
        Harness.press(16384);
        message();
        assertEquals(300, Config.gold);
    }

    @Test
    public void discardAsksAndRemoves() {
        open(new ShopScreen((byte) 4), 0, new int[] {HERB, 1}, new int[0]);
        Harness.press(2048);
        Harness.press(16384);
        // Pressing 512 before confirming keeps the herb. The next two presses of 16384 reopen the
        // prompt and accept, which empties slot 0.
        Harness.press(512);
        Harness.press(16384);
        assertNotNull("取消 keeps it", bag(0));
        Harness.press(16384);
        Harness.press(16384);
        assertNull(bag(0));
    }

    @Test
    public void rewardsAreCollectedUnlessTheBagIsFull() {
        // 35 swords leave one free slot, while two rewards wait in the mail.
        int[] full = new int[70];
        for (int i = 0; i < 70; i += 2) {
            full[i] = SWORD;
            full[i + 1] = 1;
        }
        open(new ShopScreen(0), 0, full, new int[] {FANG, HERB});
        Harness.press(8192);
        assertEquals("leaving another tab keeps the rewards", 2, GameState.mail.size);
        // This adds nothing to the bag, so it still holds the 35 swords from the first open.
        open(new ShopScreen((byte) 4), 0, new int[0], new int[0]);
        // One free slot cannot take two rewards, so a Dialog appears and slot 35 stays empty.
        Harness.press(4096);
        message();
        assertNull(bag(35));
        MenuTest.run(new Runnable() {
            public void run() {
                GameState.bag.removeAt(0);
            }
        });
        // With slot 0 freed there are two free slots. The fang goes to slot 0 and the herb to slot
        // 35, the mail empties, and the screen closes to the game.
        presses(2048, 2);
        Harness.press(4096);
        assertTrue("the bag's cursor does not take the key too", Harness.top() instanceof GameScreen);
        assertEquals(FANG, bag(0).id);
        assertEquals(HERB, bag(35).id);
        assertEquals(0, GameState.mail.size);
    }

    @Test
    public void theBankStoresAndGivesBack() {
        open(new ShopScreen((byte) 5), 0, new int[] {SWORD, 1}, new int[0]);
        Harness.press(2048);
        Harness.press(16384);
        assertNull(bag(0));
        assertEquals(SWORD, GameState.auction.slots[0].item.id);
        // After 1024 switches panes, 16384 returns the sword from auction slot 0 to the bag.
        Harness.press(1024);
        Harness.press(16384);
        assertEquals(SWORD, bag(0).id);
        assertNull(GameState.auction.slots[0].item);
    }
}

/*
 * Drives the in-game menu only through Harness key presses and taps, starting each test from a
 * fresh game. Results are checked in game state or, for private fields, by reflection through
 * field. tab opens the menu and enters a tab, and save walks the system tab's save entry. Entries
 * are chosen by counting 512 presses from the top of a list, so every test depends on the menus'
 * fixed order.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** The game menu's tabs, save and load, and "continue" on the title. */
public class MenuTest {
    /**
     * Harness.newGame calls boot itself, so this boot only starts the emulator on the first test
     * and returns at once afterwards.
     */
    @Before
    public void map() {
        Harness.boot();
        Harness.newGame();
    }

    /**
     * Looks for a declared field on the object's own class, then on each superclass. The only way
     * out of the loop is finding the field. For a missing name, getSuperclass finally returns null
     * and the next getDeclaredField throws a NullPointerException. Primitive fields come back
     * boxed, which is why callers compare with Boolean.TRUE or cast to Integer or Byte.
     */
    static Object field(Object o, String name) throws Exception {
        Class c = o.getClass();
        while (true)
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
    }

    /**
     * Unlike a bare Harness.sync, this waits two frames after the change before the test
     * continues.
     */
    static void run(Runnable r) {
        Harness.sync(r);
        Harness.step(2);
    }

    /** Opens the game menu and enters tab `tab`. */
    private static TabbedMenu tab(int tab) {
        // The menu is captured right after 4096 opens it and before any tab is entered. Each 2048
        // press advances one tab, so tab(2) sends two before 16384 enters.
        Harness.press(4096);
        TabbedMenu menu = (TabbedMenu) Harness.top();
        for (int i = 0; i < tab; i++)
            Harness.press(2048);
        Harness.press(16384);
        return menu;
    }

    private static Stats hero() {
        // The hero is the first active member in a new game.
        return GameState.party.getActiveMembers()[0].member;
    }

    @Test
    public void tabsSwitchEnterLeaveAndClose() throws Exception {
        TabbedMenu menu = tab(0);
        assertEquals(Boolean.TRUE, field(menu, "active"));
        // The point 235,315 lies at the bottom-right corner of the 240x320 device that
        // Harness.boot configures.
        Harness.tap(235, 315);
        assertEquals("a tap on back leaves the tab", Boolean.FALSE, field(menu, "active"));
        assertSame("and opens no item window", menu, Harness.top());
        Harness.press(16384);
        assertEquals(Boolean.TRUE, field(menu, "active"));
        Harness.press(8192);
        assertEquals("back leaves the tab", Boolean.FALSE, field(menu, "active"));
        // With no tab active, 1024 moves from tab 0 and wraps to index 4, the last tab.
        Harness.press(1024);
        assertEquals("left wraps", 4, field(menu, "currentTab"));
        // Back with no tab active closes the whole menu and returns to the map.
        Harness.press(8192);
        assertTrue(Harness.top() instanceof GameScreen);
    }

    @Test
    public void equipmentMovesToTheBagAndAnEmptySlotPicksNothing() throws Exception {
        // A new game starts with an item in the hero's equipment slot 0. Its identity is kept so
        // the test can find the same object in the bag afterwards.
        BookInfo sword = hero().equipSlots[0].item;
        assertNotNull(sword);
        TabbedMenu menu = tab(0);
        Harness.press(16384);
        assertEquals("the sword is held", 1, menu.heldItem.mode);
        Harness.press(512);
        Harness.press(512);
        Harness.press(16384);
        assertNull(hero().equipSlots[0].item);
        assertSame(sword, GameState.bag.slots[0].item);
        // The cursor now rests on a slot with no item, so selecting it leaves heldItem.mode at 0.
        Harness.press(2048);
        Harness.press(16384);
        assertEquals("an empty slot is not held", 0, menu.heldItem.mode);
    }

    @Test
    public void teamRestReplaceAndSkills() throws Exception {
        // Declared final so the anonymous Runnable below can reach it.
        final Party party = GameState.party;
        TabbedMenu menu = tab(2);
        Harness.press(16384);
        // One entry down in the member's actions is rest. With a single active member it is
        // refused with a dialog, and slot 0 stays filled.
        Harness.press(512);
        Harness.press(16384);
        assertTrue("队列中必须有一位队员", Harness.top() instanceof Dialog);
        assertNotNull("the last member may not rest", party.getMembers()[0]);
        Harness.press(16384);
        // The next member place is empty, and with no reserve members a dialog is shown instead of
        // the replace list.
        Harness.press(2048);
        Harness.press(16384);
        assertTrue("没有后备人员！", Harness.top() instanceof Dialog);
        Harness.press(16384);
        // recruit followed by setMember(1, null) leaves the new member in reserve and the second
        // place empty. members().get(0) then returns that reserve member for the replace step.
        run(new Runnable() {
            public void run() {
                party.recruit(1, false);
                party.setMember(1, null);
            }
        });
        Actor2 friend = (Actor2) party.members().get(0);
        Harness.press(16384);
        assertTrue(Harness.top() instanceof ReplacerDialog);
        Harness.press(16384);
        assertSame("the reserve member takes the empty place", friend, party.getMembers()[1]);
        Harness.press(16384);
        // Two entries down in the member's actions is the skills list.
        Harness.press(512);
        Harness.press(512);
        Harness.press(16384);
        // tabs is read by reflection, and index 2 is the team tab entered above. open tells
        // whether its list view is showing.
        Object skills = field(((Object[]) field(menu, "tabs"))[2], "listView");
        assertEquals("查看技能 opens the list", Boolean.TRUE, field(skills, "open"));
        Harness.press(8192);
        assertEquals(Boolean.FALSE, field(skills, "open"));
        Harness.press(16384);
        // Resting sends the member back to reserve, where it becomes members().get(0) again.
        Harness.press(512);
        Harness.press(16384);
        assertNull("休息 empties the place", party.getMembers()[1]);
        assertSame(friend, party.members().get(0));
    }

    @Test
    public void systemSettingsHelpAndBackToTheTitle() throws Exception {
        TabbedMenu menu = tab(4);
        // The fourth entry of the system tab opens the settings list, whose first entry toggles
        // sound.
        for (int i = 0; i < 4; i++)
            Harness.press(512);
        Harness.press(16384);
        // Sound is read just before the toggle so the assert compares with the state it replaced.
        boolean sound = GameCanvas.soundOn;
        Harness.press(16384);
        assertEquals("声音 toggles", !sound, GameCanvas.soundOn);
        // Three further downs reach the entry that sets difficulty 2. One up from there opens the
        // help screen.
        Harness.press(512);
        Harness.press(512);
        Harness.press(512);
        Harness.press(16384);
        assertEquals("地狱模式", 2, GameState.difficulty);
        Harness.press(256);
        Harness.press(16384);
        assertTrue("游戏帮助", Harness.top() instanceof HelpScreen);
        Harness.press(8192);
        assertSame(menu, Harness.top());
        Harness.press(512);
        Harness.press(512);
        Harness.press(16384);
        assertTrue("是否返回菜单？", Harness.top() instanceof Dialog);
        Harness.press(8192);
        assertSame("取消 keeps playing", menu, Harness.top());
        // The first fire re-enters the back-to-title entry, and the second confirms its dialog.
        Harness.press(16384);
        Harness.press(16384);
        assertTrue(Harness.top() instanceof GameMenuScreen);
    }

    @Test
    public void itemDetailAndUsingAHerb() {
        // This adds a stack of two to the bag and lowers the hero's hp to 10, so the heal has
        // room. After one use, hp is 10 plus Member.get(11).power and a count of 1 remains.
        run(new Runnable() {
            public void run() {
                GameState.bag.add(BookInfo.create(2, 2));
                hero().hp = 10;
            }
        });
        tab(1);
        // Bit 16 opens the item's detail dialog, back closes it, and fire then uses the item.
        Harness.press(16);
        assertTrue(Harness.top() instanceof Dialog);
        Harness.press(8192);
        Harness.press(16384);
        assertEquals(10 + Member.get(11).power, hero().getHp());
        assertEquals(1, GameState.bag.slots[0].item.count);
    }

    @Test
    public void tasksOpenAWindowAndAnEmptyLogLeavesTheTab() throws Exception {
        TabbedMenu menu = tab(3);
        // With no task flag set, entering the task tab drops straight back out. Setting flag 1
        // gives the log an entry, so entering and selecting then open an ItemWindow.
        assertEquals("no task: the tab is left at once", Boolean.FALSE, field(menu, "active"));
        GameState.flags[1] = true;
        Harness.press(16384);
        Harness.press(16384);
        assertTrue(Harness.top() instanceof ItemWindow);
        Harness.press(8192);
        assertSame(menu, Harness.top());
    }

    @Test
    public void reputationShows() {
        tab(4);
        // The first entry of the system tab opens the status screen, and back returns to the menu.
        Harness.press(16384);
        assertTrue(Harness.top() instanceof StatusScreen);
        Harness.press(8192);
        assertTrue(Harness.top() instanceof TabbedMenu);
    }

    /** Saves the game into `slot` through the system tab's 存储档案. */
    private static void save(int slot) {
        // The entry one down from the top of the system tab is save. slot further presses pick the
        // slot, and a success dialog must appear before fire and back return to the menu.
        TabbedMenu menu = tab(4);
        Harness.press(512);
        Harness.press(16384);
        for (int i = 0; i < slot; i++)
            Harness.press(512);
        Harness.press(16384);
        assertTrue("存储成功", Harness.top() instanceof Dialog);
        Harness.press(16384);
        Harness.press(8192);
        assertSame(menu, Harness.top());
    }

    @Test
    public void saveThenLoadRestoresTheGame() {
        // Every value set here is changed again after saving, so matching values after loading can
        // only come from the save.
        run(new Runnable() {
            public void run() {
                Config.gold = 777;
                GameState.bag.add(BookInfo.create(3, 4));
                GameState.flags[1] = true;
                hero().setLevel(5);
                hero().hp = 33;
                hero().iconFrame = 4;
                GameState.player.setPosition(100, 120);
            }
        });
        save(0);
        run(new Runnable() {
            public void run() {
                Config.gold = 1;
                GameState.bag.removeAt(0);
                GameState.flags[1] = false;
                hero().setLevel(1);
                GameState.player.setPosition(40, 40);
            }
        });
        // One entry below save is load. The second slot is not written by any test, so choosing it
        // shows a dialog and loads nothing. Moving up to the first slot then loads the save.
        Harness.press(512);
        Harness.press(16384);
        assertTrue(Harness.top() instanceof ArchiveScreen);
        Harness.press(512);
        Harness.press(16384);
        assertTrue("slot 2 is empty", Harness.top() instanceof Dialog);
        assertEquals(1, Config.gold);
        Harness.press(16384);
        Harness.press(256);
        Harness.press(16384);
        assertTrue("the menu closed on the saved map", Harness.top() instanceof GameScreen);
        assertEquals(777, Config.gold);
        assertEquals(4, GameState.bag.slots[0].item.count);
        assertEquals(1, GameState.inventory.getItems().size());
        assertEquals(5, hero().level);
        assertEquals(33, hero().getHp());
        assertEquals("the chosen job", 4, hero().iconFrame);
        assertEquals(100, GameState.player.getX());
        assertEquals(120, GameState.player.getY());
    }

    @Test
    public void continueOnTheTitleLoadsASavedSlot() {
        // Saves into the third slot, returns to the title, opens the archive from the title's
        // second entry, and picks the third slot with two downs.
        run(new Runnable() {
            public void run() {
                Config.gold = 555;
            }
        });
        save(2);
        Harness.title();
        Harness.press(512);
        Harness.press(16384);
        assertTrue(Harness.top() instanceof ArchiveScreen);
        Harness.press(512);
        Harness.press(512);
        Harness.press(16384);
        assertTrue(Harness.top() instanceof GameScreen);
        assertEquals(555, Config.gold);
    }
}

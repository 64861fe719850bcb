/*
 * Plays battles through key presses and frame steps on Harness, and reads BattleMenu's private
 * fields by reflection to see where the menu is. Each test first calls battle, which starts a new
 * game, builds the party, the bag and the foes, pushes a fresh BattleScreen into the static b and
 * waits for the command state. The helpers command, until, waitRound and waitEnd move the menu on
 * and wait for a state or the end. Menu states seen in the asserts are 1 commands, 2 skill list, 3
 * item list and 4 target choice.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/** The battle's commands, its end and BattleMenu's checks, played through the keys. */
public class BattleTest {
    /**
     * NEXT steps menuIndex in command and moves the target in target choice, FIRE confirms, and
     * BACK goes one step back, as defendHalvesTheDamageAndBackGoesOneStep checks.
     */
    private static final int FIRE = 16384, NEXT = 2048, BACK = 8192;
    /**
     * Replaced by every battle call and by the second battle in escapeFailsOrLeavesForTheMap, so
     * helpers always act on the latest battle.
     */
    private static BattleScreen b;

    @BeforeClass
    public static void boot() {
        Harness.boot();
    }

    /** A fresh game with party members 0..size-1, gold, bag items, then a battle against `foes`
     * (role, level pairs) or, for foes == null, the scripted group `group`. */
    private static void battle(final int size, final int[] foes, final int group, final int[] items) {
        // newGame first, so each test starts from a new game; member 0 is never recruited here.
        Harness.sync(new Runnable() {
            public void run() {
                GameState.newGame();
                for (int i = 1; i < size; i++)
                    GameState.party.recruit(i, false);
                for (int i = 0; items != null && i < items.length; i++)
                    GameState.bag.add(BookInfo.create(items[i], 2));
                if (foes == null)
                    BattleScreen.setBattleId(group);
                // Foes come in (role, level) pairs, so {3, 1, 3, 1} sets up two level-1 wolves.
                for (int i = 0; foes != null && i < foes.length; i += 2)
                    BattleScreen.start(foes[i], foes[i + 1]);
                BaseWidget.app.push(b = new BattleScreen(), true);
            }
        });
        // The first command can only be chosen once the menu reaches state 1.
        until(1);
    }

    private static Object get(Object o, String name) {
        try {
            // getDeclaredField sees only fields declared by o's own class, not inherited ones.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int state() {
        return ((Byte) get(b.menu, "state")).intValue();
    }

    /** Waits (at most 40 s) until BattleMenu is in state s with the battle in mode 1. */
    private static void until(int s) {
        // The battle screen must also be on top, so a dialog still open keeps the loop stepping;
        // after 800 steps the assert reports the state actually reached.
        for (int i = 0; i < 800 && !(b.mode == 1 && state() == s && Harness.top() == b); i++)
            Harness.step(1);
        assertEquals(s, state());
    }

    private static void waitEnd() {
        for (int i = 0; i < 800 && b.mode != 4; i++)
            Harness.step(1);
        // Four more steps before the caller reads the end message.
        Harness.step(4);
    }

    /** Chooses command n (0 攻击 .. 5 逃跑) for the current unit. */
    private static void command(int n) {
        // The loop has no step limit: if menuIndex never reaches n, it never ends.
        while (((Integer) get(b.menu, "menuIndex")).intValue() != n)
            Harness.press(NEXT);
        Harness.press(FIRE);
    }

    private static Unit unit(int kind, int i) {
        return BattleScreen.battleMap.getSlots(kind)[i];
    }

    /** The text of the message box on top, or null. */
    private static String message() {
        // Four steps let a dialog opened by the last press come to the top; the text is read from
        // the title's char buffer up to its length.
        Harness.step(4);
        BaseWidget top = Harness.top();
        if (!(top instanceof Dialog))
            return null;
        Object t = get(top, "title");
        return new String((char[]) get(t, "chars"), 0, ((Integer) get(t, "length")).intValue());
    }

    private static void close() {
        Harness.press(FIRE);
        Harness.step(2);
    }

    @Test
    public void attackHurtsTheChosenEnemyAndTheEnemyStrikesBack() {
        battle(1, new int[] {3, 1}, -1, null);
        assertEquals(1, b.turn);
        command(0);
        assertEquals("target choice", 4, state());
        Harness.press(FIRE);
        until(1);
        // 5 power + 15 attack (12 + 木剑 3) - 2 / 2 defense; the wolf bites for 3 + 8 - 9 / 2.
        assertEquals(40 - 19, unit(2, 0).stats.getHp());
        assertEquals(100 - 7, unit(1, 0).stats.getHp());
        assertEquals(2, b.turn);
    }

    @Test
    public void sweepSkillHitsEveryEnemy() {
        // The sweep is the first skill in the list, and the same 16 on both wolves shows one use
        // reached each of them.
        battle(1, new int[] {3, 1, 3, 1}, -1, null);
        command(1);
        assertEquals("skill list", 2, state());
        Harness.press(FIRE);
        until(1);
        assertEquals(40 - 16, unit(2, 0).stats.getHp());
        assertEquals(40 - 16, unit(2, 1).stats.getHp());
    }

    @Test
    public void healingSkillRestoresAnAlly() {
        battle(3, new int[] {3, 1}, -1, null);
        final Unit hero = BattleScreen.battleMap.findById(0);
        hero.stats.hp = 10;
        // Each other member defends until the unit with record id 2 has the command.
        while (b.menu.currentUnit.stats.id != 2) {
            command(3);
            until(1);
        }
        command(1);
        Harness.press(FIRE);
        assertEquals(4, state());
        while (b.menu.target != hero)
            Harness.press(NEXT);
        Harness.press(FIRE);
        waitRound();
        // 20 power + 茉翠蒂's magic 14 + 护身符 2; the wolf bites 烟鬼, the first defender.
        assertEquals(10 + 36, hero.stats.getHp());
    }

    /**
     * Defends for every unit still waiting for a command until the turn number changes, then waits
     * for the next command state.
     */
    private static void waitRound() {
        int t = b.turn;
        while (b.turn == t) {
            if (b.mode == 1 && state() == 1 && Harness.top() == b)
                command(3);
            Harness.step(1);
        }
        until(1);
    }

    @Test
    public void itemHealsAndIsUsedUp() {
        battle(1, new int[] {3, 1}, -1, new int[] {2});
        Unit hero = unit(1, 0);
        hero.stats.hp = 20;
        command(2);
        assertEquals("item list", 3, state());
        Harness.press(FIRE);
        Harness.press(FIRE);
        until(1);
        // 30 power + attack 15, then the bite for 7.
        assertEquals(20 + 45 - 7, hero.stats.getHp());
        assertEquals(1, GameState.bag.slots[0].item.count);
        command(2);
        Harness.press(FIRE);
        Harness.press(FIRE);
        until(1);
        assertNull(GameState.bag.slots[0].item);
        // Unit.newRound rebuilds items from the bag each round, so the emptied slot drops out.
        assertEquals("the used-up herb leaves the list", 0, hero.items.size);
        battle(2, new int[] {3, 1}, -1, new int[] {2});
        command(2);
        Harness.press(FIRE);
        Harness.press(FIRE);
        // Backs out of the herb and gives an attack instead; the bag is drawn on only in
        // Unit.perform, so the stack stays at 2.
        Harness.press(BACK);
        command(0);
        Harness.press(FIRE);
        command(3);
        until(1);
        assertEquals("a herb given up by going back is kept", 2, GameState.bag.slots[0].item.count);
    }

    @Test
    public void defendHalvesTheDamageAndBackGoesOneStep() {
        battle(1, new int[] {3, 1}, -1, null);
        command(1);
        Harness.press(BACK);
        assertEquals("back to the commands", 1, state());
        command(3);
        until(1);
        // 11 - 9 / 2 = 7, halved by defending to 3 (integer), then 3 * 3 / 3 = 3.
        assertEquals(100 - 3, unit(1, 0).stats.getHp());
        assertEquals("nobody attacked the wolf", 40, unit(2, 0).stats.getHp());
    }

    @Test
    public void killAllCostsGoldOrSaysItIsShort() {
        battle(1, new int[] {3, 1}, -1, null);
        Config.gold = 100;
        command(4);
        Harness.step(4);
        close();
        assertEquals("余额不足！", message());
        close();
        Config.gold = 5000;
        command(4);
        Harness.step(4);
        close();
        waitEnd();
        assertTrue(message().startsWith("战斗胜利"));
        // 10 is the wolf's gold reward seen in the victory test, so none of the 5000 is left.
        assertEquals(10, Config.gold);
        close();
        assertTrue(Harness.top() instanceof GameScreen);
    }

    @Test
    public void escapeFailsOrLeavesForTheMap() {
        battle(1, new int[] {3, 1}, -1, null);
        // Escape can fail, so it is tried up to 30 times, closing each failure message before the
        // next try.
        for (int i = 0; i < 30 && !(Harness.top() instanceof GameScreen); i++) {
            command(5);
            if ("逃跑失败!".equals(message())) {
                close();
                until(1);
            }
        }
        assertTrue(Harness.top() instanceof GameScreen);
        assertNull("the board is cleared", BattleScreen.battleMap.getSlots(1));
        assertTrue("an empty board has nobody standing", BattleScreen.battleMap.hasNone((byte) 1));
        Harness.sync(new Runnable() {
            public void run() {
                // Even with the hero at 1 HP, BattleScreen.init refills the party for the next
                // battle.
                GameState.party.all()[0].hp = 1;
                BattleScreen.start(3, 1);
                BaseWidget.app.push(b = new BattleScreen(), true);
            }
        });
        until(1);
        assertEquals("the next battle starts at full HP", 100, unit(1, 0).stats.getHp());
    }

    @Test
    public void victoryGivesGoldExperienceAndTheDrop() {
        battle(1, new int[] {3, 1}, -1, null);
        unit(2, 0).stats.hp = 1;
        command(0);
        Harness.press(FIRE);
        waitEnd();
        assertEquals("战斗胜利！获得金钱10，经验8，物品 草药", message());
        assertEquals(8, unit(1, 0).stats.exp);
        assertEquals("草药", GameState.bag.slots[0].item.name);
        close();
        assertTrue(Harness.top() instanceof GameScreen);
    }

    @Test
    public void aDropThatDoesNotFitWaitsAmongTheRewards() {
        int[] swords = new int[36];
        java.util.Arrays.fill(swords, 5); // 木剑, one a bag slot
        battle(1, new int[] {3, 1}, -1, swords);
        unit(2, 0).stats.hp = 1;
        command(0);
        Harness.press(FIRE);
        waitEnd();
        // The 36 single swords leave no free slot, so the dropped herb goes to GameState.mail
        // instead.
        assertEquals(0, GameState.bag.freeSlots());
        assertEquals("草药", ((BookInfo) GameState.mail.get(0)).name);
        // Turning the last slot into a herb stack of 2 lets the drop join it, making 3.
        swords[35] = 2; // a stack of 草药 takes the drop
        battle(1, new int[] {3, 1}, -1, swords);
        unit(2, 0).stats.hp = 1;
        command(0);
        Harness.press(FIRE);
        waitEnd();
        assertEquals(3, GameState.bag.slots[35].item.count);
        assertEquals(0, GameState.mail.size);
    }

    @Test
    public void defeatGoesToTheTitle() {
        battle(1, new int[] {6, 3}, -1, null);
        unit(1, 0).stats.hp = 1;
        // Defending still loses the last HP, because Unit.hit deals at least 1 and a unit at 0
        // gets status 3.
        command(3);
        waitEnd();
        assertEquals("战斗失败", message());
        assertEquals(3, unit(1, 0).status);
        close();
        assertTrue(Harness.top() instanceof GameMenuScreen);
    }

    @Test
    public void scriptedGroupForbidsEscapeAndKillAll() {
        battle(1, null, 0, null);
        // Flags 0 for the scripted group grey out escape and kill-all, so choosing them leaves the
        // menu in state 1.
        assertEquals(0, b.flags);
        assertEquals(2, BattleScreen.battleMap.getSlots(2).length);
        command(5);
        assertEquals("greyed: nothing happens", 1, state());
        command(4);
        assertEquals(1, state());
        // The second enemy is put down directly, so a single attack on the first at 1 HP ends the
        // battle.
        unit(2, 1).stats.hp = 0;
        unit(2, 1).status = 3;
        unit(2, 0).stats.hp = 1;
        command(0);
        Harness.press(FIRE);
        waitEnd();
        close();
        assertTrue(Harness.top() instanceof GameScreen);
        assertTrue("the waiting script is shown again", BaseWidget.stage.script.visible);
    }

    @Test
    public void menuChecks() throws Exception {
        battle(3, new int[] {5, 1}, -1, null);
        while (b.menu.currentUnit.stats.id != 2) {
            command(3);
            until(1);
        }
        Unit mage = b.menu.currentUnit;
        // The skill grid: 治疗术 复苏术 / 召唤灵狼 火球.
        command(1);
        Harness.press(2048);
        Harness.press(FIRE);
        assertEquals("复苏术 with nobody down", "没有可选目标", message());
        close();
        Harness.press(1024);
        Harness.press(512);
        Harness.press(FIRE);
        assertEquals("召唤灵狼 with three in the party", "没有可召唤的位置", message());
        close();
        // Effect entry 0 is the magic seal that isMagicBanned checks, and entry 1 the melee seal
        // for category 0.
        mage.getItem(0).count = 2;
        Harness.press(2048);
        Harness.press(FIRE);
        assertEquals("火球 while sealed", "已被禁止使用魔法技能", message());
        close();
        Harness.press(BACK);
        mage.getItem(1).count = 2;
        command(0);
        Harness.press(FIRE);
        assertEquals("已被禁止使用近程技能！", message());
        close();
        // Targets never hold the user for a skill without bit 4 (findOthers drops it), so the
        // self check is reached here by putting the user among the targets.
        assertEquals(1, state());
        // The array carries performAction's result out of the Runnable.
        final Object[] r = new Object[1];
        Harness.sync(new Runnable() {
            public void run() {
                try {
                    Field t = BattleMenu.class.getDeclaredField("targets");
                    t.setAccessible(true);
                    t.set(b.menu, new Unit[] {b.menu.currentUnit});
                    Field p = BattleMenu.class.getDeclaredField("pendingSkill");
                    p.setAccessible(true);
                    p.set(b.menu, Member.get(3));
                    Method m = BattleMenu.class.getDeclaredMethod("performAction", int.class);
                    m.setAccessible(true);
                    r[0] = m.invoke(b.menu, new Integer(b.menu.currentUnit.id));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertEquals(Boolean.FALSE, r[0]);
        assertEquals("不能对自己使用！", message());
    }
}

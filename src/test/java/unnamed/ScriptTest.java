/*
 * Runs the script engine on small UTF-8 scripts with one numbered command per line, quoted
 * strings, labels written ":name" and branch commands that name a label. Command 241 n true sets
 * flag n, so tests mark progress with it and check which flags are set after frames or key
 * presses, which shows where a command holds the script. confirm waits out a box's opening frames
 * before pressing fire. The later tests run the game's own npc scripts, and errors checks the
 * messages raised by Sender and TextBuilder.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

/** The script engine: each command group run by a small script through Sender and ScriptScreen, the game's scripts, the errors. */
public class ScriptTest {
    private static final int FIRE = 16384;

    /** A fresh game on the town map, without the opening. */
    @Before
    public void town() {
        // newGame boots the emulator on first use, so no separate boot is needed.
        Harness.newGame();
    }

    private static DataInputStream stream(String s) throws Exception {
        // The script text is turned into UTF-8 bytes, so the Chinese strings in it reach the
        // loader as written.
        return new DataInputStream(new ByteArrayInputStream(s.getBytes("UTF-8")));
    }

    /** Runs the script over the top screen, one command a line. */
    private static void run(final String script) {
        // Loading under the canvas lock starts the script between frames. Checked exceptions from
        // stream are rethrown unchecked because Runnable.run cannot declare them.
        Harness.sync(new Runnable() {
            public void run() {
                try {
                    script().loadScript(Harness.top(), stream(script));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        Harness.step(2);
    }

    private static ScriptScreen script() {
        return GameCanvas.gameManager.script;
    }

    private static boolean flag(int i) {
        return GameState.flags[i];
    }

    /** Confirms the box on top once its opening frames are over. */
    private static void confirm() {
        Harness.step(4);
        Harness.press(FIRE);
    }

    @Test
    public void textMessageCaptionChoiceAndPages() {
        // 226 lists two answers split by "|", and 101 1 second jumps to second when index 1 is
        // chosen, so flag 11 is set and flag 10 is skipped. 216 shows three lines split by "\n" as
        // pages, and flag 12 appears only after the third confirm.
        run("200 \"你好\"\n207 \"说明\" \"标题\"\n226 \"甲|乙\"\n101 1 second\n241 10 true\n103\n:second\n241 11 true\n"
                + "216 0 0 200 \"一\\n二\\n三\" 1 10 true\n241 12 true");
        assertTrue("message box", Harness.top() instanceof Dialog);
        confirm();
        assertTrue("caption", Harness.top() instanceof Dialog);
        confirm();
        assertTrue("choice", Harness.top() instanceof Dialog);
        Harness.step(4);
        Harness.press(512);
        Harness.press(FIRE);
        Harness.step(2);
        // Config.selectedIndex keeps the chosen answer, 1 for the second.
        assertEquals(1, Config.selectedIndex);
        assertTrue("the script took the branch of the second answer", flag(11));
        assertFalse(flag(10));
        for (int page = 0; page < 3; page++) {
            assertFalse("paged text holds the script", flag(12));
            confirm();
        }
        Harness.step(2);
        assertTrue(flag(12));
        run("226 \"甲|乙\"\n101 1 second\n241 13 true\n103\n:second\n241 14 true");
        Harness.step(4);
        // The bottom-right tap closes the list without an answer. The script then continues after
        // the branch and sets flag 13, not flag 14.
        Harness.tap(235, 315);
        Harness.step(2);
        assertTrue("a list closed by its touch area takes no branch", flag(13) && !flag(14));
    }

    @Test
    public void waitSkipHoldAndPause() {
        // 201 10 waits ten frames, so flag 20 is still unset at once and set after 12 steps. 236
        // holds until key 8192. 244 sets Config.paused and holds until another key, here 512.
        run("201 10\n241 20 true\n236\n241 21 true\n244\n241 22 true");
        assertFalse(flag(20));
        Harness.step(12);
        assertTrue(flag(20));
        Harness.press(FIRE);
        assertFalse("only the right soft key ends the skip-hold", flag(21));
        Harness.press(8192);
        Harness.step(2);
        assertTrue(flag(21));
        assertTrue(Config.paused);
        assertFalse(flag(22));
        Harness.press(512);
        Harness.step(2);
        assertTrue(flag(22));
    }

    @Test
    public void cameraJumpsAndPans() {
        // 202 40 0 moves the camera to x 40 before the next command runs. 202 100 0 400 pans
        // instead, holding the script, and after 14 frames the camera stands at 100.
        run("202 40 0\n241 30 true\n201 3\n202 100 0 400\n241 31 true\n201 40");
        assertEquals(40, GameState.followCamera.getX());
        assertTrue(flag(30));
        assertFalse("the pan holds the script", flag(31));
        Harness.step(14);
        assertTrue(flag(31));
        assertEquals(100, GameState.followCamera.getX());
    }

    @Test
    public void actorsCreateWalkShowFrameEmotionLevelTeleportHide() throws Exception {
        // Creates actor 6 at 100,100 and walks it 32, which leaves y at 132. Flag 40 waits for
        // that walk. 206 with -1 loops an animation before 211 moves the actor to 120,130. 245 0 7
        // sets level 7, 246 0 reads it back for the 100 lv branch, and 222 false hides the map's
        // actors.
        run("203 6 1 100 100 1\n204 6 1 32 true false true\n241 40 true\n206 6 1 -1 true\n241 41 true\n210 6 2\n"
                + "223 6 1 50 60\n228 3\n245 0 7\n246 0\n100 lv\n103\n:lv\n241 42 true\n211 6 120 130\n222 false\n201 40");
        Actor2 a = GameCanvas.gameManager.getActor(6);
        assertTrue(a.getY() < 132);
        assertFalse("the walk holds the script", flag(40));
        Harness.step(12);
        assertEquals(132, a.getY());
        assertTrue(flag(40));
        Harness.step(10);
        assertTrue("the animation looped", flag(41));
        assertEquals(120, a.getX());
        assertEquals(130, a.getY());
        assertEquals(3, ((Integer) MenuTest.field(GameState.player, "emotion")).intValue());
        assertEquals(7, GameState.player.member.level);
        assertTrue("246 read the level 245 set", flag(42));
        assertFalse("222 hid the map's actors", GameState.player.visible);
        // 237 6 2 true makes actor 6 the player, facing 2 and locked, and stores all three in
        // Config.
        run("203 6 1 100 100\n237 6 2 true\n201 40");
        assertEquals(6, GameState.player.id);
        assertTrue(GameCanvas.gameManager.actorLayer.contains(GameState.player));
        assertEquals(6, Config.playerId);
        assertEquals(2, Config.playerFacing);
        assertTrue(Config.playerLocked);
    }

    @Test
    public void picturesFadesAndEffects() throws Exception {
        // Shows a picture, enables both fades with 208 and 219, starts a moving effect with 205
        // that holds the script, and hides the picture with 218. The closing 201 40 keeps the
        // script loaded while the fields are read.
        run("217 0 0 \"/6/opening.png\"\n208\n219\n239 false 2 \"ff0000\" true\n205 2 0 0 60 0 true\n241 50 true\n218\n201 40");
        ScriptScreen s = script();
        assertNotNull(MenuTest.field(s, "image"));
        assertTrue((Boolean) MenuTest.field(s, "hasFadeIn"));
        assertTrue((Boolean) MenuTest.field(s, "hasFadeOut"));
        assertTrue((Boolean) MenuTest.field(s, "fadeLate"));
        assertFalse("the moving effect holds the script until it arrives", flag(50));
        Harness.step(20);
        assertTrue(flag(50));
        assertFalse("218 hides the picture", (Boolean) MenuTest.field(s, "showImage"));
        assertFalse("the fades end", (Boolean) MenuTest.field(s, "hasFadeIn") || (Boolean) MenuTest.field(s, "hasFadeOut"));
    }

    @Test
    public void mapChangeBattleAndSpawn() {
        // 212 1 changes map, and flag 20 shows the script resumed once the map was up. 229 and 214
        // append monsters 6 and 5 to the spawn area. The battle that opens hides the script
        // screen, and flag 21 is set only after the battle ends.
        run("212 1\n241 20 true\n229 0 0 10 10 4 6\n214 5 1 2 0 0 10 10\n213 0 0\n241 21 true");
        Harness.step(2);
        assertEquals("东郊野外", AppMain.gameState.getTitle());
        assertTrue("the script goes on once the map is up", flag(20));
        int[] p = AppMain.gameState.spawnArea.monsterIds;
        assertEquals(6, p[p.length - 2]);
        assertEquals("214 spawns too", 5, p[p.length - 1]);
        assertTrue(Harness.top() instanceof BattleScreen);
        assertFalse(script().visible);
        // finish runs under the lock so the battle ends between frames.
        Harness.sync(new Runnable() {
            public void run() {
                ((BattleScreen) Harness.top()).finish(true);
            }
        });
        confirm();
        Harness.step(2);
        assertTrue(Harness.top() instanceof GameScreen);
        assertTrue("the script goes on after the battle", flag(21));
    }

    @Test
    public void partyMoneyTimersAndState() {
        // The 234 lines set timer 3 to 90, running and paused, and leave gold at 350 and attribute
        // 0 at 3000. 230 sets the score and 240 the hint id. 224 "gold" branches to rich, where
        // 215 adds role 6 as a guest, the third active member.
        run("234 0 3 90\n234 1 50\n234 2 1\n234 3 1 2990\n234 3 1 50\n231 3\n231 3 2\n230 12\n240 2\n224 \"gold\"\n100 rich\n103\n"
                + ":rich\n203 6 1 0 0\n215 1 6 true\n241 30 true\n201 40");
        ScriptTimer t = GameState.timers.getTimer(3);
        assertEquals(90, t.value);
        assertTrue(t.running && t.paused);
        assertEquals(350, Config.gold);
        assertEquals(3000, GameState.attributes[0]);
        assertEquals(12, Config.score);
        assertEquals(2, Config.hintId);
        assertTrue("224 gave the gold", flag(30));
        assertEquals("hero, the recruit, the guest", 3, GameState.party.getActiveMembers().length);
        assertEquals("the guest has its role's record", 6, GameState.party.getMembers()[2].member.id);
        // 215 with no arguments empties the party, so no active member remains.
        run("203 6 1 0 0\n215 2 6 true\n241 31 true\n215\n201 40");
        assertTrue(flag(31));
        assertEquals(0, GameState.party.getActiveMembers().length);
    }

    @Test
    public void jobSelectionRunsTheJobScriptAndPurchaseOpens() {
        // 220 1 opens the job choice as a ReplacerDialog. Moving two places with 1024 reaches a
        // locked job, which shows a dialog and keeps the choice open. Two 2048 presses move back,
        // and the first confirm there is declined. The last fire, after 512, accepts.
        run("220 1\n103");
        assertTrue(Harness.top() instanceof ReplacerDialog);
        Harness.press(1024);
        Harness.press(1024);
        Harness.press(FIRE);
        assertTrue("职业尚未开启", Harness.top() instanceof Dialog);
        Harness.press(FIRE);
        Harness.press(2048);
        Harness.press(2048);
        Harness.press(FIRE);
        Harness.press(FIRE);
        assertTrue("再想想 keeps the choice open", Harness.top() instanceof ReplacerDialog);
        Harness.press(FIRE);
        Harness.step(4);
        Harness.press(512);
        Harness.press(FIRE);
        Harness.step(2);
        // Accepting sets the player's icon frame and avatar, and the job script is still running,
        // as gameManager.state 2 shows.
        assertEquals("job 2 (slot 1): icon frame 1", 1, GameState.player.member.iconFrame);
        assertEquals(10, GameState.player.member.avatarId);
        assertEquals(2, GameCanvas.gameManager.state);
        confirm();
        Harness.step(2);
        assertFalse(script().loaded);
        assertTrue("the map has the input again", Harness.top().enabled);
        // With 220 2, choosing the third answer sets flag 11 and not flag 10, so the job script
        // branches on the answer.
        run("220 2\n103");
        Harness.press(FIRE);
        Harness.step(4);
        Harness.press(512);
        Harness.press(512);
        Harness.press(FIRE);
        Harness.step(2);
        assertTrue("the third button, 成为惩戒者", flag(11) && !flag(10));
        confirm();
        Harness.step(2);
        // 243 0 opens MailPanel and holds the script. Flag 32 appears only after back closes the
        // panel.
        run("243 0\n241 32 true");
        assertTrue(Harness.top() instanceof MailPanel);
        Harness.press(8192);
        Harness.step(2);
        assertTrue(flag(32));
    }

    @Test
    public void theElderGivesTheTasksThePondStartsTheWolfBattle() {
        Harness.sync(new Runnable() {
            public void run() {
                // Runs script 0 of the npc pack over the map. Two confirms hand out the tasks,
                // which sets flags 1 and 4, puts two items in the inventory and sets hint 2.
                GameCanvas.gameManager.runScript(Harness.top(), 0, "npc");
            }
        });
        Harness.step(2);
        confirm();
        confirm();
        Harness.step(2);
        assertTrue(flag(1) && flag(4));
        assertEquals(2, GameState.inventory.getItems().size());
        assertEquals("taking the tasks moves the plot hint on", 2, Config.hintId);
        confirm();
        Harness.step(2);
        assertFalse(script().loaded);
        Harness.sync(new Runnable() {
            public void run() {
                // From 200,254, holding 512 for six frames walks the player into the pond's
                // trigger.
                GameState.player.setPosition(200, 254);
            }
        });
        Harness.hold(512, 6);
        assertTrue("the pond's trigger runs the wolf king's script", script().loaded);
        // Confirms are capped at 20, so a script that never reaches the battle fails the assert
        // instead of looping forever.
        for (int i = 0; i < 20 && !(Harness.top() instanceof BattleScreen); i++)
            confirm();
        assertTrue(Harness.top() instanceof BattleScreen);
        Harness.sync(new Runnable() {
            public void run() {
                ((BattleScreen) Harness.top()).finish(true);
            }
        });
        for (int i = 0; i < 20 && script().loaded; i++)
            confirm();
        assertTrue(flag(3));
        assertTrue("the wolf king's hint", Config.hint(Config.hintId).indexOf("狼王已被击退") >= 0);
        assertEquals("茉翠蒂 joins after the victory", 2, GameState.party.getActiveMembers()[1].member.id);
    }

    @Test
    public void theMerchantFinishesHisTaskAndOpensTheShop() throws Exception {
        // Flag 4, which the elder's script sets, is set directly so the merchant's script takes
        // its finishing branch.
        GameState.flags[4] = true;
        Harness.sync(new Runnable() {
            public void run() {
                GameCanvas.gameManager.runScript(Harness.top(), 1, "npc");
            }
        });
        Harness.step(2);
        assertTrue(flag(5) && flag(6));
        confirm();
        confirm();
        Harness.step(4);
        Harness.press(FIRE);
        Harness.step(2);
        assertTrue(Harness.top() instanceof ShopScreen);
        assertTrue("the script waits for the shop", script().loaded);
        // The shop holds the script until back closes it, and the script then ends.
        Harness.press(8192);
        Harness.step(3);
        assertFalse(script().loaded);
        Harness.sync(new Runnable() {
            public void run() {
                GameCanvas.gameManager.runScript(Harness.top(), 1, "npc");
            }
        });
        Harness.step(4);
        confirm();
        Harness.step(4);
        // On the second talk, three downs and fire pick the fourth entry, which opens the shop
        // panel in mode 5.
        for (int i = 0; i < 3; i++)
            Harness.press(512);
        Harness.press(FIRE);
        Harness.step(2);
        assertEquals("银行", 5, ((ShopPanel) MenuTest.field(Harness.top(), "shopPanel")).mode);
    }

    @Test
    public void errors() throws Exception {
        // System.out is swapped for a UTF-8 capture and restored in finally, so the console is put
        // back even when a step throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            run("\n99\n241 40 true");
            Harness.step(3);
        } finally {
            System.setOut(out);
        }
        assertTrue("the line number is printed", printed.toString("UTF-8").indexOf("\u884C\u53F7:2,unknown command 99") >= 0);
        assertFalse(flag(40));
        assertEquals("the failing command is tried again", 0, script().commandIndex);
        String[] bad = {"200 \"open", "say \"x\"", "102 nowhere"};
        for (int i = 0; i < bad.length; i++) {
            Sender s = new Sender();
            try {
                s.load(stream(bad[i]));
                // Only command 0 is executed, on a new Mail, and reaching fail means no exception
                // was thrown.
                s.execute(new Mail(), (ScriptCommand) s.commands.elementAt(0), 0);
                fail(bad[i]);
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage(), i == 2 ? e.getMessage().equals("no label nowhere") : e.getMessage().startsWith("\u884C\u53F7:1,"));
            }
        }
        // TextBuilder opens a script pack by path. An absent script number and a missing pack each
        // throw with a message that names it.
        TextBuilder b = new TextBuilder();
        b.open("/5/npc.dat");
        try {
            b.getStream(99);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("no script 99", e.getMessage());
        }
        try {
            new TextBuilder().open("/5/none.dat");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("no script pack /5/none.dat", e.getMessage());
        }
    }
}

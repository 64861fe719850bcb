/*
 * Plays the world screen from a booted harness. It covers the opening of a new game, walking with
 * held keys, map changes, NPC talk, random encounters, the side menu and the status icons painted
 * in the screen's corner. onMap skips the opening by clearing the widget stack, starting a new
 * game and pushing a GameScreen for the given map directly. Game state is changed inside
 * Harness.sync, and internal fields are read through MenuTest.field. Tests that change Config
 * properties restore them in finally blocks, because every test shares the state of one boot.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** New game, walking, NPC talk, random battles, the side menu and the status icons. */
public class WorldTest {
    @BeforeClass
    public static void start() {
        Harness.boot();
    }

    /** A fresh game on map id, without the opening. */
    private static GameScreen onMap(final int id) {
        Harness.sync(new Runnable() {
            public void run() {
                GameCanvas.gameManager.clearAll();
                GameState.newGame();
                // The map id is set after newGame and before the GameScreen that reads it is
                // built.
                Config.mapId = id;
                GameCanvas.gameManager.push(new GameScreen(), true);
            }
        });
        // Three steps run before the top widget is taken and cast to GameScreen.
        Harness.step(3);
        return (GameScreen) Harness.top();
    }

    private static void place(final int x, final int y) {
        Harness.sync(new Runnable() {
            public void run() {
                GameState.player.setPosition(x, y);
            }
        });
    }

    private static void encounters(String meet) {
        // Rate "5" restores speed 20 and waitTime 30, which the finally blocks use to put the
        // values back. Any other rate sets both to 0.
        Config.setProperty("speed", meet.equals("5") ? "20" : "0");
        Config.setProperty("waitTime", meet.equals("5") ? "30" : "0");
        Config.setProperty("meetEnemy", meet);
    }

    @Test
    public void newGameRunsTheOpeningOntoTheTown() {
        Harness.title();
        // These non-default values let the test check that a new game resets difficulty to 1 and
        // score to 0.
        GameState.difficulty = 2;
        Config.score = 5;
        Harness.press(16384);
        assertEquals(300, Config.gold);
        assertTrue("the last game's difficulty and score do not carry over", GameState.difficulty == 1 && Config.score == 0);
        assertEquals(1, GameState.party.getActiveMembers().length);
        assertSame(GameState.player, GameState.party.getMembers()[0]);
        // fire confirms the boxes, the right soft key ends the skip-hold ("跳过")
        for (int i = 0; i < 100 && !(Harness.top() instanceof GameScreen && !GameCanvas.gameManager.script.loaded); i++)
            Harness.press(i % 2 == 0 ? 16384 : 8192);
        // The loop above stops after at most 100 presses, so an opening that never ends fails here
        // instead of hanging.
        assertTrue(Harness.top() instanceof GameScreen && Harness.top().enabled);
        assertEquals("青石镇", AppMain.gameState.getTitle());
        assertTrue(GameScreen.actors.contains(GameState.player));
        assertEquals("烟鬼 joined", 2, GameState.party.getActiveMembers().length);
    }

    @Test
    public void wallsBlockUncountedAndTheCameraFollows() throws Exception {
        GameScreen gs = onMap(0);
        Actor2 p = GameState.player;
        assertEquals(88, p.getX());
        // Starting at x 88, 25 held steps stop against the wall at x 24 after 16 counted steps,
        // which is 64 pixels or 4 per step. The next 5 steps change neither x nor stepCount.
        Harness.hold(1024, 25);
        assertEquals("the wall is the first column", 24, p.getX());
        int steps = ((Integer) MenuTest.field(gs, "stepCount")).intValue();
        assertEquals(16, steps);
        Harness.hold(1024, 5);
        assertEquals(24, p.getX());
        assertEquals(steps, ((Integer) MenuTest.field(gs, "stepCount")).intValue());
        Harness.hold(2048, 40);
        // The camera x is the player x minus half the screen width, capped at 384 minus the screen
        // width. With a width of 240, a player at 200 gives 200 - 120 = 80, and any player past
        // 264 gives the cap of 144.
        assertEquals(Math.min(384 - Config.screenWidth, p.getX() - Config.screenWidth / 2), GameState.followCamera.getX());
    }

    @Test
    public void theTownGateLeadsToTheField() {
        onMap(0);
        // From here, holding 2048 for eight steps crosses the gate onto the field at y 254.
        place(352, 174);
        Harness.hold(2048, 8);
        assertEquals("东郊野外", AppMain.gameState.getTitle());
        assertTrue("at the field's entry, walking on", GameState.player.getX() >= 40 && GameState.player.getX() < 80);
        assertEquals(254, GameState.player.getY());
    }

    @Test
    public void walkingIntoAnNpcMarksItAndFireTalks() throws Exception {
        GameScreen gs = onMap(0);
        place(136, 190);
        // Walking up from y 190 stops against the NPC at y 158, and the NPC becomes
        // interactTarget. Stepping away clears it, and returning restores the same object.
        Harness.hold(256, 10);
        assertEquals(158, GameState.player.getY());
        Companion c = (Companion) MenuTest.field(gs, "interactTarget");
        assertEquals(0, c.scriptId);
        Harness.hold(512, 2);
        assertNull("walking away clears the mark", MenuTest.field(gs, "interactTarget"));
        Harness.hold(256, 4);
        assertSame(c, MenuTest.field(gs, "interactTarget"));
        Harness.press(16384);
        assertTrue("the conversation script runs", GameCanvas.gameManager.script.loaded);
        Harness.sync(new Runnable() {
            public void run() {
                // Setting flag 2 and refreshing removes this NPC from the actors.
                GameState.flags[2] = true;
                GameCanvas.gameManager.refresh();
            }
        });
        assertFalse("with the wolves beaten the elder leaves his house", GameScreen.actors.contains(c));
    }

    @Test
    public void theFieldStartsRandomBattles() {
        onMap(1);
        // At rate 100 with no speed or wait, four held steps are enough to start a battle.
        encounters("100");
        try {
            Harness.hold(2048, 4);
            assertTrue(Harness.top() instanceof BattleScreen);
        } finally {
            encounters("5");
        }
    }

    @Test
    public void noBattleWhileAvoidingNorOnAMapWithoutSpawnPoints() {
        encounters("100");
        try {
            onMap(1);
            // Set after onMap, so held steps on the field start no battle even at rate 100.
            GameState.avoidEncounters = true;
            Harness.hold(2048, 6);
            assertTrue(Harness.top() instanceof GameScreen);
            onMap(0);
            // Map 0 has no spawn monster ids, so it starts no battle either.
            assertNull(AppMain.gameState.spawnArea.monsterIds);
            Harness.hold(2048, 6);
            assertTrue(Harness.top() instanceof GameScreen);
        } finally {
            encounters("5");
        }
    }

    private static void closeTop() {
        Harness.sync(new Runnable() {
            public void run() {
                Harness.top().close();
            }
        });
        Harness.step(2);
    }

    @Test
    public void sideMenuEntriesOpenTheirScreensAndGreyedOnesDoNothing() throws Exception {
        GameScreen gs = onMap(0);
        MainMenu menu = (MainMenu) MenuTest.field(gs, "minimap");
        // Pressing 8192 and then four steps show the side menu. Entry 0 does nothing until
        // flags[1] marks an open task.
        Harness.press(8192);
        Harness.step(4);
        assertTrue(menu.visible);
        Harness.press(16384);
        assertSame("no tasks: entry 0 is greyed", gs, Harness.top());
        GameState.flags[1] = true;
        Harness.press(16384);
        java.util.Vector tasks = (java.util.Vector) MenuTest.field(Harness.top(), "tasks");
        assertEquals("the task list shows the open task", "讨伐野狼", ((ItemData) tasks.elementAt(0)).title);
        closeTop();
        Harness.press(512);
        Harness.press(16384);
        assertTrue("not bought: the purchase opens", Harness.top() instanceof MailPanel);
        closeTop();
        // With openDuck on, the entry sets avoidEncounters, and 128 clears it again with one
        // press.
        Config.setProperty("openDuck", "true");
        try {
            Harness.press(16384);
            assertTrue(GameState.avoidEncounters);
            Harness.press(128);
            assertFalse("the shortcut toggles once", GameState.avoidEncounters);
        } finally {
            Config.setProperty("openDuck", "false");
        }
        Harness.press(512);
        Harness.press(16384);
        assertNotNull("the map view shows the town's picture", MenuTest.field(Harness.top(), "picture"));
        closeTop();
        Harness.press(512);
        Harness.press(16384);
        // The hint's text is reached through the pager, and its chars are read by reflection.
        Object hint = MenuTest.field(MenuTest.field(Harness.top(), "pager"), "text");
        assertTrue("the plot hint shows the first hint", new String((char[]) MenuTest.field(hint, "chars")).startsWith("村长在镇子西边"));
        closeTop();
        Harness.press(8192);
        Harness.step(4);
        assertFalse(menu.visible);
    }

    private static int cornerPixel(final GameScreen gs) {
        // The screen is painted into a fresh 240x320 image inside sync. getRGB then reads the
        // single pixel at (3, 3).
        final Image img = Image.createImage(240, 320);
        Harness.sync(new Runnable() {
            public void run() {
                gs.paint(new Graphics2(img.getGraphics()));
            }
        });
        int[] px = new int[1];
        img.getRGB(px, 0, 1, 3, 3, 1, 1);
        return px[0];
    }

    @Test
    public void statusIconsShowAvoidanceAndExperienceBoost() {
        GameScreen gs = onMap(0);
        int plain = cornerPixel(gs);
        GameState.avoidEncounters = true;
        // Turning avoidance on must change the corner pixel, and so must an exptime of 2 alone.
        assertTrue(plain != cornerPixel(gs));
        GameState.avoidEncounters = false;
        Config.setProperty("exptime", "2");
        try {
            assertTrue(plain != cornerPixel(gs));
        } finally {
            Config.setProperty("exptime", "1");
        }
    }
}

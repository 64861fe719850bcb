/*
 * Plays the title menu through key presses and checks GameMenuScreen.state, the sound flag and the
 * screens each entry opens. The class boots once, and all tests share the resulting static state.
 * The question helper pushes a menu set to state 7 to repeat the sound prompt. The entry helper
 * reaches the menu, presses 512 n times and then 16384.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

/** The title screen's jobs, played through the keys. */
public class TitleTest {
    private static int stateAtStart;

    @BeforeClass
    public static void start() {
        Harness.boot();
        // Recorded right after boot, before any test changes the static state, because JUnit does
        // not fix the order of tests.
        stateAtStart = GameMenuScreen.state;
    }

    private static void question() {
        Harness.sync(new Runnable() {
            public void run() {
                // State 7 is set before the push, so the new menu opens on the sound question. Two
                // steps then run before keys are pressed.
                GameMenuScreen.state = 7;
                GameCanvas.gameManager.push(new GameMenuScreen(), false);
            }
        });
        Harness.step(2);
    }

    /** Runs title entry n from the menu (intro over, cursor on the first entry). */
    private static void entry(int n) {
        Harness.title();
        for (int i = 0; i < n; i++)
            Harness.press(512);
        Harness.press(16384);
    }

    /**
     * getDeclaredField finds only fields declared on the object's own class, not inherited ones.
     */
    private static int field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    @Test
    public void startsWithTheSoundQuestionAndYesTurnsMusicOn() {
        assertEquals(7, stateAtStart);
        question();
        Harness.press(4096);
        assertTrue(GameCanvas.soundOn);
        assertEquals(0, GameMenuScreen.state);
        // After 40 steps the intro has ended and the state moves from 0 to 1.
        Harness.step(40);
        assertEquals("the intro ends on the menu", 1, GameMenuScreen.state);
    }

    @Test
    public void noTurnsSoundOffAndKeysWaitForTheIntro() {
        question();
        Harness.press(8192);
        assertFalse(GameCanvas.soundOn);
        assertEquals(0, GameMenuScreen.state);
        Harness.press(16384);
        assertEquals("fire during the intro runs nothing", 0, GameMenuScreen.state);
        assertTrue(Harness.top() instanceof GameMenuScreen);
    }

    @Test
    public void soundSettingTogglesAndGoesBack() {
        entry(2);
        assertEquals(5, GameMenuScreen.state);
        boolean before = GameCanvas.soundOn;
        Harness.press(16384);
        assertEquals(!before, GameCanvas.soundOn);
        Harness.press(8192);
        assertEquals(1, GameMenuScreen.state);
    }

    @Test
    public void helpPagesWrapAndBackReturns() throws Exception {
        entry(3);
        BaseWidget help = Harness.top();
        assertTrue(help instanceof HelpScreen);
        int pages = field(help, "pageCount");
        assertTrue(pages > 1);
        // From page 0, 256 wraps to pages - 1, 512 returns to 0, and 2048 moves to 1. These only
        // differ when pages > 1.
        Harness.press(256);
        assertEquals("up on page 1 wraps to the last", pages - 1, field(help, "pageIndex"));
        Harness.press(512);
        assertEquals(0, field(help, "pageIndex"));
        Harness.press(2048);
        assertEquals(1, field(help, "pageIndex"));
        Harness.press(8192);
        assertTrue(Harness.top() instanceof GameMenuScreen);
        assertTrue(Harness.top().visible);
    }

    @Test
    public void aboutPageAndBack() {
        entry(4);
        assertEquals(3, GameMenuScreen.state);
        Harness.press(8192);
        assertEquals(1, GameMenuScreen.state);
    }

    @Test
    public void relinkAndExitPromptsReturnOnNo() {
        entry(5);
        assertEquals(8, GameMenuScreen.state);
        Harness.press(8192);
        assertEquals(1, GameMenuScreen.state);
        // Answering 8192 on the exit prompt returns to the menu and leaves the game running.
        entry(6);
        assertEquals(9, GameMenuScreen.state);
        Harness.press(8192);
        assertEquals(1, GameMenuScreen.state);
        assertTrue(GameCanvas.running);
    }
}

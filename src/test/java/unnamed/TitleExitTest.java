package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Quitting from the title ends the game (its own JVM: surefire forks per class). */
public class TitleExitTest {
    @Test
    public void exitConfirmedThenMoreGamesQuits() {
        Harness.boot();
        Harness.title();
        for (int i = 0; i < 6; i++)
            Harness.press(512);
        Harness.press(16384);
        assertEquals(9, GameMenuScreen.state);
        Harness.press(4096);
        assertEquals(10, GameMenuScreen.state);
        assertTrue(GameCanvas.running);
        Harness.press(8192);
        assertFalse(GameCanvas.running);
    }
}

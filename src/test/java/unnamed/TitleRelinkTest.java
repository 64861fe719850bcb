package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Yes on the relink prompt quits and hands the link to the phone (its own JVM). */
public class TitleRelinkTest {
    @Test
    public void yesQuits() {
        Harness.boot();
        Harness.title();
        for (int i = 0; i < 5; i++)
            Harness.press(512);
        Harness.press(16384);
        assertEquals(8, GameMenuScreen.state);
        Harness.press(4096);
        assertFalse(GameCanvas.running);
    }
}

/*
 * Covers the paid avoid-monsters unlock, which is reached through MailPanel either from the side
 * menu or with bit 128. The panel is driven with send while its private byte state is read. Each
 * test starts a new game with openDuck cleared. BaseWidget.canvas holds the MailSender whose send
 * answer decides payment, and the @After puts a plain one back so an overriding sender from one
 * test does not carry into the next.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The paid unlock of avoid-monsters through the billing stand-in. */
public class PurchaseTest {
    @Before
    public void map() {
        Harness.boot();
        Harness.newGame();
        Config.setProperty("openDuck", "false");
    }

    @After
    public void unpaidAgain() {
        BaseWidget.canvas = new MailSender();
    }

    /** Runs side-menu entry 1, 避怪功能. */
    private static void avoidEntry() {
        // 8192 opens the side menu, and six frames pass before the cursor moves one entry down and
        // selects it.
        Harness.press(8192);
        Harness.step(6);
        Harness.press(512);
        Harness.press(16384);
    }

    private static int state(BaseWidget panel) throws Exception {
        return ((Byte) MenuTest.field(panel, "state")).intValue();
    }

    /** Presses 发送 and waits for the answer. */
    private static void send(BaseWidget panel) throws Exception {
        Harness.press(4096);
        // State 1 means waiting for the answer. The loop allows up to 20 frames and stops as soon
        // as the state changes.
        for (int i = 0; i < 20 && state(panel) == 1; i++)
            Harness.step(1);
    }

    @Test
    public void unpaidShowsTheFailureAndGrantsNothing() throws Exception {
        avoidEntry();
        BaseWidget panel = Harness.top();
        assertTrue(panel instanceof MailPanel);
        send(panel);
        assertEquals("发送失败！", 2, state(panel));
        Harness.step(45);
        assertEquals("the offer again after 2 s", 0, state(panel));
        assertFalse(Config.isFlagSet("openDuck"));
        Harness.press(8192);
        assertTrue(Harness.top() instanceof GameScreen);
        Harness.press(16384);
        assertTrue("still locked: the entry opens the purchase again", Harness.top() instanceof MailPanel);
        assertFalse(GameState.avoidEncounters);
    }

    @Test
    public void aPaidAnswerGrantsAvoidMonsters() throws Exception {
        BaseWidget.canvas = new MailSender() {
            public boolean send(int offerId) {
                return true;
            }
        };
        Harness.press(128);
        BaseWidget panel = Harness.top();
        assertTrue(panel instanceof MailPanel);
        send(panel);
        // Every send returns true here, yet the first answer only brings back the offer. openDuck
        // is set only after the second, and the panel then closes to the map.
        assertEquals("one of two messages paid: the offer again", 0, state(panel));
        send(panel);
        assertTrue(Config.isFlagSet("openDuck"));
        Harness.step(3);
        assertTrue(Harness.top() instanceof GameScreen);
        avoidEntry();
        assertTrue(GameState.avoidEncounters);
    }
}

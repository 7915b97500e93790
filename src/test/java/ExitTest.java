/*
 * Boots the game and opens the title menu, then moves left, which wraps to the last item, and
 * selects it. The test checks that the MIDlet is then no longer the current one.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void lastTitleItemEndsTheMidlet() throws Exception {
        Harness.boot();
        Harness.frames(80);
        GameScreen.loadScreen(2);
        assertSame(GameScreen.midlet, MIDletBridge.getCurrentMIDlet());
        Harness.press(Harness.LEFT);
        Harness.press(Harness.SELECT);
        assertNotSame(GameScreen.midlet, MIDletBridge.getCurrentMIDlet());
    }
}

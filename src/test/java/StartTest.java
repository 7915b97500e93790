/*
 * Checks the screens before play: the start screen, music choice, the title menu, help and about,
 * volume limits and text wrapping. Its own boot checks that the game stays in state 0 for 79
 * frames and leaves it on the 80th. Private music fields are read by reflection, and drawn text is
 * detected by counting white pixels in the screen buffer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start, music choice, title menu, help and about. */
public class StartTest {

    @BeforeClass
    public static void boot() throws Exception {
        Harness.boot();
        assertEquals(0, GameScreen.state);
        // The game is in state 0 for the first 79 frames, and the 80th frame moves it on.
        Harness.frames(79);
        assertEquals(0, GameScreen.state);
        Harness.frame();
    }

    static Object musicField(String name) throws Exception {
        // Reads a private static field of MenuScreen, so a field by that name must exist.
        Field f = MenuScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void splashLeadsToMusicChoiceWhichLeadsToTitle() throws Exception {
        GameScreen.loadScreen(1);
        // Up turns music on and creates a player for the MIDI file; down turns it off and drops
        // the player.
        Harness.press(Harness.UP);
        assertTrue(MenuScreen.musicOn);
        Player player = (Player) musicField("player");
        assertNotNull(player);
        assertEquals("/0.mid", musicField("midiPath"));
        Harness.press(Harness.DOWN);
        assertFalse(MenuScreen.musicOn);
        assertNull(musicField("player"));
        Harness.press(Harness.SELECT);
        assertEquals(2, GameScreen.state);
        GameScreen.loadScreen(1);
        // The left soft key also leaves music choice for the title.
        Harness.press(Harness.LEFT_SOFT);
        assertEquals(2, GameScreen.state);
    }

    @Test
    public void volumeIsKeptWithinZeroToNinetyNine() throws Exception {
        // Out-of-range values are brought back into 0 to 99: -150 gives 50 and 100 gives 0.
        MenuScreen.setVolume(-150);
        assertEquals(50, musicField("volume"));
        MenuScreen.setVolume(100);
        assertEquals(0, musicField("volume"));
        MenuScreen.setVolume(99);
        assertEquals(99, musicField("volume"));
    }

    @Test
    public void titleMenuWrapsBothWaysAndOpensTheChosenItem() {
        GameScreen.loadScreen(2);
        assertEquals(0, MenuScreen.selectedIndex);
        // Left from the first of six items wraps to the last, and right wraps back.
        Harness.press(Harness.LEFT);
        assertEquals(5, MenuScreen.selectedIndex);
        Harness.press(Harness.RIGHT);
        assertEquals(0, MenuScreen.selectedIndex);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.SELECT);
        assertEquals(1, GameScreen.state);
    }

    @Test
    public void helpAndAboutShowTextScrollNoHigherThanTheTopAndReturn() {
        // Title items 3 and 4 open help and about, states 3 and 4; about's text is counted from
        // row 180.
        int[] shown = {3, 4};
        for (int k = 0; k < shown.length; k++) {
            GameScreen.loadScreen(2);
            for (int i = 0; i < shown[k]; i++) {
                Harness.press(Harness.RIGHT);
            }
            Harness.press(Harness.SELECT);
            assertEquals(shown[k], GameScreen.state);
            assertTrue(whitePixels(shown[k] == 4 ? 180 : 0) > 0);
            // Holding down for five frames scrolls 20 pixels; holding up for ten frames returns to
            // 0 and goes no higher.
            GameScreen.canvas.keyPressed(Harness.DOWN);
            Harness.frames(5);
            GameScreen.canvas.keyReleased(Harness.DOWN);
            assertEquals(-20, GameScreen.menuScreen.scrollOffset);
            GameScreen.canvas.keyPressed(Harness.UP);
            Harness.frames(10);
            GameScreen.canvas.keyReleased(Harness.UP);
            assertEquals(0, GameScreen.menuScreen.scrollOffset);
            Harness.press(Harness.RIGHT_SOFT);
            assertEquals(2, GameScreen.state);
        }
    }

    /** White pixels from row top down to the clip above the back label. */
    static int whitePixels(int top) {
        int[] rgb = new int[240 * (280 - top)];
        // Reads rows from top to 279 of the 240-pixel-wide buffer, with a scan length of 240 per
        // row.
        GameScreen.canvas.buffer.getRGB(rgb, 0, 240, 0, top, 240, 280 - top);
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            // The mask drops the alpha byte, so only the colour is compared.
            if ((rgb[i] & 0xffffff) == 0xffffff) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void wrappedLinesFitTheScreenAndKeepTheText() {
        String text = "天气系统：结合季节多变的天气情况，从阳光明媚到雨雪交加，让玩家体验更真实的田园生活。 ";
        Vector lines = GameScreen.menuScreen.wrapText(text);
        assertTrue(lines.size() > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            // Each line must be narrower than the screen in the bold medium system font.
            assertTrue(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM).stringWidth(line) < GameScreen.screenWidth);
            joined.append(line);
        }
        // The wrapped lines rejoin to the text without its last character, the trailing space.
        assertEquals(text.substring(0, text.length() - 1), joined.toString());
    }
}

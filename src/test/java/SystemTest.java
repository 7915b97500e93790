/*
 * Drives the booted game only through Harness key presses and frame steps, then checks the static
 * fields of GameScreen, GameClock and the players. Tests share one booted game, so each test first
 * reaches a known state itself with Harness.startPlay, continueFromTitle or a direct lifecycle
 * call. The save test writes the "ranking105" record store that the continue step reads back, and
 * the no-save test deletes that store first. The lifecycle test ends by relaunching the MIDlet
 * through the emulator, which leaves a fresh game at state 0.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** The system menu, the save, continuing from the title menu and the MIDlet lifecycle. */
public class SystemTest {

    /**
     * Boots once for the whole class; the 80 frames let startup run before any test presses a key.
     */
    @BeforeClass
    public static void boot() throws Exception {
        Harness.boot();
        Harness.frames(80);
    }

    /**
     * The left soft key sets autoDone, and the 40 frames give the panel time to swap from 6 tabs
     * to the 4 system tabs before the counts are checked.
     */
    static void openSystemMenu() {
        Harness.press(Harness.LEFT_SOFT);
        assertTrue(GameScreen.autoDone);
        Harness.frames(40);
        assertEquals(4, GameScreen.tabCount);
        assertTrue(GameScreen.panelOpen);
    }

    static void continueFromTitle() {
        // Jumps straight to screen 2 (the title), then RIGHT moves the cursor one entry before
        // SELECT confirms it.
        GameScreen.loadScreen(2);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.SELECT);
    }

    @Test
    public void systemMenuSwapsTheTabsStopsTheCalendarAndLeadsToMusicAndTitle() {
        Harness.startPlay();
        openSystemMenu();
        // The clock is read only after the menu is open, so an unchanged time 20 frames later
        // shows the calendar is stopped.
        long time = GameClock.time;
        Harness.frames(20);
        assertEquals(time, GameClock.time);
        assertFalse(GameScreen.showRightMarker);
        // A second left soft press closes the menu: autoDone clears, 6 tabs return and the clock
        // moves past the saved time.
        Harness.press(Harness.LEFT_SOFT);
        assertFalse(GameScreen.autoDone);
        Harness.frames(40);
        assertEquals(6, GameScreen.tabCount);
        assertTrue(GameClock.time > time);

        openSystemMenu();
        // SELECT on the first entry closes the menu the same way the soft key does.
        Harness.press(Harness.SELECT);
        assertFalse(GameScreen.autoDone);
        Harness.frames(40);
        assertEquals(6, GameScreen.tabCount);

        openSystemMenu();
        // The second entry leads to state 1, and one more SELECT moves on to state 7 with 4 tabs.
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.SELECT);
        assertEquals(1, GameScreen.state);
        Harness.press(Harness.SELECT);
        assertEquals(7, GameScreen.state);
        Harness.frames(40);
        assertEquals(4, GameScreen.tabCount);

        // Two steps right reach the third entry, which returns to state 2.
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.SELECT);
        assertEquals(2, GameScreen.state);
    }

    @Test
    public void savedGameIsContinuedFromTheTitleMenu() throws Exception {
        Harness.startPlay();
        Stage me = GameScreen.currentPlayer;
        // Nonzero values in plots, cards, crops, modifiers, another player's divisor and the
        // calendar make the save round trip meaningful.
        me.cells[0][1].plant.plant(3);
        me.cells[0][2].plant.plant(0);
        me.cells[0][2].plant.hasPest = true;
        me.cells[0][2].plant.stage = 1;
        me.cardCounts[4] = 2;
        me.cropCounts[7] = 9;
        me.cardPoints = 33;
        me.level = 3;
        me.priceMultiplier = 2;
        me.multiplierDays = 4;
        GameScreen.players[3].priceDivisor = 2;
        GameClock.month = 6;
        GameClock.day = 17;
        Harness.frames(300);
        openSystemMenu();
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.RIGHT);
        // The snapshot is taken with the menu open and the clock stopped, so nothing changes
        // between it and the save.
        String[] names = new String[4];
        int[][] numbers = new int[4][];
        boolean[][] plots = new boolean[4][];
        for (int i = 0; i < 4; i++) {
            names[i] = GameScreen.players[i].playerName;
            numbers[i] = numbers(GameScreen.players[i]);
            plots[i] = plots(GameScreen.players[i]);
        }
        Harness.press(Harness.SELECT);
        // Saving runs over frames: after 5 frames progress is above zero and after 65 the flag is
        // clear.
        assertTrue(GameScreen.saving);
        Harness.frames(5);
        assertTrue(GameScreen.saveProgress > 0);
        Harness.frames(60);
        assertFalse(GameScreen.saving);
        RecordStore store = RecordStore.openRecordStore("ranking105", false);
        // One record after saving.
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();

        // Players and clock are wiped so every value checked after continuing must come from the
        // store.
        for (int i = 0; i < 4; i++) {
            GameScreen.players[i].reset();
            GameScreen.players[i].playerName = "x";
        }
        GameClock.resetClock();
        continueFromTitle();
        assertEquals(7, GameScreen.state);
        assertEquals(6, GameClock.month);
        assertEquals(17, GameClock.day);
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], GameScreen.players[i].playerName);
            assertArrayEquals(numbers[i], numbers(GameScreen.players[i]));
            assertArrayEquals(plots[i], plots(GameScreen.players[i]));
        }
        assertSame(GameScreen.currentPlayer, GameScreen.activePlayer);
        assertTrue(GameScreen.currentPlayer.isHuman);
        assertEquals(3, GameScreen.currentPlayer.cells[0][1].plant.plantType);
        // After 60 frames the restored game shows 6 tabs with the panel open, as in normal play.
        Harness.frames(60);
        assertFalse(GameScreen.autoDone);
        assertEquals(6, GameScreen.tabCount);
        assertTrue(GameScreen.panelOpen);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.SELECT);
        assertTrue(GameScreen.currentScreen != 0);
    }

    /**
     * Flattens a player's int fields into 10 + 32 + 6 + 54 = 102 entries: scalars, seed/crop pairs
     * per kind, card counts, then type, stage and quantity per cell row by row; cell [1][2] sits
     * at 48 + 8 * 3 = 72 to 74.
     */
    static int[] numbers(Stage p) {
        int[] n = new int[10 + 16 + 16 + 6 + 18 * 3];
        int k = 0;
        n[k++] = p.level;
        n[k++] = p.baseProgress;
        n[k++] = p.balance;
        n[k++] = p.cardPoints;
        n[k++] = p.cellCursor;
        n[k++] = p.priceMultiplier;
        n[k++] = p.multiplierDays;
        n[k++] = p.priceDivisor;
        n[k++] = p.divisorDays;
        n[k++] = p.isHuman ? 1 : 0;
        for (int i = 0; i < 16; i++) {
            n[k++] = p.seedCounts[i];
            n[k++] = p.cropCounts[i];
        }
        for (int i = 0; i < 6; i++) {
            n[k++] = p.cardCounts[i];
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 6; j++) {
                n[k++] = p.cells[i][j].plant.plantType;
                n[k++] = p.cells[i][j].plant.stage;
                n[k++] = p.cells[i][j].plant.quantity;
            }
        }
        return n;
    }

    /**
     * Four flags per cell at (i * 6 + j) * 4; cell [2][5] fills entries 68 to 71.
     */
    static boolean[] plots(Stage p) {
        boolean[] b = new boolean[18 * 4];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 6; j++) {
                b[(i * 6 + j) * 4] = p.cells[i][j].owned;
                b[(i * 6 + j) * 4 + 1] = p.cells[i][j].planted;
                b[(i * 6 + j) * 4 + 2] = p.cells[i][j].plant.ready;
                b[(i * 6 + j) * 4 + 3] = p.cells[i][j].plant.hasPest;
            }
        }
        return b;
    }

    @Test
    public void continueWithNoSaveOpensCharacterChoice() throws Exception {
        // Deleting is allowed to fail when no store exists, so the test works in either case.
        try {
            RecordStore.deleteRecordStore("ranking105");
        } catch (RecordStoreNotFoundException e) {
            // no save yet
        }
        continueFromTitle();
        // Without a save, continuing lands in state 9.
        assertEquals(9, GameScreen.state);
    }

    @Test
    public void pauseKeepsTheGameAndDestroyDropsIt() throws Exception {
        // Pause then start must keep the same game object; destroy clears Main.game to null.
        Main main = (Main) GameScreen.midlet;
        GameScreen game = Main.game;
        main.pauseApp();
        main.startApp();
        assertSame(game, Main.game);
        main.destroyApp(true);
        assertEquals(null, Main.game);
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // The emulator relaunch creates a new MIDlet and game, which start at state 0.
        assertNotSame(main, GameScreen.midlet);
        assertNotSame(game, Main.game);
        assertEquals(0, GameScreen.state);
    }
}

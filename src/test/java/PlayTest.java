import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Play on the player's own field: tabs, plots, planting, growth, shop, warehouse, cards, tips. */
public class PlayTest {

    static Stage me;

    @BeforeClass
    public static void boot() throws Exception {
        Harness.boot();
        Harness.frames(80);
    }

    @Before
    public void newGame() {
        Harness.startPlay();
        assertEquals(7, GameScreen.state);
        me = GameScreen.currentPlayer;
    }

    @Test
    public void tabPanelWrapsLiftsTheChosenTabAndOpensIt() {
        assertEquals(2, GameScreen.selectedIndex);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.RIGHT);
        assertEquals(0, GameScreen.selectedIndex);
        Harness.press(Harness.LEFT);
        assertEquals(5, GameScreen.selectedIndex);
        Harness.frames(10);
        assertTrue(GameScreen.tabCooldowns[5][0] > 0);
        assertEquals(0, GameScreen.tabCooldowns[2][0]);
        int[][] opens = {{0, 2, 0, 0}, {1, 1, -1, -1}, {2, 3, -1, -1}, {3, 2, 2, 2}, {4, 2, 1, 1}, {5, 7, -1, -1}};
        for (int i = 0; i < opens.length; i++) {
            while (GameScreen.selectedIndex != opens[i][0]) {
                Harness.press(Harness.RIGHT);
            }
            Harness.press(Harness.SELECT);
            assertEquals(opens[i][1], GameScreen.currentScreen);
            if (opens[i][2] >= 0) {
                assertEquals(opens[i][2], GameScreen.menuIndex);
                assertEquals(opens[i][3], GameScreen.currentSubState);
            }
            for (int k = 0; k < 3 && GameScreen.currentScreen != 0; k++) {
                Harness.press(Harness.RIGHT_SOFT);
            }
            assertEquals(0, GameScreen.currentScreen);
        }
    }

    static void openTab(int tab) {
        while (GameScreen.selectedIndex != tab) {
            Harness.press(Harness.RIGHT);
        }
        Harness.press(Harness.SELECT);
    }

    static void moveTo(int row, int column) {
        while (GameScreen.row != row) {
            Harness.press(Harness.DOWN);
        }
        while (GameScreen.column != column) {
            Harness.press(Harness.RIGHT);
        }
    }

    static void setMoney(Stage p, int money) {
        p.balance = money;
        p.goalAmount = money;
    }

    @Test
    public void plotCursorWrapsAdvancesRowByRowAndBuysOnlyWithMoneyAndLevel() {
        openTab(1);
        assertEquals(1, GameScreen.currentScreen);
        Harness.press(Harness.UP);
        assertEquals(2, GameScreen.row);
        Harness.press(Harness.DOWN);
        assertEquals(0, GameScreen.row);
        Harness.press(Harness.LEFT);
        assertEquals(5, GameScreen.column);
        Harness.press(Harness.SELECT);
        assertEquals(1, GameScreen.row);
        assertEquals(0, GameScreen.column);
        assertEquals(7, GameScreen.tipIndex);

        setMoney(me, 100000);
        Harness.press(Harness.SELECT);
        assertFalse(me.cells[1][0].selected);
        assertEquals(3, GameScreen.tipIndex);
        assertEquals(1, GameScreen.column);

        me.level = 2;
        Harness.press(Harness.LEFT);
        Harness.press(Harness.SELECT);
        assertTrue(me.cells[1][0].selected);
        assertTrue(me.cells[1][1].highlighted);
        assertEquals(100000 - 6000, me.balance);
        assertEquals(1, me.cellCursor);

        setMoney(me, 0);
        moveTo(2, 5);
        Harness.press(Harness.SELECT);
        assertEquals(2, GameScreen.row);
        assertEquals(5, GameScreen.column);
        assertFalse(me.cells[2][5].selected);
    }

    @Test
    public void seedFromTheBagIsPlantedOnTheCursorPlot() {
        openTab(0);
        assertEquals(2, GameScreen.currentScreen);
        assertEquals(0, GameScreen.currentSubState);
        Harness.press(Harness.SELECT);
        assertEquals(5, GameScreen.currentScreen);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.SELECT);
        assertTrue(me.cells[0][1].disabled);
        assertEquals(0, me.cells[0][1].view.plantType);
        assertEquals(3, me.itemCounts[0]);
        assertEquals(2, GameScreen.column);
    }

    @Test
    public void cropsGrowGetPestsAreSprayedAndHarvestedIntoTheWarehouse() {
        openTab(0);
        Harness.press(Harness.SELECT);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.SELECT);
        Harness.press(Harness.RIGHT_SOFT);
        Plant plot = me.cells[0][1].view;
        plot.nextEventTicks = 100;
        int crop = plot.quantity;
        Harness.frames(100);
        assertTrue(plot.hasPest);
        Harness.frames(600);
        assertEquals(crop - 2, plot.quantity);
        assertEquals(2, plot.health);

        openTab(1);
        moveTo(0, 1);
        Harness.press(Harness.SELECT);
        assertFalse(plot.hasPest);
        assertEquals(crop - 1, plot.quantity);
        Harness.press(Harness.RIGHT_SOFT);

        for (int i = 0; i < 3000 && !plot.ready; i++) {
            Harness.frame();
        }
        assertTrue(plot.ready);
        assertEquals(2, plot.stage);
        int progress = me.progress;
        openTab(2);
        moveTo(0, 1);
        Harness.press(Harness.SELECT);
        assertFalse(plot.ready);
        assertFalse(me.cells[0][1].disabled);
        assertTrue(me.damageByType[0] >= crop - 1);
        assertEquals(progress + GameData.plantTable[0][6], me.progress);
    }

    @Test
    public void progressRaisesTheLevelAndTheNextThreshold() {
        me.advanceProgress(400);
        Harness.frames(401);
        assertEquals(2, me.level);
        assertEquals(0, me.progress);
        assertEquals(800, me.nextThreshold);
    }

    @Test
    public void warehouseHoldsAtMostAThousand() {
        me.idleTicks = 1000 - me.cells[0][0].view.quantity + 1;
        openTab(2);
        Harness.press(Harness.SELECT);
        assertTrue(me.cells[0][0].view.ready);
        assertEquals(8, GameScreen.tipIndex);
        me.idleTicks = 0;
        Harness.press(Harness.LEFT);
        Harness.press(Harness.SELECT);
        assertFalse(me.cells[0][0].view.ready);
    }
}

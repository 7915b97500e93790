/*
 * Plays on the player's own field through the harness, pressing keys and reading the static game
 * state after each step. Helpers open a tab from the field, move the plot cursor by wrap-around,
 * and set money in both the real and the shown balance. The tests cover the tab panel, buying
 * plots by money and level, planting, pest and growth timing, and harvesting. They also cover the
 * shop, selling from the warehouse, and cards, both used by key and applied directly with
 * applyAction. Each test starts from the state InPlay leaves after the tutorial.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Play on the player's own field: tabs, plots, planting, growth, shop, warehouse, cards, tips. */
public class PlayTest extends InPlay {

    @Test
    public void tabPanelWrapsLiftsTheChosenTabAndOpensIt() {
        // Play starts on tab 2. Four rights go to 3, 4 and 5 and wrap to 0, and one left wraps
        // back to 5.
        assertEquals(2, GameScreen.selectedIndex);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.RIGHT);
        assertEquals(0, GameScreen.selectedIndex);
        Harness.press(Harness.LEFT);
        assertEquals(5, GameScreen.selectedIndex);
        Harness.frames(10);
        // After some frames the chosen tab is lifted, with its first cooldown value above zero,
        // while the previous tab is back at zero.
        assertTrue(GameScreen.tabCooldowns[5][0] > 0);
        assertEquals(0, GameScreen.tabCooldowns[2][0]);
        // Each row gives a tab and the screen it opens, then the expected menu index and
        // sub-state, which are skipped when they are -1.
        int[][] opens = {{0, 2, 0, 0}, {1, 1, -1, -1}, {2, 3, -1, -1}, {3, 2, 2, 2}, {4, 2, 1, 1}, {5, 7, -1, -1}};
        for (int i = 0; i < opens.length; i++) {
            openTab(opens[i][0]);
            assertEquals(opens[i][1], GameScreen.currentScreen);
            if (opens[i][2] >= 0) {
                assertEquals(opens[i][2], GameScreen.menuIndex);
                assertEquals(opens[i][3], GameScreen.currentSubState);
            }
        }
    }

    static void openTab(int tab) {
        // Backs out to screen 0 first, at most five times, so the tab panel takes the keys. It
        // then steps right at most six times, because the panel's six tabs wrap.
        for (int i = 0; i < 5 && GameScreen.currentScreen != 0; i++) {
            Harness.press(Harness.RIGHT_SOFT);
        }
        for (int i = 0; i < 6 && GameScreen.selectedIndex != tab; i++) {
            Harness.press(Harness.RIGHT);
        }
        Harness.press(Harness.SELECT);
    }

    static void moveTo(int row, int column) {
        // Moves only down and right and relies on the cursor wrapping over three rows and six
        // columns, so any plot can be reached from any other.
        for (int i = 0; i < 3 && GameScreen.row != row; i++) {
            Harness.press(Harness.DOWN);
        }
        for (int i = 0; i < 6 && GameScreen.column != column; i++) {
            Harness.press(Harness.RIGHT);
        }
    }

    static void setMoney(Stage p, int money) {
        // Setting both keeps the shown figure, which otherwise lags behind, equal to the real
        // balance.
        p.balance = money;
        p.shownBalance = money;
    }

    @Test
    public void plotCursorWrapsAdvancesRowByRowAndBuysOnlyWithMoneyAndLevel() {
        openTab(1);
        assertEquals(1, GameScreen.currentScreen);
        // Up from row 0 wraps to row 2, and left from column 0 wraps to column 5.
        Harness.press(Harness.UP);
        assertEquals(2, GameScreen.row);
        Harness.press(Harness.DOWN);
        assertEquals(0, GameScreen.row);
        Harness.press(Harness.LEFT);
        assertEquals(5, GameScreen.column);
        // Selecting the last plot of a row moves the cursor to the start of the next row and shows
        // tip 7.
        Harness.press(Harness.SELECT);
        assertEquals(1, GameScreen.row);
        assertEquals(0, GameScreen.column);
        assertEquals(7, GameScreen.tipIndex);

        setMoney(me, 100000);
        // With money but at the starting level, the plot is not bought; tip 3 shows and the cursor
        // still moves on to column 1.
        Harness.press(Harness.SELECT);
        assertFalse(me.cells[1][0].owned);
        assertEquals(3, GameScreen.tipIndex);
        assertEquals(1, GameScreen.column);

        // At level 2 the same plot is bought for 6000, and the next plot in order is highlighted
        // as the next to buy.
        me.level = 2;
        Harness.press(Harness.LEFT);
        Harness.press(Harness.SELECT);
        assertTrue(me.cells[1][0].owned);
        assertTrue(me.cells[1][1].highlighted);
        assertEquals(100000 - 6000, me.balance);
        assertEquals(1, me.cellCursor);
        // The money shown still lags behind the purchase; the next plot is paid from what is left
        me.level = 3;
        // The real balance is set to one less than the next plot's cost, so that purchase is
        // refused and the cursor stays at 1.
        me.balance = GameData.plotCosts[1][1] - 1;
        Harness.press(Harness.SELECT);
        assertEquals(1, me.cellCursor);

        // With no money, selecting the far corner neither buys it nor moves the cursor.
        setMoney(me, 0);
        moveTo(2, 5);
        Harness.press(Harness.SELECT);
        assertEquals(2, GameScreen.row);
        assertEquals(5, GameScreen.column);
        assertFalse(me.cells[2][5].owned);
    }

    @Test
    public void seedFromTheBagIsPlantedOnTheCursorPlot() {
        // Tab 0 opens screen 2, whose select leads to the seed bag, screen 5; the seed goes on the
        // plot to the right of the first.
        openTab(0);
        assertEquals(2, GameScreen.currentScreen);
        assertEquals(0, GameScreen.currentSubState);
        Harness.press(Harness.SELECT);
        assertEquals(5, GameScreen.currentScreen);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.SELECT);
        assertTrue(me.cells[0][1].planted);
        assertEquals(0, me.cells[0][1].plant.plantType);
        // The tutorial left four seeds of kind 0, so one planting leaves three, and the cursor
        // moves on to the next column.
        assertEquals(3, me.seedCounts[0]);
        assertEquals(2, GameScreen.column);
    }

    @Test
    public void cropsGrowGetPestsAreSprayedAndHarvestedIntoTheWarehouse() {
        openTab(0);
        Harness.press(Harness.SELECT);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.SELECT);
        Harness.press(Harness.RIGHT_SOFT);
        Plant plot = me.cells[0][1].plant;
        // Shortening the wait forces the next event, a pest, within 100 frames.
        plot.nextEventTicks = 100;
        int crop = plot.quantity;
        Harness.frames(100);
        assertTrue(plot.hasPest);
        // Over the next 600 frames the pest costs two units of the crop and lowers health to 2.
        Harness.frames(600);
        assertEquals(crop - 2, plot.quantity);
        assertEquals(2, plot.health);

        openTab(1);
        moveTo(0, 1);
        // Spraying with tab 1 removes the pest and gives back one unit.
        Harness.press(Harness.SELECT);
        assertFalse(plot.hasPest);
        assertEquals(crop - 1, plot.quantity);
        Harness.press(Harness.RIGHT_SOFT);

        // Growth takes up to 3000 frames, and ready plants are in stage 2.
        for (int i = 0; i < 3000 && !plot.ready; i++) {
            Harness.frame();
        }
        assertTrue(plot.ready);
        assertEquals(2, plot.stage);
        int progress = me.progress;
        int stock = me.cropCounts[0];
        int harvest = plot.quantity;
        // A harvest rate of 2 doubles the units stored; a quantity of 5, for example, adds 10.
        // Progress rises by the plant's value in column 6 of the plant table.
        me.harvestRate = 2;
        openTab(2);
        moveTo(0, 1);
        Harness.press(Harness.SELECT);
        assertFalse(plot.ready);
        assertFalse(me.cells[0][1].planted);
        assertTrue(me.cropCounts[0] >= crop - 1);
        assertEquals(stock + 2 * harvest, me.cropCounts[0]);
        assertEquals(progress + GameData.plantTable[0][6], me.progress);
    }

    @Test
    public void progressRaisesTheLevelAndTheNextThreshold() {
        // Adds 400 progress, which the test lets settle over 401 frames. The level then rises to
        // 2, progress restarts at 0 and the next threshold becomes 800.
        me.advanceProgress(400);
        Harness.frames(401);
        assertEquals(2, me.level);
        assertEquals(0, me.progress);
        assertEquals(800, me.nextThreshold);
    }

    @Test
    public void warehouseHoldsAtMostAThousand() {
        // The stock is set one above what fits: adding the first plot's quantity would make 1001,
        // so the harvest is refused and tip 8 shows.
        me.storedCrops = 1000 - me.cells[0][0].plant.quantity + 1;
        openTab(2);
        Harness.press(Harness.SELECT);
        assertTrue(me.cells[0][0].plant.ready);
        assertEquals(8, GameScreen.tipIndex);
        me.storedCrops = 0;
        // With an empty warehouse, the cursor is stepped back to the first plot and the harvest
        // goes through.
        Harness.press(Harness.LEFT);
        Harness.press(Harness.SELECT);
        assertFalse(me.cells[0][0].plant.ready);
    }

    @Test
    public void shopSellsSeedsForMoneyAndCardsForCardPointsWithinTheLimits() {
        // Tab 5 opens the shop, screen 7, on panel 4; select opens panel 0, the item grid.
        openTab(5);
        assertEquals(7, GameScreen.currentScreen);
        assertEquals(4, GameScreen.currentPanel);
        Harness.press(Harness.SELECT);
        assertEquals(0, GameScreen.currentPanel);
        // Up from row 0 wraps to row 3.
        Harness.press(Harness.UP);
        assertEquals(3, Stage.shopRow);
        Harness.press(Harness.DOWN);
        Harness.press(Harness.RIGHT);
        assertEquals(1, Stage.shopColumn);
        // Select opens the amount panel, 5, and one up sets the amount to 1; buying that item
        // leaves the seeds of kind 0 unchanged.
        Harness.press(Harness.SELECT);
        assertEquals(5, GameScreen.currentPanel);
        Harness.press(Harness.UP);
        assertEquals(1, GameScreen.amount);
        Harness.press(Harness.SELECT);
        assertEquals(0, GameScreen.currentPanel);
        assertEquals(4, me.seedCounts[0]);

        Harness.press(Harness.LEFT);
        Harness.press(Harness.SELECT);
        setMoney(me, 1000);
        // With 1000 money, six ups stop at an amount of 4.
        for (int i = 0; i < 6; i++) {
            Harness.press(Harness.UP);
        }
        assertEquals(4, GameScreen.amount);
        Harness.press(Harness.DOWN);
        // Right and then select leave without buying and return to the grid.
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.SELECT);
        assertEquals(4, me.seedCounts[0]);
        assertEquals(0, GameScreen.currentPanel);
        // Reopening the panel and pressing up twice buys three seeds at the price in column 4 and
        // shows tip 10.
        Harness.press(Harness.SELECT);
        Harness.press(Harness.UP);
        Harness.press(Harness.UP);
        Harness.press(Harness.SELECT);
        assertEquals(7, me.seedCounts[0]);
        assertEquals(1000 - 3 * GameData.plantTable[0][4], me.balance);
        assertEquals(10, GameScreen.tipIndex);
        // The money shown still lags behind; a seed that what is left cannot pay for is not sold
        me.balance = GameData.plantTable[0][4] - 1;
        Harness.press(Harness.SELECT);
        Harness.press(Harness.SELECT);
        assertEquals(7, me.seedCounts[0]);

        setMoney(me, 10000000);
        Harness.press(Harness.SELECT);
        // Holding up repeats the step: after 10 frames the amount is 2, and after 200 more it
        // stops at 99.
        GameScreen.canvas.keyPressed(Harness.UP);
        Harness.frames(10);
        assertEquals(2, GameScreen.amount);
        Harness.frames(200);
        GameScreen.canvas.keyReleased(Harness.UP);
        assertEquals(99, GameScreen.amount);
        Harness.press(Harness.RIGHT_SOFT);
        assertEquals(0, GameScreen.currentPanel);
        // Buying one of the next item adds no seeds of kind 1, and back then leads to panel 4.
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.SELECT);
        Harness.press(Harness.UP);
        assertEquals(1, GameScreen.amount);
        Harness.press(Harness.SELECT);
        assertEquals(0, GameScreen.currentPanel);
        assertEquals(0, me.seedCounts[1]);
        Harness.press(Harness.RIGHT_SOFT);
        assertEquals(4, GameScreen.currentPanel);

        // The next shop entry opens the card panel, 3, and with no card points two selects buy
        // nothing.
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.SELECT);
        assertEquals(3, GameScreen.currentPanel);
        me.cardPoints = 0;
        Harness.press(Harness.SELECT);
        Harness.press(Harness.SELECT);
        assertEquals(3, GameScreen.currentPanel);
        assertEquals(0, me.cardCounts[0]);
        me.cardPoints = 100;
        Harness.press(Harness.SELECT);
        // With 100 points, eight ups stop at 100 divided by the card's price; buying that many
        // gives five cards and uses every point.
        for (int i = 0; i < 8; i++) {
            Harness.press(Harness.UP);
        }
        assertEquals(100 / GameData.cardPrices[0], GameScreen.amount);
        Harness.press(Harness.SELECT);
        assertEquals(5, me.cardCounts[0]);
        assertEquals(0, me.cardPoints);
        // Two backs return to the field, screen 0.
        Harness.press(Harness.RIGHT_SOFT);
        Harness.press(Harness.RIGHT_SOFT);
        assertEquals(0, GameScreen.currentScreen);
    }

    @Test
    public void warehouseSellsAtTodaysPriceWithinTheStockWhileTradingIsOpen() {
        // The first plot is harvested first, so the warehouse holds more than one unit of kind 15.
        openTab(2);
        Harness.press(Harness.SELECT);
        Harness.press(Harness.RIGHT_SOFT);
        int stock = me.cropCounts[15];
        assertTrue(stock > 1);
        openTab(4);
        assertEquals(1, GameScreen.currentSubState);
        // The sell panel, sub-state 4, starts at the whole stock, and up cannot pass it.
        Harness.press(Harness.SELECT);
        assertEquals(4, GameScreen.currentSubState);
        assertEquals(stock, GameScreen.amount);
        Harness.press(Harness.UP);
        assertEquals(stock, GameScreen.amount);
        Harness.press(Harness.DOWN);

        // With trading closed, the sale is refused and the panel returns to sub-state 1.
        Stage.canTrade = false;
        Harness.press(Harness.LEFT);
        Harness.press(Harness.SELECT);
        assertEquals(stock, me.cropCounts[15]);
        assertEquals(1, GameScreen.currentSubState);

        Stage.canTrade = true;
        // The price factors 3 and 2 apply left to right in integers: at a price of 1600 and a
        // stock of 4, selling 3 pays 1600 * 3 * 3 / 2 = 7200.
        me.priceMultiplier = 3;
        me.priceDivisor = 2;
        setMoney(me, 0);
        // The stored total is set to the stock, so the sale lowers it to the one unit kept.
        me.storedCrops = stock;
        Harness.press(Harness.SELECT);
        Harness.press(Harness.DOWN);
        int price = GameData.plantTable[15][7];
        Harness.press(Harness.SELECT);
        assertEquals(1, me.cropCounts[15]);
        assertEquals(price * (stock - 1) * 3 / 2, me.balance);
        assertEquals(1, me.storedCrops);
        assertEquals(11, GameScreen.tipIndex);
    }

    @Test
    public void cardShowsItsPictureThenHitsAnotherFieldButNotTheOwnOne() {
        // The tutorial left one card of kind 1.
        assertEquals(1, me.cardCounts[1]);
        openTab(3);
        assertEquals(2, GameScreen.currentSubState);
        // Used on the player's own field, the card pauses play for its picture and is then
        // refused, with tip 4 shown and the card kept.
        Harness.press(Harness.SELECT);
        assertTrue(GameScreen.paused);
        Harness.frames(45);
        assertFalse(GameScreen.paused);
        assertFalse(GameScreen.cardEffectPlaying);
        assertEquals(4, GameScreen.tipIndex);
        assertEquals(1, me.cardCounts[1]);

        // Back opens screen 8, where select visits another player's field.
        Harness.press(Harness.RIGHT_SOFT);
        assertEquals(8, GameScreen.currentScreen);
        Harness.press(Harness.SELECT);
        Stage friend = GameScreen.activePlayer;
        assertNotSame(me, friend);
        openTab(3);
        Harness.press(Harness.SELECT);
        // The effect begins after the picture, steps forward with an image shown, and ends within
        // 56 frames, leaving every plot on that field cleared.
        Harness.frames(42);
        assertTrue(GameScreen.cardEffectPlaying);
        Harness.frames(4);
        assertTrue(GameScreen.effectStep > 2);
        assertTrue(GameScreen.shownEffectImage != null);
        Harness.frames(10);
        assertFalse(GameScreen.cardEffectPlaying);
        assertEquals(0, me.cardCounts[1]);
        for (int i = 0; i < friend.cells.length; i++) {
            for (int j = 0; j < friend.cells[i].length; j++) {
                assertFalse(friend.cells[i][j].planted);
            }
        }
    }

    @Test
    public void eachCardDoesItsOwnEffectOnTheRightTarget() {
        // Cards are applied directly as card, user and target, where the target is whichever of
        // the first two players is not the human.
        Stage other = GameScreen.players[0] == me ? GameScreen.players[1] : GameScreen.players[0];
        for (int i = 0; i < 6; i++) {
            me.cardCounts[i] = 1;
        }
        setMoney(me, 0);
        // Card 0's outcome is random: the money becomes 100000 or stays under 1000.
        GameScreen.applyAction(0, me, me);
        assertTrue(me.balance == 100000 || me.balance < 1000);
        assertEquals(0, me.cardCounts[0]);

        int[] needOther = {1, 3, 5};
        for (int i = 0; i < needOther.length; i++) {
            // The tip is reset to 0 before each call, so tip 4 can only come from that call
            // refusing card 1, 3 or 5 on oneself.
            GameScreen.loadTipBox(0);
            GameScreen.applyAction(needOther[i], me, me);
            assertEquals(4, GameScreen.tipIndex);
            assertEquals(1, me.cardCounts[needOther[i]]);
        }
        GameScreen.loadTipBox(0);
        me.priceMultiplier = 1;
        // Card 2 is refused on another player; on oneself it sets the multiplier to 2 and the
        // divisor back to 1.
        GameScreen.applyAction(2, me, other);
        assertEquals(4, GameScreen.tipIndex);
        assertEquals(1, me.priceMultiplier);

        me.priceDivisor = 2;
        GameScreen.applyAction(2, me, me);
        assertEquals(2, me.priceMultiplier);
        assertEquals(1, me.priceDivisor);
        other.priceMultiplier = 2;
        // Card 3 on another player sets that player's divisor to 2 and its multiplier back to 1,
        // leaving the user's divisor at 1.
        GameScreen.applyAction(3, me, other);
        assertEquals(2, other.priceDivisor);
        assertEquals(1, other.priceMultiplier);
        assertEquals(1, me.priceDivisor);

        // Card 5 takes a ready plant on the other field whole into the user's warehouse and clears
        // its plot.
        other.cells[0][0].plant.plant(0);
        other.cells[0][0].plant.ready = true;
        int stolen = other.cells[0][0].plant.quantity;
        int before = me.cropCounts[0];
        GameScreen.applyAction(5, me, other);
        assertEquals(before + stolen, me.cropCounts[0]);
        assertFalse(other.cells[0][0].planted);

        int sum = 0;
        for (int i = 0; i < 4; i++) {
            sum += GameScreen.players[i].balance;
        }
        // Card 4 shares out all money evenly with integer division; a total of 600003, for
        // example, gives each of the four players 150000.
        GameScreen.applyAction(4, me, me);
        for (int i = 0; i < 4; i++) {
            assertEquals(sum / 4, GameScreen.players[i].balance);
            // Each card from 2 to 5 is used up by now.
            assertEquals(0, me.cardCounts[i + 2]);
        }
    }

    @Test
    public void tipSlidesUpAndHidesAndAPopupTakesOnlyTheKeyThatDismissesIt() {
        // Tip 3 stays visible for 35 frames and hides on the 36th.
        GameScreen.loadTipBox(3);
        Harness.frames(35);
        assertTrue(GameScreen.tipVisible);
        Harness.frame();
        assertFalse(GameScreen.tipVisible);

        // No day passes in the frames below, so no holiday or weather popup replaces this one.
        GameClock.time = 1;
        // The first key only dismisses the popup and leaves the tab alone; the second key moves
        // the tab.
        GameScreen.showPopup(3, 0, true);
        int tab = GameScreen.selectedIndex;
        Harness.key(Harness.RIGHT);
        assertFalse(GameScreen.pendingTick);
        assertEquals(tab, GameScreen.selectedIndex);
        Harness.key(Harness.RIGHT);
        assertEquals(tab + 1, GameScreen.selectedIndex);
    }
}

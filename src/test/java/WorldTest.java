/*
 * Plays the friend list, computer turns, the rolling balance display and touch input on the game
 * already in play through InPlay, whose me field is the human player. Computer turns are forced by
 * setting a player's turnCounter to one below its turnInterval, so the next single frame runs a
 * turn. Each case sets balances, plots and counters directly before stepping frames and checking
 * the results.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Friends, the three computer players and touch. */
public class WorldTest extends InPlay {

    /**
     * Returns players[0] unless that is me, else players[1], so the result is never me.
     */
    static Stage computer() {
        return GameScreen.players[0] == me ? GameScreen.players[1] : GameScreen.players[0];
    }

    /**
     * Plants kind 0 and marks it ready at once, skipping growth.
     */
    static void ripe(Stage owner, int row, int column) {
        owner.cells[row][column].plant.plant(0);
        owner.cells[row][column].plant.ready = true;
    }

    @Test
    public void friendListSlidesInRankedByMoneyAndVisitsAField() {
        // Giving a computer 50000 forces a reorder; the loop then checks the list is sorted by
        // balance from high to low.
        computer().balance = 50000;
        Harness.press(Harness.RIGHT_SOFT);
        assertEquals(8, GameScreen.currentScreen);
        assertTrue(GameScreen.friendVisible);
        Harness.frames(10);
        assertTrue(GameScreen.slideX < 240);
        for (int i = 1; i < 4; i++) {
            assertTrue(GameScreen.players[i - 1].balance >= GameScreen.players[i].balance);
        }
        // UP sets the cursor to 3 and DOWN moves it on to 0, so the cursor wraps around both ends.
        Harness.press(Harness.UP);
        assertEquals(3, GameScreen.playerCursor);
        Harness.press(Harness.DOWN);
        assertEquals(0, GameScreen.playerCursor);
        Stage friend = GameScreen.players[0];
        assertNotSame(me, friend);
        // Selecting a friend makes them the active player and closes the list back to screen 0.
        Harness.press(Harness.SELECT);
        assertSame(friend, GameScreen.activePlayer);
        assertEquals(0, GameScreen.currentScreen);
        assertFalse(GameScreen.friendVisible);

        // The friend's field gets a ripe plot, a pest plot and a growing plot to act on.
        ripe(friend, 0, 0);
        friend.cells[0][1].plant.plant(0);
        friend.cells[0][1].plant.hasPest = true;
        friend.cells[0][2].plant.plant(0);
        int crop = me.cropCounts[0];
        // Harvesting on tab 2 moves crops into my counts and marks the friend's plot actionDone.
        PlayTest.openTab(2);
        Harness.press(Harness.SELECT);
        assertTrue(me.cropCounts[0] > crop);
        assertTrue(friend.cells[0][0].plant.actionDone);
        PlayTest.openTab(1);
        PlayTest.moveTo(0, 1);
        Harness.press(Harness.SELECT);
        assertFalse(friend.cells[0][1].plant.hasPest);
        // A second SELECT on the cleared plot sets tipIndex to 1.
        Harness.press(Harness.SELECT);
        assertEquals(1, GameScreen.tipIndex);

        // Two RIGHT_SOFT presses bring back the list (screen 8), and a third closes it.
        Harness.press(Harness.RIGHT_SOFT);
        Harness.press(Harness.RIGHT_SOFT);
        assertEquals(8, GameScreen.currentScreen);
        Harness.press(Harness.RIGHT_SOFT);
        assertEquals(0, GameScreen.currentScreen);
    }

    @Test
    public void computerPlayerHarvestsSellsReplantsBuysAndRaidsThePlayersField() {
        Stage ai = computer();
        ripe(ai, 0, 0);
        ripe(me, 0, 1);
        me.cells[0][2].plant.plant(0);
        me.cells[0][2].plant.hasPest = true;
        ai.cropCounts[0] = 0;
        ai.priceDivisor = 1;
        ai.priceMultiplier = 1;
        ai.balance = 5000;
        ai.shownBalance = 5000;
        int mine = me.cells[0][1].plant.quantity;
        // One below the interval means the next frame runs this computer's turn.
        ai.turnCounter = ai.turnInterval - 1;
        Harness.frame();
        assertTrue(ai.cells[0][0].planted);
        assertFalse(ai.cells[0][0].plant.ready);
        // Harvest, sale and replant leave the balance above 5000 minus six times plantTable[0][4].
        assertTrue(ai.balance > 5000 - 6 * GameData.plantTable[0][4]);
        assertTrue(me.cells[0][1].plant.actionDone);
        assertTrue(me.cells[0][1].plant.quantity < mine);
        assertFalse(me.cells[0][2].plant.hasPest);

        // Holding card 1 makes the next turn use it up and remove my planted crop at [0][1].
        ai.cardCounts[1] = 1;
        ai.turnCounter = ai.turnInterval - 1;
        Harness.frame();
        assertEquals(0, ai.cardCounts[1]);
        assertFalse(me.cells[0][1].planted);

        ai.level = 2;
        ai.balance = 10000;
        ai.shownBalance = 10000;
        // The plot purchase happens on a plain frame: at level 2 with 10000 it buys [1][0] for
        // exactly plotCosts[0][1], while at level 3 one coin short of plotCosts[1][1] buys
        // nothing.
        Harness.frame();
        assertTrue(ai.cells[1][0].owned);
        assertEquals(10000 - GameData.plotCosts[0][1], ai.balance);
        ai.level = 3;
        ai.balance = GameData.plotCosts[1][1] - 1;
        Harness.frame();
        assertFalse(ai.cells[1][1].owned);
    }

    @Test
    public void computerPlayerIsRefilledWhenNearlyBrokeAndPaidWhenIdle() {
        Stage ai = computer();
        // A balance of 100 is refilled to at least 10000 * level and below 20000 * level; level 2
        // gives 20000 to 39999.
        ai.balance = 100;
        // the money shown still lags behind
        ai.shownBalance = 5000;
        ai.turnCounter = ai.turnInterval - 1;
        Harness.frame();
        assertTrue(ai.balance >= 10000 * ai.level && ai.balance < 20000 * ai.level);

        // Stored crops of 501 lead to a payout: stored crops and crop 3 drop to zero and the
        // balance rises by at least 10000 minus six times plantTable[levelIndex - 1][4].
        ai.storedCrops = 501;
        ai.cropCounts[3] = 7;
        int before = ai.balance;
        ai.turnCounter = ai.turnInterval - 1;
        Harness.frame();
        assertEquals(0, ai.storedCrops);
        assertEquals(0, ai.cropCounts[3]);
        assertTrue(ai.balance >= before + 10000 - 6 * GameData.plantTable[ai.levelIndex - 1][4]);
    }

    @Test
    public void shownMoneyRollsTowardTheRealSum() {
        // shownBalance moves toward balance a step per frame: strictly between after one frame,
        // equal within 200, and it rolls down to 7 as well.
        me.balance = 123456;
        me.shownBalance = 0;
        Harness.frame();
        assertTrue(me.shownBalance > 0 && me.shownBalance < 123456);
        Harness.frames(200);
        assertEquals(123456, me.shownBalance);
        me.balance = 7;
        Harness.frames(200);
        assertEquals(7, me.shownBalance);
    }

    @Test
    public void touchActsAsTheSoftKeyOfItsHalfUntilReleased() {
        // A press at x = 120 leaves screen 0 and autoDone false.
        GameScreen.canvas.pointerPressed(120, 100);
        Harness.frame();
        GameScreen.canvas.pointerReleased(120, 100);
        assertEquals(0, GameScreen.currentScreen);
        assertFalse(GameScreen.autoDone);

        // At x = 200 autoRun holds while the finger is down, and the release opens screen 8 just
        // as RIGHT_SOFT does.
        GameScreen.canvas.pointerPressed(200, 100);
        assertTrue(GameScreen.autoRun);
        Harness.frame();
        GameScreen.canvas.pointerReleased(200, 100);
        assertFalse(GameScreen.autoRun);
        assertEquals(8, GameScreen.currentScreen);
        Harness.press(Harness.RIGHT_SOFT);

        // At x = 10 the release sets autoDone as the left soft key does, without turning
        // cheatEnabled on.
        GameScreen.canvas.pointerPressed(10, 100);
        Harness.frame();
        GameScreen.canvas.pointerReleased(10, 100);
        assertFalse(GameScreen.cheatEnabled);
        assertTrue(GameScreen.autoDone);
    }
}

/*
 * Drives the in-game calendar through the harness and checks what each day change does. The date
 * rolls over by month length and leap year, plant prices and their trend arrows move, the weather
 * effect follows the season, holidays hand out gifts and timed card effects expire. Most tests
 * jump to the last tick of a chosen date with nextDay, run one frame, then read the static game
 * state that results. Each test starts from the new game that InPlay sets up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The calendar with its weather, market, holidays and the timed card effects. */
public class CalendarTest extends InPlay {

    /** Runs the frames of one game day, the last 3600th tick at once. */
    static void nextDay(int month, int day, int year) {
        // Setting the date and putting the time one tick before the end of the day lets a single
        // frame finish that day, so each call advances exactly one date whatever came before.
        GameClock.month = month;
        GameClock.day = day;
        GameClock.year = year;
        GameClock.time = 3599;
        // The popup flag is cleared first, so any popup the tests read afterwards comes from this
        // day change.
        GameScreen.pendingTick = false;
        Harness.frame();
    }

    static void assertDate(int month, int day) {
        assertEquals(month, GameClock.month);
        assertEquals(day, GameClock.day);
    }

    @Test
    public void dayPassesEvery3600TicksAndMonthsHaveTheirLength() {
        GameClock.time = 0;
        GameClock.month = 3;
        GameClock.day = 10;
        // 3599 frames from tick 0 leave the date unchanged; the next frame reaches 3600 and turns
        // it.
        Harness.frames(3599);
        assertDate(3, 10);
        Harness.frame();
        assertDate(3, 11);
        nextDay(1, 31, 1);
        assertDate(2, 1);
        nextDay(4, 30, 1);
        assertDate(5, 1);
        nextDay(4, 29, 1);
        assertDate(4, 30);
        nextDay(2, 28, 1);
        assertDate(3, 1);
        // Year 4 gets a 29th of February while year 1 does not, and the last day of the year rolls
        // the year from 4 to 5.
        nextDay(2, 28, 4);
        assertDate(2, 29);
        nextDay(2, 29, 4);
        assertDate(3, 1);
        nextDay(12, 31, 4);
        assertDate(1, 1);
        assertEquals(5, GameClock.year);
    }

    @Test
    public void pricesMoveEachDayAndTheirArrowsFollow() {
        nextDay(3, 31, 1);
        assertDate(4, 1);
        for (int i = 0; i < GameData.plantTable.length; i++) {
            int base = GameData.plantTable[i][3];
            int price = GameData.plantTable[i][7];
            assertTrue(price >= 0 && price < 2 * base);
            int trend = 0;
            // The expected arrow comes from the distance to the base price in thirds, with integer
            // division done before doubling. For base 30 the thresholds are 10 and 20, so a price
            // of 55 gives 2, 45 gives 1, 15 gives -1 and 5 gives -2.
            if (price - base > base / 3 * 2) {
                trend = 2;
            } else if (price - base > base / 3) {
                trend = 1;
            } else if (base - price > base / 3 * 2) {
                trend = -2;
            } else if (base - price > base / 3) {
                trend = -1;
            }
            assertEquals(trend, GameData.plantTable[i][8]);
        }
    }

    @Test
    public void weatherFollowsTheMonthAndDrawsItsParticles() {
        for (int d = 0; d < 20; d++) {
            nextDay(7, 10, 1);
            // Twenty July days never bring snow, and the rain flag is on exactly when the effect
            // is 1.
            assertTrue(GameScreen.currentEffect != 2);
            assertEquals(GameScreen.currentEffect == 1, GameScreen.rainEnabled);
            assertFalse(GameScreen.snowing);
        }
        boolean snow = false;
        // Snow is drawn at random, so up to 60 January days are tried until it shows.
        for (int d = 0; d < 60 && !snow; d++) {
            nextDay(1, 10, 1);
            snow = GameScreen.currentEffect == 2;
        }
        assertTrue(snow);
        assertTrue(GameScreen.snowing);
        assertFalse(GameScreen.rainEnabled);
    }

    @Test
    public void rainMayCloseTradingForTheDayAndSnowMayRescaleAPrice() {
        // Closing trading on rain is random, so the rain effect is applied up to 500 times until
        // it happens; the closure must also leave a popup pending.
        for (int i = 0; i < 500 && Stage.canTrade; i++) {
            GameScreen.setEffect(1);
        }
        assertFalse(Stage.canTrade);
        assertTrue(GameScreen.pendingTick);
        nextDay(6, 1, 1);
        // After a new day, either trading is open again or a new popup is pending.
        assertTrue(Stage.canTrade || GameScreen.pendingTick);

        GameClock.changed = false;
        int[] before = new int[GameData.plantTable.length];
        // Prices are copied before each snow call, so when one call sets the changed flag, the
        // copy holds the prices from just before it.
        for (int i = 0; i < 500 && !GameClock.changed; i++) {
            for (int k = 0; k < before.length; k++) {
                before[k] = GameData.plantTable[k][7];
            }
            GameScreen.setEffect(2);
        }
        assertTrue(GameClock.changed);
        int row = GameClock.scaledRow;
        // The chosen row's price is rescaled in integer steps, for example 57 becomes 57 / 10 * 20
        // = 100, and the popup shows that same row.
        assertEquals(before[row] / 10 * 20, GameData.plantTable[row][7]);
        assertEquals(row, GameScreen.popupIndex);
    }

    @Test
    public void holidaysGiveTheirGifts() {
        int[] seeds = new int[4];
        for (int i = 0; i < 4; i++) {
            seeds[i] = GameScreen.players[i].seedCounts[11];
        }
        // Reaching February 14 raises plant row 5 to five times its base price and gives every
        // player three more seeds of kind 11.
        nextDay(2, 13, 1);
        assertTrue(GameScreen.pendingTick);
        assertEquals(GameData.plantTable[5][3] * 5, GameData.plantTable[5][7]);
        for (int i = 0; i < 4; i++) {
            assertEquals(seeds[i] + 3, GameScreen.players[i].seedCounts[11]);
        }
        int money = me.balance;
        // Reaching December 24 adds 50 to the player's money. May 1 doubles every player's harvest
        // rate, and the day after sets it back to 1.
        nextDay(12, 23, 1);
        assertEquals(money + 50, me.balance);
        nextDay(4, 30, 1);
        for (int i = 0; i < 4; i++) {
            assertEquals(2, GameScreen.players[i].harvestRate);
        }
        nextDay(5, 1, 1);
        assertEquals(1, me.harvestRate);
        int cards = 0;
        for (int i = 0; i < me.cardCounts.length; i++) {
            cards += me.cardCounts[i];
        }
        // August 15 adds one card of some kind, so the test compares the total over all kinds.
        nextDay(8, 14, 1);
        int after = 0;
        for (int i = 0; i < me.cardCounts.length; i++) {
            after += me.cardCounts[i];
        }
        assertEquals(cards + 1, after);
        int newYear = me.seedCounts[13];
        // Reaching January 1 gives more seeds of kind 13.
        nextDay(12, 31, 1);
        assertTrue(me.seedCounts[13] > newYear);
    }

    @Test
    public void timedCardEffectsEndAfterFifteenDays() {
        me.priceMultiplier = 2;
        // The other target is whichever of the first two players is not the human one.
        Stage other = GameScreen.players[0] == me ? GameScreen.players[1] : GameScreen.players[0];
        other.priceDivisor = 2;
        // Both effects still hold after fifteen day changes and end on the sixteenth.
        for (int d = 0; d < 15; d++) {
            nextDay(3, 10, 1);
        }
        assertEquals(2, me.priceMultiplier);
        assertEquals(2, other.priceDivisor);
        nextDay(3, 10, 1);
        assertEquals(1, me.priceMultiplier);
        assertEquals(1, other.priceDivisor);
    }
}

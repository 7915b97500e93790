/*
 * Walks the title menu into a new game and checks character choice, mode choice and the tutorial,
 * pressing keys through the harness and reading the game's static state after each step. Character
 * choice wraps over four characters and decides which player is human. Mode choice ignores keys
 * while its animation runs. The tutorial is advanced one select at a time up to the point where
 * normal play begins.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Character choice, mode choice and the tutorial that leads into play. */
public class NewGameTest {

    @BeforeClass
    public static void boot() throws Exception {
        Harness.boot();
        // Eighty frames carry the game past its first state, state 0.
        Harness.frames(80);
    }

    static void toCharacterChoice() {
        // Selecting the first title item opens character choice, state 9.
        GameScreen.loadScreen(2);
        Harness.press(Harness.SELECT);
        assertEquals(9, GameScreen.state);
    }

    @Test
    public void characterChoiceWrapsAndSetsTheStartingMoney() {
        toCharacterChoice();
        assertEquals(0, MenuScreen.characterIndex);
        // Left from the first character wraps to the fourth, and two rights from there wrap to the
        // second.
        Harness.press(Harness.LEFT);
        assertEquals(3, MenuScreen.characterIndex);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.RIGHT);
        assertEquals(1, MenuScreen.characterIndex);
        Harness.press(Harness.SELECT);
        assertEquals(12, GameScreen.state);
        // Only the chosen character is human; it starts with no money, while the three others
        // start with 200000.
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 1, GameScreen.players[i].isHuman);
            assertEquals(i == 1 ? 0 : 200000, GameScreen.players[i].balance);
        }
        // Backing out of mode choice returns to character choice and gives up the human role; a
        // second back returns to the title.
        Harness.press(Harness.RIGHT_SOFT);
        assertEquals(9, GameScreen.state);
        assertFalse(GameScreen.players[1].isHuman);
        Harness.press(Harness.RIGHT_SOFT);
        assertEquals(2, GameScreen.state);
    }

    @Test
    public void modeChoiceIgnoresKeysWhileItSlides() {
        toCharacterChoice();
        Harness.press(Harness.SELECT);
        assertEquals(12, GameScreen.state);
        int mode = GameScreen.menuScreen.optionIndex;
        Harness.press(Harness.RIGHT);
        assertEquals(1 - mode, GameScreen.menuScreen.optionIndex);
        // Right after a change the option slides, and up and select during those frames change
        // nothing.
        Harness.press(Harness.UP);
        Harness.press(Harness.SELECT);
        assertEquals(1 - mode, GameScreen.menuScreen.optionIndex);
        assertEquals(12, GameScreen.state);
        // Eight frames let the slide end, so the next key is taken again.
        Harness.frames(8);
        Harness.press(Harness.DOWN);
        assertEquals(mode, GameScreen.menuScreen.optionIndex);
        Harness.frames(8);
        Harness.press(Harness.RIGHT_SOFT);
        assertEquals(9, GameScreen.state);
    }

    /** Presses select until the tutorial reaches the given step. */
    static void stepTo(int step) {
        // The loop is bounded to 200 presses; the exact step check then fails if the tutorial
        // stops short of the step or skips past it.
        for (int i = 0; i < 200 && TutorialGuide.step < step; i++) {
            Harness.press(Harness.SELECT);
        }
        assertEquals(step, TutorialGuide.step);
    }

    @Test
    public void tutorialLeadsStepByStepIntoPlay() {
        toCharacterChoice();
        // Choosing the third character and then the first mode opens the tutorial, state 11.
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.RIGHT);
        Harness.press(Harness.SELECT);
        Harness.press(Harness.SELECT);
        assertEquals(11, GameScreen.state);
        Stage me = GameScreen.currentPlayer;
        assertTrue(me.isHuman);
        assertEquals("\u5b9d\u9a6c\u7537", me.playerName);
        assertTrue(TutorialGuide.helpVisible);

        Harness.press(Harness.RIGHT);
        assertEquals(1, TutorialGuide.step);
        assertTrue(GameScreen.tipVisible);
        assertEquals(9, GameScreen.tipIndex);

        // By step 8 the tutorial has planted kind 15 on the first plot without taking a seed, and
        // the plant has a pest.
        stepTo(8);
        Plant plot = me.cells[0][0].plant;
        assertEquals(15, plot.plantType);
        assertEquals(0, me.seedCounts[15]);
        assertTrue(plot.hasPest);
        stepTo(11);
        assertFalse(plot.hasPest);
        assertTrue(plot.ready);
        stepTo(14);
        assertFalse(plot.ready);
        // The harvest puts the crop in the warehouse, and by step 23 all of it has been sold at
        // 1600 each.
        int crop = me.cropCounts[15];
        assertTrue(crop > 0);
        stepTo(16);
        assertTrue(GameScreen.snowing);
        stepTo(23);
        assertEquals(1600 * crop, me.balance);
        assertEquals(0, me.cropCounts[15]);
        stepTo(24);
        assertEquals(8, GameScreen.currentScreen);
        stepTo(25);
        Stage friend = GameScreen.activePlayer;
        assertNotSame(me, friend);
        // Step 28 selects item 1. Step 29 uses a card, which pauses play for fewer than 60 frames.
        stepTo(28);
        assertEquals(1, GameScreen.selectedItem);
        stepTo(29);
        assertTrue(GameScreen.paused);
        Harness.frames(60);
        assertFalse(GameScreen.paused);
        assertFalse(GameScreen.cardEffectPlaying);
        assertEquals(0, me.cardCounts[1]);
        assertFalse(friend.cells[0][0].planted);
        // At step 52 play begins on the player's own field with fixed starting stocks, money of
        // 1000 and a ready plot. Every player is at level 1, with its shown money caught up.
        stepTo(52);
        assertEquals(7, GameScreen.state);
        assertSame(me, GameScreen.activePlayer);
        assertEquals(4, me.seedCounts[0]);
        assertEquals(1, me.cardCounts[1]);
        assertEquals(1000, me.balance);
        assertTrue(me.cells[0][0].plant.ready);
        assertEquals(15, me.cells[0][0].plant.plantType);
        for (int i = 0; i < 4; i++) {
            assertEquals(1, GameScreen.players[i].level);
            assertEquals(GameScreen.players[i].shownBalance, GameScreen.players[i].balance);
        }
    }
}

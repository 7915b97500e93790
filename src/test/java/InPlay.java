import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;

/** Each test starts on the player's own field of a new game, after the whole tutorial. */
public abstract class InPlay {

    static Stage me;

    @BeforeClass
    public static void boot() throws Exception {
        Harness.boot();
        // State 0 lasts 79 frames, so 80 frames always leave it.
        Harness.frames(80);
    }

    @Before
    public void newGame() {
        Harness.startPlay();
        assertEquals(7, GameScreen.state);
        me = GameScreen.currentPlayer;
    }
}

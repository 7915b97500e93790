import org.microemu.app.Headless;

/**
 * Starts Main in MicroEmulator's headless device, with the MIDlet's classes on the test class
 * path, and then drives the game one frame at a time: the game's own thread is told to stop
 * before it starts, so that the tests call the loop's methods in the order run() does.
 */
final class Harness {
    static GameScreen game;

    static void boot() throws Exception {
        // The device is started once per JVM; later test classes reuse it.
        if (game != null) {
            return;
        }
        // Set before the MIDlet starts, so its own loop never runs alongside the tests.
        GameScreen.stopped = true;
        Headless.main(new String[] {"--appclassloader", "system", "Main"});
        // Waits at most 200 * 20 ms = 4 s for the MIDlet to create the game.
        for (int i = 0; i < 200 && Main.game == null; i++) {
            Thread.sleep(20);
        }
        game = Main.game;
    }

    static void frame() {
        // Like run(), the frame skips updateFrame while a card effect plays or the game is paused
        // or saving. It skips updateGame only while saving, and always renders.
        GameScreen.frameTick++;
        if (!GameScreen.cardEffectPlaying && !GameScreen.paused && !GameScreen.saving) {
            game.updateFrame();
        }
        if (!GameScreen.saving) {
            game.updateGame();
        }
        game.render();
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    /**
     * Holds the key down for one frame, then releases it for one frame. An event popup that the
     * game shows at random in play is first dismissed, as a player would.
     */
    static void press(int keyCode) {
        // State 7 is play; a pending popup there would otherwise take the key.
        if (GameScreen.state == 7 && GameScreen.pendingTick) {
            key(SELECT);
        }
        key(keyCode);
    }

    static void key(int keyCode) {
        GameScreen.canvas.keyPressed(keyCode);
        frame();
        GameScreen.canvas.keyReleased(keyCode);
        frame();
    }

    /** A new game from the title menu: the first character, the first mode, every tutorial step. */
    static void startPlay() {
        GameScreen.loadScreen(2);
        press(SELECT);
        press(SELECT);
        press(SELECT);
        // Twenty frames between presses let each tutorial step finish its animation; 300 presses
        // at most.
        for (int i = 0; i < 300 && GameScreen.state != 7; i++) {
            press(SELECT);
            frames(20);
        }
    }

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
}

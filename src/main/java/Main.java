/*
 * Starts the game once: the first startApp creates a GameScreen, shows its shared canvas and runs
 * it on a new thread, later calls skip this because game is already set, and destroyApp clears it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {

    static GameScreen game;

    protected void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
        game = null;
    }

    protected void pauseApp() {
        notifyPaused();
    }

    protected void startApp() {
        if (game == null) {
            game = new GameScreen(this);
            Display.getDisplay(this).setCurrent(GameScreen.canvas);
            Thread t = new Thread(game);
            t.start();
        }
    }
}

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// Main game canvas — front buffer, key input handling, drawing primitives
public class GameCanvas extends FullCanvas {
    /**
     * The canvas draws into this fixed 240x320 buffer, and paint() copies it to the screen in one
     * blit.
     */
    public Image buffer = GameClock.newImage(240, 320);  // Front buffer image
    public Graphics bufferGraphics = buffer.getGraphics();

    public static GameCanvas instance;
    public static int width = 240;
    public static int height = 320;
    public static Font font;

    public static int keys = 0;           // Currently held keys
    public static int pressedNow = 0;     // Keys that just went down since last update
    private static int prevKeys = 0;      // Keys from last update call
    private static int consumedKeys = 0;  // Keys to clear from the held state
    public static boolean stateFlag = false;

    // Map physical key codes to virtual key bitmask bits
    private static int keyToMask(int keyCode) {
        // Soft keys, the select key and the arrows are mapped to the same bits as keypad 5, 6, 4,
        // 8 and 2, so both work the same.
        switch (keyCode) {
            case -7:    return 8192;
            case -6:    return 4096;
            case -5:
            case 53:    return 256;
            case -4:
            case 54:    return 4;
            case -3:
            case 52:    return 64;
            case -2:
            case 56:    return 16;
            case -1:
            case 50:    return 1;
            case 35:    return 512;
            case 42:    return 2048;
            case 48:    return 1024;
            case 49:    return 128;
            case 51:    return 2;
            case 55:    return 32;
            case 57:    return 8;
            default:    return 0;
        }
    }

    // Pointer handlers — touches on the left or right half of the screen
    protected void pointerPressed(int x, int y) {
        // A touch at exactly x = 120 sets neither flag.
        if (x < 120) {
            GameScreen.cheatEnabled = true;
        } else if (x > 120) {
            GameScreen.autoRun = true;
        }
    }

    protected void pointerReleased(int x, int y) {
        GameScreen.cheatEnabled = false;
        GameScreen.autoRun = false;
    }

    // Update pressed/held edges — call this once per frame before processing
    public static void updateKeyEdges() {
        // A key counts as just pressed only when it is set now and was not set at the previous
        // call. This must run exactly once per frame, or a press is missed or seen twice.
        pressedNow = (~prevKeys) & keys;
        prevKeys = keys;
    }

    // Clear consumed keys from held state
    public static void clearConsumedKeys() {
        // consumedKeys is only ever cleared, never set, so this leaves keys as it is.
        keys = keys & ~consumedKeys;
        consumedKeys = 0;
    }

    // Constructor — sets up the buffer font and the shared instance
    public GameCanvas(MIDlet midlet) {
        font = Font.getFont(0, 0, 8);
        bufferGraphics.setFont(font);
        instance = this;
    }

    // Lifecycle callbacks (unused)
    protected void hideNotify() { }

    protected void showNotify() { }

    // Flush the front buffer to the physical screen via paint()
    public void flush() {
        repaint(0, 0, width, height);
        serviceRepaints();
    }

    // MIDP paint callback — blit front buffer image to the screen
    protected void paint(Graphics graphics) {
        graphics.drawImage(buffer, 0, 0, 0);
    }

    // Draw a region of an image with automatic bounds clipping
    // Clamps source rectangle to image bounds before calling drawRegion
    public void drawClipped(Graphics g, Image img, int sx, int sy, int w, int h, int transform,
            int dx, int dy, int anchor) {
        // Clamping happens only with no transform. A source region that still runs past the image
        // edge goes to drawRegion unchanged, which throws IllegalArgumentException.
        if (transform == 0) {
            if (sx + w > img.getWidth())  w = img.getWidth()  - sx;
            if (sy + h > img.getHeight()) h = img.getHeight() - sy;
        }
        g.drawRegion(img, sx, sy, w, h, transform, dx, dy, anchor);
    }

    // MIDP key pressed/released callbacks — track held vs just-pressed state
    protected void keyPressed(int keyCode) {
        // Only one key is tracked at a time: a new press replaces the whole mask, and any release
        // clears everything.
        keys = keyToMask(keyCode);
    }

    protected void keyReleased(int keyCode) {
        keys = 0;
        pressedNow = 0;
    }

    // Check if a virtual key is currently held down
    public static boolean isKeyHeld(int mask) {
        return (keys & mask) != 0;
    }

    // Check if a virtual key was just pressed this frame
    public static boolean isKeyPressed(int mask) {
        return (pressedNow & mask) != 0;
    }

    // Check if any mapped key was just pressed this frame
    public static boolean anyActionPressed() {
        // 16383 covers bits 0 to 13, which includes every mask keyToMask returns.
        return isKeyPressed(16383);
    }
}

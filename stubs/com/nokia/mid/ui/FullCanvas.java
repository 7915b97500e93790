// Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a plain MIDP
// Canvas that switches itself to full-screen mode. It is compiled with the game.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Accepts commands, unlike Nokia's FullCanvas, which throws.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}

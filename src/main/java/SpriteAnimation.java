/*
 * Plays a horizontal strip animation. The image is split into frameCount equal columns, and each
 * column is shown for frameDelay calls to draw, which the caller repeats every frame. loadImage or
 * setImage must run before draw, and draw returns true once the strip has run out.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteAnimation {
	public String imageName = null;
	public Image image = null;
	public int frame = 0;
	public int x = 0;
	public int y = 0;
	public int frameDelay = 0;
	public int frameCount = 0;

	public void loadImage(String name, int newX, int newY, int delay, int count) {
		x = newX;
		y = newY;
		frameDelay = delay;
		frameCount = count;
		imageName = name;
		if (image != null) {
			image = null;
		}
		// The old image is released and a collection requested before the new one is created, so
		// both need not be held at once. On IOException the stack trace is printed and image stays
		// null.
		System.gc();
		frame = 0;
		try {
			image = Image.createImage("/" + imageName + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps the current image and frameCount, only moving the sprite and restarting from the first
	 * frame.
	 */
	public void setLayout(int newX, int newY, int delay) {
		x = newX;
		y = newY;
		frameDelay = delay;
		frame = 0;
	}
	
	public void setImage(Image img, int newX, int newY, int delay, int count) {
		x = newX;
		y = newY;
		frameDelay = delay;
		frameCount = count;		
		if (image != null) {			
			image = null;
		}
		System.gc();
		frame = 0;
		image = img;
	}

	// 8192 is the flipped drawing mode for the mirrored half
	public boolean draw(GameCanvas gamecanvas, boolean mirrored,boolean stopLoop,boolean rewind) {
		// The column index is frame / frameDelay; for example, with 4 frames and a delay of 3,
		// frame values 0 to 11 show columns 0 to 3, and at 12 the end branch runs.
		gamecanvas.drawClipped(gamecanvas.bufferGraphics, image, image.getWidth() / frameCount * (frame / frameDelay), 0,
				image.getWidth() / frameCount, image.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
		// The mirrored copy is placed one frame width to the right of the normal one.
		if (mirrored) {
			gamecanvas.drawClipped(gamecanvas.bufferGraphics, image, image.getWidth() / frameCount * (frame / frameDelay), 0,
					image.getWidth() / frameCount, image.getHeight(), 8192, x
							+ image.getWidth() / frameCount, y, Graphics.TOP | Graphics.LEFT);
		}
		// At the end, rewind draws the last column and restarts at frame 0. Otherwise frame stops
		// advancing, so every later call returns true. stopLoop only decides whether the last
		// column, plus the first column mirrored when mirrored is set, is drawn again.
		if (frame > frameCount * frameDelay - 1) {
			if (rewind) {
				frame = 0;
				gamecanvas.drawClipped(gamecanvas.bufferGraphics, image, image.getWidth() / frameCount * (frameCount - 1),
						0, image.getWidth() / frameCount, image.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
				return true;
			}
			if (!stopLoop) {
				gamecanvas.drawClipped(gamecanvas.bufferGraphics, image, image.getWidth() / frameCount * (frameCount - 1),
						0, image.getWidth() / frameCount, image.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
				if (mirrored) {
					gamecanvas.drawClipped(gamecanvas.bufferGraphics, image, 0, 0, image.getWidth()
							/ frameCount, image.getHeight(), 8192, x
							+ image.getWidth() / frameCount, y, Graphics.TOP | Graphics.LEFT);
				}
				return true;
			}
			return true;
		}
		// False tells the caller the strip is still playing.
		frame++;
		return false;
	}
}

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

	public void loadImage(String s, int newX, int newY, int fd, int fc) {
		x = newX;
		y = newY;
		frameDelay = fd;
		frameCount = fc;
		imageName = s;
		if (image != null) {
			image = null;
		}
		System.gc();
		frame = 0;
		try {
			image = Image.createImage(new StringBuffer().append("/").append(imageName).append(".png").toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setLayout(int newX, int newY, int fd) {
		x = newX;
		y = newY;
		frameDelay = fd;
		frame = 0;
	}
	
	public void setImage(Image i, int newX, int newY, int fd, int fc) {
		x = newX;
		y = newY;
		frameDelay = fd;
		frameCount = fc;		
		if (image != null) {			
			image = null;
		}
		System.gc();
		frame = 0;
		image = i;
	}

	// 8192 is the flipped drawing mode for the mirrored half
	public boolean draw(GameCanvas gamecanvas, boolean isLooping,boolean stopLoop,boolean killAnim) {
		gamecanvas.drawClipped(gamecanvas.bufferGraphics, image, image.getWidth() / frameCount * (frame / frameDelay), 0,
				image.getWidth() / frameCount, image.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
		if (isLooping) {
			gamecanvas.drawClipped(gamecanvas.bufferGraphics, image, image.getWidth() / frameCount * (frame / frameDelay), 0,
					image.getWidth() / frameCount, image.getHeight(), 8192, x
							+ image.getWidth() / frameCount, y, Graphics.TOP | Graphics.LEFT);
		}
		if (frame > frameCount * frameDelay - 1) {
			if (killAnim) {
				frame = 0;
				gamecanvas.drawClipped(gamecanvas.bufferGraphics, image, image.getWidth() / frameCount * (frameCount - 1),
						0, image.getWidth() / frameCount, image.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
				return true;
			}
			if (!stopLoop) {
				gamecanvas.drawClipped(gamecanvas.bufferGraphics, image, image.getWidth() / frameCount * (frameCount - 1),
						0, image.getWidth() / frameCount, image.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
				if (isLooping) {
					gamecanvas.drawClipped(gamecanvas.bufferGraphics, image, 0, 0, image.getWidth()
							/ frameCount, image.getHeight(), 8192, x
							+ image.getWidth() / frameCount, y, Graphics.TOP | Graphics.LEFT);
				}
				return true;
			}
			return true;
		}
		frame++;
		return false;
	}
}

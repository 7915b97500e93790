/*
 * Animates one falling particle with two sets of methods that share the random helper. The snow
 * set (height constructor, move, respawn, drawSprite) drifts sideways and wraps back above the
 * screen. The rain set (reset, update, drawFrame) falls as a line, lands at a random ground line
 * and plays a shrinking splash ring. The static tick and flashing fields are shared by every drop,
 * so all instances flash the board together.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Drop {

	public static boolean flashing = false;	
	public int startX = 0;
	public int startY = 0;
	public int tailX = 0;
	public int tailY = 0;
	public int arcWidth = 20;
	public int arcHeight = 12;	
	public int moveX = 0;
	public int moveY = 0;
	public int groundY = 1000;
	public boolean landed = false;
	public static Random random = new Random();

	public static int tick = 0;
	
	public Drop() {
		// Argument order is (max, min), so startX falls between boardX+5 and boardX+screenWidth-6;
		// max must be positive or the modulo throws.
		startX = randomRange(GameScreen.screenWidth - 10,GameScreen.boardX + 5);
		startY = randomRange(GameScreen.screenHeight - 10,GameScreen.boardY + 5);
         tailX = startX + randomRange(2,-3);
         tailY = startY + randomRange(5,10);
         moveX = randomRange(3,-4);
         // randomRange(6,13) gives a fall speed of 13 to 18 pixels per update.
         moveY = randomRange(6,13);

	}
	
	public Drop(int height) {
		startX = randomRange(GameScreen.screenWidth - 10,GameScreen.boardX + 5);
		startY = randomRange(GameScreen.screenHeight - 10,GameScreen.boardY + 5);
         moveY = randomRange(4,2);
         moveX = randomRange(5,-2);
         tailX = 0;
         // In snow mode tailY holds the flake size plus moveY, and tailX becomes a move counter.
         tailY = height + moveY;

	}

	// Non-negative random value below max, shifted by min
	public static int randomRange(int max, int min) {
		return ((random.nextInt() >>> 1) % max) + min;
	}

	public void respawn() {
		startX = randomRange(GameScreen.screenWidth + 20,GameScreen.boardX + 10);
		// randomRange(1,-50) always yields -50, so respawned flakes restart just above the top
		// edge.
		startY = randomRange(1,-50);
		tailY -= moveY;
         moveY = randomRange(4,2);   
         // The old moveY is subtracted and the new one added, so the size part of tailY stays the
         // same.
         tailY += moveY;
		tailX = 0;
		moveX = randomRange(5,-2);
	}
	
	public void move() {
		tailX++;
		// Every 20 moves the sideways drift is re-rolled to -2..1, giving a wavering path.
		if(tailX % 20 == 0) {
			moveX = randomRange(4,-2);
		}
		startX += moveX;
		startY += moveY;
		if (startX < 0 || startY > GameScreen.screenHeight)
			respawn();
	}
	
	public void drawSprite(Graphics g) {
		g.setColor(255,255,255);
		// Flakes larger than 4 use the bitmap; smaller ones are drawn as a filled circle of
		// diameter tailY.
		if(tailY > 4) {
			g.drawImage(GameScreen.snowImage, startX, startY, Graphics.TOP | Graphics.LEFT);
		} else {
			g.fillArc(startX,startY, tailY, tailY, 360, 360);
		}
	}
	
	public void reset() {
		startX = randomRange(GameScreen.screenWidth + 20,GameScreen.boardX + 10);
		startY = randomRange(1,-50);
	         tailX = startX + randomRange(2,-3);
	         tailY = startY + randomRange(5,10);
	         moveX = randomRange(3,-4);
	         moveY = randomRange(5,13);
	         // The landing line lies 65 to 64+screenHeight pixels below the start.
	         groundY = startY + randomRange(GameScreen.screenHeight,65);
	         arcWidth = 20;
	         arcHeight = 12;
	         landed = false;
	}

	public void update() {
		// Every drop's update advances this shared counter, so with many drops the flash cycle
		// runs faster in proportion to their count.
		tick ++;
		if (tick > 20000)
			tick = 0;
		// short flashes at the start of every 3000-tick cycle
		if (tick % 3000 >= 0 && tick % 3000 <= 35 || tick % 3000 >= 85 && tick % 3000 <= 115) {
			flashing = true;
		} else {
			flashing = false;
		}		
		if (!landed) {
			startX += moveX;
			startY += moveY;
			tailX += moveX;
			tailY += moveY;
		} else {
			// From 20x12 the ring shrinks to 15x9, 10x6 and 5x3, and the fourth shrink reaches
			// height 0 and resets the drop.
			arcWidth -= 5;
			arcHeight -= 3;			
			if (arcHeight <= 0)
				reset();
		}
		if (startX < 0 || startY > GameScreen.screenHeight)
			reset();
		if (startY > groundY)
			landed = true;
	}
	
	public void drawFrame(Graphics g) {
		g.setColor(0, 220, 254);
		if (!landed) {
			g.drawLine(startX, startY, tailX, tailY);
		} else {
			// The splash ring is centered on the tail point where the drop landed.
			g.drawArc(tailX - arcWidth / 2, tailY - arcHeight / 2, arcWidth, arcHeight, 360, 360);
		}
		if (flashing) {
			g.setColor(0xffffff);
			// The flash paints a fixed 350x350 white square at the board origin over the drop.
			g.fillRect(GameScreen.boardX, GameScreen.boardY, 350, 350);
		}		
	}
}

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class GameScreen implements Runnable {
	public static boolean inGame = false;

	static Vector effectQueue = null;

	public static int coins = 0;

	public static int offsetX = 0;
	public static int offsetY = 0;
	public static int column = 0;
	public static int row = 0;
	public static int displayX = 0;
	public static int displayY = 0;

	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public static boolean gameOver = false;
	public static GameCanvas input = null;
	public static Graphics graphics = null;
	public static Random rand = null;
	public static TutorialGuide gameState = null;

	public static int frameTick = 0;

	public static int state = 7;

	public static int lastInput = -1;
	public static int currentScreen = 0;
	public static int cursorY2 = 0;

	public static int currentSubState = -1;

	public static int lastSlot = -1;
	public static int currentPanel = -1;
	public static int hoverSlot = -1;
	public static int currentEffect = -1;
	public static int pendingRow = -1;

	// 背景
	public static Image background = null;

	public static Image iconImage2 = null;

	public static Image smallSpriteSheet = null;

	public static Image tipText = null;

	public static Image tipBox = null;

	public static Image actionImage = null;

	public static Image overlayImage = null;
	public static Image overlayImageAlt = null;

	public static Image splashImage = null;
	public static Image noticeImage = null;
	public static Image saveBar = null;
	public static Image saveBackground = null;
	public static Image saveDone = null;

	public static int firstFilledIndex = 0;
	public static RecordStore rankingStore = null;

	public static Stage[] players = new Stage[4];

	public static Stage npcPlayer = null;
	public static Stage currentPlayer = null;

	public static boolean panelOpen = false;

	static int tipIndex;
	static int tipOffsetX = 0;
	static int tipOffsetY = 0;
	static int tipTimer = 0;
	static boolean tipVisible = false;

	public static boolean effectPlaying = false;
	public static int effectFrame = 0;
	public static boolean pendingTick = false;

	public static int popupIndex;
	public static boolean popupIsSprite = false;

	public static boolean paused = false;
	public static int splashTimer = 0;
	public static int effectStep;
	public static Image effectImage = null;

	int cellSize = 15;// 像素块大小

	int gridCols = 0;
	int gridRows = 0;
	int[][] rippleGrid;
	int rippleSpeed;
	int rippleAccel;
	boolean needsRippleInit;

	static boolean characterPicked = false;
	public static int saveProgress = 0;
	public static boolean drawEffects;

	// Draws the decimal digits of value from a strip image holding `layout` equally wide frames
	public static void drawNumber(long value, Graphics g, Image img, int layout, int originX, int originY, int spacing) {
		String str = "" + value;
		int[] digits = new int[str.length()];
		for (int i = 0; i < str.length(); i++) {
			digits[i] = str.charAt(i) - 48;
		}
		for (int i = 0; i < digits.length; i++) {
			if (digits[i] != -1) {
				input.drawClipped(g, img, digits[i] * img.getWidth() / layout, 0, img.getWidth() / layout, img.getHeight(), 0, originX + i * img.getWidth() / layout + spacing * i, originY, 20);
			}
		}
	}

	public static void loadTipBox(int tipIndex) {
		GameScreen.tipIndex = tipIndex;
		tipOffsetX = 0;
		tipOffsetY = 0;
		tipTimer = 0;
		try {
			tipBox = Image.createImage("/xiaoxikuang2.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			tipText = Image.createImage("/tishiyu2.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		tipVisible = true;
	}

	public static void drawTip() {
		if (tipVisible) {
			input.drawClipped(graphics, tipBox, 0, 0, tipBox.getWidth(), tipBox.getHeight(), 0, screenWidth / 2 - tipBox.getWidth() / 2 + tipOffsetX, screenHeight - 25 - tipOffsetY, 20);
			// tishiyu2.png is treated as 12 stacked rows; tipIndex picks the row, so it must be
			// 0..11.
			input.drawClipped(graphics, tipText, 0, 0 + tipText.getHeight() / 12 * tipIndex, tipText.getWidth(), tipText.getHeight() / 12, 0, screenWidth / 2 - tipText.getWidth() / 2 + tipOffsetX, screenHeight - 20 - tipOffsetY, 20);
		}
	}

	/**
	 * The tip slides up 5 pixels per call until it has travelled a third of the screen width, then
	 * stays 20 calls before being hidden and its images released.
	 */
	public static void updateTip() {
		if (tipOffsetY >= screenWidth / 3) {
			tipTimer++;
			if (tipTimer == 20) {
				tipVisible = false;
				tipBox = null;
				tipText = null;
			}
		} else {
			tipOffsetY += 5;
		}
	}

	public static void drawEffect(int tx, int ty) {
		input.drawClipped(graphics, actionImage, 0 + actionImage.getWidth() / 2 * (effectFrame % 2), 0, actionImage.getWidth() / 2, actionImage.getHeight(), 0, tx, ty, 20);
		// Frames advance every second tick; after frame 4 the animation stops and the display
		// position snaps to column and row.
		if (frameTick % 2 == 0 && effectPlaying) {
			effectFrame++;
			if (effectFrame > 4) {
				effectPlaying = false;
				effectFrame = 0;
				displayX = column;
				displayY = row;
			}
		}
	}

	public static void showPopup(int index, int popupIndex, boolean type) {
		GameScreen.popupIndex = popupIndex;
		popupIsSprite = type;
		try {
			overlayImageAlt = Image.createImage("/tishikuang.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (overlayImage != null) {
			overlayImage = null;
		}
		try {
			overlayImage = Image.createImage("/tufa" + index + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		pendingTick = true;
	}

	public static void drawPopup() {
		input.drawClipped(graphics, overlayImage, 0, 0, overlayImage.getWidth(), overlayImage.getHeight(), 0, screenWidth / 2 - overlayImage.getWidth() / 2, screenHeight / 2 - overlayImage.getHeight() / 2, 20);
		input.drawClipped(graphics, overlayImageAlt, 0, 0, overlayImageAlt.getWidth(), overlayImageAlt.getHeight(), 0, screenWidth / 2 - overlayImageAlt.getWidth() / 2, screenHeight / 2 - overlayImageAlt.getHeight() / 2, 20);
		if (popupIndex >= 0) {
			if (popupIsSprite) {
				// iconImage2 is treated as 16 equal frames; the other branch splits
				// smallSpriteSheet into GameData.levelCount frames but uses iconImage2's height.
				input.drawClipped(graphics, iconImage2, 0 + popupIndex * iconImage2.getWidth() / 16, 0, iconImage2.getWidth() / 16, iconImage2.getHeight(), 0, screenWidth / 2 - overlayImage.getWidth() / 2 + 70, screenHeight / 2 - overlayImage.getHeight() / 2 + 68, 20);
			} else {
				input.drawClipped(graphics, smallSpriteSheet, 0 + popupIndex * smallSpriteSheet.getWidth() / GameData.levelCount, 0, smallSpriteSheet.getWidth() / GameData.levelCount, iconImage2.getHeight(), 0, screenWidth / 2 - overlayImage.getWidth() / 2 + 70, screenHeight / 2 - overlayImage.getHeight() / 2 + 68, 20);
			}
		}
	}

	public static void loadSplash(int index, int mode) {
		if (splashImage != null) {
			splashImage = null;
		}
		try {
			splashImage = Image.createImage("/kapiantu" + index + ".png");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		paused = true;
	}

	/**
	 * The splash holds for 40 calls, then unpauses, sets gameOver and drops the image.
	 */
	public static void updateSplash() {
		if (splashTimer < 40) {
			splashTimer++;
		} else {
			paused = false;
			splashTimer = 0;
			gameOver = true;
			splashImage = null;
		}
	}

	public static void drawSplash() {
		input.drawClipped(graphics, splashImage, 0, 0, splashImage.getWidth(), splashImage.getHeight(), 0, screenWidth / 2 - splashImage.getWidth() / 2, screenHeight / 2 - splashImage.getHeight() / 2, 20);
	}

	public static void drawNotice() {
		input.drawClipped(graphics, noticeImage, 0, 0, noticeImage.getWidth(), noticeImage.getHeight(), 0, screenWidth / 2 - noticeImage.getWidth() / 2, screenHeight / 2 - noticeImage.getHeight() / 2 - 35, 20);
	}

	// Advances the effect animation by one frame; returns true while it is still playing
	public static boolean updateSwapAnimation() {
		// The animation runs only when the current player differs from the NPC and
		// firstFilledIndex is 1; otherwise the action is applied at once and false is returned.
		if (!currentPlayer.playerName.equals(npcPlayer.playerName) && firstFilledIndex == 1) {
			// Step 1 loads the first frame fresh; later steps show the image loaded on the
			// previous call, so the notice lags one step behind effectImage.
			if (effectStep == 1) {
				try {
					noticeImage = Image.createImage("/texiao1.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				noticeImage = effectImage;
			}
			effectStep++;
			// After step 9 the shake is cleared, the action is applied exactly once and images are
			// released; effectStep is reset to 1 for the next run.
			if (effectStep > 9) {
				gameOver = false;
				offsetX = 0;
				offsetY = 0;
				effectStep = 1;
				applyAction(firstFilledIndex, currentPlayer, npcPlayer);
				effectImage = null;
				noticeImage = null;
				if (state == 11) {
					try {
						gameState.helpImage = Image.createImage("/help8.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
					gameState.helpVisible = true;
				}
				return true;
			}
			if (effectStep < 9) {
				effectImage = null;
			}
			try {
				effectImage = Image.createImage("/texiao" + effectStep + ".png");
				if (effectStep > 3) {
					// screen shake
					offsetX = (rand.nextInt() >>> 1) % 5 - 2;
					offsetY = (rand.nextInt() >>> 1) % 5 - 2;
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return true;
		}
		gameOver = false;
		effectStep = 1;
		offsetX = 0;
		offsetY = 0;
		applyAction(firstFilledIndex, currentPlayer, npcPlayer);
		return false;
	}

	/**
	 * Two extra cells on each axis cover the -5 pixel offset used when drawing. Circle size starts
	 * at i + j, so the bottom-right cell is the largest and the last to shrink to zero.
	 */
	public void initRipple() {
		gridCols = screenWidth / cellSize + 2;
		gridRows = screenHeight / cellSize + 2;
		rippleGrid = new int[gridRows][gridCols];
		for (int i = 0; i < gridRows; i++) {
			for (int j = 0; j < gridCols; j++) {
				rippleGrid[i][j] = cellSize - 15 + i + j;
			}
		}
		rippleSpeed = 2;
	}

	public void drawRipple(Graphics g) {
		if (needsRippleInit) {
			initRipple();
			needsRippleInit = false;
		}
		g.setColor(0);
		rippleSpeed += rippleAccel;
		for (int i = 0; i < gridRows; i++) {
			for (int j = 0; j < gridCols; j++) {
				if (rippleGrid[i][j] > 0) {
					g.fillArc(cellSize * j - 5, cellSize * i - 5, rippleGrid[i][j], rippleGrid[i][j], 0, 360);
					rippleGrid[i][j] -= rippleSpeed;
				}
			}
		}
		// The bottom-right cell starts largest, so once it reaches zero every cell has; the grid
		// is then rebuilt on the next draw.
		if (rippleGrid[gridRows - 1][gridCols - 1] <= 0) {
			needsRippleInit = true;
			characterPicked = false;
		}
	}

	public static void initSaveScreen() {
		drawEffects = true;
		try {
			saveBar = Image.createImage("/saveBar.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			saveBackground = Image.createImage("/cunchubeijing.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			saveDone = Image.createImage("/cunchuwancheng.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		saveProgress = 0;
	}

	/**
	 * The bar grows 5 pixels per call; the finished image stays for about 80 more pixels' worth of
	 * calls (16 calls) before drawEffects is cleared.
	 */
	public static void drawSaveProgress() {
		saveProgress += 5;
		if (saveProgress < saveBar.getWidth()) {
			input.drawClipped(graphics, saveBackground, 0, 0, saveBackground.getWidth(), saveBackground.getHeight(), 0, screenWidth / 2 - saveBackground.getWidth() / 2, screenHeight / 2 - saveBackground.getHeight() / 2, 20);
			input.drawClipped(graphics, saveBar, 0, 0, 0 + saveProgress, saveBar.getHeight(), 0, screenWidth / 2 - saveBar.getWidth() / 2, screenHeight / 2 - saveBar.getHeight() / 2 + 6, 20);
		} else {
			input.drawClipped(graphics, saveDone, 0, 0, saveDone.getWidth(), saveDone.getHeight(), 0, screenWidth / 2 - saveDone.getWidth() / 2, screenHeight / 2 - saveDone.getHeight() / 2, 20);
		}
		if (saveProgress > saveBar.getWidth() + 80) {
			drawEffects = false;
		}
	}

	/**
	 * Replaces the whole store: the old one is deleted, then recreated holding a single record. A
	 * missing store on first save only prints a stack trace.
	 */
	public static void saveRanking() {
		try {
			RecordStore.deleteRecordStore("ranking105");
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		// Serializing before opening the store means a serialization failure still deletes the old
		// data but writes whatever bytes were produced.
		byte[] data = serialize();
		try {
			rankingStore = RecordStore.openRecordStore("ranking105", true);
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		try {
			// If openRecordStore failed, rankingStore still holds the previous reference, so this
			// may throw on a closed store rather than a checked exception.
			rankingStore.addRecord(data, 0, data.length);
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		try {
			rankingStore.closeRecordStore();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects rankingStore to be open already; this method never opens or closes it.
	 */
	public static void loadRanking() {
		RecordEnumeration re = null;
		try {
			re = rankingStore.enumerateRecords(null, null, false);
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		}
		byte[] data = null;
		try {
			// Walks the enumeration backwards once per record, keeping only the last record
			// fetched; with the single record saveRanking writes, that is the saved game. With no
			// records, data stays null and deserialize receives null.
			for (int i = 0; i < rankingStore.getNumRecords(); i++) {
				int id = re.previousRecordId();
				data = rankingStore.getRecord(id);
			}
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (InvalidRecordIDException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		deserialize(data);
		// Resets timers and indices of the session so the loaded game starts from a fresh tick
		// rather than the one that was running before loading.
		GameClock.time = 0L;
		Stage.plantCursor = 0;
		Stage.eventTimer = 0;
		Stage.waterTimer = 0;
		Stage.eventIndex = 0;
		for (int i = 0; i < players.length; i++) {
			players[i].progress = players[i].progressOffset;
			players[i].goal = players[i].goalAmount;
			// Recomputes level from baseProgress: it climbs while the next table threshold is
			// already reached, stopping at GameData.levelCount.
			while (GameData.plantTable[players[i].level][0] <= players[i].baseProgress && players[i].level != GameData.levelCount) {
				players[i].level++;
			}
			for (int j = 0; j < players[i].plantPlots.length; j++) {
				for (int k = 0; k < players[i].plantPlots[j].length; k++) {
					players[i].plantPlots[j][k].tileType = players[i].plantPlots[j][k].content.plantType;
					if (players[i].plantPlots[j][k].content.plantType != -1) {
						// Derived growth values are not saved; they are rebuilt from plantTable.
						// For example, a table value of 2 gives 2 * 6 * 60 * 10 = 7200.
						players[i].plantPlots[j][k].content.minGrowth = GameData.plantTable[players[i].plantPlots[j][k].content.plantType][5] * 6 * 60 * 10;
						players[i].plantPlots[j][k].content.backgroundIndex = GameData.plantTable[players[i].plantPlots[j][k].content.plantType][1] - 6;
						players[i].plantPlots[j][k].content.maxSize = GameData.plantTable[players[i].plantPlots[j][k].content.plantType][1] + 6;
					} else {
						players[i].plantPlots[j][k].content.minGrowth = 0;
						players[i].plantPlots[j][k].content.maxSize = 0;
						players[i].plantPlots[j][k].content.backgroundIndex = 0;
					}
					// Runs for empty plots too, where minGrowth is 0, so spriteTimer becomes 0.
					players[i].plantPlots[j][k].content.spriteTimer = players[i].plantPlots[j][k].content.minGrowth / 3;
					players[i].plantPlots[j][k].content.maxGrowth = 0;
					players[i].plantPlots[j][k].content.height = 0;
					players[i].plantPlots[j][k].content.growthStage = false;
					players[i].plantPlots[j][k].content.bugTimer = 0;
					players[i].plantPlots[j][k].content.width = 3;
					// The unsigned shift keeps the value non-negative before the modulo, so
					// waterCount lands in 600..2399.
					players[i].plantPlots[j][k].content.waterCount = (rand.nextInt() >>> 1) % 1800;
					players[i].plantPlots[j][k].content.waterCount += 600;
				}
			}
		}
		// If several players have isXiaochou set, the last one wins; if none do, currentPlayer
		// keeps its earlier value.
		for (int i = 0; i < players.length; i++) {
			if (players[i].isXiaochou == true) {
				currentPlayer = players[i];
			}
		}
		// After loading, the NPC and the current player are the same object, so
		// updateSwapAnimation takes its short path until one of them is changed.
		npcPlayer = currentPlayer;
		if (npcPlayer.playerName.equals("陈富贵")) {
			background = null;
			try {
				background = Image.createImage("/beijing.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (npcPlayer.playerName.equals("钱太太")) {
			background = null;
			try {
				background = Image.createImage("/beijing.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (npcPlayer.playerName.equals("宝马男")) {
			background = null;
			try {
				background = Image.createImage("/beijing.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (npcPlayer.playerName.equals("扣儿哥")) {
			background = null;
			try {
				background = Image.createImage("/beijing.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		gameState.step = 50;
		inGame = false;
		drawEffects = false;
		panelOpen = false;
		toggleTabImages();
		setState(7);
		setScreen(0);
	}

	/**
	 * Record layout: dayCount, waterBuff, then per player a UTF name, eleven scalar fields, the
	 * inventory, damageAdd and invincible arrays, then seven fields per plot in row-major order.
	 * Array lengths are not written, so loading depends on the arrays having the same sizes as
	 * when saved.
	 */
	public static byte[] serialize() {
		byte[] serializedData = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		try {
			dos.writeInt(GameClock.dayCount);
			dos.writeInt(GameClock.waterBuff);
			// saveProgress is bumped as each section is written, so it grows with the number of
			// players and plots rather than reaching any fixed value.
			saveProgress++;
			for (int i = 0; i < players.length; i++) {
				dos.writeUTF(players[i].playerName);
				dos.writeInt(players[i].baseProgress);
				dos.writeInt(players[i].progressOffset);
				dos.writeInt(players[i].goalAmount);
				dos.writeInt(players[i].rent);
				dos.writeInt(players[i].squelch);
				dos.writeBoolean(players[i].isXiaochou);
				dos.writeInt(players[i].cashCount);
				dos.writeInt(players[i].bugCount);
				dos.writeInt(players[i].currentBuff);
				dos.writeInt(players[i].buffTimer);
				for (int j = 0; j < players[i].inventory.length; j++) {
					dos.writeInt(players[i].inventory[j]);
				}
				saveProgress++;
				for (int j = 0; j < players[i].damageAdd.length; j++) {
					dos.writeInt(players[i].damageAdd[j]);
				}
				saveProgress++;
				for (int j = 0; j < players[i].invincible.length; j++) {
					dos.writeInt(players[i].invincible[j]);
				}
				saveProgress++;
				for (int j = 0; j < players[i].plantPlots.length; j++) {
					for (int k = 0; k < players[i].plantPlots[j].length; k++) {
						dos.writeBoolean(players[i].plantPlots[j][k].vip);
						dos.writeBoolean(players[i].plantPlots[j][k].unavailable);
						dos.writeInt(players[i].plantPlots[j][k].content.plantType);
						dos.writeBoolean(players[i].plantPlots[j][k].content.ripe);
						dos.writeBoolean(players[i].plantPlots[j][k].content.pestInfested);
						dos.writeInt(players[i].plantPlots[j][k].content.growTime);
						dos.writeInt(players[i].plantPlots[j][k].content.harvestCount);
						saveProgress++;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		serializedData = out.toByteArray();
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			dos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return serializedData;
	}

	/**
	 * Reads fields in exactly the order serialize writes them; any change to one must be mirrored
	 * in the other or every later field shifts. A truncated record throws IOException midway,
	 * leaving earlier players updated and later ones with their previous values.
	 */
	public static void deserialize(byte[] data) {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(in);
		try {
			GameClock.dayCount = dis.readInt();
			GameClock.waterBuff = dis.readInt();
			saveProgress++;
			for (int i = 0; i < players.length; i++) {
				players[i].playerName = dis.readUTF();
				players[i].baseProgress = dis.readInt();
				players[i].progressOffset = dis.readInt();
				players[i].goalAmount = dis.readInt();
				players[i].rent = dis.readInt();
				players[i].squelch = dis.readInt();
				players[i].isXiaochou = dis.readBoolean();
				players[i].cashCount = dis.readInt();
				players[i].bugCount = dis.readInt();
				players[i].currentBuff = dis.readInt();
				players[i].buffTimer = dis.readInt();
				for (int j = 0; j < players[i].inventory.length; j++) {
					players[i].inventory[j] = dis.readInt();
				}
				saveProgress++;
				for (int j = 0; j < players[i].damageAdd.length; j++) {
					players[i].damageAdd[j] = dis.readInt();
				}
				saveProgress++;
				for (int j = 0; j < players[i].invincible.length; j++) {
					players[i].invincible[j] = dis.readInt();
				}
				saveProgress++;
				for (int j = 0; j < players[i].plantPlots.length; j++) {
					for (int k = 0; k < players[i].plantPlots[j].length; k++) {
						players[i].plantPlots[j][k].vip = dis.readBoolean();
						players[i].plantPlots[j][k].unavailable = dis.readBoolean();
						players[i].plantPlots[j][k].content.plantType = dis.readInt();
						players[i].plantPlots[j][k].content.ripe = dis.readBoolean();
						players[i].plantPlots[j][k].content.pestInfested = dis.readBoolean();
						players[i].plantPlots[j][k].content.growTime = dis.readInt();
						players[i].plantPlots[j][k].content.harvestCount = dis.readInt();
						saveProgress++;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen implements Runnable {
	public static int offsetX; // 地图X偏移量
	public static int offsetY; // 地图Y偏移量
	public static int cursorX = 10; // 窗体X轴坐标
	public static int cursorY = 10; // 窗体Y轴坐标
	public static int row;
	public static int baseOffset;
	public static int boardY;
	public static int screenWidth;
	public static int screenHeight;

	public static boolean rainEnabled; // 是否开启了下雨效果

	public static boolean bubblesActive; // 是否开启了水泡效果标志

	public static boolean gameOver;

	public static GameCanvas input;
	public static Graphics graphics;
	public static TutorialGuide gameState;
	public static MenuScreen scene;

	public static int frameTick; // 动画计数器

	public static int state = 7;
	public static int lastInput = -1;

	public static int currentPanel; // 当前面板模式
	public static int cursorY2;
	public static int hoverSlot = -1;
	public static int currentSubState = -1;
	public static int dialogType = -1; // 商店弹窗类型
	public static Image background; // 背景图
	public static Image bbImage; // 面板背景
	public static Image bqImage; // 标签页
	public static Image frameImage; // 选中框
	public static Image buttonImage; // 点击按钮
	public static Image cellImage; // 内容方框
	public static Image digitImage; // 数字
	public static Image buyImage; // 购买窗体图
	public static Image iconImage2; // 购买小图标
	public static Image bannerImage; // 没有的图标
	public static Image arrowImage;
	public static Image tileImage; // 地图瓦片图
	public static Image smallSpriteSheet;
	public static Image cardImage;
	public static Image labelImage;
	public static Image arrowImage2;

	public static SpriteAnimation menu;

	public static int menuIndex; // 面板标签页索引

	public static int amount = 1; // 数量

	public static boolean affordable = true; // 是否可以购买

	public static boolean empty = true; // 没东西显示

	public static int cellIndex; // 已绘制的格子计数
	public static int firstFilledIndex;

	public static Stage activePlayer; // 角色
	public static Stage currentPlayer;

	public static Drop[] pieces; // 下雨
	public static Drop[] bubbles; // 泡泡

	public static boolean pendingTick; // 显示提示标志符
	public static boolean paused;
	static boolean characterPicked; // 出现一个圆形扩散的图标
	public static boolean drawEffects;
	//******************************************************主控************************************************//
	public void render() {

		graphics.setColor(0, 0, 0);
		// Clears the 350x350 board area to black before any state draws, so nothing from the
		// previous frame shows through. The colour is then set to white as the default for the
		// state painters.
		graphics.fillRect(baseOffset, boardY, 350, 350); // 填充画布
		graphics.setColor(255, 255, 255);
		switch (state) {
		case 0:
			// 绘制菜单层1
			MenuScreen.drawSplash(graphics);
			break;
		case 2:
			// 绘制主菜单
			scene.drawMainMenu(graphics);
			break;
		case 3:
			scene.drawAbout(graphics);
			break;
		case 4:
			scene.drawHelp(graphics);
			break;
		case 1:
			scene.drawMusicMenu(graphics);
			break;
		case 9:
			scene.drawProgress(graphics);
			break;
		case 12:
			scene.drawOptions(graphics);
			break;
		case 7:
		case 11:
			// States 7 and 11 share the whole in-game scene. State 11 differs only by the tutorial
			// overlay drawn at the end. The background follows the map offset, so it scrolls with
			// offsetX and offsetY. Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), used by
			// every blit in this method.
			input.drawClipped(graphics, background, 0, 0, background.getWidth(), background.getHeight(), 0, baseOffset + offsetX, boardY + offsetY, 20); // 绘制背景
			if (state == 7) {}

			// The character is drawn before rain, bubbles and panels, so every later layer covers
			// it.
			activePlayer.paint(input);// 人出现
			if (rainEnabled) { // 是否开启了下雨
				// Tiles a 10x10 grid from screen origin (0, 0), not from baseOffset or the map
				// offset, so this layer stays fixed while the background scrolls. The drops are
				// drawn after it so they sit on top.
				for (int i = 0; i < 10; i++) {// 将瓦片铺满整个画面
					for (int j = 0; j < 10; j++) {
						input.drawClipped(graphics, tileImage, 0, 0, tileImage.getWidth(), tileImage
								.getHeight(), 0, 0 + tileImage.getWidth() * j, 0 + tileImage.getHeight() * i, 20);
					}
				}
				for (int i = 0; i < pieces.length; i++) { // 绘制水滴
					pieces[i].drawFrame(graphics);
				}
			}
			if (bubblesActive) {
				for (int i = 0; i < bubbles.length; i++) {
					bubbles[i].drawSprite(graphics); // 绘制水泡
				}
			}
			paintStatus();
			graphics.setColor(0, 0, 0);
			drawTabPanel();
			drawCharacterPanel();
			// currentPanel picks the overlay: 2 shows the player's own inventory pages, 7 shows
			// the shop. Any other value draws no panel.
			switch (currentPanel) {
			case 2:
				switch (hoverSlot) {
				// hoverSlot 4 replaces the inventory page with a centred detail window for item
				// firstFilledIndex. The 177-pixel-wide window is placed at screenWidth / 2 - 89 to
				// centre it. All following offsets are relative to that corner.
				case 4:
					// 绘制购买窗口
					input.drawClipped(graphics, buyImage, 0, 0, 177, 151, 0, screenWidth / 2 - 89,
							screenHeight / 2 - 91, 20);
					// 绘制图标
					input.drawClipped(graphics, iconImage2, iconImage2.getWidth() / 16 * firstFilledIndex, 0, iconImage2
							.getWidth()
							/ 16, iconImage2.getHeight(), 0, screenWidth / 2, screenHeight / 2 - 91 + 5, 20);
					input.drawClipped(graphics, cellImage, cellImage.getWidth() / 16 * firstFilledIndex, 0, cellImage
							.getWidth()
							/ 16, cellImage.getHeight(), 0, screenWidth / 2 - 89 + 23, screenHeight / 2 - 91 + 30, 20);
					drawNumber(GameData.plantTable[firstFilledIndex][3], graphics, digitImage, 13, screenWidth
							/ 2 - 89 + 123, screenHeight / 2 - 91 + 43, 0);
					drawNumber(GameData.plantTable[firstFilledIndex][7], graphics, digitImage, 13, screenWidth
							/ 2 - 89 + 123, screenHeight / 2 - 91 + 74, 0);
					drawNumber(GameData.plantTable[firstFilledIndex][7] * amount, graphics, digitImage, 13,
							screenWidth / 2 - 89 + 65, screenHeight / 2 - 91 + 95, 0);
					// Column 8 of the plant row selects the arrow frames from a 3-frame strip. -2
					// and 2 draw two arrows at +123 and +148, -1 and 1 draw one, and 0 draws the
					// third frame. Any other value draws no arrow.
					switch (GameData.plantTable[firstFilledIndex][8]) {
					case -2:
						// 绘制箭头
						input.drawClipped(graphics, arrowImage2, 0, 0, arrowImage2.getWidth() / 3, arrowImage2
								.getHeight(), 0, screenWidth / 2 - 89 + 123, screenHeight / 2 - 91 + 58, 20);
						input.drawClipped(graphics, arrowImage2, 0, 0, arrowImage2.getWidth() / 3, arrowImage2
								.getHeight(), 0, screenWidth / 2 - 89 + 148, screenHeight / 2 - 91 + 58, 20);
						break;
					case -1:
						input.drawClipped(graphics, arrowImage2, 0, 0, arrowImage2.getWidth() / 3, arrowImage2
								.getHeight(), 0, screenWidth / 2 - 89 + 123, screenHeight / 2 - 91 + 58, 20);
						break;
					case 0:
						input.drawClipped(graphics, arrowImage2, arrowImage2.getWidth() / 3 * 2, 0, arrowImage2
								.getWidth()
								/ 3, arrowImage2.getHeight(), 0, screenWidth / 2 - 89 + 123, screenHeight / 2 - 91 + 58,
								20);
						break;
					case 1:
						input.drawClipped(graphics, arrowImage2, arrowImage2.getWidth() / 3, 0, arrowImage2.getWidth()
								/ 3, arrowImage2.getHeight(), 0, screenWidth / 2 - 89 + 123, screenHeight / 2 - 91 + 58,
								20);
						break;
					case 2:
						// 绘制箭头
						input.drawClipped(graphics, arrowImage2, arrowImage2.getWidth() / 3, 0, arrowImage2.getWidth()
								/ 3, arrowImage2.getHeight(), 0, screenWidth / 2 - 89 + 123, screenHeight / 2 - 91 + 58,
								20);
						input.drawClipped(graphics, arrowImage2, arrowImage2.getWidth() / 3, 0, arrowImage2.getWidth()
								/ 3, arrowImage2.getHeight(), 0, screenWidth / 2 - 89 + 148, screenHeight / 2 - 91 + 58,
								20);
						break;
					}

					// Each extra digit moves the number 10 pixels left so its right edge stays
					// put. Example: 7 starts at +50, 42 at +40, 315 at +30. Four or more digits
					// all start at +20.
					if (amount < 10) {
						drawNumber(amount, graphics, digitImage, 13, screenWidth / 2 - 89 + 50, screenHeight / 2
								- 91 + 73, 0);
					} else if (amount < 100) {
						drawNumber(amount, graphics, digitImage, 13, screenWidth / 2 - 89 + 40, screenHeight / 2
								- 91 + 73, 0);
					} else if (amount < 1000) {
						drawNumber(amount, graphics, digitImage, 13, screenWidth / 2 - 89 + 30, screenHeight / 2
								- 91 + 73, 0);
					} else {
						drawNumber(amount, graphics, digitImage, 13, screenWidth / 2 - 89 + 20, screenHeight / 2
								- 91 + 73, 0);
					}
					// When trading is blocked, affordable is forced false. That switches the +/-
					// buttons below to frames 9 and 10 and adds the lower half of bannerImage.
					// render never sets affordable back to true, so it stays false until other
					// code resets it.
					if (!Stage.canTrade) {
						affordable = false;
					}
					// buttonImage is a 12-frame strip. Frames 8 and 11 are the enabled pair, 9 and
					// 10 the disabled pair, drawn at +40 and +120.
					if (affordable) {
						// 绘制加减
						input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 8, 0, buttonImage
								.getWidth()
								/ 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 40, screenHeight / 2 - 91 + 113,
								20);
						input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 11, 0, buttonImage
								.getWidth()
								/ 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 120, screenHeight / 2 - 91
								+ 113, 20);
					} else {
						input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 9, 0, buttonImage
								.getWidth()
								/ 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 40, screenHeight / 2 - 91 + 113,
								20);
						input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 10, 0, buttonImage
								.getWidth()
								/ 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 120, screenHeight / 2 - 91
								+ 113, 20);
						if (!Stage.canTrade) {
							// 绘制图标
							input.drawClipped(graphics, bannerImage, 0, bannerImage.getHeight() / 2, bannerImage
									.getWidth(), bannerImage.getHeight() / 2, 0, screenWidth / 2 - 89 + 40, screenHeight
									/ 2 - 91 + 128, 20);
						}
					}
					break;
				default:
					// 绘制前置背景图片
					input.drawClipped(graphics, bbImage, 0, 0, 178, 182, 0, cursorX, cursorY - 1, 20);
					switch (menuIndex) {
					case 0:
						// 绘制标签页
						input.drawClipped(graphics, bqImage, 0, 0, 52, 19, 0, cursorX, cursorY - 19, 20);
						input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 0, 0, buttonImage
								.getWidth()
								/ 12, buttonImage.getHeight(), 0, cursorX + buttonImage.getWidth() / 24, cursorY - 19
								+ buttonImage.getHeight() / 4, 20);
						// While empty is true, only the upper half of bannerImage is drawn,
						// centred on the 178x182 panel at cursorX + 89, cursorY + 91. No grid,
						// selection frame or tooltip is shown.
						if (!empty) {
							// hoverSlot 3 hides the selection frame and the tooltip below.
							// Stage.coinTotal and Stage.stepTotal act as the selected column and
							// row here.
							if (hoverSlot != 3) {
								// 绘制选中框
								input.drawClipped(graphics, frameImage, 0, 0, frameImage.getWidth(), frameImage
										.getHeight(), 0, cursorX + 10 + (Stage.coinTotal * (10 + cellImage.getWidth()
										/ 16)), cursorY + 6
										+ (Stage.stepTotal * (6 + cellImage.getHeight())), 20);

							}
							// Only non-zero entries take a slot, so items are packed with no gaps.
							// cellIndex % 4 is the column and cellIndex / 4 the row. Example: the
							// sixth shown item (cellIndex 5) lands at column 1, row 1, that is x =
							// cursorX + 11 + (11 + w / 16), y = cursorY + 7 + (7 + h).
							for (int i = 0; i < currentPlayer.itemCounts.length; i++) {
								if (currentPlayer.itemCounts[i] != 0) {
									// 绘制图
									input.drawClipped(graphics, cellImage, 0 + i * cellImage.getWidth() / 16, 0,
											cellImage.getWidth() / 16, cellImage.getHeight(), 0, cursorX + 11
													+ (cellIndex % 4 * (11 + cellImage.getWidth() / 16)), cursorY + 7
													+ (cellIndex / 4 * (7 + cellImage.getHeight())), 20);
									cellIndex++;
								}
							}
							// cellIndex is static. It is reset here so the next frame's packing
							// starts again at slot 0 rather than continuing from this frame's
							// count.
							cellIndex = 0;
						} else {
							input.drawClipped(graphics, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage
									.getHeight() / 2, 0, cursorX + 89 - (bannerImage.getWidth() / 2), cursorY + 91
									- (bannerImage.getHeight() / 2), 20);
						}
						// The tooltip is drawn only when the frame is not hidden, the page has
						// items, and menu.draw returns true for this frame. It is placed above the
						// selected cell using the same column and row.
						if (hoverSlot != 3 && !empty && menu.draw(input, false, false, false)) {
							// 绘制图标
							input.drawClipped(graphics, iconImage2, iconImage2.getWidth() / 16 * firstFilledIndex, 0,
									iconImage2.getWidth() / 16, iconImage2.getHeight(), 0, cursorX + 30
											+ (Stage.coinTotal * (10 + cellImage.getWidth() / 16)), cursorY - 50
											+ (Stage.stepTotal * (8 + cellImage.getHeight())), 20);
							// 绘制箭头
							input.drawClipped(graphics, arrowImage, arrowImage.getWidth() / 6 * 4, 0, arrowImage
									.getWidth()
									/ 6, arrowImage.getHeight(), 0, cursorX + 15
									+ (Stage.coinTotal * (11 + cellImage.getWidth() / 16)), cursorY - 33
									+ (Stage.stepTotal * (8 + cellImage.getHeight())), 20);
							input.drawClipped(graphics, arrowImage, arrowImage.getWidth() / 6 * 1, 0, arrowImage
									.getWidth()
									/ 6, arrowImage.getHeight(), 0, cursorX + 15
									+ (Stage.coinTotal * (11 + cellImage.getWidth() / 16)), cursorY - 18
									+ (Stage.stepTotal * (8 + cellImage.getHeight())), 20);
							// 绘制数字
							drawNumber(currentPlayer.itemCounts[firstFilledIndex], graphics, digitImage, 13,
									cursorX + 45 + (Stage.coinTotal * (10 + cellImage.getWidth() / 16)), cursorY - 33
											+ (Stage.stepTotal * (8 + cellImage.getHeight())), 0);
							drawNumber(GameData.plantTable[firstFilledIndex][5], graphics, digitImage, 13, cursorX
									+ 45 + (Stage.coinTotal * (10 + cellImage.getWidth() / 16)), cursorY - 18
									+ (Stage.stepTotal * (8 + cellImage.getHeight())), 0);
						}
						break;
					case 1: // 出售
						input.drawClipped(graphics, bqImage, 0, 0, 52, 19, 0, cursorX, cursorY - 19, 20);
						input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 2, 0, buttonImage
								.getWidth()
								/ 12, buttonImage.getHeight(), 0, cursorX + buttonImage.getWidth() / 24, cursorY - 19
								+ buttonImage.getHeight() / 4, 20);
						input.drawClipped(graphics, arrowImage, arrowImage.getWidth() / 6 * 5, 0, arrowImage.getWidth()
								/ 6, arrowImage.getHeight(), 0, cursorX + 10, cursorY + 160, 20);
						// Same right-alignment rule as the amount: each extra digit of idleTicks
						// moves the start 10 pixels left, from +70 down to +40.
						if (currentPlayer.idleTicks < 10) {
							drawNumber(currentPlayer.idleTicks, graphics, digitImage, 13, cursorX + 70,
									cursorY + 162, 0);
						} else if (currentPlayer.idleTicks < 100) {
							drawNumber(currentPlayer.idleTicks, graphics, digitImage, 13, cursorX + 60,
									cursorY + 162, 0);
						} else if (currentPlayer.idleTicks < 1000) {
							drawNumber(currentPlayer.idleTicks, graphics, digitImage, 13, cursorX + 50,
									cursorY + 162, 0);
						} else {
							drawNumber(currentPlayer.idleTicks, graphics, digitImage, 13, cursorX + 40,
									cursorY + 162, 0);
						}
						// Draws frame 10 of the 12-frame digit strip between the two numbers,
						// followed by the fixed value 1000.
						input.drawClipped(graphics, digitImage, digitImage.getWidth() / 12 * 10, 0, digitImage.getWidth()
								/ 12, digitImage.getHeight(), 0, cursorX + 82, cursorY + 162, 20);
						drawNumber(1000L, graphics, digitImage, 13, cursorX + 93, cursorY + 162, 0);
						if (!empty) {
							if (hoverSlot != 3) {
								input.drawClipped(graphics, frameImage, 0, 0, frameImage.getWidth(), frameImage
										.getHeight(), 0, cursorX + 10 + (Stage.coinTotal * (10 + cellImage.getWidth()
										/ 16)), cursorY + 6
										+ (Stage.stepTotal * (6 + cellImage.getHeight())), 20);

							}
							// Same packed layout as the first page, but driven by damageByType.
							// cellIndex is reset after the loop for the same reason.
							for (int i = 0; i < currentPlayer.damageByType.length; i++) {
								if (currentPlayer.damageByType[i] != 0) {
									input.drawClipped(graphics, cellImage, 0 + i * cellImage.getWidth() / 16, 0,
											cellImage.getWidth() / 16, cellImage.getHeight(), 0, cursorX + 11
													+ (cellIndex % 4 * (11 + cellImage.getWidth() / 16)), cursorY + 7
													+ (cellIndex / 4 * (7 + cellImage.getHeight())), 20);
									cellIndex++;
								}
							}
							cellIndex = 0;
						} else {
							input.drawClipped(graphics, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage
									.getHeight() / 2, 0, cursorX + 89 - (bannerImage.getWidth() / 2), cursorY + 91
									- (bannerImage.getHeight() / 2), 20);
						}
						if (hoverSlot != 3 && !empty && menu.draw(input, false, false, false)) {
							input.drawClipped(graphics, iconImage2, iconImage2.getWidth() / 16 * firstFilledIndex, 0,
									iconImage2.getWidth() / 16, iconImage2.getHeight(), 0, cursorX + 30
											+ (Stage.coinTotal * (10 + cellImage.getWidth() / 16)), cursorY - 50
											+ (Stage.stepTotal * (8 + cellImage.getHeight())), 20);
							input.drawClipped(graphics, arrowImage, arrowImage.getWidth() / 6 * 4, 0, arrowImage
									.getWidth()
									/ 6, arrowImage.getHeight(), 0, cursorX + 15
									+ (Stage.coinTotal * (11 + cellImage.getWidth() / 16)), cursorY - 33
									+ (Stage.stepTotal * (8 + cellImage.getHeight())), 20);
							input.drawClipped(graphics, arrowImage, arrowImage.getWidth() / 6 * 2, 0, arrowImage
									.getWidth()
									/ 6, arrowImage.getHeight(), 0, cursorX + 15
									+ (Stage.coinTotal * (11 + cellImage.getWidth() / 16)), cursorY - 18
									+ (Stage.stepTotal * (8 + cellImage.getHeight())), 20);
							drawNumber(currentPlayer.damageByType[firstFilledIndex], graphics, digitImage, 13,
									cursorX + 45 + (Stage.coinTotal * (10 + cellImage.getWidth() / 16)), cursorY - 33
											+ (Stage.stepTotal * (8 + cellImage.getHeight())), 0);
							drawNumber(GameData.plantTable[firstFilledIndex][7], graphics, digitImage, 13,
									cursorX + 45 + (Stage.coinTotal * (10 + cellImage.getWidth() / 16)), cursorY - 18
											+ (Stage.stepTotal * (8 + cellImage.getHeight())), 0);
						}
						break;
					case 2:
						input.drawClipped(graphics, bqImage, 0, 0, 52, 19, 0, cursorX, cursorY - 19, 20);
						input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 4, 0, buttonImage
								.getWidth()
								/ 12, buttonImage.getHeight(), 0, cursorX + buttonImage.getWidth() / 24, cursorY - 19
								+ buttonImage.getHeight() / 4, 20);
						if (!empty) {
							if (hoverSlot != 3) {
								// 绘制选中框
								input.drawClipped(graphics, frameImage, 0, 0, frameImage.getWidth(), frameImage
										.getHeight(), 0, cursorX + 10 + (Stage.coinTotal * (10 + cardImage.getWidth()
										/ GameData.levelCount)), cursorY
										+ 6 + (Stage.stepTotal * (6 + cardImage.getHeight())), 20);
							}
							// The third page uses cardImage, which is split into
							// GameData.levelCount frames instead of 16. The slot width therefore
							// depends on levelCount, and levelCount must be non-zero.
							for (int i = 0; i < currentPlayer.unlockedFlags.length; i++) {
								if (currentPlayer.unlockedFlags[i] != 0) {
									// 绘制
									input.drawClipped(graphics, cardImage, 0 + i
											* cardImage.getWidth() / GameData.levelCount, 0,
											cardImage.getWidth() / GameData.levelCount, cardImage.getHeight(), 0,
											cursorX + 11 + (cellIndex % 4 * (11 + cardImage.getWidth() / GameData.levelCount)),
											cursorY + 7 + (cellIndex / 4 * (7 + cardImage.getHeight())), 20);
									cellIndex++;
								}
							}
							cellIndex = 0;
						} else {
							input.drawClipped(graphics, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage
									.getHeight() / 2, 0, cursorX + 89 - (bannerImage.getWidth() / 2), cursorY + 91
									- (bannerImage.getHeight() / 2), 20);
						}
						if (hoverSlot != 3 && !empty && menu.draw(input, false, false, false)) {
							// 绘制图标
							input.drawClipped(graphics, smallSpriteSheet, smallSpriteSheet.getWidth() / GameData.levelCount
									* firstFilledIndex, 0, smallSpriteSheet.getWidth() / GameData.levelCount,
									smallSpriteSheet.getHeight(), 0, cursorX + 30
											+ (Stage.coinTotal * (10 + cardImage.getWidth() / GameData.levelCount)),
									cursorY - 50 + (Stage.stepTotal * (8 + cardImage.getHeight())), 20);
							// 绘制箭头
							input.drawClipped(graphics, arrowImage, arrowImage.getWidth() / 6 * 4, 0, arrowImage
									.getWidth()
									/ 6, arrowImage.getHeight(), 0, cursorX + 15
									+ (Stage.coinTotal * (11 + cardImage.getWidth() / GameData.levelCount)), cursorY - 33
									+ (Stage.stepTotal * (8 + cardImage.getHeight())), 20);
							input.drawClipped(graphics, arrowImage, arrowImage.getWidth() / 6 * 2, 0, arrowImage
									.getWidth()
									/ 6, arrowImage.getHeight(), 0, cursorX + 15
									+ (Stage.coinTotal * (11 + cardImage.getWidth() / GameData.levelCount)), cursorY - 18
									+ (Stage.stepTotal * (8 + cardImage.getHeight())), 20);
							// 绘制数字
							drawNumber(currentPlayer.unlockedFlags[firstFilledIndex], graphics, digitImage, 13,
									cursorX + 45 + (Stage.coinTotal * (10 + cardImage.getWidth() / GameData.levelCount)),
									cursorY - 33 + (Stage.stepTotal * (8 + cardImage.getHeight())), 0);
							// The bottom line of the card tooltip reads the price from
							// GameData.cardPrices, not plantTable.
							drawNumber(GameData.cardPrices[firstFilledIndex], graphics, digitImage, 13,
									cursorX + 45 + (Stage.coinTotal * (10 + cardImage.getWidth() / GameData.levelCount)),
									cursorY - 18 + (Stage.stepTotal * (8 + cardImage.getHeight())), 0);
						}
						break;
					default:
						break;
					}
					break;
				}
				break;
			case 7:
				switch (currentSubState) {
				case 5:
					// dialogType 0 is the plant purchase window. Its break skips the dialogType 3
					// check, so the two windows never draw together.
					if (dialogType == 0) {
						// 绘制购买窗口
						input.drawClipped(graphics, buyImage, 0, 0, 177, 211, 0, screenWidth / 2 - 89,
								screenHeight / 2 - 91, 20);
						// Stage.shopRow * 4 + Stage.shopColumn maps the 4x4 shop grid to item
						// 0..15, matching the 16 frames of cellImage. Example: row 2, column 1
						// gives item 9.
						input.drawClipped(graphics, cellImage, cellImage.getWidth() / 16
								* (Stage.shopRow * 4 + Stage.shopColumn), 0, cellImage.getWidth() / 16, cellImage
								.getHeight(), 0, screenWidth / 2 - 89 + 23, screenHeight / 2 - 91 + 30, 20);
						drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][5], graphics, digitImage,
								13, screenWidth / 2 + 25, screenHeight / 2 - 91 + 32, 0);
						drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][0], graphics, digitImage,
								13, screenWidth / 2 + 25, screenHeight / 2 - 91 + 49, 0);
						drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][6], graphics, digitImage,
								13, screenWidth / 2 + 25, screenHeight / 2 - 91 + 66, 0);
						drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][1], graphics, digitImage,
								13, screenWidth / 2 + 25, screenHeight / 2 - 91 + 83, 0);
						drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][3], graphics, digitImage,
								13, screenWidth / 2 + 25, screenHeight / 2 - 91 + 102, 0);
						drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][2], graphics, digitImage,
								13, screenWidth / 2 + 25, screenHeight / 2 - 91 + 119, 0);
						if (amount < 10) {
							drawNumber(amount, graphics, digitImage, 13, screenWidth / 2 - 45, screenHeight / 2 - 91
									+ 69, 0);
						} else {
							drawNumber(amount, graphics, digitImage, 13, screenWidth / 2 - 55, screenHeight / 2 - 91
									+ 69, 0);
						}
						// 总价，位数越多越靠左
						if (GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4] * amount < 1000) {
							drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4] * amount, graphics,
									digitImage, 13, screenWidth / 2 - 89 + 23, screenHeight / 2 - 91 + 111, 0);
						} else if (GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4] * amount < 10000) {
							drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4] * amount, graphics,
									digitImage, 13, screenWidth / 2 - 89 + 18, screenHeight / 2 - 91 + 111, 0);
						} else if (GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4] * amount < 100000) {
							drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4] * amount, graphics,
									digitImage, 13, screenWidth / 2 - 89 + 13, screenHeight / 2 - 91 + 111, 0);
						} else {
							drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4] * amount, graphics,
									digitImage, 13, screenWidth / 2 - 89 + 9, screenHeight / 2 - 91 + 111, 0);
						}
						// Buying needs the player's level at least column 0 and money at least the
						// unit price in column 4. The check is against one unit, not price times
						// amount. Failing it forces affordable false and shows the full
						// bannerImage under the buttons.
						if (currentPlayer.level >= GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][0]
								&& currentPlayer.money >= GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4]) {
							if (affordable) {
								input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 8, 0,
										buttonImage.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89
												+ 30, screenHeight / 2 - 91 + 150, 20);
								input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 11, 0,
										buttonImage.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89
												+ 115, screenHeight / 2 - 91 + 150, 20);
							} else {
								input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 9, 0,
										buttonImage.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89
												+ 30, screenHeight / 2 - 91 + 150, 20);
								input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 10, 0,
										buttonImage.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89
												+ 115, screenHeight / 2 - 91 + 150, 20);
							}
						} else {
							affordable = false;
							input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 9, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 30,
									screenHeight / 2 - 91 + 150, 20);
							input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 10, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 115,
									screenHeight / 2 - 91 + 150, 20);
							input.drawClipped(graphics, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage
									.getHeight(), 0, screenWidth / 2 - 89 + 42, screenHeight / 2 - 91 + 165, 20);
						}
						input.drawClipped(graphics, iconImage2, iconImage2.getWidth() / 16
								* (Stage.shopRow * 4 + Stage.shopColumn), 0, iconImage2.getWidth() / 16, iconImage2
								.getHeight(), 0, screenWidth / 2, screenHeight / 2 - 91 + 8, 20);
						break;
					}
					// dialogType 3 is the card purchase window. It is shorter (138 rows of
					// buyImage) and has no level check. It compares cardPoints against the unit
					// card price.
					if (dialogType == 3) {
						input.drawClipped(graphics, buyImage, 0, 0, 177, 138, 0, screenWidth / 2 - 89,
								screenHeight / 2 - 91, 20);
						input.drawClipped(graphics, cardImage, cardImage.getWidth() / GameData.levelCount
								* (Stage.shopRow * 4 + Stage.shopColumn), 0, cardImage.getWidth() / GameData.levelCount,
								cardImage.getHeight(), 0, screenWidth / 2 - 89 + 23, screenHeight / 2 - 91 + 30, 20);
						drawNumber(GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn], graphics, digitImage, 13,
								screenWidth / 2 + 25, screenHeight / 2 - 91 + 32, 0);
						input.drawClipped(graphics, labelImage, 0, 0, labelImage.getWidth(), labelImage.getHeight(), 0,
								screenWidth / 2 - 89 + 75, screenHeight / 2 - 91 + 52, 20);
						if (amount < 10) {
							drawNumber(amount, graphics, digitImage, 13, screenWidth / 2 - 45, screenHeight / 2 - 91
									+ 69, 0);
						} else {
							drawNumber(amount, graphics, digitImage, 13, screenWidth / 2 - 55, screenHeight / 2 - 91
									+ 69, 0);
						}
						if (GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn] * amount < 1000) {
							drawNumber(GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn] * amount, graphics,
									digitImage, 13, screenWidth / 2 - 89 + 23, screenHeight / 2 - 91 + 86, 0);
						} else if (GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn] * amount < 10000) {
							drawNumber(GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn] * amount, graphics,
									digitImage, 13, screenWidth / 2 - 89 + 18, screenHeight / 2 - 91 + 86, 0);
						} else if (GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn] * amount < 100000) {
							drawNumber(GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn] * amount, graphics,
									digitImage, 13, screenWidth / 2 - 89 + 13, screenHeight / 2 - 91 + 86, 0);
						} else {
							drawNumber(GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn] * amount, graphics,
									digitImage, 13, screenWidth / 2 - 89 + 9, screenHeight / 2 - 91 + 86, 0);
						}
						// Too few card points always disables the buttons and sets affordable
						// false. Otherwise, the enabled pair appears only if affordable is still
						// true.
						if (currentPlayer.cardPoints < GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn]) {
							affordable = false;
							input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 9, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 30,
									screenHeight / 2 - 91 + 100, 20);
							input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 10, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 115,
									screenHeight / 2 - 91 + 100, 20);
							input.drawClipped(graphics, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage
									.getHeight(), 0, screenWidth / 2 - 89 + 42, screenHeight / 2 - 91 + 120, 20);
						} else if (affordable) {
							input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 8, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 30,
									screenHeight / 2 - 91 + 100, 20);
							input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 11, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 115,
									screenHeight / 2 - 91 + 100, 20);
						} else {
							input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 9, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 30,
									screenHeight / 2 - 91 + 100, 20);
							input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 10, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 115,
									screenHeight / 2 - 91 + 100, 20);
						}
						input.drawClipped(graphics, smallSpriteSheet, smallSpriteSheet.getWidth() / GameData.levelCount
								* (Stage.shopRow * 4 + Stage.shopColumn), 0, smallSpriteSheet.getWidth()
								/ GameData.levelCount, smallSpriteSheet.getHeight(), 0, screenWidth / 2,
								screenHeight / 2 - 91 + 8, 20);
					}
					break;
				default:
					// 绘制前置背景图片
					input.drawClipped(graphics, bbImage, 0, 0, 178, 182, 0, cursorX, cursorY - 1, 20);
					switch (menuIndex) {
					case 0:
						// Both tabs are drawn and overlap by 4 pixels. The one drawn last sits on
						// top, which is how the active tab is shown. Page 1 reverses the order.
						input.drawClipped(graphics, bqImage, 52, 0, 52, 182, 0, cursorX + 52 - 4, cursorY - 19, 20);
						input.drawClipped(graphics, bqImage, 0, 0, 52, 19, 0, cursorX, cursorY - 19, 20);
						input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 5, 0, buttonImage
								.getWidth() / 12, buttonImage.getHeight(), 0, cursorX + 52 - 5
								+ buttonImage.getWidth() / 24, cursorY - 19 + buttonImage.getHeight() / 4, 20);
						input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 6, 0, buttonImage
								.getWidth() / 12, buttonImage.getHeight(), 0, cursorX + buttonImage.getWidth() / 24,
								cursorY - 19 + buttonImage.getHeight() / 4, 20);
						// currentSubState 4 hides the shop selection frame and tooltip. In the
						// shop, Stage.shopColumn and Stage.shopRow give the selected cell.
						if (currentSubState != 4) {
							// 绘制选中框
							input.drawClipped(graphics, frameImage, 0, 0, frameImage.getWidth(), frameImage
									.getHeight(), 0, cursorX + 10 + (Stage.shopColumn * (10 + cellImage.getWidth()
									/ 16)), cursorY + 6 + (Stage.shopRow * (6 + cellImage.getHeight())), 20);
						}
						// 4x4 商品格
						for (int i = 0; i < 4; i++) {
							for (int j = 0; j < 4; j++) {
								input.drawClipped(graphics, cellImage, 0 + (i * 4 + j) * cellImage.getWidth() / 16, 0,
										cellImage.getWidth() / 16, cellImage.getHeight(), 0, cursorX + 11
												+ j * (11 + cellImage.getWidth() / 16), cursorY + 7
												+ i * (7 + cellImage.getHeight()), 20);
							}
						}
						if (currentSubState != 4 && menu.draw(input, false, false, false)) {
							input.drawClipped(graphics, iconImage2, iconImage2.getWidth() / 16
									* (Stage.shopRow * 4 + Stage.shopColumn), 0, iconImage2.getWidth() / 16,
									iconImage2.getHeight(), 0, cursorX + 30
											+ (Stage.shopColumn * (10 + cellImage.getWidth() / 16)), cursorY - 50
											+ (Stage.shopRow * (8 + cellImage.getHeight())), 20);
							input.drawClipped(graphics, arrowImage, arrowImage.getWidth() / 6 * 2, 0, arrowImage
									.getWidth() / 6, arrowImage.getHeight(), 0, cursorX + 15
									+ (Stage.shopColumn * (11 + cellImage.getWidth() / 16)), cursorY - 33
									+ (Stage.shopRow * (8 + cellImage.getHeight())), 20);
							input.drawClipped(graphics, arrowImage, arrowImage.getWidth() / 6 * 3, 0, arrowImage
									.getWidth() / 6, arrowImage.getHeight(), 0, cursorX + 15
									+ (Stage.shopColumn * (11 + cellImage.getWidth() / 16)), cursorY - 18
									+ (Stage.shopRow * (8 + cellImage.getHeight())), 20);
							drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4], graphics,
									digitImage, 13, cursorX + 45 + (Stage.shopColumn * (10 + cellImage.getWidth() / 16)),
									cursorY - 33 + (Stage.shopRow * (8 + cellImage.getHeight())), 0);
							drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][0], graphics,
									digitImage, 13, cursorX + 45 + (Stage.shopColumn * (10 + cellImage.getWidth() / 16)),
									cursorY - 18 + (Stage.shopRow * (8 + cellImage.getHeight())), 0);
						}
						break;
					case 1:
						input.drawClipped(graphics, bqImage, 52, 0, 52, 19, 0, cursorX, cursorY - 19, 20);
						input.drawClipped(graphics, bqImage, 0, 0, 52, 182, 0, cursorX + 52 - 4, cursorY - 19, 20);
						input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 4, 0, buttonImage
								.getWidth() / 12, buttonImage.getHeight(), 0, cursorX + 52 - 5
								+ buttonImage.getWidth() / 24, cursorY - 19 + buttonImage.getHeight() / 4, 20);
						input.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 7, 0, buttonImage
								.getWidth() / 12, buttonImage.getHeight(), 0, cursorX + buttonImage.getWidth() / 24,
								cursorY - 19 + buttonImage.getHeight() / 4, 20);
						if (currentSubState != 4) {
							input.drawClipped(graphics, frameImage, 0, 0, frameImage.getWidth(), frameImage
									.getHeight(), 0, cursorX + 10 + (Stage.shopColumn * (10 + cellImage.getWidth()
									/ 16)), cursorY + 6 + (Stage.shopRow * (6 + cellImage.getHeight())), 20);
						}
						// 最多六张卡片
						for (int i = 0; i < 2; i++) {
							for (int j = 0; j < 4 && i * 4 + j <= 5; j++) {
								input.drawClipped(graphics, cardImage, 0 + (i * 4 + j) * cardImage.getWidth()
										/ GameData.levelCount, 0, cardImage.getWidth() / GameData.levelCount,
										cardImage.getHeight(), 0, cursorX + 11
												+ j * (11 + cardImage.getWidth() / GameData.levelCount), cursorY + 7
												+ i * (7 + cardImage.getHeight()), 20);
							}
						}
						if (currentSubState != 4 && menu.draw(input, false, false, false)) {
							input.drawClipped(graphics, smallSpriteSheet, smallSpriteSheet.getWidth()
									/ GameData.levelCount * (Stage.shopRow * 4 + Stage.shopColumn), 0,
									smallSpriteSheet.getWidth() / GameData.levelCount, smallSpriteSheet.getHeight(), 0,
									cursorX + 30 + (Stage.shopColumn * (10 + cardImage.getWidth() / GameData.levelCount)),
									cursorY - 50 + (Stage.shopRow * (8 + cardImage.getHeight())), 20);
							input.drawClipped(graphics, arrowImage, arrowImage.getWidth() / 6 * 2, 0, arrowImage
									.getWidth() / 6, arrowImage.getHeight(), 0, cursorX + 15
									+ (Stage.shopColumn * (11 + cardImage.getWidth() / GameData.levelCount)), cursorY - 33
									+ (Stage.shopRow * (8 + cardImage.getHeight())), 20);
							// The card tooltip draws its number one pixel lower (-32) than the
							// plant tooltip (-33).
							drawNumber(GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn], graphics, digitImage,
									13, cursorX + 45 + (Stage.shopColumn * (10 + cardImage.getWidth() / GameData.levelCount)),
									cursorY - 32 + (Stage.shopRow * (8 + cardImage.getHeight())), 0);
						}
						break;
					default:
						break;
					}
					break;
				}
				break;
			default:
				break;
			}
			// The overlays after the panels are drawn in a fixed order so that later ones cover
			// earlier ones. The tutorial and the save-progress layer end up on top of everything
			// in the scene.
			drawTip();
			if (pendingTick) {
				drawPopup();// 绘制滚动的提示语
			}
			if (paused) {
				drawSplash();
			}
			if (gameOver) {
				drawNotice();
			}
			if (characterPicked) {
				this.drawRipple(graphics);
			}
			if (state == 11) {// 绘制新手指引
				TutorialGuide.paint(input);
			}
			if (drawEffects) {
				drawSaveProgress();
			}
			break;
		case 13:
			// 绘制背景
			MenuScreen.drawBlank(graphics);
			break;
		default:
			break;
		}
	}
}

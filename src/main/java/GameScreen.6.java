import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

	public class GameScreen implements Runnable {

		public static boolean debugMode = false;

		public static int coins = 0;
		public static int score = 0;
		public static byte panelState = 0;
		public static int cursorX = 10;
		public static int cursorY = 10;
		public static int row = 0;

		public static int frameCounter2 = 0;
		public static int baseOffset = 0;
		public static int screenWidth = 0;
		public static int screenHeight = 0;
		public static int panelOffset = baseOffset + 46;
		public static int budget = boardY + 144;

		public static MIDlet midlet = null;
		public static GameCanvas input = null;
		public static Graphics graphics = null;
		public static Random random = null;

		public static int state = 7;
		public static int currentSubState = -1;
		public static int lastSlot = -1;
		public static int currentPanel = -1;

		public static int hoverSlot = -1;
		public static Image background = null; 
		public static Image background2 = null;
		public static Image logoImage = null; 
		public static Image tableImage = null;
		public static Image avatarSheet = null;
		public static Image cellImage = null;
		public static Image panelImage2 = null; 
		public static Image digitsImage = null;
		public static Image barImage = null;
		public static Image iconImage = null;
		public static SpriteAnimation hud = null; 
		public static SpriteAnimation menu = null;
		public static int menuIndex = 0;

		public static boolean empty = true;
		public static int firstFilledIndex = 0;

		public static Stage[] players = new Stage[4];

		public static Stage activePlayer = null;
		public static Stage currentPlayer = null;
		public static int screenX;
		public static int screenY;

		public void paintStatus() {
			input.drawClipped(graphics, tableImage, 0, 0, tableImage.getWidth(), tableImage.getHeight(), 0, screenX, screenY, 20);

			hud.draw(input, false, true, true);

			// The avatar sheet is split into 8 equal frames, and each name uses one of the even
			// frames 0, 2, 4 and 6. For any other name, no avatar is drawn.
			if (currentPlayer.playerName.equals("陈富贵")) {
				input.drawClipped(graphics, avatarSheet, 0, 0, avatarSheet.getWidth() / 8, avatarSheet.getHeight(), 0, screenX + 7, screenY + 7, 20);
			}
			if (currentPlayer.playerName.equals("钱太太")) {
				input.drawClipped(graphics, avatarSheet, avatarSheet.getWidth() / 8 * 2, 0, avatarSheet.getWidth() / 8, avatarSheet.getHeight(), 0, screenX + 7, screenY + 7, 20);
			}
			if (currentPlayer.playerName.equals("宝马男")) {
				input.drawClipped(graphics, avatarSheet, avatarSheet.getWidth() / 8 * 4, 0, avatarSheet.getWidth() / 8, avatarSheet.getHeight(), 0, screenX + 7, screenY + 7, 20);
			}
			if (currentPlayer.playerName.equals("扣儿哥")) {
				input.drawClipped(graphics, avatarSheet, avatarSheet.getWidth() / 8 * 6, 0, avatarSheet.getWidth() / 8, avatarSheet.getHeight(), 0, screenX + 7, screenY + 7, 20);
			}

			// panelImage2 is cut into fifths. This draws frames 3 and 4 together, and the next
			// line draws frame 2.
			input.drawClipped(graphics, panelImage2, 3 * panelImage2.getWidth() / 5, 0, panelImage2.getWidth() / 5 * 2, panelImage2.getHeight(), 0, screenX + 10, screenY + 14 + avatarSheet.getHeight(), 20);
			input.drawClipped(graphics, panelImage2, 2 * panelImage2.getWidth() / 5, 0, panelImage2.getWidth() / 5, panelImage2.getHeight(), 0, screenX + avatarSheet.getWidth() / 8 + 25, screenY + 7, 20);

			// A single-digit level is drawn 7 px further right so it stays centred.
			if (currentPlayer.level < 10) {
				drawNumber(currentPlayer.level, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8 + 16, screenY + 8, 1);
			} else {
				drawNumber(currentPlayer.level, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8 + 9, screenY + 8, 1);
			}

			input.drawClipped(graphics, iconImage, 0, 0, iconImage.getWidth() / 2, iconImage.getHeight(), 0, screenX + avatarSheet.getWidth() / 8 + 39, screenY + 8, 20);
			drawNumber(currentPlayer.goalAmount, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8 + 47, screenY + 8, 0);
			input.drawClipped(graphics, iconImage, iconImage.getWidth() / 2, 0, iconImage.getWidth() / 2, iconImage.getHeight(), 0, screenX + avatarSheet.getWidth() / 8 + 97, screenY + 8, 20);
			drawNumber(currentPlayer.wrongCount, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8 + 109, screenY + 8, 0);

			input.drawClipped(graphics, barImage, 0, 0, barImage.getWidth(), barImage.getHeight() / 2, 0, screenX + avatarSheet.getWidth() / 8 + 13, screenY + avatarSheet.getHeight() + 20, 20);

			// right-align the progress value by its digit count
			if (currentPlayer.baseProgress < 10) {
				drawNumber(currentPlayer.baseProgress, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8 + 35, screenY + avatarSheet.getHeight() + 10, 0);
			} else if (currentPlayer.baseProgress < 100) {
				drawNumber(currentPlayer.baseProgress, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8 + 28, screenY + avatarSheet.getHeight() + 10, 0);
			} else if (currentPlayer.baseProgress < 1000) {
				drawNumber(currentPlayer.baseProgress, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8 + 21, screenY + avatarSheet.getHeight() + 10, 0);
			} else if (currentPlayer.baseProgress < 10000) {
				drawNumber(currentPlayer.baseProgress, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8 + 14, screenY + avatarSheet.getHeight() + 10, 0);
			} else if (currentPlayer.baseProgress < 100000) {
				drawNumber(currentPlayer.baseProgress, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8 + 7, screenY + avatarSheet.getHeight() + 10, 0);
			} else if (currentPlayer.baseProgress < 1000000) {
				drawNumber(currentPlayer.baseProgress, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8, screenY + avatarSheet.getHeight() + 10, 0);
			}

			// digitsImage holds 13 equal glyphs. Glyph 10 is drawn between the progress value and
			// the threshold.
			input.drawClipped(graphics, digitsImage, digitsImage.getWidth() / 13 * 10, 0, digitsImage.getWidth() / 13, digitsImage.getHeight(), 0, screenX + avatarSheet.getWidth() / 8 + 41, screenY + avatarSheet.getHeight() + 10, 20);
			drawNumber(currentPlayer.nextThreshold, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8 + 49, screenY + avatarSheet.getHeight() + 10, 0);

			// Bar segment count is baseProgress divided by a tenth of nextThreshold, so
			// nextThreshold must be at least 10 or the divisor is zero. For example, progress 450
			// with threshold 1000 draws 450 / 100 = 4 segments, each 6 px apart.
			for (int i = 0; i < currentPlayer.baseProgress / (currentPlayer.nextThreshold / 10); i++) {
				input.drawClipped(graphics, barImage, 0, barImage.getHeight() / 2, 11, barImage.getHeight() / 2, 0, screenX + avatarSheet.getWidth() / 8 + 14 + i * 6, screenY + avatarSheet.getHeight() + 20, 20);
			}

			input.drawClipped(graphics, panelImage2, 0, 0, panelImage2.getWidth() / 5, panelImage2.getHeight(), 0, screenX + avatarSheet.getWidth() / 8 + barImage.getWidth() + 33, screenY + avatarSheet.getHeight() + 14, 20);
			// Single-digit months and days are shifted right by one glyph width so they line up
			// with two-digit values.
			if (GameClock.month < 10) {
				drawNumber(GameClock.month, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8 + barImage.getWidth() + 18 + digitsImage.getWidth() / 13, screenY + 15 + avatarSheet.getHeight(), 1);
			} else {
				drawNumber(GameClock.month, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8 + barImage.getWidth() + 18, screenY + 15 + avatarSheet.getHeight(), 1);
			}

			input.drawClipped(graphics, panelImage2, panelImage2.getWidth() / 5, 0, panelImage2.getWidth() / 5, panelImage2.getHeight(), 0, screenX + avatarSheet.getWidth() / 8 + barImage.getWidth() + 61, screenY + 14 + avatarSheet.getHeight(), 20);
			if (GameClock.day < 10) {
				drawNumber(GameClock.day, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8 + barImage.getWidth() + 45 + digitsImage.getWidth() / 13, screenY + avatarSheet.getHeight() + 15, 1);
			} else {
				drawNumber(GameClock.day, graphics, digitsImage, 13, screenX + avatarSheet.getWidth() / 8 + barImage.getWidth() + 45, screenY + avatarSheet.getHeight() + 15, 1);
			}

		}

		// orders players by balance, highest first
		public static void sortPlayersByScore() {
			// For each position i, any later player with a higher balance is swapped into i, so
			// the array ends ordered by balance, highest first. All four entries must be non-null.
			for (int i = 0; i < players.length; i++) {
				for (int j = i + 1; j < players.length; j++) {
					int k = i;
					if (players[k].balance < players[j].balance) {
						k = j;
					}
					// When k stays equal to i, the swap leaves the array unchanged.
					Stage temp = players[k];
					players[k] = null;
					players[k] = players[i];
					players[i] = null;
					players[i] = temp;
				}
			}
		}

		public static void loadPlayerBackground() {
			// If several players have isHardMode set, the last one in the array becomes the
			// current and active player.
			for (int k = 0; k < players.length; k++) {
				if (players[k].isHardMode) {
					currentPlayer = players[k];
					activePlayer = players[k];
					
					if (activePlayer.playerName.equals("陈富贵")) {
						background = null;
						// If loading fails, background is left null because it was cleared just
						// before.
						try {
							background = Image.createImage("/beijing.png");
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
					
					if (activePlayer.playerName.equals("钱太太")) {
						background = null;
						try {
							background = Image.createImage("/beijing.png");
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
					
					if (activePlayer.playerName.equals("宝马男")) {
						background = null;
						try {
							background = Image.createImage("/beijing.png");
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
					
					if (activePlayer.playerName.equals("扣儿哥")) {
						background = null;
						try {
							background = Image.createImage("/beijing.png");
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}

		// moves the cursor over a 4-column grid; the grid position picks the n-th non-empty slot
		public static void handleInput() {
			if (GameCanvas.isKeyPressed(1)) {
				currentPlayer.stepTotal--;
				// Moving up from the top row wraps to the last row, debugTick.
				if (currentPlayer.stepTotal < 0) {
					currentPlayer.stepTotal = currentPlayer.debugTick;
				}
				// On arriving at the last row by wrapping, the column resets to 0 because that row
				// may hold fewer than 4 entries.
				if (currentPlayer.stepTotal == currentPlayer.debugTick && currentPlayer.stepTotal != 0) {
					currentPlayer.coinTotal = 0;
				}
				// Converts the grid cursor into a 1-based slot number with 4 columns per row. For
				// example, row 2, column 3 gives 2*4 + 3 + 1 = 12, the 12th non-empty entry.
				currentPlayer.bonusCount = currentPlayer.stepTotal * 4 + currentPlayer.coinTotal + 1;
				// The scan counts only entries above zero and records the array index of the
				// bonusCount-th one. If there are fewer such entries, firstFilledIndex keeps its
				// previous value.
				int t = 0;
				if (currentSubState == 0) {
					for (int k = 0; k < currentPlayer.itemCounts.length; k++) {
						if (currentPlayer.itemCounts[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				} else if (currentSubState == 1) {
					for (int k = 0; k < currentPlayer.damageByType.length; k++) {
						if (currentPlayer.damageByType[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				} else if (currentSubState == 2) {
					for (int k = 0; k < currentPlayer.unlockedFlags.length; k++) {
						if (currentPlayer.unlockedFlags[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				}
				// The highlight moves by one cell plus its spacing per step. The cell width is one
				// sixteenth of cellImage.
				menu.setLayout(cursorX + 11 + currentPlayer.coinTotal * (11 + cellImage.getWidth() / 16), cursorY - 53 + currentPlayer.stepTotal * (7 + cellImage.getHeight()), 1);
			} else if (GameCanvas.isKeyPressed(16)) {
				currentPlayer.stepTotal++;
				// Moving down past the last row wraps to row 0.
				if (currentPlayer.stepTotal > currentPlayer.debugTick) {
					currentPlayer.stepTotal = 0;
				}
				// The last row ends at column pendingReward, so the column is clamped when it
				// lands there.
				if (currentPlayer.coinTotal > currentPlayer.pendingReward && currentPlayer.stepTotal == currentPlayer.debugTick) {
					currentPlayer.coinTotal = currentPlayer.pendingReward;
				}
				currentPlayer.bonusCount = currentPlayer.stepTotal * 4 + currentPlayer.coinTotal + 1;
				int t = 0;
				if (currentSubState == 0) {
					for (int k = 0; k < currentPlayer.itemCounts.length; k++) {
						if (currentPlayer.itemCounts[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				} else if (currentSubState == 1) {
					for (int k = 0; k < currentPlayer.damageByType.length; k++) {
						if (currentPlayer.damageByType[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				} else if (currentSubState == 2) {
					for (int k = 0; k < currentPlayer.unlockedFlags.length; k++) {
						if (currentPlayer.unlockedFlags[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				}
				menu.setLayout(cursorX + 11 + currentPlayer.coinTotal * (11 + cellImage.getWidth() / 16), cursorY - 53 + currentPlayer.stepTotal * (7 + cellImage.getHeight()), 1);
			} else if (GameCanvas.isKeyPressed(64)) {
				currentPlayer.coinTotal--;
				// Moving left past column 0 goes to column 3 of the previous row. On row 0 it
				// stays at the first cell.
				if (currentPlayer.coinTotal < 0) {
					if (currentPlayer.stepTotal == 0) {
						currentPlayer.coinTotal = 0;
						currentPlayer.stepTotal = 0;
					} else if (currentPlayer.stepTotal > 0) {
						currentPlayer.coinTotal = 3;
						currentPlayer.stepTotal--;
					}
				}
				currentPlayer.bonusCount = currentPlayer.stepTotal * 4 + currentPlayer.coinTotal + 1;
				int t = 0;
				if (currentSubState == 0) {
					for (int k = 0; k < currentPlayer.itemCounts.length; k++) {
						if (currentPlayer.itemCounts[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				} else if (currentSubState == 1) {
					for (int k = 0; k < currentPlayer.damageByType.length; k++) {
						if (currentPlayer.damageByType[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				} else if (currentSubState == 2) {
					for (int k = 0; k < currentPlayer.unlockedFlags.length; k++) {
						if (currentPlayer.unlockedFlags[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				}
				menu.setLayout(cursorX + 11 + currentPlayer.coinTotal * (11 + cellImage.getWidth() / 16), cursorY - 53 + currentPlayer.stepTotal * (7 + cellImage.getHeight()), 1);
			} else if (GameCanvas.isKeyPressed(4)) {
				currentPlayer.coinTotal++;
				// On the last row the column cannot pass pendingReward.
				if (currentPlayer.stepTotal == currentPlayer.debugTick && currentPlayer.coinTotal > currentPlayer.pendingReward) {
					currentPlayer.coinTotal = currentPlayer.pendingReward;
					currentPlayer.stepTotal = currentPlayer.debugTick;
				}
				// On the other rows, moving right past column 3 goes to column 0 of the next row.
				if (currentPlayer.stepTotal < currentPlayer.debugTick && currentPlayer.coinTotal > 3) {
					currentPlayer.coinTotal = 0;
					currentPlayer.stepTotal++;
				}
				currentPlayer.bonusCount = currentPlayer.stepTotal * 4 + currentPlayer.coinTotal + 1;
				int t = 0;
				if (currentSubState == 0) {
					for (int k = 0; k < currentPlayer.itemCounts.length; k++) {
						if (currentPlayer.itemCounts[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				} else if (currentSubState == 1) {
					for (int k = 0; k < currentPlayer.damageByType.length; k++) {
						if (currentPlayer.damageByType[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				} else if (currentSubState == 2) {
					for (int k = 0; k < currentPlayer.unlockedFlags.length; k++) {
						if (currentPlayer.unlockedFlags[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				}
				menu.setLayout(cursorX + 11 + currentPlayer.coinTotal * (11 + cellImage.getWidth() / 16), cursorY - 53 + currentPlayer.stepTotal * (7 + cellImage.getHeight()), 1);
			} else if (GameCanvas.isKeyPressed(256)) {
				currentPlayer.bonusCount = currentPlayer.stepTotal * 4 + currentPlayer.coinTotal + 1;
				int t = 0;
				if (currentSubState == 0) {
					for (int k = 0; k < currentPlayer.itemCounts.length; k++) {
						if (currentPlayer.itemCounts[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				} else if (currentSubState == 1) {
					for (int k = 0; k < currentPlayer.damageByType.length; k++) {
						if (currentPlayer.damageByType[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				} else if (currentSubState == 2) {
					for (int k = 0; k < currentPlayer.unlockedFlags.length; k++) {
						if (currentPlayer.unlockedFlags[k] > 0) {
							t++;
							if (t == currentPlayer.bonusCount) {
								firstFilledIndex = k;
							}
						}
					}
				}
				// The slot number is cleared once the selection has been taken.
				currentPlayer.bonusCount = 0;
				// When the list is not empty, the sub-state picks the next screen. When it is
				// empty, every sub-state returns to screen 7 except in state 11.
				if (!empty) {
					if (currentSubState == 0) {
						setScreen(5);
					} else if (currentSubState == 1) {
						setSubState(4);
					} else if (currentSubState == 2) {
						setScreen(0);
						// Passes the chosen array index both 1-based and 0-based.
						loadSplash(firstFilledIndex + 1, firstFilledIndex);
					}
				} else if (state != 11) {
					if (currentSubState == 0) {
						setScreen(7);
						menuIndex = 0;
					} else if (currentSubState == 1) {
						setScreen(7);
						menuIndex = 0;
					} else if (currentSubState == 2) {
						setScreen(7);
						menuIndex = 1;
					}
				}
			}
		}

		/**
		 * Every path returns false, including the rejected ones that show tip box 4. Each accepted
		 * slot uses up one entry of the caster's unlockedFlags at that same index.
		 */
		public static boolean applyAction(int slot, Stage caster, Stage target) {
			int t = 0;
			switch (slot) {
				case 0:
					// Shifting right by one makes the random int non-negative before the modulo.
					// That gives a 10% chance of 100000 gold and otherwise 0 to 999.
					if ((random.nextInt() >>> 1) % 100 < 10) {
						caster.addGold(100000);
					} else {
						caster.addGold((random.nextInt() >>> 1) % 1000);
					}
					caster.unlockedFlags[0]--;
					break;

				case 1:
					// Slots 1, 3 and 5 must target another player, and slot 2 must target the
					// caster.
					if (target.playerName.equals(caster.playerName)) {
						loadTipBox(4);
						return false;
					}

					target.showBubble(2);

					// Clears the disabled flag and any pest on every cell of the target's board.
					for (int k = 0; k < target.cells.length; k++) {
						for (int j = 0; j < target.cells[k].length; j++) {
							target.cells[k][j].disabled = false;
							target.cells[k][j].view.hasPest = false;
							target.cells[k][j].view.pestTicks = 0;
						}
					}

					caster.unlockedFlags[1]--;
					break;

				case 2:
					if (!target.playerName.equals(caster.playerName)) {
						loadTipBox(4);
						return false;
					}

					caster.showBubble(0);
					// A cost multiplier of 2 cancels an active divisor of 2 on the same player,
					// and slot 3 does the reverse. Because of this, the two effects never stack.
					target.costMultiplier = 2;

					if (target.divisor == 2) {
						target.divisor = 1;
						target.extraCount = 0;
					}

					caster.unlockedFlags[2]--;
					break;

				case 3:
					if (target.playerName.equals(caster.playerName)) {
						loadTipBox(4);
						return false;
					}

					caster.divisor = 2;

					if (caster.costMultiplier == 2) {
						caster.costMultiplier = 1;
						caster.rewardCount = 0;
					}

					caster.unlockedFlags[3]--;
					break;

				case 4:
					// everyone gets the average balance
					t = 0;

					for (int k = 0; k < players.length; k++) {
						t += players[k].balance;
					}

					// Integer division truncates, so the remainder is lost. For example, balances
					// 10, 20, 30 and 41 all become 101 / 4 = 25.
					t /= players.length;

					for (int k = 0; k < players.length; k++) {
						players[k].balance = t;
					}

					caster.unlockedFlags[4]--;
					break;

				case 5:
					if (target.playerName.equals(caster.playerName)) {
						loadTipBox(4);
						return false;
					}

					target.showBubble(2);

					// Ready cells move their quantity into the caster's damageByType under that
					// cell's plantType. After that, every cell is cleared the same way as in slot
					// 1.
					for (int k = 0; k < target.cells.length; k++) {
						for (int j = 0; j < target.cells[k].length; j++) {
							if (target.cells[k][j].view.ready) {
								caster.damageByType[target.cells[k][j].view.plantType] += target.cells[k][j].view.quantity;
							}
							target.cells[k][j].disabled = false;
							target.cells[k][j].view.hasPest = false;
							target.cells[k][j].view.pestTicks = 0;
						}
					}

					caster.unlockedFlags[5]--;
					break;

				default:
					break;
			}

			return false;
		}


}

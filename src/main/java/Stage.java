/*
 * Holds one player's farm state and runs its turns: a 3-by-6 grid of Card cells, seed, crop and
 * card counts, gold balance, level progress and a speech bubble. reset lays out the starting grid
 * and money. placeNextCell and fillAvailableCells buy plots in row-major order, using cellCursor
 * to index GameData.plotCosts. tickTurn pays for harvests, charges upkeep, acts on the current
 * player's field, applies a card and refills or pays bonuses. paint draws the grid, the panel for
 * the cell under the shared GameScreen cursor, the avatars and the bubble, and calls updateBubble
 * after paintBubble each frame, which times the bubble out.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Stage {
	public static boolean isPaused = false;
	/**
	 * Cell size in pixels; grid drawing steps cellSize + 2, so with 22 each column or row is 24
	 * pixels from the last.
	 */
	public static int cellSize = 22;
	public static boolean canTrade = true;

	public static int listCount = 0;

	public static int selectedIndex = -1;
	public boolean hasFinished = false;

	/**
	 * These list and shop cursors are static, so all Stage instances share them, and reset on any
	 * one player zeroes them for everyone.
	 */
	public static int listColumn = 0;
	public static int listRow = 0;
	public static int shopColumn = 0;
	public static int shopRow = 0;
	public static int lastColumn = 0;
	public static int lastRow = 0;

	/**
	 * Sixteen slots; maybeSpawnEvent only adds seeds to slots 12..15.
	 */
	public int[] seedCounts = new int[16];

	public int[] cropCounts = new int[16];
	/**
	 * One card counter per GameData.levelCount entry; tickTurn plays the lowest index whose count
	 * is positive.
	 */
	public int[] cardCounts = new int[GameData.levelCount];

	public int storedCrops = 0;

	public String playerName = null;
	public int level = 1;
	public int baseProgress = 0;
	public int progress = baseProgress;
	public int nextThreshold = 0;
	public int shownBalance = 0;
	public int balance = shownBalance;
	public int cardPoints = 0;
	/**
	 * Number of plots bought so far. Prices and level gates come from plotCosts[cellCursor], so
	 * the cost follows purchase order, not the position of the cell being bought. reset does not
	 * change it.
	 */
	public int cellCursor = 0;
	public int turnInterval = 600;
	public int turnCounter = 0;
	public boolean isHuman = false;
	public int progressRate = 1;
	public int incomeRate = 1;
	/**
	 * Row-major 3 by 6 grid; row 0 is owned from the start, as set in reset.
	 */
	public Card[][] cells = new Card[3][6];
	public int priceMultiplier = 1;
	public int multiplierDays = 0;
	public int priceDivisor = 1;
	public int divisorDays = 0;
	public int harvestRate = 1;
	public int levelIndex = 0;

	/**
	 * Selects one of three rows in speechTextImage, so it is expected to be 0, 1 or 2.
	 */
	public int bubbleType = 0;
	public int bubbleTimer = 0;
	public boolean isBubbleShown = false;

	public Stage() {
		// The constructor and a restart share the same setup by calling reset.
		this.reset();
	}

	public void reset() {
		// Counters are zeroed in place, so the arrays keep their sizes and any other holder of
		// them sees the cleared values.
		for (int i = 0; i < this.cropCounts.length; i++) {
			this.cropCounts[i] = 0;
		}
		for (int i = 0; i < this.seedCounts.length; i++) {
			this.seedCounts[i] = 0;
		}
		for (int i = 0; i < this.cardCounts.length; i++) {
			this.cardCounts[i] = 0;
		}

		listColumn = 0;
		listRow = 0;
		shopColumn = 0;
		shopRow = 0;

		// k counts cells in row-major order: k 0..5 is row 0, which becomes owned and unplanted, k
		// 6 is row 1 column 0, which is highlighted as the next plot to buy, and k 7..17 are fresh
		// default cards.
		int k = 0;
		for (int i = 0; i < this.cells.length; i++) {
			for (int j = 0; j < this.cells[i].length; j++) {
				if (k <= 5) {
					this.cells[i][j] = new Card(this);
					this.cells[i][j].owned = true;
					this.cells[i][j].planted = false;
				} else if (k == 6) {
					this.cells[i][j] = new Card(this);
					this.cells[i][j].highlighted = true;
				} else {
					this.cells[i][j] = new Card(this);
				}
				k++;
			}
		}
		// turnInterval is overwritten here, replacing the initial 600.
		this.turnInterval = 20;
		this.turnCounter = 0;
		this.level = 1;
		if (!this.isHuman) {
			// The starting balance is set equal to shownBalance: 9880 for a computer player or 1000
			// for the human one.
			this.shownBalance = 9880;
		} else {
			this.shownBalance = 1000;
		}

		// balance starts equal to shownBalance; later only balance moves, so shownBalance keeps
		// the starting amount that maybeSpawnEvent scales its gold events by.
		this.balance = this.shownBalance;

		this.baseProgress = 0;
		this.progress = this.baseProgress;
		// At level 1 the first threshold is 0 + 1 * 400 = 400.
		this.nextThreshold = this.baseProgress + this.level * 400;

		this.cardPoints = 0;
		this.storedCrops = 0;

		// The loop resumes from the current levelIndex, which reset does not clear, and stops at
		// the first plantTable row whose column 0 exceeds level. Owned, unplanted cells later use
		// row levelIndex - 1, the last row unlocked.
		while (GameData.plantTable[this.levelIndex][0] <= this.level
				&& this.levelIndex != GameData.levelCount) {
			this.levelIndex += 1;
		}

	}

	/**
	 * Progress only grows below level 50. Reaching nextThreshold moves levelIndex forward with the
	 * same rule as reset; level and nextThreshold are not changed here. Example: progressRate 2
	 * and steps 10 add 20.
	 */
	public void advanceProgress(int steps) {
		if (this.level < 50) {
			this.progress += steps * this.progressRate;
			if (this.progress >= this.nextThreshold) {

				while (GameData.plantTable[this.levelIndex][0] <= this.level
						&& this.levelIndex != GameData.levelCount) {
					this.levelIndex += 1;
				}
			}
		}
	}

	/**
	 * Income is scaled by incomeRate before the cap: amount 500 at incomeRate 3 adds 1500. The cap
	 * of 2000000000 sits below the int maximum of 2147483647.
	 */
	public void addGold(int amount) {
		this.balance += amount * this.incomeRate;
		if (this.balance >= 2000000000) {
			this.balance = 2000000000;
		}
	}

	/**
	 * Spending is not scaled by any rate and floors at zero, so spending 300 from 200 leaves 0
	 * rather than -100.
	 */
	public void spendGold(int amount) {
		this.balance -= amount;
		if (this.balance < 0) {
			this.balance = 0;
		}
	}

	/**
	 * Tries to buy the cell under the shared GameScreen cursor. Whether it buys, fails on level or
	 * fails on price, an unowned target moves the cursor one cell right and may switch screen;
	 * true is returned only after a purchase. An owned target changes nothing and returns false.
	 */
	public boolean placeNextCell() {
		if (!this.cells[GameScreen.row][GameScreen.column].owned) {
			// Column 1 of plotCosts is the price and column 0 is the required level, both indexed
			// by cellCursor. Affordability is checked against balance, which pays the price.
			if (GameData.plotCosts[this.cellCursor][1] <= this.balance) {
				if (GameData.plotCosts[this.cellCursor][0] <= this.level) {
					this.cells[GameScreen.row][GameScreen.column].highlighted = false;
					this.cells[GameScreen.row][GameScreen.column].owned = true;
					this.spendGold(GameData.plotCosts[this.cellCursor][1]);
					// The highlight passes to the next cell in row-major order: end of a row moves
					// to the start of the next row, and the very last cell highlights nothing.
					if (GameScreen.column == this.cells[GameScreen.row].length - 1
							&& GameScreen.row != this.cells.length - 1) {
						this.cells[GameScreen.row + 1][0].highlighted = true;
					} else if (GameScreen.column == this.cells[GameScreen.row].length - 1
							&& GameScreen.row == this.cells.length - 1) {

					} else {
						this
								.cells[GameScreen.row][GameScreen.column + 1].highlighted = true;
					}
					// cellCursor grows only on a purchase, so the next plot is priced from the
					// next plotCosts row.
					this.cellCursor += 1;
					GameScreen.column += 1;
					// Cursor wrap: on row 2 the column stops at 5; on rows 0 and 1 it moves to
					// column 0 of the next row. Example: row 0, column 5 becomes row 1, column 0.
					if (GameScreen.row == 2 && GameScreen.column > 5) {
						GameScreen.column = 5;
						GameScreen.row = 2;
					}

					if (GameScreen.row < 2 && GameScreen.column > 5) {
						GameScreen.column = 0;
						GameScreen.row += 1;
					}
					// displayX and displayY follow the cursor so paint draws the effect at the new
					// cell.
					GameScreen.displayX = GameScreen.column;
					GameScreen.displayY = GameScreen.row;

					// The new cursor cell is read from activePlayer's grid, not this one. A pest
					// takes precedence over a ready plant: screen 1 for a pest, screen 3 for a
					// ready plant.
					if (GameScreen.activePlayer.cells[GameScreen.row][GameScreen.column].plant.hasPest) {
						GameScreen.setScreen(1);

						GameScreen.debugMode = true;
					} else if (GameScreen.activePlayer.cells[GameScreen.row][GameScreen.column].plant.ready) {
						GameScreen.setScreen(3);

						GameScreen.debugMode = true;
					}

					return true;
				}
				// Reached when the price is affordable but the required level is not; the tip box
				// is shown and the cursor still advances as after a purchase.
				GameScreen.loadTipBox(3);
				GameScreen.column += 1;
				if (GameScreen.row == 2 && GameScreen.column > 5) {
					GameScreen.column = 5;
					GameScreen.row = 2;
				}

				if (GameScreen.row < 2 && GameScreen.column > 5) {
					GameScreen.column = 0;
					GameScreen.row += 1;
				}
				GameScreen.displayX = GameScreen.column;
				GameScreen.displayY = GameScreen.row;

				if (GameScreen.activePlayer.cells[GameScreen.row][GameScreen.column].plant.hasPest) {
					GameScreen.setScreen(1);

					GameScreen.debugMode = true;
				} else if (GameScreen.activePlayer.cells[GameScreen.row][GameScreen.column].plant.ready) {
					GameScreen.setScreen(3);

					GameScreen.debugMode = true;
				}
			} else {
				// Reached when balance is below the price; handled the same way as the level
				// failure.
				GameScreen.loadTipBox(3);
				GameScreen.column += 1;
				if (GameScreen.row == 2 && GameScreen.column > 5) {
					GameScreen.column = 5;
					GameScreen.row = 2;
				}

				if (GameScreen.row < 2 && GameScreen.column > 5) {
					GameScreen.column = 0;
					GameScreen.row += 1;
				}
				GameScreen.displayX = GameScreen.column;
				GameScreen.displayY = GameScreen.row;

				if (GameScreen.activePlayer.cells[GameScreen.row][GameScreen.column].plant.hasPest) {
					GameScreen.setScreen(1);

					GameScreen.debugMode = true;
				} else if (GameScreen.activePlayer.cells[GameScreen.row][GameScreen.column].plant.ready) {
					GameScreen.setScreen(3);

					GameScreen.debugMode = true;
				}
			}
		} else if (this.cells[GameScreen.row][GameScreen.column].owned) {

		} else if (!this.cells[GameScreen.row][GameScreen.column].owned) {

		}
		return false;
	}

	/**
	 * Every open cell is bought in row-major order while balance and level allow it. The result
	 * is always false. hasFinished is set when the last cell in the grid is bought.
	 */
	public boolean fillAvailableCells() {
		for (int i = 0; i < this.cells.length; i++) {
			for (int j = 0; j < this.cells[i].length; j++) {
				// Both gates are tested against the current cellCursor for every cell. When a cell
				// is too dear, later cells face the same price, so one purchase can follow another
				// only while the balance covers each next price. Example: balance 300 with prices
				// 200 then 150 buys one plot and leaves 100, below 150.
				if (this.balance >= GameData.plotCosts[this.cellCursor][1]
						&& this.level >= GameData.plotCosts[this.cellCursor][0]
						&& !this.cells[i][j].owned) {
					this.cells[i][j].highlighted = false;
					this.cells[i][j].owned = true;
					this.spendGold(GameData.plotCosts[this.cellCursor][1]);
					if (j == this.cells[i].length - 1
							&& i != this.cells.length - 1) {
						this.cells[i + 1][0].highlighted = true;
					} else if (j == this.cells[i].length - 1
							&& i == this.cells.length - 1) {
						this.hasFinished = true;
					} else {
						this.cells[i][j + 1].highlighted = true;
					}
					this.cellCursor += 1;
				}
			}
		}
		return false;
	}

	public void tickTurn() {
		// One turn for this player: own cells first, then the current player's cells, then a card,
		// then the refill and storage checks.
		this.turnCounter += 1;

		for (int i = 0; i < this.cells.length; i++) {
			for (int j = 0; j < this.cells[i].length; j++) {
				if (this.cells[i][j].plant.hasPest) {
					// Each pest on one of this player's cells adds 10 steps of progress.
					this.advanceProgress(10);
				}
				if (this.cells[i][j].plant.ready) {
					// The type is read before harvest() runs, so the payout uses the type the
					// plant had while it was ready.
					int type = this.cells[i][j].plant.plantType;

					this.cells[i][j].plant.harvest();
					// Evaluated left to right with integer division before doubling: 5 crops at
					// price 30, multiplier 1, divisor 2 gives 150, then 75, then 150, and addGold
					// then multiplies by incomeRate.
					this
							.addGold(this.cropCounts[type]
									* GameData.plantTable[type][3] * this.priceMultiplier
									/ this.priceDivisor * 2);

					// After each harvest the crop count for that type drops to a quarter,
					// truncated. For example, 8 becomes 2 and 3 becomes 0.
					this.cropCounts[type] /= 4;

				}
				if (this.cells[i][j].owned && !this.cells[i][j].planted) {
					// Each owned, unplanted cell uses row levelIndex - 1 and is charged column 4 of
					// that row every turn.
					this.cells[i][j].activate(this.levelIndex - 1);
					this.spendGold(GameData.plantTable[this.levelIndex - 1][4]);
				}
			}
		}

		// Every ready plant on currentPlayer's field not yet marked actionDone is stolen into this
		// player, and every pest there is sprayed on this player's behalf.
		for (int i = 0; i < GameScreen.currentPlayer.cells.length; i++) {
			for (int j = 0; j < GameScreen.currentPlayer.cells[i].length; j++) {
				if (GameScreen.currentPlayer.cells[i][j].plant.ready
						&& !GameScreen.currentPlayer.cells[i][j].plant.actionDone) {
					GameScreen.currentPlayer.cells[i][j].plant.steal(this);
				}
				if (GameScreen.currentPlayer.cells[i][j].plant.hasPest) {
					GameScreen.currentPlayer.cells[i][j].plant.sprayPestFor(this);
				}
			}
		}

		int actionId = 0;

		// actionId becomes the first index with a positive card count. If there is none, it
		// equals cardCounts.length when passed to applyAction.
		for (; actionId < this.cardCounts.length; actionId++) {
			if (this.cardCounts[actionId] > 0) {
				break;
			}
		}
		// With all card counts at zero, applyAction receives an id one past the last card index.
		GameScreen.applyAction(actionId, this, GameScreen.currentPlayer);

		// refill with a random amount scaled by level when nearly broke
		if (this.balance < 250) {

			// The unsigned shift clears the sign bit, so the remainder is always 0..9999 and never
			// negative. The refill is therefore 10000..19999 times level; at level 3 that gives
			// 30000..59997.
			this.balance = (GameScreen.random.nextInt() >>> 1) % 10000;
			// The refill replaces balance instead of adding, and bypasses addGold, so neither
			// incomeRate nor the cap applies. At level 50 it can reach 999950.
			this.balance = (this.balance + 10000) * this.level;

		}

		// With more than 500 crops in store, the count resets, a bonus of 10000 is paid (scaled
		// by incomeRate), and all crops are wiped.
		if (this.storedCrops > 500) {
			this.storedCrops = 0;
			this.addGold(10000);
			for (int i = 0; i < this.cropCounts.length; i++) {
				this.cropCounts[i] = 0;
			}
		}
	}

	/**
	 * Draws onto c.bufferGraphics in layers: ground, plants, cursor frame, pest animation, info
	 * panel, effect, avatars, bubble, then visible card overlays.
	 */
	public void paint(GameCanvas c) {
		for (int i = 0; i < this.cells.length; i++) {
			for (int j = 0; j < this.cells[i].length; j++) {
				if (this.cells[i][j].owned) {
					// Owned cells get a ground tile at fieldX + j * 24 + offsetX with the default
					// cellSize; column 2 lands 48 pixels right of the field origin.
					c.drawClipped(c.bufferGraphics, GameScreen.groundImage, 0,
							0, cellSize, cellSize, 0, GameScreen.fieldX + j
									* (cellSize + 2) + GameScreen.offsetX, GameScreen.fieldY
									+ i * (cellSize + 2) + GameScreen.offsetY, 0x14);
				}
				if (this.cells[i][j].planted) {
					// Plants are drawn one pixel right of the tile and go to GameScreen.graphics,
					// not c.bufferGraphics.
					this.cells[i][j].plant.draw(GameScreen.fieldX + 1 + j
							* (cellSize + 2) + GameScreen.offsetX, GameScreen.fieldY + i
							* (cellSize + 2) + GameScreen.offsetY,
							GameScreen.graphics);
				}
			}
		}
		if (GameScreen.currentScreen == 1 || GameScreen.currentScreen == 5
				|| GameScreen.currentScreen == 3) {
			// The cursor frame appears only on screens 1, 3 and 5, stepped by the frame image size
			// plus 2.
			c.drawClipped(c.bufferGraphics, GameScreen.frameImage, 0, 0,
					GameScreen.frameImage.getWidth(), GameScreen.frameImage
							.getHeight(), 0, GameScreen.fieldX + (GameScreen.frameImage.getWidth() + 2)
							* GameScreen.column + GameScreen.offsetX, GameScreen.fieldY
							+ (GameScreen.frameImage.getHeight() + 2) * GameScreen.row
							+ GameScreen.offsetY, 0x14);
		}

		for (int i = 0; i < this.cells.length; i++) {
			for (int j = 0; j < this.cells[i].length; j++) {
				if (!this.cells[i][j].plant.ready
						&& this.cells[i][j].plant.hasPest
						&& this.cells[i][j].planted) {
					// Pest animation uses a six-frame strip; frameTick % 12 / 2 gives frame 0..5,
					// each held for two ticks. frameTick 7 gives 7, then frame 3. It is drawn one
					// row up and 3 pixels higher than the cell.
					c.drawClipped(c.bufferGraphics, GameScreen.groundImage2, 0
							+ GameScreen.frameTick % 12 / 2
							* GameScreen.groundImage2.getWidth() / 6, 0, GameScreen.groundImage2
							.getWidth()
							/ 6, GameScreen.groundImage2.getHeight(), 0, GameScreen.fieldX + j
							* (cellSize + 2) + GameScreen.offsetX, GameScreen.fieldY + (i - 1)
							* (cellSize + 2) - 3 + GameScreen.offsetY, 0x14);
				}
			}
		}
		if (GameScreen.currentScreen == 1 || GameScreen.currentScreen == 5
				|| GameScreen.currentScreen == 3) {
			// The panel has three cases: a growing plant shows name, stage and health bars; a
			// ready plant shows name and quantity; an unowned cell shows price and required level.
			if (this.cells[GameScreen.row][GameScreen.column].planted) {
				if (!this.cells[GameScreen.row][GameScreen.column].plant.ready) {
					c
							.drawClipped(
									c.bufferGraphics,
									GameScreen.plantNameImage,
									0
											+ GameScreen.plantNameImage.getWidth()
											/ 16
											* this.cells[GameScreen.row][GameScreen.column].plant.plantType,
									0, GameScreen.plantNameImage.getWidth() / 16,
									GameScreen.plantNameImage.getHeight(),
									0,
									GameScreen.fieldX
											+ 15
											+ (GameScreen.frameImage.getWidth() + 2)
											* GameScreen.column,
									GameScreen.fieldY
											- 60
											+ (GameScreen.frameImage.getHeight() + 2)
											* GameScreen.row, 0x14);

					// statusBarImage is split into three rows: row 0 is the empty bar, row 1 a
					// stage segment, row 2 a health segment.
					c.drawClipped(c.bufferGraphics, GameScreen.statusBarImage, 0, 0,
							GameScreen.statusBarImage.getWidth(), GameScreen.statusBarImage
									.getHeight()
									/ 3, 0, GameScreen.fieldX + 24 + (GameScreen.frameImage.getWidth() + 2)
									* GameScreen.column, GameScreen.fieldY - 45 + (GameScreen.frameImage
									.getHeight() + 2)
									* GameScreen.row, 0x14);

					c.drawClipped(c.bufferGraphics, GameScreen.introImage,
							GameScreen.introImage.getWidth() / 6, 0, GameScreen.introImage
									.getWidth()
									/ 6, GameScreen.introImage.getHeight(), 0,
							GameScreen.fieldX + 26
									+ (GameScreen.frameImage.getWidth() + 2)
									* GameScreen.column - 30,
							GameScreen.fieldY - 45
									+ (GameScreen.frameImage.getHeight() + 2)
									* GameScreen.row, 0x14);

					// stage + 1 segments are drawn 14 pixels apart, since (i + 1) * 14 - 14 equals
					// i * 14; stage 2 draws three segments.
					for (int i = 0; i < this.cells[GameScreen.row][GameScreen.column].plant.stage + 1; i++) {

						c
								.drawClipped(
										c.bufferGraphics,
										GameScreen.statusBarImage,
										0,
										GameScreen.statusBarImage.getHeight() / 3
												* 1,
										GameScreen.statusBarImage.getWidth(),
										GameScreen.statusBarImage.getHeight() / 3,
										0,
										GameScreen.fieldX
												+ 26
												+ (GameScreen.frameImage.getWidth() + 2)
												* GameScreen.column + (i + 1) * 14 - 14,
										GameScreen.fieldY
												- 45
												+ (GameScreen.frameImage.getHeight() + 2)
												* GameScreen.row, 0x14);
					}

					c.drawClipped(c.bufferGraphics, GameScreen.statusBarImage, 0, 0,
							GameScreen.statusBarImage.getWidth(), GameScreen.statusBarImage
									.getHeight()
									/ 3, 0, GameScreen.fieldX + 24 + (GameScreen.frameImage.getWidth() + 2)
									* GameScreen.column, GameScreen.fieldY - 30 + (GameScreen.frameImage
									.getHeight() + 2)
									* GameScreen.row, 0x14);

					c.drawClipped(c.bufferGraphics, GameScreen.introImage, 0,
							0, GameScreen.introImage.getWidth() / 6,
							GameScreen.introImage.getHeight(), 0,
							GameScreen.fieldX + 26
									+ (GameScreen.frameImage.getWidth() + 2)
									* GameScreen.column - 30,
							GameScreen.fieldY - 30
									+ (GameScreen.frameImage.getHeight() + 2)
									* GameScreen.row, 0x14);
					// One health segment per point of health; health 0 draws none.
					for (int i = 0; i < this.cells[GameScreen.row][GameScreen.column].plant.health; i++) {

						c
								.drawClipped(
										c.bufferGraphics,
										GameScreen.statusBarImage,
										0,
										GameScreen.statusBarImage.getHeight() / 3
												* 2,
										GameScreen.statusBarImage.getWidth(),
										GameScreen.statusBarImage.getHeight() / 3,
										0,
										GameScreen.fieldX
												+ 26
												+ (GameScreen.frameImage.getWidth() + 2)
												* GameScreen.column + i * 14,
										GameScreen.fieldY
												- 30
												+ (GameScreen.frameImage.getHeight() + 2)
												* GameScreen.row, 0x14);
					}
				} else {
					// The ready case draws the name 15 pixels higher than in the growing case, at
					// fieldY - 45.
					c
							.drawClipped(
									c.bufferGraphics,
									GameScreen.plantNameImage,
									0
											+ GameScreen.plantNameImage.getWidth()
											/ 16
											* this.cells[GameScreen.row][GameScreen.column].plant.plantType,
									0, GameScreen.plantNameImage.getWidth() / 16,
									GameScreen.plantNameImage.getHeight(),
									0,
									GameScreen.fieldX
											+ 15
											+ (GameScreen.frameImage.getWidth() + 2)
											* GameScreen.column,
									GameScreen.fieldY
											- 45
											+ (GameScreen.frameImage.getHeight() + 2)
											* GameScreen.row, 0x14);

					// Column 4 of the six-column introImage strip marks the quantity; columns 0
					// and 1 mark the health and stage rows above.
					c
							.drawClipped(
									c.bufferGraphics,
									GameScreen.introImage,
									GameScreen.introImage.getWidth() / 6 * 4,
									0,
									GameScreen.introImage.getWidth() / 6,
									GameScreen.introImage.getHeight(),
									0,
									GameScreen.fieldX
											+ 34
											+ (GameScreen.frameImage.getWidth() + 2)
											* GameScreen.column - 30,
									GameScreen.fieldY
											- 30
											+ (GameScreen.frameImage.getHeight() + 2)
											* GameScreen.row, 0x14);
					GameScreen.drawNumber(
							this.cells[GameScreen.row][GameScreen.column].plant.quantity,
							c.bufferGraphics, GameScreen.bigNumberImage,
							13,
							GameScreen.fieldX
									+ 33
									+ (GameScreen.frameImage.getWidth() + 2)
									* GameScreen.column,
							GameScreen.fieldY
									- 29
									+ (GameScreen.frameImage.getHeight() + 2)
									* GameScreen.row, 0);
				}
			} else if (!this.cells[GameScreen.row][GameScreen.column].planted
					&& !this.cells[GameScreen.row][GameScreen.column].owned) {
				// Price and level are shown from plotCosts[cellCursor], the same row placeNextCell
				// charges, with introImage columns 2 and 3 as their icons.
				c.drawClipped(c.bufferGraphics, GameScreen.introImage,
						GameScreen.introImage.getWidth() / 6 * 2, 0, GameScreen.introImage
								.getWidth()
								/ 6, GameScreen.introImage.getHeight(), 0,
						GameScreen.fieldX + 21
								+ (GameScreen.frameImage.getWidth() + 2)
								* GameScreen.column - 30, GameScreen.fieldY - 40
								+ (GameScreen.frameImage.getHeight() + 2) * GameScreen.row,
						0x14);
				GameScreen.drawNumber(
						GameData.plotCosts[this.cellCursor][1], c.bufferGraphics,
						GameScreen.bigNumberImage, 13, GameScreen.fieldX + 20
								+ (GameScreen.frameImage.getWidth() + 2) * GameScreen.column,
						GameScreen.fieldY - 39
								+ (GameScreen.frameImage.getHeight() + 2)
								* GameScreen.row, 0);
				c.drawClipped(c.bufferGraphics, GameScreen.introImage,
						GameScreen.introImage.getWidth() / 6 * 3, 0, GameScreen.introImage
								.getWidth()
								/ 6, GameScreen.introImage.getHeight(), 0,
						GameScreen.fieldX + 21
								+ (GameScreen.frameImage.getWidth() + 2)
								* GameScreen.column - 30, GameScreen.fieldY - 25
								+ (GameScreen.frameImage.getHeight() + 2) * GameScreen.row,
						0x14);
				GameScreen.drawNumber(
						GameData.plotCosts[this.cellCursor][0], c.bufferGraphics,
						GameScreen.bigNumberImage, 13, GameScreen.fieldX + 20
								+ (GameScreen.frameImage.getWidth() + 2) * GameScreen.column,
						GameScreen.fieldY - 24
								+ (GameScreen.frameImage.getHeight() + 2)
								* GameScreen.row, 0);
			}
		}
		if ((GameScreen.currentScreen == 1 || GameScreen.currentScreen == 3)
				&& this.cells[GameScreen.row][GameScreen.column].owned) {
			// The effect is placed by displayX and displayY, which placeNextCell keeps equal to
			// the cursor.
			GameScreen.drawEffect(GameScreen.fieldX + 14 + (GameScreen.frameImage.getWidth() + 2)
					* GameScreen.displayX, GameScreen.fieldY + 0 + (GameScreen.frameImage.getHeight() + 2)
					* GameScreen.displayY);
		}

		// Each of the four name strings selects one of four columns in characterSmallImage; a name
		// matching none draws no avatar. A human active player is drawn at x 0, y 50.
		if (GameScreen.activePlayer.isHuman) {
			if (GameScreen.activePlayer.playerName.equals("陈富贵")) {
				c.drawClipped(c.bufferGraphics, GameScreen.characterSmallImage, 0, 0,
						GameScreen.characterSmallImage.getWidth() / 4, GameScreen.characterSmallImage
								.getHeight(), 0, 0, 50, 0);
			}

			if (GameScreen.activePlayer.playerName.equals("钱太太")) {
				c.drawClipped(c.bufferGraphics, GameScreen.characterSmallImage, 0 + 1
						* GameScreen.characterSmallImage.getWidth() / 4, 0,
						GameScreen.characterSmallImage.getWidth() / 4,
						GameScreen.characterSmallImage.getHeight(), 0, 0, 50, 0);
			}

			if (GameScreen.activePlayer.playerName.equals("宝马男")) {
				c.drawClipped(c.bufferGraphics, GameScreen.characterSmallImage, 0 + 2
						* GameScreen.characterSmallImage.getWidth() / 4, 0,
						GameScreen.characterSmallImage.getWidth() / 4,
						GameScreen.characterSmallImage.getHeight(), 0, 0, 50, 0);
			}

			if (GameScreen.activePlayer.playerName.equals("扣儿哥")) {
				c.drawClipped(c.bufferGraphics, GameScreen.characterSmallImage, 0 + 3
						* GameScreen.characterSmallImage.getWidth() / 4, 0,
						GameScreen.characterSmallImage.getWidth() / 4,
						GameScreen.characterSmallImage.getHeight(), 0, 0, 50, 0);
			}
		}

		// With a computer player active, the first human in players is drawn on the left and the
		// active computer on the right.
		if (!GameScreen.activePlayer.isHuman) {
			for (int i = 0; i < GameScreen.players.length; i++) {
				if (GameScreen.players[i].isHuman) {
					if (GameScreen.players[i].playerName.equals("陈富贵")) {
						c.drawClipped(c.bufferGraphics, GameScreen.characterSmallImage,
								0, 0, GameScreen.characterSmallImage.getWidth() / 4,
								GameScreen.characterSmallImage.getHeight(), 0, 0, 50,
								0);
					}

					if (GameScreen.players[i].playerName.equals("钱太太")) {
						c.drawClipped(c.bufferGraphics, GameScreen.characterSmallImage,
								0 + 1 * GameScreen.characterSmallImage.getWidth() / 4,
								0, GameScreen.characterSmallImage.getWidth() / 4,
								GameScreen.characterSmallImage.getHeight(), 0, 0, 50,
								0);
					}

					if (GameScreen.players[i].playerName.equals("宝马男")) {
						c.drawClipped(c.bufferGraphics, GameScreen.characterSmallImage,
								0 + 2 * GameScreen.characterSmallImage.getWidth() / 4,
								0, GameScreen.characterSmallImage.getWidth() / 4,
								GameScreen.characterSmallImage.getHeight(), 0, 0, 50,
								0);
					}

					if (GameScreen.players[i].playerName.equals("扣儿哥")) {
						c.drawClipped(c.bufferGraphics, GameScreen.characterSmallImage,
								0 + 3 * GameScreen.characterSmallImage.getWidth() / 4,
								0, GameScreen.characterSmallImage.getWidth() / 4,
								GameScreen.characterSmallImage.getHeight(), 0, 0, 50,
								0);
					}
					// Only the first human player found is drawn on the left.
					break;
				}
			}

			// For a computer player, the avatar goes at the right edge, one sheet
			// column in from screenWidth.
			if (GameScreen.activePlayer.playerName.equals("陈富贵")) {
				c.drawClipped(c.bufferGraphics, GameScreen.characterSmallImage, 0, 0,
						GameScreen.characterSmallImage.getWidth() / 4, GameScreen.characterSmallImage
								.getHeight(), 0,
						GameScreen.screenWidth
								- GameScreen.characterSmallImage.getWidth() / 4, 50,
						0);
			}

			if (GameScreen.activePlayer.playerName.equals("钱太太")) {
				c.drawClipped(c.bufferGraphics, GameScreen.characterSmallImage, 0 + 1
						* GameScreen.characterSmallImage.getWidth() / 4, 0,
						GameScreen.characterSmallImage.getWidth() / 4,
						GameScreen.characterSmallImage.getHeight(), 0,
						GameScreen.screenWidth
								- GameScreen.characterSmallImage.getWidth() / 4, 50,
						0);
			}

			if (GameScreen.activePlayer.playerName.equals("宝马男")) {
				c.drawClipped(c.bufferGraphics, GameScreen.characterSmallImage, 0 + 2
						* GameScreen.characterSmallImage.getWidth() / 4, 0,
						GameScreen.characterSmallImage.getWidth() / 4,
						GameScreen.characterSmallImage.getHeight(), 0,
						GameScreen.screenWidth
								- GameScreen.characterSmallImage.getWidth() / 4, 50,
						0);
			}

			if (GameScreen.activePlayer.playerName.equals("扣儿哥")) {
				c.drawClipped(c.bufferGraphics, GameScreen.characterSmallImage, 0 + 3
						* GameScreen.characterSmallImage.getWidth() / 4, 0,
						GameScreen.characterSmallImage.getWidth() / 4,
						GameScreen.characterSmallImage.getHeight(), 0,
						GameScreen.screenWidth
								- GameScreen.characterSmallImage.getWidth() / 4, 50,
						0);
			}
		}

		// paintBubble runs before updateBubble, so the frame that draws the bubble is counted only
		// after it is shown.
		this.paintBubble(c);

		this.updateBubble();

		// Visible cards are shifted 3 pixels up; the two rightmost columns 50 pixels left, the two
		// leftmost 50 pixels right, and the middle ones 3 pixels right.
		for (int i = 0; i < this.cells.length; i++) {
			for (int j = 0; j < this.cells[i].length; j++) {
				if (this.cells[i][j].visible) {
					if (j == this.cells[i].length - 1
							|| j == this.cells[i].length - 2) {
						this.cells[i][j].draw(GameScreen.fieldX + j * (cellSize + 2)
								+ GameScreen.offsetX - 50, GameScreen.fieldY + i * (cellSize + 2)
								- 3 + GameScreen.offsetY, c.bufferGraphics);
					} else if (j == 0 || j == 1) {
						this.cells[i][j].draw(GameScreen.fieldX + j * (cellSize + 2)
								+ GameScreen.offsetX + 50, GameScreen.fieldY + i * (cellSize + 2)
								- 3 + GameScreen.offsetY, c.bufferGraphics);
					} else {
						this.cells[i][j].draw(GameScreen.fieldX + j * (cellSize + 2)
								+ GameScreen.offsetX + 3, GameScreen.fieldY + i * (cellSize + 2)
								- 3 + GameScreen.offsetY, c.bufferGraphics);
					}
				}
			}
		}

	}

	/**
	 * Fires with a 10 in 100 chance, then picks one of ten outcomes, so each single outcome value
	 * has a 1 in 100 chance overall.
	 */
	public void maybeSpawnEvent(int type, int value) {
		if ((GameScreen.random.nextInt() >>> 1) % 100 < 10) {
			int eventId = 0;
			// Rolls 0 and 1 give a seed, 3 a card point, 4 and 5 a loss, 6 a gain, 7 and 8 crops,
			// 9 a card; roll 2 lands in default and does nothing.
			switch ((GameScreen.random.nextInt() >>> 1) % 10) {
			case 0:
			case 1:
				// The result is 12..15, which stays inside the 16-slot seedCounts.
				eventId = (GameScreen.random.nextInt() >>> 1) % 4;

				eventId += 12;
				this.seedCounts[eventId]++;
				GameScreen.showPopup(14, eventId, true);
				break;
			case 3:
				GameScreen.showPopup(15, -1, false);
				this.cardPoints += 1;
				break;
			case 4:
			case 5:
				GameScreen.showPopup(16, -1, false);
				// Losing a tenth of shownBalance uses integer division. For example, 9880 gives 988.
				this.spendGold(this.shownBalance / 10);
				break;
			case 6:
				GameScreen.showPopup(17, -1, false);
				// The gain is two tenths of the starting amount, then scaled by incomeRate: 1000
				// with incomeRate 2 adds 400.
				this.addGold((this.shownBalance / 10) * 2);
				break;
			case 7:
			case 8:
				GameScreen.showPopup(18, -1, false);
				// Adding value twice raises the crop count by 2 * value. type must be below 16.
				this.cropCounts[type] += value;
				this.cropCounts[type] += value;
				break;
			case 9:
				// The result is 0..5, so cardCounts, sized by GameData.levelCount, needs at
				// least six entries.
				eventId = (GameScreen.random.nextInt() >>> 1) % 6;
				this.cardCounts[eventId]++;
				GameScreen.showPopup(19, eventId, false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows a bubble of the given type. The frame image depends on this player's isHuman, while
	 * the text image depends on activePlayer's name. bubbleTimer is left as it is, so a call while
	 * a bubble is already shown does not restart its count.
	 */
	public void showBubble(int type) {

		this.bubbleType = type;
		this.isBubbleShown = true;

		// Both images are stored in static GameScreen fields, so a later call for any player
		// replaces what every Stage paints.
		if (this.isHuman) {
			try {
				GameScreen.speechBubbleImage = Image.createImage("/shuohuakuang.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				GameScreen.speechBubbleImage = Image.createImage("/shuohuakuang1.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// If activePlayer's name matches none of the four strings, speechTextImage keeps its
		// previous value.
		if (GameScreen.activePlayer.playerName.equals("陈富贵")) {
			GameScreen.speechTextImage = null;
			try {
				GameScreen.speechTextImage = Image.createImage("/shuohua1.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (GameScreen.activePlayer.playerName.equals("钱太太")) {
			GameScreen.speechTextImage = null;
			try {
				GameScreen.speechTextImage = Image.createImage("/shuohua2.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (GameScreen.activePlayer.playerName.equals("宝马男")) {
			GameScreen.speechTextImage = null;
			try {
				GameScreen.speechTextImage = Image.createImage("/shuohua3.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (GameScreen.activePlayer.playerName.equals("扣儿哥")) {
			GameScreen.speechTextImage = null;
			try {
				GameScreen.speechTextImage = Image.createImage("/shuohua4.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A computer's bubble is drawn against the right edge at y 95, a human's at x 0; the text
	 * strip sits 10 pixels in and at y 118.
	 */
	public void paintBubble(GameCanvas c) {
		if (this.isBubbleShown) {
			if (!this.isHuman) {
				c.drawClipped(c.bufferGraphics, GameScreen.speechBubbleImage, 0, 0,
						GameScreen.speechBubbleImage.getWidth(),
						GameScreen.speechBubbleImage.getHeight(), 0,
						GameScreen.screenWidth
								- GameScreen.speechBubbleImage.getWidth(), 95,
						0x14);
				// speechTextImage holds three text rows; bubbleType picks the row, so type 1
				// starts one third of the way down.
				c.drawClipped(c.bufferGraphics, GameScreen.speechTextImage, 0, 0
						+ this.bubbleType
						* GameScreen.speechTextImage.getHeight() / 3, GameScreen.speechTextImage
						.getWidth(), GameScreen.speechTextImage.getHeight() / 3,
						0, GameScreen.screenWidth
								- GameScreen.speechBubbleImage.getWidth() + 10, 118,
						0x14);
			} else {
				c.drawClipped(c.bufferGraphics, GameScreen.speechBubbleImage, 0, 0,
						GameScreen.speechBubbleImage.getWidth(),
						GameScreen.speechBubbleImage.getHeight(), 0, 0, 95,
						0x14);
				c.drawClipped(c.bufferGraphics, GameScreen.speechTextImage, 0, 0
						+ this.bubbleType
						* GameScreen.speechTextImage.getHeight() / 3, GameScreen.speechTextImage
						.getWidth(), GameScreen.speechTextImage.getHeight() / 3,
						0, 10, 118, 0x14);
			}
		}
	}

	/**
	 * Counts shown frames and hides the bubble past 50, resetting the count so the next bubble
	 * starts from zero.
	 */
	public void updateBubble() {
		if (this.isBubbleShown) {
			this.bubbleTimer += 1;

			// The bubble hides on the 51st frame. The two images are shared by every player, so they
			// stay loaded while another player's bubble may still be shown.
			if (this.bubbleTimer > 50) {
				this.bubbleTimer = 0;
				this.isBubbleShown = false;
			}
		}
	}
}

/*
 * A static calendar and clock driven by the tick counter time, plus the once-a-day economy update.
 * advanceClock reads time and wraps it above 9999, but does not increment it. From time it steps
 * second, minute and hour, and every 3600 ticks it runs a day boundary. A day boundary re-rolls
 * column 7 of each GameData.plantTable row around its column 3 value and counts down player price
 * modifiers. It then moves the calendar on, picks a monthly effect, applies a fixed-date or random
 * seasonal event, and rates each row in column 8. applyScale is the seasonal event's helper and
 * records its row in scaledRow for the popup.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameClock {
	/**
	 * Used only for the daily price offsets; the other rolls in this class use GameScreen.random.
	 */
	static public Random random;
	static public String title;
	static public String[] names;
	
	static public boolean ready;
	static public Font smallFont;
	static public int day;
	static public int month;
	static public int year;
	static public int hour;
	static public int minute;
	static public int second;
	static public int scaledRow;
	/**
	 * Tick counter read by advanceClock; values from 0 to 9999 are kept, and anything above wraps
	 * to 0.
	 */
	static public long time;
	
	static public boolean changed;
	static public RecordStore store;
	static public RecordStore backupStore;
	static public ByteArrayOutputStream outBuffer;
	static public DataOutputStream outStream;
	static public ByteArrayInputStream inBuffer;
	static public DataInputStream inStream;
	static public byte [] buffer;
	static public boolean enabled;
	
	static {
		random = new Random();
		title = null;
		names = null;
		ready = false;
		// Looked up once at class load, so every user shares the same small plain system font.
		smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		day = 1;
		month = 1;
		year = 1;
		hour = 0;
		minute = 1;
		second = 1;
		scaledRow = 0;
		time = 0L;
		changed = false;
		store = null;
		backupStore = null;
		outBuffer = null;
		outStream = null;
		inBuffer = null;
		inStream = null;
		buffer = null;
		enabled = true;
	}
	
	/**
	 * Returns a new mutable blank image. MIDP throws IllegalArgumentException unless both sizes
	 * are positive.
	 */
	static public Image newImage(final int width, final int height) {
		return Image.createImage(width, height);
	}
	
	/**
	 * Resets the calendar fields only. time, scaledRow and the tables keep their values.
	 */
	static public void resetClock() {
		// 時間を先頭にもどす
		day = 1;
		// These start values match the static initializer, where hour starts at 0 but minute and
		// second start at 1.
		month = 1;
		hour = 0;
		minute = 1;
		second = 1;
		year = 1;
	}
	
	static public void advanceClock() {
		// 経過時間加算
		if (time > 9999L) {
			// After wrapping, time 0 is a multiple of 10, 600, 36000 and 3600, so every branch
			// below fires on that tick.
			time = 0L;
		}
		
		if (time % 10L == 0L) {
			++second;
			// second runs 0..60, for example 60 becomes 61 and then 0. minute and hour wrap the
			// same way at 60 and 24.
			if (second > 60) {
				second = 0;
			}
		}
		
		if (time % 600L == 0L) {
			++minute;
			if (minute > 60) {
				minute = 0;
			}
		}
		
		// Since time stays at or below 9999, 36000 divides it only at 0, so hour steps once per
		// wrap.
		if (time % 36000L == 0L) {
			++hour;
			if (hour > 24) {
				hour = 0;
			}
		}
		
		// Day boundary at time 0, 3600 and 7200, which gives three days per 10000-tick cycle.
		if (time % 3600L == 0L) {
			Stage.canTrade = true;
			changed = false;
			++day;
			
			GameData.plantTable[scaledRow][7] = GameData.plantTable[scaledRow][3];
			
			for (int i = 0; i < GameData.plantTable.length; ++i) {
				GameData.plantTable[i][7] = GameData.plantTable[i][3];
				// delta
				GameData.plantTable[i][8] = 0;
				// The offset lies in -base..base-1, where base is column 3. For base 30, the roll
				// 0..59 minus 30 gives -30..29. A column 3 of 0 throws ArithmeticException on the
				// modulus.
				int s = ((random.nextInt() >>> 1) % (GameData.plantTable[i][3] * 2)) - GameData.plantTable[i][3];
				GameData.plantTable[i][7] += s;
			}
			
			// A doubled multiplier or divisor counts days and reverts to 1 when its count passes
			// 15, so it lasts 16 day boundaries.
			for (int i = 0; i < GameScreen.players.length; i++) {
				if (GameScreen.players[i].priceMultiplier == 2) {
					GameScreen.players[i].multiplierDays++;
					if (GameScreen.players[i].multiplierDays > 15) {
						GameScreen.players[i].multiplierDays = 0;
						GameScreen.players[i].priceMultiplier = 1;
					}
				}
				if (GameScreen.players[i].priceDivisor == 2) {
					GameScreen.players[i].divisorDays++;
					if (GameScreen.players[i].divisorDays > 15) {
						GameScreen.players[i].divisorDays = 0;
						GameScreen.players[i].priceDivisor = 1;
					}
				}
			}
			
			if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
				if (day > 31) {
					day = 1;
					++month;
				}
			} else if (month == 2) {
				// Every fourth year gets a 29-day February, with no century rule.
				if (year % 4 == 0) {
					if (day > 29) {
						day = 1;
						++month;
					}
				} else {
					if (day > 28) {
						day = 1;
						++month;
					}
				}
			} else {
				if (day > 30) {
					day = 1;
					++month;
				}
			}
			
			// The month rolls over before the effect and event checks below, so they see the new
			// date.
			if (month > 12) {
				++year;
				month = 1;
			}
			
			// n is 0..9, so each case list gives tenths. January, February and December give 0, 1
			// and 2 at 40/30/30 percent. March and November give 60/30/10. April, May, September
			// and October give 80/20, and June to August give 60/40.
			int n = ((GameScreen.random.nextInt() >>> 1) % 10);
			switch (month) {
			case 1:
				switch (n) {
				// 0,1,2,3
				case 0:
				case 1:
				case 2:
				case 3:
					GameScreen.setEffect(0);
					break;
				// 4,5,6
				case 4:
				case 5:
				case 6:
					GameScreen.setEffect(1);
					break;
				// 7,8,9
				case 7:
				case 8:
				case 9:
					GameScreen.setEffect(2);
					break;
				default:
					break;
				}
				break;
			case 2:
				switch (n) {
				// 0,1,2,3
				case 0:
				case 1:
				case 2:
				case 3:
					GameScreen.setEffect(0);
					break;
				// 4,5,6
				case 4:
				case 5:
				case 6:
					GameScreen.setEffect(1);
					break;
				// 7,8,9
				case 7:
				case 8:
				case 9:
					GameScreen.setEffect(2);
					break;
				default:
					break;
				}
				break;
			case 3:
				switch (n) {
				// 0,1,2,3,4,5
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					GameScreen.setEffect(0);
					break;
				// 6,7,8
				case 6:
				case 7:
				case 8:
					GameScreen.setEffect(1);
					break;
				// 9
				case 9:
					GameScreen.setEffect(2);
					break;
				default:
					break;
				}
				break;
			case 4:
				switch (n) {
				// 0,1,2,3,4,5,6,7
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					GameScreen.setEffect(0);
					break;
				// 8,9
				case 8:
				case 9:
					GameScreen.setEffect(1);
					break;
				default:
					break;
				}
				break;
			case 5:
				switch (n) {
				// 0,1,2,3,4,5,6,7
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					GameScreen.setEffect(0);
					break;
				// 8,9
				case 8:
				case 9:
					GameScreen.setEffect(1);
					break;
				default:
					break;
				}
				break;
			case 6:
				switch (n) {
				// 0,1,2,3,4,5
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					GameScreen.setEffect(0);
					break;
				// 6,7,8,9
				case 6:
				case 7:
				case 8:
				case 9:
					GameScreen.setEffect(1);
					break;
				default:
					break;
				}
				break;
			case 7:
				switch (n) {
				// 0,1,2,3,4,5
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					GameScreen.setEffect(0);
					break;
				// 6,7,8,9
				case 6:
				case 7:
				case 8:
				case 9:
					GameScreen.setEffect(1);
					break;
				default:
					break;
				}
				break;
			case 8:
				switch (n) {
				// 0,1,2,3,4,5
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					GameScreen.setEffect(0);
					break;
				// 6,7,8,9
				case 6:
				case 7:
				case 8:
				case 9:
					GameScreen.setEffect(1);
					break;
				default:
					break;
				}
				break;
			case 9:
				switch (n) {
				// 0,1,2,3,4,5,6,7
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					GameScreen.setEffect(0);
					break;
				// 8,9
				case 8:
				case 9:
					GameScreen.setEffect(1);
					break;
				default:
					break;
				}
				break;
			case 10:
				switch (n) {
				// 0,1,2,3,4,5,6,7
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					GameScreen.setEffect(0);
					break;
				// 8,9
				case 8:
				case 9:
					GameScreen.setEffect(1);
					break;
				default:
					break;
				}
				break;
			case 11:
				switch (n) {
				// 0,1,2,3,4,5
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					GameScreen.setEffect(0);
					break;
				// 6,7,8
				case 6:
				case 7:
				case 8:
					GameScreen.setEffect(1);
					break;
				// 9
				case 9:
					GameScreen.setEffect(2);
					break;
				default:
					break;
				}
				break;
			case 12:
				switch (n) {
				// 0,1,2,3
				case 0:
				case 1:
				case 2:
				case 3:
					GameScreen.setEffect(0);
					break;
				// 4,5,6
				case 4:
				case 5:
				case 6:
					GameScreen.setEffect(1);
					break;
				// 7,8,9
				case 7:
				case 8:
				case 9:
					GameScreen.setEffect(2);
					break;
				default:
					break;
				}
				break;
			}
			
			// status reset
			if (month == 5 && day == 2) {
				for (int i = 0; i < GameScreen.players.length; i++) {
					GameScreen.players[i].harvestRate = 1;
				}
			}
			if (month == 7 && day == 8) {
				GameData.plantTable[5][7] = GameData.plantTable[5][3];
				GameData.plantTable[11][7] = GameData.plantTable[11][3];
			}
			if (month == 2 && day == 15) {
				// FVCを減らす
				GameData.plantTable[5][7] = GameData.plantTable[5][3];
				GameData.plantTable[11][7] = GameData.plantTable[11][3];
			}
			
			// Fixed dates are exclusive with each other and with the 10 percent roll, which is
			// only drawn on days that have no fixed event.
			if (month == 1 && day == 1) {
				// 1.1
				for (int i = 0; i < GameScreen.players.length; i++) {
					// Every player's slot 13 is raised first, then one random slot, so the popup
					// reports only the random slot.
					GameScreen.players[i].seedCounts[13]++;
					// r is 0..15, so seedCounts needs at least 16 slots. Slot 13 is bumped for
					// everyone before the random slot, so it can rise twice.
					int r = ((GameScreen.random.nextInt() >>> 1) % 16);
					GameScreen.players[i].seedCounts[r]++;
					// Players are matched to the current player by name, so only the local player
					// sees the popup.
					if (GameScreen.players[i].playerName.equals(GameScreen.currentPlayer.playerName)) {
						GameScreen.showPopup(9, r, true);
					}
				}
			} else if (month == 2 && day == 14) {
				// 2.14
				GameData.plantTable[5][7] = GameData.plantTable[5][3] * 5;
				GameData.plantTable[11][7] = GameData.plantTable[11][3] * 5;
				for (int i = 0; i < GameScreen.players.length; i++) {
					GameScreen.players[i].seedCounts[11] += 3;
				}
				GameScreen.showPopup(7, -1, false);
			} else if (month == 4 && day == 1) {
				// 4.1
				for (int i = 0; i < GameScreen.players.length; i++) {
					// r is 0..levelCount-1, so cardCounts needs at least levelCount entries.
					int r = ((GameScreen.random.nextInt() >>> 1) % GameData.levelCount);
					GameScreen.players[i].cardCounts[r]++;
					if (GameScreen.players[i].playerName.equals(GameScreen.currentPlayer.playerName)) {
						GameScreen.showPopup(11, r, false);
					}
				}
			} else if (month == 5 && day == 1) {
				// 5.1
				for (int i = 0; i < GameScreen.players.length; i++) {
					GameScreen.players[i].harvestRate = 2;
				}
				GameScreen.showPopup(8, -1, false);
			} else if (month == 7 && day == 7) {
				// 7.7
				for (int i = 0; i < GameScreen.players.length; i++) {
					GameScreen.players[i].seedCounts[11] += 3;
				}
				GameData.plantTable[5][7] = GameData.plantTable[5][3] * 5;
				GameData.plantTable[11][7] = GameData.plantTable[11][3] * 5;
				GameScreen.showPopup(10, -1, false);
			} else if (month == 8 && day == 15) {
				// 8.15
				for (int i = 0; i < GameScreen.players.length; i++) {
					int r = ((GameScreen.random.nextInt() >>> 1) % GameData.levelCount);
					GameScreen.players[i].cardCounts[r]++;
					if (GameScreen.players[i].playerName.equals(GameScreen.currentPlayer.playerName)) {
						GameScreen.showPopup(12, r, false);
					}
				}
			} else if (month == 12 && day == 24) {
				// 12.24
				for (int i = 0; i < GameScreen.players.length; i++) {
					GameScreen.players[i].balance += 50;
				}
				GameScreen.showPopup(13, -1, true);
			} else if ((GameScreen.random.nextInt() >>> 1) % 100 < 10) {
				// 10%
				if ((month == 3 || month == 4) || month == 5) {
					// 春
					applyScale(8);
					GameScreen.showPopup(3, scaledRow, true);
				} else if ((month == 6 || month == 7) || month == 8) {
					// 夏
					applyScale(40);
					GameScreen.showPopup(4, scaledRow, true);
				} else if ((month == 9 || month == 10) || month == 11) {
					// 秋
					applyScale(5);
					GameScreen.showPopup(5, scaledRow, true);
				} else if (month == 12 || month == 1 || month == 2) {
					// 冬
					applyScale(40);
					GameScreen.showPopup(6, scaledRow, true);
				}
			}
			
			// rate set
			for (int i = 0; i < GameData.plantTable.length; ++i) {
				// The rating compares the current value to the base in thirds, using integer
				// division. For base 30 the third is 10. A value of 55 differs by 25 (over 20) and
				// rates 2, and 42 differs by 12 and rates 1. A value of 5 rates -2, 18 rates -1,
				// and 35 keeps the 0 set earlier in the day loop.
				if (GameData.plantTable[i][7] - GameData.plantTable[i][3] > (GameData.plantTable[i][3] / 3) * 2) {
					GameData.plantTable[i][8] = 2;
				} else if (GameData.plantTable[i][7] - GameData.plantTable[i][3] > (GameData.plantTable[i][3] / 3)) {
					GameData.plantTable[i][8] = 1;
				} else if (GameData.plantTable[i][7] - GameData.plantTable[i][3] < 0 && ((GameData.plantTable[i][7] - GameData.plantTable[i][3]) * -1) > (GameData.plantTable[i][3] / 3) * 2) {
					GameData.plantTable[i][8] = -2;
				} else if (GameData.plantTable[i][7] - GameData.plantTable[i][3] < 0 && ((GameData.plantTable[i][7] - GameData.plantTable[i][3]) * -1) > (GameData.plantTable[i][3] / 3)) {
					GameData.plantTable[i][8] = -1;
				}
			}
		}
	}
	
	/**
	 * Picks a row from the lowest player level and rescales its current price. The row
	 * is recorded in scaledRow so the popup can name it. players must be non-empty, and a
	 * minimum level of 0 throws ArithmeticException on the modulus.
	 */
	static public void applyScale(final int scale) {
		int index = -1;
		// The roll is limited by the lowest level among all players.
		int minLevel = GameScreen.players[0].level;
		for (int i = 1; i < GameScreen.players.length; ++i) {
			if (GameScreen.players[i].level < minLevel) {
				minLevel = GameScreen.players[i].level;
			}
		}
		
		// At level 15 or more the row is 1..15 directly, with no threshold lookup. The table
		// therefore needs at least 16 rows.
		if (minLevel >= 15) {
			index = (GameScreen.random.nextInt() >>> 1) % 15;
			++index;
		} else {
			// index is 1..minLevel. The scan stops at the first row whose threshold in column 0
			// exceeds it, and the row above that is taken.
			index = (GameScreen.random.nextInt() >>> 1) % minLevel;
			++index;
			int row = 0;
			// first row whose threshold exceeds the roll
			while ((GameData.plantTable[row][0] <= index) && (row != GameData.levelCount)) {
				++row;
			}
			index = row - 1;
		}
		
		// Integer division drops the last digit first. For example 57 with scale 8 gives 5*8 = 40,
		// and a value below 10 becomes 0.
		GameData.plantTable[index][7] = (GameData.plantTable[index][7] / 10) * scale;
		scaledRow = index;
	}
}

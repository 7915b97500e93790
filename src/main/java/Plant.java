/*
 * Tracks one crop growing on a Card. plant() resets all counters from the plant table, and grow()
 * is called once per tick to advance stages and roll pests. The owner or a visiting Stage then
 * sprays, harvests or steals. Pests lower quantity and health over time; spraying restores them
 * and reschedules the next pest.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Plant {

	public static Random random = new Random();
	public int nextEventTicks = 0;
	public int plantType = -1; 
	public int stage = 0;
	public int health = 3;
	public int maxStageTicks = 0;
	public int stageTicks = 0;
	public int stageTimer = 0;
	public int ticks = 0;
	public int minQuantity = 0;
	public int maxQuantity = 0;
	public int quantity = 0;
	public boolean hasPest = false;
	public int pestTicks = 0;
	public boolean ready = false;
	public boolean actionDone = false;
	public Card cell = null;
        
	public Plant(Card cell) {
		this.cell = cell;
	}

	public void plant(int type) {
		plantType = type;
		cell.planted = true;
		ready = false;
		actionDone = false;
		stage = 0;
		// Table column 5 times 3600 gives the full growth ticks; for example, a value of 2 gives
		// 7200, and each stage takes a third of that, 2400.
		maxStageTicks = (GameData.plantTable[type][5]) * 6 * 60 * 10 ;
		stageTicks = maxStageTicks / 3;
		stageTimer = 0;
		ticks = 0;
		quantity = GameData.plantTable[type][1];
		minQuantity = quantity - 6;
		maxQuantity = quantity + 6;
		hasPest = false;
		pestTicks = 0;
		health = 3;
		// The first pest is due after 600 to 2399 ticks of growth; the unsigned shift keeps the
		// roll non-negative.
		nextEventTicks = (random.nextInt() >>> 1) % 1800;
		nextEventTicks += 600;
	}

	public boolean sprayPest() {
		if (hasPest) {
			hasPest = false;
			// Spraying grants 5 progress and adds 1 to the yield. The interval is re-rolled but
			// ticks is not reset, so the next pest comes at the next multiple of the new interval.
			cell.owner.advanceProgress(5);
			if (cell.owner.isHuman) {
				cell.setContent(5, false, 0, 0);
			}
			quantity += 1;
			pestTicks = 0;
			health = 3;
			nextEventTicks = (random.nextInt() >>> 1) % 1800;
			nextEventTicks += 600;
			
			return true;
		} else {
			return false;
		}
	}
	
	public boolean sprayPestFor(Stage visitor) {
		if (hasPest) {
			hasPest = false;
			visitor.advanceProgress(5);
			cell.setContent(5, false, 0, 0);
			quantity += 1;
			pestTicks = 0;
			health = 3;
			nextEventTicks = (random.nextInt() >>> 1) % 1800;
			nextEventTicks += 600;
			
			return true;
		} else {
			GameScreen.loadTipBox(1);
			return false;
		}
	}

	public void grow() {
		if (cell.planted && !ready) {
			ticks++;
			// A stage advances after stageTicks+1 calls. Reaching stage 2 marks the crop ready,
			// which stops growth and clears any pest.
			if (stageTimer >= stageTicks) {
				stage += 1;
				stageTimer = 0;
				if (stage == 2) {
					ready = true;
					hasPest = false;
				}
			} else {
				stageTimer++;
			}
			updatePest();
		}

	}

	public boolean harvest() {
		// Storage capacity is checked before readiness, so a full store refuses even a ready crop,
		// and only a human owner gets the tip.
		if (cell.owner.storedCrops + quantity > 1000) {
			if (cell.owner.isHuman) {
				GameScreen.loadTipBox(8);
			}
			return false;
		} else {
			if (ready) {
				// The yield is multiplied by the owner's harvest rate and kept in quantity; for
				// example, 10 at rate 2 stores 20.
				quantity = quantity * cell.owner.harvestRate;
				cell.owner.cropCounts[plantType] += quantity;
				if (cell.owner.isHuman && GameScreen.state != 11) {
					cell.setContent(GameData.plantTable[plantType][6], true, quantity, plantType);
				}
				cell.owner.advanceProgress(GameData.plantTable[plantType][6]);
				cell.owner.storedCrops += quantity;
				ready = false;
				hasPest = false;
				stage = 0;
				cell.planted = false;
				if (cell.owner.isHuman && GameScreen.guide.step > 30) {
					cell.owner.maybeSpawnEvent(plantType, quantity);
				}
				return true;
			} else {
				return false;
			}
		} 
	}

	public boolean steal(Stage visitor) {
		if (visitor.storedCrops + quantity > 1000) {
			if (cell.owner.isHuman) {
				GameScreen.loadTipBox(8);
			}
			return false;
		} else {
			if (ready) {
				// Each ripe crop can be stolen from once, since actionDone is cleared only by
				// plant(); repeat attempts still return true.
				if (!actionDone) {
					// A theft takes 1 to 3 units, times the owner's harvest rate, from the crop.
					int stolen = ((GameScreen.random.nextInt() >>> 1) % 3) + 1;
					stolen *= cell.owner.harvestRate;
					quantity -= stolen;
					visitor.cropCounts[plantType] += stolen;
					cell.owner.advanceProgress(1);
					cell.setContent(1, true, stolen, plantType);
					visitor.storedCrops += stolen;
					visitor.maybeSpawnEvent(plantType, stolen);
					actionDone = true;
					cell.owner.showBubble(1);
				} else {
					if (cell.owner.isHuman) {
						GameScreen.loadTipBox(6);
					}
				}
	
				return true;
			} else {
				return false;
			}
		} 
	}

	public void updatePest() {
		if (hasPest) {
			pestTicks++;
			// Every 600 ticks of infestation costs 2 units and 1 health, with health floored at 0
			// and quantity at 6 below the planted amount.
			if (pestTicks >= 600) {
				quantity -= 2;
				health -= 1;
				if (health <= 0)
					health = 0;
				if (quantity < minQuantity)
					quantity = minQuantity;
				pestTicks = 0;
			}
		} else {
			// ticks was already incremented, so a pest first appears when ticks reaches
			// nextEventTicks and then at each later multiple.
			if (ticks % nextEventTicks == 0)
				hasPest = true;
		}
	}

	public void draw(int x, int y, Graphics g) {
		// The sheet holds 3 growth-stage columns and 16 plant-type rows; the cell for this stage
		// and type is drawn at x, y.
		GameScreen.canvas.drawClipped(g, GameScreen.vegetableImage, GameScreen.vegetableImage.getWidth() / 3
				* stage, GameScreen.vegetableImage.getHeight() / 16 * plantType,
				GameScreen.vegetableImage.getWidth() / 3, GameScreen.vegetableImage.getHeight() / 16, 0, x
						, y, Graphics.TOP | Graphics.LEFT);
	}
}

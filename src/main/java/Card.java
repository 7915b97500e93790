import javax.microedition.lcdui.Graphics;

// Grid cell — handles plant, harvest, and floating number display at a farm position
public class Card {
    public boolean owned;          // True when this cell has been bought
    public boolean highlighted;    // True when this cell is the next one to buy
    public boolean planted;        // True when this cell is already planted
    public int slot;               // Index into GameData.plantTable for this cell
    public Stage owner;            // The player who owns this cell
    public Plant plant;            // Plant visual (growth stage, pest bar)
    public int offsetY;            // Vertical floating number animation offset
    public int textIndex;          // Number shown in the floating text
    public boolean visible;        // Whether the floating number is visible
    public boolean showIcon;       // Whether to show an item icon above the text
    public int iconId;             // Number shown next to the icon
    public int frame;              // Icon sprite frame

    // Constructor — initializes tile state and creates child Plant component
    public Card(Stage owner) {
        owned = false;
        highlighted = false;
        planted = false;
        slot = -1;
        offsetY = 0;
        textIndex = 0;
        visible = false;
        showIcon = false;
        iconId = 0;
        frame = 0;
        this.owner = owner;
        plant = new Plant(this);
    }

    // Plant on this cell using the currently selected seed slot
    public boolean activate() {
        // The slot always comes from selectedItem, whether or not planting succeeds.
        slot = GameScreen.selectedItem;
        if (owned) {
            if (!planted) {
                plant.plant(slot);
                planted = true;
                // Planting adds progress 3, and on the human player's field also starts a floating
                // number showing 3.
                owner.advanceProgress(3);
                if (owner.isHuman) {
                    setContent(3, false, 0, 0);
                }
                // The slot's count is reduced without checking it first; when it reaches 0 the
                // screen switches to 0.
                owner.seedCounts[slot]--;
                if (owner.seedCounts[slot] == 0) {
                    GameScreen.setScreen(0);
                }
                return true;
            } else {
                GameScreen.loadTipBox(0);  // Cell already planted
                System.gc();
                return false;
            }
        } else {
            GameScreen.loadTipBox(4);  // Not owned
            System.gc();
            return false;
        }
    }

    // Plant the given slot without the ownership checks
    public boolean activate(int index) {
        // This path skips the owned and planted checks and never shows the floating number.
        slot = index;
        plant.plant(slot);
        planted = true;
        owner.advanceProgress(3);
        owner.seedCounts[slot]--;
        if (owner.seedCounts[slot] == 0) {
            GameScreen.setScreen(0);
        }
        return true;
    }

    // Advance growth if currently owned and planted
    public void update() {
        // Growth happens only on cells that are both owned and planted.
        if (owned && planted) {
            plant.grow();
        }
    }

    // Set the floating number text and optional icon
    public void setContent(int textIndex, boolean showIcon, int iconId, int frame) {
        this.textIndex = textIndex;
        visible = true;
        this.showIcon = showIcon;
        this.iconId = iconId;
        this.frame = frame;
    }

    // Draw floating summary bubble — number text plus optional item icon
    public void draw(int x, int y, Graphics g) {
        // Render floating banner: background image, number text, optional icon
        GameScreen.canvas.drawClipped(GameScreen.canvas.bufferGraphics, GameScreen.timeImage, 3 * GameScreen.timeImage.getWidth() / 5, 0,
                GameScreen.timeImage.getWidth() / 5 * 2, GameScreen.timeImage.getHeight(), 0, x - 30, y + offsetY, 20);
        // The banner and number both move up by offsetY, which drops 1 per draw.
        GameScreen.drawNumber(textIndex, g, GameScreen.bigNumberImage, 13, x, y + offsetY, 0);

        if (showIcon) {
            GameScreen.drawNumber(iconId, g, GameScreen.bigNumberImage, 13, x, y + offsetY - 18, 0);
            // The icon is one frame of a 3-column, 16-row sheet, taken from the third column.
            GameScreen.canvas.drawClipped(GameScreen.canvas.bufferGraphics, GameScreen.vegetableImage, 0 + GameScreen.vegetableImage.getWidth() / 3 * 2,
                    0 + GameScreen.vegetableImage.getHeight() / 16 * frame, GameScreen.vegetableImage.getWidth() / 3, GameScreen.vegetableImage.getHeight() / 16,
                    0, x - 20, y + offsetY - 18, 20);
        }

        offsetY--;
        // After 15 draws the offset reaches -15, then resets and hides the bubble.
        if (offsetY <= -15) {
            offsetY = 0;
            visible = false;
        }
    }
}

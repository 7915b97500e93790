/*
 * Drives a scripted tutorial as a numbered step machine over the shared GameScreen state. The
 * constructor calls reset(), which loads the arrow and first help image and puts every player, the
 * current player's counters and cell grid, and one plant table entry into a fixed starting state.
 * Each call to advance() moves on one step only when the key with mask 256 was just pressed, then
 * retargets the arrow, switches screens, swaps help images and performs that step's game action.
 * Each frame, update() settles and bobs the arrow while paint() draws the help overlay and arrow
 * into the canvas buffer.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

// Tutorial guide with step-based arrow pointer and help images
public class TutorialGuide {
    /**
     * Current tutorial step; advance() increments it before the switch, so each case runs on the
     * press that reaches it. Step 21 is never taken, and the final step adds 20, leaving 52.
     */
    public static int step = 1;
    /**
     * Arrow position in screen pixels; paint() centres the arrow horizontally on x, and draws it
     * downward from y or ending at y.
     */
    public static int x = 110;
    public static int y = 95;
    /**
     * Position the arrow settles toward in update(); setTarget() writes it together with x and y.
     */
    public static int targetX = 110;
    public static int targetY = 95;
    public static int bobLimit = -4;
    /**
     * Vertical bob applied on each even frame tick while arrived; it flips between -4 and 4, so
     * starting at -4 the first bob moves y down 4 pixels.
     */
    public static int bobOffset = -4;
    /**
     * Holds two arrow frames side by side; paint() picks the right half or the left half.
     */
    public static Image arrowImage = null;
    public static Image helpImage = null;
    /**
     * When true, paint() draws helpImage and hintBoxImage centred on screen.
     */
    public static boolean helpVisible = false;
    public static boolean bobbing = false;
    /**
     * Gates both arrow drawing in paint() and arrow movement in update().
     */
    public static boolean active = false;
    /**
     * Set by setTarget() and cleared by update() once the arrow is within 4 pixels of its target
     * on both axes.
     */
    public static boolean moving = false;

    // Initialize tutorial — loads images, resets all game state and tutorial flags
    public TutorialGuide() {
        // reset() must run first: it loads arrowImage and helpImage, which paint() reads, and
        // prepares the grid that later steps plant on.
        reset();
        active = true;
        // The first target has no bobbing; step 2 sets the same point with bobbing on.
        setTarget(185, 38, false);
    }

    // Set the arrow to a new target position and optional bobbing
    public static void setTarget(int i, int j, boolean bob) {
        // Both the target and the current position are set, so the arrow jumps straight to the new
        // point rather than sliding there; update() then only has to keep it within 4 pixels and
        // bob it.
        targetX = i;
        targetY = j;
        x = i;
        y = j;
        moving = true;
        bobbing = bob;
    }

    // Reset and initialize all game state at tutorial start
    public static void reset() {
        // Load arrow and help images
        try {
            // A failed load is only printed, leaving the image null; paint() would then fail when
            // it reads that image's width.
            arrowImage = Image.createImage("/jiantou1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            helpImage = Image.createImage("/help1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

        step = 1;
        // The two names are compared against the active player; for any other active player the
        // panel state is reset to 0, otherwise it is left as it was.
        if (!GameScreen.activePlayer.playerName.equals("\u9648\u5bcc\u8d35")
                && !GameScreen.activePlayer.playerName.equals("\u94b1\u592a\u592a")) {
            GameScreen.panelState = 0;
        }
        GameScreen.selectedIndex = 0;

        // Clear the current player's counters
        for (int i = 0; i < GameScreen.currentPlayer.seedCounts.length; i++) {
            GameScreen.currentPlayer.seedCounts[i] = 0;
        }
        for (int i = 0; i < GameScreen.currentPlayer.cropCounts.length; i++) {
            GameScreen.currentPlayer.cropCounts[i] = 0;
        }
        for (int i = 0; i < GameScreen.currentPlayer.cardCounts.length; i++) {
            GameScreen.currentPlayer.cardCounts[i] = 0;
        }

        // Initialize the cell grid: own only the top-left cell
        for (int i = 0; i < GameScreen.currentPlayer.cells.length; i++) {
            for (int j = 0; j < GameScreen.currentPlayer.cells[i].length; j++) {
                // Only cell [0][0] starts owned; every cell is left unplanted and free of pests,
                // so step 8 can plant on it through the checked activate() path.
                if (i == 0 && j == 0) {
                    GameScreen.currentPlayer.cells[i][j].owned = true;
                    GameScreen.currentPlayer.cells[i][j].planted = false;
                } else {
                    GameScreen.currentPlayer.cells[i][j].owned = false;
                    GameScreen.currentPlayer.cells[i][j].planted = false;
                }
                GameScreen.currentPlayer.cells[i][j].plant.hasPest = false;
            }
        }

        GameClock.resetClock();
        GameScreen.autoDone = false;
        GameScreen.panelOpen = false;
        GameScreen.friendVisible = false;

        // Reset all players to starting state
        for (int i = 0; i < GameScreen.players.length; i++) {
            GameScreen.players[i].balance = 0;
            GameScreen.players[i].shownBalance = 0;
            GameScreen.players[i].level = 1;
            GameScreen.players[i].cardPoints = 0;
            // Index 15 must exist in every player's seedCounts, or this throws
            // ArrayIndexOutOfBoundsException.
            GameScreen.players[i].seedCounts[15] = 1;
        }

        // Fix the table values of plant 15 for the tutorial
        GameData.plantTable[15][7] = 1600;
        // Column 7 of a plant row is the per-unit value that step 23 multiplies by the sale
        // amount, so these values decide the gold the tutorial sale pays.
        GameData.plantTable[15][8] = 2;
    }

    // Render tutorial overlay — help image, overlay image, and bouncing arrow
    public static void paint(GameCanvas canvas) {
        // Draw help image and overlay if help is visible
        if (helpVisible) {
            // Both images are centred by offsetting half their size from the screen centre with a
            // top-left anchor (20 is Graphics.TOP | Graphics.LEFT); hintBoxImage is drawn second,
            // so it sits over the help image.
            canvas.drawClipped(canvas.bufferGraphics, helpImage, 0, 0, helpImage.getWidth(),
                    helpImage.getHeight(), 0, GameScreen.screenWidth / 2
                            - helpImage.getWidth() / 2, GameScreen.screenHeight / 2
                            - helpImage.getHeight() / 2, 20);
            canvas.drawClipped(canvas.bufferGraphics, GameScreen.hintBoxImage, 0, 0,
                    GameScreen.hintBoxImage.getWidth(), GameScreen.hintBoxImage.getHeight(), 0,
                    GameScreen.screenWidth / 2 - GameScreen.hintBoxImage.getWidth() / 2,
                    GameScreen.screenHeight / 2 - GameScreen.hintBoxImage.getHeight() / 2, 20);
            // Step 16 also draws frame 15 of the 16 frames in plantNameImage, placed relative to
            // overlayImage rather than hintBoxImage.
            if (step == 16) {
                GameScreen.canvas.drawClipped(GameScreen.canvas.bufferGraphics, GameScreen.plantNameImage,
                        0 + 15 * GameScreen.plantNameImage.getWidth() / 16, 0, GameScreen.plantNameImage.getWidth() / 16,
                        GameScreen.plantNameImage.getHeight(), 0, GameScreen.screenWidth / 2
                                - GameScreen.overlayImage.getWidth() / 2 + 69,
                        GameScreen.screenHeight / 2 - GameScreen.overlayImage.getHeight() / 2
                                + 67, 20);
            }
        }

        // Draw bouncing arrow (pointing up or down based on screen position)
        if (active) {
            // Integer division runs first: with a screen height of 320 this gives 320 / 3 * 2 =
            // 212, so a target y of 265 draws the right frame ending at y, while y of 78 draws the
            // left frame starting at y.
            if (y > GameScreen.screenHeight / 3 * 2) {
                // The frame is half the image wide, so subtracting a quarter of the image width
                // centres it on x.
                canvas.drawClipped(canvas.bufferGraphics, arrowImage, arrowImage.getWidth() / 2, 0,
                        arrowImage.getWidth() / 2, arrowImage.getHeight(), 0,
                        x - arrowImage.getWidth() / 4, y - arrowImage.getHeight(), 20);
            } else {
                canvas.drawClipped(canvas.bufferGraphics, arrowImage, 0, 0,
                        arrowImage.getWidth() / 2, arrowImage.getHeight(), 0,
                        x - arrowImage.getWidth() / 4, y, 20);
            }
        }
    }

    // Advance to next tutorial step when the select key is pressed
    public static void advance() {
        // Any other mapped key pressed this frame shows tip box 9 and leaves the step unchanged;
        // only mask 256, which keyToMask gives for key codes -5 and 53, moves the tutorial
        // forward.
        if (GameCanvas.anyActionPressed() && !GameCanvas.isKeyPressed(256)) {
            GameScreen.loadTipBox(9);
            return;
        }
        if (GameCanvas.isKeyPressed(256)) {
            step++;
            // Going from 20 lands on 22, so the switch has no case 21.
            if (step == 21) {
                step++; // Skip step 21
            }
            switch (step) {
            case 2:
                // Same point as the constructor's target, now bobbing, with the second help image
                // loaded in place of the first.
                setTarget(185, 38, true);
                helpImage = null;
                try {
                    helpImage = Image.createImage("/help2.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                setTarget(50, 265, false);
                helpImage = null;
                try {
                    helpImage = Image.createImage("/help3.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 4: // Dismiss help, bob in place
                // Steps 4, 9, 12, 17 and 26 repeat the previous step's target with bobbing turned
                // on while hiding the help image, so the arrow keeps pointing at the same control.
                setTarget(50, 265, true);
                helpVisible = false;
                helpImage = null;
                break;
            case 5:
                setTarget(56, 78, true);
                // empty starts true and is cleared if any seed count is positive; after reset()
                // the seed for plant 15 is 1, so it ends false unless that count was changed.
                GameScreen.empty = true;
                for (int i = 0; i < GameScreen.currentPlayer.seedCounts.length; i++) {
                    if (GameScreen.currentPlayer.seedCounts[i] > 0) {
                        GameScreen.empty = false;
                    }
                }
                // Steps 5 to 7 walk the arrow down the same column (y 78, 120, 175) while opening
                // screen 2, sub-state 0 and screen 5 in turn.
                GameScreen.setScreen(2);
                break;
            case 6:
                setTarget(56, 120, true);
                GameScreen.setSubState(0);
                break;
            case 7:
                setTarget(56, 175, true);
                GameScreen.setScreen(5);
                break;
            case 8: { // Plant on the current cell and give it a pest
                setTarget(78, 265, false);
                // The selected index and the target's x track each other across steps: index 1 at
                // x 78, 2 at 109, 3 at 134, 4 at 164 and 5 at 195.
                GameScreen.selectedIndex = 1;
                GameScreen.setScreen(0);
                // This plants through the checked path, so it relies on the cell being owned
                // and not yet planted, which reset() arranges for [0][0].
                GameScreen.currentPlayer.cells[GameScreen.row][GameScreen.column].activate();
                GameScreen.toggleTabImages();
                helpVisible = true;
                helpImage = null;
                try {
                    helpImage = Image.createImage("/help4.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Stage and pest are forced after planting so the new plant shows a pest at once,
                // which step 11 then sprays.
                GameScreen.currentPlayer.cells[GameScreen.row][GameScreen.column].plant.stage = 1;
                GameScreen.currentPlayer.cells[GameScreen.row][GameScreen.column].plant.hasPest = true;
                break;
            }
            case 9: // Dismiss help, bob in place
                setTarget(78, 265, true);
                helpVisible = false;
                helpImage = null;
                break;
            case 10:
                setTarget(55, 175, true);
                GameScreen.setScreen(1);
                break;
            case 11: { // Spray the pest and make the plant ready
                setTarget(109, 265, false);
                // After spraying, stage 2 and ready are forced so step 14 can harvest without
                // waiting for growth.
                GameScreen.currentPlayer.cells[GameScreen.row][GameScreen.column].plant.sprayPest();
                GameScreen.setScreen(0);
                helpVisible = true;
                helpImage = null;
                try {
                    helpImage = Image.createImage("/help5.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                GameScreen.selectedIndex = 2;
                GameScreen.currentPlayer.cells[GameScreen.row][GameScreen.column].plant.stage = 2;
                GameScreen.currentPlayer.cells[GameScreen.row][GameScreen.column].plant.ready = true;
                break;
            }
            case 12: // Dismiss help, bob in place
                setTarget(109, 265, true);
                helpVisible = false;
                helpImage = null;
                break;
            case 13:
                setTarget(56, 175, true);
                GameScreen.setScreen(3);
                break;
            case 14: { // Harvest the current cell
                setTarget(164, 265, false);
                GameScreen.selectedIndex = 4;
                GameScreen.setScreen(0);
                // harvest() acts on the same cell that steps 8 and 11 used, so row and column must
                // not move between those steps.
                GameScreen.currentPlayer.cells[GameScreen.row][GameScreen.column].plant.harvest();
                helpVisible = true;
                helpImage = null;
                try {
                    helpImage = Image.createImage("/help10.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 15:
                helpImage = null;
                try {
                    helpImage = Image.createImage("/help11.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 16: // Trigger effect 2 and show its image
                // The first two assignments are overwritten a few lines later; the net effect is
                // effect 2 triggered with its image shown, and paint() adds the plant name frame
                // on this step.
                helpVisible = false;
                helpImage = null;
                GameScreen.setEffect(2);
                helpVisible = true;
                helpImage = null;
                try {
                    helpImage = Image.createImage("/tufa1.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 17: // Dismiss help, bob in place
                setTarget(164, 265, true);
                helpVisible = false;
                helpImage = null;
                break;
            case 18:
                setTarget(56, 78, true);
                GameScreen.setScreen(2);
                GameScreen.menuIndex = 1;
                // empty is only cleared here, never set true, so it keeps its earlier value unless
                // some crop count is positive.
                for (int i = 0; i < GameScreen.currentPlayer.cropCounts.length; i++) {
                    if (GameScreen.currentPlayer.cropCounts[i] > 0) {
                        GameScreen.empty = false;
                    }
                }
                break;
            case 19:
                setTarget(56, 120, true);
                GameScreen.setSubState(1);
                break;
            case 20:
                // The arrow is hidden for the sale screen; step 25 turns it back on.
                active = false;
                GameScreen.setSubState(4);
                helpVisible = true;
                helpImage = null;
                try {
                    helpImage = Image.createImage("/help12.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 22: // Dismiss help
                helpVisible = false;
                helpImage = null;
                break;
            case 23: // Sell the chosen amount, show help 6
                // This sells the chosen amount from the first filled slot; the gold is value *
                // amount * priceMultiplier / priceDivisor in integer arithmetic. With value 1600,
                // amount 2, multiplier 1 and divisor 1 that gives 3200.
                GameScreen.currentPlayer.cropCounts[GameScreen.selectedItem] -= GameScreen.amount;
                GameScreen.currentPlayer.addGold(GameData.plantTable[GameScreen.selectedItem][7] * GameScreen.amount
                        * GameScreen.currentPlayer.priceMultiplier / GameScreen.currentPlayer.priceDivisor);
                // storedCrops is reduced by the same amount that was sold.
                GameScreen.currentPlayer.storedCrops -= GameScreen.amount;
                // After the sale the game returns to the farm screen with tip box 11 and the sixth
                // help image.
                GameScreen.loadTipBox(11);
                GameScreen.setScreen(0);
                helpVisible = true;
                helpImage = null;
                try {
                    helpImage = Image.createImage("/help6.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 24: // Give the other players money and open screen 8
                // The target depends on slideX, so the arrow follows wherever that value stands at
                // this press.
                setTarget(GameScreen.slideX - 40, 105, true);
                helpVisible = false;
                helpImage = null;
                GameScreen.toggleFriend();
                // Only players whose bubble is not shown get 20000, before the ranking is sorted
                // and screen 8 shows it.
                for (int i = 0; i < GameScreen.players.length; i++) {
                    if (!GameScreen.players[i].isBubbleShown) {
                        GameScreen.players[i].balance = 20000;
                    }
                }
                GameScreen.sortPlayersByScore();
                GameScreen.setScreen(8);
                break;
            case 25: // Select player, show help 7
                active = true;
                setTarget(134, 265, false);
                GameScreen.selectedIndex = 3;
                GameScreen.setEffect(1);
                // rippleShowing is set just above, so the selected player is always taken from
                // playerCursor, which must be a valid index into players.
                GameScreen.rippleShowing = true;
                if (GameScreen.rippleShowing) {
                    GameScreen.activePlayer = GameScreen.players[GameScreen.playerCursor];
                }
                // Each of the four name checks loads the same background and the speech image
                // matching its place in this chain; a name matching none leaves both images as
                // they were.
                if (GameScreen.activePlayer.playerName.equals("\u9648\u5bcc\u8d35")) {
                    GameScreen.background = null;
                    try {
                        GameScreen.background = Image.createImage("/beijing.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    GameScreen.speechTextImage = null;
                    try {
                        GameScreen.speechTextImage = Image.createImage("/shuohua1.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (GameScreen.activePlayer.playerName.equals("\u94b1\u592a\u592a")) {
                    GameScreen.background = null;
                    try {
                        GameScreen.background = Image.createImage("/beijing.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    GameScreen.speechTextImage = null;
                    try {
                        GameScreen.speechTextImage = Image.createImage("/shuohua2.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (GameScreen.activePlayer.playerName.equals("\u5b9d\u9a6c\u7537")) {
                    GameScreen.background = null;
                    try {
                        GameScreen.background = Image.createImage("/beijing.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    GameScreen.speechTextImage = null;
                    try {
                        GameScreen.speechTextImage = Image.createImage("/shuohua3.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (GameScreen.activePlayer.playerName.equals("\u6263\u513f\u54e5")) {
                    GameScreen.background = null;
                    try {
                        GameScreen.background = Image.createImage("/beijing.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    GameScreen.speechTextImage = null;
                    try {
                        GameScreen.speechTextImage = Image.createImage("/shuohua4.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                GameScreen.toggleFriend();
                GameScreen.setScreen(0);
                helpVisible = true;
                helpImage = null;
                try {
                    helpImage = Image.createImage("/help7.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 26: // Dismiss help 7
                setTarget(134, 265, true);
                helpVisible = false;
                helpImage = null;
                // Grants card 1, so step 27's scan finds a positive card count and clears empty.
                GameScreen.currentPlayer.cardCounts[1] = 1;
                break;
            case 27:
                setTarget(56, 78, true);
                GameScreen.setScreen(2);
                // menuIndex picks which stock list the menu shows: 1 in step 18 with crop counts,
                // 2 here with card counts.
                GameScreen.menuIndex = 2;
                for (int i = 0; i < GameScreen.currentPlayer.cardCounts.length; i++) {
                    if (GameScreen.currentPlayer.cardCounts[i] > 0) {
                        GameScreen.empty = false;
                    }
                }
                break;
            case 28:
                setTarget(56, 120, true);
                GameScreen.setSubState(2);
                break;
            case 29:
                active = false;
                GameScreen.setScreen(0);
                active = false;
                // Splash indices come from the selected item: selecting item 1 loads splash 2 with
                // item 1.
                GameScreen.loadSplash(GameScreen.selectedItem + 1, GameScreen.selectedItem);
                break;
            case 30: // Show help 9
                active = true;
                setTarget(195, 265, true);
                helpVisible = true;
                helpImage = null;
                try {
                    helpImage = Image.createImage("/help9.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                GameScreen.selectedIndex = 5;
                break;
            case 31: // Show help 13
                helpImage = null;
                try {
                    helpImage = Image.createImage("/help13.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 32: // End the tutorial and start the real game
                // Clearing the images and flags stops paint() and update() from drawing or moving
                // the arrow once the tutorial ends.
                GameScreen.selectedIndex = 2;
                helpVisible = false;
                helpImage = null;
                arrowImage = null;
                active = false;
                bobbing = false;
                moving = false;
                // 32 plus 20 gives 52, which no case matches, so any later press that reaches this
                // switch changes nothing.
                step += 20;
                GameScreen.loadScreen(7);
                GameScreen.resetAll();
                // resetAll() has just cleared every player, so this gives the player one card.
                GameScreen.currentPlayer.cardCounts[1]++;
                // Four seeds of plant 0 are added on top of the card, after resetAll() so the
                // reset does not remove them.
                GameScreen.currentPlayer.seedCounts[0] += 4;
                GameScreen.activePlayer = GameScreen.currentPlayer;
                GameScreen.hintBoxImage = null;
                GameScreen.overlayImage = null;
                GameScreen.pendingTick = false;
                // Load the active player's speech background and dialog image
                if (GameScreen.activePlayer.playerName.equals("\u9648\u5bcc\u8d35")) {
                    GameScreen.background = null;
                    try {
                        GameScreen.background = Image.createImage("/beijing.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    GameScreen.speechTextImage = null;
                    try {
                        GameScreen.speechTextImage = Image.createImage("/shuohua1.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (GameScreen.activePlayer.playerName.equals("\u94b1\u592a\u592a")) {
                    GameScreen.background = null;
                    try {
                        GameScreen.background = Image.createImage("/beijing.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    GameScreen.speechTextImage = null;
                    try {
                        GameScreen.speechTextImage = Image.createImage("/shuohua2.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (GameScreen.activePlayer.playerName.equals("\u5b9d\u9a6c\u7537")) {
                    GameScreen.background = null;
                    try {
                        GameScreen.background = Image.createImage("/beijing.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    GameScreen.speechTextImage = null;
                    try {
                        GameScreen.speechTextImage = Image.createImage("/shuohua3.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (GameScreen.activePlayer.playerName.equals("\u6263\u513f\u54e5")) {
                    GameScreen.background = null;
                    try {
                        GameScreen.background = Image.createImage("/beijing.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    GameScreen.speechTextImage = null;
                    try {
                        GameScreen.speechTextImage = Image.createImage("/shuohua4.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Pre-plant plant 15 at stage 2 in the top-left cell, ready to harvest
                GameScreen.currentPlayer.cells[0][0].planted = true;
                // Type 15 is the plant whose columns 7 and 8 reset() set; stage 2 with ready true
                // lets this cell be harvested at once, giving quantity 5.
                GameScreen.currentPlayer.cells[0][0].plant.plantType = 15;
                GameScreen.currentPlayer.cells[0][0].plant.stage = 2;
                GameScreen.currentPlayer.cells[0][0].plant.ready = true;
                GameScreen.currentPlayer.cells[0][0].plant.quantity = 5;
                break;
            }
        }
    }

    // Update smooth arrow movement — moves toward target, handles bobbing
    public static void update() {
        // Does nothing while inactive, so the arrow stays where it was when the tutorial hid it.
        if (active) {
            // Move arrow toward target
            if (x - targetX < -4) {
                x += 5;
            } else if (x - targetX > 4) {
                x -= 5;
            }
            if (y - targetY < -4) {
                y += 5;
            } else if (y - targetY > 4) {
                y -= 5;
            }
            // Check if arrow has arrived at target
            if (GameScreen.frameTick % 2 == 0 && x - targetX >= -4 && x - targetX <= 4
                    && y - targetY >= -4 && y - targetY <= 4) {
                moving = false;
                // Flipping the offset and adding it makes y swing between two points 4 pixels
                // apart: from the target, -4 becomes 4 and y moves down 4, then 4 becomes -4 and y
                // returns; the 4-pixel band keeps both points counted as arrived.
                if (bobbing) {
                    if (bobOffset == -4) {
                        bobOffset = 4;
                    } else {
                        bobOffset = -4;
                    }
                    y += bobOffset;
                }
            }
        }
    }
}

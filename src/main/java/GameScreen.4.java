import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * This class holds the game's global screen state in static fields and drives per-frame input.
 */
public class GameScreen implements Runnable {
    public static boolean cheatEnabled = false;
    public static boolean autoRun = false;
    public static boolean showReturnButton = false;
    public static boolean autoDone = false;
    static Vector effectQueue = null;
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static byte gameMode = 0;
    public static int loadProgress = 0;
    /*框框坐标*/
    public static int boxX = 10;
    public static int boxY = 10;
    public static int column = 0;
    public static int row = 0;
    public static int selectX = 0;
    public static int selectY = 0;
    public static int tickCount = 0;
    public static int frameIndex = 0;
    public static int scrollOffset = 0;
    public static int menuBottom = originY + 144;
    public static MIDlet midlet = null;
    public static GameCanvas input = null;
    public static TutorialGuide gameState = null;
    public static MenuScreen scene = null;
    /** 当前屏幕状态 */
    public static int state = 7;
    public static int currentScreen = 0;
    public static int currentSubState = -1;
    public static int lastSlot = -1;
    public static int currentPanel = -1;
    public static int hoverSlot = -1;
    public static Image logoImage = null;
    public static Image titleImage = null;
    public static Image infoImage = null;
    public static Image rightImage = null;
    public static Image backgroundImage = null;
    public static Image cellImage = null;
    public static Image cardImage = null;
    public static Image kapian1Image = null;
    public static Image overlayImage = null;
    public static Image overlayImageAlt = null;
    public static SpriteAnimation menu = null;
    public static int menuIndex = 0;
    public static int pageIndex = -1;
    public static int amount = 1;
    public static boolean isAffordable = true;
    public static int pageIndex2 = 0;
    public static boolean empty = true;
    public static int selectedProtagonist = 0;
    public static Stage[] players = new Stage[4];
    public static Stage activePlayer = null;
    public static Stage currentPlayer = null;
    public static boolean effectPlaying;
    public static boolean pendingTick;

    /**
     * This runs one frame of input handling. It dispatches on state, and in state 7 further
     * dispatches on currentScreen, currentSubState and currentPanel. The row wraps within 0 to 2
     * and the column within 0 to 5.
     */
    public void updateFrame() {
        for (int i = 0; i < players.length; i++) {
            if (players[i].isHardMode) {

            }
        }
        // Key edges must be updated before any isKeyPressed call in this frame, or presses would
        // be read against the previous frame.
        input.updateKeyEdges();

        switch (state) {
            case 1:
                scene.toggleMusic();
                break;
            case 2:
                scene.handleMenuSelect();
                break;
            case 3:
                scene.updateHelpScroll();
                break;
            case 4:
                scene.updateHelpScroll();
                break;
            case 5:
                midlet.notifyDestroyed();
                break;
            case 7:
                // While the overlay is shown, any action key only dismisses it. The break skips
                // the rest of this frame's input, so that press does nothing else.
                if (pendingTick) {
                    if (input.anyActionPressed()) {
                        pendingTick = false;
                        overlayImageAlt = null;
                        overlayImage = null;
                        break;
                    }
                }
                // The back key (or autoRun) is handled in priority order: the sub-state 4 dialog
                // first, then panel 5, then sub-states 0 to 2, then panels 0 and 3, and only then
                // the screen itself. Each match breaks out, so one press closes one layer.
                if (input.isKeyPressed(8192) || autoRun) {
                    if (currentSubState == 4) {
                        setSubState(lastSlot);
                        break;
                    }
                    if (currentPanel == 5) {
                        setPanel(hoverSlot);
                        break;
                    }
                    if (currentSubState == 1 || currentSubState == 2 || currentSubState == 0) {
                        setSubState(3);
                        setScreen(0);
                        break;
                    }
                    if (currentPanel == 3 || currentPanel == 0) {
                        setPanel(4);
                        break;
                    }
                    if (currentScreen == 0 || currentScreen == 8) {

                    } else {
                        setScreen(0);
                        backgroundImage = null;
                        infoImage = null;
                        rightImage = null;
                        break;
                    }
                }
                switch (currentScreen) {
                    case 0: {
                        handleMenuInput();
                        // In autoRun mode, the protagonist panel opens by itself until autoDone is
                        // set.
                        if (input.isKeyPressed(8192) || (autoRun && !autoDone)) {
                            initProtagonistPanel();
                            setScreen(8);
                        }
                        break;
                    }
                    case 1:
                    case 3: {
                        if (input.isKeyPressed(1)) {
                            row--;
                            if (row < 0) {
                                row = 2;
                            }
                            selectY = row;
                            // After every cursor move, the screen follows the cell under the
                            // cursor. A cell with a pest takes precedence over a ready one, and
                            // other cells keep the current screen.
                            if (activePlayer.cells[row][column].view.hasPest) {
                                setScreen(1);
                                showReturnButton = true;
                            } else if (activePlayer.cells[row][column].view.ready) {
                                setScreen(3);
                                showReturnButton = true;
                            }
                        } else if (input.isKeyPressed(16)) {
                            row++;
                            if (row > 2) {
                                row = 0;
                            }
                            selectY = row;
                            if (activePlayer.cells[row][column].view.hasPest) {
                                setScreen(1);
                                showReturnButton = true;
                            } else if (activePlayer.cells[row][column].view.ready) {
                                setScreen(3);
                                showReturnButton = true;
                            }
                        } else if (input.isKeyPressed(64)) {
                            column--;
                            if (column < 0) {
                                column = 5;
                            }
                            selectX = column;
                            if (activePlayer.cells[row][column].view.hasPest) {
                                setScreen(1);
                                showReturnButton = true;
                            } else if (activePlayer.cells[row][column].view.ready) {
                                setScreen(3);
                                showReturnButton = true;
                            }
                        } else if (input.isKeyPressed(4)) {
                            column++;
                            if (column > 5) {
                                column = 0;
                            }
                            selectX = column;
                            if (activePlayer.cells[row][column].view.hasPest) {
                                setScreen(1);
                                showReturnButton = true;
                            } else if (activePlayer.cells[row][column].view.ready) {
                                setScreen(3);
                                showReturnButton = true;
                            }
                        }
                        if (input.isKeyPressed(256)) {
                            if (activePlayer.cells[row][column].disabled) {
                                // On the player's own field, the action harvests (screen 3) or
                                // catches pests (otherwise). On another player's field, it
                                // fertilizes or sprays instead.
                                if (activePlayer.playerName.equals(currentPlayer.playerName)) {
                                    // 收割
                                    if (currentScreen == 3) {
                                        if (activePlayer.cells[row][column].view.ready) {
                                            activePlayer.cells[row][column].view.harvest();
                                            effectPlaying = true;
                                            selectX = column;
                                            selectY = row;

                                            // 光标移到下一格，最后一格停住
                                            column++;
                                            // The cursor moves to the next cell in row-major
                                            // order. Row 1, column 5 goes to row 2, column 0. The
                                            // last cell (row 2, column 5) stays put instead of
                                            // wrapping back to the start.
                                            if (row == 2 && column > 5) {
                                                column = 5;
                                                row = 2;
                                            }
                                            if (row < 2 && column > 5) {
                                                column = 0;
                                                row++;
                                            }

                                            if (activePlayer.cells[row][column].view.hasPest) {
                                                setScreen(1);
                                                showReturnButton = true;
                                            } else if (activePlayer.cells[row][column].view.ready) {
                                                setScreen(3);
                                                showReturnButton = true;
                                            }
                                        } else if (!activePlayer.cells[row][column].disabled) {
                                            loadTipBox(7);
                                            column++;
                                            if (row == 2 && column > 5) {
                                                column = 5;
                                                row = 2;
                                            }
                                            if (row < 2 && column > 5) {
                                                column = 0;
                                                row++;
                                            }
                                            selectX = column;
                                            selectY = row;
                                            if (activePlayer.cells[row][column].view.hasPest) {
                                                setScreen(1);
                                                showReturnButton = true;
                                            } else if (activePlayer.cells[row][column].view.ready) {
                                                setScreen(3);
                                                showReturnButton = true;
                                            }
                                        } else {
                                            loadTipBox(2);
                                            column++;
                                            if (row == 2 && column > 5) {
                                                column = 5;
                                                row = 2;
                                            }
                                            if (row < 2 && column > 5) {
                                                column = 0;
                                                row++;
                                            }
                                            selectX = column;
                                            selectY = row;
                                            if (activePlayer.cells[row][column].view.hasPest) {
                                                setScreen(1);
                                                showReturnButton = true;
                                            } else if (activePlayer.cells[row][column].view.ready) {
                                                setScreen(3);
                                                showReturnButton = true;
                                            }
                                        }
                                    } else {
                                        // 捕虫
                                        if (activePlayer.cells[row][column].view.hasPest) {
                                            activePlayer.cells[row][column].view.sprayPest();
                                            effectPlaying = true;
                                            selectX = column;
                                            selectY = row;
                                            column++;
                                            if (row == 2 && column > 5) {
                                                column = 5;
                                                row = 2;
                                            }
                                            if (row < 2 && column > 5) {
                                                column = 0;
                                                row++;
                                            }

                                            if (activePlayer.cells[row][column].view.hasPest) {
                                                setScreen(1);
                                                showReturnButton = true;
                                            } else if (activePlayer.cells[row][column].view.ready) {
                                                setScreen(3);
                                                showReturnButton = true;
                                            }
                                        } else {
                                            loadTipBox(1);
                                            column++;
                                            if (row == 2 && column > 5) {
                                                column = 5;
                                                row = 2;
                                            }
                                            if (row < 2 && column > 5) {
                                                column = 0;
                                                row++;
                                            }
                                            selectX = column;
                                            selectY = row;
                                            if (activePlayer.cells[row][column].view.hasPest) {
                                                setScreen(1);
                                                showReturnButton = true;
                                            } else if (activePlayer.cells[row][column].view.ready) {
                                                setScreen(3);
                                                showReturnButton = true;
                                            }
                                        }
                                    }
                                } else {
                                    // 施肥
                                    if (activePlayer.cells[row][column].view.ready && currentScreen == 3) {
                                        activePlayer.cells[row][column].view.applyFertilizer(currentPlayer);
                                        effectPlaying = true;
                                        selectX = column;
                                        selectY = row;
                                        column++;
                                        if (row == 2 && column > 5) {
                                            column = 5;
                                            row = 2;
                                        }
                                        if (row < 2 && column > 5) {
                                            column = 0;
                                            row++;
                                        }

                                        if (activePlayer.cells[row][column].view.hasPest) {
                                            setScreen(1);
                                            showReturnButton = true;
                                        } else if (activePlayer.cells[row][column].view.ready) {
                                            setScreen(3);
                                            showReturnButton = true;
                                        }
                                    } else {
                                        if (currentScreen == 3) {
                                            loadTipBox(2);
                                            column++;
                                            if (row == 2 && column > 5) {
                                                column = 5;
                                                row = 2;
                                            }
                                            if (row < 2 && column > 5) {
                                                column = 0;
                                                row++;
                                            }
                                            selectX = column;
                                            selectY = row;
                                            if (activePlayer.cells[row][column].view.hasPest) {
                                                setScreen(1);
                                                showReturnButton = true;
                                            } else if (activePlayer.cells[row][column].view.ready) {
                                                setScreen(3);
                                                showReturnButton = true;
                                            }
                                        }
                                    }
                                    // 灭虫
                                    if (!activePlayer.cells[row][column].view.ready
                                            && activePlayer.cells[row][column].view.hasPest && currentScreen == 1) {
                                        activePlayer.cells[row][column].view.sprayPestFor(currentPlayer);
                                        effectPlaying = true;
                                        selectX = column;
                                        selectY = row;
                                        column++;
                                        if (row == 2 && column > 5) {
                                            column = 5;
                                            row = 2;
                                        }
                                        if (row < 2 && column > 5) {
                                            column = 0;
                                            row++;
                                        }

                                        if (activePlayer.cells[row][column].view.hasPest) {
                                            setScreen(1);
                                            showReturnButton = true;
                                        } else if (activePlayer.cells[row][column].view.ready) {
                                            setScreen(3);
                                            showReturnButton = true;
                                        }
                                    } else {
                                        if (currentScreen == 1) {

                                            loadTipBox(1);
                                            column++;
                                            if (row == 2 && column > 5) {
                                                column = 5;
                                                row = 2;
                                            }
                                            if (row < 2 && column > 5) {
                                                column = 0;
                                                row++;
                                            }
                                            selectX = column;
                                            selectY = row;
                                            if (activePlayer.cells[row][column].view.hasPest) {
                                                setScreen(1);
                                                showReturnButton = true;
                                            } else if (activePlayer.cells[row][column].view.ready) {
                                                setScreen(3);
                                                showReturnButton = true;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Only an unselected cell can be planted, and only on the player's
                                // own field. A visitor gets tip 5 and the cursor still advances.
                                if (!activePlayer.cells[row][column].selected) {
                                    // 种植
                                    if (activePlayer.playerName.equals(currentPlayer.playerName)) {
                                        // The cursor advances only when placeNextCell reports
                                        // success.
                                        if (currentPlayer.placeNextCell()) {
                                            column++;
                                            if (row == 2 && column > 5) {
                                                column = 5;
                                                row = 2;
                                            }
                                            if (row < 2 && column > 5) {
                                                column = 0;
                                                row++;
                                            }
                                            selectX = column;
                                            selectY = row;
                                            if (activePlayer.cells[row][column].view.hasPest) {
                                                setScreen(1);
                                                showReturnButton = true;
                                            } else if (activePlayer.cells[row][column].view.ready) {
                                                setScreen(3);
                                                showReturnButton = true;
                                            }

                                        }
                                    } else {
                                        column++;
                                        if (row == 2 && column > 5) {
                                            column = 5;
                                            row = 2;
                                        }
                                        if (row < 2 && column > 5) {
                                            column = 0;
                                            row++;
                                        }
                                        selectX = column;
                                        selectY = row;
                                        if (activePlayer.cells[row][column].view.hasPest) {
                                            setScreen(1);
                                            showReturnButton = true;
                                        } else if (activePlayer.cells[row][column].view.ready) {
                                            setScreen(3);
                                            showReturnButton = true;
                                        }
                                        loadTipBox(5);
                                    }
                                } else if (!activePlayer.cells[row][column].disabled) {
                                    loadTipBox(7);
                                    column++;
                                    if (row == 2 && column > 5) {
                                        column = 5;
                                        row = 2;
                                    }
                                    if (row < 2 && column > 5) {
                                        column = 0;
                                        row++;
                                    }
                                    selectX = column;
                                    selectY = row;
                                    if (activePlayer.cells[row][column].view.hasPest) {
                                        setScreen(1);
                                        showReturnButton = true;
                                    } else if (activePlayer.cells[row][column].view.ready) {
                                        setScreen(3);
                                        showReturnButton = true;
                                    }
                                } else {
                                    loadTipBox(2);
                                    column++;
                                    if (row == 2 && column > 5) {
                                        column = 5;
                                        row = 2;
                                    }
                                    if (row < 2 && column > 5) {
                                        column = 0;
                                        row++;
                                    }
                                    selectX = column;
                                    selectY = row;
                                    if (activePlayer.cells[row][column].view.hasPest) {
                                        setScreen(1);
                                        showReturnButton = true;
                                    } else if (activePlayer.cells[row][column].view.ready) {
                                        setScreen(3);
                                        showReturnButton = true;
                                    }
                                }
                            }
                            break;
                        }
                        break;
                    }// case 1、3结束
                    case 2: {
                        switch (currentSubState) {
                            case 0:
                            case 1:
                            case 2:
                                handleInput();
                                break;
                            case 3: {
                                if (input.isKeyPressed(64)) {
                                    menuIndex--;
                                    if (menuIndex < 0) {
                                        menuIndex = 2;
                                    }
                                    switch (menuIndex) {
                                        case 0:
                                            empty = true;
                                            // The empty flag is recomputed for the newly
                                            // highlighted category. Category 0 checks itemCounts,
                                            // 1 checks damageByType, and 2 checks unlockedFlags.
                                            // It is set if no entry is above 0.
                                            for (int i = 0; i < currentPlayer.itemCounts.length; i++) {
                                                if (currentPlayer.itemCounts[i] > 0) {
                                                    empty = false;
                                                }
                                            }
                                            break;
                                        case 1:
                                            empty = true;
                                            for (int i = 0; i < currentPlayer.damageByType.length; i++) {
                                                if (currentPlayer.damageByType[i] > 0) {
                                                    empty = false;
                                                }
                                            }
                                            break;
                                        case 2:
                                            empty = true;
                                            for (int i = 0; i < currentPlayer.unlockedFlags.length; i++) {
                                                if (currentPlayer.unlockedFlags[i] > 0) {
                                                    empty = false;
                                                }
                                            }
                                            break;
                                    }
                                } else if (input.isKeyPressed(4)) {
                                    menuIndex++;
                                    if (menuIndex > 2) {
                                        menuIndex = 0;
                                    }
                                    switch (menuIndex) {
                                        case 0:
                                            empty = true;
                                            for (int i = 0; i < currentPlayer.itemCounts.length; i++) {
                                                if (currentPlayer.itemCounts[i] > 0) {
                                                    empty = false;
                                                }
                                            }
                                            break;
                                        case 1:
                                            empty = true;
                                            for (int i = 0; i < currentPlayer.damageByType.length; i++) {
                                                if (currentPlayer.damageByType[i] > 0) {
                                                    empty = false;
                                                }
                                            }
                                            break;
                                        case 2:
                                            empty = true;
                                            for (int i = 0; i < currentPlayer.unlockedFlags.length; i++) {
                                                if (currentPlayer.unlockedFlags[i] > 0) {
                                                    empty = false;
                                                }
                                            }
                                            break;
                                    }
                                }
                                if (input.isKeyPressed(256)) {
                                    // A non-empty category opens the sub-state with the same
                                    // index. An empty one jumps to screen 7 and preselects panel
                                    // option 0 for categories 0 and 1, or option 1 for category 2.
                                    if (!empty) {
                                        switch (menuIndex) {
                                            case 0:
                                                setSubState(0);
                                                break;
                                            case 1:
                                                setSubState(1);
                                                break;
                                            case 2:
                                                setSubState(2);
                                                break;
                                        }
                                    } else if (state == 11) {

                                    } else {
                                        switch (menuIndex) {
                                            case 0:
                                                setScreen(7);
                                                menuIndex = 0;
                                                break;
                                            case 1:
                                                setScreen(7);
                                                menuIndex = 0;
                                                break;
                                            case 2:
                                                setScreen(7);
                                                menuIndex = 1;
                                                break;
                                        }
                                    }
                                }
                                break;
                            }
                            case 4: {
                                // 按住超过 10 帧后连续调整数量
                                if (input.isKeyHeld(1)) {
                                    pageIndex2++;
                                    if (pageIndex2 > 10) {
                                        // A sale can never exceed the stock of the selected kind,
                                        // and the amount never drops below 1.
                                        if (amount < currentPlayer.damageByType[selectedProtagonist]) {
                                            amount++;
                                        }
                                    }
                                } else if (input.isKeyHeld(16)) {
                                    pageIndex2++;
                                    if (pageIndex2 > 10) {
                                        if (amount > 1) {
                                            amount--;
                                        }
                                    }
                                } else if (!input.isKeyHeld(1) &&
                                        !input.isKeyHeld(16)) {
                                    pageIndex2 = 0;
                                }

                                // A single press always changes the amount by one, independent of
                                // the hold counter above.
                                if (input.isKeyPressed(1)) {
                                    if (amount < currentPlayer.damageByType[selectedProtagonist]) {
                                        amount++;
                                    }
                                } else if (input.isKeyPressed(16)) {
                                    if (amount > 1) {
                                        amount--;
                                    }
                                } else if (input.isKeyPressed(64)) {
                                    // Left and right both just toggle between confirm and cancel.
                                    if (isAffordable) {
                                        isAffordable = false;
                                    } else {
                                        isAffordable = true;
                                    }
                                } else if (input.isKeyPressed(4)) {
                                    if (isAffordable) {
                                        isAffordable = false;
                                    } else {
                                        isAffordable = true;
                                    }
                                }

                                // On confirm, the action fires on key 256, key 4096, or every
                                // frame while cheatEnabled is set. Choosing cancel with key 256
                                // returns without selling.
                                if (isAffordable) {
                                    if (input.isKeyPressed(256) ||
                                            input.isKeyPressed(4096) ||
                                            cheatEnabled) {

                                        // The sale price uses integer arithmetic, multiplied
                                        // before dividing. For example, price 5, amount 3,
                                        // multiplier 3 and divisor 2 give 45 / 2 = 22 gold.
                                        // Reordering the terms would change the rounding.
                                        currentPlayer.damageByType[selectedProtagonist] -= amount;
                                        currentPlayer.addGold(GameData.plantTable[selectedProtagonist][7] * amount
                                                * currentPlayer.costMultiplier / currentPlayer.divisor);
                                        currentPlayer.idleTicks -= amount;
                                        loadTipBox(11);
                                        // idleTicks is reduced by the amount sold and clamped at
                                        // 0, so it never goes negative.
                                        if (currentPlayer.idleTicks < 0) {
                                            currentPlayer.idleTicks = 0;
                                        }
                                        empty = true;
                                        for (int i = 0; i < currentPlayer.damageByType.length; i++) {
                                            if (currentPlayer.damageByType[i] > 0) {
                                                empty = false;
                                            }
                                        }
                                        // When nothing is left to sell, control returns to the
                                        // category menu (sub-state 3). Otherwise it goes back to
                                        // the previous slot, and the Stage totals are reset.
                                        if (empty) {
                                            setSubState(3);
                                        } else {
                                            setSubState(lastSlot);
                                            Stage.coinTotal = 0;
                                            Stage.stepTotal = 0;
                                        }
                                    }
                                } else if (input.isKeyPressed(256)) {
                                    setSubState(lastSlot);
                                    Stage.coinTotal = 0;
                                    Stage.stepTotal = 0;
                                }
                            }
                                break;
                        }
                        break;
                    }// case 2结束
                    case 5: {
                        if (input.isKeyPressed(1)) {
                            row--;
                            if (row < 0) {
                                row = 2;
                            }
                            // 选择下
                        } else if (input.isKeyPressed(16)) {
                            row++;
                            if (row > 2) {
                                row = 0;
                            }
                            // 选择左
                        } else if (input.isKeyPressed(64)) {
                            column--;
                            if (column < 0) {
                                column = 5;
                            }
                            // 选择右
                        } else if (input.isKeyPressed(4)) {
                            column++;
                            if (column > 5) {
                                column = 0;
                            }
                        } else if (input.isKeyPressed(256)) {
                            if (currentPlayer.playerName.equals(activePlayer.playerName)) {
                                currentPlayer.placeNextCell();
                                // The cursor advances whether or not activate succeeds.
                                if (currentPlayer.cells[row][column].activate()) {
                                    column++;
                                    if (row == 2 && column > 5) {
                                        column = 5;
                                        row = 2;
                                    }
                                    if (row < 2 && column > 5) {
                                        column = 0;
                                        row++;
                                    }
                                } else {
                                    column++;
                                    if (row == 2 && column > 5) {
                                        column = 5;
                                        row = 2;
                                    }
                                    if (row < 2 && column > 5) {
                                        column = 0;
                                        row++;
                                    }
                                }
                            } else {
                                loadTipBox(5);
                                column++;
                                if (row == 2 && column > 5) {
                                    column = 5;
                                    row = 2;
                                }
                                if (row < 2 && column > 5) {
                                    column = 0;
                                    row++;
                                }
                            }
                        }
                        break;
                    }// case 5结束
                    // 卡片
                    case 7: {
                        switch (currentPanel) {
                            case 0:
                            {
                                if (input.isKeyPressed(256)) {
                                    // The grid position becomes a flat card index of bonusTotal *
                                    // 4 + eventTotal. For example, row 2, column 3 gives 11, so
                                    // the 4x4 grid covers 0 to 15.
                                    pageIndex = Stage.bonusTotal * 4 + Stage.eventTotal;
                                    setPanel(5);
                                }
                                if (input.isKeyPressed(1)) {
                                    Stage.bonusTotal--;
                                    if (Stage.bonusTotal < 0) {
                                        Stage.bonusTotal = 3;
                                    }
                                    // The cursor position follows the grid. x = boxX + 11 + column
                                    // * (11 + cellImage width / 16) and y = boxY - 53 + row * (7 +
                                    // cellImage height). With a 160-pixel-wide image, each column
                                    // step is 21 pixels.
                                    menu.setLayout(
                                            boxX + 11 + Stage.eventTotal * (11 + cellImage.getWidth() / 16),
                                            boxY - 53 + Stage.bonusTotal * (7 + cellImage.getHeight()), 1);
                                } else if (input.isKeyPressed(16)) {
                                    Stage.bonusTotal++;
                                    if (Stage.bonusTotal > 3) {
                                        Stage.bonusTotal = 0;
                                    }
                                    menu.setLayout(
                                            boxX + 11 + Stage.eventTotal * (11 + cellImage.getWidth() / 16),
                                            boxY - 53 + Stage.bonusTotal * (7 + cellImage.getHeight()), 1);
                                } else if (input.isKeyPressed(64)) {
                                    // Wrapping left from column 0 goes to column 3 of the previous
                                    // row. On row 0 it goes to column 3 of the same row.
                                    Stage.eventTotal--;
                                    if (Stage.eventTotal < 0) {
                                        Stage.eventTotal = 3;
                                        if (Stage.bonusTotal > 0) {
                                            Stage.bonusTotal--;
                                        }
                                    }
                                    menu.setLayout(
                                            boxX + 11 + Stage.eventTotal * (11 + cellImage.getWidth() / 16),
                                            boxY - 53 + Stage.bonusTotal * (7 + cellImage.getHeight()), 1);
                                } else if (input.isKeyPressed(4)) {
                                    // Wrapping right from column 3 goes to column 0 of the next
                                    // row. On row 3 it goes to column 0 of the same row.
                                    Stage.eventTotal++;
                                    if (Stage.eventTotal > 3) {
                                        Stage.eventTotal = 0;
                                        if (Stage.bonusTotal < 3) {
                                            Stage.bonusTotal++;
                                        }
                                    }
                                    menu.setLayout(
                                            boxX + 11 + Stage.eventTotal * (11 + cellImage.getWidth() / 16),
                                            boxY - 53 + Stage.bonusTotal * (7 + cellImage.getHeight()), 1);
                                }
                                break;
                            }
                            case 3:
                            {
                                if (input.isKeyPressed(256)) {
                                    pageIndex = Stage.bonusTotal * 4 + Stage.eventTotal;
                                    if (kapian1Image != null) {
                                        kapian1Image = null;
                                    }
                                    try {
                                        // The card image name is one-based, so pageIndex 0 loads
                                        // "/kapian1.png". If loading fails, the trace is printed
                                        // and the panel still switches with kapian1Image left
                                        // null.
                                        kapian1Image = Image.createImage("/kapian" + (pageIndex + 1) + ".png");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    setPanel(5);
                                }
                                if (input.isKeyPressed(1)) {
                                    Stage.bonusTotal--;
                                    // Wrapping up from row 0 lands on row 1, which here only has
                                    // columns 0 and 1. The column is forced to 1 so the cursor
                                    // stays inside that shorter row.
                                    if (Stage.bonusTotal == -1) {
                                        Stage.eventTotal = 1;
                                    }
                                    if (Stage.bonusTotal < 0) {
                                        Stage.bonusTotal = 1;
                                    }

                                    menu.setLayout(boxX + 11
                                            + Stage.eventTotal
                                                    * (11 + cardImage.getWidth() / GameData.levelCount),
                                            boxY - 53 + Stage.bonusTotal
                                                    * (7 + cardImage.getHeight()),
                                            1);
                                } else if (input.isKeyPressed(16)) {
                                    Stage.bonusTotal++;
                                    // Moving down into row 1 clamps the column to 1, because row 1
                                    // of this panel has only two cards.
                                    if (Stage.bonusTotal == 1 && Stage.eventTotal > 1) {
                                        Stage.eventTotal = 1;
                                    }
                                    if (Stage.bonusTotal > 1) {
                                        Stage.bonusTotal = 0;
                                    }

                                    menu.setLayout(boxX + 11
                                            + Stage.eventTotal
                                                    * (11 + cardImage.getWidth() / GameData.levelCount),
                                            boxY - 53 + Stage.bonusTotal
                                                    * (7 + cardImage.getHeight()),
                                            1);
                                } else if (input.isKeyPressed(64)) {
                                    Stage.eventTotal--;
                                    if (Stage.eventTotal < 0) {
                                        Stage.eventTotal = 3;
                                        if (Stage.bonusTotal > 0) {
                                            Stage.bonusTotal--;
                                        }
                                    }
                                    menu.setLayout(boxX + 11
                                            + Stage.eventTotal
                                                    * (11 + cardImage.getWidth() / GameData.levelCount),
                                            boxY - 53 + Stage.bonusTotal
                                                    * (7 + cardImage.getHeight()),
                                            1);
                                } else if (input.isKeyPressed(4)) {
                                    Stage.eventTotal++;
                                    // On row 0, moving right past column 3 wraps to column 0 of
                                    // row 1.
                                    if (Stage.eventTotal > 3 && Stage.bonusTotal == 0) {
                                        Stage.eventTotal = 0;
                                        if (Stage.bonusTotal < 1) {
                                            Stage.bonusTotal++;
                                        }
                                    }

                                    // On row 1, moving right past column 1 wraps to column 0 and
                                    // the cursor stays on row 1. The inner increment cannot fire,
                                    // because bonusTotal is already 1.
                                    if (Stage.eventTotal > 1 && Stage.bonusTotal == 1) {
                                        Stage.eventTotal = 0;
                                        if (Stage.bonusTotal < 1) {
                                            Stage.bonusTotal++;
                                        }
                                    }
                                    menu.setLayout(boxX + 11
                                            + Stage.eventTotal
                                                    * (11 + cardImage.getWidth() / GameData.levelCount),
                                            boxY - 53 + Stage.bonusTotal
                                                    * (7 + cardImage.getHeight()),
                                            1);
                                }
                                break;
                            }
                            case 4: {
                                if (input.isKeyPressed(256)) {
                                    // menuIndex 0 opens panel 0 (the 4x4 grid) and 1 opens panel 3
                                    // (the card grid). Left and right wrap it within 0 to 1.
                                    switch (menuIndex) {
                                        case 0:
                                            setPanel(0);
                                            break;
                                        case 1:
                                            setPanel(3);
                                            break;
                                    }
                                }
                                if (input.isKeyPressed(1)) {
                                } else if (input.isKeyPressed(16)) {
                                } else if (input.isKeyPressed(64)) {
                                    menuIndex--;
                                    if (menuIndex < 0) {
                                        menuIndex = 1;
                                    }
                                } else if (input.isKeyPressed(4)) {
                                    menuIndex++;
                                    if (menuIndex > 1) {
                                        menuIndex = 0;
                                    }
                                }
                                break;
                            }
                            case 5: {
                                // A card is locked when the player's level is below the level in
                                // column 0 of its table row. Slot 3 ignores the lock. While
                                // locked, only key 256 (leave the panel) is handled.
                                if (currentPlayer.level < GameData.plantTable[pageIndex][0] &&
                                        hoverSlot != 3) {
                                    if (input.isKeyPressed(256)) {
                                        setPanel(hoverSlot);
                                    }

                                } else {
                                    if (input.isKeyHeld(1)) {
                                        pageIndex2++;
                                        if (pageIndex2 > 10) {
                                            if (hoverSlot == 0) {
                                                // Buying more is allowed only while the owned count
                                                // stays below 60000 and the player can still pay for
                                                // amount + 1 units. The amount is then capped at 99.
                                                if (currentPlayer.itemCounts[pageIndex] + amount < 60000 &&
                                                        currentPlayer.goalAmount >= GameData.plantTable[pageIndex][4]
                                                                * (amount + 1)) {
                                                    amount++;
                                                }
                                            } else if (hoverSlot == 3) {
                                                if (currentPlayer.unlockedFlags[pageIndex] + amount < 60000 &&
                                                        currentPlayer.wrongCount >= GameData.plantCosts[pageIndex]
                                                                * (amount + 1)) {
                                                    amount++;
                                                }
                                            }

                                            if (amount > 99) {
                                                amount = 99;
                                            }
                                        }
                                    } else if (input.isKeyHeld(16)) {
                                        pageIndex2++;
                                        if (pageIndex2 > 10) {
                                            if (amount > 1) {
                                                amount--;
                                            }
                                        }
                                    } else if (!input.isKeyHeld(1) &&
                                            !input.isKeyHeld(16)) {
                                        pageIndex2 = 0;
                                    }

                                    if (input.isKeyPressed(1)) {
                                        if (hoverSlot == 0) {
                                            if (currentPlayer.itemCounts[pageIndex] + amount < 60000 &&
                                                    currentPlayer.goalAmount >= GameData.plantTable[pageIndex][4]
                                                            * (amount + 1)) {
                                                amount++;
                                            }

                                        } else if (hoverSlot == 3) {
                                            if (currentPlayer.unlockedFlags[pageIndex] + amount < 60000 &&
                                                    currentPlayer.wrongCount >= GameData.plantCosts[pageIndex]
                                                            * (amount + 1)) {
                                                amount++;
                                            }
                                        }
                                        if (amount > 99) {
                                            amount = 99;
                                        }
                                    } else if (input.isKeyPressed(16)) {
                                        if (amount > 1) {
                                            amount--;
                                        }
                                    } else if (input.isKeyPressed(64)) {
                                        if (isAffordable) {
                                            isAffordable = false;
                                        } else {
                                            isAffordable = true;
                                        }
                                    } else if (input.isKeyPressed(4)) {
                                        if (isAffordable) {
                                            isAffordable = false;
                                        } else {
                                            isAffordable = true;
                                        }
                                    }
                                    if (isAffordable) {
                                        if (input.isKeyPressed(256) ||
                                                input.isKeyPressed(4096) ||
                                                cheatEnabled) {
                                            // Slot 0 buys with gold using the price in column 4.
                                            // Slot 3 pays from wrongCount using plantCosts.
                                            if (hoverSlot == 0) {
                                                currentPlayer.itemCounts[pageIndex] += amount;
                                                currentPlayer.spendGold(GameData.plantTable[pageIndex][4]
                                                        * amount);
                                            } else if (hoverSlot == 3) {
                                                currentPlayer.unlockedFlags[pageIndex] += amount;
                                                currentPlayer.wrongCount -= GameData.plantCosts[pageIndex] * amount;
                                            }
                                            loadTipBox(10);
                                            setPanel(hoverSlot);
                                        }
                                    } else if (input.isKeyPressed(256)) {
                                        setPanel(hoverSlot);
                                    }

                                }
                                break;
                            }
                        }
                        break;
                    }// 卡片结束
                    case 8: {
                        // Screen 8 returns to screen 0 on the same key. The selection input is
                        // still processed in that frame.
                        if (input.isKeyPressed(8192) ||
                                (autoRun && !autoDone)) {
                            initProtagonistPanel();
                            setScreen(0);

                        }
                        handleSelectInput();
                        break;
                    }
                }
                break;
            case 9:
                scene.updateItemSelection();
                break;
            case 11: {
                gameState.advance();
                break;
            }
            case 12:
                scene.handleOptionPress();
                break;
            case 13:
                scene.handleBackKey();
                break;
        }
        // Keys are cleared at the end of the frame so a press is acted on only once.
        input.clearConsumedKeys();
    }
}

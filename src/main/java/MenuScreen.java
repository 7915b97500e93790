import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Menu state, title-screen animation and MIDI playback share this class; the static fields persist
 * across screen changes.
 */
public class MenuScreen {

    public static Font font = Font.getFont(0, 0, 0);

    /**
     * Wraps within 0..optionCount-1 and selects a row of menuImage, so optionCount must equal
     * the number of rows in that image.
     */
    public static int selectedIndex = 0;   // Main menu
    public static int optionCount = 6;
    public static int frameCounter = 0;

    public static boolean pendingExit = false;
    public static boolean musicOn = false;     // Whether music is switched on

    // Horizontal bob offset of the bushes on the main menu
    public int bobOffset = 4;
    public int tick = 0;

    // X positions of clouds on main menu
    public int cloudX = 168;
    public int cloudX2 = 54;
    public int cloudX3 = 182;

    // --- Character select vars and methods ---
    public static int characterIndex = 0;         // Character selection
    // -----------------------------

    // --- Menu Option vars and methods ---
    public int optionIndex = 0;
    boolean scrollDown = false;
    boolean animating = false;

    int spriteAX = 70, spriteAY = 80;
    int spriteBX = 30, spriteBY = 40;
    /**
     * Stays 0..7 because drawOptions reverses direction at each end and handleOptionPress only
     * starts a move from 0 or 7.
     */
    int animStep = 0;       // 0–7 (0 and 7 are at rest)
    // ---------------------- 

    int scrollOffset = 0;              // How far down the help/about details have scrolled

    private static Player player = null;        // Music handling stuff
    private static InputStream midiStream = null;
    public static boolean soundEnabled = true;
    /**
     * Kept in 0..99 by setVolume; applied to each new player in playMusic.
     */
    private static int volume = 100;
    private static String midiPath = "/0.mid";

    int spareCounterA = 0;
    int spareCounterB = 0;
    int lineSpacing = 15;
    int spareTimer = 0;
    int spareFlag = 0;

    final int cursorOffsetX;
    final int cursorOffsetY;

    boolean active;
    boolean visible;

    boolean paused;

    public MenuScreen() {
        this.cursorOffsetX = -5;
        this.cursorOffsetY = -5;
        this.active = true;
        this.visible = true;
        this.paused = false;
    }

    /**
     * Frames 1..40 show logoSplashImage and 41..79 show gameLogoImage. At frame 80 the screen
     * changes and the counter goes back to 0 for later screens that use it.
     */
    public static void drawSplash(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(GameScreen.boardX, GameScreen.boardY, 350, 350);
        frameCounter++;

        if (frameCounter <= 40) {
            GameScreen.canvas.drawClipped(g, GameScreen.logoSplashImage, 0, 0, GameScreen.logoSplashImage.getWidth(), GameScreen.logoSplashImage.getHeight(),
                    0, (GameScreen.screenWidth >>> 1) - (GameScreen.logoSplashImage.getWidth() >>> 1),
                    (GameScreen.screenHeight >>> 1) - (GameScreen.logoSplashImage.getHeight() >>> 1), 20);

        } else if (frameCounter > 40) {
            GameScreen.canvas.drawClipped(g, GameScreen.gameLogoImage, 0, 0, GameScreen.gameLogoImage.getWidth(), GameScreen.gameLogoImage.getHeight(),
                    0, (GameScreen.screenWidth >>> 1) - (GameScreen.gameLogoImage.getWidth() >>> 1),
                    (GameScreen.screenHeight >>> 1) - (GameScreen.gameLogoImage.getHeight() >>> 1), 20);
        }

        // If it's been a while, switch to the music selection screen
        if (frameCounter >= 80) {
            // Reset after switching so the next screen's count starts from zero.
            GameScreen.loadScreen(1);
            MenuScreen.frameCounter = 0;
        }
    }

    /**
     * Draws into the canvas buffer graphics, not g, except for the black fill.
     */
    public void drawMusicMenu(Graphics g) {

        // A basic black background
        g.setColor(0x000000);
        g.fillRect(GameScreen.boardX, GameScreen.boardY, 350, 350);

        GameScreen.canvas.drawClipped(GameScreen.canvas.bufferGraphics, GameScreen.musicBackgroundImage, 0, 0, GameScreen.musicBackgroundImage.getWidth(), GameScreen.musicBackgroundImage.getHeight(), 0,
                (GameScreen.screenWidth / 2) - (GameScreen.musicBackgroundImage.getWidth() / 2),
                (GameScreen.screenHeight / 2) - (GameScreen.musicBackgroundImage.getHeight() / 2), 20);

        // Highlight the option matching the music setting
        if (musicOn) {
            // musicSelectImage is four equal rows stacked vertically. "On" uses rows 0 and 3, "off"
            // uses rows 1 and 2, so each state draws one row at +16 and one at +30.
            GameScreen.canvas.drawClipped(GameScreen.canvas.bufferGraphics, GameScreen.musicSelectImage, 0, 0,
                    GameScreen.musicSelectImage.getWidth(), GameScreen.musicSelectImage.getHeight() / 4, 0, (GameScreen.screenWidth / 2) - (GameScreen.musicSelectImage.getWidth() / 2) + 1,
                    (GameScreen.screenHeight / 2) - (GameScreen.musicSelectImage.getHeight() / 2) + 16, 20);

            GameScreen.canvas.drawClipped(GameScreen.canvas.bufferGraphics, GameScreen.musicSelectImage, 0, (GameScreen.musicSelectImage.getHeight() / 4) * 3,
                    GameScreen.musicSelectImage.getWidth(), GameScreen.musicSelectImage.getHeight() / 4, 0, (GameScreen.screenWidth / 2) - (GameScreen.musicSelectImage.getWidth() / 2),
                    (GameScreen.screenHeight / 2) - (GameScreen.musicSelectImage.getHeight() / 2) + 30, 20);

        } else {
            GameScreen.canvas.drawClipped(GameScreen.canvas.bufferGraphics, GameScreen.musicSelectImage, 0, GameScreen.musicSelectImage.getHeight() / 4,
                    GameScreen.musicSelectImage.getWidth(), GameScreen.musicSelectImage.getHeight() / 4, 0, (GameScreen.screenWidth / 2) - (GameScreen.musicSelectImage.getWidth() / 2) + 1,
                    (GameScreen.screenHeight / 2) - (GameScreen.musicSelectImage.getHeight() / 2) + 16, 20);

            GameScreen.canvas.drawClipped(GameScreen.canvas.bufferGraphics, GameScreen.musicSelectImage, 0, (GameScreen.musicSelectImage.getHeight() / 4) * 2,
                    GameScreen.musicSelectImage.getWidth(), GameScreen.musicSelectImage.getHeight() / 4, 0, (GameScreen.screenWidth / 2) - (GameScreen.musicSelectImage.getWidth() / 2),
                    (GameScreen.screenHeight / 2) - (GameScreen.musicSelectImage.getHeight() / 2) + 30, 20);
        }
    }

    public void toggleMusic() {

        // Either key flips the setting. Turning it on restarts the track from the beginning;
        // turning it off stops and releases the player.
        if (GameCanvas.isKeyPressed(1) || GameCanvas.isKeyPressed(16)) {
            if (musicOn) {
                musicOn = false;

            } else {
                musicOn = true;
            }

            if (musicOn) {
                // 99 rather than 100, because setVolume reduces modulo 100 and 100 would become 0.
                setVolume(99);
                setSoundEnabled(true);
                playMusic("/0.mid", -1);

            } else {
                setSoundEnabled(false);
            }
        }

        // If autoDone is already set, this returns to the screen recorded in previousState
        // instead of going to screen 2.
        if (GameCanvas.isKeyPressed(256) || GameCanvas.isKeyPressed(4096) || GameScreen.cheatEnabled) {
            if (GameScreen.autoDone) {
                GameScreen.loadScreen(GameScreen.previousState);    // Return to the previous screen
                GameScreen.autoDone = true;

                GameScreen.panelOpen = false;

                GameScreen.toggleTabImages();

            } else {
                GameScreen.loadScreen(2);
            }
        }
    }

    public void drawMainMenu(Graphics g) {

        // Toggles every second frame, so each bush position holds for two frames.
        tick++;             // Alternate the bush offset every other frame
        if (tick % 2 == 0) {
            if (bobOffset == 4) {
                bobOffset = 0;
            } else {
                bobOffset = 4;
            }
        }

        // Move the clouds, wrapping them around
        cloudX--;
        cloudX2 -= 3;
        cloudX3 -= 2;
        // All three clouds wrap to x=250 once they pass -75. They move 1, 3 and 2 px per frame, so
        // they drift apart over time.
        if (cloudX < -75) {
            cloudX = 250;
        }
        if (cloudX2 < -75) {
            cloudX2 = 250;
        }
        if (cloudX3 < -75) {
            cloudX3 = 250;
        }

        GameScreen.canvas.drawClipped(g, GameScreen.coverImage, 0, 0, GameScreen.coverImage.getWidth(), GameScreen.coverImage.getHeight(),
                0, GameScreen.boardX, GameScreen.boardY, 20);
        GameScreen.canvas.drawClipped(g, GameScreen.menuCloudImage, 0, 0, GameScreen.menuCloudImage.getWidth(), GameScreen.menuCloudImage.getHeight(),
                0, (GameScreen.screenWidth / 2) - (GameScreen.menuCloudImage.getWidth() / 2), GameScreen.screenHeight - 94, 20);
        GameScreen.canvas.drawClipped(g, GameScreen.cloudImage1, 0, 0, GameScreen.cloudImage1.getWidth(), GameScreen.cloudImage1.getHeight(),
                0, cloudX, 30, 20);
        GameScreen.canvas.drawClipped(g, GameScreen.cloudImage2, 0, 0, GameScreen.cloudImage2.getWidth(), GameScreen.cloudImage2.getHeight(),
                0, cloudX3, 170, 20);

        // Picks the row for selectedIndex. With optionCount 6, each row is getHeight()/6 pixels
        // high.
        GameScreen.canvas.drawClipped(g, GameScreen.menuImage, 0, 0 + (GameScreen.menuImage.getHeight() / optionCount) * selectedIndex,
                GameScreen.menuImage.getWidth(), GameScreen.menuImage.getHeight() / optionCount, 0,
                (GameScreen.screenWidth / 2) - (GameScreen.menuImage.getWidth() / 2) - 1, GameScreen.screenHeight - 82, 20);

        // The left and right halves of menuArrowImage are drawn on opposite sides of the hill.
        // bobOffset pushes both outward by the same amount.
        GameScreen.canvas.drawClipped(g, GameScreen.menuArrowImage, 0, 0, GameScreen.menuArrowImage.getWidth() / 2, GameScreen.menuArrowImage.getHeight(),
                0, ((GameScreen.screenWidth / 2) - (GameScreen.menuCloudImage.getWidth() / 2)) - 18 - bobOffset, GameScreen.screenHeight - 74, 20);
        GameScreen.canvas.drawClipped(g, GameScreen.menuArrowImage, GameScreen.menuArrowImage.getWidth() / 2, 0, GameScreen.menuArrowImage.getWidth() / 2,
                GameScreen.menuArrowImage.getHeight(), 0, (((GameScreen.screenWidth / 2) + (GameScreen.menuCloudImage.getWidth() / 2)) + 8 + bobOffset),
                GameScreen.screenHeight - 74, 20);

        GameScreen.canvas.drawClipped(g, GameScreen.coverTitleImage, 0, 0, GameScreen.coverTitleImage.getWidth(), GameScreen.coverTitleImage.getHeight(),
                0, (GameScreen.screenWidth / 2) - (GameScreen.coverTitleImage.getWidth() / 2), (GameScreen.screenHeight / 2) - (GameScreen.coverTitleImage.getHeight() / 2) - 45, 20);
        // Drawn after the logo, so this cloud passes in front of it.
        GameScreen.canvas.drawClipped(g, GameScreen.cloudImage3, 0, 0, GameScreen.cloudImage3.getWidth(), GameScreen.cloudImage3.getHeight(),
                0, cloudX2, 135, 20);
    }

    public void handleMenuSelect() {

        // Both directions wrap, so the selection cycles through 0..optionCount-1.
        if (GameCanvas.isKeyPressed(4)) {
            selectedIndex++;
            if (selectedIndex >= optionCount) {
                selectedIndex = 0;
            }
        }

        if (GameCanvas.isKeyPressed(64)) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = optionCount - 1;
            }
        }

        if (GameCanvas.isKeyPressed(256)) {
            switch (selectedIndex) {
                case 0:                                                 // START GAME
                    GameScreen.loadScreen(9);                              // Go to the character selection screen
                    break;

                case 1:                                                 // SHOW RANKING
                    try {
                        // The store is created if it does not exist, so an empty store is a normal
                        // result. With no records, this goes to screen 9 instead of loading.
                        GameScreen.rankingStore = RecordStore.openRecordStore("ranking105", true);

                    } catch (RecordStoreFullException ex) {
                        ex.printStackTrace();

                    } catch (RecordStoreNotFoundException ex) {
                        ex.printStackTrace();

                    } catch (RecordStoreException ex) {
                        ex.printStackTrace();
                    }

                    try {
                        if (GameScreen.rankingStore.getNumRecords() == 0) {
                            GameScreen.loadScreen(9);
                        } else {
                            GameScreen.loadRanking();
                        }
                    } catch (RecordStoreNotOpenException ex) {
                        ex.printStackTrace();
                    }

                    try {
                        // Closed here after each check, so the store is opened again on every
                        // press.
                        GameScreen.rankingStore.closeRecordStore();

                    } catch (RecordStoreNotOpenException ex) {
                        ex.printStackTrace();

                    } catch (RecordStoreException ex) {
                        ex.printStackTrace();
                    }

                    if (!MenuScreen.pendingExit) {
                        GameScreen.toggleTabImages();
                    }

                    break;

                case 2:                                                 // MUSIC ON/OFF
                    GameScreen.loadScreen(1);                         // Go to the music selection screen
                    break;

                case 3:                                                 // HELP
                    GameScreen.loadScreen(3);                         // Go to the help screen
                    break;

                case 4:                                                 // ABOUT
                    GameScreen.loadScreen(4);                         // Go to the about screen
                    break;

                case 5:                                                 // OPTIONS
                    GameScreen.loadScreen(5);                         // Go to the options menu
                    break;
            }
        }
    }

    /**
     * Nothing is painted here, so the previous contents of g stay on screen.
     */
    public static void drawBlank(Graphics g) {
        // This screen does nothing!
    }

    public void handleBackKey() {

        if (!GameCanvas.isKeyPressed(4096) && GameScreen.cheatEnabled) {
        }

        if (GameCanvas.isKeyPressed(8192) || GameScreen.autoRun) {
            GameScreen.loadScreen(2);     // Back to main menu
        }
    }

    public void drawCharacterSelect(Graphics g) {

        GameScreen.canvas.drawClipped(g, GameScreen.selectImage, 0, 0, GameScreen.selectImage.getWidth(), GameScreen.selectImage.getHeight(),
                0, 0, 0, 20);

        // characterBigImage and characterIntroImage are each split into 4 cells, one per
        // characterIndex value 0..3.
        GameScreen.canvas.drawClipped(g, GameScreen.characterBigImage, 0 + characterIndex * GameScreen.characterBigImage.getWidth() / 4, 0,
                GameScreen.characterBigImage.getWidth() / 4, GameScreen.characterBigImage.getHeight(), 0, 80, 65, 20);

        // characterImage has 8 columns and uses every second one: item 2 starts at column 4.
        GameScreen.canvas.drawClipped(g, GameScreen.characterImage, 0 + characterIndex * 2 * GameScreen.characterImage.getWidth() / 8, 0,
                GameScreen.characterImage.getWidth() / 8, GameScreen.characterImage.getHeight(), 0, 55, 195, 20);

        GameScreen.canvas.drawClipped(g, GameScreen.characterIntroImage, 0, 0 + characterIndex * GameScreen.characterIntroImage.getHeight() / 4,
                GameScreen.characterIntroImage.getWidth(), GameScreen.characterIntroImage.getHeight() / 4, 0, 54, 236, 20);
    }

    public void updateCharacterSelect() {

        // Handle the back key
        if (GameCanvas.isKeyPressed(8192) || GameScreen.autoRun) {
            GameScreen.loadScreen(2);
        }

        // Handle character selection
        if (GameCanvas.isKeyPressed(4)) {
            characterIndex++;
            // Wraps within 0..3, which matches the 4 cells used by drawCharacterSelect.
            if (characterIndex > 3) {
                characterIndex = 0;
            }
        }

        if (GameCanvas.isKeyPressed(64)) {
            characterIndex--;
            if (characterIndex < 0) {
                characterIndex = 3;
            }
        }

        if (GameCanvas.isKeyPressed(256) || GameCanvas.isKeyPressed(4096) || GameScreen.cheatEnabled) {
            // The chosen player gets isHuman set and a balance of 0; every other player gets
            // 200000. This assumes characterIndex is a valid index into players.
            GameScreen.loadScreen(12);

            // Mark the chosen player and reset everyone's balance
            for (int i = 0; i < GameScreen.players.length; i++) {
                if (i == characterIndex) {
                    GameScreen.players[i].isHuman = true;
                    GameScreen.players[i].balance = 0;        // Set up the stats now

                } else {
                    GameScreen.players[i].isHuman = false;
                    GameScreen.players[i].balance = 200000;        // Set up the stats now
                }
            }

            // Only the first cell of the chosen player starts owned
            for (int i = 0; i < GameScreen.players[characterIndex].cells.length; i++) {
                for (int j = 0; j < GameScreen.players[characterIndex].cells[i].length; j++) {
                    if (i == 0 && j == 0) {
                        GameScreen.players[characterIndex].cells[i][j].owned = true;
                    } else {
                        GameScreen.players[characterIndex].cells[i][j].owned = false;
                    }
                }
            }

        } else if (GameCanvas.isKeyPressed(8192) || GameScreen.autoRun) {
            for (int i = 0; i < GameScreen.players.length; i++) {
                GameScreen.players[i].isHuman = false;        // Clear values we may have just changed
            }
            GameScreen.loadScreen(2);     // Back to main menu
        }
    }

    public void drawOptions(Graphics g) {

        if (animating) {
            // Direction reverses at each end, so animStep goes 0→7 or 7→0 and then stops.
            if (animStep == 0) {
                scrollDown = false;
            } else if (animStep == 7) {
                scrollDown = true;
            }

            if (scrollDown) {
                animStep--;
            } else {
                animStep++;
            }
        }

        // Determine the positions of the moving sprites
        switch (animStep) {

            case 0:
            case 1:
                spriteAX = 33;
                spriteAY = 50;
                spriteBX = 71;
                spriteBY = 75;
                break;

            case 2:
            case 3:
                spriteBX = -50;
                spriteBY = 50;
                spriteAX = 140;
                spriteAY = 75;
                break;

            case 4:
            case 5:
                spriteBX = -50;
                spriteBY = 75;
                spriteAX = 140;
                spriteAY = 50;
                break;

            case 6:
            case 7:
                spriteBX = 33;
                spriteBY = 75;
                spriteAX = 71;
                spriteAY = 50;
                break;
        }

        // Stop at either end
        if (animStep == 7 || animStep == 0) {
            animating = false;        // Animation complete
        }

        // Draw the background

        GameScreen.canvas.drawClipped(g, GameScreen.modeImage, 0, 0, GameScreen.modeImage.getWidth(), GameScreen.modeImage.getHeight(),
                0, 0, 0, 20);

        // modeDescriptionImage has two stacked halves, one for each optionIndex.
        GameScreen.canvas.drawClipped(g, GameScreen.modeDescriptionImage, 0, 0 + optionIndex * GameScreen.modeDescriptionImage.getHeight() / 2,
                GameScreen.modeDescriptionImage.getWidth(), GameScreen.modeDescriptionImage.getHeight() / 2, 0, 40, 245, 20);

        if (optionIndex == 0) {
            // The sprite drawn second appears on top, so the draw order swaps with the option.
            GameScreen.canvas.drawClipped(g, GameScreen.modeSelectImage1, 0, 0, GameScreen.modeSelectImage1.getWidth(), GameScreen.modeSelectImage1.getHeight(),
                    0, spriteAX, spriteAY, 20);
            GameScreen.canvas.drawClipped(g, GameScreen.modeSelectImage2, 0, 0, GameScreen.modeSelectImage2.getWidth(), GameScreen.modeSelectImage2.getHeight(),
                    0, spriteBX, spriteBY, 20);
        } else {
            GameScreen.canvas.drawClipped(g, GameScreen.modeSelectImage2, 0, 0, GameScreen.modeSelectImage2.getWidth(), GameScreen.modeSelectImage2.getHeight(),
                    0, spriteBX, spriteBY, 20);
            GameScreen.canvas.drawClipped(g, GameScreen.modeSelectImage1, 0, 0, GameScreen.modeSelectImage1.getWidth(), GameScreen.modeSelectImage1.getHeight(),
                    0, spriteAX, spriteAY, 20);
        }
    }

    public void handleOptionPress() {

        // Input is ignored until animStep is at rest, 0 or 7. Every direction key just flips
        // optionIndex between 0 and 1.
        if (animStep == 7 || animStep == 0) {        // Don't try to move while animating!

            if (GameCanvas.isKeyPressed(1)) {
                animating = true;

                if (optionIndex == 0) {
                    optionIndex = 1;
                } else {
                    optionIndex = 0;
                }
            } else if (GameCanvas.isKeyPressed(16)) {
                animating = true;

                if (optionIndex == 0) {
                    optionIndex = 1;
                } else {
                    optionIndex = 0;
                }
            } else if (GameCanvas.isKeyPressed(64)) {
                animating = true;

                if (optionIndex == 0) {
                    optionIndex = 1;
                } else {
                    optionIndex = 0;
                }
            } else if (GameCanvas.isKeyPressed(4)) {
                animating = true;

                if (optionIndex == 0) {
                    optionIndex = 1;
                } else {
                    optionIndex = 0;
                }
            } else if (GameCanvas.isKeyPressed(256) || GameCanvas.isKeyPressed(4096) || GameScreen.cheatEnabled) {
                GameScreen.loadScreen(11);
                // Set together with the screen change. handleMenuSelect checks it before calling
                // toggleTabImages.
                pendingExit = true;
            } else if (GameCanvas.isKeyPressed(8192) || GameScreen.autoRun) {
                GameScreen.loadScreen(9);     // Back to character selection screen
                for (int i = 0; i < GameScreen.players.length; i++) {
                    GameScreen.players[i].isHuman = false;        // Clear values we may have just changed
                }
            }
        }
    }

    public void drawHelp(Graphics g) {

        g.setColor(0x000000);
        g.fillRect(0, 0, 350, 350);        // Clear the screen

        g.setColor(0xffffff);

        // Drawn before the clip is set, so the bottom label is never clipped by the scrolling
        // area.
        g.drawString("返回", GameScreen.screenWidth - 20, GameScreen.screenHeight - 20, Graphics.RIGHT | Graphics.BOTTOM);

        g.drawString("帮助", 50, 10 + this.scrollOffset, Graphics.TOP | Graphics.LEFT);

        // Anything scrolled into the bottom 40 px is cut off.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight - 40);          // Keep scrolled text above the bottom label

        g.drawString("中键|5:确认选择", 10, 40 + this.scrollOffset, Graphics.TOP | Graphics.LEFT);
        g.drawString("左键|4:向左移动", 10, 60 + this.scrollOffset, Graphics.TOP | Graphics.LEFT);
        g.drawString("右键|6:向右移动", 10, 80 + this.scrollOffset, Graphics.TOP | Graphics.LEFT);
        g.drawString("上键|2:向上移动", 10, 100 + this.scrollOffset, Graphics.TOP | Graphics.LEFT);
        g.drawString("下键|8:向下移动", 10, 120 + this.scrollOffset, Graphics.TOP | Graphics.LEFT);
        g.drawString("左软:调出菜单", 10, 140 + this.scrollOffset, Graphics.TOP | Graphics.LEFT);
        g.drawString("右软:好友菜单", 10, 160 + this.scrollOffset, Graphics.TOP | Graphics.LEFT);

        // The text that loadScreen(4) wrapped into textLines, below the key lines.
        for (int i = 0; i < GameScreen.textLines.size(); i++) {
            g.drawString(GameScreen.textLines.elementAt(i).toString(), 5, 180 + (20 * i) + this.scrollOffset, 0);
        }

        // Restores the full clip so later drawing is not limited.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    public void updateHelpScroll() {

        if (GameCanvas.isKeyPressed(8192) || GameScreen.autoRun) {
            GameScreen.loadScreen(2);
            // Leaving the screen resets the scroll so help or about opens at the top next time.
            this.scrollOffset = 0;
        }

        if (GameCanvas.isKeyHeld(1)) {
            // Don't scroll past the top of the text
            if (this.scrollOffset < 0) {
                this.scrollOffset += 4;
            }

        } else if (GameCanvas.isKeyHeld(16)) {
            // There is no lower limit, so the text can be scrolled completely off the top.
            this.scrollOffset -= 4;
        }
    }

    public void drawAbout(Graphics g) {

        g.setColor(0x000000);
        g.fillRect(0, 0, 350, 350);        // Clear the screen, before we paint it!

        g.setColor(0xffffff);
        g.setFont(font);

        g.drawString("返回", GameScreen.screenWidth - 20, GameScreen.screenHeight - 20, Graphics.RIGHT | Graphics.BOTTOM);

        g.drawString("关于", 50, 10 + this.scrollOffset, Graphics.TOP | Graphics.LEFT);

        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight - 40);    // Keep scrolled text above the bottom label

        Vector lines = new Vector();

        // blockY is the y of the next block. Each wrapped line takes 20 px, so a two-line block
        // moves it down 40.
        int blockY = 30;
        lines = wrapText("开发商:示例工作室 ");

        for (int i = 0; i < lines.size(); i++) {
            // Anchor 0 is treated the same as TOP|LEFT.
            g.drawString(lines.elementAt(i).toString(), 5, blockY + (20 * i) + this.scrollOffset, 0);
        }

        blockY += (lines.size() * 20);
        lines = wrapText("示例游戏发行商 ");

        for (int i = 0; i < lines.size(); i++) {
            g.drawString(lines.elementAt(i).toString(), 5, blockY + (20 * i) + this.scrollOffset, 0);
        }

        blockY += (lines.size() * 20);
        lines = wrapText("中国地区独家发行 ");

        for (int i = 0; i < lines.size(); i++) {
            g.drawString(lines.elementAt(i).toString(), 5, blockY + (20 * i) + this.scrollOffset, 0);
        }

        blockY += (lines.size() * 20);
        lines = wrapText("客服电话:4001234567 ");

        for (int i = 0; i < lines.size(); i++) {
            g.drawString(lines.elementAt(i).toString(), 5, blockY + (20 * i) + this.scrollOffset, 0);
        }

        blockY += (lines.size() * 20);
        g.drawString("客服邮箱:", 10, blockY + this.scrollOffset, Graphics.TOP | Graphics.LEFT);
        blockY += 20;

        lines = wrapText("service@publisher.example ");
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(lines.elementAt(i).toString(), 5, blockY + this.scrollOffset, 0);
            blockY += 20;
        }

        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    // Music methods

    public static void setVolume(int vol) {

        // A negative value is flipped, then reduced modulo 100. For example, -150 becomes 50, and
        // 100 becomes 0.
        if (vol < 0) {
            vol = -vol;           // Just in case we're passed a negative value!
        }

        volume = vol;

        volume = volume % 100;           // Keep the level within 0–99
    }

    public static void setSoundEnabled(boolean on) {

        soundEnabled = on;
        if (!on) {
            // Turning sound off also releases any player that is running.
            stopMusic();
        }
    }

    public static void playMusic(String filePath, int loopCount) {

        // The path is stored even when sound is off.
        midiPath = filePath;

        // If we're using sounds, play a track
        if (soundEnabled) {

            boolean state = false;
            int attempts = 0;

            // Retry until the track starts, three tries at most
            while (!state && attempts++ < 3) {

                state = true;     // We'll be playing the music

                // Called on every attempt, so the previous or failed player is closed before a new
                // one is made.
                stopMusic();

                try {
                    // Where are we taking the data from?
                    midiStream = filePath.getClass().getResourceAsStream(filePath);

                    player = Manager.createPlayer(midiStream, "audio/midi");
                    player.realize();
                    player.prefetch();

                    // Try to loop the music
                    player.setLoopCount(loopCount);
                    ((VolumeControl) ((Controllable) player).getControl("VolumeControl")).setLevel(volume);

                    player.start();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    state = false;     // We were not able to play the music
                }
            }
        }
    }

    public static void stopMusic() {

        try {

            // stop and close share one try block. If stop throws, the player is not closed or
            // nulled on this call.
            if (player != null) {
                player.stop();
                player.close();
                player = null;
            }

            if (midiStream != null) {            //Tidy up our stored streams
                midiStream.close();
                midiStream = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs even when there was no player to stop.
        collectGarbage();        // Free up the player memory
    }

    public static void collectGarbage() {

        // Ask the VM to collect garbage and let other threads run
        System.gc();
        Thread.yield();
    }

    // Splits text into lines that fit the screen width
    protected Vector wrapText(String in) {
        // The last character of the input is never emitted, so callers end each string with a
        // spare space. An input of 0 or 1 characters gives one empty line.
        Vector out = new Vector();

        Font lineFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

        int nextCharWidth = 0;
        int lineStart = 0;
        int limit = 0;
        int lineWidth = 0;

        for (int index = 0; index < in.length() - 1; index++) {

            limit = index + 1;
            lineWidth += lineFont.charWidth(in.charAt(index));
            nextCharWidth = lineFont.charWidth(in.charAt(limit));

            // Break the line before the next char would overflow it
            if ((nextCharWidth + lineWidth) >= GameScreen.screenWidth - 10) {

                // Add this first segment to the vector
                out.addElement(in.substring(lineStart, index));
                // The character at index begins the next line.
                lineStart = index;

                lineWidth = 0;        // Reset it for next time
            }
        }

        // Append the final segment of the vector
        out.addElement(in.substring(lineStart, limit));

        return out;

    }

    // Same as wrapText, but appends the lines to the shared textLines vector
    protected Vector wrapTextToBuffer(String in) {
        Font lineFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

        int nextCharWidth = 0;
        int lineStart = 0;
        int limit = 0;
        int lineWidth = 0;

        for (int index = 0; index < in.length() - 1; index++) {

            limit = index + 1;
            lineWidth += lineFont.charWidth(in.charAt(index));
            nextCharWidth = lineFont.charWidth(in.charAt(limit));

            // Break the line before the next char would overflow it
            if ((nextCharWidth + lineWidth) >= GameScreen.screenWidth - 10) {

                // Add this first segment to the vector
                GameScreen.textLines.addElement(in.substring(lineStart, index));
                lineStart = index;

                lineWidth = 0;        // Reset it for next time
            }
        }

        // Append the final segment of the vector
        GameScreen.textLines.addElement(in.substring(lineStart, limit));

        return GameScreen.textLines;

    }
}

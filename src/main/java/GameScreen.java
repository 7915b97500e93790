/*
 * Runs the game loop and all its screens: run repeats until stopped, calling updateFrame for
 * input, updateGame for simulation and render for drawing, and pads each pass to at least 50 ms.
 * Every step branches on the static state, then on currentScreen, currentSubState, currentPanel
 * and currentEffect. These change through loadScreen, setScreen, setSubState, setPanel and
 * setEffect, which record the previous value and load or null the image fields that the matching
 * draw code reads. Four shared Stage players hold the game data, and currentPlayer and
 * activePlayer point into them. Saving writes the clock and players to a record store, and loading
 * reads them back and rebuilds the derived plant values.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * run() is the body of the game thread. The constructor must run before any static method here,
 * because the setters use the canvas, menuScreen, hud, menu and random objects it creates.
 */
public class GameScreen implements Runnable {
    /**
     * When true, the sell window (sub-state 4) and the purchase window (panel 5) complete a trade
     * on every frame while affordable is true. handleMenuInput also switches auto mode as if key
     * 4096 had been pressed.
     */
    public static boolean cheatEnabled = false;
    /**
     * When true, updateFrame runs the back-key chain on every frame. On screens 0 and 8 it also
     * toggles the friend panel whenever autoDone is false, with no key press needed.
     */
    public static boolean autoRun = false;
    /**
     * When true, the next setScreen(1) or setScreen(3) keeps row, column and the display copies
     * instead of zeroing them. setScreen clears the flag each time it handles those screens, and
     * the field-action code sets it again right after its own calls.
     */
    public static boolean debugMode = false;
    /**
     * While true, updateGame stops the clock, the cell updates and the computer turns.
     * toggleTabImages loads the four-tab set, and handleMenuInput reads the auto-mode tabs.
     * Loading the cover screen or a saved game clears it.
     */
    public static boolean autoDone = false;
    /**
     * Decides whether drawTabPanel draws the right half of frameEdge. updateTabPanel clears it
     * when the panel has finished hiding on the way into auto mode, and sets it again on the way
     * back.
     */
    public static boolean showRightMarker = true;
    /**
     * Lines of help text. Loading screen 4 creates a new vector, and loading screen 2 empties an
     * existing one.
     */
    static Vector textLines = null;
    public static int coins = 0;
    public static int score = 0;
    /**
     * Steps the tab panel through its set swap. 0 is the normal set, 1 means hidden between sets,
     * and 2 is the auto-mode set. updateTabPanel moves it one step each time the panel finishes
     * hiding or starts to reopen.
     */
    public static byte panelState = 0;
    /**
     * Shift added to the background position in render. updateCardEffect sets it and offsetY to
     * random values from -2 to 2 to shake the picture, and resets both to 0 when the effect ends.
     */
    public static int offsetX = 0;
    public static int offsetY = 0;
    /**
     * Top-left corner of the 178x182 list panel. setScreen centres it for screens 2 and 7 at
     * screenWidth / 2 - 89 and screenHeight / 2 - 91, which is 31 and 69 on the 240x320 screen.
     * Cell, frame and tooltip positions are all offsets from this corner.
     */
    public static int panelX = 10;
    public static int panelY = 10;
    /**
     * Cursor over the 3-row, 6-column field, used as cells[row][column]. updateFrame wraps it at
     * the edges and moves it to the next cell after each action.
     */
    public static int column = 0;
    public static int row = 0;
    /**
     * In the harvest, spray and steal branches, displayX and displayY are copied before the cursor
     * moves on, so they keep the cell that was acted on. drawEffect sets them back to the cursor
     * when its animation ends.
     */
    public static int displayX = 0;
    public static int displayY = 0;
    /**
     * Highlighted row in the friend panel, from 0 to 3 with wraparound. setScreen(8) resets it,
     * and handleSelectInput uses it as an index into players.
     */
    public static int playerCursor = 0;
    /**
     * Origin added to the black fill and the background position in render.
     */
    public static int boardX = 0;
    public static int boardY = 0;
    public static int screenWidth = 0;                // 屏幕宽度
    public static int screenHeight = 0;               // 屏幕高度
    public static int fieldY = GameScreen.boardX + 46;
    public static int fieldX = GameScreen.boardY + 144;
    /**
     * True while raindrops holds live drops. toggleRain flips it, so callers test it first to
     * reach the state they want.
     */
    public static boolean rainEnabled = false;
    /**
     * True while snowflakes holds live flakes. toggleSnow flips it the same way toggleRain flips
     * rainEnabled.
     */
    public static boolean snowing = false;
    /**
     * Setting this ends the while loop in run after the current pass.
     */
    public static boolean stopped = false;
    /**
     * While true, each pass of run skips all updating, drawing and sleeping.
     */
    public static boolean suspended = false;
    /**
     * Set by updateSplash when the card splash ends and cleared by updateCardEffect. While true,
     * run skips updateFrame, and render draws shownEffectImage.
     */
    public static boolean cardEffectPlaying = false;
    public static MIDlet midlet = null;              // MIDlet引用
    /**
     * Owns the back buffer. run reads bufferGraphics on every pass and calls flush after render.
     */
    public static GameCanvas canvas = null;
    public static Graphics graphics = null;               // 图形上下文
    public static Random random = null;               // 随机数生成器
    /**
     * Created by loadScreen(11). updateGame, setEffect and updatePanelSlide read guide.step, so a
     * guide must exist before states 7 or 11 run.
     */
    public static TutorialGuide guide = null;
    /**
     * Draws and handles the menu screens. loadScreen resets its selectedIndex and feeds it help
     * text.
     */
    public static MenuScreen menuScreen = null;
    /**
     * Grows by one on every second pass of run and wraps to 0 past 50000. drawEffect advances on
     * even values, and updateGame zeroes it after a computer turn.
     */
    public static int frameTick = 0;
    /**
     * The top-level screen, set through loadScreen. Cases 7 and 11 are play, with 11 adding the
     * tutorial on top. render, updateFrame and updateGame each switch on it.
     */
    public static int state = 7;                  // 当前游戏状态
    public static int previousState = -1;                 // 上一次游戏状态
    /**
     * The overlay inside play, chosen by setScreen. 0 is the tab panel, 1 and 3 are the field
     * cursor with two different actions, 2 is the inventory, 5 is planting, 7 is the shop and 8 is
     * the friend panel.
     */
    public static int currentScreen = 0;
    public static int previousScreen = 0;
    /**
     * Inventory sub-state on screen 2. 0 lists seedCounts, 1 lists cropCounts, 2 lists cardCounts,
     * 3 is choosing a page and 4 is the crop sale window.
     */
    public static int currentSubState = -1;
    public static int previousSubState = -1;
    /**
     * Shop panel on screen 7. 0 is the plant grid, 3 the card grid, 4 the page tabs and 5 the
     * purchase window. previousPanel tells panel 5 which grid opened it.
     */
    public static int currentPanel = -1;
    public static int previousPanel = -1;
    /**
     * Weather chosen by setEffect: 1 runs rain, 2 runs snow, and 0 runs neither and loads
     * fineImage.
     */
    public static int currentEffect = -1;
    public static int previousEffect = -1;
    public static Image background = null;                // 背景图
    public static Image snowImage = null;
    public static Image logoImage = null;
    /**
     * Tab icons, one per tab. updateTabPanel nulls the entries once the panel is fully hidden, and
     * toggleTabImages rebuilds the array when it reopens.
     */
    public static Image[] gnImages = null;              // 功能图组
    public static Image frameEdge = null;               // 菜单图
    public static Image panelImage = null;              // 功能框图
    public static Image tableImage = null;              // 属性图
    public static Image fineImage = null;
    public static Image avatarImage = null;
    public static Image headerImage = null;                      // 消息图
    public static Image groundImage = null;                     // 地面图
    public static Image groundImage2 = null;                  // 地面图2
    public static Image counterImage = null;
    public static Image slideTitleImage = null;
    public static Image guideCardImage = null;
    public static Image nameBarImage = null;
    public static Image characterImage = null;                      // 角色图
    public static Image rankFrameImage = null;
    public static Image timeImage = null;             // 时间图
    public static Image smallNumberImage = null;                    // 小数字图
    public static Image experienceImage = null;                      // 经验图
    public static Image moneyImage = null;                  // 金钱图
    public static Image bigNumberImage = null;                     // 大数字图
    public static Image interactImage = null;
    public static Image plantNameImage = null;                   // 植物名图
    public static Image statusBarImage = null;                  // 状态条图
    public static Image titleIndicatorImage = null;
    public static Image vegetableImage = null;                      // 蔬菜图
    public static Image introImage = null;                    // 介绍图
    public static Image coverShadeImage = null;                        // 遮盖图
    public static Image cardNameImage = null;                   // 卡片名图
    public static Image cardImage = null;
    public static Image labelImage = null;
    public static Image tipText = null;
    public static Image hintImage = null;
    public static Image scrollImage = null;                    // 滚动条图
    public static Image actionImage = null;
    public static Image overlayImage = null;                    // 突发事件图
    public static Image tipBox = null;                     // 提示框图
    public static Image splashImage = null;
    public static Image shownEffectImage = null;
    public static Image trendArrowImage = null;
    public static Image logoSplashImage = null;              // Logo启动画面图
    public static Image gameLogoImage = null;              // 游戏Logo图
    public static Image characterBigImage = null;            // 角色大图
    public static Image selectImage = null;             // 选择图
    public static Image characterIntroImage = null;           // 角色介绍图
    public static Image musicBackgroundImage = null;              // 音乐背景图
    public static Image musicSelectImage = null;            // 音乐选择图
    public static Image coverImage = null;                // 封面背景图
    public static Image cloudImage1 = null;              // 云彩图1
    public static Image cloudImage2 = null;              // 云彩图2
    public static Image cloudImage3 = null;                // 云彩图3
    public static Image menuImage = null;                     // 菜单图
    public static Image coverTitleImage = null;               // 封面标题图
    public static Image menuArrowImage = null;                    // 箭头图
    public static Image menuCloudImage = null;                  // 菜单云彩图
    public static Image modeImage = null;                  // 模式图
    public static Image modeDescriptionImage = null;              // 模式说明图
    public static Image modeSelectImage1 = null;               // 模式选择图1
    public static Image modeSelectImage2 = null;                 // 模式选择图2
    public static Image characterSmallImage = null;                    // 角色小图
    public static Image dividerImage = null;
    public static Image sprinklerImage = null;
    public static Image saveBar = null;
    public static Image saveBackground = null;
    public static Image saveDone = null;
    /**
     * Animates the weather icon. setEffect hands it fineImage at 188, 10 after every change, and
     * paintStatus draws it.
     */
    public static SpriteAnimation hud = null;
    /**
     * Tooltip box above the selected grid cell. setLayout moves it. render draws the name, icons
     * and numbers on it only when its draw call returns true.
     */
    public static SpriteAnimation menu = null;
    /**
     * Selected page tab. In the inventory, 0 is seeds, 1 crops and 2 cards. In the shop, 0 is
     * plants and 1 is cards.
     */
    public static int menuIndex = 0;
    /**
     * Flat index (row * 4 + column) of the shop cell confirmed last. The purchase window reads
     * prices and counts with it.
     */
    public static int shopIndex = -1;
    /**
     * Quantity in the sale and purchase windows. The purchase window keeps it between 1 and 99,
     * and the sale window between 1 and the number of crops owned.
     */
    public static int amount = 1;
    /**
     * In the sale and purchase windows, true means key 256 completes the trade and false means it
     * closes the window. Left and right flip it, and render forces it false when money, level or
     * trading rules forbid the deal.
     */
    public static boolean affordable = true;
    /**
     * Number of frames key 1 or 16 has been held. Past 10, amount also moves by one on every
     * frame, as well as on each press.
     */
    public static int holdFrames = 0;
    public static boolean active = true;
    public static int remainingCount = 0;
    /**
     * Array index of the highlighted item in the list being shown. It also chooses the card that
     * applyAction plays, the name frame and the splash image.
     */
    public static int selectedItem = 0;
    /**
     * Record store handle. saveRanking opens and closes it, and loadRanking reads through it.
     */
    public static RecordStore rankingStore = null;
    /**
     * sortPlayersByScore reorders this array in place. Code that needs a fixed player keeps a
     * reference in currentPlayer or activePlayer rather than an index.
     */
    public static Stage[] players= new Stage[4];      // 玩家对象数组
    /**
     * Player whose field is drawn and acted on. The friend panel can point it at another player,
     * and then field actions become steals and sprays, and cards target that player.
     */
    public static Stage activePlayer = null;
    /**
     * Player the user controls: inventory, money, shop purchases and the status bar all read it.
     * It is chosen by the isHuman flag in loadPlayerBackground and loadRanking.
     */
    public static Stage currentPlayer = null;
    int labelOffsetX = 0;
    int labelOffsetY = 0;
    /**
     * Null unless rain is on. toggleRain builds and drops the array.
     */
    public static Drop[] raindrops = null;
    public static Drop[] snowflakes = null;
    /**
     * Loaded when the friend panel opens and dropped once it has slid back to x 240.
     * drawCharacterPanel reads it only while slideX < screenWidth.
     */
    public static Image friendImage = null;
    /**
     * Left edge of the friend panel. 240 puts it just off the right of the screen, and
     * updatePanelSlide moves it 4 pixels per pass.
     */
    public static int slideX = 240;
    /**
     * Top of the friend panel. Each player row sits 38 pixels below the one before.
     */
    public static int slideY = 42;
    /**
     * Target visibility of the friend panel. toggleFriend flips it, and updatePanelSlide moves
     * slideX toward the matching side.
     */
    public static boolean friendVisible = false;
    /**
     * Top-left corner of the tab panel. baseY equals screenHeight minus the panel height when the
     * panel is fully shown, and reaches screenHeight or more when it is hidden.
     */
    public static int baseX = 0;                        // 基准X
    public static int baseY = 0;                        // 基准Y
    /**
     * tabCooldowns is sized from this first value of 6, so the 4-tab auto-mode set also fits in
     * it.
     */
    public static int tabCount = 6;              // 功能标签数
    /**
     * Per tab, [0] is how many pixels the icon is raised and [1] is the limit that the raise stops
     * past. loadScreen sets the limit to 10.
     */
    public static int[][] tabCooldowns = new int[tabCount][2];
    /**
     * Added to the 25-pixel tab step, so tab icons sit 29 pixels apart.
     */
    public static int tabSpacing = 4;
    /**
     * Highlighted tab, wrapping between 0 and tabCount - 1. On the tab panel, key 256 acts on it.
     */
    public static int selectedIndex = 0;
    /**
     * Whether the tab panel is meant to be shown. updateTabPanel slides baseY toward the matching
     * position each pass.
     */
    public static boolean panelOpen = true;


    /**
     * X offset of the scrolling message strip. It grows 3 pixels per pass and wraps once it has
     * moved past the screen width plus the strip width.
     */
    public static int scrollX = 0;
    /**
     * Counts wraps of scrollX from 0 to 3. The fourth wrap advances scrollRow instead.
     */
    public static int scrollFrame = 0;
    /**
     * Which of the 10 equal rows of scrollImage the strip shows, from 0 to 9.
     */
    public static int scrollRow = 0;

    /**
     * Top-left corner of the status table. Every position in paintStatus is an offset from screenX
     * and screenY.
     */
    public static int screenX = 0;
    public static int screenY = 0;
    /**
     * Row of tipText to show, out of 12 equal rows.
     */
    static int tipIndex = 0;
    /**
     * tipOffsetX shifts the tip sideways. tipOffsetY lifts it as updateTip slides it up 5 pixels
     * per pass.
     */
    static int tipOffsetX = 0;
    static int tipOffsetY = 0;
    /**
     * Passes counted after the tip has finished rising. It hides at 20.
     */
    static int tipTimer = 0;
    /**
     * drawTip draws only while this is set. loadTipBox sets it and updateTip clears it.
     */
    static boolean tipVisible = false;
    /**
     * Set by field actions. While true, drawEffect advances effectFrame.
     */
    public static boolean effectPlaying = false;
    public static int effectFrame = 0;
    /**
     * True while an event popup is shown. On the next frame with any action key, updateFrame
     * clears it, frees the popup images and skips the rest of that frame's play input.
     */
    public static boolean pendingTick = false;
    /**
     * Frame of the name strip drawn inside the popup. A negative value draws no name.
     */
    public static int popupIndex = 0;
    /**
     * Chooses which strip drawPopup uses for the name: plantNameImage when true, cardNameImage
     * when false.
     */
    public static boolean popupIsSprite = false;
    /**
     * True while the card splash shows. run skips updateFrame, and updateGame counts splashTimer
     * and stops the clock.
     */
    public static boolean paused = false;
    /**
     * Passes the splash has been shown. updateSplash ends the splash after 40.
     */
    public static int splashTimer = 0;
    /**
     * Effect frame number from 1 to 9. updateCardEffect resets it to 1 when the effect ends.
     */
    public static int effectStep = 1;
    /**
     * Next effect frame, loaded one call ahead and shown as shownEffectImage on the following
     * call.
     */
    public static Image effectImage = null;
    int hoverRow = 0;
    int hoverCol = 0;
    /**
     * Spacing in pixels of the ripple grid. initRipple also subtracts 15 from it, so the start
     * size of each circle is just its row plus its column.
     */
    int cellSize = 15;
    int gridCols = 0;
    int gridRows = 0;
    /**
     * Current circle diameter for each grid cell. initRipple fills it, and drawRipple shrinks each
     * value by rippleSpeed per frame.
     */
    int[][] rippleGrid;
    /**
     * Amount taken from every diameter each frame. drawRipple first adds rippleAccel to it, so a
     * non-zero rippleAccel makes the circles shrink faster and faster.
     */
    int rippleSpeed;
    int rippleAccel;
    final int minInput = -5;
    final int maxInput = -5;
    /**
     * drawRipple rebuilds the grid when this is set, and sets it again once the last circle has
     * gone, so the next ripple starts fresh.
     */
    boolean needsRippleInit = true;
    boolean isLooping = true;
    static boolean balloonVisible = false;
    public static int transformState = 0;
    public static boolean hintShown = false;
    static int tickOffset = 0;
    public static Image listPanelImage = null;
    public static Image listTabImage = null;
    public static Image frameImage = null;
    public static Image buttonImage = null;
    public static Image cellImage = null;
    public static Image buyImage = null;
    public static Image bannerImage = null;
    /**
     * True when the list being shown has no entry above 0. render then draws the banner instead of
     * a grid, and confirming leads to the shop instead of an item.
     */
    public static boolean empty = true;
    public static Image cardPictureImage = null;
    public static int cellIndex; // 已绘制的格子计数
    /**
     * Set by handleSelectInput when a player is chosen, and cleared by drawRipple once every
     * circle has shrunk away.
     */
    static boolean rippleShowing; // 出现一个圆形扩散的图标
    /**
     * While true, run skips updateFrame and updateGame, and render draws the save bar.
     * drawSaveProgress clears it after the bar has finished.
     */
    public static boolean saving;
    public static byte gameMode = 0;
    public static int loadProgress = 0;
    public static int tickCount = 0;
    public static int frameIndex = 0;
    public static int scrollOffset = 0;
    public static Image titleImage = null;
    public static Image infoImage = null;
    public static Image rightImage = null;
    public static Image backgroundImage = null;
    public static Image hintBoxImage = null;
    int frameCounter = 0;         // 帧计数
    /**
     * Width in pixels of the save bar drawn so far. serialize and deserialize also add 1 for each
     * section and each plot they handle.
     */
    public static int saveProgress = 0;
    public static Image speechBubbleImage = null;
    public static Image speechTextImage = null;


    /**
     * Assigns the static fields through this, so building a second instance replaces the shared
     * canvas, graphics and players' names.
     */
    public GameScreen(MIDlet midlet) {
        this.midlet = midlet;
        this.canvas = new GameCanvas(this.midlet);
        // A first copy of the back-buffer context. run reads it again at the start of every pass.
        this.graphics = this.canvas.bufferGraphics;
        // Repeats the field initializers on purpose. The static initializers ran while boardX
        // and boardY were still 0, so these values are worked out again here.
        this.fieldY = this.boardX + 46;
        this.fieldX = this.boardY + 144;
        // One generator shared by weather events, computer turn lengths, card results, screen
        // shake and loaded plant timers.
        this.random = new Random();
        this.menuScreen = new MenuScreen();
        // Fixed at 240x320. Several spots assume these values directly: the friend panel's resting
        // x of 240 and the hidden-panel test baseY >= 320.
        this.screenWidth = 240;
        this.screenHeight = 320;
        // hud shows the weather icon and menu the list tooltip. setEffect and setScreen call into
        // them, so both must exist before loadScreen runs.
        this.hud = new SpriteAnimation();
        this.menu = new SpriteAnimation();

        // 初始化四位选手
        for (int i = 0; i < this.players.length; ++i){
            if (this.players[i] == null){
                this.players[i] = new Stage();
            }
        }

        // 设置四位选手名字
        this.players[0].playerName = "陈富贵";
        this.players[1].playerName = "钱太太";
        this.players[2].playerName = "宝马男";
        this.players[3].playerName = "扣儿哥";
        // Starts on the splash screen; previousState then records the initial state of 7.
        loadScreen(0);                               // 加载启动场景
    }

    /**
     * Restarts GameClock and calls Stage.reset on each player. Player order and the currentPlayer
     * and activePlayer references are left as they are.
     */
    public static void resetAll() {
        GameClock.resetClock();
        for (int i = 0; i < players.length; ++i) {
            players[i].reset();
        }
    }

    /**
     * Switches to the given screen number and swaps image sets: images of the screens being left
     * are set to null so they can be collected, and images for the new screen are loaded. The
     * previous screen number is kept in previousState, which case 7 reads to skip reloading
     * when it follows screen 11.
     */
    public static void loadScreen(int screen) {

        // Must run before state is overwritten; previousState holds the screen
        // being left.
        previousState = state;
        state = screen;
        // Each resource loads in its own try block. A missing file prints a trace and leaves only
        // that one field null, and later draw code that reads the field then meets null.
        switch(state) {
            case 0:
                // 启动画面
                try {
                    logoSplashImage = Image.createImage("/logo1.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    gameLogoImage = Image.createImage("/logo.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // 释放Logo图，加载音乐背景、音乐选择图
                if (guide != null) {
                    // After this, guide stays null until screen 11 creates a new one, and anything
                    // that reads guide.step needs that new guide.
                    guide = null;
                }
                // Each screen frees the images of the screens that lead into it. Here the splash
                // logos go, and the cover drops the music and character images, so only the
                // current set stays in memory.
                logoSplashImage = null;
                gameLogoImage = null;
                try {
                    musicBackgroundImage = Image.createImage("/yinyuebeijing.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    musicSelectImage = Image.createImage("/yinyuexuanze.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // 封面
                if (textLines != null) {
                    textLines.removeAllElements();
                }
                musicBackgroundImage = null;
                musicSelectImage = null;
                characterIntroImage = null;
                characterBigImage = null;
                characterImage = null;
                selectImage = null;
                // A new visit to the cover always leaves auto mode, so the next game starts with
                // the six-tab set.
                autoDone = false;
                // The cover menu starts on its first entry each time it is shown.
                menuScreen.selectedIndex = 0;
                try {
                    coverImage = Image.createImage("/fengmian.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    cloudImage1 = Image.createImage("/yuncai1.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    cloudImage2 = Image.createImage("/yuncai2.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    cloudImage3 = Image.createImage("/yuncai2.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    menuImage = Image.createImage("/caidan.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    coverTitleImage = Image.createImage("/fengmianbiaoti.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    menuArrowImage = Image.createImage("/jiantou2.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    menuCloudImage = Image.createImage("/caidanyuncai.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case 3:
            case 5:
            case 6:
            case 8:
            case 10:
            // These screen numbers load and free nothing; only state and previousState change.
            default:
                break;

            case 4:
                textLines = new Vector();

                // Help text is added to textLines one line at a time, in display order.
                // Entering screen 4 again appends the same lines again.
                menuScreen.wrapTextToBuffer("中间键|5键：确定 ");
                menuScreen.wrapTextToBuffer("左|右|或4|6键：左右选择 ");
                menuScreen.wrapTextToBuffer("上|下或2|8键：上下选择 ");
                menuScreen.wrapTextToBuffer("左软键：暂停调出菜单 ");
                menuScreen.wrapTextToBuffer("右软键：打开好友菜单 ");
                menuScreen.wrapTextToBuffer("游戏简介:玩家将从各具特色的多名角色中选择一名扮演，与随机产生的三名电脑对手进行一场惊心动魄的商业竞赛，体验如股市般多变的菜价，享受尽情偷菜，以及用道具恶搞竞争对手的乐趣。游戏弥补了传统种菜游戏节奏缓慢的缺点，并增加了策略性和爽快感，以及创新的道具卡系统。");
                menuScreen.wrapTextToBuffer("天气系统：结合季节多变的天气情况，从阳光明媚到雨雪交加，让玩家体验更真实的田园生活。 ");
                menuScreen.wrapTextToBuffer("特殊事件：游戏拥有数十种随机的特殊事件。随着天气和时间的变化，节日、种菜等事件的发生，随时影响着玩家的决策，让玩家尽享投资的乐趣。 ");
                menuScreen.wrapTextToBuffer("黑客卡：所有人的现金重新平均分配。飞弹卡：对其他角色菜地使用，炸毁整个菜地。彩票卡：有一定几率获得大量金钱奖励。财神卡：发财专用！出售果实获得的金钱翻倍。衰神卡：坑人专用！出售果实获得的金钱减半。 强盗卡：洗劫一个对手菜地，获得所有成熟的果实。 ");
                break;
            case 11:

                // loadPlayerBackground sets currentPlayer and activePlayer from the isHuman flag
                // before the sort. The sort only moves array slots, so both references stay on the
                // same players.
                loadPlayerBackground();
                sortPlayersByScore();
                modeImage = null;
                modeDescriptionImage = null;
                modeSelectImage1 = null;
                modeSelectImage2 = null;
                // A fresh guide is made for every tutorial start. Its help window shows at once,
                // and the tip box image for it is loaded next.
                guide = new TutorialGuide();
                try {
                    hintBoxImage = Image.createImage("/tishikuang.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                guide.helpVisible = true;
                // 继续执行 case 7 的加载
            case 7:
                coverImage = null;
                cloudImage1 = null;
                cloudImage2 = null;
                cloudImage3 = null;
                menuImage = null;
                coverTitleImage = null;
                menuArrowImage = null;
                menuCloudImage = null;
                // Whichever way toggleTabImages flips panelOpen, the next lines set it back to
                // true. Closing by toggling frees nothing, and opening also loads the panel
                // images.
                toggleTabImages();
                showRightMarker = true;
                panelOpen = true;
                try {
                    frameEdge = Image.createImage("/caidan1.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    panelImage = Image.createImage("/gnkuang.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // One icon per tab, loaded from numbered resources starting at 0. The array is
                // sized by tabCount.
                gnImages = new Image[tabCount];
                for (int i = 0; i < gnImages.length; i++) {
                    try {
                        gnImages[i] = Image.createImage("/gn" + i + ".png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    characterSmallImage = Image.createImage("/renwuxiao.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (previousState != 11) {
                    // On the tutorial's own pass, the first event overlay is preloaded. Entering
                    // play any other way drops the overlay and hint box, so no popup art is
                    // carried in.
                    if (screen == 11) {
                        try {
                            overlayImage = Image.createImage("/tufa1.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        overlayImage = null;
                        hintBoxImage = null;
                    }
                    try {
                        scrollImage = Image.createImage("/gundongtiao.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        cardNameImage = Image.createImage("/kapianming.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        coverShadeImage = Image.createImage("/zhegai.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        introImage = Image.createImage("/jieshao.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        vegetableImage = Image.createImage("/shucai.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        statusBarImage = Image.createImage("/zhuangtaitiao.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        plantNameImage = Image.createImage("/zhiwuming.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        bigNumberImage = Image.createImage("/shuzida.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        moneyImage = Image.createImage("/qian.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        experienceImage = Image.createImage("/jingyan.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        smallNumberImage = Image.createImage("/shuzixiao.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        timeImage = Image.createImage("/shijian.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        characterImage = Image.createImage("/renwu.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        groundImage2 = Image.createImage("/di2.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        groundImage = Image.createImage("/di.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        background = Image.createImage("/beijing.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        tableImage = Image.createImage("/shuxing.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        headerImage = Image.createImage("/xiaoxi.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // setScreen(0) is skipped when the screen is already 0, because setScreen also
                // toggles the tab panel and would flip it again.
                if (currentScreen != 0){
                    setScreen(0);
                }


                // Play starts with neither rain nor snow. This also loads fineImage, which hud
                // then shows.
                setEffect(0);
                // All tab icons start unraised, and each may rise until it has passed 10 pixels.
                for (int l = 0; l < tabCooldowns.length; ++l){
                    tabCooldowns[l][0] = 0;
                    tabCooldowns[l][1] = 10;
                }

                baseX = 0;
                // baseY is set to the fully shown position, so the panel appears at once instead
                // of sliding up. panelImage was loaded just above and must not be null here.
                baseY = screenHeight - panelImage.getHeight();

                break;
            case 9:
                coverImage = null;
                cloudImage1 = null;
                cloudImage2 = null;
                cloudImage3 = null;
                menuImage = null;
                coverTitleImage = null;
                menuArrowImage = null;
                menuCloudImage = null;
                modeImage = null;
                modeDescriptionImage = null;
                modeSelectImage1 = null;
                modeSelectImage2 = null;
                // Choosing characters clears each player's human flag and shown balance and
                // restores the default names. This undoes any changes made during an earlier game.
                for (int i = 0; i < players.length; i++){
                    players[i].isHuman = false;
                    players[i].shownBalance = 0;
                }
                players[0].playerName = "陈富贵";
                players[1].playerName = "钱太太";
                players[2].playerName = "宝马男";
                players[3].playerName = "扣儿哥";
                // The character choice always starts on the first character.
                MenuScreen.characterIndex = 0;
                try {
                    characterIntroImage = Image.createImage("/renwujieshao.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    characterBigImage = Image.createImage("/renwuda.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    characterImage = Image.createImage("/renwu.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    selectImage = Image.createImage("/xuanze1.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            case 12:
                // Leaving character selection for mode selection frees the large character art.
                characterIntroImage = null;
                characterBigImage = null;
                selectImage = null;
                try {
                    modeImage = Image.createImage("/moshi1.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    modeDescriptionImage = Image.createImage("/moshishuoming.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    modeSelectImage1 = Image.createImage("/moshixuanze1.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    modeSelectImage2 = Image.createImage("/moshixuanze2.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Switches the top-level screen. The previous screen is kept in previousScreen before the
     * switch, so the tab images are toggled whenever screen 0 is entered or left. Each case loads
     * the images that screen draws. Load failures are only printed, so the field stays null or
     * keeps its old value.
     */
    public static void setScreen(int screen){
        previousScreen = currentScreen;
        currentScreen = screen;
        if(currentScreen == 0 || previousScreen == 0){
            toggleTabImages();
        }
        switch(currentScreen){
            default:
                break;
            case 1:
            case 3:
                // Entering screen 1 or 3 resets the cursor and its display copy to the top-left
                // cell unless debugMode was set. The flag is then cleared, so only one entry keeps
                // the cursor.
                if(!debugMode){
                    column = 0;
                    row = 0;
                    displayX = 0;
                    displayY = 0;
                }
                debugMode = false;
                if(currentScreen == 1){
                    // The action image is swapped to match the screen, so drawEffect shows the
                    // right animation for each action.
                    if(actionImage != null){
                        actionImage = null;
                    }
                    try{
                        actionImage = Image.createImage("/jiaoshui.png");
                    }catch(IOException ex){
                        ex.printStackTrace();
                    }
                }else if(currentScreen == 3){
                    if(actionImage != null){
                        actionImage = null;
                    }
                    try{
                        actionImage = Image.createImage("/caiji.png");
                    }catch(IOException ex){
                        ex.printStackTrace();
                    }
                }
                if(frameImage != null){
                    frameImage = null;
                }
                try{
                    frameImage = Image.createImage("/kuang.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                break;
            // Returning to the tab panel frees every list and shop image and reloads the plain
            // cursor frame. setSubState(3) and setPanel(4) then reset the list and shop cursors.
            case 0:
                buttonImage = null;
                bannerImage = null;
                trendArrowImage = null;
                // The tooltip sprite's image is also released. setScreen(2) and setScreen(7) load
                // it again with loadImage.
                menu.image = null;
                listPanelImage = null;
                listTabImage = null;
                frameImage = null;
                actionImage = null;
                buyImage = null;
                cellImage = null;
                cardImage = null;
                if(frameImage != null){
                    frameImage = null;
                }
                try{
                    frameImage = Image.createImage("/kuang.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                // The order matters: setSubState(3) reads currentPlayer.seedCounts, so
                // currentPlayer must be non-null before screen 0 is shown.
                setSubState(3);
                setPanel(4);
                break;
            case 2:
                try{
                    buttonImage = Image.createImage("/biaoqian.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                try{
                    trendArrowImage = Image.createImage("/jiantou.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                try{
                    cardImage = Image.createImage("/kapian.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                try{
                    cellImage = Image.createImage("/zhiwuda.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                // The list cursor and page tab start at the first position every time the
                // inventory opens.
                Stage.listColumn = 0;
                Stage.listRow = 0;
                menuIndex = 0;
                if(bannerImage != null){
                    bannerImage = null;
                }
                try{
                    bannerImage = Image.createImage("/kong.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                if(frameImage != null){
                    frameImage = null;
                }
                try{
                    frameImage = Image.createImage("/xuanzhong.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                if(listPanelImage != null){
                    listPanelImage = null;
                }
                try{
                    listPanelImage = Image.createImage("/BB.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                if(listTabImage != null){
                    listTabImage = null;
                }
                try{
                    listTabImage = Image.createImage("/BQ.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                // Centres the 178x182 panel. On 240x320 this gives 31, 69, and the tooltip box
                // then sits at 42, 16.
                panelX = screenWidth / 2 - 89;
                panelY = screenHeight / 2 - 91;
                setSubState(3);
                // setSubState(3) runs before this call and lays out the menu at the same spot. It
                // relies on panelX and panelY having just been updated above.
                menu.loadImage("xiaoxikuang", panelX + 11, panelY - 53, 1, 3);
                break;
            case 5:
                column = 0;
                row = 0;
                displayX = 0;
                displayY = 0;
                if(frameImage != null){
                    frameImage = null;
                }
                try{
                    frameImage = Image.createImage("/kuang.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                break;
            case 7:
                try{
                    buttonImage = Image.createImage("/biaoqian.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                try{
                    cardImage = Image.createImage("/kapian.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                try{
                    cellImage = Image.createImage("/zhiwuda.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                // The shop cursor and page start at the top-left plant cell.
                Stage.shopColumn = 0;
                Stage.shopRow = 0;
                menuIndex = 0;
                if(bannerImage != null){
                    bannerImage = null;
                }
                try{
                    bannerImage = Image.createImage("/tishiyu.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                if(frameImage != null){
                    frameImage = null;
                }
                try{
                    frameImage = Image.createImage("/xuanzhong.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                if(listPanelImage != null){
                    listPanelImage = null;
                }
                try{
                    listPanelImage = Image.createImage("/BB.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                if(listTabImage != null){
                    listTabImage = null;
                }
                try{
                    listTabImage = Image.createImage("/BQ.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                panelX = screenWidth / 2 - 89;
                panelY = screenHeight / 2 - 91;
                setPanel(4);
                menu.loadImage("xiaoxikuang", panelX + 11, panelY - 53, 1, 3);
                break;
            case 8:
                // Sorting before the friend panel opens makes its rows run from the highest
                // balance down. handleSelectInput picks players[playerCursor], so the chosen row
                // matches the player drawn there.
                playerCursor = 0;
                sortPlayersByScore();
        }
    }

    /**
     * Moves to a list sub-state and keeps the previous one in previousSubState. Sub-states 0, 1
     * and 2 share one pattern over a different player array: set the empty flag, reset the amount
     * and paging, count the filled entries, and find the first one.
     */
    public static void setSubState(int subState){
        previousSubState = currentSubState;
        currentSubState = subState;
        switch(currentSubState){
            default:
                break;
            case 3:
                // Sub-state 3 is the page-tab row. The list cursor returns to the first cell, and
                // empty is computed from seeds, whatever page menuIndex shows.
                Stage.listColumn = 0;
                Stage.listRow = 0;
                empty = true;
                for(int i = 0; i < GameScreen.currentPlayer.seedCounts.length; ++i){
                    if(GameScreen.currentPlayer.seedCounts[i] > 0){
                        empty = false;
                    }
                }
                menu.setLayout(panelX + 11, panelY - 53, 1);
                break;
            case 2:
                empty = true;
                for(int i = 0; i < currentPlayer.cardCounts.length; ++i){
                    if(currentPlayer.cardCounts[i] > 0){
                        empty = false;
                    }
                }
                menu.setLayout(panelX + 11, panelY - 53, 1);
                Stage.listColumn = 0;
                Stage.listRow = 0;
                // Each list page opens with a fresh window state: amount 1, no held key, and
                // affordable true, so the trade side is selected.
                amount = 1;
                holdFrames = 0;
                affordable = true;
                // listCount is counted again here. moveListCursor later reuses the field as the
                // 1-based position of the cursor in the list.
                GameScreen.currentPlayer.listCount = 0;
                for(int i = 0; i < GameScreen.currentPlayer.cardCounts.length; ++i){
                    if(GameScreen.currentPlayer.cardCounts[i] > 0){
                        GameScreen.currentPlayer.listCount+=1;
                    }
                }
                // Items are laid out four to a row: lastColumn is the column of the last
                // filled entry and lastRow its row. Example: 6 filled entries give (6-1)%4 = 1
                // and (6-1)/4 = 1; 0 entries give -1 for both.
                GameScreen.currentPlayer.lastColumn = (GameScreen.currentPlayer.listCount - 1) % 4;
                // With no filled entries the remainder is -1, so it is clamped to 0; lastRow is
                // not clamped and stays -1 in that case.
                if(GameScreen.currentPlayer.lastColumn < 0){
                    GameScreen.currentPlayer.lastColumn = 0;
                }
                GameScreen.currentPlayer.lastRow = (GameScreen.currentPlayer.listCount - 1) / 4;
                for(int i = 0; i < currentPlayer.cardCounts.length; ++i){
                    if(currentPlayer.cardCounts[i] > 0){
                        // Only the first filled index is kept. If nothing is filled,
                        // selectedItem keeps its value from the previous call.
                        selectedItem = i;
                        break;
                    }
                }
                break;
            case 1:
                empty = true;
                for(int i = 0; i < currentPlayer.cropCounts.length; ++i){
                    if(currentPlayer.cropCounts[i] > 0){
                        empty = false;
                    }
                }
                menu.setLayout(panelX + 11, panelY - 53, 1);
                Stage.listColumn = 0;
                Stage.listRow = 0;
                amount = 1;
                holdFrames = 0;
                affordable = true;
                GameScreen.currentPlayer.listCount = 0;
                for(int i = 0; i < GameScreen.currentPlayer.cropCounts.length; ++i){
                    if(GameScreen.currentPlayer.cropCounts[i] > 0){
                        GameScreen.currentPlayer.listCount+=1;
                    }
                }
                // Same four-per-row split as the cardCounts branch, counted over cropCounts
                // instead.
                GameScreen.currentPlayer.lastColumn = (GameScreen.currentPlayer.listCount - 1) % 4;
                if(GameScreen.currentPlayer.lastColumn < 0){
                    GameScreen.currentPlayer.lastColumn = 0;
                }
                GameScreen.currentPlayer.lastRow = (GameScreen.currentPlayer.listCount - 1) / 4;
                for(int i = 0; i < currentPlayer.cropCounts.length; ++i){
                    if(currentPlayer.cropCounts[i] > 0){
                        selectedItem = i;
                        break;
                    }
                }
                break;
            case 0:
                empty = true;
                for(int i = 0; i < currentPlayer.seedCounts.length; ++i){
                    if(currentPlayer.seedCounts[i] > 0){
                        empty = false;
                    }
                }
                menu.setLayout(panelX + 11, panelY - 53, 1);
                Stage.listColumn = 0;
                Stage.listRow = 0;
                amount = 1;
                holdFrames = 0;
                affordable = true;
                GameScreen.currentPlayer.listCount = 0;
                for(int i = 0; i < GameScreen.currentPlayer.seedCounts.length; ++i){
                    if(GameScreen.currentPlayer.seedCounts[i] > 0){
                        GameScreen.currentPlayer.listCount+=1;
                    }
                }
                // Same four-per-row split, counted over seedCounts.
                GameScreen.currentPlayer.lastColumn = (GameScreen.currentPlayer.listCount - 1) % 4;
                if(GameScreen.currentPlayer.lastColumn < 0){
                    GameScreen.currentPlayer.lastColumn = 0;
                }
                GameScreen.currentPlayer.lastRow = (GameScreen.currentPlayer.listCount - 1) / 4;
                for(int i = 0; i < currentPlayer.seedCounts.length; ++i){
                    if(currentPlayer.seedCounts[i] > 0){
                        selectedItem = i;
                        break;
                    }
                }
                break;
            case 4:
                // Reads selectedItem as left by the last pass over cropCounts (sub-state 1).
                // If another sub-state ran since, the index may point into a different list and
                // select an unrelated or zero entry.
                amount = currentPlayer.cropCounts[selectedItem];
                // The sale window gets its own art, which replaces any purchase art still held in
                // buyImage.
                if(buyImage != null){
                    buyImage = null;
                }
                try{
                    buyImage = Image.createImage("/chushou.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Keeps the previous panel in previousPanel so panel 5 can pick the purchase art according to
     * where it was opened from.
     */
    public static void setPanel(int panel){
        previousPanel = currentPanel;
        currentPanel = panel;
        switch(currentPanel){
            default:
                break;
            case 0:
                // The plant grid resets the window state and loads the selection frame that its
                // cursor draws.
                amount = 1;
                holdFrames = 0;
                affordable = true;
                try{
                    frameImage = Image.createImage("/xuanzhong.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                break;
            // The card grid also resets the window state. The card picture is loaded later, when a
            // card is confirmed.
            case 3:
                amount = 1;
                holdFrames = 0;
                affordable = true;
                break;
            case 4:
                // The tab row puts the cursor and the tooltip back on the first cell and the first
                // page.
                Stage.shopColumn = 0;
                Stage.shopRow = 0;
                menuIndex = 0;
                menu.setLayout(panelX + 11, panelY - 53, 1);
                break;
            case 5:
                // The purchase window loads the art for the grid that opened it, either plants
                // (panel 0) or cards (panel 3). A window opened from any other panel keeps
                // whatever buyImage it had.
                if(previousPanel == 0){
                    if(buyImage != null){
                        buyImage = null;
                    }
                    try{
                        buyImage = Image.createImage("/goumai.png");
                    }catch(IOException ex){
                        ex.printStackTrace();
                    }
                }
                if(previousPanel == 3){
                    if(buyImage != null){
                        buyImage = null;
                    }
                    try{
                        buyImage = Image.createImage("/goumaikapian.png");
                    }catch(IOException ex){
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Switches the weather effect and keeps the previous one in previousEffect. The HUD is
     * refreshed at the end in every case, so fineImage may be an old image or null if it was
     * never loaded.
     */
    public static void setEffect(int effect){
        previousEffect = currentEffect;
        currentEffect = effect;
        switch(currentEffect){
            default:
                break;
            case 2:
                if(effect != 11){
                    if(guide.step > 30){
                        // The unsigned shift clears the sign bit so the remainder is 0..99. Below
                        // 10 gives a 10% chance, which is only rolled once guide.step is past
                        // 30.
                        if(((random.nextInt() >>> 1) % 100) < 10){
                            GameClock.applyScale(20);
                            GameClock.changed = true;
                            // popupIsSprite true makes drawPopup take the name frame from
                            // plantNameImage, at the row GameClock has just worked out.
                            showPopup(1, GameClock.scaledRow, true);
                        }
                    }
                }
                if(snowImage == null){
                    try{
                        snowImage = Image.createImage("/snow.png");
                    }catch(IOException ex){
                        ex.printStackTrace();
                    }
                }
                // The toggles only run when the current state differs, so re-entering the same
                // effect does not restart the particles. Enabling snow turns off the rain.
                if(!snowing){
                    toggleSnow(80);
                }
                if(rainEnabled){
                    toggleRain(0);
                }
                break;
            case 1:
                if(effect != 11){
                    if(guide.step > 30){
                        if(((random.nextInt() >>> 1) % 100) < 10){
                            // With canTrade false, render forces affordable false in the sale
                            // window and shows the lower half of its banner, so sales are blocked.
                            Stage.canTrade = false;
                            GameClock.changed = true;
                            showPopup(2, -1, false);
                        }
                    }
                }
                if(snowImage != null){
                    snowImage = null;
                }
                // The rain uses 30 drops and the snow 80 flakes. Passing 0 turns each one off.
                if(!rainEnabled){
                    toggleRain(30);
                }
                if(snowing){
                    toggleSnow(0);
                }
                break;
            case 0:
                // Clear weather reloads its icon each time. Rain and snow keep the last fineImage,
                // because hud is given that field whatever the case.
                if(fineImage != null){
                    fineImage = null;
                }
                try{
                    fineImage = Image.createImage("/Fine.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                if(snowImage != null){
                    snowImage = null;
                }
                if(rainEnabled){
                    toggleRain(0);
                }
                if(snowing){
                    toggleSnow(0);
                }
                break;
        }
        hud.setImage(fineImage, 188, 10, 5, 3);
    }

	//******************************************************主控************************************************//
	public void render() {

		graphics.setColor(0, 0, 0);
		// The black fill is 350x350, larger than the 240x320 screen, so the whole screen is
		// cleared from boardX, boardY.
		graphics.fillRect(boardX, boardY, 350, 350); // 填充画布
		graphics.setColor(255, 255, 255);
		switch (state) {
		case 0:
			// 绘制菜单层1
			MenuScreen.drawSplash(graphics);
			break;
		case 2:
			// 绘制主菜单
			menuScreen.drawMainMenu(graphics);
			break;
		case 3:
			menuScreen.drawAbout(graphics);
			break;
		case 4:
			menuScreen.drawHelp(graphics);
			break;
		case 1:
			menuScreen.drawMusicMenu(graphics);
			break;
		case 9:
			menuScreen.drawCharacterSelect(graphics);
			break;
		case 12:
			menuScreen.drawOptions(graphics);
			break;
		case 7:
		case 11:
			// The background is shifted by offsetX and offsetY, which updateCardEffect shakes by
			// up to 2 pixels during a card effect.
			canvas.drawClipped(graphics, background, 0, 0, background.getWidth(), background.getHeight(), 0, boardX + offsetX, boardY + offsetY, 20); // 绘制背景
			if (state == 7) {}

			// The character is drawn before rain, snow and panels, so every later layer covers
			// it.
			activePlayer.paint(canvas);// 人出现
			if (rainEnabled) { // 是否开启了下雨
				// Tiles a 10x10 grid from screen origin (0, 0), not from boardX or the map
				// offset, so this layer stays fixed while the background scrolls. The drops are
				// drawn after it so they sit on top.
				for (int i = 0; i < 10; i++) {// 将瓦片铺满整个画面
					for (int j = 0; j < 10; j++) {
						canvas.drawClipped(graphics, coverShadeImage, 0, 0, coverShadeImage.getWidth(), coverShadeImage
								.getHeight(), 0, 0 + coverShadeImage.getWidth() * j, 0 + coverShadeImage.getHeight() * i, 20);
					}
				}
				for (int i = 0; i < raindrops.length; i++) { // 绘制水滴
					raindrops[i].drawFrame(graphics);
				}
			}
			if (snowing) {
				for (int i = 0; i < snowflakes.length; i++) {
					snowflakes[i].drawSprite(graphics); // 绘制水泡
				}
			}
			// The status table, tab panel and friend panel are drawn in that order, so the friend
			// panel covers the tab panel where they overlap.
			paintStatus();
			graphics.setColor(0, 0, 0);
			drawTabPanel();
			drawCharacterPanel();
			// currentScreen picks the overlay: 2 shows the player's own inventory pages, 7 shows
			// the shop. Any other value draws no panel.
			switch (currentScreen) {
			case 2:
				switch (currentSubState) {
				// currentSubState 4 replaces the inventory page with a centred detail window for item
				// selectedItem. The 177-pixel-wide window is placed at screenWidth / 2 - 89 to
				// centre it. All following offsets are relative to that corner.
				case 4:
					// 绘制购买窗口
					canvas.drawClipped(graphics, buyImage, 0, 0, 177, 151, 0, screenWidth / 2 - 89,
							screenHeight / 2 - 91, 20);
					// 绘制图标
					canvas.drawClipped(graphics, plantNameImage, plantNameImage.getWidth() / 16 * selectedItem, 0, plantNameImage
							.getWidth()
							/ 16, plantNameImage.getHeight(), 0, screenWidth / 2, screenHeight / 2 - 91 + 5, 20);
					// cellImage and plantNameImage each hold 16 equal frames, one per plant, and
					// selectedItem picks the frame.
					canvas.drawClipped(graphics, cellImage, cellImage.getWidth() / 16 * selectedItem, 0, cellImage
							.getWidth()
							/ 16, cellImage.getHeight(), 0, screenWidth / 2 - 89 + 23, screenHeight / 2 - 91 + 30, 20);
					// Prints column 3 of the plant row and column 7, the unit value that the sale
					// in updateFrame pays out. The third number is column 7 times amount, before
					// the player's price multiplier and divisor.
					drawNumber(GameData.plantTable[selectedItem][3], graphics, bigNumberImage, 13, screenWidth
							/ 2 - 89 + 123, screenHeight / 2 - 91 + 43, 0);
					drawNumber(GameData.plantTable[selectedItem][7], graphics, bigNumberImage, 13, screenWidth
							/ 2 - 89 + 123, screenHeight / 2 - 91 + 74, 0);
					drawNumber(GameData.plantTable[selectedItem][7] * amount, graphics, bigNumberImage, 13,
							screenWidth / 2 - 89 + 65, screenHeight / 2 - 91 + 95, 0);
					// Column 8 of the plant row chooses the arrows. -2 and -1 draw two or one
					// copies of frame 0, 1 and 2 draw one or two copies of frame 1, and 0 draws
					// frame 2. Any other value draws none.
					switch (GameData.plantTable[selectedItem][8]) {
					case -2:
						// 绘制箭头
						canvas.drawClipped(graphics, trendArrowImage, 0, 0, trendArrowImage.getWidth() / 3, trendArrowImage
								.getHeight(), 0, screenWidth / 2 - 89 + 123, screenHeight / 2 - 91 + 58, 20);
						canvas.drawClipped(graphics, trendArrowImage, 0, 0, trendArrowImage.getWidth() / 3, trendArrowImage
								.getHeight(), 0, screenWidth / 2 - 89 + 148, screenHeight / 2 - 91 + 58, 20);
						break;
					case -1:
						canvas.drawClipped(graphics, trendArrowImage, 0, 0, trendArrowImage.getWidth() / 3, trendArrowImage
								.getHeight(), 0, screenWidth / 2 - 89 + 123, screenHeight / 2 - 91 + 58, 20);
						break;
					case 0:
						canvas.drawClipped(graphics, trendArrowImage, trendArrowImage.getWidth() / 3 * 2, 0, trendArrowImage
								.getWidth()
								/ 3, trendArrowImage.getHeight(), 0, screenWidth / 2 - 89 + 123, screenHeight / 2 - 91 + 58,
								20);
						break;
					case 1:
						canvas.drawClipped(graphics, trendArrowImage, trendArrowImage.getWidth() / 3, 0, trendArrowImage.getWidth()
								/ 3, trendArrowImage.getHeight(), 0, screenWidth / 2 - 89 + 123, screenHeight / 2 - 91 + 58,
								20);
						break;
					case 2:
						// 绘制箭头
						canvas.drawClipped(graphics, trendArrowImage, trendArrowImage.getWidth() / 3, 0, trendArrowImage.getWidth()
								/ 3, trendArrowImage.getHeight(), 0, screenWidth / 2 - 89 + 123, screenHeight / 2 - 91 + 58,
								20);
						canvas.drawClipped(graphics, trendArrowImage, trendArrowImage.getWidth() / 3, 0, trendArrowImage.getWidth()
								/ 3, trendArrowImage.getHeight(), 0, screenWidth / 2 - 89 + 148, screenHeight / 2 - 91 + 58,
								20);
						break;
					}

					// Each extra digit moves the amount 10 pixels left, from +50 down to +20, so
					// wider numbers end near the same point.
					if (amount < 10) {
						drawNumber(amount, graphics, bigNumberImage, 13, screenWidth / 2 - 89 + 50, screenHeight / 2
								- 91 + 73, 0);
					} else if (amount < 100) {
						drawNumber(amount, graphics, bigNumberImage, 13, screenWidth / 2 - 89 + 40, screenHeight / 2
								- 91 + 73, 0);
					} else if (amount < 1000) {
						drawNumber(amount, graphics, bigNumberImage, 13, screenWidth / 2 - 89 + 30, screenHeight / 2
								- 91 + 73, 0);
					} else {
						drawNumber(amount, graphics, bigNumberImage, 13, screenWidth / 2 - 89 + 20, screenHeight / 2
								- 91 + 73, 0);
					}
					// This runs on every frame, so while trading is blocked the left and right
					// keys cannot turn affordable back on.
					if (!Stage.canTrade) {
						affordable = false;
					}
					// buttonImage has 12 frames. Frames 8 and 11 are the pair drawn when the trade
					// is selected, and frames 9 and 10 the pair drawn otherwise.
					if (affordable) {
						// 绘制加减
						canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 8, 0, buttonImage
								.getWidth()
								/ 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 40, screenHeight / 2 - 91 + 113,
								20);
						canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 11, 0, buttonImage
								.getWidth()
								/ 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 120, screenHeight / 2 - 91
								+ 113, 20);
					} else {
						canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 9, 0, buttonImage
								.getWidth()
								/ 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 40, screenHeight / 2 - 91 + 113,
								20);
						canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 10, 0, buttonImage
								.getWidth()
								/ 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 120, screenHeight / 2 - 91
								+ 113, 20);
						if (!Stage.canTrade) {
							// 绘制图标
							canvas.drawClipped(graphics, bannerImage, 0, bannerImage.getHeight() / 2, bannerImage
									.getWidth(), bannerImage.getHeight() / 2, 0, screenWidth / 2 - 89 + 40, screenHeight
									/ 2 - 91 + 128, 20);
						}
					}
					break;
				default:
					// 绘制前置背景图片
					canvas.drawClipped(graphics, listPanelImage, 0, 0, 178, 182, 0, panelX, panelY - 1, 20);
					switch (menuIndex) {
					case 0:
						// 绘制标签页
						canvas.drawClipped(graphics, listTabImage, 0, 0, 52, 19, 0, panelX, panelY - 19, 20);
						canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 0, 0, buttonImage
								.getWidth()
								/ 12, buttonImage.getHeight(), 0, panelX + buttonImage.getWidth() / 24, panelY - 19
								+ buttonImage.getHeight() / 4, 20);
						// While empty is true, only the upper half of bannerImage is drawn,
						// centred on the 178x182 panel at panelX + 89, panelY + 91. No grid,
						// selection frame or tooltip is shown.
						if (!empty) {
							// currentSubState 3 hides the selection frame and the tooltip below.
							// Stage.listColumn and Stage.listRow act as the selected column and
							// row here.
							if (currentSubState != 3) {
								// 绘制选中框
								canvas.drawClipped(graphics, frameImage, 0, 0, frameImage.getWidth(), frameImage
										.getHeight(), 0, panelX + 10 + (Stage.listColumn * (10 + cellImage.getWidth()
										/ 16)), panelY + 6
										+ (Stage.listRow * (6 + cellImage.getHeight())), 20);

							}
							// Only non-zero entries take a slot, so items are packed with no gaps.
							// cellIndex % 4 is the column and cellIndex / 4 the row. Example: the
							// sixth shown item (cellIndex 5) lands at column 1, row 1, that is x =
							// panelX + 11 + (11 + w / 16), y = panelY + 7 + (7 + h).
							for (int i = 0; i < currentPlayer.seedCounts.length; i++) {
								if (currentPlayer.seedCounts[i] != 0) {
									// 绘制图
									canvas.drawClipped(graphics, cellImage, 0 + i * cellImage.getWidth() / 16, 0,
											cellImage.getWidth() / 16, cellImage.getHeight(), 0, panelX + 11
													+ (cellIndex % 4 * (11 + cellImage.getWidth() / 16)), panelY + 7
													+ (cellIndex / 4 * (7 + cellImage.getHeight())), 20);
									cellIndex++;
								}
							}
							cellIndex = 0;
						} else {
							canvas.drawClipped(graphics, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage
									.getHeight() / 2, 0, panelX + 89 - (bannerImage.getWidth() / 2), panelY + 91
									- (bannerImage.getHeight() / 2), 20);
						}
						// The tooltip sits over the selected cell. The name is at panelX + 30 and
						// panelY - 50, and two icon rows at panelY - 33 and - 18, each moved by
						// the cell step for the cursor's column and row. The count owned and
						// column 5 of the plant row are printed beside the icons.
						if (currentSubState != 3 && !empty && menu.draw(canvas, false, false, false)) {
							// 绘制图标
							canvas.drawClipped(graphics, plantNameImage, plantNameImage.getWidth() / 16 * selectedItem, 0,
									plantNameImage.getWidth() / 16, plantNameImage.getHeight(), 0, panelX + 30
											+ (Stage.listColumn * (10 + cellImage.getWidth() / 16)), panelY - 50
											+ (Stage.listRow * (8 + cellImage.getHeight())), 20);
							// 绘制箭头
							canvas.drawClipped(graphics, introImage, introImage.getWidth() / 6 * 4, 0, introImage
									.getWidth()
									/ 6, introImage.getHeight(), 0, panelX + 15
									+ (Stage.listColumn * (11 + cellImage.getWidth() / 16)), panelY - 33
									+ (Stage.listRow * (8 + cellImage.getHeight())), 20);
							canvas.drawClipped(graphics, introImage, introImage.getWidth() / 6 * 1, 0, introImage
									.getWidth()
									/ 6, introImage.getHeight(), 0, panelX + 15
									+ (Stage.listColumn * (11 + cellImage.getWidth() / 16)), panelY - 18
									+ (Stage.listRow * (8 + cellImage.getHeight())), 20);
							// 绘制数字
							drawNumber(currentPlayer.seedCounts[selectedItem], graphics, bigNumberImage, 13,
									panelX + 45 + (Stage.listColumn * (10 + cellImage.getWidth() / 16)), panelY - 33
											+ (Stage.listRow * (8 + cellImage.getHeight())), 0);
							drawNumber(GameData.plantTable[selectedItem][5], graphics, bigNumberImage, 13, panelX
									+ 45 + (Stage.listColumn * (10 + cellImage.getWidth() / 16)), panelY - 18
									+ (Stage.listRow * (8 + cellImage.getHeight())), 0);
						}
						break;
					// The crop page adds a footer at panelY + 162: introImage frame 5, storedCrops
					// right-aligned, glyph 10 of bigNumberImage and the fixed number 1000.
					case 1: // 出售
						canvas.drawClipped(graphics, listTabImage, 0, 0, 52, 19, 0, panelX, panelY - 19, 20);
						canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 2, 0, buttonImage
								.getWidth()
								/ 12, buttonImage.getHeight(), 0, panelX + buttonImage.getWidth() / 24, panelY - 19
								+ buttonImage.getHeight() / 4, 20);
						canvas.drawClipped(graphics, introImage, introImage.getWidth() / 6 * 5, 0, introImage.getWidth()
								/ 6, introImage.getHeight(), 0, panelX + 10, panelY + 160, 20);
						// Same right-alignment rule as the amount: each extra digit of storedCrops
						// moves the start 10 pixels left, from +70 down to +40.
						if (currentPlayer.storedCrops < 10) {
							drawNumber(currentPlayer.storedCrops, graphics, bigNumberImage, 13, panelX + 70,
									panelY + 162, 0);
						} else if (currentPlayer.storedCrops < 100) {
							drawNumber(currentPlayer.storedCrops, graphics, bigNumberImage, 13, panelX + 60,
									panelY + 162, 0);
						} else if (currentPlayer.storedCrops < 1000) {
							drawNumber(currentPlayer.storedCrops, graphics, bigNumberImage, 13, panelX + 50,
									panelY + 162, 0);
						} else {
							drawNumber(currentPlayer.storedCrops, graphics, bigNumberImage, 13, panelX + 40,
									panelY + 162, 0);
						}
						canvas.drawClipped(graphics, bigNumberImage, bigNumberImage.getWidth() / 12 * 10, 0, bigNumberImage.getWidth()
								/ 12, bigNumberImage.getHeight(), 0, panelX + 82, panelY + 162, 20);
						drawNumber(1000L, graphics, bigNumberImage, 13, panelX + 93, panelY + 162, 0);
						if (!empty) {
							if (currentSubState != 3) {
								canvas.drawClipped(graphics, frameImage, 0, 0, frameImage.getWidth(), frameImage
										.getHeight(), 0, panelX + 10 + (Stage.listColumn * (10 + cellImage.getWidth()
										/ 16)), panelY + 6
										+ (Stage.listRow * (6 + cellImage.getHeight())), 20);

							}
							// Same packed layout as the first page, but driven by cropCounts.
							// cellIndex is reset after the loop for the same reason.
							for (int i = 0; i < currentPlayer.cropCounts.length; i++) {
								if (currentPlayer.cropCounts[i] != 0) {
									canvas.drawClipped(graphics, cellImage, 0 + i * cellImage.getWidth() / 16, 0,
											cellImage.getWidth() / 16, cellImage.getHeight(), 0, panelX + 11
													+ (cellIndex % 4 * (11 + cellImage.getWidth() / 16)), panelY + 7
													+ (cellIndex / 4 * (7 + cellImage.getHeight())), 20);
									cellIndex++;
								}
							}
							cellIndex = 0;
						} else {
							canvas.drawClipped(graphics, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage
									.getHeight() / 2, 0, panelX + 89 - (bannerImage.getWidth() / 2), panelY + 91
									- (bannerImage.getHeight() / 2), 20);
						}
						if (currentSubState != 3 && !empty && menu.draw(canvas, false, false, false)) {
							canvas.drawClipped(graphics, plantNameImage, plantNameImage.getWidth() / 16 * selectedItem, 0,
									plantNameImage.getWidth() / 16, plantNameImage.getHeight(), 0, panelX + 30
											+ (Stage.listColumn * (10 + cellImage.getWidth() / 16)), panelY - 50
											+ (Stage.listRow * (8 + cellImage.getHeight())), 20);
							canvas.drawClipped(graphics, introImage, introImage.getWidth() / 6 * 4, 0, introImage
									.getWidth()
									/ 6, introImage.getHeight(), 0, panelX + 15
									+ (Stage.listColumn * (11 + cellImage.getWidth() / 16)), panelY - 33
									+ (Stage.listRow * (8 + cellImage.getHeight())), 20);
							canvas.drawClipped(graphics, introImage, introImage.getWidth() / 6 * 2, 0, introImage
									.getWidth()
									/ 6, introImage.getHeight(), 0, panelX + 15
									+ (Stage.listColumn * (11 + cellImage.getWidth() / 16)), panelY - 18
									+ (Stage.listRow * (8 + cellImage.getHeight())), 20);
							drawNumber(currentPlayer.cropCounts[selectedItem], graphics, bigNumberImage, 13,
									panelX + 45 + (Stage.listColumn * (10 + cellImage.getWidth() / 16)), panelY - 33
											+ (Stage.listRow * (8 + cellImage.getHeight())), 0);
							drawNumber(GameData.plantTable[selectedItem][7], graphics, bigNumberImage, 13,
									panelX + 45 + (Stage.listColumn * (10 + cellImage.getWidth() / 16)), panelY - 18
											+ (Stage.listRow * (8 + cellImage.getHeight())), 0);
						}
						break;
					case 2:
						// The card page uses cardImage and cardNameImage, which are split into
						// GameData.levelCount frames instead of 16, so its cell step depends on
						// that count.
						canvas.drawClipped(graphics, listTabImage, 0, 0, 52, 19, 0, panelX, panelY - 19, 20);
						canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 4, 0, buttonImage
								.getWidth()
								/ 12, buttonImage.getHeight(), 0, panelX + buttonImage.getWidth() / 24, panelY - 19
								+ buttonImage.getHeight() / 4, 20);
						if (!empty) {
							if (currentSubState != 3) {
								// 绘制选中框
								canvas.drawClipped(graphics, frameImage, 0, 0, frameImage.getWidth(), frameImage
										.getHeight(), 0, panelX + 10 + (Stage.listColumn * (10 + cardImage.getWidth()
										/ GameData.levelCount)), panelY
										+ 6 + (Stage.listRow * (6 + cardImage.getHeight())), 20);
							}
							for (int i = 0; i < currentPlayer.cardCounts.length; i++) {
								if (currentPlayer.cardCounts[i] != 0) {
									// 绘制
									canvas.drawClipped(graphics, cardImage, 0 + i
											* cardImage.getWidth() / GameData.levelCount, 0,
											cardImage.getWidth() / GameData.levelCount, cardImage.getHeight(), 0,
											panelX + 11 + (cellIndex % 4 * (11 + cardImage.getWidth() / GameData.levelCount)),
											panelY + 7 + (cellIndex / 4 * (7 + cardImage.getHeight())), 20);
									cellIndex++;
								}
							}
							cellIndex = 0;
						} else {
							canvas.drawClipped(graphics, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage
									.getHeight() / 2, 0, panelX + 89 - (bannerImage.getWidth() / 2), panelY + 91
									- (bannerImage.getHeight() / 2), 20);
						}
						if (currentSubState != 3 && !empty && menu.draw(canvas, false, false, false)) {
							// 绘制图标
							canvas.drawClipped(graphics, cardNameImage, cardNameImage.getWidth() / GameData.levelCount
									* selectedItem, 0, cardNameImage.getWidth() / GameData.levelCount,
									cardNameImage.getHeight(), 0, panelX + 30
											+ (Stage.listColumn * (10 + cardImage.getWidth() / GameData.levelCount)),
									panelY - 50 + (Stage.listRow * (8 + cardImage.getHeight())), 20);
							// 绘制箭头
							canvas.drawClipped(graphics, introImage, introImage.getWidth() / 6 * 4, 0, introImage
									.getWidth()
									/ 6, introImage.getHeight(), 0, panelX + 15
									+ (Stage.listColumn * (11 + cardImage.getWidth() / GameData.levelCount)), panelY - 33
									+ (Stage.listRow * (8 + cardImage.getHeight())), 20);
							canvas.drawClipped(graphics, introImage, introImage.getWidth() / 6 * 2, 0, introImage
									.getWidth()
									/ 6, introImage.getHeight(), 0, panelX + 15
									+ (Stage.listColumn * (11 + cardImage.getWidth() / GameData.levelCount)), panelY - 18
									+ (Stage.listRow * (8 + cardImage.getHeight())), 20);
							// 绘制数字
							drawNumber(currentPlayer.cardCounts[selectedItem], graphics, bigNumberImage, 13,
									panelX + 45 + (Stage.listColumn * (10 + cardImage.getWidth() / GameData.levelCount)),
									panelY - 33 + (Stage.listRow * (8 + cardImage.getHeight())), 0);
							// For cards the tooltip's second number is the card's price from
							// GameData.cardPrices.
							drawNumber(GameData.cardPrices[selectedItem], graphics, bigNumberImage, 13,
									panelX + 45 + (Stage.listColumn * (10 + cardImage.getWidth() / GameData.levelCount)),
									panelY - 18 + (Stage.listRow * (8 + cardImage.getHeight())), 0);
						}
						break;
					default:
						break;
					}
					break;
				}
				break;
			// Screen 7 is the shop. Panel 5 draws the purchase window alone, and every other panel
			// draws the grid page chosen by menuIndex.
			case 7:
				switch (currentPanel) {
				case 5:
					// previousPanel 0 is the plant purchase window. Its break skips the previousPanel 3
					// check, so the two windows never draw together.
					if (previousPanel == 0) {
						// 绘制购买窗口
						canvas.drawClipped(graphics, buyImage, 0, 0, 177, 211, 0, screenWidth / 2 - 89,
								screenHeight / 2 - 91, 20);
						// The selected shop cell's index is shopRow * 4 + shopColumn. For row 1,
						// column 2 that is plant 6, and the same index picks the icon, the table
						// row and the name.
						canvas.drawClipped(graphics, cellImage, cellImage.getWidth() / 16
								* (Stage.shopRow * 4 + Stage.shopColumn), 0, cellImage.getWidth() / 16, cellImage
								.getHeight(), 0, screenWidth / 2 - 89 + 23, screenHeight / 2 - 91 + 30, 20);
						// Prints columns 5, 0, 6, 1, 3 and 2 of the plant row, top to bottom, 17
						// or 19 pixels apart.
						drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][5], graphics, bigNumberImage,
								13, screenWidth / 2 + 25, screenHeight / 2 - 91 + 32, 0);
						drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][0], graphics, bigNumberImage,
								13, screenWidth / 2 + 25, screenHeight / 2 - 91 + 49, 0);
						drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][6], graphics, bigNumberImage,
								13, screenWidth / 2 + 25, screenHeight / 2 - 91 + 66, 0);
						drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][1], graphics, bigNumberImage,
								13, screenWidth / 2 + 25, screenHeight / 2 - 91 + 83, 0);
						drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][3], graphics, bigNumberImage,
								13, screenWidth / 2 + 25, screenHeight / 2 - 91 + 102, 0);
						drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][2], graphics, bigNumberImage,
								13, screenWidth / 2 + 25, screenHeight / 2 - 91 + 119, 0);
						// A one-digit amount starts 10 pixels further right than a two-digit one.
						// amount stays at 99 or below in this window, so two positions are enough.
						if (amount < 10) {
							drawNumber(amount, graphics, bigNumberImage, 13, screenWidth / 2 - 45, screenHeight / 2 - 91
									+ 69, 0);
						} else {
							drawNumber(amount, graphics, bigNumberImage, 13, screenWidth / 2 - 55, screenHeight / 2 - 91
									+ 69, 0);
						}
						// 总价，位数越多越靠左
						if (GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4] * amount < 1000) {
							drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4] * amount, graphics,
									bigNumberImage, 13, screenWidth / 2 - 89 + 23, screenHeight / 2 - 91 + 111, 0);
						} else if (GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4] * amount < 10000) {
							drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4] * amount, graphics,
									bigNumberImage, 13, screenWidth / 2 - 89 + 18, screenHeight / 2 - 91 + 111, 0);
						} else if (GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4] * amount < 100000) {
							drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4] * amount, graphics,
									bigNumberImage, 13, screenWidth / 2 - 89 + 13, screenHeight / 2 - 91 + 111, 0);
						} else {
							drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4] * amount, graphics,
									bigNumberImage, 13, screenWidth / 2 - 89 + 9, screenHeight / 2 - 91 + 111, 0);
						}
						// A plant can be bought only when the player's level is at least column 0
						// of its row and the balance covers one unit at the column 4 price.
						// Otherwise render forces affordable false and draws the banner.
						if (currentPlayer.level >= GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][0]
								&& currentPlayer.balance >= GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4]) {
							if (affordable) {
								canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 8, 0,
										buttonImage.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89
												+ 30, screenHeight / 2 - 91 + 150, 20);
								canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 11, 0,
										buttonImage.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89
												+ 115, screenHeight / 2 - 91 + 150, 20);
							} else {
								canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 9, 0,
										buttonImage.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89
												+ 30, screenHeight / 2 - 91 + 150, 20);
								canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 10, 0,
										buttonImage.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89
												+ 115, screenHeight / 2 - 91 + 150, 20);
							}
						} else {
							// Forcing this every frame keeps the left and right keys from turning
							// the trade side back on while the check fails.
							affordable = false;
							canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 9, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 30,
									screenHeight / 2 - 91 + 150, 20);
							canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 10, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 115,
									screenHeight / 2 - 91 + 150, 20);
							canvas.drawClipped(graphics, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage
									.getHeight(), 0, screenWidth / 2 - 89 + 42, screenHeight / 2 - 91 + 165, 20);
						}
						canvas.drawClipped(graphics, plantNameImage, plantNameImage.getWidth() / 16
								* (Stage.shopRow * 4 + Stage.shopColumn), 0, plantNameImage.getWidth() / 16, plantNameImage
								.getHeight(), 0, screenWidth / 2, screenHeight / 2 - 91 + 8, 20);
						break;
					}
					// previousPanel 3 is the card purchase window. It is shorter (138 rows of
					// buyImage) and has no level check. It compares cardPoints against the unit
					// card price.
					if (previousPanel == 3) {
						canvas.drawClipped(graphics, buyImage, 0, 0, 177, 138, 0, screenWidth / 2 - 89,
								screenHeight / 2 - 91, 20);
						canvas.drawClipped(graphics, cardImage, cardImage.getWidth() / GameData.levelCount
								* (Stage.shopRow * 4 + Stage.shopColumn), 0, cardImage.getWidth() / GameData.levelCount,
								cardImage.getHeight(), 0, screenWidth / 2 - 89 + 23, screenHeight / 2 - 91 + 30, 20);
						drawNumber(GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn], graphics, bigNumberImage, 13,
								screenWidth / 2 + 25, screenHeight / 2 - 91 + 32, 0);
						// cardPictureImage is loaded in updateFrame when a card cell is confirmed,
						// from a resource numbered shopIndex + 1.
						canvas.drawClipped(graphics, cardPictureImage, 0, 0, cardPictureImage.getWidth(), cardPictureImage.getHeight(), 0,
								screenWidth / 2 - 89 + 75, screenHeight / 2 - 91 + 52, 20);
						if (amount < 10) {
							drawNumber(amount, graphics, bigNumberImage, 13, screenWidth / 2 - 45, screenHeight / 2 - 91
									+ 69, 0);
						} else {
							drawNumber(amount, graphics, bigNumberImage, 13, screenWidth / 2 - 55, screenHeight / 2 - 91
									+ 69, 0);
						}
						if (GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn] * amount < 1000) {
							drawNumber(GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn] * amount, graphics,
									bigNumberImage, 13, screenWidth / 2 - 89 + 23, screenHeight / 2 - 91 + 86, 0);
						} else if (GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn] * amount < 10000) {
							drawNumber(GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn] * amount, graphics,
									bigNumberImage, 13, screenWidth / 2 - 89 + 18, screenHeight / 2 - 91 + 86, 0);
						} else if (GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn] * amount < 100000) {
							drawNumber(GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn] * amount, graphics,
									bigNumberImage, 13, screenWidth / 2 - 89 + 13, screenHeight / 2 - 91 + 86, 0);
						} else {
							drawNumber(GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn] * amount, graphics,
									bigNumberImage, 13, screenWidth / 2 - 89 + 9, screenHeight / 2 - 91 + 86, 0);
						}
						// Only one card's price is compared with cardPoints here. Raising amount
						// in updateFrame checks the full total before adding.
						if (currentPlayer.cardPoints < GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn]) {
							affordable = false;
							canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 9, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 30,
									screenHeight / 2 - 91 + 100, 20);
							canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 10, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 115,
									screenHeight / 2 - 91 + 100, 20);
							canvas.drawClipped(graphics, bannerImage, 0, 0, bannerImage.getWidth(), bannerImage
									.getHeight(), 0, screenWidth / 2 - 89 + 42, screenHeight / 2 - 91 + 120, 20);
						} else if (affordable) {
							canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 8, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 30,
									screenHeight / 2 - 91 + 100, 20);
							canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 11, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 115,
									screenHeight / 2 - 91 + 100, 20);
						} else {
							canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 9, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 30,
									screenHeight / 2 - 91 + 100, 20);
							canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 10, 0, buttonImage
									.getWidth() / 12, buttonImage.getHeight(), 0, screenWidth / 2 - 89 + 115,
									screenHeight / 2 - 91 + 100, 20);
						}
						canvas.drawClipped(graphics, cardNameImage, cardNameImage.getWidth() / GameData.levelCount
								* (Stage.shopRow * 4 + Stage.shopColumn), 0, cardNameImage.getWidth()
								/ GameData.levelCount, cardNameImage.getHeight(), 0, screenWidth / 2,
								screenHeight / 2 - 91 + 8, 20);
					}
					break;
				default:
					// 绘制前置背景图片
					canvas.drawClipped(graphics, listPanelImage, 0, 0, 178, 182, 0, panelX, panelY - 1, 20);
					switch (menuIndex) {
					case 0:
						// Both tab graphics are drawn on each page. The region at source x 0 is
						// drawn second, at the active page's spot, so it covers the other tab.
						canvas.drawClipped(graphics, listTabImage, 52, 0, 52, 182, 0, panelX + 52 - 4, panelY - 19, 20);
						canvas.drawClipped(graphics, listTabImage, 0, 0, 52, 19, 0, panelX, panelY - 19, 20);
						canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 5, 0, buttonImage
								.getWidth() / 12, buttonImage.getHeight(), 0, panelX + 52 - 5
								+ buttonImage.getWidth() / 24, panelY - 19 + buttonImage.getHeight() / 4, 20);
						canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 6, 0, buttonImage
								.getWidth() / 12, buttonImage.getHeight(), 0, panelX + buttonImage.getWidth() / 24,
								panelY - 19 + buttonImage.getHeight() / 4, 20);
						// currentPanel 4 hides the shop selection frame and tooltip. In the
						// shop, Stage.shopColumn and Stage.shopRow give the selected cell.
						if (currentPanel != 4) {
							// 绘制选中框
							canvas.drawClipped(graphics, frameImage, 0, 0, frameImage.getWidth(), frameImage
									.getHeight(), 0, panelX + 10 + (Stage.shopColumn * (10 + cellImage.getWidth()
									/ 16)), panelY + 6 + (Stage.shopRow * (6 + cellImage.getHeight())), 20);
						}
						// 4x4 商品格
						for (int i = 0; i < 4; i++) {
							for (int j = 0; j < 4; j++) {
								canvas.drawClipped(graphics, cellImage, 0 + (i * 4 + j) * cellImage.getWidth() / 16, 0,
										cellImage.getWidth() / 16, cellImage.getHeight(), 0, panelX + 11
												+ j * (11 + cellImage.getWidth() / 16), panelY + 7
												+ i * (7 + cellImage.getHeight()), 20);
							}
						}
						// The plant tooltip shows the name, then the price in column 4 and the
						// level in column 0 beside two icons.
						if (currentPanel != 4 && menu.draw(canvas, false, false, false)) {
							canvas.drawClipped(graphics, plantNameImage, plantNameImage.getWidth() / 16
									* (Stage.shopRow * 4 + Stage.shopColumn), 0, plantNameImage.getWidth() / 16,
									plantNameImage.getHeight(), 0, panelX + 30
											+ (Stage.shopColumn * (10 + cellImage.getWidth() / 16)), panelY - 50
											+ (Stage.shopRow * (8 + cellImage.getHeight())), 20);
							canvas.drawClipped(graphics, introImage, introImage.getWidth() / 6 * 2, 0, introImage
									.getWidth() / 6, introImage.getHeight(), 0, panelX + 15
									+ (Stage.shopColumn * (11 + cellImage.getWidth() / 16)), panelY - 33
									+ (Stage.shopRow * (8 + cellImage.getHeight())), 20);
							canvas.drawClipped(graphics, introImage, introImage.getWidth() / 6 * 3, 0, introImage
									.getWidth() / 6, introImage.getHeight(), 0, panelX + 15
									+ (Stage.shopColumn * (11 + cellImage.getWidth() / 16)), panelY - 18
									+ (Stage.shopRow * (8 + cellImage.getHeight())), 20);
							drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][4], graphics,
									bigNumberImage, 13, panelX + 45 + (Stage.shopColumn * (10 + cellImage.getWidth() / 16)),
									panelY - 33 + (Stage.shopRow * (8 + cellImage.getHeight())), 0);
							drawNumber(GameData.plantTable[Stage.shopRow * 4 + Stage.shopColumn][0], graphics,
									bigNumberImage, 13, panelX + 45 + (Stage.shopColumn * (10 + cellImage.getWidth() / 16)),
									panelY - 18 + (Stage.shopRow * (8 + cellImage.getHeight())), 0);
						}
						break;
					case 1:
						canvas.drawClipped(graphics, listTabImage, 52, 0, 52, 19, 0, panelX, panelY - 19, 20);
						canvas.drawClipped(graphics, listTabImage, 0, 0, 52, 182, 0, panelX + 52 - 4, panelY - 19, 20);
						canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 4, 0, buttonImage
								.getWidth() / 12, buttonImage.getHeight(), 0, panelX + 52 - 5
								+ buttonImage.getWidth() / 24, panelY - 19 + buttonImage.getHeight() / 4, 20);
						canvas.drawClipped(graphics, buttonImage, buttonImage.getWidth() / 12 * 7, 0, buttonImage
								.getWidth() / 12, buttonImage.getHeight(), 0, panelX + buttonImage.getWidth() / 24,
								panelY - 19 + buttonImage.getHeight() / 4, 20);
						if (currentPanel != 4) {
							canvas.drawClipped(graphics, frameImage, 0, 0, frameImage.getWidth(), frameImage
									.getHeight(), 0, panelX + 10 + (Stage.shopColumn * (10 + cellImage.getWidth()
									/ 16)), panelY + 6 + (Stage.shopRow * (6 + cellImage.getHeight())), 20);
						}
						// 最多六张卡片
						for (int i = 0; i < 2; i++) {
							// Row 1 stops once the index passes 5, so only cards 0 to 5 are drawn:
							// four on the first row and two on the second.
							for (int j = 0; j < 4 && i * 4 + j <= 5; j++) {
								canvas.drawClipped(graphics, cardImage, 0 + (i * 4 + j) * cardImage.getWidth()
										/ GameData.levelCount, 0, cardImage.getWidth() / GameData.levelCount,
										cardImage.getHeight(), 0, panelX + 11
												+ j * (11 + cardImage.getWidth() / GameData.levelCount), panelY + 7
												+ i * (7 + cardImage.getHeight()), 20);
							}
						}
						if (currentPanel != 4 && menu.draw(canvas, false, false, false)) {
							canvas.drawClipped(graphics, cardNameImage, cardNameImage.getWidth()
									/ GameData.levelCount * (Stage.shopRow * 4 + Stage.shopColumn), 0,
									cardNameImage.getWidth() / GameData.levelCount, cardNameImage.getHeight(), 0,
									panelX + 30 + (Stage.shopColumn * (10 + cardImage.getWidth() / GameData.levelCount)),
									panelY - 50 + (Stage.shopRow * (8 + cardImage.getHeight())), 20);
							canvas.drawClipped(graphics, introImage, introImage.getWidth() / 6 * 2, 0, introImage
									.getWidth() / 6, introImage.getHeight(), 0, panelX + 15
									+ (Stage.shopColumn * (11 + cardImage.getWidth() / GameData.levelCount)), panelY - 33
									+ (Stage.shopRow * (8 + cardImage.getHeight())), 20);
							// The card tooltip has one number, the price, drawn one pixel lower
							// than the plant tooltip's first number.
							drawNumber(GameData.cardPrices[Stage.shopRow * 4 + Stage.shopColumn], graphics, bigNumberImage,
									13, panelX + 45 + (Stage.shopColumn * (10 + cardImage.getWidth() / GameData.levelCount)),
									panelY - 32 + (Stage.shopRow * (8 + cardImage.getHeight())), 0);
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
			// After the panels, the tip, popup, splash, card effect, ripple, tutorial and save bar
			// are drawn in that order, each only while its flag or state is set, so later ones
			// cover earlier ones.
			drawTip();
			if (pendingTick) {
				drawPopup();// 绘制滚动的提示语
			}
			if (paused) {
				drawSplash();
			}
			if (cardEffectPlaying) {
				drawCardEffect();
			}
			if (rippleShowing) {
				this.drawRipple(graphics);
			}
			if (state == 11) {// 绘制新手指引
				TutorialGuide.paint(canvas);
			}
			if (saving) {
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

    public void updateFrame() {
        for (int i = 0; i < players.length; i++) {
            if (players[i].isHuman) {

            }
        }
        // Key edges are latched before any check and cleared at the end, so every isKeyPressed
        // call in this frame reads the same snapshot.
        canvas.updateKeyEdges();

        switch (state) {
            case 1:
                menuScreen.toggleMusic();
                break;
            case 2:
                menuScreen.handleMenuSelect();
                break;
            case 3:
                menuScreen.updateHelpScroll();
                break;
            case 4:
                menuScreen.updateHelpScroll();
                break;
            case 5:
                // State 5 ends the application through the MIDlet on its first frame.
                midlet.notifyDestroyed();
                break;
            case 7:
                // While a popup shows, the first action key only dismisses it. The break skips the
                // back chain and all screen input for that frame.
                if (pendingTick) {
                    if (canvas.anyActionPressed()) {
                        pendingTick = false;
                        hintBoxImage = null;
                        overlayImage = null;
                        break;
                    }
                }
                // The back key (8192), or autoRun, closes the innermost open layer and stops: the
                // sale window, then the purchase window, then a list page, then a shop grid, then
                // any other screen except 0 and 8.
                if (canvas.isKeyPressed(8192) || autoRun) {
                    if (currentSubState == 4) {
                        setSubState(previousSubState);
                        break;
                    }
                    if (currentPanel == 5) {
                        setPanel(previousPanel);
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
                        // The same back key opens the friend panel from screen 0. The back chain
                        // above does nothing on screen 0, so the key reaches this point.
                        if (canvas.isKeyPressed(8192) || (autoRun && !autoDone)) {
                            toggleFriend();
                            setScreen(8);
                        }
                        break;
                    }
                    case 1:
                    case 3: {
                        // Keys 1 and 16 move row within 0 to 2, and keys 64 and 4 move column
                        // within 0 to 5, wrapping at the edges. Landing on a cell with pests
                        // switches to screen 1, and landing on a ready cell switches to screen 3.
                        if (canvas.isKeyPressed(1)) {
                            row--;
                            if (row < 0) {
                                row = 2;
                            }
                            displayY = row;
                            // setScreen runs before debugMode is set, so the switch made here
                            // resets the cursor when the flag was clear. The flag set next keeps
                            // the cursor on the following switch.
                            if (activePlayer.cells[row][column].plant.hasPest) {
                                setScreen(1);
                                debugMode = true;
                            } else if (activePlayer.cells[row][column].plant.ready) {
                                setScreen(3);
                                debugMode = true;
                            }
                        } else if (canvas.isKeyPressed(16)) {
                            row++;
                            if (row > 2) {
                                row = 0;
                            }
                            displayY = row;
                            if (activePlayer.cells[row][column].plant.hasPest) {
                                setScreen(1);
                                debugMode = true;
                            } else if (activePlayer.cells[row][column].plant.ready) {
                                setScreen(3);
                                debugMode = true;
                            }
                        } else if (canvas.isKeyPressed(64)) {
                            column--;
                            if (column < 0) {
                                column = 5;
                            }
                            displayX = column;
                            if (activePlayer.cells[row][column].plant.hasPest) {
                                setScreen(1);
                                debugMode = true;
                            } else if (activePlayer.cells[row][column].plant.ready) {
                                setScreen(3);
                                debugMode = true;
                            }
                        } else if (canvas.isKeyPressed(4)) {
                            column++;
                            if (column > 5) {
                                column = 0;
                            }
                            displayX = column;
                            if (activePlayer.cells[row][column].plant.hasPest) {
                                setScreen(1);
                                debugMode = true;
                            } else if (activePlayer.cells[row][column].plant.ready) {
                                setScreen(3);
                                debugMode = true;
                            }
                        }
                        // Key 256 acts on the cursor cell. A planted cell is harvested or sprayed
                        // on the player's own field and stolen from or sprayed on another field.
                        // An empty cell is bought or reported with a tip.
                        if (canvas.isKeyPressed(256)) {
                            if (activePlayer.cells[row][column].planted) {
                                // On the player's own field, the action harvests (screen 3) or
                                // catches pests (otherwise). On another player's field, it
                                // steals or sprays instead.
                                if (activePlayer.playerName.equals(currentPlayer.playerName)) {
                                    // 收割
                                    if (currentScreen == 3) {
                                        // Harvesting needs a ready plant. Otherwise tip 2 is shown
                                        // and the cursor still moves on.
                                        if (activePlayer.cells[row][column].plant.ready) {
                                            activePlayer.cells[row][column].plant.harvest();
                                            effectPlaying = true;
                                            displayX = column;
                                            displayY = row;

                                            // 光标移到下一格，最后一格停住
                                            column++;
                                            // The cursor moves to the next cell in reading order
                                            // and stops on the last one. For example row 0, column
                                            // 5 becomes row 1, column 0, and row 2, column 5 stays
                                            // where it is.
                                            if (row == 2 && column > 5) {
                                                column = 5;
                                                row = 2;
                                            }
                                            if (row < 2 && column > 5) {
                                                column = 0;
                                                row++;
                                            }

                                            if (activePlayer.cells[row][column].plant.hasPest) {
                                                setScreen(1);
                                                debugMode = true;
                                            } else if (activePlayer.cells[row][column].plant.ready) {
                                                setScreen(3);
                                                debugMode = true;
                                            }
                                        } else if (!activePlayer.cells[row][column].planted) {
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
                                            displayX = column;
                                            displayY = row;
                                            if (activePlayer.cells[row][column].plant.hasPest) {
                                                setScreen(1);
                                                debugMode = true;
                                            } else if (activePlayer.cells[row][column].plant.ready) {
                                                setScreen(3);
                                                debugMode = true;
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
                                            displayX = column;
                                            displayY = row;
                                            if (activePlayer.cells[row][column].plant.hasPest) {
                                                setScreen(1);
                                                debugMode = true;
                                            } else if (activePlayer.cells[row][column].plant.ready) {
                                                setScreen(3);
                                                debugMode = true;
                                            }
                                        }
                                    } else {
                                        // 捕虫
                                        if (activePlayer.cells[row][column].plant.hasPest) {
                                            activePlayer.cells[row][column].plant.sprayPest();
                                            effectPlaying = true;
                                            displayX = column;
                                            displayY = row;
                                            column++;
                                            if (row == 2 && column > 5) {
                                                column = 5;
                                                row = 2;
                                            }
                                            if (row < 2 && column > 5) {
                                                column = 0;
                                                row++;
                                            }

                                            if (activePlayer.cells[row][column].plant.hasPest) {
                                                setScreen(1);
                                                debugMode = true;
                                            } else if (activePlayer.cells[row][column].plant.ready) {
                                                setScreen(3);
                                                debugMode = true;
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
                                            displayX = column;
                                            displayY = row;
                                            if (activePlayer.cells[row][column].plant.hasPest) {
                                                setScreen(1);
                                                debugMode = true;
                                            } else if (activePlayer.cells[row][column].plant.ready) {
                                                setScreen(3);
                                                debugMode = true;
                                            }
                                        }
                                    }
                                } else {
                                    // 施肥
                                    if (activePlayer.cells[row][column].plant.ready && currentScreen == 3) {
                                        // On another field, screen 3 steals a ready plant into
                                        // currentPlayer. A plant that is not ready shows tip 2 and
                                        // moves the cursor.
                                        activePlayer.cells[row][column].plant.steal(currentPlayer);
                                        effectPlaying = true;
                                        displayX = column;
                                        displayY = row;
                                        column++;
                                        if (row == 2 && column > 5) {
                                            column = 5;
                                            row = 2;
                                        }
                                        if (row < 2 && column > 5) {
                                            column = 0;
                                            row++;
                                        }

                                        if (activePlayer.cells[row][column].plant.hasPest) {
                                            setScreen(1);
                                            debugMode = true;
                                        } else if (activePlayer.cells[row][column].plant.ready) {
                                            setScreen(3);
                                            debugMode = true;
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
                                            displayX = column;
                                            displayY = row;
                                            if (activePlayer.cells[row][column].plant.hasPest) {
                                                setScreen(1);
                                                debugMode = true;
                                            } else if (activePlayer.cells[row][column].plant.ready) {
                                                setScreen(3);
                                                debugMode = true;
                                            }
                                        }
                                    }
                                    // 灭虫
                                    if (!activePlayer.cells[row][column].plant.ready
                                            && activePlayer.cells[row][column].plant.hasPest && currentScreen == 1) {
                                        // This check uses row and column as the steal block above
                                        // left them, so after a steal in the same press it looks
                                        // at the next cell.
                                        activePlayer.cells[row][column].plant.sprayPestFor(currentPlayer);
                                        effectPlaying = true;
                                        displayX = column;
                                        displayY = row;
                                        column++;
                                        if (row == 2 && column > 5) {
                                            column = 5;
                                            row = 2;
                                        }
                                        if (row < 2 && column > 5) {
                                            column = 0;
                                            row++;
                                        }

                                        if (activePlayer.cells[row][column].plant.hasPest) {
                                            setScreen(1);
                                            debugMode = true;
                                        } else if (activePlayer.cells[row][column].plant.ready) {
                                            setScreen(3);
                                            debugMode = true;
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
                                            displayX = column;
                                            displayY = row;
                                            if (activePlayer.cells[row][column].plant.hasPest) {
                                                setScreen(1);
                                                debugMode = true;
                                            } else if (activePlayer.cells[row][column].plant.ready) {
                                                setScreen(3);
                                                debugMode = true;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Only an unowned cell can be bought, and only on the player's
                                // own field. A visitor gets tip 5 and the cursor still advances.
                                if (!activePlayer.cells[row][column].owned) {
                                    // 种植
                                    if (activePlayer.playerName.equals(currentPlayer.playerName)) {
                                        // The cursor moves on only when placeNextCell returns
                                        // true. Otherwise it stays on the cell.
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
                                            displayX = column;
                                            displayY = row;
                                            if (activePlayer.cells[row][column].plant.hasPest) {
                                                setScreen(1);
                                                debugMode = true;
                                            } else if (activePlayer.cells[row][column].plant.ready) {
                                                setScreen(3);
                                                debugMode = true;
                                            }

                                        }
                                    } else {
                                        // On another player's field the cursor moves on first and
                                        // tip 5 is shown after that.
                                        column++;
                                        if (row == 2 && column > 5) {
                                            column = 5;
                                            row = 2;
                                        }
                                        if (row < 2 && column > 5) {
                                            column = 0;
                                            row++;
                                        }
                                        displayX = column;
                                        displayY = row;
                                        if (activePlayer.cells[row][column].plant.hasPest) {
                                            setScreen(1);
                                            debugMode = true;
                                        } else if (activePlayer.cells[row][column].plant.ready) {
                                            setScreen(3);
                                            debugMode = true;
                                        }
                                        loadTipBox(5);
                                    }
                                } else if (!activePlayer.cells[row][column].planted) {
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
                                    displayX = column;
                                    displayY = row;
                                    if (activePlayer.cells[row][column].plant.hasPest) {
                                        setScreen(1);
                                        debugMode = true;
                                    } else if (activePlayer.cells[row][column].plant.ready) {
                                        setScreen(3);
                                        debugMode = true;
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
                                    displayX = column;
                                    displayY = row;
                                    if (activePlayer.cells[row][column].plant.hasPest) {
                                        setScreen(1);
                                        debugMode = true;
                                    } else if (activePlayer.cells[row][column].plant.ready) {
                                        setScreen(3);
                                        debugMode = true;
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
                                // Pages 0 to 2 hand the cursor to moveListCursor, which also
                                // handles confirming an item.
                                moveListCursor();
                                break;
                            case 3: {
                                // Left and right cycle the page tab through 0, 1 and 2, and empty
                                // is worked out again for the new page right away.
                                if (canvas.isKeyPressed(64)) {
                                    menuIndex--;
                                    if (menuIndex < 0) {
                                        menuIndex = 2;
                                    }
                                    switch (menuIndex) {
                                        case 0:
                                            empty = true;
                                            // The empty flag is recomputed for the newly
                                            // highlighted category. Category 0 checks seedCounts,
                                            // 1 checks cropCounts, and 2 checks cardCounts.
                                            // It is set if no entry is above 0.
                                            for (int i = 0; i < currentPlayer.seedCounts.length; i++) {
                                                if (currentPlayer.seedCounts[i] > 0) {
                                                    empty = false;
                                                }
                                            }
                                            break;
                                        case 1:
                                            empty = true;
                                            for (int i = 0; i < currentPlayer.cropCounts.length; i++) {
                                                if (currentPlayer.cropCounts[i] > 0) {
                                                    empty = false;
                                                }
                                            }
                                            break;
                                        case 2:
                                            empty = true;
                                            for (int i = 0; i < currentPlayer.cardCounts.length; i++) {
                                                if (currentPlayer.cardCounts[i] > 0) {
                                                    empty = false;
                                                }
                                            }
                                            break;
                                    }
                                } else if (canvas.isKeyPressed(4)) {
                                    menuIndex++;
                                    if (menuIndex > 2) {
                                        menuIndex = 0;
                                    }
                                    switch (menuIndex) {
                                        case 0:
                                            empty = true;
                                            for (int i = 0; i < currentPlayer.seedCounts.length; i++) {
                                                if (currentPlayer.seedCounts[i] > 0) {
                                                    empty = false;
                                                }
                                            }
                                            break;
                                        case 1:
                                            empty = true;
                                            for (int i = 0; i < currentPlayer.cropCounts.length; i++) {
                                                if (currentPlayer.cropCounts[i] > 0) {
                                                    empty = false;
                                                }
                                            }
                                            break;
                                        case 2:
                                            empty = true;
                                            for (int i = 0; i < currentPlayer.cardCounts.length; i++) {
                                                if (currentPlayer.cardCounts[i] > 0) {
                                                    empty = false;
                                                }
                                            }
                                            break;
                                    }
                                }
                                if (canvas.isKeyPressed(256)) {
                                    // A page with items opens the matching list sub-state. An
                                    // empty page sends the player to the shop: the plant grid for
                                    // seeds and crops, the card grid for cards. In the tutorial,
                                    // state 11, nothing happens.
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
                                if (canvas.isKeyHeld(1)) {
                                    holdFrames++;
                                    if (holdFrames > 10) {
                                        // The sale amount cannot pass the number of that crop
                                        // owned, so cropCounts cannot go below zero from a sale.
                                        if (amount < currentPlayer.cropCounts[selectedItem]) {
                                            amount++;
                                        }
                                    }
                                } else if (canvas.isKeyHeld(16)) {
                                    holdFrames++;
                                    if (holdFrames > 10) {
                                        if (amount > 1) {
                                            amount--;
                                        }
                                    }
                                } else if (!canvas.isKeyHeld(1) &&
                                        !canvas.isKeyHeld(16)) {
                                    holdFrames = 0;
                                }

                                if (canvas.isKeyPressed(1)) {
                                    if (amount < currentPlayer.cropCounts[selectedItem]) {
                                        amount++;
                                    }
                                } else if (canvas.isKeyPressed(16)) {
                                    if (amount > 1) {
                                        amount--;
                                    }
                                } else if (canvas.isKeyPressed(64)) {
                                    if (affordable) {
                                        affordable = false;
                                    } else {
                                        affordable = true;
                                    }
                                } else if (canvas.isKeyPressed(4)) {
                                    if (affordable) {
                                        affordable = false;
                                    } else {
                                        affordable = true;
                                    }
                                }

                                if (affordable) {
                                    // With affordable true, key 256, key 4096 or cheatEnabled
                                    // completes the sale. With it false, key 256 returns to the
                                    // list.
                                    if (canvas.isKeyPressed(256) ||
                                            canvas.isKeyPressed(4096) ||
                                            cheatEnabled) {

                                        currentPlayer.cropCounts[selectedItem] -= amount;
                                        // The payout is value × amount × priceMultiplier /
                                        // priceDivisor, in integer arithmetic. For a value of 20
                                        // and 3 crops: a multiplier of 2 pays 120, a divisor of 2
                                        // pays 30.
                                        currentPlayer.addGold(GameData.plantTable[selectedItem][7] * amount
                                                * currentPlayer.priceMultiplier / currentPlayer.priceDivisor);
                                        currentPlayer.storedCrops -= amount;
                                        loadTipBox(11);
                                        // storedCrops is reduced by the amount sold and clamped at
                                        // 0, so it never goes negative.
                                        if (currentPlayer.storedCrops < 0) {
                                            currentPlayer.storedCrops = 0;
                                        }
                                        empty = true;
                                        for (int i = 0; i < currentPlayer.cropCounts.length; i++) {
                                            if (currentPlayer.cropCounts[i] > 0) {
                                                empty = false;
                                            }
                                        }
                                        // Selling the last crop leaves nothing to list, so the
                                        // page row is shown instead of the list.
                                        if (empty) {
                                            setSubState(3);
                                        } else {
                                            setSubState(previousSubState);
                                            Stage.listColumn = 0;
                                            Stage.listRow = 0;
                                        }
                                    }
                                } else if (canvas.isKeyPressed(256)) {
                                    setSubState(previousSubState);
                                    Stage.listColumn = 0;
                                    Stage.listRow = 0;
                                }
                            }
                                break;
                        }
                        break;
                    }// case 2结束
                    // Screen 5 plants on the field. The cursor wraps like the field cursor but
                    // never switches screens.
                    case 5: {
                        if (canvas.isKeyPressed(1)) {
                            row--;
                            if (row < 0) {
                                row = 2;
                            }
                            // 选择下
                        } else if (canvas.isKeyPressed(16)) {
                            row++;
                            if (row > 2) {
                                row = 0;
                            }
                            // 选择左
                        } else if (canvas.isKeyPressed(64)) {
                            column--;
                            if (column < 0) {
                                column = 5;
                            }
                            // 选择右
                        } else if (canvas.isKeyPressed(4)) {
                            column++;
                            if (column > 5) {
                                column = 0;
                            }
                        } else if (canvas.isKeyPressed(256)) {
                            if (currentPlayer.playerName.equals(activePlayer.playerName)) {
                                // placeNextCell runs before activate on the chosen cell, and the
                                // cursor moves on whether activate returns true or false.
                                currentPlayer.placeNextCell();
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
                                // Planting on another player's field only shows tip 5 and moves
                                // the cursor.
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
                                if (canvas.isKeyPressed(256)) {
                                    // The grid position becomes a flat card index of shopRow *
                                    // 4 + shopColumn. For example, row 2, column 3 gives 11, so
                                    // the 4x4 grid covers 0 to 15.
                                    shopIndex = Stage.shopRow * 4 + Stage.shopColumn;
                                    setPanel(5);
                                }
                                // Up and down wrap shopRow from 0 to 3. Left past column 0 goes to
                                // column 3 of the row above, and right past column 3 goes to
                                // column 0 of the row below, except at the top and bottom rows.
                                if (canvas.isKeyPressed(1)) {
                                    Stage.shopRow--;
                                    if (Stage.shopRow < 0) {
                                        Stage.shopRow = 3;
                                    }
                                    // The cursor position follows the grid. x = panelX + 11 + column
                                    // * (11 + cellImage width / 16) and y = panelY - 53 + row * (7 +
                                    // cellImage height). With a 160-pixel-wide image, each column
                                    // step is 21 pixels.
                                    menu.setLayout(
                                            panelX + 11 + Stage.shopColumn * (11 + cellImage.getWidth() / 16),
                                            panelY - 53 + Stage.shopRow * (7 + cellImage.getHeight()), 1);
                                } else if (canvas.isKeyPressed(16)) {
                                    Stage.shopRow++;
                                    if (Stage.shopRow > 3) {
                                        Stage.shopRow = 0;
                                    }
                                    menu.setLayout(
                                            panelX + 11 + Stage.shopColumn * (11 + cellImage.getWidth() / 16),
                                            panelY - 53 + Stage.shopRow * (7 + cellImage.getHeight()), 1);
                                } else if (canvas.isKeyPressed(64)) {
                                    Stage.shopColumn--;
                                    if (Stage.shopColumn < 0) {
                                        Stage.shopColumn = 3;
                                        if (Stage.shopRow > 0) {
                                            Stage.shopRow--;
                                        }
                                    }
                                    menu.setLayout(
                                            panelX + 11 + Stage.shopColumn * (11 + cellImage.getWidth() / 16),
                                            panelY - 53 + Stage.shopRow * (7 + cellImage.getHeight()), 1);
                                } else if (canvas.isKeyPressed(4)) {
                                    Stage.shopColumn++;
                                    if (Stage.shopColumn > 3) {
                                        Stage.shopColumn = 0;
                                        if (Stage.shopRow < 3) {
                                            Stage.shopRow++;
                                        }
                                    }
                                    menu.setLayout(
                                            panelX + 11 + Stage.shopColumn * (11 + cellImage.getWidth() / 16),
                                            panelY - 53 + Stage.shopRow * (7 + cellImage.getHeight()), 1);
                                }
                                break;
                            }
                            case 3:
                            {
                                if (canvas.isKeyPressed(256)) {
                                    shopIndex = Stage.shopRow * 4 + Stage.shopColumn;
                                    if (cardPictureImage != null) {
                                        cardPictureImage = null;
                                    }
                                    try {
                                        // The card image name is one-based, so shopIndex 0 loads
                                        // "/kapian1.png". If loading fails, the trace is printed
                                        // and the panel still switches with cardPictureImage left
                                        // null.
                                        cardPictureImage = Image.createImage("/kapian" + (shopIndex + 1) + ".png");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // The purchase window opens even if the picture failed to
                                    // load.
                                    setPanel(5);
                                }
                                // The card grid has row 0 with columns 0 to 3 and row 1 with
                                // columns 0 and 1. Moving up from row 0 lands on row 1, column 1.
                                if (canvas.isKeyPressed(1)) {
                                    Stage.shopRow--;
                                    if (Stage.shopRow == -1) {
                                        Stage.shopColumn = 1;
                                    }
                                    if (Stage.shopRow < 0) {
                                        Stage.shopRow = 1;
                                    }

                                    menu.setLayout(panelX + 11
                                            + Stage.shopColumn
                                                    * (11 + cardImage.getWidth() / GameData.levelCount),
                                            panelY - 53 + Stage.shopRow
                                                    * (7 + cardImage.getHeight()),
                                            1);
                                } else if (canvas.isKeyPressed(16)) {
                                    // Moving down onto row 1 pulls the column back to 1 at most,
                                    // because row 1 holds only two cards. Moving down from row 1
                                    // wraps to row 0.
                                    Stage.shopRow++;
                                    if (Stage.shopRow == 1 && Stage.shopColumn > 1) {
                                        Stage.shopColumn = 1;
                                    }
                                    if (Stage.shopRow > 1) {
                                        Stage.shopRow = 0;
                                    }

                                    menu.setLayout(panelX + 11
                                            + Stage.shopColumn
                                                    * (11 + cardImage.getWidth() / GameData.levelCount),
                                            panelY - 53 + Stage.shopRow
                                                    * (7 + cardImage.getHeight()),
                                            1);
                                } else if (canvas.isKeyPressed(64)) {
                                    // Left past column 0 goes to column 3 of row 0 when starting
                                    // on row 1, and stays on row 0 when starting there.
                                    Stage.shopColumn--;
                                    if (Stage.shopColumn < 0) {
                                        Stage.shopColumn = 3;
                                        if (Stage.shopRow > 0) {
                                            Stage.shopRow--;
                                        }
                                    }
                                    menu.setLayout(panelX + 11
                                            + Stage.shopColumn
                                                    * (11 + cardImage.getWidth() / GameData.levelCount),
                                            panelY - 53 + Stage.shopRow
                                                    * (7 + cardImage.getHeight()),
                                            1);
                                } else if (canvas.isKeyPressed(4)) {
                                    Stage.shopColumn++;
                                    if (Stage.shopColumn > 3 && Stage.shopRow == 0) {
                                        Stage.shopColumn = 0;
                                        if (Stage.shopRow < 1) {
                                            Stage.shopRow++;
                                        }
                                    }

                                    // On row 1, moving right past column 1 wraps to column 0 and
                                    // the cursor stays on row 1. The inner increment cannot fire,
                                    // because shopRow is already 1.
                                    if (Stage.shopColumn > 1 && Stage.shopRow == 1) {
                                        Stage.shopColumn = 0;
                                        if (Stage.shopRow < 1) {
                                            Stage.shopRow++;
                                        }
                                    }
                                    menu.setLayout(panelX + 11
                                            + Stage.shopColumn
                                                    * (11 + cardImage.getWidth() / GameData.levelCount),
                                            panelY - 53 + Stage.shopRow
                                                    * (7 + cardImage.getHeight()),
                                            1);
                                }
                                break;
                            }
                            case 4: {
                                // Key 256 opens the grid for the current page. Keys 1 and 16 do
                                // nothing here, and 64 and 4 switch between the two pages.
                                if (canvas.isKeyPressed(256)) {
                                    switch (menuIndex) {
                                        case 0:
                                            setPanel(0);
                                            break;
                                        case 1:
                                            setPanel(3);
                                            break;
                                    }
                                }
                                if (canvas.isKeyPressed(1)) {
                                } else if (canvas.isKeyPressed(16)) {
                                } else if (canvas.isKeyPressed(64)) {
                                    menuIndex--;
                                    if (menuIndex < 0) {
                                        menuIndex = 1;
                                    }
                                } else if (canvas.isKeyPressed(4)) {
                                    menuIndex++;
                                    if (menuIndex > 1) {
                                        menuIndex = 0;
                                    }
                                }
                                break;
                            }
                            case 5: {
                                // The level check applies only to plants. A plant above the
                                // player's level leaves just key 256 working, which closes the
                                // window.
                                if (currentPlayer.level < GameData.plantTable[shopIndex][0] &&
                                        previousPanel != 3) {
                                    if (canvas.isKeyPressed(256)) {
                                        setPanel(previousPanel);
                                    }

                                } else {
                                    if (canvas.isKeyHeld(1)) {
                                        holdFrames++;
                                        if (holdFrames > 10) {
                                            if (previousPanel == 0) {
                                                // amount rises only while the stock stays under
                                                // 60000 and the money covers one more unit. With a
                                                // price of 50 and a balance of 230 it stops at 4,
                                                // because 5 units would cost 250.
                                                if (currentPlayer.seedCounts[shopIndex] + amount < 60000 &&
                                                        currentPlayer.balance >= GameData.plantTable[shopIndex][4]
                                                                * (amount + 1)) {
                                                    amount++;
                                                }
                                            } else if (previousPanel == 3) {
                                                if (currentPlayer.cardCounts[shopIndex] + amount < 60000 &&
                                                        currentPlayer.cardPoints >= GameData.cardPrices[shopIndex]
                                                                * (amount + 1)) {
                                                    amount++;
                                                }
                                            }

                                            // 99 is the most that can be bought at once, whatever
                                            // the money allows.
                                            if (amount > 99) {
                                                amount = 99;
                                            }
                                        }
                                    } else if (canvas.isKeyHeld(16)) {
                                        holdFrames++;
                                        if (holdFrames > 10) {
                                            if (amount > 1) {
                                                amount--;
                                            }
                                        }
                                    } else if (!canvas.isKeyHeld(1) &&
                                            !canvas.isKeyHeld(16)) {
                                        holdFrames = 0;
                                    }

                                    if (canvas.isKeyPressed(1)) {
                                        if (previousPanel == 0) {
                                            if (currentPlayer.seedCounts[shopIndex] + amount < 60000 &&
                                                    currentPlayer.balance >= GameData.plantTable[shopIndex][4]
                                                            * (amount + 1)) {
                                                amount++;
                                            }

                                        } else if (previousPanel == 3) {
                                            if (currentPlayer.cardCounts[shopIndex] + amount < 60000 &&
                                                    currentPlayer.cardPoints >= GameData.cardPrices[shopIndex]
                                                            * (amount + 1)) {
                                                amount++;
                                            }
                                        }
                                        if (amount > 99) {
                                            amount = 99;
                                        }
                                    } else if (canvas.isKeyPressed(16)) {
                                        if (amount > 1) {
                                            amount--;
                                        }
                                    } else if (canvas.isKeyPressed(64)) {
                                        if (affordable) {
                                            affordable = false;
                                        } else {
                                            affordable = true;
                                        }
                                    } else if (canvas.isKeyPressed(4)) {
                                        if (affordable) {
                                            affordable = false;
                                        } else {
                                            affordable = true;
                                        }
                                    }
                                    if (affordable) {
                                        if (canvas.isKeyPressed(256) ||
                                                canvas.isKeyPressed(4096) ||
                                                cheatEnabled) {
                                            // Slot 0 buys with gold using the price in column 4.
                                            // Slot 3 pays from cardPoints using cardPrices.
                                            if (previousPanel == 0) {
                                                // Plants cost gold at column 4 × amount. Cards are
                                                // paid from cardPoints, which may drop below zero if
                                                // amount was set before points fell.
                                                currentPlayer.seedCounts[shopIndex] += amount;
                                                currentPlayer.spendGold(GameData.plantTable[shopIndex][4]
                                                        * amount);
                                            } else if (previousPanel == 3) {
                                                currentPlayer.cardCounts[shopIndex] += amount;
                                                currentPlayer.cardPoints -= GameData.cardPrices[shopIndex] * amount;
                                            }
                                            // A purchase shows tip 10 and returns to the grid it
                                            // came from.
                                            loadTipBox(10);
                                            setPanel(previousPanel);
                                        }
                                    } else if (canvas.isKeyPressed(256)) {
                                        setPanel(previousPanel);
                                    }

                                }
                                break;
                            }
                        }
                        break;
                    }// 卡片结束
                    case 8: {
                        if (canvas.isKeyPressed(8192) ||
                                (autoRun && !autoDone)) {
                            // Closing the friend panel returns to the tab panel. handleSelectInput
                            // still runs afterwards in the same frame.
                            toggleFriend();
                            setScreen(0);

                        }
                        handleSelectInput();
                        break;
                    }
                }
                break;
            case 9:
                menuScreen.updateCharacterSelect();
                break;
            case 11: {
                guide.advance();
                break;
            }
            case 12:
                menuScreen.handleOptionPress();
                break;
            case 13:
                menuScreen.handleBackKey();
                break;
        }
        canvas.clearConsumedKeys();
    }

    // 动画更新（当前为空）
    public void updateAnimations() {
    }
    
    
    // 游戏状态更新核心方法
    public void updateGame() {
        // States 11 and 7 share the simulation. Tutorial 11 first runs guide.update, and the clock
        // and cells stay still in 11 and until guide.step passes 30.
        switch(state) {
            case 11: // 教程状态
                guide.update();
                // 无break，继续执行状态7逻辑
            case 7: // 主游戏循环
                // 时间推进条件：非教程状态且步骤>30且非自动模式
                if (state != 11 && guide.step > 30 && !autoDone) {
                    // The clock time stays still during the card splash, but advanceClock is still
                    // called on every such pass.
                    if (!paused) GameClock.time++; // 时间累加
                    GameClock.advanceClock(); // 时钟推进
                }

                // Slides run before the timers they affect. In particular the tab panel's lift and
                // slide happen here, and its images are freed here once it is hidden.
                updatePanelSlide(); // 角色面板滑动
                updateTabPanel(); // 标签状态更新
                updateTip(); // 启动界面更新

                // 暂停状态更新
                if (paused) updateSplash();

                // 游戏结束动画
                if (cardEffectPlaying) updateCardEffect();

                // 滚动动画逻辑
                scrollX += 3;
                // The strip restarts once it has travelled the screen width plus its own width.
                // With a 200-pixel image that takes 147 passes of 3 pixels.
                if (scrollX > screenWidth + scrollImage.getWidth()) {
                    scrollX = 0;
                    scrollFrame++;
                    if (scrollFrame > 3) {
                        scrollFrame = 0;
                        scrollRow++;
                        if (scrollRow > 9) scrollRow = 0;
                    }
                }

                // 玩家角色状态更新
                for (int i = 0; i < players.length; i++) {
                    // Bubbles update for every player, even in auto mode. Cells and computer turns
                    // below stop while autoDone is set.
                    players[i].updateBubble(); // 气泡更新

                    // 方块更新逻辑
                    if (!autoDone) {
                        for (int rowIdx = 0; rowIdx < players[i].cells.length; rowIdx++) {
                            for (int colIdx = 0; colIdx < players[i].cells[rowIdx].length; colIdx++) {
                                // Cells grow only outside the tutorial and once guide.step is past
                                // 30. Loading a save sets the step to 50.
                                if (state != 11 && guide.step > 30) {
                                    players[i].cells[rowIdx][colIdx].update();
                                }
                            }
                        }

                        // 自动生成逻辑
                        if (!players[i].isHuman) {
                            // A computer player acts when turnCounter reaches a multiple of
                            // turnInterval, and the counter is then reset.
                            players[i].turnCounter++;
                            if (players[i].turnCounter % players[i].turnInterval == 0) {
                                players[i].turnCounter = 0;
                                players[i].tickTurn(); // 回合推进

                                // 随机生成下一回合的间隔
                                players[i].turnInterval = ((random.nextInt() >>> 1) % 40);
                                // The next interval is (520 + a random value from 0 to 39) × (4 -
                                // i). Slot 0 waits 2080 to 2236 passes and slot 3 waits 520 to
                                // 559, so the order of the array sets the pace.
                                players[i].turnInterval = (players[i].turnInterval + 520) * (4 - i);
                                frameTick = 0;
                            }
                            // Computer players that have not finished keep filling their free
                            // cells on every pass, not just on their turn.
                            if (!players[i].hasFinished) {
                                players[i].fillAvailableCells(); // 补充方块
                            }
                        }
                    }

                    // 等级提升逻辑
                    if (players[i].baseProgress < players[i].progress) {
                        // Shown progress climbs one point per pass toward progress. Reaching
                        // nextThreshold raises the level, zeroes both values and sets the
                        // threshold to level × 400; for example, level 3 needs 1200.
                        players[i].baseProgress++;
                        if (players[i].baseProgress >= players[i].nextThreshold) {
                            players[i].level++;
                            players[i].baseProgress = 0;
                            players[i].progress = 0;
                            players[i].nextThreshold = players[i].baseProgress + players[i].level * 400;
                        }
                    }

                    // 评分平滑过渡逻辑
                    if (players[i].shownBalance < players[i].balance) {
                        // Each pass closes the gap with steps that grow with it. A gap of 250 goes
                        // 139, 28, 17, 6 and then one per pass, so it closes in 10 passes.
                        if (players[i].balance - players[i].shownBalance >= 1) players[i].shownBalance++;
                        if (players[i].balance - players[i].shownBalance > 10) players[i].shownBalance += 10;
                        if (players[i].balance - players[i].shownBalance > 100) players[i].shownBalance += 100;
                        if (players[i].balance - players[i].shownBalance > 10000) players[i].shownBalance += 10000;
                        if (players[i].balance - players[i].shownBalance > 100000) players[i].shownBalance += 100000;
                    }

                    if (players[i].shownBalance > players[i].balance) {
                        if (players[i].shownBalance - players[i].balance >= 1) players[i].shownBalance--;
                        if (players[i].shownBalance - players[i].balance > 10) players[i].shownBalance -= 10;
                        if (players[i].shownBalance - players[i].balance > 100) players[i].shownBalance -= 100;
                        if (players[i].shownBalance - players[i].balance > 10000) players[i].shownBalance -= 10000;
                        if (players[i].shownBalance - players[i].balance > 100000) players[i].shownBalance -= 100000;
                    }
                }

                // 粒子系统更新
                if (rainEnabled) {
                    // Particles move only in play states, but render draws them in the same
                    // states, so each frame shows the positions from this pass.
                    for (int i = 0; i < raindrops.length; i++) {
                        raindrops[i].update();
                    }
                }

                // 气泡系统更新
                if (snowing) {
                    for (int i = 0; i < snowflakes.length; i++) {
                        snowflakes[i].move();
                    }
                }
                break;
            default:
                break;
        }
    }
    
    // 游戏主循环核心逻辑
    public void run() {
        // Each pass reads the buffer, updates, draws and flushes, then sleeps for the rest of 50
        // ms, so the game runs at no more than 20 passes per second.
        while (!stopped) {  // 主循环运行条件
            if (!suspended) {  // 未暂停时执行
                long startTime = System.currentTimeMillis();  // 记录循环开始时间
                graphics = canvas.bufferGraphics;  // 获取双缓冲图形上下文
                // frameCounter is an instance field, so frameTick steps once per two passes of
                // this loop.
                frameCounter++;  // 循环计数器递增
                
                // 每两次循环更新一次帧计数器
                if (frameCounter % 2 == 0) frameTick++;
                if (frameTick > 50000) frameTick = 0;  // 计数器回绕
                
              
                    // saving freezes both the frame counters and updateGame, but render and
                    // flush still run each pass.
                    if (!cardEffectPlaying && !paused && !saving) {
                        updateFrame();       // 更新基础帧计数
                        updateAnimations();  // 更新动画状态
                    }
                
                
                // 非逍遥模式时更新游戏状态
                if (!saving) updateGame();
                
                // Render happens after the update on every pass, so a state cleared in updateGame
                // is already gone when drawing happens.
                render();  // 图形渲染
                canvas.flush();// 刷新画面
                // A pass that takes 50 ms or more runs the next one with no sleep.
                long elapsed = System.currentTimeMillis() - startTime;  // 计算处理耗时
                if (elapsed < 50) {  // 不足50ms时补足延时
                    try {
                        Thread.sleep(50 - elapsed);  // 帧率控制
                    } catch (InterruptedException e) {
                        e.printStackTrace();  // 异常处理：线程中断
                    }
                }
            }
        }
    }
    
    
    // 切换雨粒子效果
    public static void toggleRain(int dropCount) {
        // When rain is on, any count passed in is ignored, and the drops are released instead.
        if (rainEnabled)  // 若当前雨效果已开启 → 执行关闭逻辑
        {   
            rainEnabled = false;  // 禁用雨效果状态
            // 释放粒子资源 ----------------------------------------------
            if (raindrops != null)  // 若存在粒子数组
            {
                // 逐个销毁粒子对象 ------------------------------------------
                for (int idx = 0; idx < raindrops.length; idx++)
                    raindrops[idx] = null;  // 解除粒子对象引用（帮助GC回收）
                raindrops = null;  // 解除粒子数组引用（释放内存）
            }
        } else  // 若当前雨效果未开启 → 执行开启逻辑
        {   
            // A count of 0 makes an empty array but still sets rainEnabled, so a later call turns
            // rain off.
            raindrops = new Drop[dropCount];  // 创建指定数量的粒子数组（主对象）
            // 初始化粒子对象 --------------------------------------------
            for (int idx = 0; idx < dropCount; idx++)
                raindrops[idx] = new Drop();  // 创建并初始化单个雨粒子
            rainEnabled = true;  // 启用雨效果状态
        }
    }
    
    
    // 切换气泡效果
    public static void toggleSnow(int bubbleCount) {
        // 状态判断：当前气泡是否激活？
        if (snowing) {
            // 关闭流程 --------------------------------------------
            snowing = false;  // 禁用气泡状态
            // 销毁气泡资源 ------------------------------------------
            if (snowflakes != null) {
                for (int idx = 0; idx < snowflakes.length; idx++) {
                    snowflakes[idx] = null;  // 清空气泡对象引用
                }
                snowflakes = null;         // 释放气泡数组资源
            }
        } else {
            // 启动流程 --------------------------------------------
            snowflakes = new Drop[bubbleCount];  // 创建指定数量的气泡数组
            // 初始化气泡 ------------------------------------------
            for (int idx = 0; idx < bubbleCount; idx++) {
                // The Drop(0) constructor builds snowflakes, while the no-argument Drop() in
                // toggleRain builds rain drops. Both share the Drop type.
                snowflakes[idx] = new Drop(0);  // 创建并初始化气泡对象
            }
            // As with rain, a count of 0 gives an empty array with snowing set to true.
            snowing = true;  // 启用气泡状态
        }
    }
    
    
    // 角色选择面板绘制
    public void drawCharacterPanel() {
        // 动画入场条件：面板可见时执行动画
        if (slideX < screenWidth) {
            // The panel is drawn while any part is left of the screen edge. Rows are 38 pixels
            // apart, with the portrait at slideX + 20 or + 27 and the balance at slideX + 18.
            canvas.drawClipped(
			graphics, 
			friendImage,
			0,
			0,
			friendImage.getWidth(),
			friendImage.getHeight(),
			0,
			slideX, 
			slideY,
			20
			);
            
            // 角色特征显示 -------------------------------------
            for (int idx = 0; idx < players.length; idx++)  // 遍历所有角色
            {
                // characterImage has 8 frames, two per character. The highlighted row uses frames
                // 0, 2, 4 and 6 at + 20, and the other rows use frames 1, 3, 5 and 7 at + 27.
                if (idx == playerCursor){
                
                // Frames are picked by exact name, so a player whose name matches none of the four
                // is drawn with no portrait or balance.
                if (players[idx].playerName.equals("陈富贵"))  // 匹配角色名称 
                {
					canvas.drawClipped(
					graphics, 
					characterImage, 
					0,
					0,
					characterImage.getWidth() / 8,
					characterImage.getHeight(),
					0,
					slideX + 20,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].shownBalance, 
					graphics, 
					smallNumberImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                
				if (players[idx].playerName.equals("钱太太"))  // 匹配角色名称 
                {
					canvas.drawClipped(
					graphics, 
					characterImage, 
					characterImage.getWidth() / 8 * 2,
					0,
					characterImage.getWidth() / 8,
					characterImage.getHeight(),
					0,
					slideX + 20,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].shownBalance, 
					graphics, 
					smallNumberImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                
                if (players[idx].playerName.equals("宝马男"))  // 匹配角色名称 
                {
					canvas.drawClipped(
					graphics, 
					characterImage, 
					characterImage.getWidth() / 8 * 4,
					0,
					characterImage.getWidth() / 8,
					characterImage.getHeight(),
					0,
					slideX + 20,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].shownBalance, 
					graphics, 
					smallNumberImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                
                if (players[idx].playerName.equals("扣儿哥"))  // 匹配角色名称 
                {
					canvas.drawClipped(
					graphics, 
					characterImage, 
					characterImage.getWidth() / 8 * 6,
					0,
					characterImage.getWidth() / 8,
					characterImage.getHeight(),
					0,
					slideX + 20,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].shownBalance, 
					graphics, 
					smallNumberImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                } else {
                 if (players[idx].playerName.equals("陈富贵"))  // 匹配角色名称 
                {
					canvas.drawClipped(
					graphics, 
					characterImage, 
					characterImage.getWidth() / 8 * 1,
					0,
					characterImage.getWidth() / 8,
					characterImage.getHeight(),
					0,
					slideX + 27,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].shownBalance, 
					graphics, 
					smallNumberImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                
				if (players[idx].playerName.equals("钱太太"))  // 匹配角色名称 
                {
					canvas.drawClipped(
					graphics, 
					characterImage, 
					characterImage.getWidth() / 8 * 3,
					0,
					characterImage.getWidth() / 8,
					characterImage.getHeight(),
					0,
					slideX + 27,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].shownBalance, 
					graphics, 
					smallNumberImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                
                if (players[idx].playerName.equals("宝马男"))  // 匹配角色名称 
                {
					canvas.drawClipped(
					graphics, 
					characterImage, 
					characterImage.getWidth() / 8 * 5,
					0,
					characterImage.getWidth() / 8,
					characterImage.getHeight(),
					0,
					slideX + 27,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].shownBalance, 
					graphics, 
					smallNumberImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                
                if (players[idx].playerName.equals("扣儿哥"))  // 匹配角色名称 
                {
					canvas.drawClipped(
					graphics, 
					characterImage, 
					characterImage.getWidth() / 8 * 7,
					0,
					characterImage.getWidth() / 8,
					characterImage.getHeight(),
					0,
					slideX + 27,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].shownBalance, 
					graphics, 
					smallNumberImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                }
            }
        }
    }

    // 角色选择面板状态切换流程
    public static void toggleFriend() {
        // Opening loads the panel image. Closing only flips the flag, and updatePanelSlide drops
        // the image once the panel is back off-screen.
        if (friendVisible) {
            friendVisible = false;                // 状态反转：标记为不可见
        } else {
            friendVisible = true;                 // 状态反转：标记为可见
            try {
                friendImage = Image.createImage("/friend.png"); // 加载面板资源
            } catch (IOException e) {
                e.printStackTrace();               // 异常捕获与堆栈追踪
            }
        }
    }
    
    /**
     * Moves slideX 4 pixels per pass toward the side friendVisible asks for.
     */
    public void updatePanelSlide() {
        // 滑出动画
        if (friendVisible) {                      // 条件判断：是否处于可见状态
            // The panel slides in until its right edge is within 2 pixels of the screen edge. With
            // a 100-pixel image it stops at 140 after 25 passes.
            if (slideX + friendImage.getWidth() > screenWidth + 2) {
                slideX -= 4;                       // 位置递减：持续向左移动
                // At tutorial step 22 the guide's pointer follows the sliding panel at slideX +
                // 30.
                if(guide.step == 22) guide.setTarget(slideX+30,100,true);
            }else if (state == 11) guide.active = true;
        }

        // 滑入动画
        else if (!friendVisible && slideX < 240) {                   // 条件判断：位置未返回初始点（屏幕之外）
            slideX += 4;                       // 位置递增：持续向右移动
        } else {                                  // 终止条件：达到预期位置           
            // Once back at 240 the image is dropped on every pass, so it must be loaded again
            // before the panel is shown.
            friendImage = null;               // 内存释放
        }
    }
    
    // 角色选择输入处理 --------------------------
    public void handleSelectInput() {
        // Keys 1 and 16 move the highlight through the four rows, wrapping at both ends.
        if (GameCanvas.isKeyPressed(1)) {  // 检测上方向键
            playerCursor -= 1;
            if (playerCursor < 0) {
                playerCursor = 3;  
            }
        } else if (GameCanvas.isKeyPressed(16)) {  // 检测下方向键
            playerCursor += 1;
            if (playerCursor >= 4) {
                playerCursor = 0;  
            }
        }
            
            
        if (GameCanvas.isKeyPressed(256)) {  // 检测确认键
            // Confirming starts the ripple and points activePlayer at the chosen player. Field
            // actions and cards then act on that player's field.
            rippleShowing = true;  // 标记角色选择完成状态
            // rippleShowing was just set, so this branch always binds the player.
            if (rippleShowing) {
                activePlayer = players[playerCursor];  // 绑定玩家角色
            }


            // Every name loads the same background resource. The four branches only decide whether
            // a reload happens, which for any other name it does not.
            if (activePlayer.playerName.equals("陈富贵")) {
                background = null;  // 清空当前背景缓存（帮助GC回收）
                try {
                    background = Image.createImage("/beijing.png");  // 加载背景资源
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            if (activePlayer.playerName.equals("钱太太")) {
                background = null;  // 清空当前背景缓存（帮助GC回收）
                try {
                    background = Image.createImage("/beijing.png");  // 加载背景资源
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            if (activePlayer.playerName.equals("宝马男")) {
                background = null;  // 清空当前背景缓存（帮助GC回收）
                try {
                    background = Image.createImage("/beijing.png");  // 加载背景资源
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            if (activePlayer.playerName.equals("扣儿哥")) {
                background = null;  // 清空当前背景缓存（帮助GC回收）
                try {
                    background = Image.createImage("/beijing.png");  // 加载背景资源
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The panel closes and the tab panel returns once a player is chosen.
            toggleFriend();  // 切换角色面板状态
            setScreen(0);   // 切换界面
        }        
    }
    
    // 标签面板开关控制 -------------------------------
    public static void toggleTabImages() {
        // Closing only flips the flag and frees nothing. updateTabPanel frees the images once the
        // panel has slid away.
        if (panelOpen) {
            panelOpen = false;  // 状态切换：标记为关闭
        } else {
            panelOpen = true;   // 状态切换：标记为开启
            
            try {
                // 关键资源加载 --------------------------------------
                panelImage = Image.createImage("/gnkuang.png");	// 主面板框架
            } catch (IOException e) {
                e.printStackTrace();
            }

                // 动态资源管理 --------------------------------------
                if (gnImages != null) { 
                    // 逐个释放功能标签 ---------------------------------
                    for (int idx = 0; idx < gnImages.length; idx++) {
                        gnImages[idx] = null;  // 解除引用（帮助GC回收）
                    }
                    gnImages = null;  // 释放数组本身（减少内存占用）
                }
                
                    // autoDone picks the set: six tabs from one run of numbered resources, or four
                    // from a second run.
                    if (!autoDone) {
                    tabCount = 6;
                    gnImages = new Image[tabCount];  // 标签图片数组
                    for (int idx = 0; idx < gnImages.length; idx++) {
                        try {
                            gnImages[idx] = Image.createImage("/gn" + idx + ".png");  // 分阶段资源加载
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    tabCount = 4;
                    gnImages = new Image[tabCount];  // 标签图片数组
                    for (int idx = 0; idx < gnImages.length; idx++) {
                        try {
                            gnImages[idx] = Image.createImage("/gn2" + idx + ".png");  // 分阶段资源加载
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
        }
    }
    
    
    // 标签面板更新 -----------------------------------
    public static void updateTabPanel() {
        // These two checks reopen the panel with the other tab set once it has finished hiding.
        // panelState goes 1→2 into auto mode and 1→0 back out.
        if (panelState == 1 && !panelOpen && autoDone) {
            toggleTabImages();	// 打开标签面板
            panelState++;
        }
        // This reopens the panel with the normal six-tab set when autoDone was cleared while the
        // panel was hidden.
        if (panelState == 1 && !panelOpen && !autoDone) {
            toggleTabImages();	// 打开标签面板
            panelState--;
        }
        
        // 面板开关动画----------------------------------------------------------------------------------------------------
        if (panelOpen) {
            // An open panel climbs 4 pixels per pass until its bottom meets the screen bottom.
            if (baseY + panelImage.getHeight() > screenHeight) // 未完全展开
            {
                baseY -= 4;	// 面板上移
            }
        } else							// 面板关闭
        {
            // A closing panel first lowers the selected icon 2 pixels per pass, and only starts
            // moving down 4 pixels per pass once that icon is level.
            if (tabCooldowns[selectedIndex][0] > 0) 	// 当前标签的冷却
            {
                tabCooldowns[selectedIndex][0] -= 2;	// 冷却逐帧减少
            }
            else if (baseY < screenHeight) 				// 面板收起
            {
                baseY += 4;								// 面板下移
            }
        }
        
        if (panelOpen && baseY == screenHeight - panelImage.getHeight()) // 面板已完全展开
        {   
            // 动画递增	
            if(tabCooldowns[selectedIndex][0] <= tabCooldowns[selectedIndex][1])	// 当前标签冷却条件
            { 
            // The selected icon rises 2 pixels per pass while it is at or below the limit of 10,
            // so it goes 0, 2, …, 10, 12 and stops 12 pixels up.
            tabCooldowns[selectedIndex][0] += 2;	// 冷却帧逐帧递增
            }
        }
        
        // 非选中标签的冷却恢复----------------------------------------------------------------------------------------------
        for (int idx = 0; idx < tabCount; idx++) 
        {
            // Every other icon sinks back 2 pixels per pass, so moving the selection hands the
            // lift to the new tab.
            if (idx != selectedIndex && tabCooldowns[idx][0] > 0) 	// 冷却值检测
            {
                tabCooldowns[idx][0] -= 2;	// 冷却值逐帧递减
            }
        }
        
        // 面板完全收起-----------------------------------------------------------------------------------------------------------
        if (baseY >= 320) 
        {
            // Once the panel is fully off-screen its images are dropped. The panelState step below
            // records that the set swap may go on.
            panelImage = null;	// 释放面板资源
            for (int idx = 0; idx < gnImages.length; idx++) // 遍历所有标签
            {
                gnImages[idx] = null;	// 逐个释放标签
            }
        
            // Reaching the bottom in auto mode moves the state from 0 to 1 and hides the right
            // marker. The next pass reopens with the four-tab set.
            if (panelState == 0 && !panelOpen && autoDone) {
                panelState++;
                showRightMarker = false;  // 隐藏右箭头
            }
            
            if (panelState == 2 && !panelOpen && !autoDone) {
                panelState--;
                showRightMarker = true;   // 显示右箭头
            }
        }
    }
    
    // 标签面板输入处理----------------------------------------------------------------
    public static void handleMenuInput() {
         // Outside auto mode, left and right move the tab highlight, key 256 opens what the tab
         // leads to, and key 4096 enters auto mode.
         if (!autoDone) {
            if (GameCanvas.isKeyPressed(64)) 
            {
                selectedIndex -= 1;	// 向左切换标签
                if (selectedIndex < 0) 
                {
                    selectedIndex = tabCount - 1;	// 边界循环
                }
            }
            else if (GameCanvas.isKeyPressed(4)) 
            {
                selectedIndex += 1; 	// 向右切换标签
                if (selectedIndex > tabCount - 1) 
                {
                    selectedIndex = 0;    // 边界循环
                }
            }
            else if (GameCanvas.isKeyPressed(256)) 
            {
                // Tab 0 opens seeds, 1 and 3 open the two field actions, 3 opens cards, 4 opens
                // crops and 5 opens the shop. setScreen(2) leaves sub-state 3, so the page chosen
                // next records 3 as previousSubState.
                switch (selectedIndex) {
                    case 0:
						setScreen(2);
						menuIndex = 0;
						empty = true;
						for (int i = 0; i < currentPlayer.seedCounts.length; i++) {
							if (currentPlayer.seedCounts[i] > 0) {
								empty = false;
							}
						}
						setSubState(0);
						break;
                    case 1:
                        setScreen(1);
                        break;
                    case 2:
                        setScreen(3);
                        break;
                    case 3:
                        setScreen(2);
						menuIndex = 2;
						empty = true;
						for (int i = 0; i < currentPlayer.cardCounts.length; i++) {
							if (currentPlayer.cardCounts[i] > 0) {
								empty = false;
							}
						}
						setSubState(2);
                        break;
                    case 4:
						setScreen(2);  
						menuIndex = 1;
						empty = true;
						for (int i = 0; i < currentPlayer.cropCounts.length; i++) {
							if (currentPlayer.cropCounts[i] > 0) {
								empty = false;
							}
						}
						setSubState(1);
						break;
                    case 5:
                        setScreen(7);
                        break;
                }
              }
              else if (GameCanvas.isKeyPressed(4096) || cheatEnabled) 
            {   
                // 转向自动模块----------------------------
                if (panelOpen) 
                {	
                    // Entering auto mode closes the panel. updateTabPanel then hides it, swaps in
                    // the four-tab set and reopens it.
                    autoDone = true; // 触发自动模式
                    panelOpen = false; // 面板完全关闭
                    selectedIndex = 0; // 标签归零               
                }
            }
            
        } 
        else{
        // 自动模式页面输入处理
        if (!saving) {
            // In auto mode the same keys work, unless a save is in progress.
            if (GameCanvas.isKeyPressed(64)) 
            {
                selectedIndex -= 1;	// 向左切换标签
                if (selectedIndex < 0) 
                {
                    selectedIndex = tabCount - 1;	// 边界循环
                }
            }
            else if (GameCanvas.isKeyPressed(4)) 
            {
                selectedIndex += 1; 	// 向右切换标签
                if (selectedIndex > tabCount - 1) 
                {
                    selectedIndex = 0;    // 边界循环
                }
            }
            else if (GameCanvas.isKeyPressed(256)) 
            {
                // Auto-mode tab 0 leaves auto mode, 1 opens the music screen, 2 saves and 3
                // returns to the cover.
                switch (selectedIndex) {
                    case 0:
                        // 退出自动模式
                        if (panelOpen) 
                        {
                            autoDone = false;
                            panelOpen = false;
                            selectedIndex = 0;
                        }
                        break;
                    case 1:
                        // loadScreen(1) switches the whole state away from play.
                        loadScreen(1);
                        break;
                    // Setting saving stops updateGame, and also stops this input handler
                    // until it is cleared elsewhere.
                    case 2:
                        saving = true;
                        initSaveScreen();
                        saveRanking();
                        break;
                    case 3:
                        // Going back to the cover also zeroes every player's shown progress.
                        loadScreen(2);
                        for (int i = 0; i < players.length; i++) {
                            players[i].baseProgress = 0;
                        }
                        break;
                }
            }

            else if (GameCanvas.isKeyPressed(4096) || cheatEnabled) 
            {   
                // 退出自动模块----------------------------
                if (panelOpen) 
                {	
                    autoDone = false; // 关闭自动模式
                    panelOpen = false; // 面板完全关闭
                    selectedIndex = 0; // 标签归零               
                }
            }
        }
        }
    }
	
	// 标签面板渲染
	public static void drawTabPanel() {
		// 背景框架（始终显示）
		canvas.drawClipped(
			graphics, 
			headerImage, 
			0,
			0,
			headerImage.getWidth(),
			headerImage.getHeight(),
			0,
			baseX,
			baseY - headerImage.getHeight(), // 与主面板贴合
			20
		);

		// 滚动图片（右移部分）
		canvas.drawClipped(
			graphics, 
			scrollImage,
			0,
			0 + (scrollImage.getHeight() / 10) * (scrollRow),
			scrollImage.getWidth() - 5,
			scrollImage.getHeight() / 10,
			0,
			baseX + headerImage.getWidth() - scrollX,  // X坐标（向左移动）
			baseY - headerImage.getHeight() + 6,      // Y坐标（对齐上方框架）
			20
		);

		// 主面板
		if (baseY < screenHeight) {
			// 主面板图片
			canvas.drawClipped(
				graphics, 
				panelImage,
				0,
				0, 
				panelImage.getWidth(),
				panelImage.getHeight(),
				0,
				baseX,
				baseY,
				20
			);

			// 标签绘制
			for (int i = 0; i < gnImages.length; i++) {
				// Icons sit at baseX + 35 + i × 29, so six tabs span 35 to 180. Each is raised by
				// its own tabCooldowns lift, and the header and scrolling strip drawn before them
				// stay above baseY.
				if (i == selectedIndex) {
					canvas.drawClipped(
						graphics, 
						gnImages[i],
						0, 
						0,
						gnImages[i].getWidth(),
						gnImages[i].getHeight(),
						0,
						baseX + 35 + i * (25 + tabSpacing),
						baseY + 5 - tabCooldowns[selectedIndex][0],
						20
					);
				} else {
					canvas.drawClipped(
						graphics, 
						gnImages[i],
						0, 0,
						gnImages[i].getWidth(),
						gnImages[i].getHeight(),
						0,
						baseX + 35 + i * (25 + tabSpacing),
						baseY + 5 - tabCooldowns[i][0],
						20
					);
				}
			}
		}

		// 左右箭头
		// 左箭头
		canvas.drawClipped(
			graphics, 
			frameEdge,
			0, 0,
			frameEdge.getWidth() / 2,
			frameEdge.getHeight(),
			0,
			baseX + 8,
			baseY + 15,
			20
		);

		// 右箭头
		if (showRightMarker) {
			// The right half of frameEdge sits 28 pixels from the right edge, and the left half at
			// baseX + 8, both 15 pixels below the panel top.
			canvas.drawClipped(
				graphics,
				frameEdge,
				frameEdge.getWidth() / 2,
				0,
				frameEdge.getWidth() / 2,
				frameEdge.getHeight(),
				0,
				baseX + screenWidth - 28,
				baseY + 15,
				20
			);
		}
	}

		/**
		 * Draws the top-left status block for currentPlayer: table, weather icon, portrait, level,
		 * money, card points, experience bar, month and day. Positions are offsets from screenX
		 * and screenY.
		 */
		public void paintStatus() {
			canvas.drawClipped(graphics, tableImage, 0, 0, tableImage.getWidth(), tableImage.getHeight(), 0, screenX, screenY, 20);

			hud.draw(canvas, false, true, true);

			// Only the even frames 0, 2, 4 and 6 of characterImage are used for the status
			// portrait.
			if (currentPlayer.playerName.equals("陈富贵")) {
				canvas.drawClipped(graphics, characterImage, 0, 0, characterImage.getWidth() / 8, characterImage.getHeight(), 0, screenX + 7, screenY + 7, 20);
			}
			if (currentPlayer.playerName.equals("钱太太")) {
				canvas.drawClipped(graphics, characterImage, characterImage.getWidth() / 8 * 2, 0, characterImage.getWidth() / 8, characterImage.getHeight(), 0, screenX + 7, screenY + 7, 20);
			}
			if (currentPlayer.playerName.equals("宝马男")) {
				canvas.drawClipped(graphics, characterImage, characterImage.getWidth() / 8 * 4, 0, characterImage.getWidth() / 8, characterImage.getHeight(), 0, screenX + 7, screenY + 7, 20);
			}
			if (currentPlayer.playerName.equals("扣儿哥")) {
				canvas.drawClipped(graphics, characterImage, characterImage.getWidth() / 8 * 6, 0, characterImage.getWidth() / 8, characterImage.getHeight(), 0, screenX + 7, screenY + 7, 20);
			}

			// timeImage is cut into fifths. This draws frames 3 and 4 together, and the next
			// line draws frame 2.
			canvas.drawClipped(graphics, timeImage, 3 * timeImage.getWidth() / 5, 0, timeImage.getWidth() / 5 * 2, timeImage.getHeight(), 0, screenX + 10, screenY + 14 + characterImage.getHeight(), 20);
			canvas.drawClipped(graphics, timeImage, 2 * timeImage.getWidth() / 5, 0, timeImage.getWidth() / 5, timeImage.getHeight(), 0, screenX + characterImage.getWidth() / 8 + 25, screenY + 7, 20);

			// A two-digit level starts 7 pixels further left, so it ends near where a one-digit
			// level would.
			if (currentPlayer.level < 10) {
				drawNumber(currentPlayer.level, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8 + 16, screenY + 8, 1);
			} else {
				drawNumber(currentPlayer.level, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8 + 9, screenY + 8, 1);
			}

			// moneyImage has two halves: the left is drawn before shownBalance and the right
			// before cardPoints, 50 pixels further on.
			canvas.drawClipped(graphics, moneyImage, 0, 0, moneyImage.getWidth() / 2, moneyImage.getHeight(), 0, screenX + characterImage.getWidth() / 8 + 39, screenY + 8, 20);
			drawNumber(currentPlayer.shownBalance, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8 + 47, screenY + 8, 0);
			canvas.drawClipped(graphics, moneyImage, moneyImage.getWidth() / 2, 0, moneyImage.getWidth() / 2, moneyImage.getHeight(), 0, screenX + characterImage.getWidth() / 8 + 97, screenY + 8, 20);
			drawNumber(currentPlayer.cardPoints, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8 + 109, screenY + 8, 0);

			canvas.drawClipped(graphics, experienceImage, 0, 0, experienceImage.getWidth(), experienceImage.getHeight() / 2, 0, screenX + characterImage.getWidth() / 8 + 13, screenY + characterImage.getHeight() + 20, 20);

			// right-align the progress value by its digit count
			if (currentPlayer.baseProgress < 10) {
				drawNumber(currentPlayer.baseProgress, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8 + 35, screenY + characterImage.getHeight() + 10, 0);
			} else if (currentPlayer.baseProgress < 100) {
				drawNumber(currentPlayer.baseProgress, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8 + 28, screenY + characterImage.getHeight() + 10, 0);
			} else if (currentPlayer.baseProgress < 1000) {
				drawNumber(currentPlayer.baseProgress, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8 + 21, screenY + characterImage.getHeight() + 10, 0);
			} else if (currentPlayer.baseProgress < 10000) {
				drawNumber(currentPlayer.baseProgress, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8 + 14, screenY + characterImage.getHeight() + 10, 0);
			} else if (currentPlayer.baseProgress < 100000) {
				drawNumber(currentPlayer.baseProgress, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8 + 7, screenY + characterImage.getHeight() + 10, 0);
			} else if (currentPlayer.baseProgress < 1000000) {
				drawNumber(currentPlayer.baseProgress, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8, screenY + characterImage.getHeight() + 10, 0);
			}

			// smallNumberImage holds 13 equal glyphs. Glyph 10 is drawn between the progress value and
			// the threshold.
			canvas.drawClipped(graphics, smallNumberImage, smallNumberImage.getWidth() / 13 * 10, 0, smallNumberImage.getWidth() / 13, smallNumberImage.getHeight(), 0, screenX + characterImage.getWidth() / 8 + 41, screenY + characterImage.getHeight() + 10, 20);
			drawNumber(currentPlayer.nextThreshold, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8 + 49, screenY + characterImage.getHeight() + 10, 0);

			// The bar draws one segment per tenth of the threshold reached, 6 pixels apart. With a
			// threshold of 1200 and progress 500 that is 500 / 120 = 4 segments.
			for (int i = 0; i < currentPlayer.baseProgress / (currentPlayer.nextThreshold / 10); i++) {
				canvas.drawClipped(graphics, experienceImage, 0, experienceImage.getHeight() / 2, 11, experienceImage.getHeight() / 2, 0, screenX + characterImage.getWidth() / 8 + 14 + i * 6, screenY + characterImage.getHeight() + 20, 20);
			}

			canvas.drawClipped(graphics, timeImage, 0, 0, timeImage.getWidth() / 5, timeImage.getHeight(), 0, screenX + characterImage.getWidth() / 8 + experienceImage.getWidth() + 33, screenY + characterImage.getHeight() + 14, 20);
			// A one-digit month or day is shifted right by one glyph width so it lines up with
			// two-digit values.
			if (GameClock.month < 10) {
				drawNumber(GameClock.month, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8 + experienceImage.getWidth() + 18 + smallNumberImage.getWidth() / 13, screenY + 15 + characterImage.getHeight(), 1);
			} else {
				drawNumber(GameClock.month, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8 + experienceImage.getWidth() + 18, screenY + 15 + characterImage.getHeight(), 1);
			}

			canvas.drawClipped(graphics, timeImage, timeImage.getWidth() / 5, 0, timeImage.getWidth() / 5, timeImage.getHeight(), 0, screenX + characterImage.getWidth() / 8 + experienceImage.getWidth() + 61, screenY + 14 + characterImage.getHeight(), 20);
			if (GameClock.day < 10) {
				drawNumber(GameClock.day, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8 + experienceImage.getWidth() + 45 + smallNumberImage.getWidth() / 13, screenY + characterImage.getHeight() + 15, 1);
			} else {
				drawNumber(GameClock.day, graphics, smallNumberImage, 13, screenX + characterImage.getWidth() / 8 + experienceImage.getWidth() + 45, screenY + characterImage.getHeight() + 15, 1);
			}

		}

		// orders players by balance, highest first
		public static void sortPlayersByScore() {
			// Swaps whenever a later player has more than the one at i, so the highest balance
			// moves to the front. Balances 10, 30, 20, 40 end as 40, 30, 20, 10.
			for (int i = 0; i < players.length; i++) {
				for (int j = i + 1; j < players.length; j++) {
					int k = i;
					if (players[k].balance < players[j].balance) {
						k = j;
					}
					Stage temp = players[k];
					players[k] = players[i];
					players[i] = temp;
				}
			}
		}

		/**
		 * Sets currentPlayer and activePlayer to the player flagged isHuman and loads the
		 * background. With no flagged player, both keep their earlier values.
		 */
		public static void loadPlayerBackground() {
			// If several players have isHuman set, the last one in the array becomes the
			// current and active player.
			for (int k = 0; k < players.length; k++) {
				if (players[k].isHuman) {
					currentPlayer = players[k];
					activePlayer = players[k];
					
					if (activePlayer.playerName.equals("陈富贵")) {
						background = null;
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
		public static void moveListCursor() {
			// Moves over the packed four-column list, where position row × 4 + column + 1 is the
			// n-th non-empty entry, and keeps selectedItem and the tooltip in step.
			if (GameCanvas.isKeyPressed(1)) {
				currentPlayer.listRow--;
				// Moving up from the top row wraps to the last row, lastRow.
				if (currentPlayer.listRow < 0) {
					currentPlayer.listRow = currentPlayer.lastRow;
				}
				// Moving up onto the last row, when that is not row 0, jumps to column 0. The last
				// row may be shorter than the others.
				if (currentPlayer.listRow == currentPlayer.lastRow && currentPlayer.listRow != 0) {
					currentPlayer.listColumn = 0;
				}
				// For example, row 1, column 2 gives position 7, so the seventh entry above zero
				// becomes selectedItem.
				currentPlayer.listCount = currentPlayer.listRow * 4 + currentPlayer.listColumn + 1;
				// The scan counts only entries above zero and records the array index of the
				// listCount-th one. If there are fewer such entries, selectedItem keeps its
				// previous value.
				int t = 0;
				if (currentSubState == 0) {
					for (int k = 0; k < currentPlayer.seedCounts.length; k++) {
						if (currentPlayer.seedCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				} else if (currentSubState == 1) {
					for (int k = 0; k < currentPlayer.cropCounts.length; k++) {
						if (currentPlayer.cropCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				} else if (currentSubState == 2) {
					for (int k = 0; k < currentPlayer.cardCounts.length; k++) {
						if (currentPlayer.cardCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				}
				menu.setLayout(panelX + 11 + currentPlayer.listColumn * (11 + cellImage.getWidth() / 16), panelY - 53 + currentPlayer.listRow * (7 + cellImage.getHeight()), 1);
			} else if (GameCanvas.isKeyPressed(16)) {
				// Moving down past lastRow wraps to row 0.
				currentPlayer.listRow++;
				if (currentPlayer.listRow > currentPlayer.lastRow) {
					currentPlayer.listRow = 0;
				}
				// The last row ends at column lastColumn, so the column is clamped when it
				// lands there.
				if (currentPlayer.listColumn > currentPlayer.lastColumn && currentPlayer.listRow == currentPlayer.lastRow) {
					currentPlayer.listColumn = currentPlayer.lastColumn;
				}
				currentPlayer.listCount = currentPlayer.listRow * 4 + currentPlayer.listColumn + 1;
				int t = 0;
				if (currentSubState == 0) {
					for (int k = 0; k < currentPlayer.seedCounts.length; k++) {
						if (currentPlayer.seedCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				} else if (currentSubState == 1) {
					for (int k = 0; k < currentPlayer.cropCounts.length; k++) {
						if (currentPlayer.cropCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				} else if (currentSubState == 2) {
					for (int k = 0; k < currentPlayer.cardCounts.length; k++) {
						if (currentPlayer.cardCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				}
				menu.setLayout(panelX + 11 + currentPlayer.listColumn * (11 + cellImage.getWidth() / 16), panelY - 53 + currentPlayer.listRow * (7 + cellImage.getHeight()), 1);
			} else if (GameCanvas.isKeyPressed(64)) {
				// Left past column 0 goes to column 3 of the row above. On row 0 the cursor stays
				// at column 0.
				currentPlayer.listColumn--;
				if (currentPlayer.listColumn < 0) {
					if (currentPlayer.listRow == 0) {
						currentPlayer.listColumn = 0;
						currentPlayer.listRow = 0;
					} else if (currentPlayer.listRow > 0) {
						currentPlayer.listColumn = 3;
						currentPlayer.listRow--;
					}
				}
				currentPlayer.listCount = currentPlayer.listRow * 4 + currentPlayer.listColumn + 1;
				int t = 0;
				if (currentSubState == 0) {
					for (int k = 0; k < currentPlayer.seedCounts.length; k++) {
						if (currentPlayer.seedCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				} else if (currentSubState == 1) {
					for (int k = 0; k < currentPlayer.cropCounts.length; k++) {
						if (currentPlayer.cropCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				} else if (currentSubState == 2) {
					for (int k = 0; k < currentPlayer.cardCounts.length; k++) {
						if (currentPlayer.cardCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				}
				menu.setLayout(panelX + 11 + currentPlayer.listColumn * (11 + cellImage.getWidth() / 16), panelY - 53 + currentPlayer.listRow * (7 + cellImage.getHeight()), 1);
			} else if (GameCanvas.isKeyPressed(4)) {
				currentPlayer.listColumn++;
				// On the last row the column cannot pass lastColumn.
				if (currentPlayer.listRow == currentPlayer.lastRow && currentPlayer.listColumn > currentPlayer.lastColumn) {
					currentPlayer.listColumn = currentPlayer.lastColumn;
					currentPlayer.listRow = currentPlayer.lastRow;
				}
				// On rows before the last, moving right past column 3 wraps to column 0 of the
				// next row.
				if (currentPlayer.listRow < currentPlayer.lastRow && currentPlayer.listColumn > 3) {
					currentPlayer.listColumn = 0;
					currentPlayer.listRow++;
				}
				currentPlayer.listCount = currentPlayer.listRow * 4 + currentPlayer.listColumn + 1;
				int t = 0;
				if (currentSubState == 0) {
					for (int k = 0; k < currentPlayer.seedCounts.length; k++) {
						if (currentPlayer.seedCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				} else if (currentSubState == 1) {
					for (int k = 0; k < currentPlayer.cropCounts.length; k++) {
						if (currentPlayer.cropCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				} else if (currentSubState == 2) {
					for (int k = 0; k < currentPlayer.cardCounts.length; k++) {
						if (currentPlayer.cardCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				}
				menu.setLayout(panelX + 11 + currentPlayer.listColumn * (11 + cellImage.getWidth() / 16), panelY - 53 + currentPlayer.listRow * (7 + cellImage.getHeight()), 1);
			} else if (GameCanvas.isKeyPressed(256)) {
				// Confirming works out selectedItem once more from the cursor, then clears
				// listCount.
				currentPlayer.listCount = currentPlayer.listRow * 4 + currentPlayer.listColumn + 1;
				int t = 0;
				if (currentSubState == 0) {
					for (int k = 0; k < currentPlayer.seedCounts.length; k++) {
						if (currentPlayer.seedCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				} else if (currentSubState == 1) {
					for (int k = 0; k < currentPlayer.cropCounts.length; k++) {
						if (currentPlayer.cropCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				} else if (currentSubState == 2) {
					for (int k = 0; k < currentPlayer.cardCounts.length; k++) {
						if (currentPlayer.cardCounts[k] > 0) {
							t++;
							if (t == currentPlayer.listCount) {
								selectedItem = k;
							}
						}
					}
				}
				currentPlayer.listCount = 0;
				// Seeds go to the planting screen, crops open the sale window, and a card returns
				// to play and starts that card's splash.
				if (!empty) {
					if (currentSubState == 0) {
						setScreen(5);
					} else if (currentSubState == 1) {
						setSubState(4);
					} else if (currentSubState == 2) {
						setScreen(0);
						// The splash resource number is one-based, so card 2 shows resource 3.
						// After the splash, updateCardEffect plays the card with currentPlayer as
						// caster and activePlayer as target.
						loadSplash(selectedItem + 1, selectedItem);
					}
				} else if (state != 11) {
					// When the list is empty and this is not the tutorial, confirming opens the
					// shop instead: plants for seeds and crops, cards for cards.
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
		 * slot uses up one entry of the caster's cardCounts at that same index.
		 */
		public static boolean applyAction(int slot, Stage caster, Stage target) {
			// Plays card slot from caster on target. Slots 1, 3 and 5 need another player as the
			// target, slot 2 needs the caster itself, and slots 0 and 4 ignore the target.
			int t = 0;
			switch (slot) {
				case 0:
					// With a 10% chance the caster gains 100000. Otherwise the caster gains a
					// random amount from 0 to 999.
					if ((random.nextInt() >>> 1) % 100 < 10) {
						caster.addGold(100000);
					} else {
						caster.addGold((random.nextInt() >>> 1) % 1000);
					}
					caster.cardCounts[0]--;
					break;

				case 1:
					if (target.playerName.equals(caster.playerName)) {
						loadTipBox(4);
						return false;
					}

					// The target's bubble 2 is shown before its board is cleared.
					target.showBubble(2);

					// Clears the planted flag and any pest on every cell of the target's board.
					for (int k = 0; k < target.cells.length; k++) {
						for (int j = 0; j < target.cells[k].length; j++) {
							target.cells[k][j].planted = false;
							target.cells[k][j].plant.hasPest = false;
							target.cells[k][j].plant.pestTicks = 0;
						}
					}

					caster.cardCounts[1]--;
					break;

				case 2:
					if (!target.playerName.equals(caster.playerName)) {
						loadTipBox(4);
						return false;
					}

					caster.showBubble(0);
					// A price multiplier of 2 cancels an active price divisor of 2 on the same player,
					// and slot 3 does the reverse. Because of this, the two effects never stack.
					target.priceMultiplier = 2;

					if (target.priceDivisor == 2) {
						target.priceDivisor = 1;
						target.divisorDays = 0;
					}

					caster.cardCounts[2]--;
					break;

				case 3:
					if (target.playerName.equals(caster.playerName)) {
						loadTipBox(4);
						return false;
					}

					target.priceDivisor = 2;

					if (target.priceMultiplier == 2) {
						target.priceMultiplier = 1;
						target.multiplierDays = 0;
					}

					caster.cardCounts[3]--;
					break;

				case 4:
					// everyone gets the average balance
					t = 0;

					for (int k = 0; k < players.length; k++) {
						t += players[k].balance;
					}

					// Integer division drops the remainder. Balances 100, 200, 300 and 401 total
					// 1001, and each player gets 250.
					t /= players.length;

					for (int k = 0; k < players.length; k++) {
						players[k].balance = t;
					}

					caster.cardCounts[4]--;
					break;

				case 5:
					if (target.playerName.equals(caster.playerName)) {
						loadTipBox(4);
						return false;
					}

					target.showBubble(2);

					// Ready cells move their quantity into the caster's cropCounts under that
					// cell's plantType. After that, every cell is cleared the same way as in slot
					// 1.
					for (int k = 0; k < target.cells.length; k++) {
						for (int j = 0; j < target.cells[k].length; j++) {
							if (target.cells[k][j].plant.ready) {
								caster.cropCounts[target.cells[k][j].plant.plantType] += target.cells[k][j].plant.quantity;
							}
							target.cells[k][j].planted = false;
							target.cells[k][j].plant.hasPest = false;
							target.cells[k][j].plant.pestTicks = 0;
						}
					}

					caster.cardCounts[5]--;
					break;

				default:
					break;
			}

			return false;
		}

	// Draws the decimal digits of value from a strip image holding `layout` equally wide frames
	public static void drawNumber(long value, Graphics g, Image img, int layout, int originX, int originY, int spacing) {
		// The value's decimal text is read one character at a time, and each character's distance
		// from '0' chooses the frame.
		String str = "" + value;
		int[] digits = new int[str.length()];
		for (int i = 0; i < str.length(); i++) {
			digits[i] = str.charAt(i) - 48;
		}
		for (int i = 0; i < digits.length; i++) {
			if (digits[i] != -1) {
				// Frame width is img width / layout. Digit i is placed at originX + i × (frame
				// width + spacing). With a 130-pixel, 13-frame strip and spacing 0, the value 305
				// draws frames 3, 0 and 5 at +0, +10 and +20.
				canvas.drawClipped(g, img, digits[i] * img.getWidth() / layout, 0, img.getWidth() / layout, img.getHeight(), 0, originX + i * img.getWidth() / layout + spacing * i, originY, 20);
			}
		}
	}

	/**
	 * Starts a new tip at the bottom of the screen. Both images are loaded again on every call,
	 * and the slide and timer restart.
	 */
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
			// The box is centred across the screen and sits 25 pixels above the bottom, minus the
			// rise. The text line is 5 pixels lower than the box.
			canvas.drawClipped(graphics, tipBox, 0, 0, tipBox.getWidth(), tipBox.getHeight(), 0, screenWidth / 2 - tipBox.getWidth() / 2 + tipOffsetX, screenHeight - 25 - tipOffsetY, 20);
			// tipText holds 12 equal rows, and tipIndex chooses which row is shown.
			canvas.drawClipped(graphics, tipText, 0, 0 + tipText.getHeight() / 12 * tipIndex, tipText.getWidth(), tipText.getHeight() / 12, 0, screenWidth / 2 - tipText.getWidth() / 2 + tipOffsetX, screenHeight - 20 - tipOffsetY, 20);
		}
	}

	public static void updateTip() {
		// The tip rises until tipOffsetY reaches screenWidth / 3, which is 80 after 16 passes. It
		// then waits 20 passes and hides, freeing both images.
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
		// actionImage has two halves, and effectFrame's parity picks one.
		canvas.drawClipped(graphics, actionImage, 0 + actionImage.getWidth() / 2 * (effectFrame % 2), 0, actionImage.getWidth() / 2, actionImage.getHeight(), 0, tx, ty, 20);
		// effectFrame advances on passes where frameTick is even. After the fifth step the effect
		// stops and the displayed cell follows the cursor again.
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

	/**
	 * The overlay resource is numbered by index. popupIndex and type choose the name strip drawn
	 * inside the overlay.
	 */
	public static void showPopup(int index, int popupIndex, boolean type) {
		GameScreen.popupIndex = popupIndex;
		popupIsSprite = type;
		try {
			hintBoxImage = Image.createImage("/tishikuang.png");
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
		// Setting this makes render draw the popup and makes updateFrame wait for an action key to
		// dismiss it.
		pendingTick = true;
	}

	public static void drawPopup() {
		// The overlay and the hint box are both centred on the screen, with the hint box drawn on
		// top.
		canvas.drawClipped(graphics, overlayImage, 0, 0, overlayImage.getWidth(), overlayImage.getHeight(), 0, screenWidth / 2 - overlayImage.getWidth() / 2, screenHeight / 2 - overlayImage.getHeight() / 2, 20);
		canvas.drawClipped(graphics, hintBoxImage, 0, 0, hintBoxImage.getWidth(), hintBoxImage.getHeight(), 0, screenWidth / 2 - hintBoxImage.getWidth() / 2, screenHeight / 2 - hintBoxImage.getHeight() / 2, 20);
		// The name is drawn 70 pixels right and 68 pixels down from the overlay's corner, and only
		// when popupIndex is 0 or more.
		if (popupIndex >= 0) {
			if (popupIsSprite) {
				// plantNameImage is treated as 16 equal frames; the other branch splits
				// cardNameImage into GameData.levelCount frames but uses plantNameImage's height.
				canvas.drawClipped(graphics, plantNameImage, 0 + popupIndex * plantNameImage.getWidth() / 16, 0, plantNameImage.getWidth() / 16, plantNameImage.getHeight(), 0, screenWidth / 2 - overlayImage.getWidth() / 2 + 70, screenHeight / 2 - overlayImage.getHeight() / 2 + 68, 20);
			} else {
				canvas.drawClipped(graphics, cardNameImage, 0 + popupIndex * cardNameImage.getWidth() / GameData.levelCount, 0, cardNameImage.getWidth() / GameData.levelCount, plantNameImage.getHeight(), 0, screenWidth / 2 - overlayImage.getWidth() / 2 + 70, screenHeight / 2 - overlayImage.getHeight() / 2 + 68, 20);
			}
		}
	}

	/**
	 * Loads the card's splash picture and pauses play. updateSplash counts 40 passes and then
	 * starts the card effect.
	 */
	public static void loadSplash(int index, int mode) {
		if (splashImage != null) {
			splashImage = null;
		}
		try {
			splashImage = Image.createImage("/kapiantu" + index + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		paused = true;
	}

	/**
	 * The splash holds for 40 calls, then unpauses, sets cardEffectPlaying and drops the image.
	 */
	public static void updateSplash() {
		if (splashTimer < 40) {
			splashTimer++;
		} else {
			paused = false;
			splashTimer = 0;
			cardEffectPlaying = true;
			splashImage = null;
		}
	}

	public static void drawSplash() {
		// Centres splashImage, which loadSplash must have loaded before paused was set.
		canvas.drawClipped(graphics, splashImage, 0, 0, splashImage.getWidth(), splashImage.getHeight(), 0, screenWidth / 2 - splashImage.getWidth() / 2, screenHeight / 2 - splashImage.getHeight() / 2, 20);
	}

	public static void drawCardEffect() {
		// The effect frame is centred across the screen and raised 35 pixels above the centre.
		canvas.drawClipped(graphics, shownEffectImage, 0, 0, shownEffectImage.getWidth(), shownEffectImage.getHeight(), 0, screenWidth / 2 - shownEffectImage.getWidth() / 2, screenHeight / 2 - shownEffectImage.getHeight() / 2 - 35, 20);
	}

	// Advances the effect animation by one frame; returns true while it is still playing
	public static boolean updateCardEffect() {
		// The animation runs only when the current player differs from activePlayer and
		// selectedItem is 1; otherwise the action is applied at once and false is returned.
		if (!currentPlayer.playerName.equals(activePlayer.playerName) && selectedItem == 1) {
			// Step 1 loads the first frame fresh; later steps show the image loaded on the
			// previous call, so the shown frame lags one step behind effectImage.
			if (effectStep == 1) {
				try {
					shownEffectImage = Image.createImage("/texiao1.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				shownEffectImage = effectImage;
			}
			effectStep++;
			// The call that pushes effectStep past 9 ends the effect and plays the card before
			// render runs. Frames 1 to 8 are drawn over eight passes.
			if (effectStep > 9) {
				cardEffectPlaying = false;
				offsetX = 0;
				offsetY = 0;
				effectStep = 1;
				// The card is played with currentPlayer as caster and activePlayer as target,
				// after the images have been shown.
				applyAction(selectedItem, currentPlayer, activePlayer);
				effectImage = null;
				shownEffectImage = null;
				// In the tutorial a further help page is shown once the card has been played.
				if (state == 11) {
					try {
						guide.helpImage = Image.createImage("/help8.png");
					} catch (IOException e) {
						e.printStackTrace();
					}
					guide.helpVisible = true;
				}
				return false;
			}
			if (effectStep < 9) {
				effectImage = null;
			}
			try {
				// From step 4 on, each loaded frame also shakes the background by -2 to 2 pixels
				// on each axis.
				effectImage = Image.createImage("/texiao" + effectStep + ".png");
				if (effectStep > 3) {
					// screen shake
					offsetX = (random.nextInt() >>> 1) % 5 - 2;
					offsetY = (random.nextInt() >>> 1) % 5 - 2;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}
		cardEffectPlaying = false;
		effectStep = 1;
		offsetX = 0;
		offsetY = 0;
		applyAction(selectedItem, currentPlayer, activePlayer);
		return false;
	}

	/**
	 * Builds an 18 × 23 grid for the 240x320 screen. The two extra rows and columns let the
	 * circles reach past the edges.
	 */
	public void initRipple() {
		gridCols = screenWidth / cellSize + 2;
		gridRows = screenHeight / cellSize + 2;
		rippleGrid = new int[gridRows][gridCols];
		for (int i = 0; i < gridRows; i++) {
			for (int j = 0; j < gridCols; j++) {
				// The start diameter is row + column, so it grows toward the bottom-right, from 0
				// at the top-left up to 22 + 17 = 39.
				rippleGrid[i][j] = cellSize - 15 + i + j;
			}
		}
		rippleSpeed = 2;
	}

	/**
	 * Draws black circles that shrink by rippleSpeed each frame. The top-left ones vanish first
	 * and the bottom-right ones last.
	 */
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
					// Each circle's bounding box starts 5 pixels up and left of its grid point, so
					// neighbouring circles overlap.
					g.fillArc(cellSize * j - 5, cellSize * i - 5, rippleGrid[i][j], rippleGrid[i][j], 0, 360);
					rippleGrid[i][j] -= rippleSpeed;
				}
			}
		}
		// The bottom-right cell starts largest, so it is the last to reach zero. With rippleAccel
		// at 0 and a speed of 2, that takes 20 frames, from 39 down to -1.
		if (rippleGrid[gridRows - 1][gridCols - 1] <= 0) {
			needsRippleInit = true;
			rippleShowing = false;
		}
	}

	/**
	 * Loads the save-screen images and zeroes saveProgress. The serialize call that follows adds
	 * its own count, so the bar starts partly filled.
	 */
	public static void initSaveScreen() {
		saving = true;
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
	 * calls (16 calls) before saving is cleared.
	 */
	public static void drawSaveProgress() {
		saveProgress += 5;
		// The bar is cut to saveProgress pixels until it reaches its full width. After that the
		// finished image shows instead.
		if (saveProgress < saveBar.getWidth()) {
			canvas.drawClipped(graphics, saveBackground, 0, 0, saveBackground.getWidth(), saveBackground.getHeight(), 0, screenWidth / 2 - saveBackground.getWidth() / 2, screenHeight / 2 - saveBackground.getHeight() / 2, 20);
			canvas.drawClipped(graphics, saveBar, 0, 0, 0 + saveProgress, saveBar.getHeight(), 0, screenWidth / 2 - saveBar.getWidth() / 2, screenHeight / 2 - saveBar.getHeight() / 2 + 6, 20);
		} else {
			canvas.drawClipped(graphics, saveDone, 0, 0, saveDone.getWidth(), saveDone.getHeight(), 0, screenWidth / 2 - saveDone.getWidth() / 2, screenHeight / 2 - saveDone.getHeight() / 2, 20);
		}
		if (saveProgress > saveBar.getWidth() + 80) {
			saving = false;
		}
	}

	/**
	 * Replaces the saved game, so the store holds a single record made from the current state.
	 */
	public static void saveRanking() {
		try {
			// Deleting first keeps only one record. When no store exists yet, the exception is
			// printed and saving goes on.
			RecordStore.deleteRecordStore("ranking105");
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		// The data is built before the store is opened, so a failed serialize still stores
		// whatever bytes were written before the error.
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
			// addRecord stores the whole array as one new record.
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
	 * Restores the saved record into the players and clock, rebuilds the timers and ranges derived
	 * from the plant table, and reopens play on the tab panel.
	 */
	public static void loadRanking() {
		RecordEnumeration re = null;
		try {
			// The enumeration has no filter or order and does not track changes. previousRecordId
			// then walks it from the end.
			re = rankingStore.enumerateRecords(null, null, false);
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		}
		byte[] data = null;
		try {
			// One record is read per record in the store, so data ends up as the last one
			// returned.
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
		// deserialize must read fields in the exact order serialize wrote them.
		deserialize(data);
		GameClock.time = 0L;
		Stage.listColumn = 0;
		Stage.listRow = 0;
		Stage.shopColumn = 0;
		Stage.shopRow = 0;
		for (int i = 0; i < players.length; i++) {
			// Only the shown values were saved, so progress and balance are set equal to them.
			// Nothing then has to catch up on screen.
			players[i].progress = players[i].baseProgress;
			players[i].balance = players[i].shownBalance;
			// Recomputes levelIndex from level the same way Stage.reset() does: it climbs while the
			// next table threshold is already reached, stopping at GameData.levelCount.
			while (GameData.plantTable[players[i].levelIndex][0] <= players[i].level && players[i].levelIndex != GameData.levelCount) {
				players[i].levelIndex++;
			}
			for (int j = 0; j < players[i].cells.length; j++) {
				for (int k = 0; k < players[i].cells[j].length; k++) {
					// slot is set to the plant type for each cell, including -1 for an empty plot.
					players[i].cells[j][k].slot = players[i].cells[j][k].plant.plantType;
					if (players[i].cells[j][k].plant.plantType != -1) {
						// Growth time is column 5 × 3600 ticks. Column 5 of 2 gives 7200, with a
						// third of it (2400) already done. The quantity range is column 1 ± 6, for
						// example 14 to 26 for 20.
						players[i].cells[j][k].plant.maxStageTicks = GameData.plantTable[players[i].cells[j][k].plant.plantType][5] * 6 * 60 * 10;
						players[i].cells[j][k].plant.minQuantity = GameData.plantTable[players[i].cells[j][k].plant.plantType][1] - 6;
						players[i].cells[j][k].plant.maxQuantity = GameData.plantTable[players[i].cells[j][k].plant.plantType][1] + 6;
					} else {
						players[i].cells[j][k].plant.maxStageTicks = 0;
						players[i].cells[j][k].plant.maxQuantity = 0;
						players[i].cells[j][k].plant.minQuantity = 0;
					}
					// Runs for empty plots too, where maxStageTicks is 0, so stageTicks becomes 0.
					players[i].cells[j][k].plant.stageTicks = players[i].cells[j][k].plant.maxStageTicks / 3;
					players[i].cells[j][k].plant.stageTimer = 0;
					players[i].cells[j][k].plant.ticks = 0;
					players[i].cells[j][k].plant.actionDone = false;
					players[i].cells[j][k].plant.pestTicks = 0;
					players[i].cells[j][k].plant.health = 3;
					// The unsigned shift keeps the value non-negative before the modulo, so
					// nextEventTicks lands in 600..2399.
					players[i].cells[j][k].plant.nextEventTicks = (random.nextInt() >>> 1) % 1800;
					players[i].cells[j][k].plant.nextEventTicks += 600;
				}
			}
		}
		// If several players have isHuman set, the last one wins; if none do, currentPlayer
		// keeps its earlier value.
		for (int i = 0; i < players.length; i++) {
			if (players[i].isHuman == true) {
				currentPlayer = players[i];
			}
		}
		// After loading, activePlayer and the current player are the same object, so
		// updateCardEffect takes its short path until one of them is changed.
		activePlayer = currentPlayer;
		if (activePlayer.playerName.equals("陈富贵")) {
			background = null;
			try {
				background = Image.createImage("/beijing.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (activePlayer.playerName.equals("钱太太")) {
			background = null;
			try {
				background = Image.createImage("/beijing.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (activePlayer.playerName.equals("宝马男")) {
			background = null;
			try {
				background = Image.createImage("/beijing.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (activePlayer.playerName.equals("扣儿哥")) {
			background = null;
			try {
				background = Image.createImage("/beijing.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Step 50 is past the tutorial's threshold of 30, so the clock, cells and weather events
		// run in the loaded game.
		guide.step = 50;
		autoDone = false;
		saving = false;
		// With panelOpen false first, toggleTabImages opens the panel and loads the six-tab set,
		// because autoDone was just cleared.
		panelOpen = false;
		toggleTabImages();
		// loadScreen(7) loads the play images and resets weather and tabs. setScreen(0) then
		// clears the list and shop images and resets their cursors.
		loadScreen(7);
		setScreen(0);
	}

	/**
	 * Record layout: day, month, then per player a UTF name, eleven scalar fields, the
	 * seedCounts, cropCounts and cardCounts arrays, then seven fields per plot in row-major order.
	 * Array lengths are not written, so loading depends on the arrays having the same sizes as
	 * when saved.
	 */
	public static byte[] serialize() {
		byte[] serializedData = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		try {
			// The clock's day and month come first, then each player in array order, so saves
			// depend on that order.
			dos.writeInt(GameClock.day);
			dos.writeInt(GameClock.month);
			// Each section and each plot adds 1 to saveProgress. The save bar starts that many
			// pixels in.
			saveProgress++;
			for (int i = 0; i < players.length; i++) {
				dos.writeUTF(players[i].playerName);
				dos.writeInt(players[i].level);
				dos.writeInt(players[i].baseProgress);
				dos.writeInt(players[i].shownBalance);
				dos.writeInt(players[i].cardPoints);
				dos.writeInt(players[i].cellCursor);
				dos.writeBoolean(players[i].isHuman);
				dos.writeInt(players[i].priceMultiplier);
				dos.writeInt(players[i].multiplierDays);
				dos.writeInt(players[i].priceDivisor);
				dos.writeInt(players[i].divisorDays);
				for (int j = 0; j < players[i].seedCounts.length; j++) {
					dos.writeInt(players[i].seedCounts[j]);
				}
				saveProgress++;
				for (int j = 0; j < players[i].cropCounts.length; j++) {
					dos.writeInt(players[i].cropCounts[j]);
				}
				saveProgress++;
				for (int j = 0; j < players[i].cardCounts.length; j++) {
					dos.writeInt(players[i].cardCounts[j]);
				}
				saveProgress++;
				for (int j = 0; j < players[i].cells.length; j++) {
					for (int k = 0; k < players[i].cells[j].length; k++) {
						dos.writeBoolean(players[i].cells[j][k].owned);
						dos.writeBoolean(players[i].cells[j][k].planted);
						dos.writeInt(players[i].cells[j][k].plant.plantType);
						dos.writeBoolean(players[i].cells[j][k].plant.ready);
						dos.writeBoolean(players[i].cells[j][k].plant.hasPest);
						dos.writeInt(players[i].cells[j][k].plant.stage);
						dos.writeInt(players[i].cells[j][k].plant.quantity);
						saveProgress++;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The bytes are taken before either stream is closed. Both closes only print any error.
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
	 * Reads back what serialize wrote, in the same order and to the same array lengths, straight
	 * into the existing players.
	 */
	public static void deserialize(byte[] data) {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(in);
		try {
			// An IOException partway through leaves the fields read so far in place and the rest
			// untouched.
			GameClock.day = dis.readInt();
			GameClock.month = dis.readInt();
			saveProgress++;
			for (int i = 0; i < players.length; i++) {
				players[i].playerName = dis.readUTF();
				players[i].level = dis.readInt();
				players[i].baseProgress = dis.readInt();
				players[i].shownBalance = dis.readInt();
				players[i].cardPoints = dis.readInt();
				players[i].cellCursor = dis.readInt();
				players[i].isHuman = dis.readBoolean();
				players[i].priceMultiplier = dis.readInt();
				players[i].multiplierDays = dis.readInt();
				players[i].priceDivisor = dis.readInt();
				players[i].divisorDays = dis.readInt();
				for (int j = 0; j < players[i].seedCounts.length; j++) {
					players[i].seedCounts[j] = dis.readInt();
				}
				saveProgress++;
				for (int j = 0; j < players[i].cropCounts.length; j++) {
					players[i].cropCounts[j] = dis.readInt();
				}
				saveProgress++;
				for (int j = 0; j < players[i].cardCounts.length; j++) {
					players[i].cardCounts[j] = dis.readInt();
				}
				saveProgress++;
				for (int j = 0; j < players[i].cells.length; j++) {
					for (int k = 0; k < players[i].cells[j].length; k++) {
						players[i].cells[j][k].owned = dis.readBoolean();
						players[i].cells[j][k].planted = dis.readBoolean();
						players[i].cells[j][k].plant.plantType = dis.readInt();
						players[i].cells[j][k].plant.ready = dis.readBoolean();
						players[i].cells[j][k].plant.hasPest = dis.readBoolean();
						players[i].cells[j][k].plant.stage = dis.readInt();
						players[i].cells[j][k].plant.quantity = dis.readInt();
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

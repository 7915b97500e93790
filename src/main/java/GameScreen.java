import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Owns the global game state and the screen-by-screen loading of image resources. Nearly
 * everything is static, so only one instance is expected.
 */
public class GameScreen implements Runnable {
    public static boolean cheatEnabled = false;
    public static boolean autoRun = false;
    public static boolean debugMode = false;
    public static boolean autoDone = false;
    public static boolean showRightMarker = true;
    static Vector effectQueue = null;
    public static int coins = 0;
    public static int score = 0;
    public static byte panelState = 0;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static int cursorX = 10;
    public static int cursorY = 10;
    public static int column = 0;
    public static int row = 0;
    public static int displayX = 0;
    public static int displayY = 0;
    public static int frameCounter2 = 0;
    public static int baseOffset = 0;
    public static int boardY = 0;
    public static int screenWidth = 0;                // 屏幕宽度
    public static int screenHeight = 0;               // 屏幕高度
    public static int panelOffset = GameScreen.baseOffset + 46;
    public static int budget = GameScreen.boardY + 144;
    public static boolean rainEnabled = false;
    public static boolean bubblesActive = false;
    public static boolean stopped = false;
    public static boolean suspended = false;
    public static boolean gameOver = false;
    public static MIDlet midlet = null;              // MIDlet引用
    public static GameCanvas input = null;
    public static Graphics graphics = null;               // 图形上下文
    public static Random random = null;               // 随机数生成器
    public static TutorialGuide gameState = null;
    public static MenuScreen scene = null;
    public static int frameTick = 0;
    /**
     * Starts at 7, so the first loadScreen(0) records 7 as the previous screen.
     */
    public static int state = 7;                  // 当前游戏状态
    public static int lastInput = -1;                 // 上一次游戏状态
    public static int currentScreen = 0;
    public static int cursorY2 = 0;
    public static int currentSubState = -1;
    public static int lastSlot = -1;
    public static int currentPanel = -1;
    public static int hoverSlot = -1;
    public static int currentEffect = -1;
    public static int pendingRow = -1;
    public static Image background = null;                // 背景图
    public static Image background2 = null;
    public static Image logoImage = null;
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
    public static Image noticeImage = null;
    public static Image arrowImage2 = null;
    public static Image logoSplashImage = null;              // Logo启动画面图
    public static Image gameLogoImage = null;              // 游戏Logo图
    public static Image characterBigImage = null;            // 角色大图
    public static Image selectImage1 = null;             // 选择图
    public static Image characterIntroImage = null;           // 角色介绍图
    public static Image musicBeijingImage = null;              // 音乐背景图
    public static Image musicSelectImage2 = null;            // 音乐选择图
    public static Image coverImage = null;                // 封面背景图
    public static Image cloudImage1 = null;              // 云彩图1
    public static Image cloudImage2 = null;              // 云彩图2
    public static Image cloudImage3 = null;                // 云彩图3
    public static Image menuImage = null;                     // 菜单图
    public static Image coverTitleImage = null;               // 封面标题图
    public static Image arrowImage = null;                    // 箭头图
    public static Image menuCloudImage = null;                  // 菜单云彩图
    public static Image modeImage1 = null;                  // 模式图
    public static Image modeDescriptionImage = null;              // 模式说明图
    public static Image modeSelectImage1 = null;               // 模式选择图1
    public static Image modeSelectImage2 = null;                 // 模式选择图2
    public static Image characterSmallImage = null;                    // 角色小图
    public static Image dividerImage = null;
    public static Image sprinklerImage = null;
    public static Image saveBar = null;
    public static Image saveBackground = null;
    public static Image saveDone = null;
    public static SpriteAnimation hud = null;
    public static SpriteAnimation menu = null;
    public static int menuIndex = 0;
    public static int pageIndex = -1;
    public static int amount = 1;
    public static boolean affordable = true;
    public static int pageIndex2 = 0;
    public static boolean active = true;
    public static int remainingCount = 0;
    public static int firstFilledIndex = 0;
    public static RecordStore rankingStore = null;
    /**
     * There are always four players. The constructor fills every slot, and code that loops over
     * them assumes none are null.
     */
    public static Stage[] players= new Stage[4];      // 玩家对象数组
    public static Stage activePlayer = null;
    public static Stage currentPlayer = null;
    int labelOffsetX = 0;
    int labelOffsetY = 0;
    public static Drop[] pieces = null;
    public static Drop[] bubbles = null;
    public static Image friendImage2 = null;
    public static int slideX = 240;
    public static int slideY = 42;
    public static boolean friendVisible = false;
    public static int baseX = 0;                        // 基准X
    public static int baseY = 0;                        // 基准Y
    public static int tabCount = 6;              // 功能标签数
    /**
     * Has one {value, limit} row per function tab; its size is set by tabCount when the class
     * loads, so changing tabCount later does not resize it.
     */
    public static int[][] tabCooldowns = new int[tabCount][2];
    public static int tabSpacing = 4;
    public static int selectedIndex = 0;
    public static boolean panelOpen = true;


    public static int scrollX = 0;
    public static int scrollFrame = 0;
    public static int scrollRow = 0;

    public static int screenX = 0;
    public static int screenY = 0;
    static int tipIndex = 0;
    static int tipOffsetX = 0;
    static int tipOffsetY = 0;
    static int tipTimer = 0;
    static boolean tipVisible = false;
    public static boolean effectPlaying = false;
    public static int effectFrame = 0;
    public static boolean pendingTick = false;
    public static int popupIndex = 0;
    public static boolean popupIsSprite = false;
    public static boolean paused = false;
    public static int splashTimer = 0;
    public static int effectStep = 1;
    public static Image effectImage = null;
    int hoverRow = 0;
    int hoverCol = 0;
    int cellSize = 15;
    int gridCols = 0;
    int gridRows = 0;
    int[][] rippleGrid;
    int rippleSpeed;
    int rippleAccel;
    final int minInput = -5;
    final int maxInput = -5;
    boolean needsRippleInit = true;
    boolean isLooping = true;
    static boolean balloonVisible = false;
    public static int transformState = 0;
    public static boolean hintShown = false;
    static int tickOffset = 0;


    /**
     * Stores the MIDlet, canvas, graphics and other shared objects in static fields through this.
     * Screen code reads them statically, so building a second GameScreen replaces them for
     * everyone.
     */
    public GameScreen(MIDlet midlet) {
        this.midlet = midlet;
        this.input = new GameCanvas(this.midlet);
        // Drawing goes to the canvas back buffer, not straight to the display.
        this.graphics = this.input.bufferGraphics;
        // Repeats the field initializers on purpose. The static initializers ran while baseOffset
        // and boardY were still 0, so these values are worked out again here.
        this.panelOffset = this.baseOffset + 46;
        this.budget = this.boardY + 144;
        this.random = new Random();
        this.scene = new MenuScreen();
        // Screen size is fixed at 240x320 and is not read from the canvas. Layout such as baseY
        // depends on these values.
        this.screenWidth = 240;
        this.screenHeight = 320;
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
        // Starts on the splash screen; lastInput then records the initial state of 7.
        loadScreen(0);                               // 加载启动场景
    }

    /**
     * Resets the clock first, then every player. Needs the players array to be filled, as the
     * constructor does.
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
     * previous screen number is kept in lastInput, which case 7 reads to skip reloading when it
     * follows screen 11.
     */
    public static void loadScreen(int screen) {

        // Must run before state is overwritten; lastInput holds the screen being left, not a key
        // code.
        lastInput = state;
        state = screen;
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
                if (gameState != null) {
                    gameState = null;
                }
                logoSplashImage = null;
                gameLogoImage = null;
                try {
                    musicBeijingImage = Image.createImage("/yinyuebeijing.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    musicSelectImage2 = Image.createImage("/yinyuexuanze.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // 封面
                if (effectQueue != null) {
                    effectQueue.removeAllElements();
                }
                musicBeijingImage = null;
                musicSelectImage2 = null;
                characterIntroImage = null;
                characterBigImage = null;
                characterImage = null;
                selectImage1 = null;
                autoDone = false;
                scene.selectedIndex = 0;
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
                    // cloudImage3 reads the same file as cloudImage2.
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
                    arrowImage = Image.createImage("/jiantou2.png");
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
            // These screen numbers load and free nothing; only state and lastInput change.
            default:
                break;

            case 4:
                // Each entry to screen 4 starts a new, empty queue. Screen 2 empties the same
                // queue instead of replacing it, and skips that when the queue was never created.
                effectQueue = new Vector();

                // Help text is added to the scene buffer one line at a time, in display order.
                // Entering screen 4 again appends the same lines again.
                scene.wrapTextToBuffer("中间键|5键：确定 ");
                scene.wrapTextToBuffer("左|右|或4|6键：左右选择 ");
                scene.wrapTextToBuffer("上|下或2|8键：上下选择 ");
                scene.wrapTextToBuffer("左软键：暂停调出菜单 ");
                scene.wrapTextToBuffer("右软键：打开好友菜单 ");
                scene.wrapTextToBuffer("游戏简介:玩家将从各具特色的多名角色中选择一名扮演，与随机产生的三名电脑对手进行一场惊心动魄的商业竞赛，体验如股市般多变的菜价，享受尽情偷菜，以及用道具恶搞竞争对手的乐趣。游戏弥补了传统种菜游戏节奏缓慢的缺点，并增加了策略性和爽快感，以及创新的道具卡系统。");
                scene.wrapTextToBuffer("天气系统：结合季节多变的天气情况，从阳光明媚到雨雪交加，让玩家体验更真实的田园生活。 ");
                scene.wrapTextToBuffer("特殊事件：游戏拥有数十种随机的特殊事件。随着天气和时间的变化，节日、种菜等事件的发生，随时影响着玩家的决策，让玩家尽享投资的乐趣。 ");
                scene.wrapTextToBuffer("黑客卡：所有人的现金重新平均分配。飞弹卡：对其他角色菜地使用，炸毁整个菜地。彩票卡：有一定几率获得大量金钱奖励。财神卡：发财专用！出售果实获得的金钱翻倍。衰神卡：坑人专用！出售果实获得的金钱减半。 强盗卡：洗劫一个对手菜地，获得所有成熟的果实。 ");
                break;
            case 11:

                // Runs before the mode-select images are freed and the tutorial guide is created.
                // The guide is made new on each entry, so help visibility always starts on.
                loadPlayerBackground();
                sortPlayersByScore();
                modeImage1 = null;
                modeDescriptionImage = null;
                modeSelectImage1 = null;
                modeSelectImage2 = null;
                // Replaces any guide left from an earlier session; screen 1 drops it again.
                gameState = new TutorialGuide();
                try {
                    tipBox = Image.createImage("/tishikuang.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                gameState.helpVisible = true;
                // 继续执行 case 7 的加载
            case 7:
                coverImage = null;
                cloudImage1 = null;
                cloudImage2 = null;
                cloudImage3 = null;
                menuImage = null;
                coverTitleImage = null;
                arrowImage = null;
                menuCloudImage = null;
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

                // Reallocated on each entry, so it always has tabCount slots. A slot whose file
                // fails to load stays null.
                gnImages = new Image[tabCount];
                for (int i = 0; i < gnImages.length; i++) {
                    try {
                        // Files are named gn0.png up to gn(tabCount-1).png, which is gn0 to gn5
                        // for the default of 6.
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
                // Screens 11 and 7 share this block because case 11 falls through. When the
                // previous screen was 11, the play images below were already loaded, so they are
                // kept instead of reloaded. On the first entry to 11, the overlay image is loaded;
                // entering 7 from any other screen drops the overlay and tip box.
                if (lastInput != 11) {
                    // Tests the argument rather than state. Both are equal here, so this tells
                    // whether the fall-through from case 11 is running.
                    if (screen == 11) {
                        try {
                            overlayImage = Image.createImage("/tufa1.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        overlayImage = null;
                        tipBox = null;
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
                // Only changes the screen when it is not already 0, so setScreen(0) does not run
                // again needlessly.
                if (currentScreen != 0){
                    setScreen(0);
                }


                setEffect(0);
                // Every tab restarts with the pair {0, 10}; tabCooldowns has tabCount rows, so it
                // matches gnImages in length.
                for (int l = 0; l < tabCooldowns.length; ++l){
                    tabCooldowns[l][0] = 0;
                    tabCooldowns[l][1] = 10;
                }

                baseX = 0;
                // Places the panel flush with the bottom edge, e.g. 320 - 60 = 260 for a
                // 60-pixel-high panel image. If /gnkuang.png failed to load, panelImage is null
                // and this line throws, because the load error above is only printed.
                baseY = screenHeight - panelImage.getHeight();

                break;
            case 9:
                coverImage = null;
                cloudImage1 = null;
                cloudImage2 = null;
                cloudImage3 = null;
                menuImage = null;
                coverTitleImage = null;
                arrowImage = null;
                menuCloudImage = null;
                modeImage1 = null;
                modeDescriptionImage = null;
                modeSelectImage1 = null;
                modeSelectImage2 = null;
                // Choosing characters clears each player's hard-mode flag and goal and restores
                // the default names. This undoes any changes made during an earlier game.
                for (int i = 0; i < players.length; i++){
                    players[i].isHardMode = false;
                    players[i].goalAmount = 0;
                }
                players[0].playerName = "陈富贵";
                players[1].playerName = "钱太太";
                players[2].playerName = "宝马男";
                players[3].playerName = "扣儿哥";
                // Selection always starts on the first character.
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
                    // Screen 9 loads this image too, because screen 2 sets it to null and the
                    // character select needs it.
                    characterImage = Image.createImage("/renwu.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    selectImage1 = Image.createImage("/xuanze1.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            case 12:
                // characterImage is not freed here, unlike the other select images, so it stays
                // loaded for play.
                characterIntroImage = null;
                characterBigImage = null;
                selectImage1 = null;
                try {
                    modeImage1 = Image.createImage("/moshi1.png");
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

}

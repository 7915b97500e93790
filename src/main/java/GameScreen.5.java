import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// 游戏主循环与界面逻辑
public class GameScreen implements Runnable {
    public static boolean cheatEnabled = false;
    public static boolean debugMode = false;
    public static boolean autoDone = false;
    public static boolean showRightMarker = true;

    /**
     * panelOffset is computed once at class load from baseOffset's initial 0, giving 46. Later
     * writes to baseOffset do not change it.
     */
    static Vector effectQueue = null;
    public static int score = 0;
    public static byte panelState = 0;
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static int row = 0;
    public static int displayX = 0;
    public static int displayY = 0;
    public static int characterIndex = 0;  // 当前选中的角色
    public static int baseOffset = 0;      // 基础偏移量
    public static int boardY = 0;
    public static int screenWidth = 0;    // 屏幕宽度
    public static int screenHeight = 0;   // 屏幕高度
    public static int panelOffset = baseOffset + 46;

    public static boolean rainEnabled = false;       // 雨效果开关
    public static boolean bubblesActive = false;

    public static boolean stopped = false;      // 主循环是否结束
    public static boolean suspended = false;    // 是否处于暂停状态
    public static boolean gameOver = false;

    public static MIDlet midlet = null;
    public static MainCanvas input = null;
    public static Graphics graphics = null;
    public static Random random = null;
    public static TutorialGuide gameState = null;


    public static int frameTick = 0;
    public static int state = 7;
    public static int lastInput = -1;
    public static int currentScreen = 0;
    public static int currentPanel = -1;
    public static int currentEffect = -1;
	
	public static Image background = null;
    public static Image[] gnImages = null;
    public static Image menuImage1 = null;
    public static Image panelImage = null;
    public static Image headerImage = null;
    public static Image avatarSheet = null;    // 人物图片
    public static Image digitsImage = null;    // 数字图片
    public static Image scrollImage = null;    // 滚动图片
    public static int menuIndex = 0;
    public static boolean empty = true;


    /**
     * The array always has four slots. updateGame and the panels index every slot, so all four
     * must be set before the loop runs.
     */
    public static Stage[] players = new Stage[4];
    public static Stage activePlayer = null;
    public static Stage currentPlayer = null;
    int frameCounter = 0;         // 帧计数
    
    public static Drop[] pieces = null;
    public static Drop[] bubbles = null;
    
    public static Image friendImage = null;
    public static int slideX;
    public static int slideY;
    public static boolean friendVisible;
    public static int baseX;
    public static int baseY;
    public static int tabCount;
    public static int[][] tabCooldowns;
    public static int tabSpacing;
    public static int selectedIndex;
    public static int scrollX;
    public static int scrollFrame;
    public static int scrollRow;
    public static boolean panelOpen;
    public static boolean paused;
	static boolean characterPicked;
    public static boolean drawEffects;
    
    
    // 动画更新（当前为空）
    public void updateAnimations() {
    }
    
    
    // 游戏状态更新核心方法
    public void updateGame() {
        switch(state) {
            // Case 11 has no break on purpose. The tutorial updates its guide first and then runs
            // the whole of the state 7 frame below.
            case 11: // 教程状态
                gameState.update();
                // 无break，继续执行状态7逻辑
            case 7: // 主游戏循环
                // 时间推进条件：非教程状态且步骤>30且非自动模式
                if (state != 11 && gameState.step > 30 && !autoDone) {
                    if (!paused) GameClock.time++; // 时间累加
                    GameClock.advanceClock(); // 时钟推进
                }

                updatePanelSlide(); // 角色面板滑动
                updateTabPanel(); // 标签状态更新
                updateSplash(); // 启动界面更新

                // 暂停状态更新
                if (paused) updatePausedState();

                // 游戏结束动画
                if (gameOver) updateSwapAnimation();

                // 滚动动画逻辑
                scrollX += 3;
                // The scroll strip moves 3 px per frame until it has fully crossed screen width
                // plus its own width. Every 4 passes it advances one of 10 rows in the strip
                // image, and after row 9 it wraps to 0.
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
                    // The bubble updates even on the auto page. Only cell updates and turn
                    // spawning stop while autoDone is set.
                    players[i].updateBubble(); // 气泡更新

                    // 方块更新逻辑
                    if (!autoDone) {
                        for (int rowIdx = 0; rowIdx < players[i].cells.length; rowIdx++) {
                            for (int colIdx = 0; colIdx < players[i].cells[rowIdx].length; colIdx++) {
                                if (state != 11 && gameState.step > 30) {
                                    players[i].cells[rowIdx][colIdx].update();
                                }
                            }
                        }

                        // 自动生成逻辑
                        if (!players[i].isHardMode) {
                            players[i].turnCounter++;
                            // turnCounter counts frames since the last turn and is reset when it
                            // reaches the interval, so tickTurn fires once per interval.
                            if (players[i].turnCounter % players[i].screenWidth == 0) {
                                players[i].turnCounter = 0;
                                players[i].tickTurn(); // 回合推进

                                // 随机生成下一回合的间隔
                                players[i].screenWidth = ((random.nextInt() >>> 1) % 40);
                                players[i].screenWidth = (players[i].screenWidth + 520) * (4 - i);
                                frameTick = 0;
                            }
                            if (!players[i].hasFinished) {
                                players[i].fillAvailableCells(); // 补充方块
                            }
                        }
                    }

                    // 等级提升逻辑
                    if (players[i].baseProgress < players[i].progress) {
                        players[i].baseProgress++;
                        if (players[i].baseProgress >= players[i].nextThreshold) {
                            players[i].level++;
                            players[i].baseProgress = 0;
                            players[i].progress = 0;
                            players[i].nextThreshold = players[i].baseProgress + players[i].level * 400;
                        }
                    }

                    // 评分平滑过渡逻辑
                    if (players[i].goalAmount < players[i].balance) {
                        if (players[i].balance - players[i].goalAmount >= 1) players[i].goalAmount++;
                        if (players[i].balance - players[i].goalAmount > 10) players[i].goalAmount += 10;
                        if (players[i].balance - players[i].goalAmount > 100) players[i].goalAmount += 100;
                        if (players[i].balance - players[i].goalAmount > 10000) players[i].goalAmount += 10000;
                        if (players[i].balance - players[i].goalAmount > 100000) players[i].goalAmount += 100000;
                    }

                    // This mirrors the climb above for a falling balance, with the same step sizes
                    // and order.
                    if (players[i].goalAmount > players[i].balance) {
                        if (players[i].goalAmount - players[i].balance >= 1) players[i].goalAmount--;
                        if (players[i].goalAmount - players[i].balance > 10) players[i].goalAmount -= 10;
                        if (players[i].goalAmount - players[i].balance > 100) players[i].goalAmount -= 100;
                        if (players[i].goalAmount - players[i].balance > 10000) players[i].goalAmount -= 10000;
                        if (players[i].goalAmount - players[i].balance > 100000) players[i].goalAmount -= 100000;
                    }
                }

                // 粒子系统更新
                if (rainEnabled) {
                    for (int i = 0; i < pieces.length; i++) {
                        pieces[i].update();
                    }
                }

                // 气泡系统更新
                if (bubblesActive) {
                    for (int i = 0; i < bubbles.length; i++) {
                        bubbles[i].move();
                    }
                }
                break;
            default:
                break;
        }
    }
    
    // 游戏主循环核心逻辑
    public void run() {
        // While suspended is set, the loop keeps spinning without updating, drawing or sleeping.
        while (!stopped) {  // 主循环运行条件
            if (!suspended) {  // 未暂停时执行
                long startTime = System.currentTimeMillis();  // 记录循环开始时间
                graphics = input.bufferGraphics;  // 获取双缓冲图形上下文
                frameCounter++;  // 循环计数器递增
                
                // 每两次循环更新一次帧计数器
                if (frameCounter % 2 == 0) frameTick++;
                if (frameTick > 50000) frameTick = 0;  // 计数器回绕
                
              
                    // drawEffects freezes both the frame counters and updateGame, but render and
                    // flush still run each pass.
                    if (!gameOver && !paused && !drawEffects) {
                        updateFrame();       // 更新基础帧计数
                        updateAnimations();  // 更新动画状态
                    }
                
                
                // 非逍遥模式时更新游戏状态
                if (!drawEffects) updateGame();
                
                render();  // 图形渲染
                input.flush();// 刷新画面
                long elapsed = System.currentTimeMillis() - startTime;  // 计算处理耗时
                // Each frame is padded to at least 50 ms, so the loop runs at 20 frames per second
                // at most. Slower frames are not shortened.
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
    public static void toggleSparks(int dropCount) {
        // When the effect is on, dropCount is ignored and the effect is only switched off. A new
        // array is built only when it is switched on.
        if (rainEnabled)  // 若当前雨效果已开启 → 执行关闭逻辑
        {   
            rainEnabled = false;  // 禁用雨效果状态
            // 释放粒子资源 ----------------------------------------------
            if (pieces != null)  // 若存在粒子数组
            {
                // 逐个销毁粒子对象 ------------------------------------------
                for (int idx = 0; idx < pieces.length; idx++)
                    pieces[idx] = null;  // 解除粒子对象引用（帮助GC回收）
                pieces = null;  // 解除粒子数组引用（释放内存）
            }
        } else  // 若当前雨效果未开启 → 执行开启逻辑
        {   
            // dropCount must not be negative, or the array allocation throws.
            pieces = new Drop[dropCount];  // 创建指定数量的粒子数组（主对象）
            // 初始化粒子对象 --------------------------------------------
            for (int idx = 0; idx < dropCount; idx++)
                pieces[idx] = new Drop();  // 创建并初始化单个雨粒子
            rainEnabled = true;  // 启用雨效果状态
        }
    }
    
    
    // 切换气泡效果
    public static void toggleBubbles(int bubbleCount) {
        // 状态判断：当前气泡是否激活？
        if (bubblesActive) {
            // 关闭流程 --------------------------------------------
            bubblesActive = false;  // 禁用气泡状态
            // 销毁气泡资源 ------------------------------------------
            if (bubbles != null) {
                for (int idx = 0; idx < bubbles.length; idx++) {
                    bubbles[idx] = null;  // 清空气泡对象引用
                }
                bubbles = null;         // 释放气泡数组资源
            }
        } else {
            // 启动流程 --------------------------------------------
            bubbles = new Drop[bubbleCount];  // 创建指定数量的气泡数组
            // 初始化气泡 ------------------------------------------
            for (int idx = 0; idx < bubbleCount; idx++) {
                // The Drop(0) constructor builds bubbles, while the no-argument Drop() in
                // toggleSparks builds rain drops. Both share the Drop type.
                bubbles[idx] = new Drop(0);  // 创建并初始化气泡对象
            }
            bubblesActive = true;  // 启用气泡状态
        }
    }
    
    
    // 角色选择面板绘制
    public void drawCharacterPanel() {
        // 动画入场条件：面板可见时执行动画
        if (slideX < screenWidth) {
            // The panel is drawn only while its left edge is inside the screen, that is, while
            // sliding in or fully shown.
            input.drawClipped(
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
                // The avatar sheet holds 8 equal frames. The selected row uses the even frames 0,
                // 2, 4 and 6 at x+20. Other rows use the odd frames 1, 3, 5 and 7 at x+27. Rows
                // are 38 px apart.
                if (idx == characterIndex){
                
                // The frame is chosen by matching the player name, not by idx, so a name outside
                // these four draws no avatar or number for that row.
                if (players[idx].playerName.equals("陈富贵"))  // 匹配角色名称 
                {
					input.drawClipped(
					graphics, 
					avatarSheet, 
					0,
					0,
					avatarSheet.getWidth() / 8,
					avatarSheet.getHeight(),
					0,
					slideX + 20,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].goalAmount, 
					graphics, 
					digitsImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                
				if (players[idx].playerName.equals("钱太太"))  // 匹配角色名称 
                {
					input.drawClipped(
					graphics, 
					avatarSheet, 
					avatarSheet.getWidth() / 8 * 2,
					0,
					avatarSheet.getWidth() / 8,
					avatarSheet.getHeight(),
					0,
					slideX + 20,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].goalAmount, 
					graphics, 
					digitsImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                
                if (players[idx].playerName.equals("宝马男"))  // 匹配角色名称 
                {
					input.drawClipped(
					graphics, 
					avatarSheet, 
					avatarSheet.getWidth() / 8 * 4,
					0,
					avatarSheet.getWidth() / 8,
					avatarSheet.getHeight(),
					0,
					slideX + 20,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].goalAmount, 
					graphics, 
					digitsImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                
                if (players[idx].playerName.equals("扣儿哥"))  // 匹配角色名称 
                {
					input.drawClipped(
					graphics, 
					avatarSheet, 
					avatarSheet.getWidth() / 8 * 6,
					0,
					avatarSheet.getWidth() / 8,
					avatarSheet.getHeight(),
					0,
					slideX + 20,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].goalAmount, 
					graphics, 
					digitsImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                } else {
                 // These are the unselected counterparts of the four name checks above, shifted
                 // one frame right in the sheet.
                 if (players[idx].playerName.equals("陈富贵"))  // 匹配角色名称 
                {
					input.drawClipped(
					graphics, 
					avatarSheet, 
					avatarSheet.getWidth() / 8 * 1,
					0,
					avatarSheet.getWidth() / 8,
					avatarSheet.getHeight(),
					0,
					slideX + 27,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].goalAmount, 
					graphics, 
					digitsImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                
				if (players[idx].playerName.equals("钱太太"))  // 匹配角色名称 
                {
					input.drawClipped(
					graphics, 
					avatarSheet, 
					avatarSheet.getWidth() / 8 * 3,
					0,
					avatarSheet.getWidth() / 8,
					avatarSheet.getHeight(),
					0,
					slideX + 27,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].goalAmount, 
					graphics, 
					digitsImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                
                if (players[idx].playerName.equals("宝马男"))  // 匹配角色名称 
                {
					input.drawClipped(
					graphics, 
					avatarSheet, 
					avatarSheet.getWidth() / 8 * 5,
					0,
					avatarSheet.getWidth() / 8,
					avatarSheet.getHeight(),
					0,
					slideX + 27,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].goalAmount, 
					graphics, 
					digitsImage,
					13,
					slideX + 18, 
					slideY + 38 + idx * 38, 
					0
					);
                }
                
                if (players[idx].playerName.equals("扣儿哥"))  // 匹配角色名称 
                {
					input.drawClipped(
					graphics, 
					avatarSheet, 
					avatarSheet.getWidth() / 8 * 7,
					0,
					avatarSheet.getWidth() / 8,
					avatarSheet.getHeight(),
					0,
					slideX + 27,
					slideY + 23 + idx * 38,
					20
					);

                    drawNumber(
					players[idx].goalAmount, 
					graphics, 
					digitsImage,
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
        if (friendVisible) {
            friendVisible = false;                // 状态反转：标记为不可见
        } else {
            friendVisible = true;                 // 状态反转：标记为可见
            try {
                // The image is reloaded on every show, because it is set to null once the panel
                // has slid fully away.
                friendImage = Image.createImage("/friend.png"); // 加载面板资源
            } catch (IOException e) {
                e.printStackTrace();               // 异常捕获与堆栈追踪
            }
        }
    }
    
    public void updatePanelSlide() {
        // 滑出动画
        if (friendVisible) {                      // 条件判断：是否处于可见状态
            // The panel slides left 4 px per frame until its right edge is within 2 px of the
            // screen edge.
            if (slideX + friendImage.getWidth() > screenWidth + 2) {
                slideX -= 4;                       // 位置递减：持续向左移动
                // At guide step 22, the guide target follows the moving panel.
                if(gameState.step == 22) gameState.setTarget(slideX+30,100,true);
            }else if (state == 11) gameState.active = true;
        }

        // 滑入动画
        else if (!friendVisible && slideX < 240) {                   // 条件判断：位置未返回初始点（屏幕之外）
            slideX += 4;                       // 位置递增：持续向右移动
        } else {                                  // 终止条件：达到预期位置           
            friendImage = null;               // 内存释放
        }
    }
    
    // 角色选择输入处理 --------------------------
    public void handleSelectInput() {
        // Key codes are bit flags: 1 and 16 move the selection and 256 confirms. The index wraps
        // within 0..3 to match the four players.
        if (MainCanvas.isKeyPressed(1)) {  // 检测上方向键
            characterIndex -= 1;
            if (characterIndex < 0) {
                characterIndex = 3;  
            }
        } else if (MainCanvas.isKeyPressed(16)) {  // 检测下方向键
            characterIndex += 1;
            if (characterIndex >= 4) {
                characterIndex = 0;  
            }
        }
            
            
        if (MainCanvas.isKeyPressed(256)) {  // 检测确认键
            characterPicked = true;  // 标记角色选择完成状态
            // characterPicked was just set, so this branch always binds the player.
            if (characterPicked) {
                activePlayer = players[characterIndex];  // 绑定玩家角色
            }


            // All four name branches load the same background path.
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
            // The panel was visible while choosing, so this call hides it and starts its slide
            // out.
            toggleFriend();  // 切换角色面板状态
            setScreen(0);   // 切换界面
        }        
    }
    
    // 标签面板开关控制 -------------------------------
    public static void toggleTabImages() {
        // Opening reloads the frame image and rebuilds the tab set. Normal mode uses 6 tabs loaded
        // from gn0..gn5. Auto mode uses 4 tabs loaded from gn20..gn23. Closing only clears the
        // flag, and updateTabPanel frees the images.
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
                
                    // tabCount must match the gnImages length, because input wrapping and the
                    // cooldown loop rely on it.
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
        // panelState drives the mode swap. In auto mode it steps 0 to 1 when fully closed, then 1
        // to 2 when the auto tabs open. In normal mode it steps 2 to 1 when closed, then 1 to 0
        // when the normal tabs open. Each reopen happens only after the panel has fully dropped.
        if (panelState == 1 && !panelOpen && autoDone) {
            toggleTabImages();	// 打开标签面板
            panelState++;
        }
        if (panelState == 1 && !panelOpen && !autoDone) {
            toggleTabImages();	// 打开标签面板
            panelState--;
        }
        
        // 面板开关动画----------------------------------------------------------------------------------------------------
        if (panelOpen) {
            // The panel rises 4 px per frame until its bottom sits at the screen bottom.
            if (baseY + panelImage.getHeight() > screenHeight) // 未完全展开
            {
                baseY -= 4;	// 面板上移
            }
        } else							// 面板关闭
        {
            // The selected tab's lift must fall back to 0 before the panel starts dropping.
            if (tabCooldowns[selectedIndex][0] > 0) 	// 当前标签的冷却
            {
                tabCooldowns[selectedIndex][0] -= 2;	// 冷却逐帧减少
            }
            else if (baseY < screenHeight) 				// 面板收起
            {
                baseY += 4;								// 面板下移
            }
        }
        
        // The lift grows only when baseY exactly equals the open position.
        if (panelOpen && baseY == screenHeight - panelImage.getHeight()) // 面板已完全展开
        {   
            // 动画递增	
            if(tabCooldowns[selectedIndex][0] <= tabCooldowns[selectedIndex][1])	// 当前标签冷却条件
            { 
            tabCooldowns[selectedIndex][0] += 2;	// 冷却帧逐帧递增
            }
        }
        
        // 非选中标签的冷却恢复----------------------------------------------------------------------------------------------
        for (int idx = 0; idx < tabCount; idx++) 
        {
            // Unselected tabs sink back 2 px per frame, whether the panel is open or closed.
            if (idx != selectedIndex && tabCooldowns[idx][0] > 0) 	// 冷却值检测
            {
                tabCooldowns[idx][0] -= 2;	// 冷却值逐帧递减
            }
        }
        
        // 面板完全收起-----------------------------------------------------------------------------------------------------------
        if (baseY >= 320) 
        {
            panelImage = null;	// 释放面板资源
            for (int idx = 0; idx < gnImages.length; idx++) // 遍历所有标签
            {
                gnImages[idx] = null;	// 逐个释放标签
            }
        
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
         // Keys 64 and 4 move between tabs and wrap within tabCount.
         if (!autoDone) {
            if (MainCanvas.isKeyPressed(64)) 
            {
                selectedIndex -= 1;	// 向左切换标签
                if (selectedIndex < 0) 
                {
                    selectedIndex = tabCount - 1;	// 边界循环
                }
            }
            else if (MainCanvas.isKeyPressed(4)) 
            {
                selectedIndex += 1; 	// 向右切换标签
                if (selectedIndex > tabCount - 1) 
                {
                    selectedIndex = 0;    // 边界循环
                }
            }
            else if (MainCanvas.isKeyPressed(256)) 
            {
                // Tabs 0, 3 and 4 open screen 2 with a matching menuIndex and sub-state. empty
                // stays true only if every entry in the chosen list is 0 or below.
                switch (selectedIndex) {
                    case 0:
						setScreen(2);
						menuIndex = 0;
						empty = true;
						for (int i = 0; i < currentPlayer.itemsA.length; i++) {
							if (currentPlayer.itemsA[i] > 0) {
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
						for (int i = 0; i < currentPlayer.itemsB.length; i++) {
							if (currentPlayer.itemsB[i] > 0) {
								empty = false;
							}
						}
						setSubState(2);
                        break;
                    case 4:
						setScreen(2);  
						menuIndex = 1;
						empty = true;
						for (int i = 0; i < currentPlayer.cellPositions.length; i++) {
							if (currentPlayer.cellPositions[i] > 0) {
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
              else if (MainCanvas.isKeyPressed(4096) || cheatEnabled) 
            {   
                // 转向自动模块----------------------------
                if (panelOpen) 
                {	
                    autoDone = true; // 触发自动模式
                    panelOpen = false; // 面板完全关闭
                    selectedIndex = 0; // 标签归零               
                }
            }
            
        } 
        else{
        // 自动模式页面输入处理
        if (!drawEffects) {
            if (MainCanvas.isKeyPressed(64)) 
            {
                selectedIndex -= 1;	// 向左切换标签
                if (selectedIndex < 0) 
                {
                    selectedIndex = tabCount - 1;	// 边界循环
                }
            }
            else if (MainCanvas.isKeyPressed(4)) 
            {
                selectedIndex += 1; 	// 向右切换标签
                if (selectedIndex > tabCount - 1) 
                {
                    selectedIndex = 0;    // 边界循环
                }
            }
            else if (MainCanvas.isKeyPressed(256)) 
            {
                // On the auto page, tab 0 leaves auto mode the same way the mode key does.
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
                        activateOption(1);
                        break;
                    // Setting drawEffects stops updateGame, and also stops this input handler
                    // until it is cleared elsewhere.
                    case 2:
                        drawEffects = true;
                        initSaveScreen();
                        saveRanking();
                        break;
                    case 3:
                        activateOption(2);
                        // Shown progress is reset for every player, so their bars rebuild from 0
                        // toward their real progress.
                        for (int i = 0; i < players.length; i++) {
                            players[i].baseProgress = 0;
                        }
                        break;
                }
            }

            else if (MainCanvas.isKeyPressed(4096) || cheatEnabled) 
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
		input.drawClipped(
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
		input.drawClipped(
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
			input.drawClipped(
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
				// The selected tab is raised by its own lift. Tabs are spaced 25 + tabSpacing
				// apart. For example, with a spacing of 5, tab 2 sits at baseX + 95.
				if (i == selectedIndex) {
					input.drawClipped(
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
					// Each unselected tab uses its own row in tabCooldowns, so tabCooldowns needs
					// at least tabCount rows.
					input.drawClipped(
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
		input.drawClipped(
			graphics, 
			menuImage1,
			0, 0,
			menuImage1.getWidth() / 2,
			menuImage1.getHeight(),
			0,
			baseX + 8,
			baseY + 15,
			20
		);

		// 右箭头
		if (showRightMarker) {
			// The right marker uses the second half of the sheet. It is placed relative to
			// screenWidth, not to the panel's width.
			input.drawClipped(
				graphics,
				menuImage1,
				menuImage1.getWidth() / 2,
				0,
				menuImage1.getWidth() / 2,
				menuImage1.getHeight(),
				0,
				baseX + screenWidth - 28,
				baseY + 15,
				20
			);
		}
	}
	
}

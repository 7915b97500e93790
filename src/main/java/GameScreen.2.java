import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameScreen implements Runnable {
    public static boolean debugMode = false;

    static Vector effectQueue = null;

    public static int cursorX = 10;

    public static int cursorY = 10; // 屏幕坐标

    public static int column = 0;

    public static int row = 0;

    public static int displayX = 0;

    public static int displayY = 0;

    public static int frameCounter2 = 0;

    public static int screenWidth = 0;

    public static int screenHeight = 0; // 屏幕宽和高

    public static boolean rainEnabled = false;

    public static boolean bubblesActive = false;

    public static Random random = null;

    public static TutorialGuide gameState = null;

    public static int currentScreen = 0;

    public static int cursorY2 = 0;

    public static int currentSubState = -1;

    public static int lastSlot = -1;

    public static int currentPanel = -1;

    public static int hoverSlot = -1;

    public static int currentEffect = -1;

    public static int pendingRow = -1;

    public static Image background2 = null;

    public static Image fineImage = null;

    public static Image bbImage = null;

    public static Image bqImage = null;

    public static Image frameImage = null;

    public static Image buttonImage = null;

    public static Image cellImage = null;

    public static Image buyImage = null;

    public static Image bannerImage = null;

    public static Image cardImage = null;

    public static Image actionImage = null;

    public static Image arrowImage2 = null;

    public static SpriteAnimation hud = null;

    public static SpriteAnimation menu = null;

    public static int menuIndex = 0;

    public static int amount = 1;

    public static boolean affordable = true;

    public static int pageIndex2 = 0;

    public static boolean empty = true;

    public static int firstFilledIndex = 0;

    public static Stage currentPlayer = null;
    /**
     * Switches the top-level screen. The previous screen is kept in cursorY2 before the switch, so
     * the tab images are toggled whenever screen 0 is entered or left. Each case loads the images
     * that screen draws. Load failures are only printed, so the field stays null or keeps its old
     * value.
     */
    public static void setScreen(int screen){
        cursorY2 = currentScreen;
        currentScreen = screen;
        if(currentScreen == 0 || cursorY2 == 0){
            toggleTabImages();
        }
        switch(currentScreen){
            default:
                break;
            case 1:
            case 3:
                // A true debugMode keeps the scroll position and cell for this one entry, then it
                // is cleared. Every other entry to screens 1 or 3 resets to the origin.
                if(!debugMode){
                    column = 0;
                    row = 0;
                    displayX = 0;
                    displayY = 0;
                }
                debugMode = false;
                if(currentScreen == 1){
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
            // Leaving for screen 0 drops the panel images so their memory can be reclaimed. Only
            // the frame is reloaded, and the menu image is cleared, so menu must already exist.
            case 0:
                buttonImage = null;
                bannerImage = null;
                arrowImage2 = null;
                menu.image = null;
                bbImage = null;
                bqImage = null;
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
                // The order matters: setSubState(3) reads currentPlayer.itemCounts, so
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
                    arrowImage2 = Image.createImage("/jiantou.png");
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
                Stage.coinTotal = 0;
                Stage.stepTotal = 0;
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
                if(bbImage != null){
                    bbImage = null;
                }
                try{
                    bbImage = Image.createImage("/BB.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                if(bqImage != null){
                    bqImage = null;
                }
                try{
                    bqImage = Image.createImage("/BQ.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                // Centres a panel about 178 by 182 pixels. The menu box is placed 11 right of and
                // 53 above its corner, the same offset the sub-states and panels reuse.
                cursorX = screenWidth / 2 - 89;
                cursorY = screenHeight / 2 - 91;
                setSubState(3);
                // setSubState(3) runs before this call and lays out the menu at the same spot. It
                // relies on cursorX and cursorY having just been updated above.
                menu.loadImage("xiaoxikuang", cursorX + 11, cursorY - 53, 1, 3);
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
                Stage.eventTotal = 0;
                Stage.bonusTotal = 0;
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
                if(bbImage != null){
                    bbImage = null;
                }
                try{
                    bbImage = Image.createImage("/BB.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                if(bqImage != null){
                    bqImage = null;
                }
                try{
                    bqImage = Image.createImage("/BQ.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                // Same centred panel origin as screen 2.
                cursorX = screenWidth / 2 - 89;
                cursorY = screenHeight / 2 - 91;
                setPanel(4);
                menu.loadImage("xiaoxikuang", cursorX + 11, cursorY - 53, 1, 3);
                break;
            case 8:
                // Restarts the frame count for this screen before the players are ranked.
                frameCounter2 = 0;
                sortPlayersByScore();
        }
    }

    /**
     * Moves to a list sub-state and keeps the previous one in lastSlot. Sub-states 0, 1 and 2
     * share one pattern over a different player array: set the empty flag, reset the amount and
     * paging, count the filled entries, and find the first one.
     */
    public static void setSubState(int subState){
        lastSlot = currentSubState;
        currentSubState = subState;
        switch(currentSubState){
            default:
                break;
            case 3:
                Stage.coinTotal = 0;
                Stage.stepTotal = 0;
                empty = true;
                // An entry counts as filled only when it is positive; zero and negative counts
                // leave the list empty.
                for(int i = 0; i < GameScreen.currentPlayer.itemCounts.length; ++i){
                    if(GameScreen.currentPlayer.itemCounts[i] > 0){
                        empty = false;
                    }
                }
                menu.setLayout(cursorX + 11, cursorY - 53, 1);
                break;
            case 2:
                empty = true;
                for(int i = 0; i < currentPlayer.unlockedFlags.length; ++i){
                    if(currentPlayer.unlockedFlags[i] > 0){
                        empty = false;
                    }
                }
                menu.setLayout(cursorX + 11, cursorY - 53, 1);
                Stage.coinTotal = 0;
                Stage.stepTotal = 0;
                amount = 1;
                pageIndex2 = 0;
                affordable = true;
                GameScreen.currentPlayer.bonusCount = 0;
                for(int i = 0; i < GameScreen.currentPlayer.unlockedFlags.length; ++i){
                    if(GameScreen.currentPlayer.unlockedFlags[i] > 0){
                        GameScreen.currentPlayer.bonusCount+=1;
                    }
                }
                // Items are laid out four to a page: pendingReward is the column of the last
                // filled entry and debugTick its page. Example: 6 filled entries give (6-1)%4 = 1
                // and (6-1)/4 = 1; 0 entries give -1 for both.
                GameScreen.currentPlayer.pendingReward = (GameScreen.currentPlayer.bonusCount - 1) % 4;
                // With no filled entries the remainder is -1, so it is clamped to 0; debugTick is
                // not clamped and stays -1 in that case.
                if(GameScreen.currentPlayer.pendingReward < 0){
                    GameScreen.currentPlayer.pendingReward = 0;
                }
                GameScreen.currentPlayer.debugTick = (GameScreen.currentPlayer.bonusCount - 1) / 4;
                for(int i = 0; i < currentPlayer.unlockedFlags.length; ++i){
                    if(currentPlayer.unlockedFlags[i] > 0){
                        // Only the first filled index is kept. If nothing is filled,
                        // firstFilledIndex keeps its value from the previous call.
                        firstFilledIndex = i;
                        break;
                    }
                }
                break;
            case 1:
                empty = true;
                for(int i = 0; i < currentPlayer.damageByType.length; ++i){
                    if(currentPlayer.damageByType[i] > 0){
                        empty = false;
                    }
                }
                menu.setLayout(cursorX + 11, cursorY - 53, 1);
                Stage.coinTotal = 0;
                Stage.stepTotal = 0;
                amount = 1;
                pageIndex2 = 0;
                affordable = true;
                GameScreen.currentPlayer.bonusCount = 0;
                for(int i = 0; i < GameScreen.currentPlayer.damageByType.length; ++i){
                    if(GameScreen.currentPlayer.damageByType[i] > 0){
                        GameScreen.currentPlayer.bonusCount+=1;
                    }
                }
                // Same four-per-page split as the unlockedFlags branch, counted over damageByType
                // instead.
                GameScreen.currentPlayer.pendingReward = (GameScreen.currentPlayer.bonusCount - 1) % 4;
                if(GameScreen.currentPlayer.pendingReward < 0){
                    GameScreen.currentPlayer.pendingReward = 0;
                }
                GameScreen.currentPlayer.debugTick = (GameScreen.currentPlayer.bonusCount - 1) / 4;
                for(int i = 0; i < currentPlayer.damageByType.length; ++i){
                    if(currentPlayer.damageByType[i] > 0){
                        firstFilledIndex = i;
                        break;
                    }
                }
                break;
            case 0:
                empty = true;
                for(int i = 0; i < currentPlayer.itemCounts.length; ++i){
                    if(currentPlayer.itemCounts[i] > 0){
                        empty = false;
                    }
                }
                menu.setLayout(cursorX + 11, cursorY - 53, 1);
                Stage.coinTotal = 0;
                Stage.stepTotal = 0;
                amount = 1;
                pageIndex2 = 0;
                affordable = true;
                GameScreen.currentPlayer.bonusCount = 0;
                for(int i = 0; i < GameScreen.currentPlayer.itemCounts.length; ++i){
                    if(GameScreen.currentPlayer.itemCounts[i] > 0){
                        GameScreen.currentPlayer.bonusCount+=1;
                    }
                }
                // Same four-per-page split, counted over itemCounts.
                GameScreen.currentPlayer.pendingReward = (GameScreen.currentPlayer.bonusCount - 1) % 4;
                if(GameScreen.currentPlayer.pendingReward < 0){
                    GameScreen.currentPlayer.pendingReward = 0;
                }
                GameScreen.currentPlayer.debugTick = (GameScreen.currentPlayer.bonusCount - 1) / 4;
                for(int i = 0; i < currentPlayer.itemCounts.length; ++i){
                    if(currentPlayer.itemCounts[i] > 0){
                        firstFilledIndex = i;
                        break;
                    }
                }
                break;
            case 4:
                // Reads firstFilledIndex as left by the last pass over damageByType (sub-state 1).
                // If another sub-state ran since, the index may point into a different list and
                // select an unrelated or zero entry.
                amount = currentPlayer.damageByType[firstFilledIndex];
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
     * Keeps the previous panel in hoverSlot so panel 5 can pick the purchase art according to
     * where it was opened from.
     */
    public static void setPanel(int panel){
        hoverSlot = currentPanel;
        currentPanel = panel;
        switch(currentPanel){
            default:
                break;
            case 0:
                amount = 1;
                pageIndex2 = 0;
                affordable = true;
                try{
                    frameImage = Image.createImage("/xuanzhong.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                break;
            case 3:
                amount = 1;
                pageIndex2 = 0;
                affordable = true;
                break;
            case 4:
                Stage.eventTotal = 0;
                Stage.bonusTotal = 0;
                menuIndex = 0;
                menu.setLayout(cursorX + 11, cursorY - 53, 1);
                break;
            case 5:
                // Only panels 0 and 3 load buy art. Reaching panel 5 from anywhere else keeps
                // whatever buyImage already held.
                if(hoverSlot == 0){
                    if(buyImage != null){
                        buyImage = null;
                    }
                    try{
                        buyImage = Image.createImage("/goumai.png");
                    }catch(IOException ex){
                        ex.printStackTrace();
                    }
                }
                if(hoverSlot == 3){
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
     * Switches the weather effect and keeps the previous one in pendingRow. The HUD is refreshed
     * at the end in every case, so fineImage may be an old image or null if it was never loaded.
     */
    public static void setEffect(int effect){
        pendingRow = currentEffect;
        currentEffect = effect;
        switch(currentEffect){
            default:
                break;
            case 2:
                // Here effect equals currentEffect, which is 2 inside this case, so this test
                // always passes.
                if(effect != 11){
                    if(gameState.step > 30){
                        // The unsigned shift clears the sign bit so the remainder is 0..99. Below
                        // 10 gives a 10% chance, which is only rolled once gameState.step is past
                        // 30.
                        if(((random.nextInt() >>> 1) % 100) < 10){
                            GameClock.applyScale(20);
                            GameClock.changed = true;
                            showPopup(1, GameClock.selectedIndex, true);
                        }
                    }
                }
                // The snow image is loaded only once and reused until a switch to effect 0 or 1
                // releases it.
                if(background2 == null){
                    try{
                        background2 = Image.createImage("/snow.png");
                    }catch(IOException ex){
                        ex.printStackTrace();
                    }
                }
                // The toggles only run when the current state differs, so re-entering the same
                // effect does not restart the particles. Enabling snow turns off the sparks.
                if(!bubblesActive){
                    toggleBubbles(80);
                }
                if(rainEnabled){
                    toggleSparks(0);
                }
                break;
            case 1:
                if(effect != 11){
                    if(gameState.step > 30){
                        if(((random.nextInt() >>> 1) % 100) < 10){
                            Stage.soundEnabled = false;
                            GameClock.changed = true;
                            showPopup(2, -1, false);
                        }
                    }
                }
                if(background2 != null){
                    background2 = null;
                }
                // The sparks use 30 and the bubbles use 80. Passing 0 turns each one off.
                if(!rainEnabled){
                    toggleSparks(30);
                }
                if(bubblesActive){
                    toggleBubbles(0);
                }
                break;
            case 0:
                // The Fine image is reloaded on every switch to effect 0, unlike the snow image,
                // which is cached.
                if(fineImage != null){
                    fineImage = null;
                }
                try{
                    fineImage = Image.createImage("/Fine.png");
                }catch(IOException ex){
                    ex.printStackTrace();
                }
                if(background2 != null){
                    background2 = null;
                }
                if(rainEnabled){
                    toggleSparks(0);
                }
                if(bubblesActive){
                    toggleBubbles(0);
                }
                break;
        }
        hud.setImage(fineImage, 188, 10, 5, 3);
    }

}

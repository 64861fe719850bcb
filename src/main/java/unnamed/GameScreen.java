/*
 * Runs the field map. init loads music and images, builds the side menu and a PathFinder for the
 * current map, and hands the navigator and the shared actors list to screenManager; update and
 * paint then run each frame. update checks keys and touches in a fixed order to open child screens
 * or toggle the side menu. Otherwise it passes held movement keys to handleAttackInput, which
 * moves the player, takes back blocked steps and may start a battle through spawnEnemies.
 * findCollidingActor and tryInteract share interactTarget, the Companion being touched, so a later
 * key press can open its dialog, and dispose undoes what init set up.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 游戏场景封装类
 */
public final class GameScreen extends BaseWidget {

    /**
     * 玩家演员
     */
    private Actor2 player;

    /**
     * 寻路器对象
     */
    private PathFinder navigator;

    /**
     * 游戏角色
     */
    public static final Vector actors = new Vector(5, 5);

    /**
     * 玩家行走步数
     */
    private int stepCount;

    /**
     * 每帧递增的计数，到达目标时清零
     */
    private int waitCounter;

    /**
     * Corner button image; paint draws it as it is at the bottom left and mirrored at the bottom
     * right.
     */
    private Image mmButtonImage;
    /**
     * Holds three label frames stacked vertically, each a third of the image height; frame 0
     * labels the left button, and frame 1 or 2 labels the right one depending on whether the side
     * menu is open.
     */
    private Image mmWordImage;
    /**
     * Icon sheet cut into 21 by 20 pixel frames for the status icons, also handed to the MainMenu
     * in init.
     */
    private Image fastIcon;

    /**
     * 是否禁止输入
     */
    private boolean inputBlocked;

    /**
     * Local copy of the widget visibility from setVisible; while it is false paint skips the
     * corner buttons and map title, which happens when HelpScreen.show hides this screen.
     */
    private boolean visible = true;

    /**
     * Side menu created in init; while it animates update does nothing, and while it is visible it
     * takes the input and paint draws it in place of the map title and left button.
     */
    private MainMenu minimap;

    /**
     * 场景位置索引
     */
    private byte startIndex = 0;

    /**
     * 可攀谈演员
     */
    private Actor2 interactTarget;

    /**
     * 标识是否开始计时
     */
    private boolean loadTimerStarted;

    /**
     * 记录淡出效果剩余帧数
     */
    private int fadeSteps = 3;

    /**
     * 淡出效果开始时间(ms)
     */
    private long loadStartTime;


    public GameScreen() {
    }

    /**
     * Stores the start index, narrowed to a byte, for init to pass to screenManager; zero or
     * negative values are not passed on.
     */
    public GameScreen(int index) {
        this();
        startIndex = (byte) index;
    }

    /**
     * 处理战斗触发逻辑
     *
     * @return true=触发进入战斗
     */
    private final boolean handleAttackInput() {
        //先处理玩家与npc的对话，如果有返回true，则下面的代码不会执行了
        if (tryInteract()) {
            return true;
        }
        // Counts frames not taken by a dialog; spawnEnemies requires it to exceed the waitTime
        // setting, and update zeroes it when the navigator reports the target reached.
        waitCounter++;

        Camera cam = GameState.followCamera;

        // The four branches below differ only in the key mask and the action byte passed to
        // setAction.
        Position dest = GameState.player.body;

        // Each branch counts a step first and takes it back if the navigator blocks the body or an
        // actor overlaps, so stepCount only grows on steps that go through, and the camera follows
        // only those.
        if (GameCanvas.isHeld(1024)) {
            player.setAction((byte) 2);
            stepCount++;

            if (navigator.isBlocked(dest) || findCollidingActor()) {
                player.cancelMove();
                stepCount--;
            } else {
                cam.centerOn(player);
            }
            // The encounter roll runs on every frame a movement key is held, blocked or not; on
            // success a BattleScreen is pushed and true ends update for this frame.
            if (spawnEnemies()) {
                screenManager.push(new BattleScreen(), true);
                return true;
            }
        } else if (GameCanvas.isHeld(2048)) {
            player.setAction((byte) 3);
            stepCount++;

            if (navigator.isBlocked(dest) || findCollidingActor()) {
                player.cancelMove();
                stepCount--;
            } else {
                cam.centerOn(player);
            }
            if (spawnEnemies()) {
                screenManager.push(new BattleScreen(), true);
                return true;
            }
        } else if (GameCanvas.isHeld(256)) {
            player.setAction((byte) 1);
            stepCount++;

            if (navigator.isBlocked(dest) || findCollidingActor()) {
                player.cancelMove();
                stepCount--;
            } else {
                cam.centerOn(player);
            }
            if (spawnEnemies()) {
                screenManager.push(new BattleScreen(), true);
                return true;
            }
        } else if (GameCanvas.isHeld(512)) {
            player.setAction((byte) 0);
            stepCount++;

            if (navigator.isBlocked(dest) || findCollidingActor()) {
                player.cancelMove();
                stepCount--;
            } else {
                cam.centerOn(player);
            }
            if (spawnEnemies()) {
                screenManager.push(new BattleScreen(), true);
                return true;
            }
        } else if (GameCanvas.wasReleased(0xffffff)) {
            // Releasing any key in the mask recenters the camera and stops the player.
            cam.centerOn(player);
            player.stop();
        }
        return false;
    }

    @Override
    public final void update() {

        // Re-read every frame because findCollidingActor and handleAttackInput use this field.
        player = GameState.player;
        // Nothing else runs while the side menu is sliding.
        if (minimap.animating) {
            return;
        }

        if (inputBlocked) {
            return;
        }

        // Keys 128, 2 and 4 act here only while the side menu is closed; while it is open, they
        // are its own shortcuts.
        if (GameCanvas.wasPressed(128) && !minimap.visible) {
            // With the openDuck flag set, key 128 toggles encounter avoidance, which spawnEnemies
            // checks and drawStatusIcons shows; without it a mail panel opens.
            if (Config.isFlagSet("openDuck")) {
                GameState.avoidEncounters = !GameState.avoidEncounters;
            } else {
                MailPanel mail = new MailPanel(3);
                mail.show(this);
            }
        } else if (GameCanvas.wasPressed(16)) {
            // The chapter list opens only when bagCount is positive, and unlike the neighbouring
            // shortcuts this one also works with the side menu open.
            if (AppMain.gameState.bagCount > 0) {
                ChapterListScreen screen = new ChapterListScreen(AppMain.gameState.bagCount);
                screen.show(this);
            }
        } else if (GameCanvas.wasPressed(2) && !minimap.visible) {
            if (Config.hintId > 0) {
                ReaderScreen screen = new ReaderScreen(Config.hint(Config.hintId));
                screen.show(this);
            }
        } else if (GameCanvas.wasPressed(8192) ||
                GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5,
                        MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
            // Key 8192 or a touch in the bottom-right square, five character widths by five line
            // heights, toggles the side menu and stops the player so no walk continues under it.
            minimap.startSlide(!minimap.visible);
            player.stop();
        } else if (GameCanvas.wasPressed(4) && !minimap.visible) {
            SettingsDialog dlg = new SettingsDialog();
            dlg.show(this);
        }

        // An open side menu consumes the rest of the frame, so no movement or encounter happens.
        if (minimap.visible) {
            minimap.update();
            return;
        }

        // On reaching the navigator target both encounter counters reset, so a new walk must again
        // pass the speed and waitTime settings.
        if (navigator.reached(player.body)) {
            player.stop();
            waitCounter = 0;
            stepCount = 0;
            return;
        }

        if (handleAttackInput()) {
            return;
        }

        // Reached only when handleAttackInput returned false; with a talk target the same key
        // opens a dialog instead, because tryInteract runs first.
        if (GameCanvas.wasPressed(16384)) {
            System.out.println("镜头x:" + GameState.followCamera.getX() + "镜头y:" + GameState.followCamera.getY());
            System.out.println("人物x:" + player.getX() + "人物y:" + player.getY());
            return;
        }

        // Key 4096 or the same-sized bottom-left square opens the tabbed menu.
        if (GameCanvas.wasPressed(4096) ||
                GameCanvas.touchedIn(0, Config.screenHeight - MathUtil.lineHeight * 5,
                        MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {

            TabbedMenu menu = new TabbedMenu();
            menu.show(this);

            player.stop();

        }
    }

    /**
     * 查找 与玩家碰撞发生碰撞的演员
     *
     * @return true=有碰撞，false=无碰撞
     */
    private boolean findCollidingActor() {
        // Only collidable actors are tested, and the first overlap returns true whether or not
        // that actor is a Companion.
        int count = actors.size();
        Actor2 actor;
        for (int i = 0; i < count; i++) {
            actor = (Actor2) actors.elementAt(i);
            if (actor.collidable) {
                Body actorBody = actor.body;
                // Both rectangles lose 8 pixels of height, and the player's is also narrowed by 4
                // pixels on each side: a 24 pixel wide body at x 100 is tested as x 104, width 16.
                Body playerBody = player.body;
                //判断角色活动区域与其他演员发生碰撞
                if (MathUtil.rectsOverlap(actorBody.getX(0), actorBody.getY(0),
                        actorBody.getWidth(0), actorBody.getHeight(0) - 8,
                        playerBody.getX(0) + 4, playerBody.getY(0),
                        playerBody.getWidth(0) - 8, playerBody.getHeight(0) - 8)) {

//                    这个演员是能攀谈的 对象
                    if (actor instanceof Companion) {
                        // Switching targets puts the previous one back to state -1 before the new
                        // Companion enters state 0.
                        if (interactTarget != null) {
                            interactTarget.setState((byte) -1);
                            interactTarget = null;
                        }
                        interactTarget = actor;

                        //将从普通走动变成对话状态
                        actor.setState((byte) 0);
                    }

                    return true;
                }
                //否则没有碰撞，则取消状态
                if (interactTarget != null) {
                    // Each collidable actor that does not overlap releases the current target
                    // before the loop moves on.
                    interactTarget.setState((byte) -1);
                    interactTarget = null;
                }

            }
        }

        return false;
    }


    /**
     * 尝试和角色对话
     *
     * @return true=已经对话框了，不需要继续下面的逻辑
     */
    private boolean tryInteract() {
//        我们只处理npc
        if (interactTarget != null &&
                GameCanvas.wasPressed(16384)
        ) {
            //则显示对话
            DialogStart dialog = new DialogStart((Companion) interactTarget);
            // The dialog opens over whatever screen gameManager currently holds; returning true
            // makes handleAttackInput skip movement this frame.
            dialog.show(GameCanvas.gameManager.getScreen());
            GameCanvas.clearInput();
            return true;
        }
        return false;
    }

    /**
     * Undoes init: empties the static actors list given to screenManager, resets the navigator,
     * unlocks actor movement, returns any talk target to state -1 and stops the music; update and
     * paint must not run afterwards, since they use the nulled navigator and side menu.
     */
    public final void dispose() {
        actors.removeAllElements();
        navigator.reset();
        minimap = null;
        fastIcon = null;

        Actor2.movementLocked = false;
        if (interactTarget != null) {
            interactTarget.setState((byte) -1);
            interactTarget = null;
        }

        navigator = null;
        GameCanvas.stopMusic();//停止音乐
        System.gc();
    }

    @Override
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        this.visible = visible;
    }

    /**
     * Must run before update or paint, which use the navigator, side menu and images created here;
     * loading progress is reported at 10, 90 and 100.
     */
    public final void init() {

        GameCanvas.playMusic(MathUtil.resourceName((byte) 0, "map", (byte) 3));

        if (startIndex > 0) {
            screenManager.setStartIndex(startIndex);
        }

        Config.setProgress(10);
        fastIcon = MathUtil.loadImage(MathUtil.resourceName((byte) 1, "fastIcon", (byte) 0));
        minimap = new MainMenu(this, fastIcon);

        player = GameState.player;
        navigator = PathFinder.create(Config.mapData, GameState.followCamera, GameState.itemSource);
        // navigate takes the player read just above, and setScene below needs the finished
        // navigator.
        navigator.navigate(player);

        Config.setProgress(90);
        screenManager.setScene(navigator, actors);
        //小地图按钮图片
        mmButtonImage = MathUtil.loadImage(MathUtil.resourceName((byte) 1, "mmButton", (byte) 0));
        //小地图文字图片
        mmWordImage = MathUtil.loadImage(MathUtil.resourceName((byte) 1, "mmWord", (byte) 0));

        // The camera is centered on the player only when no script is loaded; with a script loaded
        // paint draws just the map.
        if (!screenManager.script.loaded) {
            GameState.followCamera.centerOn(player);
        }

        Config.setProgress(100);
    }


    /**
     * 在游戏初期绘制当前地图名称，逐步显示淡出效果
     */
    private final void drawMapTitle(Graphics2 g) {

        String mapName = navigator.getTitle();
        if (!inputBlocked) {

            // The two-second window starts on the first frame drawn with input unblocked; neither
            // the timer nor fadeSteps is reset, so the title shows once per screen.
            if (!loadTimerStarted) {
                loadStartTime = System.currentTimeMillis();
                loadTimerStarted = true;
            }
//判断是否在2s内
            if ((System.currentTimeMillis() - loadStartTime) < 2000L) {

                int barW = Config.screenWidth;
                int barH = MathUtil.lineHeight + 4;
                int titleX = (Config.screenWidth - MathUtil.textWidth(mapName)) / 2;
                int barY = (Config.screenHeight - barH) / 2;
//                fadeSteps控制读取效果的淡出效果
                if (fadeSteps == 0) {
                    Draw.drawPanel(g, 0, barY, barW, barH);
                    g.setColor(0x0fffff);
                    g.drawString(mapName, titleX, barY + 2, 0);
                    return;
                }

                // Before the title appears, the panel grows from the center over three frames at a
                // third, a half and the full bar size; on a 240 pixel screen that is 80, 120 and
                // 240 wide. From then until the two seconds end, the full bar and map name are
                // drawn.
                int stepW = barW / fadeSteps;
                int stepH = barH / fadeSteps;
                Draw.drawPanel(g, (barW - stepW) / 2, barY + (barH - stepH) / 2, stepW, stepH);
                fadeSteps--;
            }
        }
    }

    /**
     * 游戏绘制
     *
     */
    @Override
    public final void paint(final Graphics2 g) {
        // The map is drawn every frame; while a script is loaded nothing else is.
        navigator.draw(g);//用于绘制

        // While the script is loaded, only the map is drawn.
        if (screenManager.script.loaded) {
            return;
        }

        // Each of the three stacked label frames is a third of the image height.
        final int wordFrameHeight = mmWordImage.getHeight() / 3;
        final int buttonHeight = mmButtonImage.getHeight();
        // Status icons come before the side menu, so an open menu paints over them.
        drawStatusIcons(g);
        if (minimap.visible) {
            minimap.paint(g);
        } else if (visible) {
            drawMapTitle(g);
            g.drawImage(mmButtonImage, 0, Config.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
            g.drawImageFrame(mmWordImage, mmButtonImage.getWidth() / 2, Config.screenHeight - buttonHeight / 2,
                    mmWordImage.getWidth(), wordFrameHeight,
                    0, 0, Graphics.HCENTER | Graphics.VCENTER);
        }

        // The right button is drawn whether or not the side menu is open, labelled with frame 2
        // when it is and frame 1 when it is not.
        if (visible) {
            // Same image as the left button, drawn mirrored as the right-hand one.
            g.drawImage(mmButtonImage, Config.screenWidth, Config.screenHeight, Sprite.TRANS_MIRROR, Graphics.RIGHT | Graphics.BOTTOM);
            g.drawImageFrame(mmWordImage, Config.screenWidth - mmButtonImage.getWidth() / 2, Config.screenHeight - buttonHeight / 2,
                    mmWordImage.getWidth(), wordFrameHeight,
                    0, minimap.visible ? 2 : 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * 绘制左上角的状态图标
     */
    private void drawStatusIcons(Graphics2 g) {

        // When both icons show, the second moves right by the notch width so they sit side by
        // side; otherwise it starts at x 0.
        int offsetX = 0;
        if (GameState.avoidEncounters) {
            // Frame 1 marks encounter avoidance and frame 4 an exptime setting above 1, each
            // overlaid with the notch image.
            g.drawImageFrame(fastIcon, 0, 0, 21, 20,
                    0, 1, 0);
            g.drawImage(EquipSlot.notchImage, 0, 0, 0);
            offsetX = EquipSlot.notchWidth;
        }
        if (Config.getInt("exptime") > 1) {
            g.drawImageFrame(fastIcon, offsetX, 0, 21, 20,
                    0, 4, 0);
            g.drawImage(EquipSlot.notchImage, offsetX, 0, 0);
        }
    }

    /**
     * 尝试创建敌人
     *
     * @return true创建敌人
     */
    private final boolean spawnEnemies() {

        // Encounter avoidance blocks every battle here.
        if (GameState.avoidEncounters) {
            return false;
        }
        // A battle needs a monster list for the area, more successful steps than the speed
        // setting, more frames than waitTime, and then a passed roll against meetEnemy.
        if (navigator.spawnArea.monsterIds != null &&
                stepCount > Config.getInt("speed") &&
                waitCounter > Config.getInt("waitTime")) {

            //随机一个概率判断是否可以加入敌人
            if (MathUtil.chance(Config.getInt("meetEnemy"))) {

                // Enemy count is rolled around the active party size and clamped to 1..3; with
                // three members the roll spans 2 to 4, and a 4 becomes 3.
                int typesCount = GameState.party.getActiveMembers().length;
                //随机敌人个数
                int enemyCount = MathUtil.randomInt(typesCount - 1, typesCount + 1);
                if (enemyCount > 3) {
                    enemyCount = 3;
                }
                if (enemyCount <= 0) {
                    enemyCount = 1;
                }

                int playerLevel = GameState.party.getPlayerLevel();
                // Each enemy gets its own random monster id and level, and BattleScreen.start runs
                // once per enemy before the caller pushes the BattleScreen.
                for (int i = 0; i < enemyCount; i++) {

                    //获取随机出生点
                    int monsterId = MathUtil.randomSlot(navigator.spawnArea.monsterIds);

                    //在玩家等级附近随机怪物等级
                    int enemyLevel = MathUtil.randomInt(playerLevel - 3, playerLevel + 1);
                    // The max is applied first, so if minLevel exceeds maxLevel the min wins.
                    // Player level 10 rolls around 7 to 11.
                    if (enemyLevel > navigator.spawnArea.maxLevel) {
                        enemyLevel = navigator.spawnArea.maxLevel;
                    }
                    if (enemyLevel < navigator.spawnArea.minLevel) {
                        enemyLevel = navigator.spawnArea.minLevel;
                    }

                    BattleScreen.start(monsterId, enemyLevel);
                }

                //返回true
                return true;
            }
        }

        return false;
    }
}

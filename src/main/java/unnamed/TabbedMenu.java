/*
 * Runs a five-tab menu over the map. Tabs are built on first visit and cached; update either
 * switches tabs or, while a tab is active, passes it every frame. paint draws the tab bar, the
 * current tab and a focus frame while the menu itself has input. Tabs hand control back through
 * setActive(false), and onResult with type -10 closes the menu and pops the screen manager.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏菜单
 */
public final class TabbedMenu extends Screen {

    /**
     * One widget per tab, null until first shown; the array length sets the tab count used for
     * switching and for the tab bar.
     */
    private final BaseWidget[] tabs = new BaseWidget[5];

    private int currentTab;

    private boolean active;

    /**
     * Static and shared by every menu, created by the first constructor that finds it null.
     */
    private static Hud hud;

    private final Image goldIcon = Config.loadImage("gold");
    private final Image numberIcon = Config.loadImage("shuzi3");

    public TabbedMenu() {
        if (hud == null) {
            final String sprite = MathUtil.resourceName((byte) 1, "uiSelect", (byte) 1);
            final String map = MathUtil.resourceName((byte) 1, "uiSelect", (byte) 0);

            hud = new Hud(sprite, map);
        }

        // The constructor opens tab 0 before any input arrives.
        this.heldItem = new ItemPanel();//物品展示弹窗
        showCurrentTab();

    }

    private final void showCurrentTab() {
        // A tab already built is reused as it was left, only taken out of active mode.
        if (tabs[currentTab] != null) {
            setActive(false);
            return;
        }
        BaseWidget w = null;
        // Every tab page gets the bounds of camera frame 10 centered on the screen.
        camera.setFrame(10);

        camera.setPosition(Config.centerX, Config.centerY);


        switch (currentTab) {
            case 0:
//                当前索引为0时弹出英雄装备界面
                w = new HeroEquipPage(this);
                break;
            case 1:
                // The item tab gets the same bounds itself before being wrapped, and the wrapper
                // gets them again below.
                ItemTab itemsTab = new ItemTab(this);
                itemsTab.setBounds(camera.getLeft(0), camera.getTop(0),
                        camera.getWidth(0), camera.getHeight(0));
                w = new ItemTabView(itemsTab);
                break;
            case 2:
//                显示团队界面
                w = new TeamPanel(this);
                break;
            case 3:
//                显示系统界面(任务信息)
                w = new TaskPanel(this);
                break;
            case 4:
//                显示组织界面
                w = new TeamTab(this);
                break;
        }

        w.setBounds(camera.getLeft(0), camera.getTop(0),
                camera.getWidth(0), camera.getHeight(0));

        setTab(w);
    }

    private final void setTab(BaseWidget w) {
        // New tabs start inactive, so the menu keeps the keys until a confirm press.
        w.setActive(false);
        tabs[currentTab] = w;
    }


    public final void setActive(boolean active) {
        this.active = active;
        // The menu flag and the current tab's own flag change together; a tab that holds this menu
        // as its parent returns control by calling this with false.
        tabs[currentTab].setActive(active);//与这个tab的update对应
    }

    @Override
    public final void update() {
        // While active, the current tab gets every update and the menu ignores keys.
        if (active) {
            tabs[currentTab].update();
            return;
        }

//        处理退出功能
        if (GameCanvas.wasPressed(8192) ||
                GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5,
                        MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
            close();
            return;
        } else if (GameCanvas.wasPressed(1024)) {
            currentTab = MathUtil.wrap(currentTab, tabs.length, 0);
            showCurrentTab();
            return;
        } else if (GameCanvas.wasPressed(2048)) {
            currentTab = MathUtil.wrap(currentTab, tabs.length, 1);
            showCurrentTab();
            return;
        }

        // Key mask 20736 enters the current tab.
        if (GameCanvas.wasPressed(20736)) {
            setActive(true);
        }
    }

    @Override
    public final void paint(final Graphics2 g) {
        drawTabBar(g);

        BaseWidget w = tabs[currentTab];

        w.draw(g);//会调用该类的paint方法

        // The focus frame marks the tab page only while the menu, not the tab, holds input.
        if (!active) {
            g.drawImage(Draw.focusFrameImage, 24, 24, w.x, w.y, w.getWidth(), w.getHeight());
        }
        if (visible) {
            heldItem.draw(g);
        }
    }

    private final void drawTabBar(final Graphics2 g) {
        camera.setFrame(10);

        camera.setPosition(Config.centerX, Config.centerY);
        //绘制背景
        Draw.drawBackground(g);

        //绘制数量
        if (currentTab == 1) {
            // On tab 1 the gold total is drawn centered on the frame, with the gold icon set left
            // of it using the width drawNumber returns.
            int iconX = camera.getCenterX(0);
            int iconY = camera.getCenterY(0);
            int colWidth = Draw.drawNumber(g, numberIcon, Config.gold, iconX, iconY,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawImage(goldIcon, iconX - colWidth / 2 - 2, iconY - 1, Graphics.TOP | Graphics.RIGHT);
        }

//绘制底部Tab导航条
        int tabX = (camera.x - 88) + 2;
        int tabY = (camera.y + 104);

        hud.setFrame(1);
        int offset = hud.getWidth() + 2;

        // Each tab uses a pair of frames: the current tab gets frame i*2 and the others frame
        // 1+i*2, so with tab 2 current the frames are 1, 3, 4, 7 and 9. Spacing is the width of
        // frame 1 plus 2.
        for (int i = 0; i < tabs.length; i++) {
            if (i == currentTab) {
                hud.setFrame(i * 2);
            } else {
                hud.setFrame(1 + i * 2);
            }
            hud.setPosition(tabX + i * offset, tabY);
            hud.draw(g);
        }
    }

    @Override
    public final void onResult(byte type, final int value) {

        switch (type) {
            case -10:
                // Result type -10 pops the screen manager and then closes this menu; other types
                // are ignored.
                screenManager.pop();
                close();
                break;

            default:
                break;
        }
        return;
    }
}

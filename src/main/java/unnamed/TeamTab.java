/*
 * Draws and drives the system menu inside an owner Screen, with two pages switched by inSettings:
 * the main list, and a settings list for sound and difficulty. Main-list choices open screens or a
 * dialog over the owner, except help, which opens over this tab. The back input hides the owner.
 * After the return-to-menu confirmation, onResult closes the owner and shows the main menu.
 * settingsIndex goes back to 0 whenever the settings page closes.
 */
package unnamed;

public final class TeamTab extends BaseWidget {
    private final String[] menuItems = new String[]{"查看声望", "存储档案", "读取档案", "游戏帮助", "游戏设置", "返回主菜单"};
    /**
     * Index into menuItems; it is reset to 0 when the back input hides the owner.
     */
    private int selectedIndex;
    private Screen owner;
    /**
     * While this is true, update and paint work on settingsItems instead of menuItems.
     */
    private boolean inSettings;
    private final String[] settingsItems = new String[]{"声音：", "简单模式", "普通模式", "地狱模式"};
    private int settingsIndex;

    public TeamTab(Screen parent) {
        owner = parent;
    }

    public final void update() {
        if (!this.inSettings) {
            // The back key or a bottom-right touch resets the selection and calls
            // owner.setActive(false), which hides the owner through setVisible.
            if (GameCanvas.wasPressed(8192) || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5,
                    MathUtil.lineHeight * 5)) {
                this.selectedIndex = 0;
                this.owner.setActive(false);
            } else {
                // Key masks 1280 and 2560 step the index with wrap flags 0 and 1, and each returns
                // so only one input is handled per tick.
                if (GameCanvas.wasPressed(1280)) {
                    this.selectedIndex = MathUtil.wrap(this.selectedIndex, this.menuItems.length, 0);
                    return;
                }
                if (GameCanvas.wasPressed(2560)) {
                    this.selectedIndex = MathUtil.wrap(this.selectedIndex, this.menuItems.length, 1);
                    return;
                }
                if (GameCanvas.wasPressed(20480)) {
                    // Entries 0 to 2 are shown with the owner as parent, so the owner is hidden;
                    // help passes this tab instead, and entry 4 only switches the page.
                    switch (this.selectedIndex) {
                        case 0: {
                            final StatusScreen statusScreen;
                            (statusScreen = new StatusScreen()).show(this.owner);
                            return;
                        }
                        case 1: {
                            final ArchiveScreen archiveScreen = new ArchiveScreen(false);
                            archiveScreen.show(this.owner);
                            return;
                        }
                        case 2: {
                            final ArchiveScreen archiveScreen2;
                            (archiveScreen2 = new ArchiveScreen(true)).show(this.owner);
                            return;
                        }
                        case 3: {
                            final HelpScreen helpScreen;
                            (helpScreen = new HelpScreen()).show(this);
                            return;
                        }
                        case 4: {
                            this.inSettings = true;
                            return;
                        }
                        case 5: {
                            // The dialog gets this tab as its first argument, and onResult below
                            // acts on action 6 with param 0.
                            final Dialog dialog;
                            (dialog = new Dialog(this, "是否返回菜单？", new String[]{"确定", "取消"})).show(this.owner);
                            return;
                        }
                    }
                }
            }
        } else {
            // On the settings page only the back key leaves, with no touch box; the index resets
            // so the page reopens on the sound entry.
            if (GameCanvas.wasPressed(8192)) {
                this.inSettings = false;
                this.settingsIndex = 0;
                return;
            }
            if (GameCanvas.wasPressed(16384)) {
                switch (this.settingsIndex) {
                    default: {
                        break;
                    }
                    case 0: {
                        // Entry 0 toggles soundOn and returns early, so the settings page stays
                        // open.
                        GameCanvas.soundOn = !GameCanvas.soundOn;
                        if (!GameCanvas.soundOn) {
                            GameCanvas.stopMusic();
                            return;
                        }
                        GameCanvas.playMusic(MathUtil.resourceName((byte) 0, "map", (byte) 3));
                        return;
                    }
                    // Entries 1 to 3 set difficulty 0 to 2, so difficulty equals the entry index
                    // minus one; paint relies on this to mark the chosen entry.
                    case 1: {
                        GameState.difficulty = 0;
                        break;
                    }
                    case 2: {
                        GameState.difficulty = 1;
                        break;
                    }
                    case 3: {
                        GameState.difficulty = 2;
                        break;
                    }
                }
                // Any choice other than the sound toggle closes the settings page
                this.inSettings = false;
                this.settingsIndex = 0;
            } else {
                if (GameCanvas.wasPressed(1280)) {
                    this.settingsIndex = MathUtil.wrap(this.settingsIndex, this.settingsItems.length, 0);
                    return;
                }
                if (GameCanvas.wasPressed(2560)) {
                    this.settingsIndex = MathUtil.wrap(this.settingsIndex, this.settingsItems.length, 1);
                }
            }
        }
    }

    public final void paint(final Graphics2 graphics2) {
        camera.setSpacing(10);
        camera.setOrigin(Config.centerX, Config.centerY);
        final int centerX = camera.centerX(0);
        final int centerY = camera.centerY(0);
        if (this.inSettings) {
            graphics2.drawString("游戏设置", centerX, centerY - 3, 17, 16776960);
            // Centres the list vertically. For example, height 120 with 4 entries of lineHeight 20
            // gives top = y + 20.
            final int top = this.y + (this.height - this.settingsItems.length * MathUtil.lineHeight) / 2;
            // The arrow image stretches across the full width of the row at top + settingsIndex *
            // lineHeight.
            graphics2.drawImage(Draw.arrowIcon, 24, 24, this.x, top + this.settingsIndex * MathUtil.lineHeight, this.width, MathUtil.lineHeight);
            for (int i = 0; i < this.settingsItems.length; ++i) {
                if (i == 0) {
                    // Entry 0 is rebuilt on every paint so its label follows soundOn.
                    this.settingsItems[i] = "声音：" + (GameCanvas.soundOn ? "开" : "关");
                }
                // Each label is centred, so a width of 200 and a text 80 wide give x + 60. The
                // entry whose index minus one equals difficulty gets the second colour; for
                // example difficulty 1 marks entry 2, and entry 0 is never marked.
                graphics2.drawString(this.settingsItems[i], this.x + (this.width - MathUtil.textWidth(this.settingsItems[i])) / 2, top + i * MathUtil.lineHeight, 0,
                        (i <= 0 || i - 1 != GameState.difficulty) ? 1048575 : 16711680, 0);
            }
            return;
        }
        graphics2.drawString("系统", centerX, centerY - 3, 17, 16776960);
        // The main list uses the same centring as the settings page, for six entries.
        final int menuTop = this.y + (this.height - this.menuItems.length * MathUtil.lineHeight) / 2;
        // The arrow is drawn only while this widget is visible.
        if (this.visible) {
            graphics2.drawImage(Draw.arrowIcon, 24, 24, this.x, menuTop + this.selectedIndex * MathUtil.lineHeight, this.width, MathUtil.lineHeight);
        }
        for (int j = 0; j < this.menuItems.length; ++j) {
            graphics2.drawString(this.menuItems[j], this.x + (this.width - MathUtil.textWidth(this.menuItems[j])) / 2, menuTop + j * MathUtil.lineHeight,
                    0, 1048575);
        }
    }

    public final void onResult(final byte action, final int param) {
        if (action == 6 && param == 0) {
            // Closing the owner pops it from the screen stack before the main menu is shown.
            this.owner.close();
            this.app.showMainMenu();
        }
    }
}

/*
 * Shows six avatar slots around a mirrored panel and lets the player move a highlight between
 * them, in one of two modes set by the constructor. With an int index it shows avatars 9 to 14; on
 * confirm it offers a job-choice dialog, and onResult turns the answer into a "zhiye" script run.
 * With a TeamPanel it shows the current party members and hands the confirmed member and its
 * avatar back to that panel. Whether listener is null tells the two modes apart in paint, update
 * and onResult, and selectedIndex marks the slot that carries state 8.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ReplacerDialog extends Screen {
    private Avatar[] slots;  // Replacer avatar slots
    private static Image selectImage;  // Selection highlight image
    private Image panelImage;  // Panel background image
    private Image iconImage;
    private int selectedIndex;
    private TeamPanel listener;  // Team panel listener
    /**
     * Six fixed screen positions, one per slot index; in both constructors the slots at index 2 to
     * 4 are also mirrored.
     */
    private static final short[][] slotPositions = {
            {89, 210}, {133, 195}, {166, 195},
            {214, 210}, {181, 237}, {129, 237}
    };
    private Mail inventory;  // Party members shown in the slots

    /**
     * Job-choice mode: index is the slot highlighted first and must be 0 to 5; slot i takes avatar
     * 9 + i, so slot 0 gets avatar 9 and slot 5 gets avatar 14.
     */
    public ReplacerDialog(int index) {
        slots = new Avatar[6];

        for (int i = 0; i < slots.length; ++i) {
            slots[i] = GameState.avatars.avatar(9 + i);
            slots[i].setPosition(slotPositions[i][0] - 0,
                    slotPositions[i][1] - 0);
            if (i >= 2 && i <= 4) {
                this.slots[i].setMirrored();
            }
        }
        slots[index].setState((byte) 8);
        iconImage = Config.loadImage("zyIcon");
        loadImages();
        this.selectedIndex = index;
    }

    /**
     * Party mode: the party may hold at most six members here, because each slot i reads
     * slotPositions[i]; the first member starts highlighted while selectedIndex keeps its default
     * 0.
     */
    public ReplacerDialog(TeamPanel teamPanel) {
        inventory = GameState.party.members();
        slots = new Avatar[inventory.size];
        this.listener = teamPanel;
        for (int i = 0; i < slots.length; ++i) {
            Actor2 actor = (Actor2) inventory.get(i);
            slots[i] = GameState.avatars.avatar(actor.member.avatarId);
            slots[i].setPosition(slotPositions[i][0] - 0,
                    slotPositions[i][1] - 0);
            if (i >= 2 && i <= 4) {
                this.slots[i].setMirrored();
            }
        }
        slots[0].setState((byte) 8);
        loadImages();
    }

    /**
     * selectImage is static, so it is loaded once and shared by every dialog, while panelImage is
     * loaded again for each instance.
     */
    private final void loadImages() {
        panelImage = MathUtil.loadImage(MathUtil.resourceName((byte) 1, "11", (byte) 0));
        if (selectImage == null) {
            selectImage = MathUtil.loadImage(MathUtil.resourceName((byte) 1, "select", (byte) 0));
        }
    }

    public void paint(Graphics2 g) {
        drawPanel(g);
    }

    private final void drawPanel(Graphics2 g) {
        g.setColor(0);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        g.setColor(0xFFFFFF);
        int offset = 0;
        // The panel image is drawn at centerX and then drawn again mirrored with a different
        // anchor, so one image serves for both halves of the panel.
        g.drawImage(panelImage, Config.centerX, 180, 24);
        g.drawImageRegion(panelImage, 0, 0,
                panelImage.getWidth(),
                panelImage.getHeight(),
                Sprite.TRANS_MIRROR, Config.centerX, 180, 20);
        // The highlight is drawn before the avatars so they appear on top of it.
        g.drawImage(selectImage, slots[selectedIndex].getX(), slots[selectedIndex].y, 3);
        for (int i = 0; i < slots.length; ++i) {
            slots[i].draw(g);
        }
        int bottomY;
        int style;
        // Party mode writes the highlighted member's name near the bottom edge and returns, so the
        // job icon is drawn only in job-choice mode.
        if (listener != null) {

            bottomY = Config.screenHeight - 5 - MathUtil.lineHeight;
            style = 16776960;
            int x;
            String name = ((Actor2) inventory.get(selectedIndex)).getName();
            x = Config.centerX;
            g.drawString(name, x, bottomY, 17, style);
            return;
        }
        bottomY = Config.screenHeight -  5;
        style = 0;
        // selectedIndex is passed as the frame, so the icon shown follows the highlighted slot.
        g.drawImageFrame(iconImage, Config.centerX, bottomY, 56, 16,
                style, selectedIndex, 33);
    }

    public final void update() {
        // The back key or a bottom-right touch closes the dialog only in party mode; job-choice
        // mode ignores it because this override does not call Screen.update.
        if (GameCanvas.wasPressed(8192)
                || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5,
                Config.screenHeight - MathUtil.lineHeight * 5,
                MathUtil.charWidth * 5,
                MathUtil.lineHeight * 5)) {
            if (listener != null) {
                close();
            }
        } else if (GameCanvas.wasPressed(2048)) {
            // The old slot drops to state 0 before the index moves and the new slot gets state 8,
            // so only one slot shows the highlight state.
            slots[selectedIndex].setState((byte) 0);
            selectedIndex = MathUtil.wrap(selectedIndex, slots.length, 1);
            slots[selectedIndex].setState((byte) 8);
        } else if (GameCanvas.wasPressed(1024)) {
            slots[selectedIndex].setState((byte) 0);
            selectedIndex = MathUtil.wrap(selectedIndex, slots.length, 0);
            slots[selectedIndex].setState((byte) 8);
        } else if (GameCanvas.wasPressed(20480)) {
            if (listener != null) {
                // close runs first, so the parent is visible again when assignSlot runs.
                close();
                // Slots 2 to 4 already had setMirrored called in the constructor; it is called on
                // them again before the avatar is handed to the panel.
                if (selectedIndex >= 2 && selectedIndex <= 4) {
                    slots[selectedIndex].setMirrored();
                }
                slots[selectedIndex].setState((byte) 0);
                listener.assignSlot((Actor2) inventory.get(selectedIndex), slots[selectedIndex]);
            } else if (GameState.unlocked[selectedIndex]) {
                Dialog dialog;
                switch (selectedIndex) {
                    default:
                        dialog = new Dialog(this, new String[]{"再想想", "选择职业"});
                        break;
                    case 2:
                        dialog = new Dialog(this, new String[]{"再想想", "成为怜悯者", "成为惩戒者"});
                        break;
                    case 3:
                        dialog = new Dialog(this, new String[]{"再想想", "冰水结构学", "热能控制学", "灵魂塑能学"});
                        break;
                }
                dialog.show(this);
            } else {
                GameState.showMessage(this, "职业尚未开启！在某些支线任务中可以开启该职业。");
            }
        }
    }

    public void onResult(byte action, int param) {
        // param 0 is the first button. Any other button runs job script selectedIndex + 1, which
        // reads the button from Config.selectedIndex.
        if (action == 1) {
            if (param == 0) {
                return;
            }
            // App state 2 is set and this dialog is closed before the menu is loaded and the
            // script starts.
            app.state = 2;
            this.close();
            final Menu menu;
            (menu = new Menu()).load(MathUtil.resourceName((byte) 5, "zhiye", (byte) 2));
            // parentScreen is still set after close, so it can be passed here.
            app.runScript(parentScreen,this.selectedIndex + 1, "zhiye");
            menu.show();
        }
    }
}

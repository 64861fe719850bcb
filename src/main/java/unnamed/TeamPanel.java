/*
 * Shows the three party slots with their avatars, plus the selected member's name, level, icon and
 * four stats, and a skill list for that member. members holds the party snapshot and slots holds
 * the avatar positions at the same indices. onVisibleChanged and assignSlot reload both, then
 * refreshMembers rebuilds memberList, which membersOf exposes. update moves selected between slots
 * and opens either a dialog or the skill list, and confirming keeps input in the list until the
 * list is left.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TeamPanel extends BaseWidget {
    private Screen parent;
    private int selected;
    /**
     * Indices 0..2 match selected and members; null marks an empty slot.
     */
    private Position[] slots = new Position[3];
    private Actor2[] members;
    private boolean confirming;
    private Member[] memberList;
    private MemberListView listView;
    private ItemTabView scroller;
    private static final Image icon = Config.loadImage("zyIcon");
    private final Image nameImage = Config.loadImage("name");
    private static final Image numberImage = Config.loadImage("shuzi3");
    private final Image levelImage = Config.loadImage("lv");
    /**
     * Stat ids for the four stat columns in order, read with col - 1.
     */
    private final byte[] slotIndices = {Stats.DEFENSE, Stats.AGILITY, Stats.ATTACK, Stats.MAGIC};

    public TeamPanel(TabbedMenu parent) {
        this.parent = parent;

        camera.setSpacing(10);
        camera.setPosition(Config.centerX, Config.centerY);

        setBounds(camera.getX(), camera.getY(), camera.getWidth(), camera.getHeight());

        listView = new MemberListView(this, null);
        // The skill list sits in a 172 by 55 box placed 151 pixels (208 - 57) below Draw.originY.
        listView.setBounds(Draw.originX + 2, Draw.originY + 208 - 57, 172, 55);

        scroller = new ItemTabView(listView);
        members = GameState.party.getMembers();
    }

    private final void refreshMembers() {
        if (members[selected] != null) {
            // An empty slot gives an empty skill array rather than null. The list is then closed
            // and refreshed so it reflects the newly selected slot.
            memberList = members[selected].member.getSkills();
        } else {
            memberList = new Member[0];
        }
        listView.setActive(false);
        MemberListView.refresh(listView);
    }

    public final void update() {
        if (GameCanvas.wasPressed(8192)
                || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5,
                MathUtil.lineHeight * 5)) {
            // Back leaves the skill list while it is open. Otherwise it deactivates the
            // parent screen.
            if (listView.open) {
                confirming = false;
                listView.setActive(false);
                listView.setIndex(0);
            } else {
                parent.setActive(false);
            }
        }

        // While the skill list is open, it takes all remaining input for this frame.
        if (confirming) {
            listView.update();
            return;
        }

        // On an occupied slot, key 20480 opens the three-option dialog in mode 0, or the skill
        // list in modes 1 and 2. On an empty slot it opens the replacer.
        if (GameCanvas.wasPressed(20480)) {
            if (slots[selected] != null) {
                switch (Config.mode) {
                    case 0:
                        Dialog dialog;
                        (dialog = new Dialog(this,
                                new String[]{"替换", "休息", "查看技能"})).show(this);
                        return;
                    case 1:
                    case 2:
                        if (slots[selected] != null) {
                            listView.setActive(true);
                            confirming = true;
                        }
                        break;
                }
                return;
            }
            openReplacer();
            return;
        }

        if (GameCanvas.wasPressed(2048)) {
            // Each change of selection rebuilds the skill list for the newly selected slot.
            selected = MathUtil.wrap(selected, members.length, 1);
            refreshMembers();
            return;
        }
        if (GameCanvas.wasPressed(1024)) {
            selected = MathUtil.wrap(selected, members.length, 0);
            refreshMembers();
        }
    }

    private final void openReplacer() {
        // If there are no reserve members, a message is shown instead of the replacer dialog.
        if (GameState.party.members().size <= 0) {
            GameState.showMessage(this, "没有后备人员！");
            return;
        }
        ReplacerDialog replacer;
        (replacer = new ReplacerDialog(this)).show(this);
    }

    /**
     * Writes the member into the selected party slot, stores its avatar position and reloads the
     * snapshot. Passing two nulls empties the slot.
     */
    public final void assignSlot(Actor2 member, Position position) {
        GameState.party.setMember(selected, member);
        slots[selected] = position;
        members = GameState.party.getMembers();
        refreshMembers();
    }

    public final void onResult(byte type, int option) {
        // For type 1, options 0, 1 and 2 follow the dialog's entries in order: replace, rest and
        // view skills.
        if (type == 1) {
            switch (option) {
                case 0:
                    openReplacer();
                    return;
                case 1:
                    // Rest is refused when one or fewer active members remain, so this path cannot
                    // empty the party.
                    if (GameState.party.getActiveMembers().length <= 1) {
                        GameState.showMessage(this, "队列中必须有一位队员");
                        return;
                    }
                    assignSlot(null, null);
                    return;
                case 2:
                    if (slots[selected] != null) {
                        listView.setActive(true);
                        confirming = true;
                    }
                    break;
            }
        }
    }

    public final void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        members = GameState.party.getMembers();
        // Slots are rebuilt from avatar ids whenever visibility changes, whether the panel is
        // shown or hidden, and the selection goes back to slot 0.
        for (int slot = 0; slot < members.length; slot++) {
            if (members[slot] != null) {
                slots[slot] = GameState.avatars.avatar(members[slot].member.avatarId);
            } else {
                slots[slot] = null;
            }
        }
        selected = 0;
        refreshMembers();
    }

    public final void paint(Graphics2 g) {
        camera.setSpacing(10);
        camera.setPosition(Config.centerX, Config.centerY);
        // Camera cells 3..5 are the three party slots; slot - 3 maps them to indices 0..2.
        for (int slot = 3; slot <= 5; slot++) {
            int x = camera.getX(slot);
            int y = camera.getY(slot);
            int w = camera.getWidth(slot);
            int height = camera.getHeight(slot);
            g.setColor(0);
            Draw.drawPanel(g, x, y, w, height);
            // The previous clip is saved and restored so each avatar is clipped to its own cell
            // only.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            g.setClip(x, y, w, height);
            if (slots[slot - 3] != null) {
                slots[slot - 3].setPosition(x + w / 2, y + height - 5);
                slots[slot - 3].draw(g);
            }
            g.setClip(clipX, clipY, clipW, clipH);
        }
        // The red selection frame is hidden while the skill list holds input.
        if (!this.confirming && this.visible) {
            g.setColor(16711680);
            g.drawRect(camera.getX(selected + 3) - 1, camera.getY(selected + 3) - 1, camera.getWidth(selected + 3), camera.getHeight(selected + 3));
        }
        if (members[selected] != null) {
            // The name frame index is frame - 1, so frame 1 uses frame 0.
            g.drawImageFrame(nameImage, camera.getTextX(0), camera.getTextY(0), 38, 13, 0, members[selected].member.frame - 1, 24);
            g.drawImage(levelImage, camera.getTextX(0), camera.getTextY(0) + 12, 36);
            Draw.drawNumber(g, Actor.numberImage, members[selected].member.level, 11, camera.getTextX(0) + levelImage.getWidth(), camera.getTextY(0) + 12, 36);
            int rowY = camera.getY(3) + camera.getHeight(3) + 5;
            int iconX = camera.getX(0) + 5;
            byte frame;
            // A negative iconFrame draws no icon, but the row still advances by 20.
            if ((frame = members[selected].member.iconFrame) >= 0) {
                g.drawImageFrame(icon, iconX, rowY, 56, 16, 0, frame, 0);
            }
            rowY += 20;
            // four stats laid out in two columns
            for (int col = 1; col <= 4; col++) {
                // Odd columns sit at iconX and even columns 80 pixels to the right. rowY advances
                // only after an even column, so stats 1 and 2 share a row, and then 3 and 4 share
                // the next.
                int colX = iconX + (col % 2 == 0 ? 80 : 0);
                // Spacing runs from 23 to 26 here and stays at the last value until the next paint
                // resets it to 10.
                camera.setSpacing(22 + col);
                camera.setPosition(colX, rowY);
                camera.draw(g);
                Draw.drawNumber(g, numberImage, members[selected].member.getStat(slotIndices[col - 1]), colX + 32, rowY + camera.getHeight() / 2, 6);
                rowY += col % 2 == 0 ? camera.getHeight() + 8 : 0;
            }
        }
        scroller.draw(g);
    }

    public static final Member[] membersOf(TeamPanel panel) {
        return panel.memberList;
    }
}

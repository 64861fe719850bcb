/*
 * Runs the command phase of a battle round as a state machine held in state, with phase as a frame
 * counter that slides the command panel open and shut. startTurn takes the units that
 * battleMap.getSlots(1) returns. In state 5, each update widens phase until nextUnit hands the
 * menu to the first unit that can act. The unit then picks a command, a skill or item from the
 * cursor list (reported back through onSelect), and a target, after which performAction uses the
 * skill and moves on. Steps push four-byte entries onto actionStack so that cancel or a failed
 * action can roll back through restoreState. After the last unit, state 6 folds the panel and sets
 * game.mode to 2.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 战斗菜单，管理回合中各单位的命令选择，包括攻击、技能、物品、防御、灭、逃跑。
 */
public final class BattleMenu extends BaseWidget {

    /**
     * 当前行动的单位。
     */
    public Unit currentUnit;

    /**
     * 选择的执行目标。
     */
    public Unit target;

    /**
     * Units taking commands this round, in order, filled by startTurn; unitIndex walks through it.
     */
    private Unit[] units;

    /**
     * Candidate targets for the pending skill, from battleMap.findOthers or, for rangeType -1
     * skills, the slots of the unit's kind; state 4 cycles targetIndex through it.
     */
    private Unit[] targets;

    /**
     * Skill the current command will use: the default skill for attack, the Member picked from the
     * skill list, or the member of a picked item; nextUnit clears it.
     */
    private Member pendingSkill;

    /**
     * Cursor-driven list that is drawn and updated in states 2 and 3.
     */
    public ItemTabView movePanel;

    /**
     * Slide counter from -1 up to 4: state 5 raises it by one per update and state 6 lowers it
     * back to 0. Values 1 to 4 widen the menu box and slide the unit panel in, and only at 4 are
     * the six command icons drawn.
     */
    private byte phase;

    /**
     * 当前选择的行动。
     * 0: 攻击，1: 技能，2: 物品，3: 防御，4: 灭，5: 逃跑
     */
    private int menuIndex;

    /**
     * Index into targets of the highlighted target while in state 4.
     */
    private int targetIndex;

    /**
     * Index into units of the acting unit; it is -1 before the first nextUnit of a round.
     */
    private int unitIndex;

    /**
     * -1 shows the round title, 1 the command menu, 2 the skill list, 3 the item list, 4 target
     * picking, 5 the opening slide and 6 the closing slide.
     */
    private byte state;

    /**
     * Undo stack of byte[]{state, selection, unit id, unit index} entries added by pushState and
     * popped by restoreState; cleared when the round's last unit is done.
     */
    private final Vector actionStack;

    private ItemSlots battleMap;

    private Cursor cursor;

    public BattleScreen game;

    private Image headFrame;

    private final Image levelImage;

    private final Image[] barImages;

    private final Image headIcon;

    private final Image nameImage;

    private final Image menuFrame;

    private static final String[] menuLabels = { "攻击", "技能", "物品", "防御", "灭", "逃跑" };

    public BattleMenu(BattleScreen battle) {
        // Starting at -1 keeps drawUnitPanel and drawActionMenu blank until state 5 raises phase.
        phase = -1;
        actionStack = new Vector(5, 1);
        levelImage = Config.loadImage("lv");
        barImages = new Image[] {
                Config.loadImage("rtiao"),
                Config.loadImage("btiao"),
                Config.loadImage("ytiao")
        };
        nameImage = Config.loadImage("name");
        menuFrame = MathUtil.loadImage(MathUtil.resourceName((byte) 1, "figMenu", (byte) 0));
        game = battle;
        battleMap = BattleScreen.battleMap;
        cursor = new Cursor(this, 2, 5);
        movePanel = new ItemTabView(cursor);
        camera.setFont(2);
        camera.moveTo(Config.centerX, Config.screenHeight);
        headFrame = MathUtil.loadImage(MathUtil.resourceName((byte) 1, "headFrame", (byte) 0));
        MathUtil.loadImage(MathUtil.resourceName((byte) 1, "longHead", (byte) 0));
        headIcon = MathUtil.loadImage(MathUtil.resourceName((byte) 1, "head", (byte) 0));
    }

    /**
     * Draws the unit panel, then the state's overlay, then the bottom bar. Case 6 falls through,
     * so the closing menu is drawn over the round title. In state 4 the highlighted target is
     * re-read and activated every frame, which keeps target in step with targetIndex for drawMenu.
     */
    public final void paint(Graphics2 g) {
        drawUnitPanel(g);
        switch(state) {
        case -1:
            drawRoundTitle(g);
            break;
        case 6:
            drawRoundTitle(g);
        case 1:
        case 5:
            drawActionMenu(g);
            break;
        case 2:
        case 3:
            drawActionMenu(g);
            movePanel.draw(g);
            break;
        case 4:
            target = targets[targetIndex];
            target.setActive(true);
            drawActionMenu(g);
            break;
        default:
            break;
        }
        drawMenu(g);
    }

    /**
     * Fills the 32-pixel top band; the turn number is written only once phase is back at 0, so it
     * stays hidden while the menu folds.
     */
    private final void drawRoundTitle(Graphics2 g) {
        Draw.fillBox(g, 0, 0, Config.screenWidth, 32);

        if(phase != 0)
            return;

        g.setColor(0xf9f282);
        g.drawString("第" + game.turn + "回合", Config.centerX, 5, 17);
    }

    private final void drawUnitPanel(Graphics2 g) {
        if(currentUnit == null)
            return;

        // The panel slides in from the left as phase rises: phase 1 shifts it 60 px left, 2 by 40,
        // 3 by 20, and 4 leaves it in place.
        int offset = 0;
        if(phase == 3)
            offset = 20;
        if(phase == 2)
            offset = 40;
        if(phase == 1)
            offset = 60;

        if(phase > 0) {
            camera.setFont(0);
            camera.moveTo(-2 - offset, -5);
            Stats stats = currentUnit.stats;
            int portraitSize = 40;
            // hpRatio is MathUtil.ratio of 40 by current and max HP; the shadow starts hpRatio
            // rows below the portrait top and covers the other 40 - hpRatio rows, so hpRatio 30
            // leaves 10 rows shaded.
            int hpRatio = MathUtil.ratio(portraitSize, stats.getHp(), stats.maxHp);

            g.drawImageFrame(headIcon,
                               camera.getPosX(1),
                               camera.getPosY(1),
                               portraitSize, portraitSize,
                               0, stats.frame - 1, 3);
            g.drawImage(Draw.shadowImage, 24, 24,
                                camera.getPosX(1) - 20, camera.getPosY(1) - 20 + hpRatio,
                                portraitSize, portraitSize - hpRatio);

            int barX = camera.getX(0);
            int barY = camera.getY(0);
            int barW = camera.getWidth(0);
            int barFull = stats.getBarMax();
            int barVal = stats.barValue;
            // stats.type indexes the three bar images, so it must be 0 to 2; the bar value is also
            // printed centred on the gauge.
            Draw.drawGauge(g, barImages[stats.type], barW, barVal, barFull, barX, barY, false, 0, false);
            Draw.drawNumber(g, Actor.numberImage, barVal, 11, barX + barW / 2, barY + camera.getHeight(0) / 2, 3);

            g.drawImage(headFrame, camera.x, camera.y, 0);
            int x = camera.getPosX(0);
            int y = camera.getPosY(0);
            Draw.drawNumber(g, Actor.numberImage, currentUnit.stats.level, 11, x, y, 3);

            g.drawImageFrame(nameImage,
                               camera.getPosX(2),
                               camera.getPosY(2),
                               38, 13, 0, stats.frame - 1, 3);

            // Non-empty inventory slots are drawn 19 px apart, six per row: the first six at y 10
            // and later ones at y 35, so the seventh shown item sits in column 0 of the second
            // row.
            int iconX = headFrame.getWidth() + 8;
            int slots = currentUnit.inventory.slots;
            int shown = 0;
            for(int i = 0; i < slots; i++) {
                BookInfo item = currentUnit.inventory.getItem(i);
                if(item.count > 0) {
                    int y2 = shown > 5 ? 35 : 10;
                    item.draw(g, iconX + 19 * (shown % 6), y2, 16);
                    shown++;
                }
            }
        }
    }

    private final void drawMenu(Graphics2 g) {
        // The bottom bar starts 32 px above the screen bottom.
        int h0 = Config.screenHeight - 32;
        drawHeader(g, h0, false);

        switch(state) {
        case -1:
        case 4:
            // Target details appear only once targets exist and a target is set; the HP shadow
            // width is MathUtil.ratio of the screen width by current and max HP.
            if(targets == null || target == null)
                return;

            Stats stats;
            int hpRatio = MathUtil.ratio(Config.screenWidth, (stats = target.stats).getHp(), stats.maxHp);
            g.drawImage(Draw.shadowImage, 24, 24, 0, h0 + 2, hpRatio, 32);

            String name = Config.nameOf(stats.name);
            int name_y = h0 + 16;
            int name_x = 5 + MathUtil.textWidth(name);
            g.drawString(name, 2, name_y, 6, 0xffffff);
            g.drawImage(levelImage, name_x, name_y, 6);
            Draw.drawNumber(g, Actor.numberImage, stats.level, 11, name_x + levelImage.getWidth(), name_y + levelImage.getHeight() / 2, 36);
            int slots = target.inventory.slots;
            // At most six of the target's items are shown, in one row 18 px apart to the right of
            // centre.
            for(int i = 0, shown = 0; i < slots && shown <= 5; i++) {
                BookInfo item = target.inventory.getItem(i);
                if(item.count > 0) {
                    item.draw(g, 10 + Config.centerX + 18 * shown, h0 + 16, 16);
                    shown++;
                }
            }
            break;

        case 1:
            g.setColor(0xf9f282);
            g.drawString(menuLabels[menuIndex], Config.centerX, h0 + 16, 3);
            break;

        case 2:
            g.setColor(0xf9f282);
            g.drawString("技能界面", Config.centerX, h0 + 16, 3);
            break;

        case 3:
            g.setColor(0xf9f282);
            g.drawString("物品界面", Config.centerX, h0 + 16, 3);
            break;

        default:
            break;
        }
    }

    /**
     * The box grows with phase (31x9, 78x15, 124x24 and 156x30 for phases 1 to 4), centred
     * horizontally and vertically on screenHeight - 50; only phase 4 adds the command icons.
     */
    private final void drawActionMenu(Graphics2 g) {
        if(phase <= 0)
            return;

        int width = 0;
        int cx = 0;
        if(phase == 1) {
            width = 31;
            cx = 9;
        }
        if(phase == 2) {
            width = 78;
            cx = 15;
        }
        if(phase == 3) {
            width = 124;
            cx = 24;
        }
        if(phase == 4) {
            width = 156;
            cx = 30;
        }

        Draw.fillBox(g, (Config.screenWidth - width) / 2, Config.screenHeight - 50 - cx / 2, width, cx);
        if(phase == 4) {
            int h = Config.screenHeight - 50;
            // menuFrame holds six frames side by side; frame i is drawn at x 107 + i * (stride +
            // 5).
            int stride = (menuFrame.getWidth() / 6);
            for(int i = 0; i < menuLabels.length; i++) {
                int x = 107 + i * (stride + 5);
                g.drawImageFrame(menuFrame, x, h, stride, menuFrame.getHeight(), 0, i, 6);

                g.setColor(0xff0000);
                // A disabled overlay marks commands that can't be used now: no skills, no items,
                // or game.flags mask 4 (灭) or mask 2 (逃跑) unset; handleMenuConfirm checks the same
                // conditions before acting.
                boolean disabled = false;
                switch(i) {
                case 1:
                    if(currentUnit.skills.size <= 0)
                        disabled = true;
                    break;
                case 2:
                    if(currentUnit.items.size <= 0)
                        disabled = true;
                    break;
                case 4:
                    if((game.flags & 4) == 0)
                        disabled = true;
                    break;
                case 5:
                    if((game.flags & 2) == 0)
                        disabled = true;
                    break;
                default:
                    break;
                }
                if(disabled) {
                    g.drawImage(Draw.disabledIcon,
                                        24, 24,
                                        x, h - 10,
                                        stride, menuFrame.getHeight());
                }
                // The pointer is drawn only while choosing a command in state 1.
                if(state == 1 && i == menuIndex) {
                    Grid.pointer.setPosition(x + 10, h);
                    Grid.pointer.draw(g);
                }
            }
        }
    }

    /**
     * Tiles a 360-px wide, 32-px high header strip at h and draws a two-pixel divider starting at
     * the widget's x; with z set, the divider moves under the strip instead of along its top edge.
     */
    private final void drawHeader(Graphics2 g, int h, boolean z) {
        g.tileImage(Draw.headerImage, 0, h, 360, 32);
        if(z)
            h += 32;
        g.setColor(0x999999);
        g.drawLine(x, h, x + 360, h);
        g.setColor(0x040404);
        g.drawLine(x, h + 1, x + 360, h + 1);
    }

    public final void update() {
        switch(state) {
        case 1:
            // MathUtil.wrap with flag 1 for key mask 2560 and flag 0 for 1280 moves menuIndex
            // around the six commands.
            if(GameCanvas.wasPressed(2560)) {
                menuIndex = MathUtil.wrap(menuIndex, menuLabels.length, 1);
            }
            if(GameCanvas.wasPressed(1280)) {
                menuIndex = MathUtil.wrap(menuIndex, menuLabels.length, 0);
            }

            if(GameCanvas.wasPressed(20480)) {
                handleMenuConfirm();
            }
            break;
        case 2:
        case 3:
            movePanel.update();
            break;
        case 4:
            if(GameCanvas.wasPressed(1280)) {
                // Only one target is active at a time: the old one is deactivated before
                // targetIndex moves.
                targets[targetIndex].setActive(false);
                targetIndex = MathUtil.wrap(targetIndex, targets.length, 0);
                targets[targetIndex].setActive(true);
            }

            if(GameCanvas.wasPressed(2560)) {
                targets[targetIndex].setActive(false);
                targetIndex = MathUtil.wrap(targetIndex, targets.length, 1);
                targets[targetIndex].setActive(true);
            }

            if(GameCanvas.wasPressed(20480)) {
                targets[targetIndex].setActive(false);
                // If performAction refuses (near skills banned, or self-use not allowed), the
                // entry pushed by applyAction is popped again, returning to the earlier step.
                if(!performAction(targets[targetIndex].id)) {
                    restoreState();
                }
            }

            if(GameCanvas.wasPressed(8192) ||
               GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5,
                                    Config.screenHeight - MathUtil.lineHeight * 5,
                                    MathUtil.charWidth * 5,
                                    MathUtil.lineHeight * 5)) {
                // Returning here stops the shared cancel check after the switch from calling
                // restoreState a second time for the same press.
                targets[targetIndex].setActive(false);
                restoreState();
                return;
            }
            break;
        case 5:
            // From phase 0, the fourth update reaches 4 and hands the menu to the first unit that
            // can act; Unit.busy set here is cleared again by setState when the menu opens.
            phase++;
            if(phase >= 4) {
                Unit.busy = true;
                nextUnit();
            }
            break;
        case 6:
            // Counts phase down from 4; at 0 it sets game.mode to 2 and drops to state -1, where
            // the turn title shows.
            phase--;
            if(phase <= 0) {
                game.mode = 2;
                state = -1;
            }
            break;
        default:
            break;
        }

        // Key mask 8192, or a touch in the bottom-right area five characters wide and five lines
        // tall, undoes the last step in any state; with an empty stack, restoreState does nothing.
        if(GameCanvas.wasPressed(8192) ||
           GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5,
                                    Config.screenHeight - MathUtil.lineHeight * 5,
                                    MathUtil.charWidth * 5,
                                    MathUtil.lineHeight * 5))
            restoreState();
    }

    /**
     * 设置下一行动状态。
     */
    public final void setState(byte state, int actionIndex) {
        // Unit.busy is cleared for every state and set only for target picking; states 2 and 3
        // load the cursor with the unit's skills or items and place it at actionIndex.
        this.state = state;
        Unit.busy = false;
        switch(state) {
        case 1: // 菜单阶段：可以选择攻击、技能、防御等
            menuIndex = actionIndex;
            break;
        case 2: // 技能阶段
            cursor.setItems(currentUnit.skills);
            cursor.setIndex(actionIndex);
            break;
        case 3: // 物品阶段
            cursor.setItems(currentUnit.items);
            cursor.setIndex(actionIndex);
            break;
        case 4: // 目标阶段：可以指定技能的目标
            Unit.busy = true;
            targetIndex = actionIndex;
            break;
        default:
            break;
        }
    }

    /**
     * Receives the picked list entry and its index i. The index seeds targetIndex before
     * applyAction, and for item kinds 1 and 2 it is also kept as the unit's pendingAction, which
     * restoreState resets to -1.
     */
    public final void onSelect(Actor actor, int i) {
        switch(state) {
        case 2: // 技能阶段
            pendingSkill = (Member)actor;
            break;

        case 3: // 物品阶段
            BookInfo book = (BookInfo) actor;
            pendingSkill = book.member;
            boolean need_pick = (book.kind == 1 || book.kind == 2);
            if(need_pick)
                currentUnit.pendingAction = i;
            break;
        }
        targetIndex = i;
        applyAction(i);
    }

    private final void applyAction(int i) {
        short scope;

        // The checks run in order: magic ban, then rangeType -1, then a target search. The undo
        // entry is pushed only after a check passes, so a refused skill leaves the stack and state
        // unchanged.
        if(currentUnit.isMagicBanned(pendingSkill.getId())) {
            GameState.showMessage(game, "已被禁止使用魔法技能");
            return;
        }

        if(pendingSkill.rangeType == -1) {
            // More than two slots of the unit's kind blocks a rangeType -1 skill; otherwise it
            // runs with id -1, which performAction turns into useSkill(0, ...).
            targets = battleMap.getSlots(currentUnit.kind);
            if (targets.length > 2) {
                GameState.showMessage(game, "没有可召唤的位置");
                return;
            }
            pushState(state, i, unitIndex, currentUnit.id);
            performAction(-1);
            return;
        }

        scope = pendingSkill.targetType;
        Unit[] found;

        if((found = battleMap.findOthers(scope, currentUnit)) == null) {
            GameState.showMessage(game, "没有可选目标");
            return;
        }

        targets = found;

        pushState(state, i, unitIndex, currentUnit.id);

        // 多目标技能随机选取一个目标
        if(pendingSkill.getMaxTargets() > 2) {
            // randomInt(0, found.length - 1) picks an index into found, but the unit's id is
            // passed on because performAction looks targets up by id.
            i = found[MathUtil.randomInt(0, found.length - 1)].id;
            performAction(i);
            return;
        }

        // Scope 4 skills go straight to the user, which performAction allows because of the same
        // bit; other scopes open target picking at index 0.
        if(scope == 4) {
            performAction(currentUnit.id);
            return;
        }

        setState((byte)4, 0);
    }

    /**
     * 处理当前选项。
     */
    private final void handleMenuConfirm() {
        // Skill and item commands push a menu-level entry before opening their list, so cancelling
        // the list returns to the command menu on the same menuIndex. enterState(..., 1) reuses
        // the unit's second recorded action if it was the same list. Attack pushes its entry
        // inside applyAction instead.
        switch(menuIndex) {
        case 0:
            pendingSkill = currentUnit.defaultSkill();
            applyAction(menuIndex);
            break;
        case 1:
            if(currentUnit.skills.size > 0) {
                pushState(1, menuIndex, unitIndex, currentUnit.id);
                enterState((byte)2, 1);
                return;
            }
            break;
        case 2:
            if(currentUnit.items.size > 0) {
                pushState(1, menuIndex, unitIndex, currentUnit.id);
                enterState((byte)3, 1);
                return;
            }
            break;
        case 3: // 防御
            // Defend ends this unit's turn without a skill; defending is cleared again if the turn
            // is restored.
            pushState(1, menuIndex, unitIndex, currentUnit.id);
            currentUnit.defending = true;
            currentUnit.setActive(false);
            currentUnit.recordActions(actionStack);
            nextUnit();
            break;
        case 4: // 灭
            if((game.flags & 4) != 0) {
                // Costs 5000 gold, charged in onResult only after confirming.
                Dialog dialog = new Dialog(this, "是否使用灭？需要5000金币", new String[] { "确定", "取消" });
                dialog.openWith(this, false);
            }
            break;
        case 5:
            if((game.flags & 2) != 0) {
                // acted is set before the roll, so a failed escape still uses up the unit's turn;
                // MathUtil.chance(40) decides whether a new GameScreen is pushed.
                currentUnit.acted = true;
                if(MathUtil.chance(40)) {
                    app.push(new GameScreen(), true);
                } else {
                    GameState.showMessage(this, "逃跑失败!");
                    currentUnit.setActive(false);
                    nextUnit();
                }
            }
            break;
        default:
            break;
        }
    }

    public final void onResult(byte dialogId, int result) {
        // Only dialog id 6 with result 0 is handled; 5000 gold is taken only when Config.gold
        // holds at least that much, before game.finish(true), and otherwise another dialog is
        // shown.
        if(dialogId == 6 &&
           result == 0) {
            if(Config.gold < 5000) {
                Dialog dialog = new Dialog(this, "余额不足！");
                dialog.show(this);
            } else {
                Config.gold -= 5000;
                game.finish(true);
            }
        }
    }

    /**
     * 执行指令，并在执行后切换到下一单位。
     *
     * @return 是否执行指令成功，如果因为条件不满足或不合法，有可能执行指令失败。
     */
    private final boolean performAction(int i) {
        short scope;

        // An id of -1 skips the ban check and the target lookup. Otherwise the target is found by
        // id, and the self check uses bit 4 of targetType.
        if(i != -1) {
            if(currentUnit.isNearBanned(pendingSkill.getCategory())) {
                GameState.showMessage(game, "已被禁止使用近程技能！");
                return false;
            }

            for(int n = 0; n < targets.length; n++) {
                if(targets[n].id == i) {
                    target = targets[n];
                    break;
                }
            }

            scope = pendingSkill.targetType;
            if ((scope & 4) == 0 &&
                target.equals(currentUnit)) {
                GameState.showMessage(game, "不能对自己使用！");
                return false;
            }

            currentUnit.useSkill(target.id, pendingSkill);
        } else {
            currentUnit.useSkill(0, pendingSkill);
        }

        currentUnit.recordActions(actionStack);
        currentUnit.setActive(false);
        // The top entry is dropped unless it is a state-1 entry. For a skill, handleMenuConfirm
        // pushed {1, 1, ...} and applyAction {2, i, ...}, so {2, ...} is removed; for attack, the
        // only entry {1, 0, ...} stays.
        byte[] action = (byte[]) actionStack.elementAt(actionStack.size() - 1);
        if(action[0] != 1)
            actionStack.removeElement(action);
        nextUnit();

        return true;
    }

    /**
     * 下一角色开始
     */
    private final void nextUnit() {
        // Skips units with status 3, dead units and units that have already acted, marking each
        // skipped one as acted and recursing. Past the last unit, it resets unitIndex, clears the
        // stack and starts closing state 6. The chosen unit gets the command menu through
        // enterState.
        pendingSkill = null;
        unitIndex++;

        if(unitIndex >= units.length) {
            Unit.busy = false;
            unitIndex = 0;
            state = 6;
            actionStack.removeAllElements();
            return;
        }

        currentUnit = units[unitIndex];
        if(currentUnit.status != 3 &&
           !currentUnit.isDead() &&
           !currentUnit.acted) {
            currentUnit.setActive(true);
            enterState((byte)1, 0);
        } else {
            currentUnit.acted = true;
            nextUnit();
        }
    }

    /**
     * 恢复行动。
     * 取消或指令执行失败时，恢复到状态栈中最后保存的状态。
     */
    private final void restoreState() {
        // Pops the top entry and makes its unit current again with defending cleared, then
        // setState restores the saved state and selection; for example, {1, 3, id, 0} returns unit
        // 0 to the command menu on 防御.
        if(actionStack == null || actionStack.size() <= 0)
            return;

        byte[] action = (byte[]) actionStack.elementAt(actionStack.size() - 1);
        unitIndex = action[3];
        currentUnit.setActive(false);
        currentUnit.pendingAction = -1;

        // The unit is taken from the saved index (byte 3), not the saved id (byte 2). It chooses
        // again, so an item it had picked is no longer used.
        currentUnit = units[unitIndex];
        currentUnit.pendingAction = -1;
        currentUnit.setActive(true);
        currentUnit.defending = false;
        setState(action[0], action[1]);
        actionStack.removeElement(action);
    }

    public final void startTurn(byte state) {
        // Activates the first unit that can act and marks the units before it as acted. It then
        // resets unitIndex to -1, so the first nextUnit after the opening slide scans from 0,
        // skips those units and lands on the same one. If none can act, all are marked acted and
        // currentUnit is left on the last unit.
        units = battleMap.getSlots(1);
        this.state = state;
        unitIndex = -1;
        while (unitIndex < units.length - 1) {
            unitIndex++;
            currentUnit = units[unitIndex];
            if (currentUnit.status != 3 &&
                !currentUnit.isDead() &&
                !currentUnit.acted) {
                currentUnit.setActive(true);
                break;
            }
            currentUnit.acted = true;
        }
        unitIndex = -1;
    }

    /**
     * 将当前状态入状态栈。
     */
    private final void pushState(int state, int selection, int unitIndex, int unitId) {
        // Each field is cast to byte, so state, selection, id and index must stay within -128 to
        // 127 to round-trip.
        actionStack.addElement(new byte[] { (byte)state, (byte)selection, (byte)unitId, (byte)unitIndex });
    }

    /**
     * 进入op状态；若单位记录的第index个行动与op相同，则沿用其选项，否则从0开始。
     */
    private final void enterState(byte op, int index) {
        // Reads the unit's own actions vector, not actionStack: enterState(2, 1) with a second
        // entry {2, 4, ...} reopens the skill list at 4, while a missing entry or another op
        // starts at 0.
        byte[] action;
        if(currentUnit.actions != null &&
           currentUnit.actions.size() > index &&
           (action = (byte[]) currentUnit.actions.elementAt(index))[0] == op) {
            setState(op, action[1]);
        } else {
            setState(op, 0);
        }
    }

}

package unnamed;

import java.util.Vector;

/**
 * One fighter on the battle board: its record, the command it chose this round and its marks.
 */
public final class Unit {
    /** Set by BattleMenu while a target is picked: the marked units blink. */
    public static boolean busy;
    /** 1 party, 2 enemy. */
    public byte kind;
    /** Board id in order of adding: 0-2 party, 3-5 enemies. */
    public byte id;
    /** Index in the board's slot array. */
    public byte position;
    /** 3 = down (HP 0). */
    public int status;
    public boolean temporary;
    public Stats stats;
    /** The status-effect table shown on the unit's panel (slots, getItem), the per-unit overlay
     * (reset) and the move animation (pause) are kept in the unit itself. */
    public final Unit inventory = this, view = this, animation = this;
    public int slots;
    private BookInfo[] effects;
    public final Mail skills = new Mail();
    public final Mail items = new Mail();
    /** Index in items of the consumable to use up when the command is carried out; -1 none. */
    public int pendingAction = -1;
    public boolean acted;
    /** Defending this round: half damage, and draws the other side's attacks. */
    public boolean defending;
    /** Last round's command path, byte[4] entries of BattleMenu's stack. */
    public Vector actions;
    Member skill;
    private int targetId;
    private Position sprite;
    private int x, y, dir, lunge, popupTime, popupColor;
    private String popup;
    private boolean active;

    /** Effect table entries are items 0 (magic sealed) and 1 (melee sealed); count = rounds left.
     * Every unit enters at full HP: BattleScreen.init refills the party, and a monster's record is
     * read fresh. */
    public final void init(Position sprite, Stats s, int pivot, int unused) {
        this.sprite = sprite;
        stats = s;
        dir = pivot == 0 ? 1 : -1;
        s.barValue = s.getBarMax();
        effects = new BookInfo[] { BookInfo.create(0, 0), BookInfo.create(1, 0) };
        slots = effects.length;
        Member[] all = s.getSkills();
        for (int i = 1; i < all.length; i++)
            skills.add(all[i]);
    }

    public final BookInfo getItem(int i) {
        return effects[i];
    }

    /** Enemies stand 20 px left of their board point, so the right column fits the 240 px screen. */
    public final void setPosition(int x, int y) {
        this.x = kind == 2 ? x - 20 : x;
        this.y = y;
    }

    public final void setActive(boolean b) {
        active = b;
    }

    public final boolean isDead() {
        return stats.hp <= 0;
    }

    public final boolean isDefending() {
        return defending && status != 3;
    }

    public final boolean isMagicBanned(int skillId) {
        return Member.get(skillId).getCategory() == 2 && effects[0].count > 0;
    }

    public final boolean isNearBanned(int category) {
        return category == 0 && effects[1].count > 0;
    }

    /** Records the command; it is carried out by perform in the resolution phase. */
    public final void useSkill(int target, Member m) {
        targetId = target;
        skill = m;
    }

    public final void recordActions(Vector stack) {
        actions = new Vector();
        for (int i = 0; i < stack.size(); i++)
            if (((byte[]) stack.elementAt(i))[2] == id)
                actions.addElement(stack.elementAt(i));
    }

    public final Member defaultSkill() {
        return stats.getSkills()[0];
    }

    public final int priority() {
        return stats.getStat(Stats.AGILITY);
    }

    /** A new round: commands cleared, seals count down, a party unit's item list is the bag's
     * battle items now. */
    final void newRound() {
        acted = defending = false;
        pendingAction = -1;
        skill = null;
        for (int i = 0; i < slots; i++)
            if (effects[i].count > 0)
                effects[i].count--;
        items.clear();
        EquipSlot[] bag = GameState.bag.slots;
        for (int i = 0; kind == 1 && i < bag.length; i++)
            if (bag[i].item != null && bag[i].item.member != null)
                items.add(bag[i].item);
    }

    /** Carries out the recorded command; returns the units it reached, or null if none. */
    final Unit[] perform(ItemSlots board) {
        Member m = skill;
        if (pendingAction >= 0) {
            EquipSlot[] bag = GameState.bag.slots;
            int i = bag.length - 1;
            while (i >= 0 && bag[i].item != items.get(pendingAction))
                i--;
            if (i < 0)
                return null;
            GameState.bag.take(i, 1);
        }
        if (m.cost > stats.barValue) {
            show("不足", 0xffffff);
            return null;
        }
        stats.barValue -= m.cost;
        lunge = 12;
        if (m.rangeType == -1) {
            Unit u = board.addItem(kind, m.power, stats.level, false);
            return u == null ? null : new Unit[] { u };
        }
        Unit[] t = board.pick(this, m.targetType, (byte) targetId, (byte) m.getMaxTargets());
        for (int i = 0; t != null && i < t.length; i++)
            t[i].hit(this, m);
        return t;
    }

    /** Own-side skills heal, the others hurt: power plus the user's attack (magic: its magic
     * stat) less half the defense, halved while defending, scaled by the difficulty for an
     * enemy's blow, at least 1. */
    private void hit(Unit from, Member m) {
        int v = m.power + from.stats.getStat(m.getCategory() == 2 ? Stats.MAGIC : Stats.ATTACK);
        if ((m.targetType & 6) != 0) {
            stats.hp = Math.min(stats.maxHp, stats.hp + v);
            status = 0;
            show("+" + v, 0x00ff00);
            return;
        }
        v -= stats.getStat(Stats.DEFENSE) / 2;
        if (defending)
            v /= 2;
        // the difficulty set in the system tab: enemies hit for 2/3, 3/3 or 4/3
        if (from.kind == 2)
            v = v * (2 + GameState.difficulty) / 3;
        v = Math.max(1, v);
        stats.hp = Math.max(0, stats.hp - v);
        if (stats.hp == 0)
            status = 3;
        if (m.seal >= 0)
            effects[m.seal].count = 3;
        from.gain(10);
        gain(5);
        show("-" + v, 0xff4040);
    }

    /** Rage and chance bars grow in a fight; mana does not. */
    private void gain(int n) {
        if (stats.type != 1)
            stats.barValue = Math.min(stats.getBarMax(), stats.barValue + n);
    }

    private void show(String s, int color) {
        popup = s;
        popupColor = color;
        popupTime = 20;
    }

    public final void draw(Graphics2 g) {
        if (status != 3) {
            sprite.setPosition(x + lunge * dir, y);
            sprite.draw(g);
        }
        g.setColor(0x400000);
        g.fillRect(x - 15, y + 4, 30, 3);
        g.setColor(kind == 1 ? 0x00ff00 : 0xff0000);
        g.fillRect(x - 15, y + 4, MathUtil.ratio(30, stats.hp, stats.maxHp), 3);
        if (active && (!busy || System.currentTimeMillis() / 200 % 2 == 0)) {
            Grid.pointer.setPosition(x, y - 50);
            Grid.pointer.draw(g);
        }
        if (popupTime > 0)
            g.drawString(popup, x, y - 30 - (20 - popupTime), 33, popupColor);
    }

    public final void tick() {
        if (popupTime > 0)
            popupTime--;
    }

    public final void update() {
        if (lunge > 0)
            lunge -= 2;
    }

    public final void reset() {
        popupTime = 0;
    }

    public final void pause() {
        lunge = 0;
    }

    public final void unlink() {
        active = false;
        skill = null;
    }
}

package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The battle scene. Mode 1: the party chooses (BattleMenu); 2: BattleMenu is done, the enemies
 * choose; 3: the commands are carried out one per step in priority order; 4: the battle is over
 * and its result box is open.
 */
public final class BattleScreen extends BaseWidget {
    /** The board; its pack is the role records "/5/roles.dat". */
    public static final ItemSlots battleMap = ItemSlots.fromString(MathUtil.resourceName((byte) 5, "roles", (byte) 2));
    /** Battle groups "/5/groups.dat": u1 flags, u1 n, n × {s2 roleId, s2 level}. */
    private static final ItemBase groups = ItemBase.read("groups");
    private static int battleId = -1;
    private static int[] pending = new int[0];
    public int turn;
    /** Bit 2: escape allowed; bit 4: 灭 allowed. */
    public int flags;
    public int mode;
    final BattleMenu menu;
    /** A battle started by a script (command 213), which resumes after a victory. */
    private final boolean scripted;
    private final int group;
    private final int[] foes;
    private boolean won;
    private int step, wait;
    private String caption;

    /** One enemy of the next random battle. */
    public static final void start(int monsterId, int level) {
        pending = MathUtil.grow(pending, 2);
        pending[pending.length - 2] = monsterId;
        pending[pending.length - 1] = level;
    }

    /** The group of the next battle, started by a script. */
    public static final void setBattleId(int id) {
        battleId = id;
    }

    public BattleScreen() {
        scripted = battleId >= 0;
        group = battleId;
        foes = pending;
        pending = new int[0];
        battleId = -1;
        menu = new BattleMenu(this);
    }

    /** Fills the board (the party, then the enemies) once this is the scene, and starts round 1. */
    public void init() {
        battleMap.reset();
        // every member enters a battle at full HP, whatever the outcome of the last one
        Stats[] members = GameState.party.all();
        for (int i = 0; i < members.length; i++)
            members[i].hp = members[i].maxHp;
        battleMap.reloadAll();
        if (scripted) {
            DataInputStream in = groups.openStream(group);
            try {
                flags = in.readUnsignedByte();
                for (int n = in.readUnsignedByte(); n > 0; n--)
                    battleMap.addItem((byte) 2, in.readShort(), in.readShort(), false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            flags = 6;
            for (int i = 0; i < foes.length; i += 2)
                battleMap.addItem((byte) 2, foes[i], foes[i + 1], false);
        }
        nextRound();
    }

    private void nextRound() {
        turn++;
        for (int k = 1; k <= 2; k++) {
            Unit[] side = battleMap.getSlots(k);
            for (int i = 0; side != null && i < side.length; i++)
                side[i].newRound();
        }
        caption = null;
        mode = 1;
        menu.startTurn((byte) 5);
    }

    public void update() {
        battleMap.updateAll();
        battleMap.tickAll();
        switch (mode) {
        case 1:
            menu.update();
            break;
        case 2:
            // Each enemy standing picks a random skill it can use and a random target for it.
            Unit[] enemies = battleMap.getSlots(2);
            for (int i = 0; i < enemies.length; i++) {
                Unit u = enemies[i];
                Member m = u.defaultSkill();
                int k = MathUtil.randomInt(0, u.skills.size);
                if (k < u.skills.size && ((Member) u.skills.get(k)).cost <= u.stats.barValue)
                    m = (Member) u.skills.get(k);
                Unit[] t = battleMap.findOthers(m.targetType, u);
                if (u.status != 3 && t != null)
                    u.useSkill(t[MathUtil.randomInt(0, t.length - 1)].id, m);
            }
            battleMap.sortByPriority();
            step = 0;
            mode = 3;
            break;
        case 3:
            if (wait > 0) {
                wait--;
                break;
            }
            if (step >= battleMap.sorted.length) {
                nextRound();
                break;
            }
            Unit u = battleMap.sorted[step++];
            // acted: the unit tried to escape, so a command it had before the player went back
            // to it is not carried out
            if (u.status == 3 || u.isDead() || u.defending || u.acted || u.skill == null)
                break;
            caption = Config.nameOf(u.stats.name) + "：" + u.skill.name;
            Unit[] hit = u.perform(battleMap);
            menu.currentUnit = u;
            menu.target = hit == null ? null : hit[0];
            wait = 20;
            if (battleMap.hasNone((byte) 2))
                finish(true);
            else if (battleMap.hasNone((byte) 1))
                finish(false);
            break;
        }
    }

    public void paint(Graphics2 g) {
        Draw.drawBackground(g);
        battleMap.drawAll(g);
        menu.draw(g);
        if (caption != null && mode == 3)
            g.drawString(caption, Config.centerX, 34, 17, 0xffffff);
    }

    /** Ends the battle; a victory hands out the beaten enemies' gold, experience and items. */
    public final void finish(boolean won) {
        if (mode == 4)
            return;
        mode = 4;
        this.won = won;
        String text = "战斗失败";
        if (won) {
            int gold = 0, exp = 0;
            StringBuffer drops = new StringBuffer();
            Unit[] enemies = battleMap.getSlots(2);
            for (int i = 0; i < enemies.length; i++) {
                Stats s = enemies[i].stats;
                gold += s.gold;
                exp += s.exp * Math.max(1, Config.getInt("exptime"));
                if (s.dropItem >= 0) {
                    BookInfo b = BookInfo.create(s.dropItem, 1);
                    // what the bag refuses waits among the rewards (the shop's 奖励品)
                    if (!GameState.bag.add(b))
                        GameState.mail.add(b);
                    drops.append(' ').append(b.name);
                }
            }
            Config.gold += gold;
            Unit[] party = battleMap.getSlots(1);
            for (int i = 0; i < party.length; i++)
                if (party[i].status != 3)
                    party[i].stats.addExp(exp);
            text = "战斗胜利！获得金钱" + gold + "，经验" + exp + (drops.length() > 0 ? "，物品" + drops : "");
        }
        new Dialog(this, text).show(this);
    }

    /** The result box was closed: back to the map (a script waiting on the battle resumes), or
     * to the title after a defeat. */
    public void onResult(byte type, int value) {
        if (!won) {
            app.showMainMenu();
            return;
        }
        app.push(new GameScreen(), true);
        if (scripted)
            stage.script.setVisible(true);
    }

    public void dispose() {
        battleMap.reset();
    }
}

package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A character record (hero, party member or monster), record `id` of "/5/roles.dat":
 * u1 type, u1 frame, s2 avatarId, s2 name (Config.nameOf), s2 level, s2 hp1, s2 hpPerLevel,
 * s2 barMax, s1 iconFrame, u1 n × {u1 statId, s2 base, s2 perLevel}, u1 n × s2 skillId
 * (the first is the basic attack), u1 n × {u1 slot, s2 itemId}, s2 gold, s2 exp, s2 dropItemId
 * (the last three are what a monster gives when beaten).
 */
public final class Stats {
    /** Stat ids: 19 attack, 20 defense, 21 agility (turn order), 22 magic (power of magic skills). */
    public static final byte ATTACK = 19, DEFENSE = 20, AGILITY = 21, MAGIC = 22;
    public short id;
    public short name;
    /** Bar kind: 0 rage (red), 1 mana (blue), 2 chance (yellow). */
    public int type;
    /** 1-based frame in the "head" and "name" sheets. */
    public int frame;
    public int avatarId;
    /** Profession icon frame in "zyIcon"; -1 none. */
    public byte iconFrame;
    public int level;
    public int maxHp;
    int hp;
    public int barValue;
    private int barMax;
    private int hp1, hpPerLevel;
    private byte[] statIds = new byte[0];
    private int[] statBase, statPerLevel;
    private Member[] skills = new Member[0];
    public EquipSlot[] equipSlots = newSlots();
    public int exp;
    public int gold;
    public int dropItem;

    private static EquipSlot[] newSlots() {
        EquipSlot[] s = new EquipSlot[9];
        for (int i = 0; i < 9; i++)
            s[i] = new EquipSlot(3 + i);
        return s;
    }

    public final int getHp() {
        return hp;
    }

    public final int getBarMax() {
        return barMax;
    }

    /** Slots 0-5 go back to the bag; 6-8 stay in the array (ItemSlots.loadItem carries them). */
    public final void unequipAll() {
        for (int i = 0; i < 6; i++)
            if (equipSlots[i].item != null) {
                GameState.bag.add(equipSlots[i].item);
                equipSlots[i].item = null;
            }
    }

    public final void readFrom(DataInputStream in) throws IOException {
        type = in.readUnsignedByte();
        frame = in.readUnsignedByte();
        avatarId = in.readShort();
        name = in.readShort();
        int lv = in.readShort();
        hp1 = in.readShort();
        hpPerLevel = in.readShort();
        barMax = in.readShort();
        iconFrame = in.readByte();
        int n = in.readUnsignedByte();
        statIds = new byte[n];
        statBase = new int[n];
        statPerLevel = new int[n];
        for (int i = 0; i < n; i++) {
            statIds[i] = in.readByte();
            statBase[i] = in.readShort();
            statPerLevel[i] = in.readShort();
        }
        skills = new Member[in.readUnsignedByte()];
        for (int i = 0; i < skills.length; i++)
            skills[i] = Member.get(in.readShort());
        equipSlots = newSlots();
        for (n = in.readUnsignedByte(); n > 0; n--)
            equipSlots[in.readUnsignedByte()].tryAddItem(BookInfo.create(in.readShort(), 1));
        gold = in.readShort();
        exp = in.readShort();
        dropItem = in.readShort();
        setLevel(lv);
    }

    /** Sets the level and refills HP for it. */
    public final void setLevel(int lv) {
        level = lv;
        maxHp = hp1 + hpPerLevel * (lv - 1);
        hp = maxHp;
    }

    /** Adds experience; each level needs level × 20. */
    public final void addExp(int n) {
        exp += n;
        while (exp >= level * 20) {
            exp -= level * 20;
            setLevel(level + 1);
        }
    }

    public final Member[] getSkills() {
        return skills;
    }

    /** Base + perLevel × (level - 1) + the bonus of worn equipment for that stat. */
    public final int getStat(byte stat) {
        int v = 0;
        for (int i = 0; i < statIds.length; i++)
            if (statIds[i] == stat)
                v += statBase[i] + statPerLevel[i] * (level - 1);
        for (int i = 0; i < equipSlots.length; i++)
            if (equipSlots[i].item != null && equipSlots[i].item.statId == stat)
                v += equipSlots[i].item.bonus;
        return v;
    }
}

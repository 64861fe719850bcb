package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A skill, record `id` of "/5/skills.dat":
 * UTF name, s2 iconId, s1 category, s1 rangeType, s1 targetType, s1 maxTargets, s2 cost, s2 power,
 * s1 seal, UTF text. Skills on the own side (targetType bit 2 or 4) heal, the others hurt (Unit.hit);
 * seal >= 0 also seals that entry of the target's effect table for the next two rounds.
 */
public final class Member extends Actor {
    /** 0 melee (近程), 1 ranged, 2 magic. */
    private int category;
    /** -1 summon (power = the role id summoned); 0 otherwise. */
    public int rangeType;
    /** ItemSlots mode bits: 2 own side, 4 own side with self (alone: self only), 16 fallen only. */
    public short targetType;
    private int maxTargets;
    public int cost;
    public int power;
    public int seal;
    private static final ItemBase pack = ItemBase.read("skills");
    private static final Member[] loaded = new Member[pack.size()];

    public static final Member get(int id) {
        if (loaded[id] == null) {
            Member m = new Member();
            m.id = id;
            DataInputStream in = pack.openStream(id);
            try {
                m.name = in.readUTF();
                m.iconId = in.readShort();
                m.category = in.readByte();
                m.rangeType = in.readByte();
                m.targetType = in.readByte();
                m.maxTargets = in.readByte();
                m.cost = in.readShort();
                m.power = in.readShort();
                m.seal = in.readByte();
                m.text = new RichText(in.readUTF());
            } catch (IOException e) {
                e.printStackTrace();
            }
            loaded[id] = m;
        }
        return loaded[id];
    }

    public final int getId() {
        return id;
    }

    public final int getCategory() {
        return category;
    }

    /** 1 one target, 2 the chosen one and another, 3 all. */
    public final int getMaxTargets() {
        return maxTargets;
    }

    final String info() {
        return "消耗 " + cost + "  威力 " + power;
    }
}

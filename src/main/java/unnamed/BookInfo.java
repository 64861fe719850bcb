package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An item (a stack of `count` of them), record `id` of "/5/items.dat":
 * UTF name, s2 iconId, s1 kind, s2 price, s1 flags, s2 fame, s2 skillId (-1 none), s1 statId,
 * s2 bonus, UTF text.
 */
public final class BookInfo extends Actor {
    /** True while the shop's buy pane has focus: the quantity dialog is then capped by gold. */
    public static boolean buying;
    /** 0 status effect, 1 consumable (the only kind that stacks), 2 material, 3.. equipment for
     * equipment slot kind - 3. */
    public int kind;
    private int price;
    /** Bit 0: may be discarded. */
    public int flags;
    /** Reputation needed to buy it. */
    public int fame;
    public int count;
    /** The effect when used in battle; null when it cannot be used there. */
    public Member member;
    /** Worn equipment adds bonus to stat statId. */
    public int statId;
    public int bonus;
    private static final ItemBase pack = ItemBase.read("items");

    public static final BookInfo create(int id, int count) {
        BookInfo b = new BookInfo();
        b.id = id;
        b.count = count;
        DataInputStream in = pack.openStream(id);
        try {
            b.name = in.readUTF();
            b.iconId = in.readShort();
            b.kind = in.readByte();
            b.price = in.readShort();
            b.flags = in.readByte();
            b.fame = in.readShort();
            int skill = in.readShort();
            b.member = skill < 0 ? null : Member.get(skill);
            b.statId = in.readByte();
            b.bonus = in.readShort();
            b.text = new RichText(in.readUTF());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    public final int price() {
        return price;
    }

    final String info() {
        return "价格 " + price + "  数量 " + count;
    }
}

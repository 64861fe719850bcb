/*
 * Shows three save slots and, on the confirming key, either writes the current game into the
 * chosen slot or rebuilds the game from it. The constructor reads each slot's leading string to
 * build its label, and update dispatches to save or read. save and read must keep exactly the same
 * field order, because the record carries no tags or field lengths beyond the counts it writes.
 * read starts from GameState.newGame, then overwrites state field by field, and only afterwards is
 * the map screen pushed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * Three save slots, each the record store "save<n>". Saving writes the whole game; loading (load
 * set) reads it back over a fresh game and brings up the saved map with the player where he was,
 * after closing the menu it was opened from (onResult -10). An empty slot cannot be loaded.
 * Record: label, gold, map, hint (the chapter), score, difficulty, avoid-monsters, flags, jobs,
 * attributes, player x and y, the members (three places, then the reserve: role id or -1, level,
 * experience, HP, job icon and sprite, equipment), the player's index among them, bag, auction and
 * reward items (item id or -1, count).
 */
public final class ArchiveScreen extends Screen {
    /**
     * Fixed at construction: the same screen never switches between loading and saving.
     */
    private final boolean load;
    /**
     * Cached per slot so painting does no store access; a successful save refreshes its own entry.
     */
    private final String[] labels = new String[3];
    private int selected;

    public ArchiveScreen(boolean load) {
        this.load = load;
        for (int i = 0; i < labels.length; i++)
            labels[i] = label(i);
    }

    /**
     * Reads only the first string of the record, which save writes first (map title plus gold); a
     * missing record shows "空", and a failed read gives an empty label.
     */
    private static String label(int slot) {
        byte[] b = record(slot);
        try {
            return "档案" + (slot + 1) + "  " + (b == null ? "空" : new DataInputStream(new ByteArrayInputStream(b)).readUTF());
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Opening with create set to false makes an unsaved slot throw, so any failure, including a
     * missing record 1, comes back as null and counts as empty.
     */
    private static byte[] record(int slot) {
        try {
            RecordStore rs = RecordStore.openRecordStore("save" + slot, false);
            byte[] b = rs.getRecord(1);
            rs.closeRecordStore();
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    public final void update() {
        super.update();
        if (GameCanvas.wasPressed(1280))
            selected = MathUtil.wrap(selected, labels.length, 0);
        else if (GameCanvas.wasPressed(2560))
            selected = MathUtil.wrap(selected, labels.length, 1);
        else if (GameCanvas.wasPressed(20480)) {
            try {
                // When saving, b stays null and is not used.
                byte[] b = load ? record(selected) : null;
                if (!load) {
                    save(selected);
                    labels[selected] = label(selected);
                    GameState.showMessage(this, "存储成功！");
                } else if (b == null) {
                    GameState.showMessage(this, "这是空档案，无法读取！");
                } else {
                    read(new DataInputStream(new ByteArrayInputStream(b)));
                    // The parent is told first with -10 and the slot index, then the restored map
                    // is pushed.
                    parentScreen.onResult((byte) -10, selected);
                    app.push(new GameScreen(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The whole record is built in memory before the store is opened, so an exception while
     * serialising leaves the slot's old record as it was.
     */
    private static void save(int slot) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeUTF(AppMain.gameState.getTitle() + "  " + Config.gold + "金");
        o.writeInt(Config.gold);
        o.writeInt(Config.mapId);
        o.writeInt(Config.hintId);
        o.writeShort(Config.score);
        o.writeByte(GameState.difficulty);
        o.writeBoolean(GameState.avoidEncounters);
        writeFlags(o, GameState.flags);
        writeFlags(o, GameState.unlocked);
        for (int i = 0; i < GameState.attributes.length; i++)
            o.writeShort(GameState.attributes[i]);
        o.writeInt(GameState.player.getX());
        o.writeInt(GameState.player.getY());
        Actor2[] places = GameState.party.getMembers();
        Mail reserve = GameState.party.members();
        int player = -1;
        // The reserve size comes before the members so read can size its array as 3 plus that
        // count.
        o.writeByte(reserve.size);
        // Example: a reserve of 2 gives 5 entries, indexes 0..2 for places and 3..4 for the
        // reserve; player keeps -1 if the player actor is none of them.
        for (int i = 0; i < 3 + reserve.size; i++) {
            Actor2 a = i < 3 ? places[i] : (Actor2) reserve.get(i - 3);
            if (a == GameState.player)
                player = i;
            // An empty place writes only -1 and nothing else, which read skips with continue.
            o.writeShort(a == null ? -1 : a.member.id);
            if (a != null) {
                o.writeShort(a.member.level);
                o.writeShort(a.member.exp);
                o.writeShort(a.member.hp);
                o.writeByte(a.member.iconFrame);
                o.writeShort(a.member.avatarId);
                writeSlots(o, a.member.equipSlots);
            }
        }
        o.writeByte(player);
        writeSlots(o, GameState.bag.slots);
        writeSlots(o, GameState.auction.slots);
        o.writeShort(GameState.mail.size);
        for (int i = 0; i < GameState.mail.size; i++)
            writeItem(o, (BookInfo) GameState.mail.get(i));
        byte[] b = bytes.toByteArray();
        RecordStore rs = RecordStore.openRecordStore("save" + slot, true);
        // The first save adds record 1; later saves overwrite record 1, the one record() reads.
        if (rs.getNumRecords() == 0)
            rs.addRecord(b, 0, b.length);
        else
            rs.setRecord(1, b, 0, b.length);
        rs.closeRecordStore();
    }

    /**
     * No length is written: read fills arrays of the same length, so flag array sizes must match
     * between saving and loading.
     */
    private static void writeFlags(DataOutputStream o, boolean[] f) throws IOException {
        for (int i = 0; i < f.length; i++)
            o.writeBoolean(f[i]);
    }

    /**
     * The count is written, but readSlots fills the existing array by index, so the target array
     * must hold at least that many slots.
     */
    private static void writeSlots(DataOutputStream o, EquipSlot[] s) throws IOException {
        o.writeShort(s.length);
        for (int i = 0; i < s.length; i++)
            writeItem(o, s[i].item);
    }

    private static void writeItem(DataOutputStream o, BookInfo b) throws IOException {
        o.writeShort(b == null ? -1 : b.id);
        if (b != null)
            o.writeShort(b.count);
    }

    private static void read(DataInputStream in) throws IOException {
        // Resetting first means anything the record does not carry starts from a fresh game.
        GameState.newGame();
        // The label is only for the slot list.
        in.readUTF();
        Config.gold = in.readInt();
        Config.mapId = in.readInt();
        Config.hintId = in.readInt();
        Config.score = in.readShort();
        GameState.difficulty = in.readByte();
        GameState.avoidEncounters = in.readBoolean();
        readFlags(in, GameState.flags);
        readFlags(in, GameState.unlocked);
        for (int i = 0; i < GameState.attributes.length; i++)
            GameState.attributes[i] = in.readShort();
        int x = in.readInt(), y = in.readInt();
        Actor2[] members = new Actor2[3 + in.readByte()];
        // Emptied before members are re-added, so nothing from the fresh game remains in the
        // party.
        GameState.party.clear();
        for (int i = 0; i < members.length; i++) {
            short id = in.readShort();
            if (id < 0)
                continue;
            Actor2 a = members[i] = new Actor2();
            a.setSpriteId(id);
            a.member = GameState.heroData.loadHero(id);
            a.member.setLevel(in.readShort());
            a.member.exp = in.readShort();
            a.member.hp = in.readShort();
            a.member.iconFrame = in.readByte();
            a.member.avatarId = in.readShort();
            readSlots(in, a.member.equipSlots);
            // the reserve first fills the places, which setMember then gives back to the reserve
            if (i >= 3)
                GameState.party.addMember(a);
        }
        // Places are set only after every member is built; an empty place passes null.
        for (int i = 0; i < 3; i++)
            GameState.party.setMember(i, members[i]);
        int player = in.readByte();
        // -1 keeps the player actor that newGame made.
        if (player >= 0)
            GameState.player = members[player];
        GameState.player.setPosition(x, y);
        app.setStartIndex(-1);
        readSlots(in, GameState.bag.slots);
        // Unlike the bag, the auction array is rebuilt at the saved size, since Auction grows its
        // slots as items arrive.
        EquipSlot[] auction = new EquipSlot[in.readShort()];
        for (int i = 0; i < auction.length; i++)
            (auction[i] = new EquipSlot(-1)).item = readItem(in);
        GameState.auction.slots = auction;
        // Rewards are appended after the reset, one readItem per saved entry.
        for (int n = in.readShort(); n > 0; n--)
            GameState.mail.add(readItem(in));
    }

    private static void readFlags(DataInputStream in, boolean[] f) throws IOException {
        for (int i = 0; i < f.length; i++)
            f[i] = in.readBoolean();
    }

    private static void readSlots(DataInputStream in, EquipSlot[] s) throws IOException {
        for (int i = 0, n = in.readShort(); i < n; i++)
            s[i].item = readItem(in);
    }

    /**
     * Mirrors writeItem: a count follows only a non-negative id.
     */
    private static BookInfo readItem(DataInputStream in) throws IOException {
        int id = in.readShort();
        return id < 0 ? null : BookInfo.create(id, in.readShort());
    }

    public final void paint(Graphics2 g) {
        Draw.drawPanel(g, Draw.originX, Draw.originY, 176, 208);
        g.drawString(load ? "读取档案" : "存储档案", Config.centerX, Draw.originY + 4, 17, 0xffff00, 0);
        // Centres the list vertically: with 3 labels and a line height of 16, top is centerY minus
        // 24.
        int top = Config.centerY - labels.length * MathUtil.lineHeight / 2;
        g.drawImage(Draw.arrowIcon, 24, 24, Draw.originX + 4, top + selected * MathUtil.lineHeight, 168, MathUtil.lineHeight);
        for (int i = 0; i < labels.length; i++)
            g.drawString(labels[i], Draw.originX + 8, top + i * MathUtil.lineHeight, 20, 0xffffff, 0);
    }
}

package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * A pack of binary records (big-endian): u2 N, then s4 off[N] (absolute offsets into the pack),
 * then the record bodies. Readers of a record stop by themselves.
 */
public class ItemBase {
    private byte[] data;
    private int[] offsets;

    /** The pack "/5/name.dat". */
    public static final ItemBase read(String name) {
        ItemBase pack = new ItemBase();
        pack.load(MathUtil.readBytes(MathUtil.resourceName((byte) 5, name, (byte) 2), false));
        return pack;
    }

    public final void load(byte[] bytes) {
        data = bytes;
        offsets = new int[(bytes[0] & 0xff) << 8 | bytes[1] & 0xff];
        for (int i = 0, p = 2; i < offsets.length; i++, p += 4)
            offsets[i] = (bytes[p] & 0xff) << 24 | (bytes[p + 1] & 0xff) << 16 | (bytes[p + 2] & 0xff) << 8 | bytes[p + 3] & 0xff;
    }

    public final int size() {
        return offsets.length;
    }

    public final DataInputStream openStream(int index) {
        return new DataInputStream(new ByteArrayInputStream(data, offsets[index], data.length - offsets[index]));
    }
}

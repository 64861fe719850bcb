package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * Reads a script pack "/5/name.dat": UTF-8 text in which a line "@n" starts script n, which runs to
 * the next "@" line or the end of the file.
 */
public final class TextBuilder {
    /** Packs kept in memory (Menu), by path. */
    static final Hashtable loaded = new Hashtable();
    private byte[] data;
    private final Hashtable sections = new Hashtable();

    public final void open(String path) {
        if ((data = (byte[]) loaded.get(path)) == null)
            data = MathUtil.readBytes(path, false);
        if (data == null)
            throw new IllegalArgumentException("no script pack " + path);
        int[] open = null;
        for (int p = 0; p < data.length; p++) {
            if (data[p] != '@' || p > 0 && data[p - 1] != '\n')
                continue;
            int end = p;
            while (end < data.length && data[end] != '\n')
                end++;
            if (open != null)
                open[1] = p;
            open = new int[] {Math.min(end + 1, data.length), data.length};
            sections.put(new Integer(Integer.parseInt(new String(data, p + 1, end - p - 1).trim())), open);
        }
    }

    public final DataInputStream getStream(int index) {
        int[] s = (int[]) sections.get(new Integer(index));
        if (s == null)
            throw new IllegalArgumentException("no script " + index);
        return new DataInputStream(new ByteArrayInputStream(data, s[0], s[1] - s[0]));
    }

    public final void close() {
        data = null;
        sections.clear();
    }
}

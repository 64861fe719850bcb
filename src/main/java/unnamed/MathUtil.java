/*
 * Holds the shared font and its text metrics, index stepping, random rolls from one shared Random,
 * string splitting and number parsing, and resource loading. resourceName builds the paths that
 * readBytes and loadImage take; readBytes reads a whole resource into memory, and loadImage keeps
 * each image it loads in a static table keyed by path.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Static helpers: font metrics, index stepping, random rolls and resource loading.
 */
public final class MathUtil {
    /**
     * Graphics2.setGraphics sets this font on every surface; charWidth and lineHeight are computed
     * from it once, when the class loads.
     */
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /** Width of one CJK character of the game font. */
    public static int charWidth = font.charWidth('\u4e2d');
    /** Height of a text row. */
    public static int lineHeight = font.getHeight() + 2;

    private static final Random random = new Random();
    /**
     * Images by path; this class only adds to it, so each loaded image stays in memory.
     */
    private static final Hashtable images = new Hashtable();
    /**
     * Indexed by resourceName's type byte, so only types 0 to 3 are valid.
     */
    private static final String[] EXTENSIONS = {".png", ".txt", ".dat", ".mid"};

    public static final int textWidth(String s) {
        return font.stringWidth(s);
    }

    /** Steps forward (dir 1) or back (dir 0) within 0..count-1, wrapping at both ends. */
    public static final int wrap(int index, int count, int dir) {
        if (count <= 0)
            return 0;
        // Any dir other than 1 steps back. Example: wrap(4, 5, 1) gives 0 and wrap(0, 5, 0) gives
        // 4.
        if (dir == 1)
            return index + 1 >= count ? 0 : index + 1;
        return index - 1 < 0 ? count - 1 : index - 1;
    }

    public static final int lineCount(RichText text, int width) {
        return text.wrap(width).size();
    }

    public static final boolean chance(int percent) {
        return random.nextInt(100) < percent;
    }

    /** Both ends inclusive. */
    public static final int randomInt(int min, int max) {
        // Example: randomInt(3, 5) adds nextInt(3), which is 0 to 2, to 3, giving 3 to 5; a max at
        // or below min returns min.
        return max <= min ? min : min + random.nextInt(max - min + 1);
    }

    public static final int randomSlot(int[] values) {
        return values[random.nextInt(values.length)];
    }

    public static final int ratio(int scale, int value, int max) {
        // Multiplies before dividing, so ratio(100, 30, 120) is 3000 / 120 = 25; a zero max gives
        // 0 rather than a division by zero.
        return max == 0 ? 0 : scale * value / max;
    }

    public static final int power(int base, int exp) {
        int r = 1;
        // A zero or negative exp runs no loop, so the result is 1.
        while (exp-- > 0)
            r *= base;
        return r;
    }

    public static final boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // The comparisons are strict, so rectangles that only share an edge do not overlap.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    public static final String[] split(String s, char sep) {
        Vector parts = new Vector();
        int start = 0, i;
        // Empty fields are kept: "a||b" split on '|' gives "a", "", "b"; a trailing separator adds
        // a final empty string.
        while ((i = s.indexOf(sep, start)) >= 0) {
            parts.addElement(s.substring(start, i));
            start = i + 1;
        }
        parts.addElement(s.substring(start));
        String[] r = new String[parts.size()];
        parts.copyInto(r);
        return r;
    }

    /** Decimal, or hexadecimal with a 0x prefix. */
    public static final int parseInt(String s) {
        if (s.startsWith("0x"))
            return (int) Long.parseLong(s.substring(2), 16);
        return Integer.parseInt(s);
    }

    /** The whole resource, or null when it is missing. */
    public static final byte[] readBytes(String path, boolean keepOpen) {
        InputStream in = MathUtil.class.getResourceAsStream(path);
        if (in == null)
            return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Stops when read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final byte[] grow(byte[] a, int n) {
        byte[] r = new byte[a.length + n];
        System.arraycopy(a, 0, r, 0, a.length);
        return r;
    }

    public static final int[] grow(int[] a, int n) {
        int[] r = new int[a.length + n];
        System.arraycopy(a, 0, r, 0, a.length);
        return r;
    }

    /** "/folder/name.ext": type 0 image, 1 sprite data, 2 data pack or script, 3 music. */
    public static final String resourceName(byte folder, String name, byte type) {
        // Example: folder 5, "skills", type 2 gives "/5/skills.dat", the path ItemBase.read opens.
        return "/" + folder + "/" + name + EXTENSIONS[type];
    }

    /** Images are loaded once and shared; a missing one gives null. */
    public static final Image loadImage(String path) {
        Image img = (Image) images.get(path);
        // A failed load stores nothing, so a missing image is tried again on every call.
        if (img == null) {
            try {
                img = Image.createImage(path);
                images.put(path, img);
            } catch (IOException e) {
                System.out.println("no image " + path);
            }
        }
        return img;
    }
}

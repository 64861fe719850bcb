package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Game-wide settings and globals. Properties start from "/5/config.txt" and what setProperty
 * stores is kept in the record store "settings".
 */
public final class Config {
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int centerX = 120;
    public static int centerY = 160;

    public static MIDlet midlet;
    public static int gold;
    /** 0: the team tab asks what to do with a member; 1 and 2 open the skill list directly. */
    public static int mode;
    /**
     * The story's chapter (script command 240), the id of its plot hint (a line of
     * "/5/hints.txt"); 0 = none.
     */
    public static int hintId;
    /** Last choice picked in a list dialog. */
    public static int selectedIndex;
    /** The map to load next (PathFinder.create reads it). */
    public static Object mapData;
    public static int mapId;
    public static boolean paused;
    public static byte playerId;
    public static byte playerFacing;
    public static boolean playerLocked;
    public static short score;
    /** Loading progress in percent. */
    public static int progress = 100;

    private static Hashtable properties;
    private static String[] names;
    private static String[] hints;

    public static final Image loadImage(String name) {
        return MathUtil.loadImage(MathUtil.resourceName((byte) 1, name, (byte) 0));
    }

    public static final String nameOf(int id) {
        if (names == null)
            names = lines("/5/names.txt");
        return id >= 0 && id < names.length ? names[id] : "";
    }

    public static final String hint(int id) {
        if (hints == null)
            hints = lines("/5/hints.txt");
        return id >= 0 && id < hints.length ? hints[id] : "";
    }

    /** The lines of a UTF-8 text resource. */
    public static final String[] lines(String path) {
        byte[] b = MathUtil.readBytes(path, false);
        if (b == null)
            return new String[0];
        try {
            String[] r = MathUtil.split(new String(b, "UTF-8"), '\n');
            for (int i = 0; i < r.length; i++)
                if (r[i].endsWith("\r"))
                    r[i] = r[i].substring(0, r[i].length() - 1);
            return r;
        } catch (UnsupportedEncodingException e) {
            return new String[0];
        }
    }

    public static final boolean isFlagSet(String key) {
        return "true".equals(property(key));
    }

    public static final int getInt(String key) {
        String v = property(key);
        return v == null ? 0 : Integer.parseInt(v.trim());
    }

    public static final void setProperty(String key, String value) {
        property(key);
        properties.put(key, value);
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = properties.keys(); e.hasMoreElements();) {
            String k = (String) e.nextElement();
            sb.append(k).append('=').append(properties.get(k)).append('\n');
        }
        try {
            RecordStore rs = RecordStore.openRecordStore("settings", true);
            byte[] data = sb.toString().getBytes("UTF-8");
            if (rs.getNumRecords() == 0)
                rs.addRecord(data, 0, data.length);
            else
                rs.setRecord(1, data, 0, data.length);
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String property(String key) {
        if (properties == null) {
            properties = new Hashtable();
            parse(lines("/5/config.txt"));
            try {
                RecordStore rs = RecordStore.openRecordStore("settings", true);
                if (rs.getNumRecords() > 0)
                    parse(MathUtil.split(new String(rs.getRecord(1), "UTF-8"), '\n'));
                rs.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (String) properties.get(key);
    }

    private static void parse(String[] lines) {
        for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            if (eq > 0)
                properties.put(lines[i].substring(0, eq).trim(), lines[i].substring(eq + 1).trim());
        }
    }

    /** Loading progress in percent, reported by scenes while they load. */
    public static final void setProgress(int percent) {
        progress = percent;
    }
}

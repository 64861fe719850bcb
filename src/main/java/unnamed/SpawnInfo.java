package unnamed;

/**
 * A monster group of script commands 229 and 214. PathFinder.spawn adds its type and level to the
 * map's random battles; the side, delay and rectangle the script also gives are not used by the map.
 */
public final class SpawnInfo {
    public short type;
    /** 1, or 2 when the script's team flag is set. */
    public byte team = 1;
    public short level;
    public short delay;
    public final Area bounds = new Area();

    /** A rectangle in map pixels. */
    public static final class Area {
        public int x, y, width, height;

        public final void set(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            width = w;
            height = h;
        }
    }
}

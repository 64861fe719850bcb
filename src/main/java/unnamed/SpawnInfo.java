package unnamed;

/** A group of monsters a script places on the map (command 229): what, whose side, where. */
public final class SpawnInfo {
    public short type;
    /** 1, or 2 when the script's team flag is set. */
    public byte team = 1;
    public short level;
    /** Frames before the group appears. */
    public short delay;
    public final Area bounds = new Area();

    /** The rectangle the group stands in, in map pixels. */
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

package unnamed;

/**
 * A full-screen fade in a colour (0xAARRGGBB; alpha 0 counts as opaque). With in set the cover
 * thins out from full to nothing, else it builds up from nothing; it lasts 6 + 3 * type frames.
 */
public final class Transition {
    private final boolean in;
    private final int frames;
    private final int colour;
    private final int alpha;
    private final int[] row = new int[Config.screenWidth];
    private int step;

    public Transition(boolean in, int type, int colour) {
        this.in = in;
        frames = 6 + 3 * type;
        this.colour = colour & 0xffffff;
        alpha = colour >>> 24 == 0 ? 255 : colour >>> 24;
    }

    public final void paint(Graphics2 g) {
        if (step < frames)
            step++;
        int a = alpha * (in ? frames - step : step) / frames;
        if (a == 0)
            return;
        for (int i = 0; i < row.length; i++)
            row[i] = a << 24 | colour;
        for (int y = 0; y < Config.screenHeight; y++)
            g.g.drawRGB(row, 0, row.length, 0, y, row.length, 1, true);
    }

    public final boolean isFinished() {
        return step >= frames;
    }
}

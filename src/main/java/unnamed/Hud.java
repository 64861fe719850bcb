package unnamed;

/** The UI sprite: labels, arrows and the layout rectangles of the menus. */
public final class Hud extends Body {
    public Hud(String data, String image) {
        super(data, image);
    }
}

package unnamed;

/** A sprite used for its layout rectangles. */
public class LayoutView extends Body {
    public LayoutView(String data, String image) {
        super(data, image);
    }
}

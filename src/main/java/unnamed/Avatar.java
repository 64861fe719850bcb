package unnamed;

/** A character sprite: its state is the action it plays, and it may face the other way. */
public final class Avatar extends Body {
    public Avatar(String data, String image) {
        super(data, image);
    }

    public final void setMirrored() {
        mirrored = true;
    }

    public final void setState(byte state) {
        select(state);
    }
}

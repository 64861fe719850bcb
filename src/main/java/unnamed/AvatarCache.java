package unnamed;

/**
 * The character sprites by avatar id: "/1/av<id>.txt" with "/1/av<id>.png". Each call gives a
 * sprite of its own (units of one monster stand apart); the sheets behind them are shared.
 */
public final class AvatarCache {
    public final Avatar avatar(int id) {
        return new Avatar(MathUtil.resourceName((byte) 1, "av" + id, (byte) 1), MathUtil.resourceName((byte) 1, "av" + id, (byte) 0));
    }
}

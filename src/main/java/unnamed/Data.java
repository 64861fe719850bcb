package unnamed;

/** A script value: a number or a truth value (a number is true when it is not 0). */
public final class Data {
    public final int intValue;
    public final boolean boolValue;
    private final boolean bool;

    public Data(int v) {
        intValue = v;
        boolValue = v != 0;
        bool = false;
    }

    public Data(boolean b) {
        intValue = b ? 1 : 0;
        boolValue = b;
        bool = true;
    }

    public final String toString() {
        return bool ? String.valueOf(boolValue) : String.valueOf(intValue);
    }
}

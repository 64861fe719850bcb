package unnamed;

/**
 * A general list with a public count: the script executor's context, the reward items waiting in
 * GameState.mail and the party's members.
 */
public final class Mail {
    public int size;
    private Object[] items = new Object[4];

    public final Object get(int i) {
        return items[i];
    }

    public final void add(Object o) {
        if (size == items.length) {
            Object[] a = new Object[size * 2];
            System.arraycopy(items, 0, a, 0, size);
            items = a;
        }
        items[size++] = o;
    }

    public final void clear() {
        while (size > 0)
            items[--size] = null;
    }
}

package unnamed;

/**
 * The player's bag (GameState.bag): a fixed number of slots, which the bag grids show as they are.
 */
public final class Bag {
    public final EquipSlot[] size;

    public Bag(int slots) {
        size = new EquipSlot[slots];
        for (int i = 0; i < slots; i++)
            size[i] = new EquipSlot(-1);
    }

    /** Free slots. */
    public final int capacity() {
        int n = 0;
        for (int i = 0; i < size.length; i++)
            if (size[i].item == null)
                n++;
        return n;
    }

    /** A stackable item joins a stack of the same item, any other takes the first free slot; false when full. */
    public final boolean add(BookInfo b) {
        for (int i = 0; i < size.length; i++)
            if (size[i].item != null && size[i].item.id == b.id && b.kind == 1) {
                size[i].item.maxCount += b.maxCount;
                return true;
            }
        for (int i = 0; i < size.length; i++)
            if (size[i].tryAddItem(b))
                return true;
        return false;
    }

    /** Takes count off the stack in slot index; the slot empties with the last one. */
    public final void sell(int index, int count) {
        if ((size[index].item.maxCount -= count) <= 0)
            removeAt(index);
    }

    public final void removeAt(int index) {
        size[index].item = null;
    }
}

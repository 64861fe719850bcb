package unnamed;

/**
 * The player's bag (GameState.bag): a fixed number of slots, which the bag grids show as they are.
 */
public final class Bag {
    public final EquipSlot[] slots;

    public Bag(int count) {
        slots = new EquipSlot[count];
        for (int i = 0; i < count; i++)
            slots[i] = new EquipSlot(-1);
    }

    /** Free slots. */
    public final int freeSlots() {
        int n = 0;
        for (int i = 0; i < slots.length; i++)
            if (slots[i].item == null)
                n++;
        return n;
    }

    /** A stackable item joins a stack of the same item, any other takes the first free slot; false when full. */
    public final boolean add(BookInfo b) {
        for (int i = 0; i < slots.length; i++)
            if (slots[i].item != null && slots[i].item.id == b.id && b.kind == 1) {
                slots[i].item.count += b.count;
                return true;
            }
        for (int i = 0; i < slots.length; i++)
            if (slots[i].tryAddItem(b))
                return true;
        return false;
    }

    /** Takes count off the stack in slot index; the slot empties with the last one. */
    public final void take(int index, int count) {
        if ((slots[index].item.count -= count) <= 0)
            removeAt(index);
    }

    public final void removeAt(int index) {
        slots[index].item = null;
    }
}

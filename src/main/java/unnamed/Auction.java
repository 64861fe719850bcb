package unnamed;

/**
 * What the player has put into the auction house or the bank (GameState.auction). Its slots grow
 * by a row of three when full, so nothing put in is lost.
 */
public final class Auction {
    public EquipSlot[] slots = new EquipSlot[0];

    public final void list(BookInfo b) {
        for (int i = 0; i < slots.length; i++)
            if (slots[i].tryAddItem(b))
                return;
        EquipSlot[] a = new EquipSlot[slots.length + 3];
        System.arraycopy(slots, 0, a, 0, slots.length);
        for (int i = slots.length; i < a.length; i++)
            a[i] = new EquipSlot(-1);
        a[slots.length].item = b;
        slots = a;
    }
}

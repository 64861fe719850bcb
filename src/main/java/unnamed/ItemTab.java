package unnamed;

/**
 * The game menu's item tab: the bag as a grid. Confirm uses a consumable whose effect heals (on
 * the first member of the line-up); on any other item it picks the item up or puts it down, which
 * moves it in the bag.
 */
public final class ItemTab extends PagedList {
    public ItemTab(TabbedMenu menu) {
        super(menu, 6, 3, GameState.bag.slots);
    }

    public final void activate() {
        BookInfo b = selectedItem().item;
        if (selector.mode == 1 || b == null || b.kind != 1 || b.member == null || (b.member.targetType & 6) == 0) {
            super.activate();
            return;
        }
        Stats s = GameState.party.getActiveMembers()[0].member;
        s.hp = Math.min(s.maxHp, s.hp + b.member.power);
        GameState.bag.take(selectedIndex(), 1);
    }
}

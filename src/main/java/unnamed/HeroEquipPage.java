package unnamed;

/**
 * The game menu's equipment tab: the equipment places of the first member of the line-up above
 * the bag. Confirm picks an item up (ItemPanel.hold) and puts it into another place or bag slot
 * (ItemPanel.release); down where no place is below goes to the bag, up from its top row back.
 */
public final class HeroEquipPage extends BaseWidget {
    private final Stats hero = GameState.party.getActiveMembers()[0].member;
    private final PagedList places, bag;
    private PagedList focus;

    public HeroEquipPage(TabbedMenu menu) {
        places = new PagedList(menu, 6, 3, hero.equipSlots);
        bag = new PagedList(menu, 6, 3, GameState.bag.slots);
        focus = places;
        bag.setActive(false);
    }

    public final void onVisibleChanged(boolean b) {
        focus.setActive(b);
    }

    public final void update() {
        if (focus == places && GameCanvas.wasPressed(512) && places.selectedIndex() + places.perRow >= places.itemCount)
            moveFocus(bag);
        else if (focus == bag && GameCanvas.wasPressed(256) && bag.selectedIndex() < bag.perRow)
            moveFocus(places);
        else
            focus.update();
    }

    private void moveFocus(PagedList to) {
        focus.setActive(false);
        (focus = to).setActive(true);
    }

    public final void paint(Graphics2 g) {
        int row = places.cellSize(), top = y + 2 + MathUtil.lineHeight;
        g.drawString(Config.nameOf(hero.name) + " 装备", x + 4, y + 2, 20, 0xffff00);
        places.setBounds(x + 4, top, width - 8, places.visibleRows * row);
        top += places.visibleRows * row + 2;
        g.drawString("背包", x + 4, top, 20, 0xffff00);
        bag.setBounds(x + 4, top + MathUtil.lineHeight, width - 8, bag.visibleRows * row);
        places.draw(g);
        bag.draw(g);
    }
}

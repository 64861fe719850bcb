/*
 * Tracks one item to show and to move between equip slots. hold makes a slot the source and sets
 * mode 1; release moves that slot's item to a target and resets mode to 0. getItem and draw prefer
 * itemSlot and fall back to itemIcon.
 */
package unnamed;

public final class ItemPanel {

	public int mode;
	private EquipSlot held;
	public Actor itemIcon;
	public EquipSlot itemSlot;
	private String title;
	private int posX;
	private int posY;
	
	public ItemPanel() {
		this("\u67e5\u770b\u7269\u54c1");
	}
	
	public ItemPanel(final String t) {
		title = t;
	}
	
	public final BookInfo getItem() {
		if (itemSlot != null)
			return itemSlot.item;
		else if (itemIcon != null)
			return (BookInfo)itemIcon;
		return null;
	}
	
	public final void hold(final EquipSlot s) {
		// An empty slot clears held but leaves mode unchanged.
		if (s.item == null) {
			held = null;
			return;
		}
		s.startFlash((byte)1);
		held = s;
		mode = 1;
	}
	
	public final void release(final EquipSlot target) {
		if (mode != 1)
			return;
		held.startFlash((byte)0);
		// On a failed move held is kept, yet mode still drops to 0.
		if (held.moveItemTo(target)) {
			held = null;
			BookInfo item = target.item;
			itemIcon = item;
		}
		mode = 0;
	}
	
	public final void clear() {
		if (mode == 1)
			held.startFlash((byte)0);
		mode = 0;
		held = null;
		itemSlot = null;
		itemIcon = null;
	}
	
	public final void setPosition(final int x, final int y) {
		posX = x;
		posY = y;
	}
	
	public final void draw(final Graphics2 g) {
		if (itemSlot != null)
			itemSlot.drawLabel(g, posX, posY, 1);
		else if (itemIcon != null) {
			Draw.drawIconLabel(g, itemIcon.iconId, posX, posY, title);
		}
	}
	
}

/*
 * Holds up to seven units in one array: indices 0 to 2 for kind 1, 3 to 5 for the other kind, and
 * 6 as a stash for one unit. addItem places units, and layoutSlots gives them screen coordinates
 * from slotPosition. collect builds per-kind arrays and caches them. findOthers, filter and choose
 * narrow those arrays into the list pick returns. Unit data can also be read from records through
 * openStream, and reset clears everything.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ItemSlots extends ItemBase {

	/**
	 * X bases for the two groups: 105 for indices 0 to 2, 225 for 3 to 5.
	 */
	private static final int[] slotOffsets;
	private static final int slotBase;
	/**
	 * Y for each column of a group: 80 above slotBase, slotBase itself, and 80 below.
	 */
	private static final int[] slotCoords;
	
	private final Unit[] slots = new Unit[7];
	/**
	 * Counts units added since the last reset; stash and restore leave it unchanged.
	 */
	private byte count;
	/**
	 * Arrays last built by collect. getSlots returns them as they are while they are set, and
	 * layoutSlots rebuilds them after each add.
	 */
	private Unit[] cachedType1;
	private Unit[] cachedType2;
	public Unit[] sorted;
	
	static {
		int[] r = new int[2];
		r[0] = 105;
		r[1] = 225;
		slotOffsets = r;
		// Config.centerY is read once, when this class is initialized, so later changes to it do
		// not move the slots.
		slotBase = Config.centerY + 25;
		int[] r2 = new int[3];
		r2[0] = slotBase - 80;
		r2[1] = slotBase;
		r2[2] = slotBase + 80;
		slotCoords = r2;
	}
	
	private ItemSlots() {
	}
	
	public static final ItemSlots fromString(final String s) {
		return fromBytes(MathUtil.readBytes(s, false));
	}
	
	public static final ItemSlots fromBytes(final byte[] b) {
		final ItemSlots obj = new ItemSlots();
		obj.load(b);
		return obj;
	}
	
	/**
	 * The middle column is shifted 15 pixels outward. For example, index 1 gives x = 105 - 15 = 90
	 * at slotBase, index 4 gives x = 225 + 15 = 240 at slotBase, and index 0 gives x 105 at
	 * slotBase - 80.
	 */
	public static final int[] slotPosition(final int index) {
		if (index < 0 || index > 5)
			throw new ArrayIndexOutOfBoundsException("\u8d8a\u754c" + index);
		final int col = index % 3;
		final int bonus = col == 1 ? 15 : 0;
		final int baseX = slotOffsets[index / 3];
		final int xOff = index > 2 ? bonus : -bonus;
		int[] r = new int[2];
		r[0] = baseX + xOff;
		r[1] = slotCoords[col];
		return r;
	}
	
	public final String readName(final int index) {
		final DataInputStream in = openStream(index);
		try {
			// The first 4 bytes of the record are skipped, and the next short is the name id
			// passed to Config.nameOf. An IOException prints a trace and gives a blank name.
			in.skip(4L);
			final short name = in.readShort();
			in.close();
			return Config.nameOf(name);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	public final Stats readItem(final int index) {
		Stats item = new Stats();
		// id holds the record index before readFrom runs. If reading fails, null is returned.
		item.id = (short)index;
		try {
			final DataInputStream in = openStream(index);
			item.readFrom(in);
			in.close();
			return item;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public final void loadItem(final Stats character, final int index) {
		try {
			// prevEquips keeps the array held before reading. After readFrom fills the character
			// from the record, the items from the old slots 6, 7 and 8 are offered to the new ones
			// through tryAddItem.
			final EquipSlot[] prevEquips = character.equipSlots;
			character.unequipAll();
			final DataInputStream in = openStream(index);
			character.readFrom(in);
			final EquipSlot[] curEquips = character.equipSlots;
			curEquips[6].tryAddItem(prevEquips[6].item);
			curEquips[7].tryAddItem(prevEquips[7].item);
			curEquips[8].tryAddItem(prevEquips[8].item);
			in.close();
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public final void reloadAll() {
		// Every party member is added as kind 1 with temporary set. addItem returns null for any
		// member beyond the third.
		Stats[] pool = GameState.party.all();
		for (int i = 0; i < pool.length; i++) {
			Stats item = pool[i];
			addItem((byte)1, item, true);
		}
	}
	
	/**
	 * A group holds at most three units, and a fourth add returns null. Units fill the middle slot
	 * first, then the low one, then the high one. For kind 1 the array indices are 1, 0, 2, while
	 * id records the order of adding: 0, 1, 2.
	 */
	public final Unit addItem(byte unitType, final Stats character, final boolean longAnim) {
		// getSlots may return the cached array, but layoutSlots below rebuilds that cache, so the
		// next call sees this unit.
		Unit[] group = getSlots(unitType);
		final int count = group == null ? 0 : group.length;
		if (count > 2)
			return null;
		final int pivot = unitType == 1 ? 0 : 3;
		byte slotIdx = (byte)(pivot + count);
		final Position anim = GameState.avatars.avatar(character.avatarId);
		final Unit unit = new Unit();
		unit.kind = unitType;
		unit.init(anim, character, pivot, pivot);
		unit.id = slotIdx;
		unit.temporary = longAnim;
		byte groupIdx = 0;
		// For the other kind, with pivot 3, the same offsets give indices 4, 3, 5 and ids 3, 4, 5.
		if (count == 1)
			groupIdx = -1;
		else if (count == 0)
			groupIdx = 1;
		slots[groupIdx + slotIdx] = unit;
		this.count++;
		layoutSlots(unitType);
		return unit;
	}
	
	public final Unit addItem(final byte unitType, final int name, final int level, final boolean longAnim) {
		Stats character = GameState.heroData.loadHero(name);
		character.setLevel(level);
		return addItem(unitType, character, longAnim);
	}
	
	/**
	 * A single unit stands at slotPosition(pivot + 1). Two or three take slotPosition(pivot + i)
	 * in array order. With two kind 1 units, the second-added one, at index 0, goes 80 above
	 * slotBase and the first goes to the middle.
	 */
	private final void layoutSlots(final byte unitType) {
		final Unit[] group = collect(unitType, true);
		final int count = group == null ? 0 : group.length;
		final int pivot = unitType == 1 ? 0 : 3;
		final int[] slot = slotPosition(1 + pivot);
		if (count == 1) {
			group[0].setPosition(slot[0], slot[1]);
		} else {
			int i = 0;
			int[] c;
			for (c = null; i < count; i++) {
				c = slotPosition(i + pivot);
				group[i].setPosition(c[0], c[1]);
			}
		}
		// Each unit, including one stashed at index 6, gets position set to its current index;
		// restore relies on this value.
		for (byte i = 0; i < slots.length; i++)
			if (slots[i] != null)
				slots[i].position = i;
	}
	
	public final void stash(final Unit unit) {
		final byte index = unit.position;
		// Any unit already at index 6 is overwritten.
		slots[6] = unit;
		slots[index] = null;
	}
	
	public final void restore() {
		final Unit stashed = slots[6];
		if (stashed != null) {
			// This works only while position still holds the unit's old index.
			slots[stashed.position] = stashed;
			slots[6] = null;
		}
	}
	
	/**
	 * Matches id, which is the order of adding, not the array index.
	 */
	public final Unit findById(final int num) {
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null && slots[i].id == num)
				return slots[i];
		return null;
	}
	
	public final void drawAll(final Graphics2 g) {
		// Units are drawn in array order, so a stashed unit comes last.
		for (int i = 0; i < slots.length; i++) {
			final Unit cur = slots[i];
			if (cur != null)
				cur.draw(g);
		}
	}
	
	public final Unit[] getSlots(final int unitType) {
		return collect(unitType, false);
	}
	
	/**
	 * True when no unit of that kind has a status other than 3.
	 */
	public final boolean hasNone(final byte unitType) {
		return filter(getSlots(unitType), false) == null;
	}
	
	private final Unit[] collect(final int unitType, final boolean longAnim) {
		// Returns null when no unit has been added, even if old caches are still set.
		if (count == 0)
			return null;
		if (!longAnim) {
			if (unitType == 1 && cachedType1 != null)
				return cachedType1;
			else if (unitType == 2 && cachedType2 != null)
				return cachedType2;
		}
		Unit[] units = null;
		byte[] indices = null;
		// The scan includes index 6, so a stashed unit of the requested kind is part of the array.
		for (byte i = 0; i < slots.length; i++) {
			final Unit cur = slots[i];
			if (cur == null || cur.kind != unitType)
				continue;
			if (indices == null)
				indices = new byte[] {i};
			else {
				indices = MathUtil.grow(indices, 1);
				indices[indices.length - 1] = i;
			}
		}
		if (indices == null)
			return null;
		units = new Unit[indices.length];
		for (byte i = 0; i < indices.length; i++)
			units[i] = slots[indices[i]];
		// Only kinds 1 and 2 are cached; any other kind is rebuilt on every call.
		if (unitType == 1)
			cachedType1 = units;
		if (unitType == 2)
			cachedType2 = units;
		return units;
	}
	
	/**
	 * With bit 2 or 4 set, the unit's own kind is searched; otherwise the other kind. Bit 16 keeps
	 * only status 3 units, and without it they are excluded.
	 */
	public final Unit[] findOthers(final int mode, final Unit unit) {
		// Bit 4 also keeps the given unit in the result.
		final boolean ownKind = (mode & 2) != 0 || (mode & 4) != 0;
		final boolean longAnim = (mode & 16) != 0;
		final byte unitType = unit.kind;
		Unit[] draw = null;
		if (ownKind)
			if (unitType == 1)
				draw = getSlots(1);
			else
				draw = getSlots(2);
		else {
			if (unitType == 1)
				draw = getSlots(2);
			else
				draw = getSlots(1);
		}
		draw = filter(draw, longAnim);
		if (draw == null)
			return null;
		// The given unit is removed by moving the last entry into its place: [A, B, C] without A
		// becomes [C, B]. filter built a new array, so the cached group is untouched.
		if ((mode & 4) == 0) {
			int count = draw.length;
			final Unit[] units = draw;
			for (int i = 0; i < count; i++) {
				if (units[i].equals(unit)) {
					units[i] = null;
					if (i != --count) {
						units[i] = units[count];
						units[count] = null;
					}
					break;
				}
			}
			// If the given unit was the only one left, null is returned instead of an empty array.
			if (count == 0)
				return null;
			draw = new Unit[count];
			System.arraycopy(units, 0, draw, 0, count);
		}
		return draw;
	}
	
	private final Unit[] filter(final Unit[] units, final boolean longAnim) {
		Unit[] result = null;
		if (units == null)
			return null;
		int[] indices = null;
		for (int i = 0; i < units.length; i++) {
			boolean add = false;
			if (longAnim)
				add = units[i].status == 3;
			else
				add = units[i].status != 3;
			if (!add)
				continue;
			if (indices == null)
				indices = new int[] {i};
			else {
				indices = MathUtil.grow(indices, 1);
				indices[indices.length - 1] = i;
			}
		}
		if (indices != null) {
			result = new Unit[indices.length];
			for (int i = 0; i < result.length; i++)
				result[i] = units[indices[i]];
		}
		return result;
	}
	
	public final Unit[] pick(final Unit unit, final int mode, byte fallback, final byte method) {
		final Unit[] group = findOthers(mode, unit);
		if (group == null)
			return null;
		// When searching the other kind, the first defending unit overrides the caller's fallback.
		if ((mode & 2) == 0 && (mode & 4) == 0 && group.length > 0) {
			for (int i = 0; i < group.length; i++) {
				if (group[i].isDefending()) {
					fallback = group[i].id;
					break;
				}
			}
		}
		final Unit[] nav = choose(group, fallback, method);
		return nav;
	}
	
	/**
	 * Method 1 returns one unit, method 2 up to two, and method 3 all of them with the match
	 * first; any other method gives null. A match is a unit whose id equals origin.
	 */
	private final Unit[] choose(final Unit[] units, final byte origin, final byte method) {
		switch (method){
		case 1: {
			final Unit[] result = new Unit[1];
			// With no break, the last matching unit wins. With no match, MathUtil.randomInt(0,
			// length - 1) picks the index.
			for (int i = 0; i < units.length; i++) {
				if (units[i].id == origin) {
					result[0] = units[i];
				}
			}
			if (result[0] == null) {
				final int index = MathUtil.randomInt(0, units.length - 1);
				result[0] = units[index];
			}
			return result;
		}
		case 2: {
			// With three units, r[0] is the match, or null if there is none. r[1] comes from
			// retrying MathUtil.randomInt(0, 2) until its unit's id differs from origin.
			if (units.length <= 2)
				return units;
			final Unit[] r = new Unit[2];
			for (int i = 0; i < units.length; i++){
				if (units[i].id == origin) {
					r[0] = units[i];
				}
			}
			int rand = 0;
			do {
				rand = MathUtil.randomInt(0, 2);
			} while (units[rand].id == origin);
			r[1] = units[rand];
			return r;
		}
		case 3: {
			int pivot = -1;
			for (int i = 0; i < units.length; i++)
				if (units[i].id == origin)
					pivot = i;
			// The swap happens in place on the array findOthers built. A match at index 0, or no
			// match, keeps the order.
			if (pivot > 0 && units.length > 1) {
				final Unit swap = units[0];
				units[0] = units[pivot];
				units[pivot] = swap;
			}
			return units;
		}
		default:
			return null;
		}
	}
	
	public final void reset() {
		for (int i = 0; i < slots.length; i++) {
			// Each unit's view is reset, the unit unlinked and its animation paused before its
			// slot is cleared.
			if (slots[i] != null) {
				slots[i].view.reset();
				slots[i].unlink();
				slots[i].animation.pause();
			}
			slots[i] = null;
		}
		cachedType1 = null;
		cachedType2 = null;
		sorted = null;
		count = 0;
	}
	
	public final void pauseAll() {
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null)
				slots[i].animation.pause();
	}
	
	public final void updateAll() {
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null)
				slots[i].tick();
	}
	
	public final void tickAll() {
		for (int i = 0; i < slots.length; i++)
			if (slots[i] != null)
				slots[i].update();
	}
	
	public final void sortByPriority() {
		sorted = new Unit[count];
		int cur = 0;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				sorted[cur] = slots[i];
				cur++;
			}
		}
		// Each pass moves the highest remaining priority to i1, so the order is descending, and
		// ties swap on a 50 percent chance. For example, 2, 5, 3 becomes 3, 5, 2, then 5, 3, 2;
		// the second pass leaves it.
		for (int i1 = 0; i1 < count; i1++) {
			for (int i2 = sorted.length - 1; i2 > i1; i2--) {
				if (sorted[i1].priority() < sorted[i2].priority()) {
					final Unit swap = sorted[i1];
					sorted[i1] = sorted[i2];
					sorted[i2] = swap;
				} else if (sorted[i1].priority() == sorted[i2].priority()){
					if (MathUtil.chance(50)) {
						final Unit swap = sorted[i1];
						sorted[i1] = sorted[i2];
						sorted[i2] = swap;
					}
				}
			}
		}
	}
	
}

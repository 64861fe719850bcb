package unnamed;

/** Where a map's random battles come from: the monster ids met there and their level range. */
public final class SpawnArea {
    /** Monster ids (role records), null = no random battles on this map. */
    public int[] monsterIds;
    /** Lowest and highest enemy level. */
    public int minLevel, maxLevel;

    /** Adds a monster met here at the given level. */
    public final void add(int monster, int level) {
        if (monsterIds == null) {
            monsterIds = new int[1];
            minLevel = maxLevel = level;
        } else {
            monsterIds = MathUtil.grow(monsterIds, 1);
        }
        monsterIds[monsterIds.length - 1] = monster;
        if (level < minLevel)
            minLevel = level;
        if (level > maxLevel)
            maxLevel = level;
    }
}

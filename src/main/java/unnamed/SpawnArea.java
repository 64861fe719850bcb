package unnamed;

/** Where a map's random battles come from: the monster ids met there and their level range. */
public final class SpawnArea {
    /** Monster ids (role records), null = no random battles on this map. */
    public int[] spawnPoints;
    /** Lowest and highest enemy level. */
    public int spawnMinY, spawnMaxY;

    /** Adds a monster met here at the given level. */
    public final void add(int monster, int level) {
        if (spawnPoints == null) {
            spawnPoints = new int[1];
            spawnMinY = spawnMaxY = level;
        } else {
            spawnPoints = MathUtil.grow(spawnPoints, 1);
        }
        spawnPoints[spawnPoints.length - 1] = monster;
        if (level < spawnMinY)
            spawnMinY = level;
        if (level > spawnMaxY)
            spawnMaxY = level;
    }
}

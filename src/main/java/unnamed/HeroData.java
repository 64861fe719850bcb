package unnamed;

/** The role records (heroes and monsters) of "/5/roles.dat". */
public final class HeroData {
    /** A fresh record of role `id`. */
    public final Stats loadHero(int id) {
        return BattleScreen.battleMap.readItem(id);
    }
}

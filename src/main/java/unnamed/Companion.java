package unnamed;

/** An NPC the player can talk to: walking into it marks it, fire starts its conversation. */
public final class Companion extends Actor2 {
    /** Index of its conversation script (which may open a shop) in the maps' script pack, GameState.itemSource. */
    public final int scriptId;
    /** Its place on the map, and the story flag that shows it: f > 0 while set, f < 0 while -f is clear, 0 always. */
    final int homeX, homeY, flag;

    Companion(int sprite, int x, int y, int script, int flag) {
        this.scriptId = script;
        homeX = x;
        homeY = y;
        this.flag = flag;
        collidable = true;
        setSpriteId((short) sprite);
        setPosition(x, y);
    }
}

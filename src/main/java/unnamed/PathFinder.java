package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A map: a grid of 16 px cells, its NPCs, its events (exits to other maps and script triggers)
 * and its random battles. Read from "/5/map<id>.txt", one record per line:
 * "title <name>", "view <map picture id>", "row <cells>" (top to bottom; '#' wall and '~' water
 * block, '.' grass, ':' road and 'o' door are walkable), "start <x> <y>" (entry points 0, 1, ...),
 * "exit <id> <x> <y> <on> <map> <entry>", "trigger <id> <x> <y> <on> <script>",
 * "spawn <monster id> <level>", "npc <sprite> <x> <y> <script> <flag>" (cells; flag as Companion.flag).
 */
public final class PathFinder {
    private static final int CELL = 16;
    private static final String TILES = ".:o#~";
    private static final int[] COLORS = {0x5a8c3c, 0xb89c64, 0x8c5a28, 0x555560, 0x3c64b4};

    public final SpawnArea spawnArea = new SpawnArea();
    /** Id of the map picture ChapterListScreen shows; 0 = none. */
    public int bagCount;
    private String title = "";
    private final Vector rows = new Vector(), starts = new Vector(), events = new Vector(), npcs = new Vector();
    private final String pack;
    private Camera camera;
    /** The map the player was last put on. */
    private static PathFinder placed;

    private PathFinder(String[] lines, String pack) {
        this.pack = pack;
        for (int i = 0; i < lines.length; i++) {
            String[] p = MathUtil.split(lines[i].trim(), ' ');
            String k = p[0];
            if (p.length < 2 || k.startsWith("#"))
                continue;
            int[] v = new int[p.length - 1];
            for (int j = 0; j < v.length && !k.equals("title") && !k.equals("row"); j++)
                v[j] = Integer.parseInt(p[j + 1]);
            if (k.equals("title"))
                title = lines[i].trim().substring(6);
            else if (k.equals("view"))
                bagCount = v[0];
            else if (k.equals("row"))
                rows.addElement(p[1]);
            else if (k.equals("start"))
                starts.addElement(v);
            else if (k.equals("exit"))
                events.addElement(v);
            else if (k.equals("trigger"))
                events.addElement(new int[] {v[0], v[1], v[2], v[3], -1, v[4]});
            else if (k.equals("spawn"))
                spawnArea.add(v[0], v[1]);
            else if (k.equals("npc"))
                npcs.addElement(new Companion(v[0], v[1] * CELL + CELL / 2, v[2] * CELL + CELL - 2, v[3], v[4]));
        }
    }

    /**
     * The map Config.mapId. Maps are kept in `data` (Config.mapData, a Hashtable by id) once read,
     * so what happened on them lasts; `pack` is the script pack their events run from.
     */
    public static final PathFinder create(Object data, Camera camera, String pack) {
        Hashtable maps = (Hashtable) data;
        Integer key = new Integer(Config.mapId);
        PathFinder m = (PathFinder) maps.get(key);
        if (m == null)
            maps.put(key, m = new PathFinder(Config.lines("/5/map" + Config.mapId + ".txt"), pack));
        m.camera = camera;
        camera.limitW = ((String) m.rows.elementAt(0)).length() * CELL;
        camera.limitH = m.rows.size() * CELL;
        AppMain.gameState = m;
        m.refresh();
        return m;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Puts the player on the map: on entry point Stage.startIndex when it is above 0, or is 0 and
     * the player comes from another map; else where it is (back from a battle; -1: a loaded game).
     */
    public final void navigate(Actor2 player) {
        int i = BaseWidget.stage.startIndex;
        if (i > 0 || i == 0 && placed != this) {
            int[] s = (int[]) starts.elementAt(i < starts.size() ? i : 0);
            player.setPosition(s[0] * CELL + CELL / 2, s[1] * CELL + CELL - 2);
        }
        placed = this;
        BaseWidget.stage.startIndex = 0;
        player.stop();
        if (!GameScreen.actors.contains(player))
            GameScreen.actors.addElement(player);
    }

    /** Shows the NPCs whose story flag allows it and takes away the others. */
    public final void refresh() {
        for (int i = 0; i < npcs.size(); i++) {
            Companion c = (Companion) npcs.elementAt(i);
            boolean shown = c.flag == 0 || (c.flag > 0 ? GameState.flags[c.flag] : !GameState.flags[-c.flag]);
            if (!shown)
                GameScreen.actors.removeElement(c);
            else if (!GameScreen.actors.contains(c))
                GameScreen.actors.addElement(c);
        }
    }

    /** The map's NPCs go back to their places when the map is left. */
    public final void reset() {
        for (int i = 0; i < npcs.size(); i++) {
            Companion c = (Companion) npcs.elementAt(i);
            c.reset();
            c.setPosition(c.homeX, c.homeY);
        }
    }

    private boolean wall(int x, int y) {
        int r = y / CELL, c = x / CELL;
        if (x < 0 || y < 0 || r >= rows.size())
            return true;
        String row = (String) rows.elementAt(r);
        return c >= row.length() || TILES.indexOf(row.charAt(c)) > 2;
    }

    /** True when the sprite's feet (its rectangle 1, at most a cell) touch a wall or leave the map. */
    public final boolean isBlocked(Position p) {
        Body b = (Body) p;
        int x0 = b.getX(1), y0 = b.getY(1), x1 = x0 + b.getWidth(1) - 1, y1 = y0 + b.getHeight(1) - 1;
        return wall(x0, y0) || wall(x1, y0) || wall(x0, y1) || wall(x1, y1);
    }

    /**
     * True when the centre of the feet is on a live event, which then runs: an exit brings up its
     * map at its entry point, a trigger runs its script once. Nothing fires while a script runs.
     */
    public final boolean reached(Body b) {
        if (Actor2.scriptRunning)
            return false;
        int c = b.getCenterX(1) / CELL, r = b.getCenterY(1) / CELL;
        for (int i = 0; i < events.size(); i++) {
            int[] e = (int[]) events.elementAt(i);
            if (e[3] == 0 || e[1] != c || e[2] != r)
                continue;
            if (e[4] >= 0) {
                Config.mapId = e[4];
                BaseWidget.stage.push(new GameScreen(e[5]), true);
            } else {
                e[3] = 0;
                BaseWidget.stage.runScript(BaseWidget.stage.getScreen(), e[5], pack);
            }
            return true;
        }
        return false;
    }

    /** Turns event `id` on (script command 232). */
    public final void activateEvent(int id) {
        for (int i = 0; i < events.size(); i++) {
            int[] e = (int[]) events.elementAt(i);
            if (e[0] == id)
                e[3] = 1;
        }
    }

    /** Adds the actors on the map to `out`; with visibleOnly only those now shown. */
    public final void collectActors(Vector out, boolean visibleOnly) {
        for (int i = 0; i < GameScreen.actors.size(); i++) {
            Actor2 a = (Actor2) GameScreen.actors.elementAt(i);
            if (a.visible || !visibleOnly)
                out.addElement(a);
        }
    }

    /** Monster group `type` at `level` is met in random battles here from now on (script command 229). */
    public final void spawn(SpawnInfo s) {
        spawnArea.add(s.type, s.level);
    }

    /** The cells in view, then the actors from the back (smaller y) to the front. */
    public final void draw(Graphics2 g) {
        int cx = camera.getX(), cy = camera.getY();
        for (int r = cy < 0 ? 0 : cy / CELL; r < rows.size() && r * CELL < cy + Config.screenHeight; r++) {
            String row = (String) rows.elementAt(r);
            for (int c = cx < 0 ? 0 : cx / CELL; c < row.length() && c * CELL < cx + Config.screenWidth; c++) {
                g.setColor(COLORS[Math.max(0, TILES.indexOf(row.charAt(c)))]);
                g.fillRect(c * CELL - cx, r * CELL - cy, CELL, CELL);
            }
        }
        Vector v = GameScreen.actors;
        Actor2[] a = new Actor2[v.size()];
        for (int i = 0; i < a.length; i++) {
            Actor2 t = (Actor2) v.elementAt(i);
            int j = i;
            for (; j > 0 && a[j - 1].getY() > t.getY(); j--)
                a[j] = a[j - 1];
            a[j] = t;
        }
        for (int i = 0; i < a.length; i++)
            a[i].draw(g, cx, cy);
    }
}

package unnamed;

import java.util.Vector;

/**
 * The engine: holds the main scene, the overlays opened over it, the actors of the current map
 * and the script layer. Each frame it updates the widget that has the input and paints them all.
 */
public final class Stage {
    private BaseWidget scene;
    private final Vector overlays = new Vector();
    /** Script layers (listeners), painted over the overlays. */
    private final Vector listeners = new Vector();
    /** Overlays open when the script started; one opened later takes the input from it. */
    private int scriptDepth;
    private final Vector scriptActors = new Vector();
    public Vector actorLayer = new Vector();
    /** The script layer. */
    public final ScriptScreen script = new ScriptScreen();
    /** 2 once a job has been chosen. */
    public int state;
    /** Entry point on the next map, 0 = the map's default. */
    public int startIndex;

    public Stage() {
        BaseWidget.app = BaseWidget.screenManager = BaseWidget.stage = BaseWidget.owner = this;
        BaseWidget.camera = BaseWidget.cursor = BaseWidget.frame = new Hud(MathUtil.resourceName((byte) 1, "ui", (byte) 1), MathUtil.resourceName((byte) 1, "ui", (byte) 0));
        script.setEnabled(false);
    }

    public final void pushScreen(BaseWidget w) {
        overlays.addElement(w);
    }

    public final void popScreen(BaseWidget w) {
        overlays.removeElement(w);
    }

    public final void pop() {
        if (!overlays.isEmpty())
            overlays.removeElementAt(overlays.size() - 1);
    }

    /** Replaces the main scene; with disposeOld the old scene is disposed first. Overlays close. */
    public final void push(BaseWidget w, boolean disposeOld) {
        if (disposeOld && scene != null)
            scene.dispose();
        overlays.removeAllElements();
        scene = w;
        w.init();
    }

    /** The topmost widget: the last overlay, else the scene. */
    public final BaseWidget getScreen() {
        return overlays.isEmpty() ? scene : (BaseWidget) overlays.lastElement();
    }

    public final void showMainMenu() {
        push(new GameMenuScreen(), true);
    }

    /** New game: a fresh state, then the opening script, which brings up the first map. */
    public final void reset() {
        GameState.newGame();
        runScript(scene, 0, "main");
    }

    public final void runScript(BaseWidget parent, int index, String pack) {
        script.runScript(parent, index, pack);
    }

    /** Drops overlays, the running script and the map's actors (entering the title). */
    public final void clearAll() {
        overlays.removeAllElements();
        script.dispose();
        actorLayer.removeAllElements();
        scriptActors.removeAllElements();
        Config.paused = false;
    }

    /** Removes the actors a script added. */
    public final void clear() {
        for (int i = 0; i < scriptActors.size(); i++)
            actorLayer.removeElement(scriptActors.elementAt(i));
        scriptActors.removeAllElements();
    }

    public final void refresh() {
        if (AppMain.gameState != null)
            AppMain.gameState.refresh();
    }

    /** Holds the script until the next key press. */
    public final void pause() {
        Config.paused = true;
    }

    public final void addListener(Listener l) {
        listeners.addElement(l);
        scriptDepth = overlays.size();
    }

    public final void removeListener(Listener l) {
        listeners.removeElement(l);
    }

    public final Actor2 getActor(int id) {
        for (int i = 0; i < actorLayer.size(); i++) {
            Actor2 a = (Actor2) actorLayer.elementAt(i);
            if (a.id == id)
                return a;
        }
        return null;
    }

    public final void addActor(Actor2 a) {
        actorLayer.addElement(a);
        scriptActors.addElement(a);
    }

    public final void setStartIndex(int index) {
        startIndex = index;
    }

    public final void setScene(PathFinder map, Vector actors) {
        AppMain.gameState = map;
        actorLayer = actors;
    }

    public final void setBlocking(boolean b) {
        GameCanvas.setBlocking(b);
    }

    final void update() {
        BaseWidget top = getScreen();
        BaseWidget script = null;
        for (int i = listeners.size() - 1; i >= 0 && script == null; i--) {
            BaseWidget w = (BaseWidget) listeners.elementAt(i);
            if (w.visible && w.enabled)
                script = w;
        }
        if (script != null && overlays.size() <= scriptDepth)
            top = script;
        if (overlays.isEmpty() || script != null)
            for (int i = 0; i < actorLayer.size(); i++)
                ((Actor2) actorLayer.elementAt(i)).tick();
        if (top != null && top.visible && top.enabled) {
            if (GameCanvas.tapX >= 0)
                top.onPointerPressed(GameCanvas.tapX, GameCanvas.tapY);
            if (GameCanvas.liftX >= 0)
                top.onPointerReleased(GameCanvas.liftX, GameCanvas.liftY);
            top.update();
        }
    }

    final void paint(Graphics2 g) {
        if (scene != null)
            scene.draw(g);
        for (int i = 0; i < overlays.size(); i++)
            ((BaseWidget) overlays.elementAt(i)).draw(g);
        for (int i = 0; i < listeners.size(); i++)
            ((BaseWidget) listeners.elementAt(i)).draw(g);
    }
}

package unnamed;

/** Talking to an NPC: shown over the top screen, it runs the NPC's script from the maps' pack. */
public final class DialogStart extends BaseWidget {
    private final Companion companion;

    public DialogStart(Companion companion) {
        this.companion = companion;
    }

    public final void show(BaseWidget parent) {
        stage.runScript(parent, companion.scriptId, GameState.itemSource);
    }
}

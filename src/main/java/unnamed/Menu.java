package unnamed;

/**
 * The job pack chosen in ReplacerDialog: load keeps the pack in memory so the job script that
 * app.runScript runs is read from it; show lets it go once that script has been read.
 */
public final class Menu {
    private String path;

    public final void load(String path) {
        this.path = path;
        TextBuilder.loaded.put(path, MathUtil.readBytes(path, false));
    }

    public final void show() {
        TextBuilder.loaded.remove(path);
    }
}

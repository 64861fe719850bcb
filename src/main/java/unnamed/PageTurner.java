package unnamed;

import java.util.Vector;

/**
 * Shows a rich text a page at a time, revealing `step` characters every `speed` ms. An
 * interactive turner waits for nextPage; any other turns its pages itself two seconds after each
 * page is complete.
 */
public final class PageTurner {
    private final RichText text;
    private final int width;
    private final int step;
    private final int speed;
    private final boolean interactive;
    /** Visible lines per page. */
    public final int lines;
    private final int pages;
    private int page;
    private int shown;
    private long last;
    private long completedAt;
    public boolean finished;

    public PageTurner(RichText text, int width, int step, int linesPerPage, int speed, boolean unused, boolean interactive) {
        this.text = text;
        this.width = width;
        this.step = step;
        this.speed = speed;
        this.interactive = interactive;
        lines = linesPerPage;
        int n = MathUtil.lineCount(text, width);
        pages = Math.max(1, (n + linesPerPage - 1) / linesPerPage);
    }

    private int pageLength() {
        Vector v = text.wrap(width);
        int first = page * lines, last = Math.min(v.size(), first + lines) - 1;
        return last < first ? 0 : ((int[]) v.elementAt(last))[1] - ((int[]) v.elementAt(first))[0];
    }

    public final boolean isPageComplete() {
        return shown >= pageLength();
    }

    /** Turns to the next page, or finishes after the last; false while the page is still appearing. */
    public final boolean nextPage() {
        if (finished)
            return false;
        if (!isPageComplete()) {
            shown = pageLength();
            return false;
        }
        if (page + 1 >= pages)
            finished = true;
        else
            page++;
        shown = 0;
        return true;
    }

    public final void paint(Graphics2 g, int x, int y) {
        long now = System.currentTimeMillis();
        if (!isPageComplete() && now - last >= speed) {
            shown += step;
            last = now;
            completedAt = now;
        }
        if (!interactive && isPageComplete() && now - completedAt >= 2000L)
            nextPage();
        if (!finished)
            text.draw(g, x, y, width, 0, page * lines, (page + 1) * lines, shown, false, 0);
    }
}

package unnamed;

/** What a PagedList reports to its screen: the back key (onEnter) and confirm on a cell (applyItem). */
public interface GridCallback {
    void onEnter();

    void applyItem();
}

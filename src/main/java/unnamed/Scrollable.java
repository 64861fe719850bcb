package unnamed;

/** A widget whose content scrolls: ItemTabView draws its bar. */
public interface Scrollable {
    int getMaxScroll();

    int getScrollOffset();
}

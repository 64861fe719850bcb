package unnamed;

/**
 * Frame around one widget (a grid, a tab, a task's text): passes input to it while active and draws
 * it, with a scroll bar when it can scroll.
 */
public final class ItemTabView extends BaseWidget {
    public boolean active = true;
    private final BaseWidget inner;

    public ItemTabView(BaseWidget inner) {
        this.inner = inner;
    }

    public final void setActive(boolean b) {
        active = b;
        inner.setActive(b);
    }

    public final void update() {
        if (active)
            inner.update();
    }

    public final void paint(Graphics2 g) {
        inner.draw(g);
        if (!(inner instanceof Scrollable))
            return;
        Scrollable s = (Scrollable) inner;
        int max = s.getMaxScroll();
        if (max <= 0)
            return;
        int bx = inner.x + inner.width - 3;
        int thumb = inner.height / (max + 1);
        g.setColor(0x404040);
        g.fillRect(bx, inner.y, 3, inner.height);
        g.setColor(0xf9f282);
        g.fillRect(bx, inner.y + s.getScrollOffset() * (inner.height - thumb) / max, 3, thumb);
    }
}

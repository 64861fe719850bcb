package unnamed;

/**
 * The current plot hint (side menu 剧情提示, key '*'), a page at a time: confirm shows the page at
 * once or turns it, and closes after the last; back closes.
 */
public final class ReaderScreen extends Screen {
    private final PageTurner pager;

    public ReaderScreen(String text) {
        pager = new PageTurner(new RichText(text), Config.screenWidth - 20, 2,
                (Config.screenHeight - 3 * MathUtil.lineHeight - 20) / MathUtil.lineHeight, 10, false, true);
    }

    public final void update() {
        super.update();
        if (GameCanvas.wasPressed(20480)) {
            pager.nextPage();
            if (pager.finished)
                close();
        }
    }

    public final void paint(Graphics2 g) {
        Draw.drawPanel(g, 2, 2, Config.screenWidth - 4, Config.screenHeight - 4, false);
        g.drawString("剧情提示", Config.centerX, 6, 17, 0xffff00, 0);
        pager.paint(g, 10, 10 + MathUtil.lineHeight);
        g.drawString("确定翻页", Config.centerX, Config.screenHeight - 6, 33, 0xff0000, 0);
    }
}

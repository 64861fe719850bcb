package unnamed;

/** The system tab's 查看声望: the hero's reputation (GameState.attributes[0]), which tasks raise. */
public final class StatusScreen extends Screen {
    public final void paint(Graphics2 g) {
        Draw.drawPanel(g, Draw.originX, Draw.originY, 176, 208);
        g.drawString("查看声望", Config.centerX, Draw.originY + 4, 17, 0xffff00, 0);
        g.drawString("声望：" + GameState.attributes[0], Config.centerX, Config.centerY, 17, 0xffffff, 0);
    }
}

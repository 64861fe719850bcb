package unnamed;

import javax.microedition.lcdui.Image;

/** The map view (side menu 查看地图, key '1'): the picture of the current area, "/1/map<id>.png". */
public final class ChapterListScreen extends Screen {
    private final Image picture;

    public ChapterListScreen(int id) {
        picture = MathUtil.loadImage(MathUtil.resourceName((byte) 1, "map" + id, (byte) 0));
    }

    public final void paint(Graphics2 g) {
        Draw.drawPanel(g, 2, 2, Config.screenWidth - 4, Config.screenHeight - 4, false);
        g.drawString("查看地图", Config.centerX, 6, 17, 0xffff00, 0);
        g.drawImage(picture, Config.centerX, Config.centerY, 3);
    }
}

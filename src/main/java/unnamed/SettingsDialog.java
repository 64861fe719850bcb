package unnamed;

import java.util.Vector;

/**
 * The map's task list (side menu 任务列表, key '#'): the open tasks; confirm opens the task's
 * window, back closes the list.
 */
public final class SettingsDialog extends Screen {
    private final Vector tasks = GameState.inventory.getItems();
    private final ItemListView list = new ItemListView();

    public SettingsDialog() {
        list.setBounds(Draw.originX + 4, Draw.originY + 8 + MathUtil.lineHeight, 168, 192 - MathUtil.lineHeight);
        list.setItems(tasks);
        list.selectedIndex = 0;
    }

    public final void update() {
        super.update();
        if (tasks.size() == 0)
            return;
        list.update();
        if (GameCanvas.wasPressed(20480))
            new ItemWindow((ItemData) tasks.elementAt(list.selectedIndex), true).show(this);
    }

    public final void paint(Graphics2 g) {
        Draw.drawPanel(g, Draw.originX, Draw.originY, 176, 208);
        g.drawString("任务列表", Config.centerX, Draw.originY + 4, 17, 0xffff00, 0);
        list.paint(g);
    }
}

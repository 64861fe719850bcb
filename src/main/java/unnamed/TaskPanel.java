/*
 * Sizes itself from the camera centred on the screen and shows the inventory items in an
 * ItemListView, reloading them each time it becomes visible. update deactivates the screen on key
 * 8192 or the bottom-right touch box. While items exist, update forwards input to the list and
 * opens an ItemWindow for the chosen entry.
 */
package unnamed;

import java.util.Vector;

/**
 * Lists the entries of GameState.inventory and deactivates its screen when it is shown while the log
 * is empty.
 */
public final class TaskPanel extends BaseWidget {
    private Screen screen;
    private ItemListView taskList;
    private Vector tasks;

    public TaskPanel(Screen screen) {
        this.screen = screen;

        camera.setSpacing(10);
        camera.setPosition(Config.centerX, Config.centerY);

        setBounds(camera.getX(0), camera.getY(0), camera.getWidth(0), camera.getHeight(0));

        taskList = new ItemListView();
        taskList.setBounds(x, y + 2, width, height);

        tasks = GameState.inventory.getItems();
        taskList.setItems(tasks);

        // No row is selected until the panel is shown, at which point the index resets to 0.
        taskList.selectedIndex = -1;
    }

    public final void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            taskList.selectedIndex = 0;
            tasks = GameState.inventory.getItems();
            taskList.setItems(tasks);
            if (tasks.size() == 0) {
                screen.setActive(false);
                return;
            }
        }
    }

    public final void update() {
        if (GameCanvas.wasPressed(8192)
                || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5,
                MathUtil.lineHeight * 5)) {
            taskList.selectedIndex = -1;
            screen.setActive(false);
        }

        if (tasks.size() > 0) {
            taskList.update();
            // Key 20480 opens the selected item's window on the owning screen, using the index
            // left by the list's own update in this frame.
            if (GameCanvas.wasPressed(20480)) {
                ItemWindow itemWindow;
                (itemWindow = new ItemWindow((ItemData) tasks.elementAt(taskList.selectedIndex), true)).show(screen);

            }
        }
    }

    public final void paint(Graphics2 g) {
        camera.setSpacing(10);
        camera.setPosition(Config.centerX, Config.centerY);
        g.drawString("任务", camera.getTextX(0), camera.getTextY(0) - 3, 17, 16776960, 0);

        // The title is drawn even when there are no items, but the list is skipped.
        if (tasks.size() <= 0) {
            return;
        }
        taskList.paint(g);
    }
}

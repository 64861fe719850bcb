package unnamed;

import java.util.Vector;

/**
 * The tasks of "/5/tasks.txt", one a line: "<start flag> <done flag> <goal flag> <gold> <exp>
 * <reputation>|<title>|<description>|<goal>". A task is in the log while its start flag is set
 * and its done flag is not; its goal row counts 1/1 once the goal flag is set. Scripts set the
 * flags (command 241).
 */
public final class TaskLog {
    private final ItemData[] tasks;
    private final int[][] taskFlags;

    public TaskLog() {
        String[] lines = Config.lines("/5/tasks.txt");
        Vector v = new Vector();
        for (int i = 0; i < lines.length; i++)
            if (lines[i].indexOf('|') > 0 && !lines[i].startsWith("#"))
                v.addElement(lines[i]);
        tasks = new ItemData[v.size()];
        taskFlags = new int[v.size()][];
        for (int i = 0; i < tasks.length; i++) {
            String[] p = MathUtil.split((String) v.elementAt(i), '|');
            String[] n = MathUtil.split(p[0].trim(), ' ');
            taskFlags[i] = new int[] {Integer.parseInt(n[0]), Integer.parseInt(n[1]), Integer.parseInt(n[2])};
            ItemData t = tasks[i] = new ItemData(p[1], p[2]);
            t.gold = Integer.parseInt(n[3]);
            t.exp = Integer.parseInt(n[4]);
            t.reputation = Integer.parseInt(n[5]);
            t.equips = new Equip[] {new Equip(p[3], 1)};
        }
    }

    /** The tasks now open. */
    public final Vector getItems() {
        Vector v = new Vector();
        for (int i = 0; i < tasks.length; i++) {
            int[] f = taskFlags[i];
            if (GameState.flags[f[0]] && !GameState.flags[f[1]]) {
                tasks[i].equips[0].count = GameState.flags[f[2]] ? 1 : 0;
                v.addElement(tasks[i]);
            }
        }
        return v;
    }
}

package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Script interpreter. A script is UTF-8 text, one command a line: a code, then its arguments
 * separated by spaces: numbers, true/false, "quoted text" (\n breaks a line, \" is a quote) or a
 * bare word (a label or a name). Blank lines and lines starting with '#' are skipped; a line
 * ":name" marks the next command as label name. Line numbers count from the script's first line.
 * The listener runs the codes it claims (ScriptScreen 200..246, MailPanel 500..503); Sender's own:
 * 100 label: jump when the value of the last command (242, 246, 224) is true or not 0;
 * 101 n label: jump when the last choice (Config.selectedIndex) was n; 102 label: jump;
 * 103: end the script; 110 kind shop?: open ShopScreen(kind, shop) over the script (a 201 after it
 * holds the script until the shop closes);
 * 111 n: the hero (the player's record) takes job n (1..6): job icon n - 1, job avatar 8 + n.
 */
public final class Sender {
    public final Vector commands = new Vector();
    private final Hashtable labels = new Hashtable();
    private Listener listener;

    public final void setListener(Listener l) {
        listener = l;
    }

    public final void load(DataInputStream in) {
        String[] lines;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0)
                out.write(b);
            lines = MathUtil.split(new String(out.toByteArray(), "UTF-8"), '\n');
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        for (int n = 0; n < lines.length; n++) {
            String s = lines[n].trim();
            if (s.length() == 0 || s.charAt(0) == '#')
                continue;
            if (s.charAt(0) == ':')
                labels.put(s.substring(1).trim(), new Integer(commands.size()));
            else
                commands.addElement(parse(s, n + 1));
        }
    }

    private static ScriptCommand parse(String s, int line) {
        Vector args = new Vector();
        int i = 0, len = s.length();
        while (i < len) {
            char c = s.charAt(i);
            if (c == ' ' || c == '\t') {
                i++;
            } else if (c == '"') {
                StringBuffer sb = new StringBuffer();
                while (true) {
                    if (++i >= len)
                        throw new IllegalArgumentException("\u884C\u53F7:" + line + ",text not closed");
                    if ((c = s.charAt(i)) == '"')
                        break;
                    if (c == '\\' && i + 1 < len)
                        sb.append((c = s.charAt(++i)) == 'n' ? '\n' : c);
                    else
                        sb.append(c);
                }
                i++;
                args.addElement(sb.toString());
            } else {
                int j = i;
                while (i < len && s.charAt(i) != ' ' && s.charAt(i) != '\t')
                    i++;
                String w = s.substring(j, i);
                if (w.equals("true") || w.equals("false"))
                    args.addElement(new Data(w.equals("true")));
                else
                    try {
                        args.addElement(new Data(Integer.parseInt(w)));
                    } catch (NumberFormatException e) {
                        args.addElement(w);
                    }
            }
        }
        Object code = args.elementAt(0);
        if (!(code instanceof Data))
            throw new IllegalArgumentException("\u884C\u53F7:" + line + ",no command code: " + code);
        args.removeElementAt(0);
        return new ScriptCommand(line, ((Data) code).intValue, args);
    }

    /** The next argument, taken out of the list; null when none is left. */
    public static final Object popArg(Vector args) {
        if (args.size() == 0)
            return null;
        Object o = args.elementAt(0);
        args.removeElementAt(0);
        return o;
    }

    /**
     * Runs one command and returns the index of the next. The executor holds the value the last
     * listener command returned.
     */
    public final int execute(Mail executor, ScriptCommand command, int index) {
        Vector args = new Vector(command.args.size());
        for (int i = 0; i < command.args.size(); i++)
            args.addElement(command.args.elementAt(i));
        switch (command.code) {
        case 100:
            return executor.size > 0 && ((Data) executor.get(0)).boolValue ? target(args) : index + 1;
        case 101:
            return Config.selectedIndex == ((Data) popArg(args)).intValue ? target(args) : index + 1;
        case 102:
            return target(args);
        case 103:
            return commands.size();
        case 110:
            byte kind = (byte) ((Data) popArg(args)).intValue;
            Object shop = popArg(args);
            new ShopScreen(kind, shop == null ? 0 : ((Data) shop).intValue).show((BaseWidget) listener);
            return index + 1;
        case 111:
            int job = ((Data) popArg(args)).intValue;
            GameState.player.member.iconFrame = (byte) (job - 1);
            GameState.player.member.avatarId = 8 + job;
            return index + 1;
        }
        if (listener == null || !listener.handlesCommand(command.code))
            throw new IllegalArgumentException("unknown command " + command.code);
        Object value = listener.executeCommand(args, command.code);
        executor.clear();
        if (value != null)
            executor.add(value);
        return index + 1;
    }

    private int target(Vector args) {
        Object name = popArg(args);
        Integer i = (Integer) labels.get(name);
        if (i == null)
            throw new IllegalArgumentException("no label " + name);
        return i.intValue();
    }
}

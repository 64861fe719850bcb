package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * A paid offer, line id of "/5/mail.txt": offer text|reward command|answers of the dialog shown
 * after the grant (comma-separated, optional). It takes `count` paid messages; recipient is the
 * reward command MailPanel runs through its Sender once all are paid.
 */
public final class MailBox {
    public final int id;
    private final int count;
    private int sent;
    private final String text;
    public final ScriptCommand recipient;
    public String[] options;

    public MailBox(int id, int count) {
        this.id = id;
        this.count = count;
        String[] f = MathUtil.split(Config.lines("/5/mail.txt")[id], '|');
        text = f[0];
        Sender s = new Sender();
        s.load(new DataInputStream(new ByteArrayInputStream(f[1].getBytes())));
        recipient = (ScriptCommand) s.commands.elementAt(0);
        if (f.length > 2)
            options = MathUtil.split(f[2], ',');
    }

    /** Sends the next message through the billing service; false when it answers unpaid. */
    public final boolean send() {
        if (!BaseWidget.canvas.send(id))
            return false;
        sent++;
        return true;
    }

    /** True once every message of the offer is paid. */
    public final boolean hasUnread() {
        return sent >= count;
    }

    public final RichText buildStatusImage() {
        return new RichText(text + "\n需发送" + count + "条短信，已发送" + sent + "条。");
    }
}

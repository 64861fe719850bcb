package unnamed;

/** The title's 继续游戏 (continue): the save slots, as ArchiveScreen lists and loads them. */
public final class MessageDialog extends ArchiveScreen {
    public MessageDialog(boolean load) {
        super(load);
    }
}

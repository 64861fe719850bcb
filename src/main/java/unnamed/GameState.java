package unnamed;

import java.util.Hashtable;

/** The state of the game being played; newGame builds a fresh one. */
public final class GameState {
    /** Role id of the hero the game starts with. */
    private static final int HERO = 0;

    public static Actor2 player;
    public static final Camera followCamera = new Camera();
    /** Avoid-monsters mode (bought as "openDuck"). */
    public static boolean avoidEncounters;
    public static Party party;
    /** The script pack the NPCs' conversations and the maps' triggers run from. */
    public static final String itemSource = "npc";
    public static final Effects effects = new Effects();
    public static Timers timers;
    /** Story flags (script commands 241, 242). */
    public static boolean[] flags;
    /** Attribute 0 is the reputation; each is at most 3000. */
    public static short[] attributes;
    /** 0 easy, 1 normal, 2 hell. */
    public static int difficulty;
    /** Which of the six jobs can be chosen. */
    public static boolean[] unlocked;
    public static final AvatarCache avatars = new AvatarCache();
    public static final HeroData heroData = new HeroData();
    /** The task log. */
    public static TaskLog inventory;
    public static Bag bag;
    /** Reward items waiting to be collected. */
    public static Mail mail;
    public static Auction auction;

    /** Party with the hero, empty bag, open tasks from the flags, gold, the first map and its player. */
    public static final void newGame() {
        flags = new boolean[64];
        attributes = new short[8];
        difficulty = 1;
        Config.score = 0;
        unlocked = new boolean[] {true, true, true, true, false, false};
        avoidEncounters = false;
        timers = new Timers();
        bag = new Bag(36);
        mail = new Mail();
        auction = new Auction();
        inventory = new TaskLog();
        Config.gold = Config.getInt("gold");
        Config.hintId = 1;
        Config.mapId = 0;
        Config.mapData = new Hashtable();
        Config.playerId = HERO;
        party = new Party();
        party.recruit(HERO, false);
        player = party.getMembers()[0];
    }

    public static final MailBox openMailBox(int id, int kind) {
        return new MailBox(id, kind);
    }

    /** A message box over the widget. */
    public static final void showMessage(BaseWidget w, String text) {
        new Dialog(text).show(w);
    }

    /**
     * A script's message box: style 1 in the middle of the screen, 2 at the bottom, 0 or less with
     * its top at y = k. The text shows at once, so the speed has nothing to set.
     */
    public static final void showMessage(BaseWidget w, String text, int speed, int k, int style) {
        Dialog d = new Dialog(text);
        if (style == 2)
            d.y = Config.screenHeight - d.height;
        else if (style <= 0)
            d.y = k;
        d.show(w);
    }

    /**
     * A named value for scripts (command 224): gold, choice (the last list pick), chapter, level
     * (of the party), difficulty, map; null for another name.
     */
    public static final Object getValue(String name) {
        String[] names = {"gold", "choice", "chapter", "level", "difficulty", "map"};
        int[] v = {Config.gold, Config.selectedIndex, Config.hintId, party.getPlayerLevel(), difficulty, Config.mapId};
        for (int i = 0; i < names.length; i++)
            if (names[i].equals(name))
                return new Data(v[i]);
        return null;
    }
}

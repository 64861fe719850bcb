package unnamed;

import java.util.Vector;

/**
 * The party: three places in the battle line-up (null = empty) and the reserve. A temporary
 * member (a guest) never goes to the reserve: it leaves when its place is taken.
 */
public final class Party {
    private final Actor2[] places = new Actor2[3];
    private final Vector reserve = new Vector(), guests = new Vector();

    public final void clear() {
        for (int i = 0; i < 3; i++)
            places[i] = null;
        reserve.removeAllElements();
        guests.removeAllElements();
    }

    /** Joins in the first empty place, else in the reserve; an actor without a record gets role a.id's. */
    public final void addMember(Actor2 a) {
        if (a.member == null)
            a.member = GameState.heroData.loadHero(a.id);
        for (int i = 0; i < 3; i++)
            if (places[i] == null) {
                places[i] = a;
                return;
            }
        reserve.addElement(a);
    }

    public final void addTemporaryMember(Actor2 a) {
        guests.addElement(a);
        addMember(a);
    }

    public final void removeMember(Actor2 a) {
        for (int i = 0; i < 3; i++)
            if (places[i] == a)
                places[i] = null;
        reserve.removeElement(a);
    }

    public final void removeTemporaryMember(Actor2 a) {
        removeMember(a);
        guests.removeElement(a);
    }

    /** Hero `heroId` joins with its map sprite and a fresh record. */
    public final void recruit(int heroId, boolean temporary) {
        Actor2 a = new Actor2();
        a.setSpriteId((short) heroId);
        if (temporary)
            addTemporaryMember(a);
        else
            addMember(a);
    }

    /** The records of the members in the line-up. */
    public final Stats[] all() {
        Actor2[] a = getActiveMembers();
        Stats[] s = new Stats[a.length];
        for (int i = 0; i < a.length; i++)
            s[i] = a[i].member;
        return s;
    }

    /** The reserve, the members who can take a place. */
    public final Mail members() {
        Mail m = new Mail();
        for (int i = 0; i < reserve.size(); i++)
            m.add(reserve.elementAt(i));
        return m;
    }

    public final Actor2[] getMembers() {
        return places;
    }

    public final Actor2[] getActiveMembers() {
        int n = 0;
        for (int i = 0; i < 3; i++)
            if (places[i] != null)
                n++;
        Actor2[] a = new Actor2[n];
        n = 0;
        for (int i = 0; i < 3; i++)
            if (places[i] != null)
                a[n++] = places[i];
        return a;
    }

    /** Puts `a` (from the reserve, or null to rest) in place `place`; whoever was there goes to the reserve. */
    public final void setMember(int place, Actor2 a) {
        Actor2 old = places[place];
        reserve.removeElement(a);
        places[place] = a;
        if (old != null && !guests.removeElement(old))
            reserve.addElement(old);
    }

    /** The average level of the line-up. */
    public final int getPlayerLevel() {
        Stats[] s = all();
        int sum = 0;
        for (int i = 0; i < s.length; i++)
            sum += s[i].level;
        return s.length == 0 ? 1 : sum / s.length;
    }
}

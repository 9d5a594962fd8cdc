// Part of the backend stand-in (see Backend): who is friends with whom, the friend requests waiting
// for an answer and the reports users sent about others. Users are named by their referral code.
package my.game.sntat.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class SocialState {

    /** A friend request from the user with referral code from to the user with code to. */
    public static final class Invitation {
        public final int id;
        public final String from;
        public final String to;

        Invitation(int id, String from, String to) {
            this.id = id;
            this.from = from;
            this.to = to;
        }
    }

    /** The requests not yet accepted or refused, oldest first. */
    private final List<Invitation> invitations = new ArrayList<>();
    /** "a b" for each pair of friends, the smaller code first */
    private final Set<String> friendships = new LinkedHashSet<>();
    /** "from to" for each report */
    private final Set<String> reports = new LinkedHashSet<>();
    private int lastInvitationId;

    public synchronized boolean friends(String a, String b) {
        return friendships.contains(pair(a, b));
    }

    /** The codes of the user's friends, in the order the friendships began. */
    public synchronized List<String> friendsOf(String code) {
        List<String> found = new ArrayList<>();
        for (String friendship : friendships) {
            String[] codes = friendship.split(" ");
            if (codes[0].equals(code) || codes[1].equals(code)) {
                found.add(codes[0].equals(code) ? codes[1] : codes[0]);
            }
        }
        return found;
    }

    public synchronized void befriend(String a, String b) {
        friendships.add(pair(a, b));
    }

    public synchronized void unfriend(String a, String b) {
        friendships.remove(pair(a, b));
    }

    /** A request between the two users, sent either way, that awaits an answer; or null. */
    public synchronized Invitation pending(String a, String b) {
        for (Invitation invitation : invitations) {
            if (invitation.from.equals(a) && invitation.to.equals(b) || invitation.from.equals(b) && invitation.to.equals(a)) {
                return invitation;
            }
        }
        return null;
    }

    /** Records the request, unless the two are friends or a request between them awaits an answer. */
    public synchronized Invitation invite(String from, String to) {
        if (from.equals(to) || friends(from, to) || pending(from, to) != null) {
            return null;
        }
        Invitation invitation = new Invitation(++lastInvitationId, from, to);
        invitations.add(invitation);
        return invitation;
    }

    /** The requests sent to the user, oldest first. */
    public synchronized List<Invitation> invitationsTo(String code) {
        List<Invitation> found = new ArrayList<>();
        for (Invitation invitation : invitations) {
            if (invitation.to.equals(code)) {
                found.add(invitation);
            }
        }
        return found;
    }

    /** Answers from's request to to; an accepted one makes them friends. False if there was none. */
    public synchronized boolean answer(String from, String to, boolean accept) {
        for (Invitation invitation : invitations) {
            if (invitation.from.equals(from) && invitation.to.equals(to)) {
                invitations.remove(invitation);
                if (accept) {
                    befriend(from, to);
                }
                return true;
            }
        }
        return false;
    }

    public synchronized void report(String from, String about) {
        reports.add(from + " " + about);
    }

    public synchronized boolean reported(String from, String about) {
        return reports.contains(from + " " + about);
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + " " + b : b + " " + a;
    }
}

// Part of the backend stand-in (see Backend): what the home screen shows beside the account, the offers
// (OfferState) and the notifications (NotificationState): each user's earning counter, the slider's ad
// images, and the newest notification each user has listed.
package my.game.sntat.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HomeState {

    public static final long DAY = 24 * 60 * 60 * 1000L;

    /** A user's earning counter: while it runs, when it started and ends (ms); else 0. */
    public static final class Counter {
        public long start;
        public long end;
    }

    /** user id -> counter */
    private final Map<Integer, Counter> counters = new HashMap<>();
    /** referral code -> the id of the newest notification the user has listed */
    private final Map<String, Integer> notificationsSeen = new HashMap<>();
    /** ad image file (under stubs/server) -> the URL the stand-in serves it under */
    private final Map<String, String> adImages = new HashMap<>();

    public synchronized Counter counter(State.User user) {
        return counters.computeIfAbsent(user.id, id -> new Counter());
    }

    /** Credits the gains of the user's finished counter (as OfferState.counters gives them) and stops it. */
    static void credit(State.User user, Counter counter, JSONObject gains) throws JSONException {
        user.pointAmount += gains.getLong("pointAmountCounter");
        user.diamondAmount += gains.getLong("diamondAmountCounter");
        user.stateCount = "false";
        counter.start = 0;
        counter.end = 0;
    }

    /** The user has listed the newest of the notifications (NotificationState.before: newest first). */
    public synchronized void seeNotifications(State.User user, List<JSONObject> newestFirst) {
        if (!newestFirst.isEmpty()) {
            notificationsSeen.put(user.codeparrainage, newestFirst.get(0).optInt("id"));
        }
    }

    /** How many of the user's notifications are newer than the newest one the user has listed. */
    public synchronized int unreadNotifications(State state, State.User user) {
        int seen = notificationsSeen.getOrDefault(user.codeparrainage, 0);
        int count = 0;
        for (JSONObject notification : state.notifications.before(user.codeparrainage, 0)) {
            count += notification.optInt("id") > seen ? 1 : 0;
        }
        return count;
    }

    /** The URL of the ad image, kept as a stored file on first use. */
    synchronized String adImage(State state, String file) {
        return adImages.computeIfAbsent(file, name -> {
            try {
                return state.keepFile(new Request.Upload("img", Paths.get(name).getFileName().toString(), "image/png",
                        Files.readAllBytes(Paths.get("stubs/server", name))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}

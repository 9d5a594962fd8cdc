// Part of the backend stand-in (see Backend): what the home screen shows beside the account and the
// offers (OfferState). Each user's earning counter, the views each ad message has had, the slider's
// ad images, and what waits for each user until read (notifications, invitations): the areas that
// make those add them here, and the home screen's badges count the unread ones.
package my.game.sntat.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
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

    /** Something that waits for the user of that id until read or answered. */
    public static final class Waiting {
        public final int to;
        public boolean read;

        public Waiting(int to) {
            this.to = to;
        }
    }

    /** user id -> counter */
    public final Map<Integer, Counter> counters = new HashMap<>();
    public final List<Waiting> notifications = new ArrayList<>();
    public final List<Waiting> invitations = new ArrayList<>();
    /** ad message (OfferState.Publicite) id -> the views the app counted */
    private final Map<Integer, Long> views = new HashMap<>();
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

    public synchronized long views(OfferState.Publicite publicite) {
        return views.getOrDefault(publicite.id, 0L);
    }

    public synchronized void addViews(int publicite, long count) {
        views.merge(publicite, count, Long::sum);
    }

    /** How many of the items wait unread for the user. */
    public synchronized int unread(List<Waiting> items, State.User user) {
        int count = 0;
        for (Waiting item : items) {
            count += item.to == user.id && !item.read ? 1 : 0;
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

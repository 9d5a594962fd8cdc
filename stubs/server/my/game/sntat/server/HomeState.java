// Part of the backend stand-in (see Backend): what the home screen shows. Each user's earning counter,
// the users' paid ad messages with their views, the slider's ad images, and what waits for each user
// until read (notifications, invitations): the areas that make those add them here, and the home
// screen's badges count the unread ones.
package my.game.sntat.server;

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

    /** A user's earning counter: what it gains in a whole day and, while it runs, when it started and ends (ms). */
    public static final class Counter {
        public long pointsPerDay;
        public long diamondsPerDay;
        public long start;
        public long end;
    }

    /** A user's paid ad message: the ticker shows it until it has had the views paid for. */
    public static final class AdMessage {
        public final int id;
        public final String text;
        public final int viewsPaid;
        public int views;

        AdMessage(int id, String text, int viewsPaid) {
            this.id = id;
            this.text = text;
            this.viewsPaid = viewsPaid;
        }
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
    public final List<AdMessage> adMessages = new ArrayList<>();
    public final List<Waiting> notifications = new ArrayList<>();
    public final List<Waiting> invitations = new ArrayList<>();
    /** ad image file (under stubs/server) -> the URL the stand-in serves it under */
    private final Map<String, String> adImages = new HashMap<>();

    /** The user's counter, with the operator's daily gains (data.json) until an offer changes them. */
    public synchronized Counter counter(State state, State.User user) {
        return counters.computeIfAbsent(user.id, id -> {
            Counter counter = new Counter();
            counter.pointsPerDay = state.data.optJSONObject("DSF5VFR4RTFGRHY5JUK54IKI").optLong("pointAmountCounter");
            counter.diamondsPerDay = state.data.optJSONObject("DSF5VFR4RTFGRHY5JUK54IKI").optLong("diamondAmountCounter");
            return counter;
        });
    }

    /** Credits the day's gains of the user's finished counter and stops it. */
    synchronized void credit(State.User user, Counter counter) {
        user.pointAmount += counter.pointsPerDay;
        user.diamondAmount += counter.diamondsPerDay;
        user.stateCount = "false";
        counter.start = 0;
        counter.end = 0;
    }

    /** Adds a paid ad message (bought with an offer of that many views). */
    public synchronized AdMessage addAdMessage(String text, int viewsPaid) {
        AdMessage message = new AdMessage(adMessages.size() + 1, text, viewsPaid);
        adMessages.add(message);
        return message;
    }

    synchronized AdMessage adMessage(int id) {
        return id > 0 && id <= adMessages.size() ? adMessages.get(id - 1) : null;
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

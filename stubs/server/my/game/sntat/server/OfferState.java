// Part of the backend stand-in (see Backend): what the offers leave beside the account (State.User):
// the counter gains each user bought, and the paid ad messages, which wait for an operator's
// approval (Publicite.approved) before the home ticker shows them.
package my.game.sntat.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class OfferState {

    /** A paid ad message. */
    public static final class Publicite {
        public final int id;
        public final int userId;
        public final String text;
        /** The views the offer paid for. */
        public final long numberViews;
        /** Set by the operator: the ticker may show the message. */
        public boolean approved;
        /** The views the home ticker counted. */
        public long views;

        Publicite(int id, int userId, String text, long numberViews) {
            this.id = id;
            this.userId = userId;
            this.text = text;
            this.numberViews = numberViews;
        }
    }

    /** user id -> the diamonds and points a counter run gains on top of the operator's base, from the offers bought */
    final Map<Integer, long[]> gains = new HashMap<>();
    public final List<Publicite> publicites = new ArrayList<>();

    /**
     * What a counter run gains the user: the operator's base (data.json "compteur") and the offers
     * bought, as diamondAmountCounter and pointAmountCounter.
     */
    public synchronized JSONObject counters(State.User user, JSONObject base) throws JSONException {
        long[] bought = gains.getOrDefault(user.id, new long[2]);
        return new JSONObject()
                .put("diamondAmountCounter", String.valueOf(base.getLong("diamondAmountCounter") + bought[0]))
                .put("pointAmountCounter", String.valueOf(base.getLong("pointAmountCounter") + bought[1]));
    }

    synchronized void addGain(State.User user, boolean diamonds, long amount) {
        gains.computeIfAbsent(user.id, id -> new long[2])[diamonds ? 0 : 1] += amount;
    }

    public synchronized Publicite publish(State.User user, String text, long numberViews) {
        Publicite publicite = new Publicite(publicites.size() + 1, user.id, text, numberViews);
        publicites.add(publicite);
        return publicite;
    }
}

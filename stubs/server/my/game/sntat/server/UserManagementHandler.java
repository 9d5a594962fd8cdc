// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLUserManagement ("/api/").
package my.game.sntat.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class UserManagementHandler extends BaseHandler {

    UserManagementHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "QHJK4K540Z17ZS24FGYHJKIUY":
                return acceptConditions(request);
            case "DSF5VFR4RTFGRHY5JUK54IKI":
                return beginCounter(request);
            case "WQSQ24Z452J2HUJU05I4LOTV":
                return stopCounter(request);
            case "QDFVD542TBH0QZD5ZSASTONJ":
                return countInvitations(request);
            default:
                return null;
        }
    }

    // ---- question game's terms (J97; served with the account-state keys' test)

    private JSONObject acceptConditions(Request request) throws JSONException {
        State.User user = account(request);
        user.confirmCondition = "true";
        return new JSONObject().put("confirmCondition", user.confirmCondition);
    }

    // ---- home (area 3)

    /** A stop this long before the counter's end is taken as its end (the app stops it 2 s early). */
    private static final long STOP_MARGIN = 2000;

    /** Starts the user's 24-hour counter, or gives the running one; a finished one is credited first. */
    private JSONObject beginCounter(Request request) throws JSONException {
        State.User user = account(request);
        HomeState.Counter counter = state.home.counter(state, user);
        long now = System.currentTimeMillis();
        synchronized (state.home) {
            if (counter.end != 0 && now >= counter.end) {
                state.home.credit(user, counter);
            }
            if (counter.end == 0) {
                counter.start = now;
                counter.end = now + HomeState.DAY;
                user.stateCount = "true";
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return new JSONObject()
                .put("user", user.json())
                .put("currency", state.data.getJSONObject("currency"))
                .put("stateCount", user.stateCount)
                .put("pointAmountCounter", String.valueOf(counter.pointsPerDay))
                .put("diamondAmountCounter", String.valueOf(counter.diamondsPerDay))
                .put("startDate", format.format(new Date(counter.start)))
                .put("endDate", format.format(new Date(counter.end)))
                .put("packages", state.data.getJSONArray("packages"))
                .put("diffTime", String.valueOf(counter.end - now));
    }

    /** Credits the day's gains of a finished counter; a stop before the end is answered isFake. */
    private JSONObject stopCounter(Request request) throws JSONException {
        State.User user = account(request);
        HomeState.Counter counter = state.home.counter(state, user);
        synchronized (state.home) {
            if (counter.end != 0 && System.currentTimeMillis() + STOP_MARGIN < counter.end) {
                return new JSONObject().put("isFake", "true");
            }
            if (counter.end != 0) {
                state.home.credit(user, counter);
            }
        }
        return new JSONObject().put("user", user.json()).put("currency", state.data.getJSONObject("currency"));
    }

    private JSONObject countInvitations(Request request) throws JSONException {
        State.User user = account(request);
        return new JSONObject()
                .put("countInv", state.home.unread(state.home.invitations, user))
                .put("badge", user.badge)
                .put("codeparrainageSpecial", user.codeparrainageSpecial);
    }
}

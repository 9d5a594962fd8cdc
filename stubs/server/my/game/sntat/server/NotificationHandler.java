// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLNotification ("/").
package my.game.sntat.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

final class NotificationHandler extends BaseHandler {

    NotificationHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "QKXBZKDJNZEJKNJENCFJFR787FR":
                return notifications(request);
            case "RJKVNKUES8DE45GTV7FR15VT87":
                return countNotifications(request);
            default:
                return null;
        }
    }

    // ---- notifications

    /**
     * The caller's notifications, newest first, a page at a time: the path names the caller by its
     * referral code less the first four characters; cursor 0 asks for the newest page, and the
     * answer's cursor (0 after the last page) asks for the next.
     */
    private JSONObject notifications(Request request) throws JSONException {
        State.User me = account(request);
        if (request.params.isEmpty() || !me.codeparrainage.substring(4).equals(request.params.get(0))) {
            throw new Refused(403, new JSONObject().put("message", "This action is unauthorized."));
        }
        List<JSONObject> older = state.notifications.before(me.codeparrainage, request.json().optInt("cursor"));
        if (request.json().optInt("cursor") == 0) {
            state.home.seeNotifications(me, older);
        }
        JSONArray page = new JSONArray();
        for (int i = 0; i < Math.min(10, older.size()); i++) {
            page.put(older.get(i));
        }
        int cursor = older.size() > 10 ? older.get(9).getInt("id") : 0;
        return new JSONObject().put("cursor", cursor).put("notifications", page);
    }

    // ---- home (area 3)

    /** The unread notifications of the user whose referral code ends with the path's code (the app drops its first 4 characters). */
    private JSONObject countNotifications(Request request) throws JSONException {
        State.User user = state.userWhere(u -> u.codeparrainage.substring(4), request.params.get(0));
        return new JSONObject().put("nbrnotif", String.valueOf(user == null ? 0 : state.home.unreadNotifications(state, user)));
    }
}

// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLNotification ("/").
package my.game.sntat.server;

import org.json.JSONException;
import org.json.JSONObject;

final class NotificationHandler extends BaseHandler {

    NotificationHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "RJKVNKUES8DE45GTV7FR15VT87":
                return countNotifications(request);
            default:
                return null;
        }
    }

    // ---- home (area 3)

    /** The unread notifications of the user whose referral code ends with the path's code (the app drops its first 4 characters). */
    private JSONObject countNotifications(Request request) throws JSONException {
        int unread = 0;
        for (State.User user : state.users) {
            if (user.codeparrainage.substring(4).equals(request.params.get(0))) {
                unread = state.home.unread(state.home.notifications, user);
            }
        }
        return new JSONObject().put("nbrnotif", String.valueOf(unread));
    }
}

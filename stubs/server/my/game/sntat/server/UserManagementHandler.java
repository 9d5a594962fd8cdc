// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLUserManagement ("/api/").
package my.game.sntat.server;

import org.json.JSONException;
import org.json.JSONObject;

final class UserManagementHandler extends BaseHandler {

    UserManagementHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "QDFVD542TBH0QZD5ZSASTONJ":
                return counts(request);
            case "MOL5KIJU42S45S2DQ0SXQZDD":
                return balances(request);
            default:
                return null;
        }
    }

    // ---- chat rooms

    private State.User byId(String id) throws JSONException {
        synchronized (state) {
            for (State.User user : state.users) {
                if (String.valueOf(user.id).equals(id)) {
                    return user;
                }
            }
        }
        throw new Refused(404, new JSONObject().put("message", "no user " + id));
    }

    /** The user's pending invitations (none are kept yet), badge and special referral code. */
    private JSONObject counts(Request request) throws JSONException {
        State.User user = byId(request.params.get(0));
        return new JSONObject().put("countInv", 0).put("badge", user.badge).put("codeparrainageSpecial", user.codeparrainageSpecial);
    }

    private JSONObject balances(Request request) throws JSONException {
        State.User user = byId(request.params.get(0));
        return new JSONObject().put("diamondAmount", String.valueOf(user.diamondAmount)).put("pointAmount", String.valueOf(user.pointAmount));
    }
}

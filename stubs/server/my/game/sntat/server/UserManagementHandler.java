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
            case "QHJK4K540Z17ZS24FGYHJKIUY":
                return acceptConditions(request);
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

    // ---- chat rooms

    /** The user's pending invitations (none are kept yet), badge and special referral code. */
    private JSONObject counts(Request request) throws JSONException {
        State.User user = account(request);
        return new JSONObject().put("countInv", 0).put("badge", user.badge).put("codeparrainageSpecial", user.codeparrainageSpecial);
    }

    /** The user's balances, or the days of a block (J62: the rooms home checks it). */
    private JSONObject balances(Request request) throws JSONException {
        return balances(account(request));
    }
}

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
}

// Part of the backend stand-in (see Backend): the endpoints of utils.baseURL ("/api/").
package my.game.sntat.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ApiHandler extends BaseHandler {

    ApiHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "secret":
                return secret(request);
            case "RQS52D4SEF4758R7FRTYGHR":
                return versionCheck(request);
            case "BYH4FD4Q54ZD8E54FR12Q57A":
                return rates();
            default:
                return null;
        }
    }

    // ---- start

    /** The device's signing secret (SecretGetter), issued on the first ask and remembered. */
    private JSONObject secret(Request request) throws JSONException {
        return new JSONObject().put("secret", state.secretFor(request.json().getString("hash")));
    }

    /** The version check: a version the operator lists gets the settings, any other the update message. */
    private JSONObject versionCheck(Request request) throws JSONException {
        JSONObject check = state.data.getJSONObject("RQS52D4SEF4758R7FRTYGHR");
        JSONArray versions = check.getJSONArray("versions");
        String version = request.json().optString("FR4CE5R0QZ");
        for (int i = 0; i < versions.length(); i++) {
            if (versions.getString(i).equals(version)) {
                JSONObject answer = new JSONObject(check.getJSONObject("settings").toString());
                return answer.put("success", "true");
            }
        }
        return new JSONObject().put("success", "false").put("message", check.getString("message"));
    }

    // ---- chat rooms

    /** The operator's currency rates, with the price of a chat room. */
    private JSONObject rates() throws JSONException {
        return new JSONObject(state.data.getJSONObject("currency").toString())
                .put("prix_room", state.data.getJSONObject("chatroom").getString("prix_room"));
    }
}

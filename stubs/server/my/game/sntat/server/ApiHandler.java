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
            case "IUSKZHGEYGDASJHGAJQHFXJN":
            case "OLIOZDYHUSBZDHAJQSKJASJ":
                return leaveSeat(request);
            case "edhjGFTRYsd5442DFRFRG852KJH":
                return new JSONObject(state.data.getJSONObject("edhjGFTRYsd5442DFRFRG852KJH").toString());
            case "RIIODS2Q45Z4DE0RFR541TR":
                return signatureReport(request);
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

    // ---- device checks

    /**
     * The signing-certificate report: a fingerprint the operator does not list blocks the account
     * for the operator's days; a blocked account is answered "false" with the days left.
     */
    private JSONObject signatureReport(Request request) throws JSONException {
        checkSigned(request);
        State.User user = state.userByToken(request.token);
        if (user == null) {
            return new JSONObject().put("isOpen", "true");
        }
        JSONObject check = state.data.getJSONObject("RIIODS2Q45Z4DE0RFR541TR");
        JSONArray fingerprints = check.getJSONArray("fingerprints");
        boolean known = false;
        for (int i = 0; i < fingerprints.length(); i++) {
            known |= fingerprints.getString(i).equals(request.json().optString("OS5Q855C5X5QD"));
        }
        if (!known) {
            user.block(check.getInt("days"));
        }
        return user.blockDays() > 0 ? success("false").put("isBlock", user.blockDays()) : success("true");
    }

    // ---- chat rooms

    /** The operator's currency rates, with the price of a chat room. */
    private JSONObject rates() throws JSONException {
        return new JSONObject(state.data.getJSONObject("currency").toString())
                .put("prix_room", state.data.getJSONObject("chatroom").getString("prix_room"));
    }

    /**
     * A member leaves their voice seat (IUSKZ), or a member reports that a user who left the room
     * still holds one (OLIOZ), which frees it.
     */
    private JSONObject leaveSeat(Request request) throws JSONException {
        String me = account(request).codeparrainage;
        JSONObject body = request.json();
        RoomState.Room room = state.rooms.room(body.getString("erf5f5sedf"));
        String user = body.getString("dsd5JJJdf5K");
        if (room == null || !user.equals(me) && room.online().contains(user)) {
            return success("false");
        }
        return success(String.valueOf(state.rooms.leaveSeat(room, user)));
    }
}

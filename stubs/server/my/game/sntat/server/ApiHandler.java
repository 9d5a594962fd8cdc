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
            case "RIIODS2Q45Z4DE0RFR541TR":
                return signatureReport(request);
            case "BYH4FD4Q54ZD8E54FR12Q57A":
                return rates(request);
            case "BUDGI4Q2VI1G21DF2I4FFI56":
                return adImages(request);
            case "NMPY1Q545SZ2Z1S1ED01W5A4":
                return countContactAnswers(request);
            case "G8B752DQX102SDC5S8475GFR":
                return adMessages(request);
            case "XUIBE21F14GNUT545DF0ZE4E":
                return adViews(request);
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

    // ---- home (area 3)

    /** The currency rates, with the price of a room. */
    private JSONObject rates(Request request) throws JSONException {
        checkSigned(request);
        JSONObject rates = new JSONObject(state.data.getJSONObject("currency").toString());
        return rates.put("prix_room", state.data.getJSONObject("BYH4FD4Q54ZD8E54FR12Q57A").getString("prix_room"));
    }

    /** The slider's ad images (data.json), served back by the storage base. */
    private JSONArray adImages(Request request) throws JSONException {
        checkSigned(request);
        JSONArray files = state.data.getJSONArray("BUDGI4Q2VI1G21DF2I4FFI56");
        JSONArray images = new JSONArray();
        for (int i = 0; i < files.length(); i++) {
            images.put(new JSONObject().put("img", state.home.adImage(state, files.getString(i))));
        }
        return images;
    }

    private JSONObject countContactAnswers(Request request) throws JSONException {
        State.User user = account(request);
        return new JSONObject().put("nbrcontact", String.valueOf(state.home.unread(state.home.contactAnswers, user)));
    }

    /** The paid ad messages that have not yet had the views paid for. */
    private JSONObject adMessages(Request request) throws JSONException {
        checkSigned(request);
        JSONArray messages = new JSONArray();
        synchronized (state.home) {
            for (HomeState.AdMessage message : state.home.adMessages) {
                if (message.views < message.viewsPaid) {
                    messages.put(new JSONObject().put("text", message.text).put("id", String.valueOf(message.id)).put("type", "user"));
                }
            }
        }
        return new JSONObject().put("userPublicities", messages);
    }

    /** Adds the views the app counted to each message. */
    private JSONObject adViews(Request request) throws JSONException {
        checkSigned(request);
        JSONArray views = request.json().getJSONArray("publicities");
        synchronized (state.home) {
            for (int i = 0; i < views.length(); i++) {
                HomeState.AdMessage message = state.home.adMessage(views.getJSONObject(i).getInt("id"));
                if (message != null) {
                    message.views += views.getJSONObject(i).getInt("vue");
                }
            }
        }
        return success("true");
    }
}

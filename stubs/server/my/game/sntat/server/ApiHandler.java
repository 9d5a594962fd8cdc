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
            case "DDETUIOPO5454Q8EW1AQSAZE":
            case "FSGH45584SQ0XDZ4E8Z7ERRR":
            case "ITGF0AZS2QAE8771SZA5Z5AS":
                return state.data.getJSONArray(code);
            case "SXEDGJIJK24157L87OL545OO":
                return payGift(request);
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

    // ---- gifts on posts and comments

    /**
     * Debits the sender (the account in the path, which must be the caller's) for the gifts at the
     * catalogue's price; a short balance is refused. Answers the sender's new balances.
     */
    private JSONObject payGift(Request request) throws JSONException {
        State.User sender = account(request);
        JSONObject body = request.json();
        if (request.params.isEmpty() || !request.params.get(0).equals(String.valueOf(sender.id))) {
            throw new Refused(403, new JSONObject().put("message", "not this account"));
        }
        long price = -1;
        for (String tier : new String[] {"DDETUIOPO5454Q8EW1AQSAZE", "FSGH45584SQ0XDZ4E8Z7ERRR", "ITGF0AZS2QAE8771SZA5Z5AS"}) {
            JSONArray gifts = state.data.getJSONArray(tier);
            for (int i = 0; i < gifts.length(); i++) {
                if (gifts.getJSONObject(i).getString("id").equals(body.getString("YCF42SD0E0R"))) {
                    price = gifts.getJSONObject(i).getLong("price");
                }
            }
        }
        long count = body.optLong("E8DS054F8RVFGT");
        boolean receiverKnown;
        synchronized (state) {
            receiverKnown = state.users.stream().anyMatch(u -> u.codeparrainage.equals(body.optString("S520CDSR52G4Y")));
        }
        if (price < 0 || count < 1 || !receiverKnown) {
            throw new Refused(404, new JSONObject().put("message", "no such gift or receiver"));
        }
        synchronized (state) {
            if (sender.pointAmount < price * count) {
                throw new Refused(422, new JSONObject().put("soldeInsuffisant", "true"));
            }
            sender.pointAmount -= price * count;
        }
        return balances(sender);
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
}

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
            case "IUSKZHGEYGDASJHGAJQHFXJN":
            case "OLIOZDYHUSBZDHAJQSKJASJ":
                return leaveSeat(request);
            case "edhjGFTRYsd5442DFRFRG852KJH":
                return new JSONObject(state.data.getJSONObject("edhjGFTRYsd5442DFRFRG852KJH").toString());
            case "RIIODS2Q45Z4DE0RFR541TR":
                return signatureReport(request);
            case "NMPY1Q545SZ2Z1S1ED01W5A4":
                return unreadAnswers(request);
            case "YR24QS5D4E87SZD01X4A85Q4":
                return sendEmailCode(request);
            case "ST523I0G2R121SZ25AZS041":
                return sendPhoneCode(request);
            case "ERSZXCHNLOHY5R41DS54QS52":
                return sendNewPhoneCode(request);
            case "BYQ4SFJ452LO4KIJUHGFD45Z":
                return questions(request);
            case "HOLGF21QZS0DZ5QWDERFRRFC":
                return askAdmins(request);
            case "BYH4FD4Q54ZD8E54FR12Q57A":
                return currency(request);
            case "SQW5V44HT01YJ5OLU01GRRZD":
                return convert(request);
            case "VRF87KI5421W5S4ZD54FRGHY":
                return transfer(request);
            case "JISQUNEZDF470D54D8E7H0G1":
                return cashOut(request, "DKLFGJIEGJFEGFERGER", "VY586KL557LKJKJ");
            case "NTY4ZQ2S0Q5454ZZD01XY8R0":
                return cashOut(request, "D85D265D26565", "U52Z52PP55ZE2D5");
            case "GBCC53FG48T62Q153A4S5Z":
                return receipt(request);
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

    // ---- profile and wallet

    /** How many of the user's questions to the admins were answered since the user last listed them. */
    private JSONObject unreadAnswers(Request request) throws JSONException {
        State.User user = account(request);
        int unread = 0;
        for (ProfileState.Question question : state.profile.questions) {
            unread += question.userId == user.id && !question.reponse.isEmpty() && !question.seen ? 1 : 0;
        }
        return new JSONObject().put("nbrcontact", String.valueOf(unread));
    }

    /** Mails a code to an address that no other account holds. */
    private JSONObject sendEmailCode(Request request) throws JSONException {
        State.User user = account(request);
        String email = request.json().getString("DFGJ5SD2155QSD6");
        if (state.heldByAnother(user, u -> u.email, email)) {
            return success("accountExist");
        }
        state.sendCode(email);
        return success("true");
    }

    /** Sends a code by SMS to a number that no account holds yet. */
    private JSONObject sendPhoneCode(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        String number = body.getString("S8Y2K0I5T6E") + body.getString("SDGT4G5TFH");
        if (state.heldByAnother(user, u -> u.numerotele, number)) {
            return success("numTelExiste");
        }
        state.sendCode(number);
        return success("true");
    }

    /** Sends a code by SMS to the new number, once the password is checked. */
    private JSONObject sendNewPhoneCode(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        String number = "+" + body.getString("DQ524FR5H4T") + body.getString("SW0524QDEF");
        if (state.heldByAnother(null, u -> u.numerotele, number)) {
            return success("numTelExiste");
        }
        if (!user.checkPassword(body.getString("MW56SZS05RV"))) {
            return success("passwordIncorrect");
        }
        state.sendCode(number);
        return success("true");
    }

    /** The user's questions with the admins' answers; the answers now count as read. */
    private JSONArray questions(Request request) throws JSONException {
        State.User user = account(request);
        JSONArray list = new JSONArray();
        for (ProfileState.Question question : state.profile.questions) {
            if (question.userId == user.id) {
                list.put(new JSONObject()
                        .put("question", question.question)
                        .put("reponse", question.reponse)
                        .put("repondu", question.reponse.isEmpty() ? 0 : 1));
                question.seen = true;
            }
        }
        return list;
    }

    private JSONObject askAdmins(Request request) throws JSONException {
        State.User user = account(request);
        state.profile.ask(user, request.json().getString("DQD5E486E05T4G"));
        return rotateSecret(new JSONObject(), request);
    }

    /** The operator's rates, with the price of a chat room. */
    private JSONObject currency(Request request) throws JSONException {
        account(request);
        return new JSONObject(state.data.getJSONObject("currency").toString())
                .put("prix_room", state.data.getJSONObject("BYH4FD4Q54ZD8E54FR12Q57A").getString("prix_room"));
    }

    /** Points to diamonds at the operator's rate. */
    private JSONObject convert(Request request) throws JSONException {
        State.User user = account(request);
        long points = points(request.json().getString("MP785EZERZERFDF"));
        if (points <= 0 || points > user.pointAmount) {
            return new JSONObject().put("message", "رصيد غير كاف");
        }
        long diamonds = (long) (points * state.data.getJSONObject("currency").getDouble("diamantparpoint"));
        user.pointAmount -= points;
        user.diamondAmount += diamonds;
        state.wallet.record(user, points, "point", "credit", "تحويل النقاط إلى مجوهرات", "conversion");
        state.wallet.record(user, diamonds, "diamond", "debit", "تحويل النقاط إلى مجوهرات", "conversion");
        return balances(user).put("packages", state.data.getJSONArray("packages"));
    }

    /** Points to the account found by its code. */
    private JSONObject transfer(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        State.User friend = state.userByCode(body.getString("GDF4SE5DFZQE0SD1E4CF"));
        if (friend == null || friend == user) {
            return new JSONObject().put("message", "لا يوجد مستخدم بهذا الرمز");
        }
        long points = points(body.getString("UDG4FSDC5875D2S01E8"));
        if (points <= 0 || points > user.pointAmount) {
            return new JSONObject().put("message", "رصيد غير كاف");
        }
        user.pointAmount -= points;
        friend.pointAmount += points;
        state.wallet.record(user, points, "point", "credit", "إرسال نقاط إلى " + friend.nomprenom, "transfert");
        state.wallet.record(friend, points, "point", "debit", "نقاط من " + user.nomprenom, "transfert");
        return rotateSecret(balances(user), request);
    }

    /** A cash-out request: the points it asks for are held until an operator pays it. */
    private JSONObject cashOut(Request request, String typeKey, String amountKey) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        long points = points(body.getString(amountKey));
        if (points < state.data.getJSONObject("currency").getDouble("maxmontant") || points > user.pointAmount) {
            throw new Refused(422, new JSONObject().put("message", "رصيد غير كاف"));
        }
        user.pointAmount -= points;
        state.wallet.record(user, points, "point", "credit", "طلب سحب " + body.getString(typeKey), "conversion");
        state.wallet.cashOuts.add(body.put("userId", user.id));
        return balances(user);
    }

    /** Keeps a cash-out receipt image and gives the name it is kept under. */
    private String receipt(Request request) {
        return state.keepFile(request.uploads.get(0));
    }

    /** The whole number of points the text asks for, or 0. */
    private static long points(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- chat rooms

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

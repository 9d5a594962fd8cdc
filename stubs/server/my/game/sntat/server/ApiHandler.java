// Part of the backend stand-in (see Backend): the endpoints of utils.baseURL ("/api/").
package my.game.sntat.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Function;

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
            case "DDETUIOPO5454Q8EW1AQSAZE":
            case "FSGH45584SQ0XDZ4E8Z7ERRR":
            case "ITGF0AZS2QAE8771SZA5Z5AS":
                return state.data.getJSONArray(code);
            case "SXEDGJIJK24157L87OL545OO":
                return payGift(request);
            case "RIIODS2Q45Z4DE0RFR541TR":
                return signatureReport(request);
            case "NHJIUYTRXS2DX6E54F2WQASE":
                return packageReport(request);
            case "KICD2542DE0QS54SZSX5ZZC":
                return codeForNewPhone(request);
            case "E20F1DE53R4G5RTYHYH05JU":
                return codeForNewEmail(request);
            case "WSDC4SEDS0FDRF458RF5RRG":
                return codeForLogIn(request);
            case "GSWD4SE5D4R68GT0DF45RRF":
                return codeForPasswordByPhone(request);
            case "VQGF4H1Y52HNJULO41SDE2E":
                return codeForPasswordByEmail(request);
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
            case "OF5SV4F8R70SD15Z78D54EF":
                return report(request);
            case "HYIKOLDQ54X0SZ45S8ZZS4XZ":
                return counterOffers(request);
            case "OLDS2S145DESD5E4F525E4EE":
                return buyCounterOffer(request);
            case "NIUS5487AS0ARC0GL2F15S0Z":
                return adOffers(request);
            case "VF58SD75QA87S54Q0S45P0UJ":
                return buyAd(request);
            case "PM2H1Q54T528T4ZDCTTG0SRE":
                return rechargeCard(request);
            case "GHFSDFR024ZQSD54ERFR544G":
                return payRecharge(request, state.data.getJSONObject("PM2H1Q54T528T4ZDCTTG0SRE").getJSONArray("cartes"));
            case "BC1VDS4FR4E2HY5TU0Q1Z4A5":
                return delegationState(request);
            case "VERYOZIUXF77G0F3DE1F470F":
                return requestDelegation(request);
            case "ASZQ4FR4ZE75SFI01DF01RRF":
                return delegates(request);
            case "IYU45ZD5AQS0POJH21S5ASZ0":
                return deleteDelegation(request);
            case "BUDGI4Q2VI1G21DF2I4FFI56":
                return adImages(request);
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
        return success("false").put("message", check.getString("message"));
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
        if (price < 0 || count < 1 || state.userByCode(body.optString("S520CDSR52G4Y")) == null) {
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
        JSONArray fingerprints = state.data.getJSONObject("RIIODS2Q45Z4DE0RFR541TR").getJSONArray("fingerprints");
        if (!holds(fingerprints, request.json().optString("OS5Q855C5X5QD"))) {
            user.block(state.data.getInt("blockDays"));
        }
        return user.blockDays() > 0 ? success("false").put("isBlock", user.blockDays()) : success("true");
    }

    /** The installed-package report: a package from the operator's list blocks the account. */
    private JSONObject packageReport(Request request) throws JSONException {
        State.User user = account(request);
        JSONArray reported = request.json().getJSONArray("HY102Q4CFRF");
        for (int i = 0; i < reported.length(); i++) {
            if (holds(state.data.getJSONArray("packages"), reported.getString(i))) {
                user.block(state.data.getInt("blockDays"));
            }
        }
        return success("true");
    }

    // ---- codes sent by SMS or mail, for registration, log-in and a new password

    private JSONObject codeForNewPhone(Request request) throws JSONException {
        JSONObject body = request.json();
        return codeForNewAccount(request, PHONE, phone(body.optString("COFCDE4Z1SZ"), body.optString("KIFBGF5242TV")), "numTelExiste");
    }

    private JSONObject codeForNewEmail(Request request) throws JSONException {
        return codeForNewAccount(request, u -> u.email, request.json().optString("GT4Q0S2Z458E"), "accountExist");
    }

    private JSONObject codeForLogIn(Request request) throws JSONException {
        return codeForAccount(request, u -> u.email, request.json().optString("shgdvjsegddfr"));
    }

    private JSONObject codeForPasswordByPhone(Request request) throws JSONException {
        JSONObject body = request.json();
        return codeForAccount(request, PHONE, phone(body.optString("codepays"), body.optString("numerotele")));
    }

    private JSONObject codeForPasswordByEmail(Request request) throws JSONException {
        return codeForAccount(request, u -> u.email, request.json().optString("KIF021R5FSEZK"));
    }

    /** A code for a number or address that no account has yet; one that has an account is refused with that answer. */
    private JSONObject codeForNewAccount(Request request, Function<State.User, String> field, String to, String exists) throws JSONException {
        checkSigned(request);
        if (state.userWhere(field, to) != null) {
            return success(exists);
        }
        state.sendCode(to);
        return success("true");
    }

    /** A code for an account's number or address. */
    private JSONObject codeForAccount(Request request, Function<State.User, String> field, String to) throws JSONException {
        checkSigned(request);
        State.User user = state.userWhere(field, to);
        if (user == null) {
            return success("accountNotExist");
        }
        checkBlock(user);
        state.sendCode(to);
        return success("true");
    }

    /** A phone number as the app keeps it (utils.phoneNumber): the country code without "+", then the number. */
    private static String phone(String countryCode, String number) {
        return countryCode.replace("+", "") + number;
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

    // ---- finding users

    /** The caller reports another user. */
    private JSONObject report(Request request) throws JSONException {
        State.User me = account(request);
        JSONObject json = request.json();
        State.User about = state.userByCode(json.optString("D21EDF5F4R0TG"));
        if (!json.optString("UTY54FQDX8ZSD0").equals(String.valueOf(me.id)) || about == null) {
            return success("false");
        }
        state.social.report(me.codeparrainage, about.codeparrainage);
        return success("true");
    }

    // ---- offers, ads, phone recharge, delegates

    private JSONObject counterOffers(Request request) throws JSONException {
        account(request);
        return new JSONObject().put("offers", state.data.getJSONArray("HYIKOLDQ54X0SZ45S8ZZS4XZ"));
    }

    /** A counter offer, paid in diamonds or points as its type says: each counter run gains what it offers. */
    private JSONObject buyCounterOffer(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject offer = byId(state.data.getJSONArray("HYIKOLDQ54X0SZ45S8ZZS4XZ"), request.json().getString("TBV558S2DS552SD"));
        boolean diamonds = offer.getString("type").equals("diamond");
        long price = offer.getLong("price");
        if (price > (diamonds ? user.diamondAmount : user.pointAmount)) {
            return success("false");
        }
        if (diamonds) {
            user.diamondAmount -= price;
        } else {
            user.pointAmount -= price;
        }
        state.offers.addGain(user, diamonds, offer.getLong("point"));
        state.wallet.record(user, price, diamonds ? "diamond" : "point", "credit", offer.getString("name"), "offre");
        return state.offers.counters(user, state.data.getJSONObject("PMLOKIJUHYGTFRDES534EDED"))
                .put("diamondAmount", String.valueOf(user.diamondAmount))
                .put("pointAmount", String.valueOf(user.pointAmount));
    }

    private JSONObject adOffers(Request request) throws JSONException {
        account(request);
        return new JSONObject().put("offerPublicities", state.data.getJSONArray("NIUS5487AS0ARC0GL2F15S0Z"));
    }

    /** An ad message paid in points; it waits for the operator's approval. */
    private JSONObject buyAd(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        JSONObject offer = byId(state.data.getJSONArray("NIUS5487AS0ARC0GL2F15S0Z"), body.getString("RF852Q4SXZ1Z"));
        long price = offer.getLong("price");
        String text = body.getString("KD5S4F58RFFR").trim();
        if (text.isEmpty() || price > user.pointAmount) {
            throw new Refused(422, new JSONObject().put("soldeInsuffisant", "true"));
        }
        user.pointAmount -= price;
        state.offers.publish(user, text, offer.getLong("numberViews"));
        state.wallet.record(user, price, "point", "credit", "إعلان", "publicite");
        return balances(user);
    }

    /** A recharge card slot; a slot with no card answers the operator's empty image. */
    private JSONObject rechargeCard(Request request) throws JSONException {
        account(request);
        JSONObject cards = state.data.getJSONObject("PM2H1Q54T528T4ZDCTTG0SRE");
        try {
            return byId(cards.getJSONArray("cartes"), request.params.get(0));
        } catch (Refused e) {
            return new JSONObject().put("img", cards.getString("vide")).put("prix", "0");
        }
    }

    /**
     * A delegate gets the delegation's fields; otherwise "success": "true" while a request waits for
     * the operator, or "false" with the price of a request.
     */
    private JSONObject delegationState(Request request) throws JSONException {
        MarketState.Delegation delegation = state.market.delegationOf(account(request));
        if (delegation != null && delegation.approved) {
            return new JSONObject(delegation.fields.toString());
        }
        JSONObject answer = delegation != null ? success("true") : success("false").put("prix_delegate", state.data.getString("prix_delegate"));
        return rotateSecret(answer, request);
    }

    /** A delegation request paid in points, for the operator to approve; one a user. */
    private JSONObject requestDelegation(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        long price = state.data.getLong("prix_delegate");
        if (state.market.delegationOf(user) != null || price > user.pointAmount) {
            return success("false");
        }
        user.pointAmount -= price;
        state.wallet.record(user, price, "point", "credit", "طلب وكالة", "delegation");
        state.market.delegations.add(new MarketState.Delegation(user.id, new JSONObject()
                .put("codeparrainageSpecial", user.codeparrainageSpecial)
                .put("name", body.getString("PM14V25D6D665D65"))
                .put("country", body.getString("AE81SD568SD536SD"))
                .put("city", body.getString("MP5DS654QD45Z2SD"))
                .put("address", body.getString("NBGFD854ZED5VFDZ3"))
                .put("phoneNumber", body.getString("NBVC87EDF85EDC85D"))
                .put("remark", JSONObject.NULL)));
        return balances(user);
    }

    /** The other users' approved delegations. */
    private JSONObject delegates(Request request) throws JSONException {
        State.User user = account(request);
        JSONArray delegates = new JSONArray();
        for (MarketState.Delegation delegation : state.market.delegations) {
            if (delegation.approved && delegation.userId != user.id) {
                delegates.put(delegation.fields);
            }
        }
        return new JSONObject().put("delegates", delegates);
    }

    private JSONObject deleteDelegation(Request request) throws JSONException {
        state.market.delegations.remove(state.market.delegationOf(account(request)));
        return new JSONObject();
    }

    // ---- home (area 3)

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

    /** The approved ad messages that have not yet had the views paid for. */
    private JSONObject adMessages(Request request) throws JSONException {
        checkSigned(request);
        JSONArray messages = new JSONArray();
        synchronized (state.offers) {
            for (OfferState.Publicite publicite : state.offers.publicites) {
                if (publicite.approved && publicite.views < publicite.numberViews) {
                    messages.put(new JSONObject().put("text", publicite.text).put("id", String.valueOf(publicite.id)).put("type", "user"));
                }
            }
        }
        return new JSONObject().put("userPublicities", messages);
    }

    /** Adds the views the app counted to each message. */
    private JSONObject adViews(Request request) throws JSONException {
        checkSigned(request);
        JSONArray views = request.json().getJSONArray("publicities");
        synchronized (state.offers) {
            for (int i = 0; i < views.length(); i++) {
                state.offers.publicites.get(views.getJSONObject(i).getInt("id") - 1).views += views.getJSONObject(i).getInt("vue");
            }
        }
        return success("true");
    }
}

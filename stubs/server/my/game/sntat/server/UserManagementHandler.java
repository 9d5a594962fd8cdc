// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLUserManagement ("/api/").
package my.game.sntat.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
            case "GTUFVCDESQSZX58S7DFRFDRR":
                return hasPassword(request);
            case "E5F45DE4FR5GTRG4T5H4MPHYA":
                return changeName(request);
            case "DECKMLFCKTHJUIKOIUYT44FR":
                return changePicture(request);
            case "CD5V4SD86F5G478TD2FSQ0AZ":
                return addEmail(request);
            case "HY63RRTFFG53RQ0SZ564EE6R":
                return verifyEmail(request);
            case "CDS2E1FR5E41SE53RG5TGVRD":
                return addPhone(request);
            case "SD24552H4GJNQSXEFBGFDJL14":
                return changePhone(request);
            case "VTJUMPJUFRDSZ50XQ1XSZDFR":
                return linkFacebook(request);
            case "SGFH87T54QA0QAWA54ZDEFQAA":
                return logOut(request);
            case "QWSC3DE56GVFRT56HHYJUJUU":
                return children(request);
            case "SFVSDR5GV4BGTD3FGF6TBVGT":
                return userByCode(request);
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

    // ---- profile and wallet

    private JSONObject hasPassword(Request request) throws JSONException {
        return success(String.valueOf(account(request).hasPassword()));
    }

    /** A new name, unless the last change is more recent than the operator's delay allows. */
    private JSONObject changeName(Request request) throws JSONException {
        State.User user = account(request);
        LocalDate allowed = allowedFrom(state.profile.nameChanged, user);
        if (allowed.isAfter(LocalDate.now())) {
            return new JSONObject().put("date", allowed.toString());
        }
        user.nomprenom = request.json().getString("MP43RF3XSQFE");
        state.profile.nameChanged.put(user.id, LocalDate.now());
        state.updateChatUser(user);
        return new JSONObject().put("nomprenom", user.nomprenom);
    }

    /** The picture, and the day from which it may change (today once it has changed). */
    private JSONObject changePicture(Request request) throws JSONException {
        State.User user = account(request);
        LocalDate allowed = allowedFrom(state.profile.pictureChanged, user);
        if (!allowed.isAfter(LocalDate.now())) {
            user.image = state.keepFile(request.uploads.get(0));
            state.profile.pictureChanged.put(user.id, LocalDate.now());
            state.updateChatUser(user);
            allowed = LocalDate.now();
        }
        return new JSONObject().put("image", user.image).put("date", allowed.toString());
    }

    private LocalDate allowedFrom(Map<Integer, LocalDate> changed, State.User user) throws JSONException {
        LocalDate last = changed.get(user.id);
        return last == null ? LocalDate.now() : last.plusDays(state.data.getJSONObject("profil").getInt("joursEntreChangements"));
    }

    /** The mailed address with a password for logging in by email. */
    private JSONObject addEmail(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        String email = body.getString("CDV25GH4TD5REFDS");
        if (!body.getString("SX52D45FERG").equals(state.codeSentTo(email))) {
            return success("invalidCode");
        }
        user.email = email;
        user.setPassword(body.getString("BGJUO5KI456UJY"));
        return new JSONObject().put("email", user.email);
    }

    private JSONObject verifyEmail(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        String email = body.getString("SDCCE8VF7G48R");
        if (!body.getString("XCSDS5FRGBV").equals(state.codeSentTo(email))) {
            return success("invalidCode");
        }
        user.email = email;
        return new JSONObject().put("email", user.email);
    }

    /** The number the code went to by SMS, with a password for logging in by phone. */
    private JSONObject addPhone(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        String number = body.getString("SMP56BG9F623D");
        if (state.heldByAnother(user, u -> u.numerotele, number)) {
            return success("false");
        }
        if (!body.getString("OLKI5JUGFR4D").equals(state.codeSentTo(number))) {
            return success("invalidCode");
        }
        user.numerotele = number;
        user.setPassword(body.getString("SZQZER4GHHY"));
        return new JSONObject().put("numerotele", user.numerotele);
    }

    /** The new number the code went to by SMS (ApiHandler.sendNewPhoneCode), given back as success. */
    private JSONObject changePhone(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        String number = "+" + body.getString("F4S545G4TFR5GSZ");
        if (state.heldByAnother(user, u -> u.numerotele, number)) {
            return success("numTelExiste");
        }
        if (!body.getString("Q54T5YHYJUJU101D").equals(state.codeSentTo(number))) {
            return success("false");
        }
        user.numerotele = number;
        return success(user.numerotele);
    }

    private JSONObject linkFacebook(Request request) throws JSONException {
        State.User user = account(request);
        String id = request.json().getString("DC54FVGTRFEDDZ");
        if (state.heldByAnother(user, u -> u.IDfacebook, id)) {
            return success("accountExist");
        }
        user.IDfacebook = id;
        return new JSONObject().put("IDfacebook", user.IDfacebook);
    }

    /** Ends the session. */
    private JSONObject logOut(Request request) throws JSONException {
        State.User user = account(request);
        user.token = null;
        user.tokenFB = null;
        return new JSONObject();
    }

    /** The accounts the user sponsored, newest first; a child holding a session is active. */
    private JSONObject children(Request request) throws JSONException {
        State.User user = account(request);
        List<JSONObject> children = new ArrayList<>();
        for (State.User child : state.users) {
            if (child.codePere.equals(user.codeparrainage) || !child.codePere.isEmpty() && child.codePere.equals(user.codeparrainageSpecial)) {
                children.add(0, new JSONObject()
                        .put("nomprenom", child.nomprenom)
                        .put("image", child.image)
                        .put("etat", child.token == null ? "" : "actif")
                        .put("created_at", Instant.ofEpochMilli(child.createdAt).toString())
                        .put("badge", child.badge));
            }
        }
        JSONObject page = flatPage(request, children, 10);
        return new JSONObject().put("data", page.remove("data")).put("meta", page);
    }

    /** The account that a referral code, or special referral code, names. */
    private JSONObject userByCode(Request request) throws JSONException {
        account(request);
        State.User found = state.userByCode(request.json().getString("SDC54XEFRBGVF").trim());
        if (found == null) {
            throw new Refused(404, new JSONObject().put("message", "لا يوجد مستخدم بهذا الرمز"));
        }
        return new JSONObject()
                .put("nomprenom", found.nomprenom)
                .put("image", found.image)
                .put("badge", found.badge)
                .put("codeparrainage", found.codeparrainage);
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

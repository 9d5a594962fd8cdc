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
        return codeForNewAccount(request, u -> u.numerotele, phone(body.optString("COFCDE4Z1SZ"), body.optString("KIFBGF5242TV")), "numTelExiste");
    }

    private JSONObject codeForNewEmail(Request request) throws JSONException {
        return codeForNewAccount(request, u -> u.email, request.json().optString("GT4Q0S2Z458E"), "accountExist");
    }

    private JSONObject codeForLogIn(Request request) throws JSONException {
        return codeForAccount(request, u -> u.email, request.json().optString("shgdvjsegddfr"));
    }

    private JSONObject codeForPasswordByPhone(Request request) throws JSONException {
        JSONObject body = request.json();
        return codeForAccount(request, u -> u.numerotele, phone(body.optString("codepays"), body.optString("numerotele")));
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
}

// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLUserManagement ("/api/").
package my.game.sntat.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Function;

final class UserManagementHandler extends BaseHandler {

    UserManagementHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "QHJK4K540Z17ZS24FGYHJKIUY":
                return acceptConditions(request);
            case "QXS545CFFR45YJ45U2HNGTRFE":
                return sponsor(request);
            case "CXSDE10EF424OLKIJ101DXED":
                return registerByPhone(request);
            case "PLKIJHBGVFC00021SD2F1GTG":
                return registerByEmail(request);
            case "OL0JHVFC21SD21F5R4C0245R":
                return registerByFacebook(request);
            case "KIJU4HG5F2D458RHTGTY0TH5":
                return existing(request, u -> u.numerotele, "X5D4V786RGT");
            case "XYUJ45IKUYTFR54EFDG45Y4J":
                return existing(request, u -> u.email, "DSWX254S5ECF");
            case "MGPTLGPKJUOFDS52D45Z40GR":
                return existing(request, u -> u.IDfacebook, "VF4G58TFRDE2ZQA");
            case "XQSCD01T2H1BT2KIYBHGVC1R":
                return logIn(request);
            case "IJHGS0XQ2STHY21FDSQ2DS54":
                return logInWithCode(request);
            case "VFXQ01V2YJ2U4THR52SZW01D":
                return logInWithFacebook(request);
            case "ZQ21S4ZSE0DXE24D5ES3AQ3A6":
                return newPassword(request);
            case "HGFTVJHM554GB52GFVT4455HHYU":
                return googleClientId(request);
            case "LIHJUYGTFRD0D4257ZD4AZD":
                return deviceReport(state.userWhere(u -> u.IDfacebook, request.json().optString("O2HYGTE0QQSZ")));
            case "SD5S458GT0YRH52EEZ0ASZD":
                return deviceReport(state.userWhere(u -> u.email, request.json().optString("AP54SCDSZD0ER")));
            case "ZE5D4CZE52RG0TG5HHYY67H":
                return phoneDeviceReport(request);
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

    // ---- log-in and registration

    /** The sponsor check: an account's referral code, or its special code, lets a new user register under it. */
    private JSONObject sponsor(Request request) throws JSONException {
        checkSigned(request);
        String code = request.json().optString("KIHJUYGT56FDE");
        State.User sponsor = state.userWhere(u -> u.codeparrainage, code);
        if (sponsor == null) {
            sponsor = state.userWhere(u -> u.codeparrainageSpecial, code);
        }
        return sponsor == null ? new JSONObject().put("existe", "false")
                : new JSONObject().put("existe", "true").put("codeparrainage", sponsor.codeparrainage);
    }

    private JSONObject registerByPhone(Request request) throws JSONException {
        checkSigned(request);
        JSONObject body = request.json();
        State.User user = new State.User();
        user.nomprenom = body.getString("DSFR4GTFDSZX");
        user.numerotele = body.getString("FEFRRD5SD4X");
        user.codePere = body.getString("OLIJU2H1RD2F1");
        user.setPassword(body.getString("S54Z6DX4HTYH"));
        return register(u -> u.numerotele, user.numerotele, body.getString("DGR5F4G5HYBTFD"), user);
    }

    private JSONObject registerByEmail(Request request) throws JSONException {
        checkSigned(request);
        JSONObject body = request.json();
        State.User user = new State.User();
        user.nomprenom = body.getString("DPOLKI3U2JYGTR");
        user.email = body.getString("IOMJHGKVT4GFVD");
        user.codePere = body.getString("NJUHYGTFD21C5E");
        user.setPassword(body.getString("BPLFPRSZXSDZ"));
        return register(u -> u.email, user.email, body.getString("RCDSMLFPBGTB10"), user);
    }

    /**
     * A new account from the registration form: loginerror "1" when the number or address has an
     * account, "3" for an unknown sponsor, "2" for a wrong code; else the login payload.
     */
    private JSONObject register(Function<State.User, String> field, String to, String code, State.User user) throws JSONException {
        if (state.userWhere(field, to) != null) {
            return new JSONObject().put("loginerror", "1");
        }
        if (state.userWhere(u -> u.codeparrainage, user.codePere) == null) {
            return new JSONObject().put("loginerror", "3");
        }
        if (!state.useCode(to, code)) {
            return new JSONObject().put("loginerror", "2");
        }
        return state.login(state.addUser(user));
    }

    /** Facebook's id has an account: success "false"; an unknown sponsor: loginerror "3"; else the new account's payload. */
    private JSONObject registerByFacebook(Request request) throws JSONException {
        checkSigned(request);
        JSONObject body = request.json();
        State.User user = new State.User();
        user.nomprenom = body.getString("B5214QIJ23RZS");
        user.IDfacebook = body.getString("SPO32GFTRSZ");
        user.codePere = body.getString("MP5DC63FEX");
        user.image = body.getString("U7YDFRGVJH5GR");
        if (state.userWhere(u -> u.IDfacebook, user.IDfacebook) != null) {
            return success("false");
        }
        if (state.userWhere(u -> u.codeparrainage, user.codePere) == null) {
            return new JSONObject().put("loginerror", "3");
        }
        return state.login(state.addUser(user));
    }

    /** Asked after a registration timed out: whether the account was made, and if so its payload. */
    private JSONObject existing(Request request, Function<State.User, String> field, String key) throws JSONException {
        checkSigned(request);
        State.User user = state.userWhere(field, request.json().optString(key));
        if (user == null) {
            return new JSONObject().put("existe", "false");
        }
        checkBlock(user);
        return state.login(user).put("existe", "true");
    }

    /** Phone number or email ("DZPSLDEF1220") and password. */
    private JSONObject logIn(Request request) throws JSONException {
        checkSigned(request);
        JSONObject body = request.json();
        String id = body.optString("S52DE4C5FRFD");
        State.User user = body.has("DZPSLDEF1220") ? state.userWhere(u -> u.email, id) : state.userWhere(u -> u.numerotele, id);
        if (user == null) {
            return success("accountNotExist");
        }
        if (!user.checkPassword(body.optString("PDIEJOLSQDEZR41"))) {
            return success("passwordIncorrect");
        }
        checkBlock(user);
        return state.login(user);
    }

    /** Email and the code mailed there. */
    private JSONObject logInWithCode(Request request) throws JSONException {
        checkSigned(request);
        JSONObject body = request.json();
        String email = body.optString("FMHPGL21FR0E");
        State.User user = state.userWhere(u -> u.email, email);
        if (user == null) {
            return success("false");
        }
        checkBlock(user);
        if (!state.useCode(email, body.optString("TROZLKSC1EGVF"))) {
            return success("invalidCode");
        }
        return state.login(user);
    }

    private JSONObject logInWithFacebook(Request request) throws JSONException {
        checkSigned(request);
        State.User user = state.userWhere(u -> u.IDfacebook, request.json().optString("DG05X4SWQCFRG"));
        if (user == null) {
            return success("false");
        }
        checkBlock(user);
        return state.login(user);
    }

    /** The code sent to the account's number or address sets its new password. */
    private JSONObject newPassword(Request request) throws JSONException {
        checkSigned(request);
        JSONObject body = request.json();
        String to = body.optString("ZPLRDMVFG10S");
        Function<State.User, String> field = "email".equals(body.optString("TR543ZXDSZCFLO")) ? u -> u.email : u -> u.numerotele;
        State.User user = state.userWhere(field, to);
        if (user == null || !state.useCode(to, body.optString("SDC0524SVGTFR"))) {
            return success("false");
        }
        user.setPassword(body.optString("SZD54ZE58V40"));
        return success("true");
    }

    private JSONObject googleClientId(Request request) throws JSONException {
        checkSigned(request);
        return new JSONObject(state.data.getJSONObject("HGFTVJHM554GB52GFVT4455HHYU").toString());
    }

    // ---- device checks at log-in: the app reports a log-in from a cloned, emulated or rooted device

    /** The account the device tried is blocked. */
    private JSONObject deviceReport(State.User user) throws JSONException {
        if (user == null) {
            return success("false");
        }
        user.block(state.data.getInt("blockDays"));
        return new JSONObject().put("isBlock", user.blockDays());
    }

    private JSONObject phoneDeviceReport(Request request) throws JSONException {
        JSONObject body = request.json();
        State.User user = state.userWhere(u -> u.numerotele, body.optString("OIUHGD1FR0"));
        return deviceReport(user != null && user.checkPassword(body.optString("FTR556EZ3Q0")) ? user : null);
    }
}

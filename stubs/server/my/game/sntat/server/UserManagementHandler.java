// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLUserManagement ("/api/").
package my.game.sntat.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

final class UserManagementHandler extends BaseHandler {

    UserManagementHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "MOL5KIJU42S45S2DQ0SXQZDD":
                return balances(request);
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
            case "DQ0S1XDE41FJN4H12BG87TGG":
                return registerByGoogle(request);
            case "KIJU4HG5F2D458RHTGTY0TH5":
                return existing(request, PHONE, "X5D4V786RGT");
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
            case "GJN52UYJ4HBFT7U5621F5E1D":
                return profileByCode(request, "ZDSCDES21FGTB");
            case "GDGF4B52HR4Y2J52UWJ52UAZ":
                return relation(request);
            case "WBGT54HY2NJUOMPOKIJUYTEF":
                return friends(request);
            case "UIOJG12RE24ZA200Q5A454AS":
                return friendByCode(request);
            case "CVBNHJIOES4W12478Q0E4ZED":
                return profileByCode(request, "SXZ54DE35FRFGVT");
            case "Q5Q4XDEZ5FC4RTHJOLIUYTEV":
                return unfriend(request);
            case "SXWC35DE46VFRGG5T4HB5Y0F":
                return allUsers(request);
            case "POILJI9J546J56NJ8NJHJNHJ":
                return invite(request);
            case "CBG02DBG1T5HB4RGQ0SAASZD":
                return invitations(request);
            case "CVSZQ3W5X4SQA654WQZDCFRGH":
                return answerInvitation(request, "SQASG1B5YHJUCF", true);
            case "WGTFEQS1CF528HYUJUIC02DER":
                return answerInvitation(request, "WXS241S56ZD4", false);
            case "GRTS4D87FR6Z24DSX58FR21C":
                return balances(callerAt(request));
            case "PMLOKIJUHYGTFRDES534EDED":
                return counters(request);
            case "DSF5VFR4RTFGRHY5JUK54IKI":
                return beginCounter(request);
            case "WQSQ24Z452J2HUJU05I4LOTV":
                return stopCounter(request);
            case "QDFVD542TBH0QZD5ZSASTONJ":
                return countInvitations(request);
            default:
                return null;
        }
    }

    // ---- question game's terms (served with the account-state keys' test)

    private JSONObject acceptConditions(Request request) throws JSONException {
        State.User user = account(request);
        user.confirmCondition = "true";
        return new JSONObject().put("confirmCondition", user.confirmCondition);
    }

    // ---- log-in and registration

    /** The sponsor check: an account's referral code, or its special code, lets a new user register under it. */
    private JSONObject sponsor(Request request) throws JSONException {
        checkSigned(request);
        State.User sponsor = state.userByCode(request.json().optString("KIHJUYGT56FDE"));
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
        return register(PHONE, user.numerotele, () -> state.useCode(user.numerotele, body.optString("DGR5F4G5HYBTFD")), user);
    }

    private JSONObject registerByEmail(Request request) throws JSONException {
        checkSigned(request);
        JSONObject body = request.json();
        State.User user = new State.User();
        user.nomprenom = body.getString("DPOLKI3U2JYGTR");
        user.email = body.getString("IOMJHGKVT4GFVD");
        user.codePere = body.getString("NJUHYGTFD21C5E");
        user.setPassword(body.getString("BPLFPRSZXSDZ"));
        return register(u -> u.email, user.email, () -> state.useCode(user.email, body.optString("RCDSMLFPBGTB10")), user);
    }

    /**
     * A new account from the registration form: loginerror "1" when the number or address has an
     * account, "3" for an unknown sponsor, "2" for a wrong code (or an id token Google refuses); else the
     * login payload.
     */
    private JSONObject register(Function<State.User, String> field, String to, BooleanSupplier codeGood, State.User user) throws JSONException {
        if (state.userWhere(field, to) != null) {
            return new JSONObject().put("loginerror", "1");
        }
        if (state.userWhere(u -> u.codeparrainage, user.codePere) == null) {
            return new JSONObject().put("loginerror", "3");
        }
        if (!codeGood.getAsBoolean()) {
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

    /** Google's account, whose id token Google checks (State.googleVouches). A photo "false" is none. */
    private JSONObject registerByGoogle(Request request) throws JSONException {
        checkSigned(request);
        JSONObject body = request.json();
        State.User user = new State.User();
        user.nomprenom = body.getString("NJHJI586KI7PO");
        user.email = body.getString("YDE5S2F4ERV");
        user.codePere = body.getString("HKNJK54K5JK54");
        user.image = body.getString("C53TGFR4D21SZQ").equals("false") ? "" : body.getString("C53TGFR4D21SZQ");
        return register(u -> u.email, user.email,
                () -> state.googleVouches(body.optString("DF55DSF258SD"), body.optString("JHGF65DJF475"), user.email), user);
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
        State.User user = body.has("DZPSLDEF1220") ? state.userWhere(u -> u.email, id) : state.userWhere(PHONE, id);
        if (user == null) {
            return success("accountNotExist");
        }
        if (!user.checkPassword(body.optString("PDIEJOLSQDEZR41"))) {
            return success("passwordIncorrect");
        }
        checkBlock(user);
        return state.login(user);
    }

    /** Email and the code mailed there, or Google's id token for the Google id and address (State.googleVouches). */
    private JSONObject logInWithCode(Request request) throws JSONException {
        checkSigned(request);
        JSONObject body = request.json();
        String email = body.optString("FMHPGL21FR0E");
        State.User user = state.userWhere(u -> u.email, email);
        if (user == null) {
            return success("false");
        }
        checkBlock(user);
        if (body.has("JHIU6525IJU") ? !state.googleVouches(body.optString("JHIU6525IJU"), body.optString("MPKKZJS45SD"), email)
                : !state.useCode(email, body.optString("TROZLKSC1EGVF"))) {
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
        Function<State.User, String> field = "email".equals(body.optString("TR543ZXDSZCFLO")) ? u -> u.email : PHONE;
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
        State.User user = state.userWhere(PHONE, body.optString("OIUHGD1FR0"));
        return deviceReport(user != null && user.checkPassword(body.optString("FTR556EZ3Q0")) ? user : null);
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
            if (child.codePere.equals(user.codeparrainage) || child.codePere.equals(user.codeparrainageSpecial)) {
                children.add(0, new JSONObject()
                        .put("nomprenom", child.nomprenom)
                        .put("image", child.image)
                        .put("etat", child.token == null ? "" : "actif")
                        .put("created_at", StoryState.CREATED_AT.format(Instant.ofEpochMilli(child.createdAt)))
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
        return profile(found);
    }

    // ---- chat rooms

    /** The user's balances, or the days of a block (the rooms home checks it). */
    private JSONObject balances(Request request) throws JSONException {
        return balances(account(request));
    }

    // ---- private chat, friends, invitations, finding users, notifications' balances

    /** The caller, who must be the user whose id the path names. */
    private State.User callerAt(Request request) throws JSONException {
        State.User me = account(request);
        if (request.params.isEmpty() || !request.params.get(0).equals(String.valueOf(me.id))) {
            throw new Refused(403, new JSONObject().put("message", "This action is unauthorized."));
        }
        return me;
    }

    /** What others see of a user. */
    private static JSONObject profile(State.User user) throws JSONException {
        return new JSONObject()
                .put("nomprenom", user.nomprenom)
                .put("image", user.image)
                .put("codeparrainage", user.codeparrainage)
                .put("badge", user.badge)
                .put("codeparrainageSpecial", user.codeparrainageSpecial);
    }

    /** What others see of the user whose referral code the request sends under the key. */
    private JSONObject profileByCode(Request request, String key) throws JSONException {
        account(request);
        State.User user = state.userByCode(request.json().optString(key));
        return user == null ? success("false") : profile(user);
    }

    /**
     * Between the caller and another user: friends ("true"), a request waiting ("En cours") or
     * neither; whether the caller reported them (signal) or they reported the caller (block).
     */
    private JSONObject relation(Request request) throws JSONException {
        State.User me = account(request);
        State.User other = state.userByCode(request.json().optString("SGH51K42G0RD"));
        if (other == null) {
            return success("false");
        }
        SocialState social = state.social;
        String ami = social.friends(me.codeparrainage, other.codeparrainage) ? "true"
                : social.pending(me.codeparrainage, other.codeparrainage) != null ? "En cours" : "false";
        return new JSONObject()
                .put("ami", ami)
                .put("block", String.valueOf(social.reported(other.codeparrainage, me.codeparrainage)))
                .put("signal", String.valueOf(social.reported(me.codeparrainage, other.codeparrainage)))
                .put("codeparrainageSpecial", other.codeparrainageSpecial);
    }

    private JSONObject friends(Request request) throws JSONException {
        State.User me = callerAt(request);
        List<JSONObject> friends = new ArrayList<>();
        for (String code : state.social.friendsOf(me.codeparrainage)) {
            friends.add(profile(state.userByCode(code)));
        }
        JSONObject page = flatPage(request, friends, 10);
        return new JSONObject().put("data", page.remove("data")).put("meta", page);
    }

    private JSONObject friendByCode(Request request) throws JSONException {
        State.User me = callerAt(request);
        State.User user = state.userByCode(request.json().optString("Y0RFR0R52ZR"));
        return user == null || !state.social.friends(me.codeparrainage, user.codeparrainage) ? success("false") : profile(user);
    }

    private JSONObject unfriend(Request request) throws JSONException {
        State.User me = account(request);
        JSONObject json = request.json();
        if (!json.optString("SXD5SE4FRGTH").equals(String.valueOf(me.id))) {
            return success("false");
        }
        state.social.unfriend(me.codeparrainage, json.optString("CDX4SDFRGVRTG"));
        return success("true");
    }

    private JSONObject allUsers(Request request) throws JSONException {
        account(request);
        JSONArray data = new JSONArray();
        synchronized (state) {
            for (State.User user : state.users) {
                data.put(profile(user));
            }
        }
        return new JSONObject().put("data", data);
    }

    /** A friend request; the invited user is notified of it. */
    private JSONObject invite(Request request) throws JSONException {
        State.User me = account(request);
        JSONObject json = request.json();
        State.User to = state.userByCode(json.optString("WXSCE5FTHGT"));
        if (!json.optString("C5FDE4RG5T").equals(String.valueOf(me.id)) || to == null
                || state.social.invite(me.codeparrainage, to.codeparrainage) == null) {
            return success("false");
        }
        state.notifications.notify(to.codeparrainage, "invitation", me.nomprenom + " أرسل لك طلب صداقة", "", "");
        return success("true");
    }

    private JSONObject invitations(Request request) throws JSONException {
        State.User me = callerAt(request);
        List<JSONObject> items = new ArrayList<>();
        for (SocialState.Invitation invitation : state.social.invitationsTo(me.codeparrainage)) {
            State.User from = state.userByCode(invitation.from);
            items.add(new JSONObject()
                    .put("nom_userSend", from.nomprenom)
                    .put("id", String.valueOf(invitation.id))
                    .put("image", from.image)
                    .put("codeparrainage", from.codeparrainage)
                    .put("badge", from.badge));
        }
        JSONObject page = flatPage(request, items, 10);
        return new JSONObject().put("data", page.remove("data")).put("meta", page);
    }

    private JSONObject answerInvitation(Request request, String key, boolean accept) throws JSONException {
        State.User me = callerAt(request);
        boolean answered = state.social.answer(request.json().optString(key), me.codeparrainage, accept);
        return success(String.valueOf(answered));
    }

    // ---- offers

    /** What a counter run gains the user (OfferState.counters). */
    private JSONObject counters(Request request) throws JSONException {
        return state.offers.counters(account(request), state.data.getJSONObject("PMLOKIJUHYGTFRDES534EDED"));
    }

    // ---- home (area 3)

    /** A stop this long before the counter's end is taken as its end (the app stops it 2 s early). */
    private static final long STOP_MARGIN = 2000;

    /**
     * Starts the user's 24-hour counter, or gives the running one; a finished one is credited first.
     * A run gains what the offers bought make it gain (OfferState.counters).
     */
    private JSONObject beginCounter(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject gains = state.offers.counters(user, state.data.getJSONObject("PMLOKIJUHYGTFRDES534EDED"));
        HomeState.Counter counter = state.home.counter(user);
        long now = System.currentTimeMillis();
        synchronized (state.home) {
            if (counter.end != 0 && now >= counter.end) {
                HomeState.credit(user, counter, gains);
            }
            if (counter.end == 0) {
                counter.start = now;
                counter.end = now + HomeState.DAY;
                user.stateCount = "true";
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return gains
                .put("user", user.json())
                .put("currency", balances(user).getJSONObject("currency"))
                .put("stateCount", user.stateCount)
                .put("startDate", format.format(new Date(counter.start)))
                .put("endDate", format.format(new Date(counter.end)))
                .put("packages", state.data.getJSONArray("packages"))
                .put("diffTime", String.valueOf(counter.end - now));
    }

    /** Credits the day's gains of a finished counter; a stop before the end is answered isFake. */
    private JSONObject stopCounter(Request request) throws JSONException {
        State.User user = account(request);
        HomeState.Counter counter = state.home.counter(user);
        synchronized (state.home) {
            if (counter.end != 0 && System.currentTimeMillis() + STOP_MARGIN < counter.end) {
                return new JSONObject().put("isFake", "true");
            }
            if (counter.end != 0) {
                HomeState.credit(user, counter, state.offers.counters(user, state.data.getJSONObject("PMLOKIJUHYGTFRDES534EDED")));
            }
        }
        return balances(user).put("user", user.json());
    }

    private JSONObject countInvitations(Request request) throws JSONException {
        State.User user = account(request);
        return new JSONObject()
                .put("countInv", state.social.invitationsTo(user.codeparrainage).size())
                .put("badge", user.badge)
                .put("codeparrainageSpecial", user.codeparrainageSpecial);
    }
}

// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLUserManagement ("/api/").
package my.game.sntat.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class UserManagementHandler extends BaseHandler {

    UserManagementHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "GJN52UYJ4HBFT7U5621F5E1D":
                return userByCode(request);
            case "GDGF4B52HR4Y2J52UWJ52UAZ":
                return relation(request);
            case "WBGT54HY2NJUOMPOKIJUYTEF":
                return friends(request);
            case "UIOJG12RE24ZA200Q5A454AS":
                return friendByCode(request);
            case "CVBNHJIOES4W12478Q0E4ZED":
                return anyUserByCode(request);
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
                return balances(request);
            default:
                return null;
        }
    }

    // ---- private chat, friends, invitations, finding users, notifications' balances

    /** The caller, who must be the user whose id the path names. */
    private State.User callerAt(Request request) throws JSONException {
        State.User me = caller(request);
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

    private static JSONObject notFound() throws JSONException {
        return new JSONObject().put("success", "false");
    }

    private JSONObject userByCode(Request request) throws JSONException {
        caller(request);
        State.User user = state.userByCode(request.json().optString("ZDSCDES21FGTB"));
        return user == null ? notFound() : profile(user);
    }

    /**
     * Between the caller and another user: friends ("true"), a request waiting ("En cours") or
     * neither; whether the caller reported them (signal) or they reported the caller (block).
     */
    private JSONObject relation(Request request) throws JSONException {
        State.User me = caller(request);
        State.User other = state.userByCode(request.json().optString("SGH51K42G0RD"));
        if (other == null) {
            return notFound();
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
        return metaPage(request, friends, 10);
    }

    private JSONObject friendByCode(Request request) throws JSONException {
        State.User me = callerAt(request);
        State.User user = state.userByCode(request.json().optString("Y0RFR0R52ZR"));
        return user == null || !state.social.friends(me.codeparrainage, user.codeparrainage) ? notFound() : profile(user);
    }

    private JSONObject anyUserByCode(Request request) throws JSONException {
        caller(request);
        State.User user = state.userByCode(request.json().optString("SXZ54DE35FRFGVT"));
        return user == null ? notFound() : profile(user);
    }

    private JSONObject unfriend(Request request) throws JSONException {
        State.User me = caller(request);
        JSONObject json = request.json();
        if (!json.optString("SXD5SE4FRGTH").equals(String.valueOf(me.id))) {
            return notFound();
        }
        state.social.unfriend(me.codeparrainage, json.optString("CDX4SDFRGVRTG"));
        return new JSONObject().put("success", "true");
    }

    private JSONObject allUsers(Request request) throws JSONException {
        caller(request);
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
        State.User me = caller(request);
        JSONObject json = request.json();
        State.User to = state.userByCode(json.optString("WXSCE5FTHGT"));
        if (!json.optString("C5FDE4RG5T").equals(String.valueOf(me.id)) || to == null
                || state.social.invite(me.codeparrainage, to.codeparrainage) == null) {
            return notFound();
        }
        state.notifications.notify(to.codeparrainage, "invitation", me.nomprenom + " أرسل لك طلب صداقة", "", "");
        return new JSONObject().put("success", "true");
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
        return metaPage(request, items, 10);
    }

    private JSONObject answerInvitation(Request request, String key, boolean accept) throws JSONException {
        State.User me = callerAt(request);
        boolean answered = state.social.answer(request.json().optString(key), me.codeparrainage, accept);
        return new JSONObject().put("success", String.valueOf(answered));
    }

    private JSONObject balances(Request request) throws JSONException {
        State.User me = callerAt(request);
        return new JSONObject()
                .put("diamondAmount", String.valueOf(me.diamondAmount))
                .put("pointAmount", String.valueOf(me.pointAmount));
    }
}

// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLStore ("/api/").
package my.game.sntat.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;

final class StoreHandler extends BaseHandler {

    StoreHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "LOOK8EZF58FRFSWFDRN47R":
                return badges(request);
            case "TYZQ478RUJIAQSZEYUPUHJ":
                return buyBadge(request);
            case "AQD8E4F778GVTYHY878HY7":
                return wearBadge(request);
            default:
                return null;
        }
    }

    // ---- profile and wallet

    /** The operator's badges: those the user owns ("stock") and those on sale ("store"). */
    private JSONObject badges(Request request) throws JSONException {
        Set<String> owned = state.profile.badgesOf(account(request));
        JSONArray all = state.data.getJSONArray("badges");
        JSONArray stock = new JSONArray();
        JSONArray store = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject badge = all.getJSONObject(i);
            if (owned.contains(badge.getString("id"))) {
                stock.put(new JSONObject().put("id", badge.getString("id")).put("urlicon", badge.getString("urlicon")));
            } else {
                store.put(badge);
            }
        }
        return new JSONObject().put("stock", stock).put("store", store);
    }

    /** A badge on sale, paid in points. */
    private JSONObject buyBadge(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject badge = byId(state.data.getJSONArray("badges"), request.json().getString("OCD5869SSQX"));
        Set<String> owned = state.profile.badgesOf(user);
        long price = badge.getLong("prix");
        if (owned.contains(badge.getString("id")) || price > user.pointAmount) {
            throw new Refused(422, new JSONObject().put("soldeInsuffisant", "true"));
        }
        user.pointAmount -= price;
        owned.add(badge.getString("id"));
        state.wallet.record(user, price, "point", "credit", "شراء شارة", "badge");
        return balances(user);
    }

    /** An owned badge becomes the one the user wears. */
    private JSONObject wearBadge(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject badge = byId(state.data.getJSONArray("badges"), request.json().getString("SSFR5G478TRGGV"));
        if (!state.profile.badgesOf(user).contains(badge.getString("id"))) {
            throw new Refused(403, new JSONObject().put("message", "الشارة غير مملوكة"));
        }
        user.badge = badge.getString("urlicon");
        state.updateChatUser(user);
        return new JSONObject().put("urliconchecked", user.badge);
    }
}

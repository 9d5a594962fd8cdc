// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLMarket ("/api/").
package my.game.sntat.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MarketHandler extends BaseHandler {

    MarketHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "SREKCAQZDS4D5EZ85E7Z6F9":
                return specialCodes(request);
            case "SDHBGECBGHJGFRRBCFJHRGE":
                return buySpecialCode(request);
            default:
                return null;
        }
    }

    // ---- profile and wallet

    /** The operator's special referral codes that no account holds yet. */
    private JSONObject specialCodes(Request request) throws JSONException {
        account(request);
        JSONArray all = state.data.getJSONArray("codeparrainages");
        JSONArray free = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (state.userByCode(all.getJSONObject(i).getString("codeparrainageSpecial")) == null) {
                free.put(all.getJSONObject(i));
            }
        }
        return new JSONObject().put("codeparrainages", free);
    }

    /** The code becomes the user's special referral code, paid in points. */
    private JSONObject buySpecialCode(Request request) throws JSONException {
        State.User user = account(request);
        String id = request.json().getString("sajhnsajkzsz");
        JSONArray free = specialCodes(request).getJSONArray("codeparrainages");
        for (int i = 0; i < free.length(); i++) {
            JSONObject code = free.getJSONObject(i);
            if (code.getString("id").equals(id)) {
                long price = code.getLong("price");
                if (price > user.pointAmount) {
                    throw new Refused(422, new JSONObject().put("soldeInsuffisant", "true"));
                }
                user.pointAmount -= price;
                user.codeparrainageSpecial = code.getString("codeparrainageSpecial");
                state.wallet.record(user, price, "point", "credit", "رمز إحالة " + user.codeparrainageSpecial, "codeparrainage");
                return balances(user);
            }
        }
        throw new Refused(404, new JSONObject().put("message", "الرمز غير متوفر"));
    }
}

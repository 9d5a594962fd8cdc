// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLMarket ("/api/").
package my.game.sntat.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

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
            case "SXXQ01SD580G5T4G5R454ZZD":
                return events(request);
            case "AJZNSJZKNHUKJNFRJLNGTIBV":
                return cartCount(request);
            case "GRTGR545T5HYHQSW0AQ4ZS4E":
                return products(request, product -> true);
            case "XDSQ245Z4DES54DF0521R4TG":
                return products(request, product -> product.optString("type").equals("recharge"));
            case "BFJYUGHG2F1S541Z4EFRGYFR":
                return products(request, product -> !product.optString("type").equals("recharge"));
            case "GHFSDFR024ZQSD54ERFR544G":
                return payRecharge(request, catalogue(product -> product.optString("type").equals("recharge")));
            case "QSAKSMZJDEKNCFHKJRHNBCFR":
                return addToCart(request);
            case "QAJEFLKLRJNVFLZQJNSADJEF":
                return cart(request);
            case "AQMGTRJLRKTNBGVKTRJYRSKD":
                return saveQuantities(request);
            case "AMOSQKLJNZSLKDNEFNHERGVF":
                return deleteLine(request);
            case "KJNDKJENDKJQZBFJERGFTRNG":
                return order(request);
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
        JSONObject code = byId(free, id);
        long price = code.getLong("price");
        if (price > user.pointAmount) {
            throw new Refused(422, new JSONObject().put("soldeInsuffisant", "true"));
        }
        user.pointAmount -= price;
        user.codeparrainageSpecial = code.getString("codeparrainageSpecial");
        state.wallet.record(user, price, "point", "credit", "رمز إحالة " + user.codeparrainageSpecial, "codeparrainage");
        return balances(user);
    }

    // ---- market

    private JSONObject events(Request request) throws JSONException {
        account(request);
        return new JSONObject().put("events", state.data.getJSONObject("market").getJSONArray("events"));
    }

    private JSONObject cartCount(Request request) throws JSONException {
        State.User user = account(request);
        return balances(user).put("cartCount", state.market.cartOf(user).size());
    }

    /** The operator's products that the tab shows. */
    private JSONArray catalogue(Predicate<JSONObject> shown) throws JSONException {
        JSONArray all = state.data.getJSONObject("market").getJSONArray("produits");
        JSONArray products = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (shown.test(all.getJSONObject(i))) {
                products.put(all.getJSONObject(i));
            }
        }
        return products;
    }

    /**
     * A page of the tab's products (cursor paging, ref/endpoints.md §3.5): "item" is where the page
     * starts ("false" for the first), the answer's cursor where the next starts, "false" at the end.
     */
    private JSONObject products(Request request, Predicate<JSONObject> shown) throws JSONException {
        account(request);
        JSONArray products = catalogue(shown);
        int from = cursorStart(request.json().getString("item"));
        int to = Math.min(products.length(), from + state.data.getJSONObject("market").getInt("parPage"));
        JSONArray page = new JSONArray();
        for (int i = from; i < to; i++) {
            page.put(products.getJSONObject(i));
        }
        return new JSONObject().put("recharges", page).put("cursor", nextCursor(to, products.length(), "false"));
    }

    private JSONObject addToCart(Request request) throws JSONException {
        State.User user = account(request);
        state.market.add(user, byId(catalogue(product -> !product.optString("type").equals("recharge")), request.json().getString("bvddheuiaz7d")));
        return new JSONObject();
    }

    private JSONObject cart(Request request) throws JSONException {
        JSONArray carts = new JSONArray();
        long total = 0;
        for (MarketState.CartLine line : state.market.cartOf(account(request))) {
            carts.put(new JSONObject()
                    .put("id", String.valueOf(line.id))
                    .put("name", line.product.getString("name"))
                    .put("price", line.product.getString("prix"))
                    .put("image", line.product.getString("img"))
                    .put("quantity", String.valueOf(line.quantity)));
            total += line.product.getLong("prix") * line.quantity;
        }
        return new JSONObject().put("carts", carts).put("totalPrice", String.valueOf(total));
    }

    /** The user's cart lines that the list sent ({id, quantity}), their quantities set as sent. */
    private List<MarketState.CartLine> linesSent(State.User user, JSONArray sent) throws JSONException {
        List<MarketState.CartLine> lines = new ArrayList<>();
        for (int i = 0; i < sent.length(); i++) {
            for (MarketState.CartLine line : state.market.cartOf(user)) {
                if (String.valueOf(line.id).equals(sent.getJSONObject(i).getString("id"))) {
                    line.quantity = Math.max(1, sent.getJSONObject(i).getInt("quantity"));
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    private JSONObject saveQuantities(Request request) throws JSONException {
        linesSent(account(request), request.json().getJSONArray("nqabszhsded"));
        return new JSONObject();
    }

    private JSONObject deleteLine(Request request) throws JSONException {
        State.User user = account(request);
        state.market.cart.removeIf(line -> line.userId == user.id && String.valueOf(line.id).equals(request.params.get(0)));
        return new JSONObject();
    }

    /** The lines sent, at the catalogue's prices, paid in points; the cart is then empty. */
    private JSONObject order(Request request) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        List<MarketState.CartLine> lines = linesSent(user, body.getJSONArray("nqabszhsded"));
        long total = 0;
        for (MarketState.CartLine line : lines) {
            total += line.product.getLong("prix") * line.quantity;
        }
        if (lines.isEmpty() || total > user.pointAmount) {
            return success("false");
        }
        user.pointAmount -= total;
        state.wallet.record(user, total, "point", "credit", "طلب من المتجر", "market");
        state.market.orders.add(body.put("userId", user.id).put("total", total));
        state.market.cart.removeIf(line -> line.userId == user.id);
        return balances(user);
    }
}

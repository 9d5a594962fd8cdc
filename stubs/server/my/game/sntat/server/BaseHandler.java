// Part of the backend stand-in (see Backend): what every base's handler shares. It reads the request,
// records it in the state, asks the base's handler for the answer to the endpoint code and sends it
// as JSON. Each base's handler switches on the code and calls one method per endpoint.
package my.game.sntat.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Function;

abstract class BaseHandler implements HttpHandler {

    /** Thrown by an endpoint method to answer at once with this status and body. */
    static final class Refused extends RuntimeException {
        final int status;
        final JSONObject body;

        Refused(int status, JSONObject body) {
            super("HTTP " + status);
            this.status = status;
            this.body = body;
        }
    }

    final State state;
    /** This base's URL, set when its server starts. */
    String baseUrl;

    BaseHandler(State state) {
        this.state = state;
    }

    /**
     * The answer to the endpoint: a JSONObject or JSONArray, a String (sent as a JSON string), or
     * null for a code this base does not serve.
     */
    abstract Object answer(String code, Request request) throws Exception;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String text;
        try {
            Request request = new Request(exchange, baseUrl, state);
            state.record(request);
            Object answer = answer(request.code, request);
            if (answer == null) {
                status = 404;
                text = new JSONObject().put("message", "unknown code " + request.code).toString();
            } else {
                text = answer instanceof String ? JSONObject.quote((String) answer) : answer.toString();
            }
        } catch (Refused e) {
            status = e.status;
            text = e.body.toString();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            text = JSONObject.quote(String.valueOf(e));
        }
        send(exchange, status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---- common answers (ref/endpoints.md §3), for every base

    /**
     * An account's phone number as log-in and registration send it: the country code without "+",
     * then the number (the profile's screens send it with "+").
     */
    static final Function<State.User, String> PHONE = u -> u.numerotele == null ? null : u.numerotele.replace("+", "");

    /** Answers HTTP 401 at once when the request is not signed under this device's secret. */
    static void checkSigned(Request request) throws JSONException {
        if (!request.signed) {
            throw new Refused(401, new JSONObject().put("message", "Unauthenticated."));
        }
    }

    /** Answers {"isBlock": the days the block has left} at once when the account is blocked (State.User.block). */
    static void checkBlock(State.User user) throws JSONException {
        if (user.blockDays() > 0) {
            throw new Refused(200, new JSONObject().put("isBlock", user.blockDays()));
        }
    }

    /**
     * The user of a signed request whose account is not blocked and whose session is the account's
     * current one; otherwise the request is answered at once (checkSigned, checkBlock), with
     * {"isOpen": "true"} for a token that no session holds, such as one that a later log-in of the
     * account replaced (State.login).
     */
    State.User account(Request request) throws JSONException {
        checkSigned(request);
        State.User user = state.userByToken(request.token);
        if (user == null) {
            throw new Refused(200, new JSONObject().put("isOpen", "true"));
        }
        checkBlock(user);
        return user;
    }

    static JSONObject success(String value) throws JSONException {
        return new JSONObject().put("success", value);
    }

    /** The user's balances and the rates with the user's badge, as utilsFunction.updateSharedPref reads them. */
    JSONObject balances(State.User user) throws JSONException {
        return new JSONObject()
                .put("diamondAmount", String.valueOf(user.diamondAmount))
                .put("pointAmount", String.valueOf(user.pointAmount))
                .put("currency", new JSONObject(state.data.getJSONObject("currency").toString()).put("badge", user.badge));
    }

    /** Gives the device a new signing secret, which the answer carries to the app under dfFRFVG5S78Tmdfkp8. */
    JSONObject rotateSecret(JSONObject answer, Request request) throws JSONException {
        return answer.put("dfFRFVG5S78Tmdfkp8", state.rotateSecret(request.androidId));
    }

    static boolean holds(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- page-number paging, flat form (ref/endpoints.md §3.6)

    /**
     * The page the request asks for (the first when none) of the items, perPage a page:
     * {data, current_page, last_page, total, links}, with a link to each page labelled by its number.
     */
    static JSONObject flatPage(Request request, List<JSONObject> items, int perPage) throws JSONException {
        int last = Math.max(1, (items.size() + perPage - 1) / perPage);
        int current = Math.min(Math.max(request.page, 1), last);
        JSONArray links = new JSONArray();
        for (int n = 1; n <= last; n++) {
            links.put(new JSONObject().put("url", request.url + "?page=" + n).put("label", String.valueOf(n)));
        }
        return new JSONObject()
                .put("data", new JSONArray(items.subList((current - 1) * perPage, Math.min(items.size(), current * perPage))))
                .put("current_page", current)
                .put("last_page", last)
                .put("total", items.size())
                .put("links", links);
    }

    // ---- operator's catalogues and paid recharges (offers, market, phone recharge)

    /** The item of the operator's list with that id, or a 404 answer. */
    static JSONObject byId(JSONArray items, String id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        throw new Refused(404, new JSONObject().put("message", "غير موجود"));
    }

    /**
     * A recharge of the card or product that the request names (the same keys on baseURL and
     * baseURLMarket), paid in points and kept for an operator; 422 when the points are short.
     */
    JSONObject payRecharge(Request request, JSONArray catalogue) throws JSONException {
        State.User user = account(request);
        JSONObject body = request.json();
        JSONObject item = byId(catalogue, body.getString("OLJHUY2GTF1D36"));
        long price = item.getLong("prix");
        if (price > user.pointAmount) {
            throw new Refused(422, new JSONObject().put("soldeInsuffisant", "true"));
        }
        user.pointAmount -= price;
        state.wallet.record(user, price, "point", "credit", "شحن الهاتف " + body.getString("Y147E047FREDE"), "recharge");
        state.market.recharges.add(new JSONObject().put("userId", user.id).put("number", body.getString("Y147E047FREDE"))
                .put("id", item.getString("id")).put("prix", item.getString("prix")));
        return balances(user);
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- cursor paging (ref/endpoints.md 3.5): a cursor this server issues is the index of the next page's first item

    /** Where the page starts: 0 for a first-page cursor ("0", "false") or one this server didn't issue. */
    static int cursorStart(String cursor) {
        try {
            return Math.max(0, Integer.parseInt(cursor));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The cursor after a page that ends before index end, or the end marker when nothing is left. */
    static String nextCursor(int end, int total, String endMarker) {
        return end < total ? String.valueOf(end) : endMarker;
    }
}

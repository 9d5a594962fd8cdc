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

abstract class BaseHandler implements HttpHandler {

    /** Thrown by an endpoint method to answer with another status than 200. */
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

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- the signed-in caller

    /** The user whose session the bearer token names, when the request is signed; else a 401. */
    State.User caller(Request request) throws JSONException {
        State.User user = state.userByToken(request.token);
        if (user == null || !request.signed) {
            throw new Refused(401, new JSONObject().put("message", "Unauthenticated."));
        }
        return user;
    }

    // ---- page-number paging, meta form (ref/endpoints.md §3.6)

    /** The page the request asks for (the first when none) of the items, perPage a page, with a link to each page. */
    static JSONObject metaPage(Request request, List<JSONObject> items, int perPage) throws JSONException {
        int last = Math.max(1, (items.size() + perPage - 1) / perPage);
        int current = Math.min(Math.max(request.page, 1), last);
        JSONArray data = new JSONArray();
        for (int i = (current - 1) * perPage; i < Math.min(items.size(), current * perPage); i++) {
            data.put(items.get(i));
        }
        JSONArray links = new JSONArray();
        for (int n = 1; n <= last; n++) {
            links.put(new JSONObject().put("url", request.url + "?page=" + n).put("label", String.valueOf(n)));
        }
        return new JSONObject().put("data", data).put("meta", new JSONObject()
                .put("current_page", current).put("last_page", last).put("total", items.size()).put("links", links));
    }
}

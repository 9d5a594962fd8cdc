// Part of the backend stand-in (see Backend): what every base's handler shares. It reads the request,
// records it in the state, asks the base's handler for the answer to the endpoint code and sends it
// as JSON. Each base's handler switches on the code and calls one method per endpoint.
package my.game.sntat.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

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

    // ---- cursor paging (ref/endpoints.md §3.5): the cursor sent back is the offset of the next page

    /** The offset a cursor stands for: a number from an earlier answer, anything else ("false", "0") the first page. */
    static int offset(String cursor) {
        try {
            return Math.max(0, Integer.parseInt(cursor));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The cursor of the page after the one of `size` items from offset, or `end` when that page was the last. */
    static String nextCursor(int offset, int size, int total, String end) {
        return offset + size < total ? String.valueOf(offset + size) : end;
    }
}

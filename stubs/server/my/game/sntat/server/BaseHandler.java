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
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToLongFunction;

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

    // ---- cursor paging (ref/endpoints.md §3.5)

    /** One page of a list, and the cursor that asks for the page after it. */
    static final class Page<T> {
        final List<T> items = new ArrayList<>();
        String cursor;
    }

    /**
     * The page of a list sorted by a numeric key, highest (newest) first: up to size items whose key
     * is below the cursor, or from the top when the cursor is firstMark. Its cursor is the key of its
     * last item, or endMark when nothing is left after it.
     */
    static <T> Page<T> page(List<T> newestFirst, ToLongFunction<T> key, String cursor, String firstMark, String endMark, int size) {
        long below = cursor.equals(firstMark) ? Long.MAX_VALUE : Long.parseLong(cursor);
        Page<T> page = new Page<>();
        page.cursor = endMark;
        for (T item : newestFirst) {
            if (key.applyAsLong(item) < below) {
                if (page.items.size() == size) {
                    page.cursor = String.valueOf(key.applyAsLong(page.items.get(size - 1)));
                    break;
                }
                page.items.add(item);
            }
        }
        return page;
    }
}

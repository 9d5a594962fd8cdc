// Stand-in for the app's backend (its servers can't be had here): one small HTTP server per base URL
// of utils, each on its own free port of 127.0.0.1 and under that base's path, so that the app's Volley
// URLs (base + code) and Retrofit's absolute "/api/" + code paths both reach the base's handler.
// Started in-process by the tests and by the start; the state lives in memory (State).
package my.game.sntat.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {

    private final State state = new State();
    /** When the last request came in (System.nanoTime). */
    private volatile long lastRequest;
    /** utils' field name -> the URL that stands for it */
    private final Map<String, String> baseUrls = new LinkedHashMap<>();

    private Backend() {
    }

    public static Backend start() throws IOException {
        Backend backend = new Backend();
        State state = backend.state;
        backend.serve("baseURL", "/api/", new ApiHandler(state));
        backend.serve("baseURLUserManagement", "/api/", new UserManagementHandler(state));
        backend.serve("baseURLActuality", "/api/", new ActualityHandler(state));
        backend.serve("baseURLChatroom", "/api/", new ChatroomHandler(state));
        backend.serve("baseURLMarket", "/api/", new MarketHandler(state));
        backend.serve("baseURLGame", "/api/", new GameHandler(state));
        backend.serve("baseURLStore", "/api/", new StoreHandler(state));
        backend.serve("baseURLNotification", "/", new NotificationHandler(state));
        backend.serve("baseURLStorage", "/chatroom/", new StorageHandler(state));
        state.storageUrl = backend.baseUrls.get("baseURLStorage");
        return backend;
    }

    private void serve(String field, String path, BaseHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            lastRequest = System.nanoTime();
            handler.handle(exchange);
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend " + field);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        handler.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        baseUrls.put(field, handler.baseUrl);
    }

    /** The URL of each base, under the name of its field in utils. */
    public Map<String, String> baseUrls() {
        return baseUrls;
    }

    /** Whether no request has come in for that long. */
    public boolean quietFor(long millis) {
        return System.nanoTime() - lastRequest > millis * 1_000_000;
    }

    public State state() {
        return state;
    }
}

// Part of the backend stand-in (see Backend): utils.baseURLStorage ("/chatroom/"), which serves
// files: the uploaded ones under "files/", and the operator's (room animations vid49.mp4 to
// vid56.mp4, catalogue pictures under "catalogue/") from stubs/server/storage.
package my.game.sntat.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

final class StorageHandler extends BaseHandler {

    private static final Path STORAGE = Paths.get("stubs/server/storage").toAbsolutePath();

    StorageHandler(State state) {
        super(state);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        Request.Upload file = path.startsWith("files/") ? state.file(path.substring(6)) : null;
        Path stored = STORAGE.resolve(path).normalize();
        if (file == null && stored.startsWith(STORAGE) && Files.isRegularFile(stored)) {
            send(exchange, 200, path.endsWith(".mp4") ? "video/mp4" : "image/png", Files.readAllBytes(stored));
        } else if (file == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, file.type == null ? "application/octet-stream" : file.type, file.bytes);
        }
    }

    @Override
    Object answer(String code, Request request) {
        return null;
    }
}

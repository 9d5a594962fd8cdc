// Part of the backend stand-in (see Backend): utils.baseURLStorage ("/chatroom/"), which serves
// files: the uploaded ones under "files/".
package my.game.sntat.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

final class StorageHandler extends BaseHandler {

    StorageHandler(State state) {
        super(state);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        Request.Upload file = path.startsWith("files/") ? state.file(path.substring(6)) : null;
        if (file == null) {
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

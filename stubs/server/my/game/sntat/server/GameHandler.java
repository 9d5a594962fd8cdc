// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLGame ("/api/").
package my.game.sntat.server;

final class GameHandler extends BaseHandler {

    GameHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            default:
                return null;
        }
    }
}

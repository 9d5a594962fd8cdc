// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLActuality ("/api/").
package my.game.sntat.server;

final class ActualityHandler extends BaseHandler {

    ActualityHandler(State state) {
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

// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLStore ("/api/").
package my.game.sntat.server;

final class StoreHandler extends BaseHandler {

    StoreHandler(State state) {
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

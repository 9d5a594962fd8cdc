// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLMarket ("/api/").
package my.game.sntat.server;

final class MarketHandler extends BaseHandler {

    MarketHandler(State state) {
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

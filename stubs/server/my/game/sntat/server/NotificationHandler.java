// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLNotification ("/").
package my.game.sntat.server;

final class NotificationHandler extends BaseHandler {

    NotificationHandler(State state) {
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

// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLChatroom ("/api/").
package my.game.sntat.server;

final class ChatroomHandler extends BaseHandler {

    ChatroomHandler(State state) {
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

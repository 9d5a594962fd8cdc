// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLUserManagement ("/api/").
package my.game.sntat.server;

final class UserManagementHandler extends BaseHandler {

    UserManagementHandler(State state) {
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

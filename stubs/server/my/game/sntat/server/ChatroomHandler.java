// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLChatroom ("/api/").
package my.game.sntat.server;

import org.json.JSONException;
import org.json.JSONObject;

final class ChatroomHandler extends BaseHandler {

    ChatroomHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "ZRLCCFKRFCOKRVCKQSXEKCKL":
                return superUsers(request);
            default:
                return null;
        }
    }

    // ---- games hub

    /** The operator's super users, and the packages whose presence the app reports. */
    private JSONObject superUsers(Request request) throws JSONException {
        account(request);
        return new JSONObject(state.data.getJSONObject("ZRLCCFKRFCOKRVCKQSXEKCKL").toString())
                .put("packages", state.data.getJSONArray("packages"));
    }
}

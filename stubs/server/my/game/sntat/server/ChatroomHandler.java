// Part of the backend stand-in (see Backend): the endpoints of utils.baseURLChatroom ("/api/").
package my.game.sntat.server;

import com.cometchat.chat.core.CometChatServer;

import org.json.JSONException;
import org.json.JSONObject;

final class ChatroomHandler extends BaseHandler {

    ChatroomHandler(State state) {
        super(state);
    }

    @Override
    Object answer(String code, Request request) throws Exception {
        switch (code) {
            case "KH1S4DEZ54Z8HYRZD1EGFT":
                return deleteConversation(request);
            case "FRVEZFR1HY5R2QSZE78ZER":
                return markConversationRead(request);
            case "ZRLCCFKRFCOKRVCKQSXEKCKL":
                return superUsers(request);
            default:
                return null;
        }
    }

    // ---- private chat

    /** The caller deletes the conversation with a user, for the caller only. */
    private JSONObject deleteConversation(Request request) throws JSONException {
        State.User me = account(request);
        JSONObject json = request.json();
        if (!json.optString("JEHBCJDSNCKJVGT").equals(me.codeparrainage)) {
            return success("false");
        }
        CometChatServer.deleteConversation(me.codeparrainage, json.optString("CDX4SDFRGVRTG"));
        return success("true");
    }

    /** The caller has read everything a user sent them. */
    private JSONObject markConversationRead(Request request) throws JSONException {
        State.User me = account(request);
        JSONObject json = request.json();
        if (!json.optString("JNHBGVFCQ6S5R").equals(me.codeparrainage)) {
            return success("false");
        }
        CometChatServer.markConversationRead(me.codeparrainage, json.optString("ERJKCNXSKLJIFR"));
        return success("true");
    }

    // ---- games hub

    /** The operator's super users, and the packages whose presence the app reports. */
    private JSONObject superUsers(Request request) throws JSONException {
        account(request);
        return new JSONObject(state.data.getJSONObject("ZRLCCFKRFCOKRVCKQSXEKCKL").toString())
                .put("packages", state.data.getJSONArray("packages"));
    }
}

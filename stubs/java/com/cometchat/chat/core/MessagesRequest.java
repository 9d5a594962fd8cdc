// Stand-in for CometChat's chat SDK (com.cometchat.chat, not served here): pages through the logged-in
// user's conversation with one user, newest page first; each call continues before the last page.
package com.cometchat.chat.core;

import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.BaseMessage;
import com.cometchat.chat.models.User;

import java.util.List;

public class MessagesRequest {

    private final int limit;
    private final String uid;
    private int beforeId = Integer.MAX_VALUE;

    private MessagesRequest(int limit, String uid) {
        this.limit = limit;
        this.uid = uid;
    }

    public void fetchPrevious(CometChat.CallbackListener<List<BaseMessage>> listener) {
        User me = CometChat.getLoggedInUser();
        if (me == null) {
            CometChat.fail(listener, new CometChatException(CometChat.NOT_LOGGED_IN));
            return;
        }
        List<BaseMessage> page = CometChatServer.previousMessages(me.getUid(),
                CometChatServer.conversationId(me.getUid(), uid, CometChatServer.USER), beforeId, limit);
        if (!page.isEmpty()) {
            beforeId = page.get(0).getId();
        }
        CometChat.succeed(listener, page);
    }

    public static class MessagesRequestBuilder {

        private int limit = 30;
        private String uid;

        public MessagesRequestBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public MessagesRequestBuilder setUID(String uid) {
            this.uid = uid;
            return this;
        }

        public MessagesRequest build() {
            return new MessagesRequest(limit, uid);
        }
    }
}

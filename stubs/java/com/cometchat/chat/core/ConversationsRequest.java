// Stand-in for CometChat's chat SDK (com.cometchat.chat, not served here): pages through the logged-in
// user's conversations, latest message first; each call returns the next page.
package com.cometchat.chat.core;

import com.cometchat.chat.exceptions.CometChatException;
import com.cometchat.chat.models.Conversation;
import com.cometchat.chat.models.User;

import java.util.List;

public class ConversationsRequest {

    private final int limit;
    private final String conversationType;
    private int offset;

    private ConversationsRequest(int limit, String conversationType) {
        this.limit = limit;
        this.conversationType = conversationType;
    }

    public void fetchNext(CometChat.CallbackListener<List<Conversation>> listener) {
        User me = CometChat.getLoggedInUser();
        if (me == null) {
            CometChat.fail(listener, new CometChatException(CometChat.NOT_LOGGED_IN));
            return;
        }
        List<Conversation> page = CometChatServer.conversations(me.getUid(), conversationType, offset, limit);
        offset += page.size();
        CometChat.succeed(listener, page);
    }

    public static class ConversationsRequestBuilder {

        private int limit = 30;
        private String conversationType;

        public ConversationsRequestBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /** "user" or "group"; none set gives both. */
        public ConversationsRequestBuilder setConversationType(String conversationType) {
            this.conversationType = conversationType;
            return this;
        }

        public ConversationsRequest build() {
            return new ConversationsRequest(limit, conversationType);
        }
    }
}

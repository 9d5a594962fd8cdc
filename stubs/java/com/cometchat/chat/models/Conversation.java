// Stand-in for CometChat's chat SDK (com.cometchat.chat, not served here): one conversation of the
// logged-in user, as the store computes it.
package com.cometchat.chat.models;

public class Conversation {

    private final Object conversationWith;
    private final BaseMessage lastMessage;
    private final int unreadMessageCount;

    public Conversation(Object conversationWith, BaseMessage lastMessage, int unreadMessageCount) {
        this.conversationWith = conversationWith;
        this.lastMessage = lastMessage;
        this.unreadMessageCount = unreadMessageCount;
    }

    /** The peer User, or the Group. */
    public Object getConversationWith() {
        return conversationWith;
    }

    public BaseMessage getLastMessage() {
        return lastMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
}

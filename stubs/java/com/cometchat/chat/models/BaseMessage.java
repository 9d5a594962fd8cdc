// Stand-in for CometChat's chat SDK (com.cometchat.chat, not served here): a stored message.
// The store (core.CometChatServer) fills in id, sender, time and conversation id when it is sent.
package com.cometchat.chat.models;

import org.json.JSONObject;

public class BaseMessage {

    private final String receiverUid;
    private final String receiverType;
    private int id;
    private User sender;
    private long sentAt;
    private String conversationId;
    private JSONObject metadata;

    protected BaseMessage(String receiverUid, String receiverType) {
        this.receiverUid = receiverUid;
        this.receiverType = receiverType;
    }

    public String getReceiverUid() {
        return receiverUid;
    }

    public String getReceiverType() {
        return receiverType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    /** Seconds since the epoch. */
    public long getSentAt() {
        return sentAt;
    }

    public void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public void setMetadata(JSONObject metadata) {
        this.metadata = metadata;
    }
}

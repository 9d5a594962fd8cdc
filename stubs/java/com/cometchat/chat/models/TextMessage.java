// Stand-in for CometChat's chat SDK (com.cometchat.chat, not served here): a text message.
package com.cometchat.chat.models;

public class TextMessage extends BaseMessage {

    private final String text;

    /** receiverType is "user" or "group". */
    public TextMessage(String receiverId, String text, String receiverType) {
        super(receiverId, receiverType);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

// Stand-in for CometChat's chat SDK (com.cometchat.chat, not served here): a message carrying JSON data.
package com.cometchat.chat.models;

import org.json.JSONObject;

public class CustomMessage extends BaseMessage {

    private final JSONObject customData;

    public CustomMessage(String receiverId, String receiverType, String customType, JSONObject customData) {
        super(receiverId, receiverType);
        this.customData = customData;
    }

    public JSONObject getCustomData() {
        return customData;
    }
}

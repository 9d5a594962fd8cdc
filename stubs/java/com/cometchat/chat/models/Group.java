// Stand-in for CometChat's chat SDK (com.cometchat.chat, not served here): a group (a chat room; guid = room id).
package com.cometchat.chat.models;

public class Group {

    private final String guid;

    public Group(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }
}

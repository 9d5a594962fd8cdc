// Stand-in for CometChat's chat SDK (com.cometchat.chat, not served here): a chat user.
// The app uses the user's referral code as uid and the link as the badge URL.
package com.cometchat.chat.models;

public class User {

    private final String uid;
    private final String name;
    private final String avatar;
    private final String link;

    public User(String uid, String name, String avatar, String link) {
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
        this.link = link;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLink() {
        return link;
    }
}

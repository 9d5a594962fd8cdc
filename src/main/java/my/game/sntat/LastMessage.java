/*
 * Holds a conversation's last message with its sender's name, image, id and badge. messageText,
 * messageLu, messageDate and messageFrom have setters and can change after construction. The user
 * fields (name, image, id, badge) have only getters.
 */
package my.game.sntat;

public class LastMessage {
    String messageText;
    String messageUserName;
    String messageUserImage;
    String messageUserId;
    /**
     * A String, not a boolean, so any read or unread test compares text.
     */
    String messageLu;
    String messageDate;
    String messageFrom;
    String messageUserBadge;

    /**
     * Takes all eight values in field order and stores them as given, with no parsing or checks;
     * messageDate stays plain text.
     */
    public LastMessage(String messageText, String messageUserName, String messageUserImage, String messageUserId,
                       String messageLu, String messageDate, String messageFrom, String messageUserBadge) {
        this.messageText = messageText;
        this.messageUserName = messageUserName;
        this.messageUserImage = messageUserImage;
        this.messageUserId = messageUserId;
        this.messageLu = messageLu;
        this.messageDate = messageDate;
        this.messageFrom = messageFrom;
        this.messageUserBadge = messageUserBadge;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageUserName() {
        return messageUserName;
    }

    public String getMessageUserImage() {
        return messageUserImage;
    }

    public String getMessageUserId() {
        return messageUserId;
    }

    public String getMessageLu() {
        return messageLu;
    }

    public void setMessageLu(String messageLu) {
        this.messageLu = messageLu;
    }

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public void setMessageFrom(String messageFrom) {
        this.messageFrom = messageFrom;
    }

    public String getMessageUserBadge() {
        return messageUserBadge;
    }
}

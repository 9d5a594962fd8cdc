/*
 * Represents one chat message, stored as a Room row keyed by idMessage. It carries the sender's
 * display data, an optional quoted reply and optional gift details. Four constructors cover a
 * message with colour, gift and badge; a full message with reply; a minimal message; and a reply.
 * The shorter constructors set the text fields they take no parameter for, such as color, the
 * reply pair and the gift pair, to empty strings rather than leaving them null.
 */
package my.game.sntat.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class MessageRm {
    String body;
    String sender;
    String idRoom;
    /**
     * Must be non-null. It is the primary key, so two messages with the same idMessage map to one
     * row.
     */
    @PrimaryKey
    @NonNull
    String idMessage;
    /**
     * Kept as text; its format is whatever the caller passes in.
     */
    String msgTime;
    String nameSender;
    String urlSender;
    String color;
    /**
     * Name of the user whose message is quoted. Empty string when the message is not a reply.
     */
    String nameUserToReply;
    /**
     * Body of the quoted message. Empty string when the message is not a reply.
     */
    String bodyToReply;
    /**
     * Gift image for a gift message. Empty string from the constructors that take no gift
     * parameters.
     */
    String giftImage;
    /**
     * Gift count kept as text. Empty string when there is no gift.
     */
    String giftNumber;
    String badgeSender;

    public String getBadgeSender() {
        return badgeSender;
    }

    public void setBadgeSender(String badgeSender) {
        this.badgeSender = badgeSender;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public String getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(String giftNumber) {
        this.giftNumber = giftNumber;
    }

    public String getBodyToReply() {
        return bodyToReply;
    }

    public void setBodyToReply(String bodyToReply) {
        this.bodyToReply = bodyToReply;
    }

    public String getNameUserToReply() {
        return nameUserToReply;
    }

    public void setNameUserToReply(String nameUserToReply) {
        this.nameUserToReply = nameUserToReply;
    }

    /**
     * Message with colour, gift and badge but no reply: nameUserToReply and bodyToReply are set to
     * "".
     */
    public MessageRm(String body, String sender, String idRoom, String idMessage, String msgTime, String nameSender, String urlSender, String color, String giftImage, String giftNumber, String badgeSender) {
        this.body = body;
        this.sender = sender;
        this.idRoom = idRoom;
        this.idMessage = idMessage;
        this.msgTime = msgTime;
        this.nameSender = nameSender;
        this.urlSender = urlSender;
        this.color = color;
        this.nameUserToReply = "";
        this.bodyToReply = "";

        this.giftImage = giftImage;
        this.giftNumber = giftNumber;
        this.badgeSender = badgeSender;
    }

    /**
     * Full constructor that sets every field from its parameters, with no defaults.
     */
    public MessageRm(String body, String sender, String idRoom, String idMessage, String msgTime, String nameSender, String urlSender, String color, String nameUserToReply, String bodyToReply, String giftImage, String giftNumber, String badgeSender) {
        this.body = body;
        this.sender = sender;
        this.idRoom = idRoom;
        this.idMessage = idMessage;
        this.msgTime = msgTime;
        this.nameSender = nameSender;
        this.urlSender = urlSender;
        this.color = color;
        this.nameUserToReply = nameUserToReply;
        this.bodyToReply = bodyToReply;
        this.giftImage = giftImage;
        this.giftNumber = giftNumber;
        this.badgeSender = badgeSender;

    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Minimal message: color, both reply fields and both gift fields are set to "".
     */
    public MessageRm(String body, String sender, String idRoom, String idMessage, String msgTime, String nameSender, String urlSender) {
        this.body = body;
        this.sender = sender;
        this.idRoom = idRoom;
        this.idMessage = idMessage;
        this.msgTime = msgTime;
        this.nameSender = nameSender;
        this.urlSender = urlSender;
        this.color = "";
        this.nameUserToReply = "";
        this.bodyToReply = "";
        this.giftImage = "";
        this.giftNumber = "";

    }

    /**
     * Reply message: the quoted name and body are kept, while color, giftImage and giftNumber are
     * set to "".
     */
    public MessageRm(String body, String sender, String idRoom, String idMessage, String msgTime, String nameSender, String urlSender, String nameUserToReply, String bodyToReply) {
        this.body = body;
        this.sender = sender;
        this.idRoom = idRoom;
        this.idMessage = idMessage;
        this.msgTime = msgTime;
        this.nameSender = nameSender;
        this.urlSender = urlSender;
        this.color = "";
        this.nameUserToReply = nameUserToReply;
        this.bodyToReply = bodyToReply;

        this.giftImage = "";
        this.giftNumber = "";
    }

    public String getNameSender() {
        return nameSender;
    }

    public void setNameSender(String nameSender) {
        this.nameSender = nameSender;
    }

    public String getUrlSender() {
        return urlSender;
    }

    public void setUrlSender(String urlSender) {
        this.urlSender = urlSender;
    }

    /**
     * Leaves every field null.
     */
    public MessageRm() {
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getIdRoom() {
        return idRoom;
    }

    public void setIdRoom(String idRoom) {
        this.idRoom = idRoom;
    }

    public String getIdMessage() {
        return idMessage;
    }

    public void setIdMessage(String idMessage) {
        this.idMessage = idMessage;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }
}

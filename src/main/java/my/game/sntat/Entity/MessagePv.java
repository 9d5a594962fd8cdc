package my.game.sntat.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A private message kept on the device: its CometChat id, its conversation and its sender's uid.
 */
@Entity
public class MessagePv {
    /**
     * The message id is the key, so there is one row per message and storing it again fails the
     * insert.
     */
    @PrimaryKey
    @NonNull
    String idMessage;
    /**
     * MessagePrivateDao.getAllByIdConv selects on this column.
     */
    String idConversation;
    String sender;

    public MessagePv(@NonNull String idMessage, String idConversation, String sender) {
        this.idMessage = idMessage;
        this.idConversation = idConversation;
        this.sender = sender;
    }

    @NonNull
    public String getIdMessage() {
        return idMessage;
    }

    public String getIdConversation() {
        return idConversation;
    }

    public String getSender() {
        return sender;
    }
}

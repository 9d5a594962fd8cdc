/*
 * Stores one private conversation row per other user, keyed by that user's userCodeParrainage,
 * with the last message body, its time and a read flag.
 */
package my.game.sntat.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ConversationPrivate {
    @PrimaryKey
    @NonNull
    public String userCodeParrainage;
    /**
     * A numeric time, so rows can be ordered by it without parsing, unlike the string timestamps
     * in other entities.
     */
    long lastUpdate;
    String bodyLastMsg;
    boolean isRead;

    /**
     * Because the key is the other user's code, saving another conversation for the same code
     * addresses the same row rather than adding a new one.
     */
    public ConversationPrivate(String userCodeParrainage, long lastUpdate, String bodyLastMsg, boolean isRead) {
        this.userCodeParrainage = userCodeParrainage;
        this.lastUpdate = lastUpdate;
        this.bodyLastMsg = bodyLastMsg;
        this.isRead = isRead;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public ConversationPrivate() {
    }

    public String getUserCodeParrainage() {
        return userCodeParrainage;
    }

    public void setUserCodeParrainage(String userCodeParrainage) {
        this.userCodeParrainage = userCodeParrainage;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getBodyLastMsg() {
        return bodyLastMsg;
    }

    public void setBodyLastMsg(String bodyLastMsg) {
        this.bodyLastMsg = bodyLastMsg;
    }
}

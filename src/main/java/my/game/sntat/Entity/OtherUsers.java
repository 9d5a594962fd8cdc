package my.game.sntat.Entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class OtherUsers {
    @PrimaryKey(autoGenerate = true)
    public int id;

    String usedAt;
    /**
     * Stored in the column "nameVip", so SQL queries must use that name, while Java code and Gson
     * use userNom.
     */
    @ColumnInfo(name = "nameVip")
    String userNom;
    /**
     * Stored in the column "codeParrainage"; equals compares this field.
     */
    @ColumnInfo(name = "codeParrainage")
    String userCodeParrainage;
    String userImage;
    String badge;
    /**
     * Public, and no constructor sets it, so it stays null unless it is assigned directly.
     */
    public String followers;

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    /**
     * Gson writes the Java field names (userNom, userCodeParrainage) rather than the column names
     * nameVip and codeParrainage. It always includes id, since that field is an int, and by
     * default leaves out null fields such as an unset followers.
     */
    public JSONObject objectToJson() throws JSONException {
        Gson gson1 = new Gson();
        String friendObj = gson1.toJson(this);
        return new JSONObject(friendObj);
    }

    /**
     * Stamps usedAt with the current local time in fixed-width yyyyMMdd_HHmmss form, so the value
     * sorts by time as a string.
     */
    public OtherUsers(String userNom, String userCodeParrainage, String userImage, String badge) {
        String pattern = "yyyyMMdd_HHmmss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        String date = simpleDateFormat.format(new Date());
        this.usedAt  = date;
        this.userNom = userNom;
        this.userCodeParrainage = userCodeParrainage;
        this.userImage = userImage;
        this.badge = badge;

    }
    /**
     * Compares only the referral code. Two users with the same code but different images or ids
     * are equal, and two users whose codes are both null are also equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OtherUsers users = (OtherUsers) o;
        return Objects.equals(this.userCodeParrainage, users.userCodeParrainage);
    }

    public String getUsedAt() {
        return usedAt;
    }

    public void setUsedAt(String usedAt) {
        this.usedAt = usedAt;
    }

    public OtherUsers() {
    }

    /**
     * Keeps the given usedAt. In the argument order it comes before badge, unlike in the
     * four-argument constructor.
     */
    public OtherUsers(String userNom, String userCodeParrainage, String userImage, String usedAt, String badge) {
        this.userNom = userNom;
        this.userCodeParrainage = userCodeParrainage;
        this.userImage = userImage;
        this.usedAt = usedAt;
        this.badge = badge;
    }

    public String getUserNom() {
        return userNom;
    }

    public void setUserNom(String userNom) {
        this.userNom = userNom;
    }

    public String getUserCodeParrainage() {
        return userCodeParrainage;
    }

    public void setUserCodeParrainage(String userCodeParrainage) {
        this.userCodeParrainage = userCodeParrainage;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}

/*
 * Holds one chat room as a Room database row keyed by idRoom. A row is built either from a server
 * JSON object or from explicit values, and objectToJson turns it back into JSON with Gson. Flags
 * such as isOwner, isAdmin and isFav are kept as text rather than booleans. updatedAt is a local
 * timestamp string, stamped at construction whenever the caller does not supply one.
 */
package my.game.sntat.Entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@Entity
public class AllRooms {
    String name;
    @PrimaryKey
    @NonNull
    String idRoom;
    String image;
    /**
     * Kept as text; the JSON constructor fills it from an integer count.
     */
    String numberOnline;
    String ownerId;
    /**
     * Holds a flag as text. The JSON constructor always sets it to "false", so it only becomes
     * anything else through the setter or the explicit constructors.
     */
    String isOwner;
    String background;
    String isAdmin;
    /**
     * Uses the fixed-width pattern yyyyMMdd_HHmmss: four-digit year, month, day, underscore, then
     * 24-hour hour, minute and second. Every value has the same 15-character layout, so plain
     * string comparison orders rows by time.
     */
    String updatedAt;
    String isFav;
    int maxUser;

    public int getMaxUser() {
        return maxUser;
    }

    public void setMaxUser(int maxUser) {
        this.maxUser = maxUser;
    }

    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
    /**
     * Gson writes every non-transient field under its Java name (idRoom, numberOnline, maxUser)
     * and by default leaves out null fields. The string is then reparsed into a JSONObject. These
     * keys differ from the server keys the JSON constructor reads ("id", "affiliations_count",
     * "maxAffiliations"), so the output is not in the same shape as that input.
     */
    public JSONObject objectToJson() throws JSONException {
        Gson gson1 = new Gson();
        String friendObj = gson1.toJson(this);
        return new JSONObject(friendObj);
    }

    /**
     * Maps server keys onto fields: "id" to idRoom, "owner" to ownerId, "fav" to isFav, "admin" to
     * isAdmin, and "maxAffiliations" to maxUser.
     */
    public AllRooms(JSONObject roomObject) {
        try {
            // The timestamp is stamped before any key is read, so updatedAt is set even when a
            // later key is missing.
            String pattern = "yyyyMMdd_HHmmss";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
            String date = simpleDateFormat.format(new Date());
            this.updatedAt = date;
            this.name = roomObject.getString("name");
            this.idRoom = roomObject.getString("id");
            this.image = roomObject.getString("image");
            // The count is read as an int and stored as decimal text, so 12 becomes "12". A
            // non-numeric value throws at this point.
            this.numberOnline = String.valueOf(roomObject.getInt("affiliations_count"));
            this.ownerId = roomObject.getString("owner");
            // Ownership is not taken from the JSON here.
            this.isOwner = "false";
            this.isFav = roomObject.getString("fav");
            this.background = roomObject.getString("background");
            this.isAdmin = roomObject.getString("admin");
            this.maxUser = roomObject.getInt("maxAffiliations");

        } catch (Exception e){

        }



    }

    /**
     * Keeps the given updatedAt unchanged, so a room can be rebuilt with a known timestamp.
     */
    public AllRooms(String name, String idRoom, String image, String numberOnline, String ownerId, String isOwner, String background, String isAdmin, String updatedAt, String isFav, int maxUser) {
        this.name = name;
        this.idRoom = idRoom;
        this.image = image;
        this.numberOnline = numberOnline;
        this.ownerId = ownerId;
        this.isOwner = isOwner;
        this.background = background;
        this.isAdmin = isAdmin;
        this.updatedAt = updatedAt;
        this.isFav = isFav;
        this.maxUser = maxUser;
    }

    /**
     * Same as the full constructor but without updatedAt, which is stamped with the current local
     * time in yyyyMMdd_HHmmss form.
     */
    public AllRooms(String name, String idRoom, String image, String numberOnline, String ownerId, String isOwner, String background, String isAdmin, String isFav, int maxUser) {

        String pattern = "yyyyMMdd_HHmmss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.ENGLISH);
        String date = simpleDateFormat.format(new Date());
        this.updatedAt = date;
        this.name = name;
        this.idRoom = idRoom;
        this.image = image;
        this.numberOnline = numberOnline;
        this.ownerId = ownerId;
        this.isOwner = isOwner;
        this.background = background;
        this.isAdmin = isAdmin;
        this.isFav = isFav;
        this.maxUser = maxUser;
    }

    /**
     * Leaves every text field null and maxUser at 0.
     */
    public AllRooms() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdRoom() {
        return idRoom;
    }

    public void setIdRoom(String idRoom) {
        this.idRoom = idRoom;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNumberOnline() {
        return numberOnline;
    }

    public void setNumberOnline(String numberOnline) {
        this.numberOnline = numberOnline;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }
}

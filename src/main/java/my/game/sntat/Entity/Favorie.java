package my.game.sntat.Entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@Entity
public class Favorie {
    /**
     * Stays 0 until Room assigns a key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    String name;
    String idRoom;
    String image;
    String numberOnline;
    String ownerId;
    String isOwner;
    /**
     * Fixed-width text in yyyyMMdd_HHmmss form when stamped here, so string comparison sorts by
     * time.
     */
    String updatedAt;
    String background;
    String isAdmin;

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Favorie() {
    }

    /**
     * Keeps a caller-supplied updatedAt unchanged instead of stamping the current time.
     */
    public Favorie(String name, String idRoom, String image, String numberOnline, String ownerId, String isOwner, String background, String isAdmin, String updatedAt) {
        this.name = name;
        this.idRoom = idRoom;
        this.image = image;
        this.numberOnline = numberOnline;
        this.ownerId = ownerId;
        this.isOwner = isOwner;
        this.background = background;
        this.isAdmin = isAdmin;
        this.updatedAt = updatedAt;

    }

    /**
     * Stamps updatedAt with the current local time: four-digit year, month and day, an underscore,
     * then 24-hour hour, minute and second, always 15 characters.
     */
    public Favorie(String name, String idRoom, String image, String numberOnline, String ownerId, String isOwner, String background, String isAdmin) {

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

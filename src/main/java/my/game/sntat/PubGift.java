/*
 * Holds one gift entry as nine strings: date, room id, message, time, gift type, picture URL,
 * multi-gift value, entry id and badge. They are filled by the constructor and read or replaced
 * through one getter and one setter per field.
 */
package my.game.sntat;

public class PubGift {

    /**
     * Unlike PubAccData, this class is not Serializable, and it has no JSON conversion.
     */
    String date , id_room , message , time , typeGift , urlPicGift , multiGift  , idPubGift , badge ;

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getIdPubGift() {
        return idPubGift;
    }

    public void setIdPubGift(String idPubGift) {
        this.idPubGift = idPubGift;
    }

    /**
     * Assigns the arguments in parameter order, which matches the field declaration order. No
     * value is checked, so empty or null strings are kept exactly as given.
     */
    public PubGift(String date, String id_room, String message, String time, String typeGift, String urlPicGift, String multiGift , String idPubGift , String badge) {
        this.date = date;
        this.id_room = id_room;
        this.message = message;
        this.time = time;
        this.typeGift = typeGift;
        this.urlPicGift = urlPicGift;
        this.multiGift = multiGift;
        this.idPubGift = idPubGift;
        this.badge = badge;
    }

    public String getMultiGift() {
        return multiGift;
    }

    public void setMultiGift(String multiGift) {
        this.multiGift = multiGift;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId_room() {
        return id_room;
    }

    public void setId_room(String id_room) {
        this.id_room = id_room;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTypeGift() {
        return typeGift;
    }

    public void setTypeGift(String typeGift) {
        this.typeGift = typeGift;
    }

    public String getUrlPicGift() {
        return urlPicGift;
    }

    public void setUrlPicGift(String urlPicGift) {
        this.urlPicGift = urlPicGift;
    }
}

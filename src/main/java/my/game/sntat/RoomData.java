/*
 * Holds one chat room's data as strings plus an int capacity, with getters and setters; only the
 * online count has a numeric view.
 */
package my.game.sntat;

public class RoomData {

    /**
     * Flags such as isOwner, isFav and isAdmin are kept as strings and not interpreted here.
     */
    String name,id,image,numberOnline,ownerId,isOwner,isFav,background,isAdmin;
    int maxUser;

    /**
     * Parses numberOnline; null, empty or non-numeric text (e.g. "12a") yields 0 instead of
     * throwing, while "15" yields 15.
     */
    public int getNumericUserOnlineNumber() {
        int number = 0;
        try {
            number = Integer.parseInt(numberOnline);
        } catch (Exception e) {
        }

        return number;
    }

    public int getMaxUser() {
        return maxUser;
    }

    public void setMaxUser(int maxUser) {
        this.maxUser = maxUser;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }



    /**
     * Leaves every string null and maxUser 0, so getNumericUserOnlineNumber returns 0 until
     * numberOnline is set.
     */
    public RoomData(){}
    /**
     * Arguments follow the field declaration order, with maxUser last.
     */
    public RoomData(String name, String id, String image, String numberOnline, String ownerId, String isOwner, String isFav, String background,String isAdmin, int maxUser) {
        this.name = name;
        this.id = id;
        this.image = image;
        this.numberOnline = numberOnline;
        this.ownerId = ownerId;
        this.isOwner = isOwner;
        this.isFav = isFav;
        this.background = background;
        this.isAdmin = isAdmin;
        this.maxUser = maxUser;

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}

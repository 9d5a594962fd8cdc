/*
 * Holds one entry of an invitation list: the sending user's name, id, image, referral code and
 * badge. All five values are plain strings set together by the constructor, and each has a getter
 * and a setter.
 */
package my.game.sntat;

public class InvitFriend {
    String nom_userSend, id, image_userSend, codeParrainage;
    String badge;

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getCodeParrainage() {
        return codeParrainage;
    }

    public void setCodeParrainage(String codeParrainage) {
        this.codeParrainage = codeParrainage;
    }

    public String getImage_userSend() {
        return image_userSend;
    }

    public void setImage_userSend(String image_userSend) {
        this.image_userSend = image_userSend;
    }

    /**
     * The argument order differs from the field declaration order, so callers must pass the code
     * before the badge exactly as in this signature.
     */
    public InvitFriend(String nom_userSend, String id, String image_userSend, String codeParrainage, String badge){
        this.nom_userSend = nom_userSend;
        this.id = id;
        this.image_userSend = image_userSend;
        this.codeParrainage = codeParrainage;
        this.badge = badge;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNom_userSend() {
        return nom_userSend;
    }

    public void setNom_userSend(String nom_userSend) {
        this.nom_userSend = nom_userSend;
    }
}

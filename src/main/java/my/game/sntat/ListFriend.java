/*
 * Holds one friend's display data: a name, an image value, two referral codes, extra content and a
 * badge, all as strings passed to the constructor, each with a getter and a setter and no checks.
 */
package my.game.sntat;

public class ListFriend {
    String nom;
    String image;
    String codeParrainage;
    String extContent;
    String badge;
    String codeParrainageSpecial;

    public String getCodeParrainageSpecial() {
        return codeParrainageSpecial;
    }

    public void setCodeParrainageSpecial(String codeParrainageSpecial) {
        this.codeParrainageSpecial = codeParrainageSpecial;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getExtContent() {
        return extContent;
    }

    public void setExtContent(String extContent) {
        this.extContent = extContent;
    }

    /**
     * Arguments are stored in the order name, image, code, extra content, badge, special code;
     * null values are kept as they are.
     */
    public ListFriend(String nom, String Vimage, String VcodeParrainage, String VextContent, String badget, String VcodeParrainageSpecial) {
        this.nom = nom;
        this.image = Vimage;
        this.codeParrainage = VcodeParrainage;
        this.extContent = VextContent;
        this.badge = badget;
        codeParrainageSpecial = VcodeParrainageSpecial;
    }

    public String getCodeParrainage() {
        return codeParrainage;
    }

    public void setCodeParrainage(String codeParrainage) {
        this.codeParrainage = codeParrainage;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

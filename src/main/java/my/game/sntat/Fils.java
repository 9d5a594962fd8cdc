/*
 * Holds five string values that the constructor sets together and that getters and setters read or
 * replace one at a time, with no checks or conversion.
 */
package my.game.sntat;

public class Fils {

    /**
     * Fields have package access, so other classes in my.game.sntat can read or set them without
     * the accessors.
     */
    String nameFils ;
    String imageFils ;
    String etat ;
    String created_at ;
    String badge ;

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getEtat() {
        return etat;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    /**
     * Assigns arguments in the order name, image, etat, created_at, badge. Since all are Strings,
     * passing them out of order compiles and stores values in the wrong fields.
     */
    public Fils(String nameFils, String imageFils, String etat ,String created_at,String badge) {
        this.nameFils = nameFils;
        this.imageFils = imageFils;
        this.etat = etat;
        this.created_at = created_at;
        this.badge = badge;
    }

    public String getNameFils() {
        return nameFils;
    }

    public void setNameFils(String nameFils) {
        this.nameFils = nameFils;
    }

    public String getImageFils() {
        return imageFils;
    }

    public void setImageFils(String imageFils) {
        this.imageFils = imageFils;
    }

}

/*
 * Holds one gift as four strings fixed by the constructor; getters expose image, prix and id.
 */
package my.game.sntat;

public class UserGift {
    String image;
    String prix;
    String id;
    String selected;

    public UserGift(String image, String prix, String id, String selected) {
        this.image = image;
        this.prix = prix;
        this.id = id;
        this.selected = selected;
    }

    public String getImage() {
        return image;
    }

    public String getPrix() {
        return prix;
    }

    public String getId() {
        return id;
    }
}

/*
 * One cart line. quantity is the only field with a setter and, like price, is a String, so a new
 * count is written as text.
 */
package my.game.sntat;

public class ProductCart {
    String id;
    String name;
    String price;
    String image;
    String quantity;

    public ProductCart(String id, String name, String price, String image, String quantity) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.image = image;
        this.quantity = quantity;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}

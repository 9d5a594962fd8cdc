/*
 * Holds a market item, set once in the constructor. prix is text. The images list is kept as the
 * caller passed it, not copied, so later changes to that list show through getImages.
 */
package my.game.sntat;

import java.util.List;

/**
 * A market item; sponsor codes for sale have type "codeParrainage" and no images.
 */
public class Product {
    String id;
    List<String> images;
    String prix;
    String type;
    String name;
    String description;

    public Product(String id, List<String> images, String prix, String type, String name, String description) {
        this.id = id;
        this.images = images;
        this.prix = prix;
        this.type = type;
        this.name = name;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public List<String> getImages() {
        return images;
    }

    public String getPrix() {
        return prix;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}

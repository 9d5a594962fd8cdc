/*
 * Holds an offer's five strings, set once with no setters. point and price are text, so any
 * arithmetic on them needs parsing first.
 */
package my.game.sntat;

/**
 * A counter offer, priced in points or diamonds as type says.
 */
public class OffreCount {
    String id;
    String name;
    String point;
    String price;
    String type;

    public OffreCount(String id, String name, String point, String price, String type) {
        this.id = id;
        this.name = name;
        this.point = point;
        this.price = price;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPoint() {
        return point;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }
}

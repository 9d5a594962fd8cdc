/*
 * Mutable holder for one store icon: its id, image URL, price kept as text, and a flag for whether
 * the icon is already in the user's store. The setters overwrite fields without any checks.
 */
package my.game.sntat;

public class Store {
    String id;
    String iconUrl;
    String iconPrice;
    boolean iconInMyStore;

    public Store(String id, String iconUrl, String iconPrice, boolean iconInMyStore) {
        this.id = id;
        this.iconUrl = iconUrl;
        this.iconPrice = iconPrice;
        this.iconInMyStore = iconInMyStore;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconPrice() {
        return iconPrice;
    }

    public void setIconPrice(String iconPrice) {
        this.iconPrice = iconPrice;
    }

    public boolean isIconInMyStore() {
        return iconInMyStore;
    }

    public void setIconInMyStore(boolean iconInMyStore) {
        this.iconInMyStore = iconInMyStore;
    }
}

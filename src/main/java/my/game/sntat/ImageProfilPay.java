package my.game.sntat;

/**
 * Reply of the profile picture upload, read by Gson from "image" and "date".
 */
public class ImageProfilPay {
    /**
     * There is no constructor: Gson fills both fields by reflection from the JSON keys.
     */
    String image;
    String date;

    public String getImage() {
        return image;
    }

    public String getDate() {
        return date;
    }
}

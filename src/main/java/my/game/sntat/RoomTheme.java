/*
 * Holds a room theme's id, image and price as strings, set once in the constructor, with no
 * setters.
 */
package my.game.sntat;

public class RoomTheme {
    String themeId;
    String themeImage;
    String themeprix;

    public RoomTheme(String themeId, String themeImage, String themeprix) {
        this.themeId = themeId;
        this.themeImage = themeImage;
        this.themeprix = themeprix;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getThemeImage() {
        return themeImage;
    }

    public String getThemeprix() {
        return themeprix;
    }
}

package my.game.sntat;

import android.net.Uri;

/**
 * An image of a publication being edited: a remote URL or a local Uri.
 */
public class ImageSelectedData {
    /**
     * Each constructor sets exactly one of the two fields; the other stays null.
     */
    String imageUrl;
    Uri imageUri;

    public ImageSelectedData(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ImageSelectedData(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}

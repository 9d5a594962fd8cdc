/*
 * Mutable holder for one Uri; its accessors are package-private.
 */
package my.game.sntat;

import android.net.Uri;

public class ImageData {

    Uri imageComment;
    public ImageData (Uri ImageComment )
    {
        this.imageComment=ImageComment;
    }
    Uri getImageComment()
    {
        return imageComment;
    }

    void setImageComment(Uri ImageComment)
    {
        this.imageComment=ImageComment;
    }

}

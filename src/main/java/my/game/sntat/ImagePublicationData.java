/*
 * Serializable holder for one image string plus comment and like counts, all kept as strings. Only
 * the image is set by the constructor, so both counts stay null until their setters run.
 */
package my.game.sntat;

import java.io.Serializable;

public class ImagePublicationData implements Serializable {

    String imageComment;
    String nbrComment;
    String nbrLike;
    public ImagePublicationData (String ImageComment)
    {
        this.imageComment=ImageComment;
    }
    String getImageComment()
    {
        return imageComment;
    }

    void setImageComment(String ImageComment)
    {
        this.imageComment=ImageComment;
    }
    String getnbrComment()
    {
        return nbrComment;
    }

    void setnbrComment(String nbrComment)
    {
        this.nbrComment=nbrComment;
    }
    String getnbrLike()
    {
        return nbrLike;
    }

    void setnbrLike(String nbrLike)
    {
        this.nbrLike=nbrLike;
    }



}

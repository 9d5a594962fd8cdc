/*
 * Holds one notification's message and type, together with either an acceptance flag and status or
 * a comment id and post id, depending on the constructor used.
 */
package my.game.sntat;

public class Notifications {

    /**
     * Fields are public, so they can be read and written directly as well as through the
     * accessors.
     */
    public String message;
    public Boolean accepte;
    public String typeNotif;
    public String etat;
    public String comment_id;
    public String post_id;

    public String getEtat() {
        return etat;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    public Boolean getAccepte() {
        return accepte;
    }

    public void setAccepte(Boolean accepte) {
        this.accepte = accepte;
    }

    public String getTypeNotif() {
        return typeNotif;
    }

    public void setTypeNotif(String typeNotif) {
        this.typeNotif = typeNotif;
    }

    /**
     * Accept/status form: comment_id and post_id stay null.
     */
    public Notifications(String message, Boolean accepte,String typeNotif,String etat) {
        this.message = message;
        this.accepte = accepte;
        this.typeNotif=typeNotif;
        this.etat = etat;
    }

    /**
     * Comment/post form: accepte and etat stay null, which accepte allows because it is a Boolean
     * object rather than a boolean.
     */
    public Notifications(String message, String typeNotif,String comment_id,String post_id) {
        this.message = message;
        this.typeNotif=typeNotif;
        this.comment_id = comment_id;
        this.post_id = post_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }
}

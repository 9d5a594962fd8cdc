package my.game.sntat;

/**
 * A question sent to the admins; repondu is 0 until it is answered.
 */
public class Contact {
    String question;
    String reponse;
    /**
     * Any value other than 0 counts as answered; only then does the adapter show reponse.
     */
    int repondu;

    public Contact(String question, String reponse, int repondu) {
        this.question = question;
        this.reponse = reponse;
        this.repondu = repondu;
    }

    public String getQuestion() {
        return question;
    }

    public String getReponse() {
        return reponse;
    }

    public int getRepondu() {
        return repondu;
    }
}

/*
 * Holds one chat-room message as plain String fields: identifiers, date, sender name, text, sender
 * id and image, plus optional color, reply, gift and badge data. Four constructors differ only in
 * how many of these values they take, and each one fills the values it omits with empty strings.
 * After construction, a field is null only if a caller passed null for it. Getters and setters
 * then read or overwrite single fields with no checks.
 */
package my.game.sntat;

public class MessageRoom {
    /**
     * Fields are package-private, so any code in my.game.sntat can read and write them directly
     * without going through the setters.
     */
    String dateMsg;
   String nomMsg;
    String textMsg;
    String idNomMsg;
    String imageuserMsg;
    String color;
    /**
     * The reply fields hold the quoted user's name and body; the constructors that take no reply
     * data set both to the empty string.
     */
    String nameUserToReply;
    String bodyToReply;
    String giftImage;
    String giftNumber;
   String idMessage;
    String badgeMsg;

  public String getBadgeMsg() {
      return badgeMsg;
  }

  public void setBadgeMsg(String badgeMsg) {
      this.badgeMsg = badgeMsg;
  }

    public String getIdMessage() {
        return idMessage;
    }

    public void setIdMessage(String idMessage) {
        this.idMessage = idMessage;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public void setGiftImage(String giftImage) {
        this.giftImage = giftImage;
    }

    public String getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(String giftNumber) {
        this.giftNumber = giftNumber;
    }

    public String getBodyToReply() {
        return bodyToReply;
    }

    public void setBodyToReply(String bodyToReply) {
        this.bodyToReply = bodyToReply;
    }

    public String getNameUserToReply() {
        return nameUserToReply;
    }

    public void setNameUserToReply(String nameUserToReply) {
        this.nameUserToReply = nameUserToReply;
    }

    /**
     * Ten-argument form for a message with color, gift and badge but no reply. Every parameter is
     * a String, so the overloads are told apart only by their count and arguments match by
     * position: swapping, say, dateMsg and nomMsg still compiles.
     */
    public MessageRoom(String idMessage,String dateMsg, String nomMsg, String textMsg, String idNomMsg, String imageuserMsg,String color,String giftImage,String giftNumber,String badgeMsg) {
        this.dateMsg = dateMsg;
        this.nomMsg = nomMsg;
        this.textMsg = textMsg;
        this.idNomMsg = idNomMsg;
        this.imageuserMsg = imageuserMsg;
        this.color=color;
        this.nameUserToReply ="";
       this.bodyToReply = "";
       this.giftImage=giftImage;
       this.giftNumber=giftNumber;
        this.idMessage = idMessage;
        this.badgeMsg =badgeMsg;
    }

    /**
     * Twelve-argument form that also takes the reply name and body, placed between color and
     * giftImage.
     */
    public MessageRoom(String idMessage,String dateMsg, String nomMsg, String textMsg, String idNomMsg, String imageuserMsg,String color,String nameUserToReply, String bodyToReply,String giftImage,String giftNumber,String badgeMsg) {
        this.dateMsg = dateMsg;
        this.nomMsg = nomMsg;
        this.textMsg = textMsg;
        this.idNomMsg = idNomMsg;
        this.imageuserMsg = imageuserMsg;
        this.color = color;
        this.nameUserToReply = nameUserToReply;
        this.bodyToReply = bodyToReply;
        this.giftImage=giftImage;
        this.giftNumber=giftNumber;
        this.idMessage =idMessage;
        this.badgeMsg = badgeMsg;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getImageuserMsg() {
        return imageuserMsg;
    }

    public void setImageuserMsg(String imageuserMsg) {
        this.imageuserMsg = imageuserMsg;
    }

    /**
     * Seven-argument form: color, the reply fields and the gift fields all become empty strings,
     * and badgeMsg is the only optional value kept.
     */
    public MessageRoom(String idMessage,String dateMsg, String nomMsg, String textMsg, String idNomMsg, String imageuserMsg,String badgeMsg) {
        this.dateMsg = dateMsg;
        this.nomMsg = nomMsg;
        this.textMsg = textMsg;
        this.idNomMsg = idNomMsg;
        this.imageuserMsg = imageuserMsg;
        this.color = "";
        this.nameUserToReply = "";
        this.bodyToReply = "";
        this.giftImage="";
        this.giftNumber="";
        this.idMessage = idMessage;
        this.badgeMsg = badgeMsg;
    }

    /**
     * Nine-argument form with reply data but no color or gift; those three fields become empty
     * strings.
     */
    public MessageRoom(String idMessage,String dateMsg, String nomMsg, String textMsg, String idNomMsg, String imageuserMsg,String nameUserToReply, String bodyToReply,String badgeMsg) {
        this.dateMsg = dateMsg;
        this.nomMsg = nomMsg;
        this.textMsg = textMsg;
        this.idNomMsg = idNomMsg;
        this.imageuserMsg = imageuserMsg;
        this.color = "";
        this.nameUserToReply = nameUserToReply;
        this.bodyToReply = bodyToReply;
        this.giftImage="";
        this.giftNumber="";
        this.idMessage = idMessage;
        this.badgeMsg = badgeMsg;
    }

    public String getIdNomMsg() {
        return idNomMsg;
    }

    public void setIdNomMsg(String idNomMsg) {
        this.idNomMsg = idNomMsg;
    }







    public String getDateMsg() {
        return dateMsg;
    }

    public void setDateMsg(String dateMsg) {
        this.dateMsg = dateMsg;
    }

    public String getNomMsg() {
        return nomMsg;
    }

    public void setNomMsg(String nomMsg) {
        this.nomMsg = nomMsg;
    }

    public String getTextMsg() {
        return textMsg;
    }

    public void setTextMsg(String textMsg) {
        this.textMsg = textMsg;
    }


}

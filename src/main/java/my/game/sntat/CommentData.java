package my.game.sntat;

import java.util.ArrayList;

/**
 * Holds one comment as plain strings, including its counts, together with its list of replies and
 * optional gift details; fields are package-private, so classes in the same package can also read
 * or write them without the accessors.
 */
public class CommentData {
    String userName, Comment, userImage, nbrComment, imageComment, nbrLike , codeParrinage, likeType, id, idPublication,badge;
    /**
     * The empty list here is replaced by whatever each constructor receives, so passing null to a
     * constructor leaves this field null.
     */
    ArrayList<RepondeCommentData> RepondreComment = new ArrayList<>();
    /**
     * Stays false, with numbergift and urlGift left null, when the first constructor is used.
     */
    boolean isGift;
    String numbergift,urlGift;

    /**
     * Builds a comment without gift data: the same arguments as the gift constructor, minus
     * isGift, numbergift and urlGift.
     */
    public CommentData(String imageComment, String userName, String userImage, String comment, String nbrComment, String nbrLike , ArrayList<RepondeCommentData> repondreComment, String codeParrinage, String likeType,String id,String idPublication,String badge) {
        this.userName = userName;
        this.userImage = userImage;
        Comment = comment;
        this.nbrComment = nbrComment;
        this.nbrLike = nbrLike;
        // Stores the caller's list itself, so later changes to that list show up in this comment's
        // replies.
        RepondreComment = repondreComment;
        this.imageComment = imageComment;
        this.codeParrinage = codeParrinage;
        this.likeType = likeType;
        this.id = id;
        this.idPublication = idPublication;
        this.badge = badge;

    }
    /**
     * Gift variant: the three gift arguments come right after codeParrinage and before likeType,
     * so they shift the order of the trailing arguments relative to the other constructor.
     */
    public CommentData(String imageComment, String userName, String userImage, String comment, String nbrComment, String nbrLike , ArrayList<RepondeCommentData> repondreComment, String codeParrinage , boolean isGift, String numbergift, String urlGift, String likeType,String id,String idPublication, String badge) {
        this.userName = userName;
        this.userImage = userImage;
        Comment = comment;
        this.nbrComment = nbrComment;
        this.nbrLike = nbrLike;
        RepondreComment = repondreComment;
        this.imageComment = imageComment;
        this.codeParrinage = codeParrinage;
        this.isGift = isGift;
        this.numbergift = numbergift;
        this.urlGift = urlGift;
        this.likeType = likeType;
        this.id = id;
        this.idPublication = idPublication;
        this.badge = badge;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    /**
     * Substitutes "0" when no count was set, so callers can display or parse the result without a
     * null check; getNbrLike has no such default.
     */
    public String getNbrComment() {
        if(nbrComment == null){
            return "0";
        }
        return nbrComment;
    }

    public void setNbrComment(String nbrComment) {
        this.nbrComment = nbrComment;
    }
    public String getImageComment() {
        return imageComment;
    }

    public void setImageComment(String imageComment) {
        this.imageComment = imageComment;
    }
    /**
     * Can return null, unlike getNbrComment, when the constructor or setter was given null.
     */
    public String getNbrLike() {
        return nbrLike;
    }

    public void setNbrLike(String nbrLike) {
        this.nbrLike = nbrLike;
    }

    public String getCodeParrinage() {
        return codeParrinage;
    }

    public void setCodeParrinage(String codeParrinage) {
        this.codeParrinage = codeParrinage;
    }

    public boolean isGift() {
        return isGift;
    }

    /**
     * Pairs with isGift(); it only flips the flag and leaves numbergift and urlGift as they were.
     */
    public void setGift(boolean gift) {
        isGift = gift;
    }

    public String getNumbergift() {
        return numbergift;
    }

    public void setNumbergift(String numbergift) {
        this.numbergift = numbergift;
    }

    public String getUrlGift() {
        return urlGift;
    }

    public void setUrlGift(String urlGift) {
        this.urlGift = urlGift;
    }

    public String getLikeType() {
        return likeType;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdPublication() {
        return idPublication;
    }

    public void setIdPublication(String idPublication) {
        this.idPublication = idPublication;
    }

    /**
     * Returns the stored list itself, so adding replies through it changes this comment directly.
     */
    public ArrayList<RepondeCommentData> getRepondreComment() {
        return RepondreComment;
    }

    /**
     * Replaces the whole reply list by reference; null is accepted and then returned by the
     * getter.
     */
    public void setRepondreComment(ArrayList<RepondeCommentData> repondreComment) {
        RepondreComment = repondreComment;
    }



}

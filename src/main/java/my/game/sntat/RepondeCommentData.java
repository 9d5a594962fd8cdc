/*
 * Holds the data for one reply shown under a comment: author name and image, the reply text and an
 * optional image, like and comment counts, identifiers tying it to a publication and a parent
 * comment, reply references, a badge, and optional gift details. Values come in through one of two
 * constructors and are then read or replaced through plain getters and setters. No value is
 * checked or converted, so counts stay as the strings the caller passed.
 */
package my.game.sntat;

public class RepondeCommentData {
    String userName;
    String userImage;
    /**
     * Typed as CharSequence so styled text can be kept; the getter and setter use the same type,
     * but the first constructor accepts only a String here.
     */
    CharSequence Comment;
    String nbrLike;
    String ImageComment;
    String codeParrinage;
    /**
     * Stays false unless the gift constructor or setGift sets it; numbergift and urlGift stay null
     * in the same case.
     */
    boolean isGift;
    String numbergift;
    String urlGift;
    /**
     * All of these are plain Strings, including the counts, and they are package-visible, so code
     * in the same package can read them without the getters.
     */
    String id,likeType,idPublication,idComment,nbrComment,refReply,userReply;
    String badge;

    /**
     * Builds a reply without gift data. The first parameter is the comment image, not the user
     * name, so callers must keep this order when passing arguments.
     */
    public RepondeCommentData(String imageComment, String userName, String userImage, String comment, String nbrComment,
                              String nbrLike, String codeParrinage,
                              String likeType, String id,
                              String idPublication, String idComment, String refReply, String userReply, String badge) {
        this.userName = userName;
        this.userImage = userImage;
        Comment = comment;
        this.nbrLike = nbrLike;
        ImageComment = imageComment;
        this.codeParrinage = codeParrinage;
        this.likeType = likeType;
        this.nbrComment = nbrComment;
        this.id = id;
        this.idPublication = idPublication;
        this.idComment = idComment;
        this.refReply = refReply;
        this.userReply = userReply;
        this.badge = badge;
    }

    /**
     * Takes the same values as the other constructor plus isGift, numbergift and urlGift, inserted
     * after codeParrinage; the comment may be any CharSequence.
     */
    public RepondeCommentData(String imageComment, String userName, String userImage, CharSequence comment, String nbrComment,
                              String nbrLike, String codeParrinage,
                              boolean isGift, String numbergift, String urlGift,
                              String likeType, String id,
                              String idPublication, String idComment, String refReply, String userReply, String badge) {
        this.userName = userName;
        this.userImage = userImage;
        Comment = comment;
        this.nbrLike = nbrLike;
        ImageComment = imageComment;
        this.codeParrinage = codeParrinage;
        this.isGift = isGift;
        this.numbergift = numbergift;
        this.urlGift = urlGift;
        this.id = id;
        this.likeType = likeType;
        this.idPublication = idPublication;
        this.idComment = idComment;
        this.nbrComment = nbrComment;
        this.refReply = refReply;
        this.userReply = userReply;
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

    public CharSequence getComment() {
        return Comment;
    }

    public void setComment(CharSequence comment) {
        Comment = comment;
    }

    public String getNbrLike() {
        return nbrLike;
    }

    public void setNbrLike(String nbrLike) {
        this.nbrLike = nbrLike;
    }

    public String getImageComment() {
        return ImageComment;
    }

    public void setImageComment(String imageComment) {
        ImageComment = imageComment;
    }

    public String getCodeParrinage() {
        return codeParrinage;
    }

    public void setCodeParrinage(String codeParrinage) {
        this.codeParrinage = codeParrinage;
    }

    /**
     * Named isGift, like the field it returns; the matching setter is setGift.
     */
    public boolean isGift() {
        return isGift;
    }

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

    public String getNbrComment() {
        return nbrComment;
    }

    public void setNbrComment(String nbrComment) {
        this.nbrComment = nbrComment;
    }

    public String getIdComment() {
        return idComment;
    }

    public void setIdComment(String idComment) {
        this.idComment = idComment;
    }

    public String getRefReply() {
        return refReply;
    }

    public void setRefReply(String refReply) {
        this.refReply = refReply;
    }

    public String getUserReply() {
        return userReply;
    }

    public void setUserReply(String userReply) {
        this.userReply = userReply;
    }
}

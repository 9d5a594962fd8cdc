/*
 * Holds one feed entry: poster, caption, video URL, counters, reaction, id, type, badge, trend
 * flag and the two timestamps used for paging. Every value is kept as a String, counts included.
 * VideoActivity builds one entry per post and reads its timestamps to ask for the next page.
 */
package my.game.sntat;

public class VideoData {
    String videoUri;
    String textVideo;
    String nbrLike;
    String nbrComment;
    String UserImage;
    String UserName;
    String codeParrinage;
    /**
     * Only field no constructor sets; it starts false and changes only through setLikeBarVisible.
     */
    private boolean isLikeBarVisible;
    String likeType;
    String id;
    String badge;
    String type;
    String trend;
    String createdAtVideo;
    String createdAtVideoTrend;
    /**
     * Parameter order differs from field order: name and image come first, the video URI fourth.
     * The last two arguments are the timestamps VideoActivity sends when paging.
     */
    public VideoData(String userName,String userImage,String textVideo,String VideoUri,String nbrComment,String nbrLike,String codeParrinage,String likeType,String id,String type,String badge,String trend,String createdAtVideo, String createdAtVideoTrend) {
        this.videoUri = VideoUri;
        this.textVideo = textVideo;
        this.nbrLike = nbrLike;
        this.nbrComment = nbrComment;
        UserImage = userImage;
        UserName = userName;
        this.codeParrinage = codeParrinage;
        this.likeType = likeType;
        this.id = id;
        this.type = type;
        this.badge = badge;
        this.trend = trend;
        this.createdAtVideo = createdAtVideo;
        this.createdAtVideoTrend = createdAtVideoTrend;
    }
    /**
     * Leaves createdAtVideo and createdAtVideoTrend null. An entry built this way has no timestamp
     * to send if it becomes the last item of a paged list.
     */
    public VideoData(String userName,String userImage,String textVideo,String VideoUri,String nbrComment,String nbrLike,String codeParrinage,String likeType,String id,String type,String badge,String trend) {
        this.videoUri = VideoUri;
        this.textVideo = textVideo;
        this.nbrLike = nbrLike;
        this.nbrComment = nbrComment;
        UserImage = userImage;
        UserName = userName;
        this.codeParrinage = codeParrinage;
        this.likeType = likeType;
        this.id = id;
        this.type = type;
        this.badge = badge;
        this.trend = trend;
    }

    /**
     * Returns the value sent as the paging anchor for the trend endpoint; VideoActivity fills it
     * from the post's "deleteTrend" field.
     */
    public String getCreatedAtVideoTrend() {
        return createdAtVideoTrend;
    }

    public void setCreatedAtVideoTrend(String createdAtVideoTrend) {
        this.createdAtVideoTrend = createdAtVideoTrend;
    }

    /**
     * Returns the value sent as the paging anchor for every endpoint except the trend one.
     */
    public String getCreatedAtVideo() {
        return createdAtVideo;
    }

    public void setCreatedAtVideo(String createdAtVideo) {
        this.createdAtVideo = createdAtVideo;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public String getTextVideo() {
        return textVideo;
    }

    public void setTextVideo(String textVideo) {
        this.textVideo = textVideo;
    }

    public String getNbrLike() {
        return nbrLike;
    }

    public void setNbrLike(String nbrLike) {
        this.nbrLike = nbrLike;
    }

    public String getNbrComment() {
        return nbrComment;
    }

    public void setNbrComment(String nbrComment) {
        this.nbrComment = nbrComment;
    }

    public String getUserImage() {
        return UserImage;
    }

    public void setUserImage(String userImage) {
        UserImage = userImage;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getCodeParrinage() {
        return codeParrinage;
    }

    public void setCodeParrinage(String codeParrinage) {
        this.codeParrinage = codeParrinage;
    }

    public boolean isLikeBarVisible() {
        return isLikeBarVisible;
    }

    public void setLikeBarVisible(boolean likeBarVisible) {
        isLikeBarVisible = likeBarVisible;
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

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }
}

/*
 * Holds one feed post as plain strings plus a list of media URIs, and converts it to and from a
 * JSONObject; it is also Serializable. Objects come either from one of three constructors, which
 * differ only in which date fields they fill, or from fromJson, which starts from the empty
 * constructor and fills fields through setters. toJson and fromJson use the same twelve keys plus
 * a mediaUri array, so an object written by toJson can be read back by fromJson. The three date
 * fields are not carried through that round trip.
 */
package my.game.sntat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubAccData implements Serializable {

    /**
     * Every value, including the comment and like counts, is kept as the string it was given;
     * nothing here parses or checks them, and any of them may be null.
     */
    String userName , userImage , textPub , nbrComment , nbrLike , codeParrinage , likeType , type , id , badge , trend ;
    String typePub;
    String datePublication;
    String datePublicationTrend;
    /**
     * Held by reference: the constructors and setMediaUri store the caller's list without copying,
     * and getMediaUri returns that same list, which is how fromJson fills it.
     */
    List<String> mediaUri;
    String created_at;

    public String getDatePublicationTrend() {
        return datePublicationTrend;
    }

    public void setDatePublicationTrend(String datePublicationTrend) {
        this.datePublicationTrend = datePublicationTrend;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getDatePublication() {
        return datePublication;
    }

    public void setDatePublication(String datePublication) {
        this.datePublication = datePublication;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Fills every field, including the trend date. The argument order differs from the field
     * order: datePublication comes after trend and before created_at, and datePublicationTrend is
     * last.
     */
    public PubAccData(String userName, String userImage, String textPub, List<String> mediaUri, String nbrComment, String nbrLike, String codeParrinage, String typePub ,String likeType , String id , String type , String badge , String trend ,String datePublication,String created_at,String datePublicationTrend) {
        this.id = id;
        this.userName = userName;
        this.userImage = userImage;
        this.textPub = textPub;
        this.datePublication = datePublication;
        this.mediaUri = mediaUri;
        this.nbrComment = nbrComment;
        this.nbrLike = nbrLike;
        this.codeParrinage = codeParrinage;
        this.typePub = typePub;
        this.likeType = likeType;
        this.type = type;
        this.trend = trend;
        this.badge = badge;
        this.created_at = created_at;
        this.datePublicationTrend = datePublicationTrend;
    }

    /**
     * Same as the full constructor except that datePublicationTrend is set to an empty string
     * instead of being taken as an argument.
     */
    public PubAccData(String userName, String userImage, String textPub, List<String> mediaUri, String nbrComment, String nbrLike, String codeParrinage, String typePub ,String likeType , String id , String type , String badge , String trend ,String datePublication,String created_at) {
        this.id = id;
        this.userName = userName;
        this.userImage = userImage;
        this.textPub = textPub;
        this.datePublication = datePublication;
        this.mediaUri = mediaUri;
        this.nbrComment = nbrComment;
        this.nbrLike = nbrLike;
        this.codeParrinage = codeParrinage;
        this.typePub = typePub;
        this.likeType = likeType;
        this.type = type;
        this.trend = trend;
        this.badge = badge;
        this.created_at = created_at;
        this.datePublicationTrend = "";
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

    public String getNbrComment() {
        return nbrComment;
    }

    public void setNbrComment(String nbrComment) {
        this.nbrComment = nbrComment;
    }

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

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }


    public void setTrend(String trend) {
        this.trend = trend;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    /**
     * Writes id, userName, userImage, textPub, the two counts, codeParrinage, typePub, likeType,
     * type, trend and badge under their field names, then mediaUri as a JSONArray;
     * datePublication, created_at and datePublicationTrend are not written. put drops a key whose
     * value is null, so reading the result back fails for that key, and a null mediaUri makes the
     * loop below throw NullPointerException.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("userName", userName);
        jsonObject.put("userImage", userImage);
        jsonObject.put("textPub", textPub);
        jsonObject.put("nbrComment", nbrComment);
        jsonObject.put("nbrLike", nbrLike);
        jsonObject.put("codeParrinage", codeParrinage);
        jsonObject.put("typePub", typePub);
        jsonObject.put("likeType", likeType);
        jsonObject.put("type", type);
        jsonObject.put("trend", trend);
        jsonObject.put("badge", badge);

        JSONArray videoUriArray = new JSONArray();
        for (String uri : mediaUri) {
            videoUriArray.put(uri);
        }

        jsonObject.put("mediaUri", videoUriArray);

        return jsonObject;
    }

    public PubAccData() {
    }

    /**
     * Reverses toJson. Each of the twelve keys is read with getString, so a missing key throws
     * JSONException. The date fields stay null because the no-argument constructor leaves them
     * unset.
     */
    public static PubAccData fromJson(JSONObject jsonObject) throws JSONException {

        PubAccData data = new PubAccData();

        data.setId(jsonObject.getString("id"));
        data.setUserName(jsonObject.getString("userName"));
        data.setUserImage(jsonObject.getString("userImage"));
        data.setTextPub(jsonObject.getString("textPub"));
        data.setNbrComment(jsonObject.getString("nbrComment"));
        data.setNbrLike(jsonObject.getString("nbrLike"));
        data.setCodeParrinage(jsonObject.getString("codeParrinage"));
        data.setTypePub(jsonObject.getString("typePub"));
        data.setLikeType(jsonObject.getString("likeType"));
        data.setType(jsonObject.getString("type"));
        data.setTrend(jsonObject.getString("trend"));
        data.setBadge(jsonObject.getString("badge"));

        JSONArray jsonMediaUri = jsonObject.getJSONArray("mediaUri");

        // A fresh list is set first because getMediaUri would otherwise return null; each array
        // element is then appended through the getter.
        data.setMediaUri(new ArrayList<>());
        for (int i = 0; i < jsonMediaUri.length(); i++) {
            data.getMediaUri().add(jsonMediaUri.getString(i));
        }
        return data;
    }


    /**
     * Leaves datePublication, created_at and datePublicationTrend null, unlike the other two
     * constructors.
     */
    public PubAccData(String userName, String userImage, String textPub, List<String> mediaUri, String nbrComment, String nbrLike, String codeParrinage, String typePub ,String likeType , String id , String type , String badge ,String trend) {
        this.userName = userName;
        this.userImage = userImage;
        this.textPub = textPub;
        this.mediaUri = mediaUri;
        this.nbrComment = nbrComment;
        this.nbrLike = nbrLike;
        this.codeParrinage = codeParrinage;
        this.typePub = typePub;
        this.likeType = likeType;
        this.id = id;
        this.type = type;
        this.badge = badge;
        this.trend = trend;
    }

    public String getTextPub() {
        return textPub;
    }

    public void setTextPub(String textPub) {
        this.textPub = textPub;
    }

    public List<String> getMediaUri() {
        return mediaUri;
    }

    public void setMediaUri(List<String> mediaUri) {
        this.mediaUri = mediaUri;
    }



    public String getTypePub() {
        return typePub;
    }

    public void setTypePub(String typePub) {
        this.typePub = typePub;
    }

    public String getLikeType() {
        return likeType;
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

    public String getBadge() {
        return badge;
    }
}

package my.game.sntat.Entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.json.JSONObject;

@Entity
public class User {
    /**
     * Stays 0 until Room generates a key on insert. setId lets a caller give an object an existing
     * key, so that an update by primary key targets that row.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    String userId;
    /**
     * Filled from the key "diamondAmount" and kept as text.
     */
    String userMontant;
    /**
     * The JSON constructor fills this from the key "tokenFB", so the field holds whatever that key
     * carries.
     */
    String userDateLogin;
    String userNom;
    String userMobile;
    String userCodeParrainage;
    String userStateCount;
    String userConfirmCondition;
    String userImage;
    String userEmail;
    String userIdFacebook;
    /**
     * Filled from the key "pointAmount" and kept as text.
     */
    String userMontantPoint;
    String userBadge;

    public String getUserBadge() {
        return userBadge;
    }

    public void setUserBadge(String userBadge) {
        this.userBadge = userBadge;
    }

    public String getUserMontantPoint() {
        return userMontantPoint;
    }

    public void setUserMontantPoint(String userMontantPoint) {
        this.userMontantPoint = userMontantPoint;
    }

    public String getUserIdFacebook() {
        return userIdFacebook;
    }

    public void setUserIdFacebook(String userIdFacebook) {
        this.userIdFacebook = userIdFacebook;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * Still stored as a column even though it is declared after the accessors. It comes from the
     * constructor argument, never from the JSON.
     */
    String userToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserMontant() {
        return userMontant;
    }

    public void setUserMontant(String userMontant) {
        this.userMontant = userMontant;
    }

    public String getUserDateLogin() {
        return userDateLogin;
    }

    public void setUserDateLogin(String userDateLogin) {
        this.userDateLogin = userDateLogin;
    }

    public String getUserNom() {
        return userNom;
    }

    public void setUserNom(String userNom) {
        this.userNom = userNom;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserCodeParrainage() {
        return userCodeParrainage;
    }

    public void setUserCodeParrainage(String userCodeParrainage) {
        this.userCodeParrainage = userCodeParrainage;
    }

    public String getUserStateCount() {
        return userStateCount;
    }

    public void setUserStateCount(String userStateCount) {
        this.userStateCount = userStateCount;
    }

    public String getUserConfirmCondition() {
        return userConfirmCondition;
    }

    public void setUserConfirmCondition(String userConfirmCondition) {
        this.userConfirmCondition = userConfirmCondition;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public User() {
    }

    /**
     * Lists every field, with userBadge printed under the label badge.
     */
    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", userToken='" + userToken + '\'' +
                ", userId='" + userId + '\'' +
                ", userMontant='" + userMontant + '\'' +
                ", userDateLogin='" + userDateLogin + '\'' +
                ", userNom='" + userNom + '\'' +
                ", userMobile='" + userMobile + '\'' +
                ", userCodeParrainage='" + userCodeParrainage + '\'' +
                ", userStateCount='" + userStateCount + '\'' +
                ", userConfirmCondition='" + userConfirmCondition + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", userIdFacebook='" + userIdFacebook + '\'' +
                ", userMontantPoint='" + userMontantPoint + '\'' +
                ", badge='" + userBadge + '\'' +
                ", userImage='" + userImage + '\'' +
                '}';
    }

    /**
     * Maps server keys onto fields, and the keys are case-sensitive: "id" to userId, "nomprenom"
     * to userNom, "numerotele" to userMobile, "codeparrainage" to userCodeParrainage, and
     * "IDfacebook" to userIdFacebook.
     */
    public User(JSONObject userObject, String userToken){
        // A missing key or wrong type throws inside this block, and the exception is rethrown
        // unchecked, so no partly filled user reaches the caller.
        try {
            this.userId = userObject.getString("id");
            this.userMontant = userObject.getString("diamondAmount");
            this.userDateLogin = userObject.getString("tokenFB");
            this.userNom = userObject.getString("nomprenom");
            this.userMobile = userObject.getString("numerotele");
            this.userCodeParrainage = userObject.getString("codeparrainage");
            // Set to "false" here rather than read from the JSON.
            this.userStateCount = "false";
            this.userConfirmCondition = userObject.getString("confirmCondition");
            this.userImage = userObject.getString("image");
            this.userEmail = userObject.getString("email");
            this.userIdFacebook = userObject.getString("IDfacebook");
            this.userMontantPoint = userObject.getString("pointAmount");
            this.userBadge = userObject.getString("badge");

            this.userToken = userToken;
        } catch (Exception e){
            throw new IllegalArgumentException("Invalid user JSON", e);
        }

    }
}

/*
 * Holds one user's session and profile values as twenty String fields, each null until the
 * 19-argument constructor or its own setter fills it. Nothing here parses, checks or converts a
 * value: amounts, counts and dates are stored and returned as the exact text given, so callers
 * must parse them and allow for null. The setters from setUserToken down to setFilsContent lock on
 * the instance, while the getters and the setters placed above the constructor do not.
 */
package my.game.sntat;

public class CurrentUser {
    /**
     * The fields are package-private, so code in the same package can read or write them directly,
     * bypassing the setters and their lock.
     */
    String userToken = null;
    String userId =  null;
    /**
     * This is kept as text like every other field here, so a caller wanting a number must parse it
     * and handle null or non-numeric content itself.
     */
    String userMontant = null;
    String userDateLogin = null;
    String userNom = null;
    String userMobile = null;
    String userCodeParrainage =null;
    String userStateCount = null;
    String userConfirmCondition = null;
    String userImage = null;
    String currencyDollar = null;
    String currencyMin = null;
    String filsContent = null;
    String userEmail = null;
    String userIdfacebook = null;
    String userMontantPoint = null;
    String pointToDiamond = null;
    /**
     * This is the one field the full constructor does not take, so it can only be filled by
     * setUserIcon or by direct field access.
     */
    String userIcon = null;
    String badge = null;
    String userCodeParrainageSpecial = null;

    public String getUserCodeParrainageSpecial() {
        return userCodeParrainageSpecial;
    }

    public void setUserCodeParrainageSpecial(String userCodeParrainageSpecial) {
        this.userCodeParrainageSpecial = userCodeParrainageSpecial;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getPointToDiamond() {
        return pointToDiamond;
    }

    public void setPointToDiamond(String pointToDiamond) {
        this.pointToDiamond = pointToDiamond;
    }

    public String getUserMontantPoint() {
        return userMontantPoint;
    }

    public void setUserMontantPoint(String userMontantPoint) {
        this.userMontantPoint = userMontantPoint;
    }

    public String getUserIdfacebook() {
        return userIdfacebook;
    }

    public void setUserIdfacebook(String userIdfacebook) {
        this.userIdfacebook = userIdfacebook;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     * Leaves all twenty fields null, for callers that fill the object through setters one value at
     * a time.
     */
    public CurrentUser(){

    }

    /**
     * Arguments are all Strings assigned by position, so two swapped arguments still compile and
     * land in the wrong fields. The order follows the field declarations with userIcon left out,
     * so userIcon stays null.
     */
    public CurrentUser(String userToken, String userId, String userMontant, String userDateLogin,
                       String userNom,String userMobile, String userCodeParrainage, String userStateCount,
                       String userConfirmCondition, String userImage, String currencyDollar, String currencyMin,
                       String filsContent, String userEmail, String userIdfacebook, String userMontantPoint,
                       String pointToDiamond, String badge, String userCodeParrainageSpecial) {
        this.userToken = userToken;
        this.userId = userId;
        this.userMontant = userMontant;
        this.userDateLogin = userDateLogin;
        this.userNom = userNom;
        this.userMobile = userMobile;
        this.userCodeParrainage = userCodeParrainage;
        this.userStateCount = userStateCount;
        this.userConfirmCondition = userConfirmCondition;
        this.userImage = userImage;
        this.currencyDollar = currencyDollar;
        this.currencyMin = currencyMin;
        this.filsContent = filsContent;
        this.userEmail = userEmail;
        this.userIdfacebook = userIdfacebook;
        this.userMontantPoint = userMontantPoint;
        this.pointToDiamond = pointToDiamond;
        this.badge = badge;
        this.userCodeParrainageSpecial = userCodeParrainageSpecial;

    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * synchronized takes this object's monitor for the write. Readers through getUserToken take no
     * lock, so this lock orders the write only against other synchronized setters on the same
     * instance.
     */
    public synchronized void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserId() {
        return userId;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserMontant() {
        return userMontant;
    }

    /**
     * The whole value is replaced as a string with no arithmetic, so any change to the amount is
     * computed by the caller and passed in.
     */
    public synchronized void setUserMontant(String userMontant) {
        this.userMontant = userMontant;
    }

    public String getUserDateLogin() {
        return userDateLogin;
    }

    /**
     * The value is stored as given, with no date format imposed.
     */
    public synchronized void setUserDateLogin(String userDateLogin) {
        this.userDateLogin = userDateLogin;
    }

    public String getUserNom() {
        return userNom;
    }

    public synchronized void setUserNom(String userNom) {
        this.userNom = userNom;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public synchronized void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserCodeParrainage() {
        return userCodeParrainage;
    }

    public synchronized void setUserCodeParrainage(String userCodeParrainage) {
        this.userCodeParrainage = userCodeParrainage;
    }

    public String getUserStateCount() {
        return userStateCount;
    }

    public synchronized void setUserStateCount(String userStateCount) {
        this.userStateCount = userStateCount;
    }

    public String getUserConfirmCondition() {
        return userConfirmCondition;
    }

    public synchronized void setUserConfirmCondition(String userConfirmCondition) {
        this.userConfirmCondition = userConfirmCondition;
    }

    public String getUserImage() {
        return userImage;
    }

    public synchronized void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getCurrencyDollar() {
        return currencyDollar;
    }

    public synchronized void setCurrencyDollar(String currencyDollar) {
        this.currencyDollar = currencyDollar;
    }

    public String getCurrencyMin() {
        return currencyMin;
    }

    public synchronized void setCurrencyMin(String currencyMin) {
        this.currencyMin = currencyMin;
    }

    public String getFilsContent() {
        return filsContent;
    }

    public synchronized void setFilsContent(String filsContent) {
        this.filsContent = filsContent;
    }
}

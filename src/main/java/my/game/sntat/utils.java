/*
 * Holds the app's shared in-process state as static fields with getters and setters: the signed-in
 * user, room, gift, music and micro selections, feed and story caches, service root addresses and
 * a few option flags. Any screen can read or replace these fields without passing objects around.
 * Several getters fill their field lazily from SharedPreferences when the in-memory value is null,
 * empty or zero. getRealSecret, getKAJQBHDKJEZBKJCE and getKNLKNLKSQCDNCFVC read through
 * sharedPreferencesTelNew, which this file assigns only inside getCurrentUserNotif, so that call
 * or an outside assignment must come first. Two helpers convert Arabic-Indic digit strings and
 * compare a login timestamp against a fixed cutoff.
 */
package my.game.sntat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cometchat.chat.models.TextMessage;

import hiennguyen.me.circleseekbar.CircleSeekBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import my.game.sntat.Entity.ConversationPrivate;

import org.json.JSONArray;
import org.json.JSONObject;

public class utils {

    /**
     * Fetches the manager from LocalBroadcastManager.getInstance on every call rather than from
     * the static field. getCurrentUserNotif sends its RESULT_CURRENT_USER broadcast through this.
     */
    public static LocalBroadcastManager getLocalBroadcastManager(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }
    public static void setLocalBroadcastManager(LocalBroadcastManager localBroadcastManager) {
        utils.localBroadcastManager = localBroadcastManager;
    }
    static LocalBroadcastManager localBroadcastManager;
    public static SharedPreferences sharedPreferencesAppId;
    /**
     * Room sets are HashSets, so whether two RoomData entries collapse into one depends on
     * RoomData's equals and hashCode.
     */
    static Set<RoomData> setRoomFav = new HashSet<>();
    static Set<RoomData> setAllRoom = new HashSet<>();
    static String iHaveRoom = "";
    static boolean thereIsMusic = false;
    static Integer countInvitation = 0;
    static boolean clickedMusic = false;
    static String appTokenCreated = "";
    /**
     * Null means not loaded yet; getKNLKNLKSQCDNCFVC reloads it from preferences while it stays
     * null.
     */
    public static String KNLKNLKSQCDNCFVC;
    public static JSONObject responseOfMsgPub;
    /**
     * Zero means not loaded yet; getKAJQBHDKJEZBKJCE reloads it from preferences while it stays
     * zero.
     */
    public static long KAJQBHDKJEZBKJCE = 0;
    public static String realSecret;
    public static boolean sigCheck;
    static String jgfrnGYHkds = "";
    /**
     * Post id arrays for the regular, video and trend feeds; their setters swap the whole array
     * reference instead of merging.
     */
    public static JSONArray retrievedPostIds = new JSONArray();
    public static JSONArray retrievedPostIdsVideo = new JSONArray();
    public static JSONArray retrievedPostIdsTrend = new JSONArray();




    /**
     * Reads key "jgfrnGYHkds" from the preferences file of the same name, defaulting to "". A
     * non-empty value is cached after the first read, but a stored empty value causes a
     * preferences read on every call.
     */
    public static String getJgfrnGYHkds(Context context) {
        // The null check comes first so the equals call below never runs on a null field.
        if(jgfrnGYHkds == null) {
            jgfrnGYHkds = context.getSharedPreferences("jgfrnGYHkds", Context.MODE_PRIVATE).getString("jgfrnGYHkds", "");
        }
        if(jgfrnGYHkds.equals("")) {
            jgfrnGYHkds = context.getSharedPreferences("jgfrnGYHkds", Context.MODE_PRIVATE).getString("jgfrnGYHkds", "");

        }
        return jgfrnGYHkds;
    }

    /**
     * commit writes synchronously and blocks until the value is on disk. The static field is left
     * untouched, so getJgfrnGYHkds keeps returning its cached non-empty value until that value
     * becomes empty.
     */
    public static void setJgfrnGYHkds(String jgfrnGYHkds, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("jgfrnGYHkds", Context.MODE_PRIVATE).edit();
        editor.putString("jgfrnGYHkds", jgfrnGYHkds);
        editor.commit();
    }

    public static void setAppTokenCreated(String appTokenCreated) {
        utils.appTokenCreated = appTokenCreated;
    }
    /**
     * Returns the constant "false"; neither the context nor the appTokenCreated field affects the
     * result.
     */
    public static String getAppTokenCreated(Context context) {

        return "false";
    }

    // Maps Arabic-Indic digits and separator to ASCII; unknown characters are dropped.
    public static String stringNumberUnifier(String arabicFormat) {
        // The two arrays are parallel by index: U+066B maps to ',', U+0660 to U+0669 map to '0' to
        // '9', and '_', '.' and ':' map to themselves. For example "١٢:٣٠" becomes "12:30".
        char[] separators = new char[]{'\u066b','\u0660','\u0661','\u0662','\u0663','\u0664','\u0665','\u0666','\u0667','\u0668','\u0669','_','.',':'};
        char[] numbers = new char[]{',','0','1','2','3','4','5','6','7','8','9','_','.',':'};

        // Boxed into a List only so indexOf can find a character's position.
        List<Character> separatorsList = new ArrayList<>();
        for (char sep : separators)
            separatorsList.add(sep);

        StringBuilder inArabic = new StringBuilder();
        for (char character : arabicFormat.toCharArray()) {
            try {
                // indexOf gives -1 for a character not in the table, and numbers[-1] throws an
                // exception that the empty catch swallows. ASCII digits are not in the table, so
                // mixed input such as "12٣" yields only "3".
                inArabic.append(numbers[separatorsList.indexOf(character)]);
            } catch (Exception e) {}
        }

        return inArabic.toString();
    }

    // True when the login date lies before the fixed cutoff date.
    public static boolean clearDateLogin(String someDate) {
        // Only the first character decides whether the whole string is converted, so a string that
        // starts with an ASCII character keeps any later Arabic digits and fails to parse. An
        // empty string makes charAt throw, and that exception is not a ParseException, so it is
        // not caught here.
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(someDate.charAt(0));
        if (unicodeBlock == Character.UnicodeBlock.ARABIC) {
            someDate = stringNumberUnifier(someDate);
        }
        try {
            // Same pattern as formatterEN: eight date digits, an underscore, then six time digits.
            // Locale.ENGLISH keeps parsing independent of the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
            // before is strict, so a login exactly at the cutoff returns false; any unparseable
            // input also returns false through the catch.
            if (sdf.parse(someDate).before(sdf.parse("20240116_233735"))) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isSigCheck() {
        return sigCheck;
    }

    public static void setSigCheck(boolean sigCheck) {
        utils.sigCheck = sigCheck;
    }

    static CircleSeekBar progressBar;
    static String connectedName = "";
    static String connectedCodeP;
    static String userPwdFP;
    static String phoneNumber;
    private static JSONObject myRoom;
    private static String cursorString = "0";
    private static boolean scrollDown;

    public static JSONObject getMyRoom() {
        return myRoom;
    }

    public static void setMyRoom(JSONObject myRoomURL) {
        myRoom = myRoomURL;
    }

    public static String getCursorString() {
        return cursorString;
    }

    public static void setCursorString(String cursorString) {
        utils.cursorString = cursorString;
    }

    public static boolean isScrollDown() {
        return scrollDown;
    }

    public static void setScrollDown(boolean scrollDownIn) {
        utils.scrollDown = scrollDownIn;
    }

    /**
     * Adds every entry of setFav to setAllRoom and never removes any, so setAllRoom only grows. A
     * null argument throws when the loop starts.
     */
    public static void updateSetAllRooms(Set<RoomData> setFav) {
        new ArrayList<>(setAllRoom);
        for(RoomData roomData : setFav) {
            setAllRoom.add(roomData);
        }
    }

    /**
     * Replaces a null with "" and stores it, so every caller gets a non-null string.
     */
    public static String getiHaveRoom() {
        if(iHaveRoom == null) {
            iHaveRoom = "";
        }
        return iHaveRoom;
    }

    public static void setiHaveRoom(String i_have_room) {
        iHaveRoom = i_have_room;
    }

    static String tokenMicro;

    public static String getTokenMicro() {
        return tokenMicro;
    }

    public static void setTokenMicro(String tokenMicro) {
        utils.tokenMicro = tokenMicro;
    }

    public static String getMyThemeRoom() {
        return myThemeRoom;
    }

    public static void setMyThemeRoom(String my_theme_room) {
        myThemeRoom = my_theme_room;
    }

    static String myThemeRoom;

    /**
     * Root addresses for the backend services; only baseURL is public, and the others are visible
     * only inside my.game.sntat.
     */
    public static String baseURL="https://api.appservice.example/api/";
    static String baseURLStorage="https://storage.appservice.example/chatroom/";
    static String baseURLRecharge = "https://api.appservice.example/storage";
    static String baseURLNotification = "https://notification.appservice.example/";
    static String baseURLChatroom = "https://chatroom.appservice.example/api/";
    static String baseURLActuality = "https://actualite.appservice.example/api/";
    static String baseURLStore = "https://store.appservice.example/api/";
    static String baseURLUserManagement = "https://usermanagement.appservice.example/api/";
    static String baseURLMarket = "https://market.appservice.example/api/";
    static String baseURLGame = "https://game.appservice.example/api/";
    /**
     * Six package-private strings that stay null until code elsewhere assigns them.
     */
    static String TSDDVGSDSD, UVSQXGNHZD, FTVGZJSZJUZ, FUQSZSDSFESF, FHDGZHGEDGJD, LSJSJSLQXSQV;
    static ArrayList<String> principalCode=new ArrayList<>();
    private static String montantSelectedGift;
    private static String imageSelectedGift;
    private static String typeSelectedGift;
    private static int pagePositionGift;
    /**
     * Defaults to "00" until a gift is selected, while the other gift fields start as null or 0.
     */
    private static String idSelectedGift = "00";
    private static String roleAdmin = "";
    private static String userMicroNumber="";
    public static SharedPreferences sharedPreferencesTelNew;
    /**
     * Starts as an empty CurrentUser rather than null, so the rebuild branch in
     * getCurrentUserNotif runs only after setCurrentUser(null).
     */
    private static CurrentUser currentUser = new CurrentUser();
    /**
     * Same pattern as the SimpleDateFormat in clearDateLogin, for java.time values.
     */
    public static DateTimeFormatter formatterEN = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss", Locale.ENGLISH);
    static String sendGift = "not";

    static long numberDayBlock;

    public static TextMessage textMessage;
    public static Integer totalUnreadMessageCount = 0;

    /**
     * Returns the shared user after filling each null field from the "UserTel" preferences. Fields
     * that already hold a value are kept even if the stored copy has changed since. It also lazily
     * assigns sharedPreferencesTelNew, which the secret and key getters below depend on. Every
     * call broadcasts RESULT_CURRENT_USER carrying fromWhere, whether or not anything changed.
     * Unlike getCurrentUser, this method is not synchronized.
     */
    public static CurrentUser getCurrentUserNotif(Context context, String fromWhere) {
        if(currentUser == null) {
            if (sharedPreferencesTelNew == null) {
                sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
            }
            // userMontant and userMontantPoint default to "0" and userCodeParrainageSpecial to "";
            // every other key defaults to null.
            String userToken = sharedPreferencesTelNew.getString("userToken", null);
            String userId= sharedPreferencesTelNew.getString("userId",null);
            String userMontant= sharedPreferencesTelNew.getString("userMontant","0");
            String userDateLogin= sharedPreferencesTelNew.getString("userDateLogin",null);
            String userNom= sharedPreferencesTelNew.getString("userNom",null);
            String userMobile= sharedPreferencesTelNew.getString("userMobile",null);
            String userCodeParrainage= sharedPreferencesTelNew.getString("userCodeParrainage",null);
            String userCodeParrainageSpecial= sharedPreferencesTelNew.getString("userCodeParrainageSpecial","");
            String userStateCount= sharedPreferencesTelNew.getString("userStateCount",null);
            String userConfirmCondition= sharedPreferencesTelNew.getString("userConfirmCondition",null);
            String userImage= sharedPreferencesTelNew.getString("userImage",null);
            String userEmail= sharedPreferencesTelNew.getString("userEmail",null);
            String userIdFacebook = sharedPreferencesTelNew.getString("userIdFacebook",null);
            String userMontantPoint = sharedPreferencesTelNew.getString("userMontantPoint", "0");
            String badge = sharedPreferencesTelNew.getString("badge",null);
            String currency_dollar = sharedPreferencesTelNew.getString("currencyDollar",null);
            String currency_min = sharedPreferencesTelNew.getString("currencyMin",null);
            String point_to_diamond = sharedPreferencesTelNew.getString("pointToDiamond",null);
            String filsContent = sharedPreferencesTelNew.getString("filsContent",null);

            // The arguments follow CurrentUser's constructor order, not the order of the reads
            // above; for example, the currency values and filsContent come before userEmail.
            CurrentUser currentUserNew = new CurrentUser(userToken,userId, userMontant, userDateLogin,
                    userNom,userMobile,userCodeParrainage,userStateCount,userConfirmCondition,userImage,currency_dollar,currency_min,filsContent,
                    userEmail,userIdFacebook, userMontantPoint, point_to_diamond, badge,userCodeParrainageSpecial );

            setCurrentUser(currentUserNew);
        }
        // Needed because the rebuild branch above is skipped while currentUser is non-null,
        // leaving the preferences handle possibly unset.
        if(sharedPreferencesTelNew == null) {
            sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
        }
        // A key missing from preferences leaves the field null, so it is looked up again on the
        // next call.
        if(currentUser.getUserId() == null) {

            String userId= sharedPreferencesTelNew.getString("userId",null);
            currentUser.setUserId(userId);

        }
        if(currentUser.getUserCodeParrainage() == null) {

            String userCodeParrainage= sharedPreferencesTelNew.getString("userCodeParrainage",null);
            currentUser.setUserCodeParrainage(userCodeParrainage);

        }
        if(currentUser.getUserCodeParrainageSpecial() == null) {

            String userCodeParrainageSpecial= sharedPreferencesTelNew.getString("userCodeParrainageSpecial","");
            currentUser.setUserCodeParrainageSpecial(userCodeParrainageSpecial);
        }
        if(currentUser.getUserIdfacebook() == null) {

            String userIdFacebook = sharedPreferencesTelNew.getString("userIdFacebook",null);
            currentUser.setUserIdfacebook(userIdFacebook);
        }
        if(currentUser.getUserMobile() == null) {

            String userMobile= sharedPreferencesTelNew.getString("userMobile",null);
            currentUser.setUserMobile(userMobile);
        }
        if(currentUser.getUserImage() == null) {

            String userImage= sharedPreferencesTelNew.getString("userImage",null);
            currentUser.setUserImage(userImage);

        }
        if(currentUser.getUserNom() == null) {

            String userNom= sharedPreferencesTelNew.getString("userNom",null);
            currentUser.setUserNom(userNom);

        }
        if(currentUser.getUserToken() == null) {

            String userToken = sharedPreferencesTelNew.getString("userToken", null);
            currentUser.setUserToken(userToken);

        }
        // With its "0" default, the amount is never null after this step, even when nothing is
        // stored.
        if(currentUser.getUserMontant() == null) {


            String userMontant= sharedPreferencesTelNew.getString("userMontant","0");
            currentUser.setUserMontant(userMontant);

        }
        if(currentUser.getUserConfirmCondition() == null) {


            String userConfirmCondition= sharedPreferencesTelNew.getString("userConfirmCondition",null);
            currentUser.setUserConfirmCondition(userConfirmCondition);

        }
        if(currentUser.getUserMontantPoint() == null){

            String userMontantPoint = sharedPreferencesTelNew.getString("userMontantPoint", "0");
            currentUser.setUserMontantPoint(userMontantPoint);
        }
        if(currentUser.getUserDateLogin() == null){

            String userDateLogin= sharedPreferencesTelNew.getString("userDateLogin",null);
            currentUser.setUserDateLogin(userDateLogin);
        }
        if(currentUser.getUserStateCount() == null){
            String userStateCount = sharedPreferencesTelNew.getString("userStateCount",null);
            currentUser.setUserStateCount(userStateCount);
        }
        if(currentUser.getUserEmail() == null){
            String userEmail= sharedPreferencesTelNew.getString("userEmail",null);
            currentUser.setUserEmail(userEmail);
        }
        if(currentUser.getCurrencyDollar() == null){
            String currencyDollar = sharedPreferencesTelNew.getString("currencyDollar",null);
            currentUser.setCurrencyDollar(currencyDollar);
        }
        if(currentUser.getCurrencyMin() == null){
            String currencyMin = sharedPreferencesTelNew.getString("currencyMin",null);
            currentUser.setCurrencyMin(currencyMin);
        }
        if(currentUser.getPointToDiamond() == null){
            String pointToDiamond = sharedPreferencesTelNew.getString("pointToDiamond",null);
            currentUser.setPointToDiamond(pointToDiamond);
        }
        if(currentUser.getFilsContent() == null){
            String filsContent = sharedPreferencesTelNew.getString("filsContent",null);
            currentUser.setFilsContent(filsContent);
        }
        if(currentUser.getBadge() == null){
            String badge = sharedPreferencesTelNew.getString("badge",null);
            currentUser.setBadge(badge);
        }
        // LocalBroadcastManager.sendBroadcast queues delivery to the main thread, so receivers run
        // after this method returns, not during it.
        Intent intent = new Intent("RESULT_CURRENT_USER");
        intent.putExtra("fromWhere", fromWhere);
        getLocalBroadcastManager(context).sendBroadcast(intent);
        return currentUser;
    }

    public static String getCodeParrainageWithSubString(Context context) {
        // Drops the first four characters, so "ABCD1234" gives "1234". A code shorter than four
        // characters throws, and a null code throws too. Goes through getCurrentUserNotif, so it
        // also fills missing fields and sends a broadcast tagged "utils".
        return getCurrentUserNotif(context, "utils").getUserCodeParrainage().substring(4);
    }

    public static String getCodeParrainageWithSubString() {
        // Reads only the in-memory user, with no preferences fill and no broadcast, so the code
        // must already be set.
        return getCurrentUser().getUserCodeParrainage().substring(4);
    }


    /**
     * Synchronized on the utils class, together with setCurrentUser; it never returns null because
     * it builds an empty user when needed.
     */
    synchronized static CurrentUser getCurrentUser() {
        if(currentUser == null){
            currentUser = new CurrentUser();
        }
        return currentUser;
    }

    static synchronized void setCurrentUser(CurrentUser currentUser) {
        utils.currentUser = currentUser;
    }

    private static String pathCurrentMusic = "";

    static synchronized void setpathCurrentMusic(String CurrentMusic){
        pathCurrentMusic = CurrentMusic;
    }
    static synchronized String getpathCurrentMusic(){
        return pathCurrentMusic;
    }

    /**
     * Option flags stored as the strings "true" and "false" rather than booleans.
     */
    public static String goToRoom = "true";
    public static String createRoom = "true";
    public static String chatPrive = "true";
    public static String validCounter = "false";
    public static String pendingFlag = "false";
    public static String draftText = "";
    public static String enabledFlag = "false";
    public static String draftCaption = "";
    public static String showHeaderFlag = "true";
    public static String showFooterFlag = "true";

    /**
     * Each gift getter and setter locks the utils class, so a single read sees the latest single
     * write. Choosing a gift takes several separate setter calls, and those calls together are not
     * atomic.
     */
    synchronized static String getMontantSelectedGift() {
        return montantSelectedGift;
    }

    static synchronized void setMontantSelectedGift(String montantSelectedGift) {
        utils.montantSelectedGift = montantSelectedGift;
    }
    synchronized static String getImageSelectedGift() {
        return imageSelectedGift;
    }

    static synchronized void setImageSelectedGift(String imageSelectedGift) {
        utils.imageSelectedGift = imageSelectedGift;
    }
    synchronized static String getTypeSelectedGift(){
        return typeSelectedGift;
    }

    static synchronized void setTypeSelectedGift(String typeSelectedGift) {
        utils.typeSelectedGift = typeSelectedGift;
    }
    static synchronized String getIdSelectedGift(){
        return idSelectedGift;
    }

    static synchronized void setIdSelectedGift(String idSelectedGift) {
        utils.idSelectedGift = idSelectedGift;
    }
    synchronized static String getRoleAdmin(){
        return roleAdmin;
    }

    static synchronized void setRoleAdmin(String roleAdmin) {
        utils.roleAdmin = roleAdmin;
    }
    static synchronized void setPagePositionGift(int posGift){
        pagePositionGift = posGift;
    }
    static synchronized int getPagePositionGift(){
        return pagePositionGift;
    }
    static synchronized void setUserMicroNumber(String microNum){
        userMicroNumber = microNum;
    }
    static synchronized String getUserMicroNumber(){
        return userMicroNumber;
    }

    static String[] arrayIdListMemberUser;
    public static List<ConversationPrivate> conversationPrivateList;
    public static String dateFinCompteur;
    /**
     * getListConv hands out the live list and addToListConv appends duplicates freely. setListConv
     * swaps the reference, so lists already returned to callers stop being the shared one.
     */
    public static List<String> listConv = new ArrayList<>();
    public static String friendClickCodeParrainage = "";
    public static String isFromCrash = "false";

    public static List<String> getListConv() {
        return listConv;
    }

    public static void addToListConv(String listConvIn) {
        listConv.add(listConvIn);
    }
    public static void setListConv(List<String> listConv) {
        utils.listConv = listConv;
    }

    /**
     * Returns true only when the app's own process is listed with an importance other than
     * foreground. A null process list, no matching process, or any exception gives false.
     */
    public static boolean appInBackground(Context context) {
        try {
            List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // Only a process whose name equals the package name matches; processes with a
                    // suffixed name are skipped.
                    if (process.processName.equals(context.getPackageName())) {
                        // Any importance other than foreground, such as visible or service, counts
                        // as background.
                        return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        } catch (Exception ignored) {}

        return false;
    }

    /**
     * The context is not used. An empty or null field triggers a read of "extractSecret" with
     * default "", so an empty stored value is read again on every call. This requires
     * sharedPreferencesTelNew to have been assigned first.
     */
    public static String getRealSecret(Context context) {
        if(realSecret == null || realSecret.equals("")) {
            realSecret = sharedPreferencesTelNew.getString("extractSecret", "");
        }
        return realSecret;
    }

    public static void setRealSecret(String secret) {
        realSecret = secret;
    }

    public static int downloadSpeedMbps = 0;

    public static int getDownloadSpeedMbps() {
        return downloadSpeedMbps;
    }

    public static void setDownloadSpeedMbps(int downloadSpeed) {
        utils.downloadSpeedMbps = downloadSpeed;
    }

    /**
     * Gift lists in three tiers; each setter replaces the list reference instead of copying into
     * it.
     */
    public static ArrayList<UserGift> giftFaible = new ArrayList<>();
    public static ArrayList<UserGift> giftMoyen = new ArrayList<>();
    public static ArrayList<UserGift> giftCher = new ArrayList<>();

    public static ArrayList<UserGift> getGiftFaible() {
        return giftFaible;
    }

    public static void setGiftFaible(ArrayList<UserGift> giftFaibleIn) {
        utils.giftFaible = giftFaibleIn;
    }

    public static ArrayList<UserGift> getGiftMoyen() {
        return giftMoyen;
    }

    public static void setGiftMoyen(ArrayList<UserGift> giftMoyenIn) {
        utils.giftMoyen = giftMoyenIn;
    }

    public static ArrayList<UserGift> getGiftCher() {
        return giftCher;
    }

    public static void setGiftCher(ArrayList<UserGift> giftCherIn) {
        utils.giftCher = giftCherIn;
    }

    public static String roomMessage = "true";

    public static String getRoomMessage() {
        return roomMessage;
    }

    public static void setRoomMessage(String roomMessageState) {
        roomMessage = roomMessageState;
    }

    private static MicroClass microClass = null;

    public static boolean isMicroClassNull() {
        if(microClass == null) {
            return true;
        }
        return false;
    }

    /**
     * Builds a placeholder with "_" for all 24 arguments the first time it is needed. After any
     * call, isMicroClassNull returns false until setMicroClassNull clears it, and the next call
     * then builds a fresh placeholder.
     */
    public static MicroClass getMicroClass() {
        if(microClass == null) {
            microClass = new MicroClass("_","_","_","_","_","_",
                    "_","_","_","_","_","_",
                    "_","_","_","_","_",
                    "_","_","_","_",
                    "_","_","_");
        }
        return microClass;
    }

    public static void setMicroClass(MicroClass microClassIn) {
        microClass = microClassIn;
    }

    public static void setMicroClassNull() {
        microClass = null;
    }

    public static String currentRoomBackground = "default";

    public static String getCurrentRoomBackground() {
        return currentRoomBackground;
    }

    public static void setCurrentRoomBackground(String currentRoomBackgroundIn) {
        currentRoomBackground = currentRoomBackgroundIn;
    }

    public static void checkRoomchattingIntegrity(Context context) {
    }

    public static Boolean permission = false;

    public static String fromWhereDetails = "actuality";

    /**
     * Six shared, mutable color entries; the fourth argument is true only for black here and only
     * for white in colorListText.
     */
    public static List<ItemColorData> colorList = new ArrayList<>(Arrays.asList(
            new ItemColorData("1", "red", "#bd1919", false),
            new ItemColorData("2", "black", "#000000", true),
            new ItemColorData("3", "green", "#339f18", false),
            new ItemColorData("4", "yellow", "#F8B600", false),
            new ItemColorData("5", "blue", "#018786", false),
            new ItemColorData("6", "white", "#FFFFFF", false)
    ));

    public static List<ItemColorData> colorListText = new ArrayList<>(Arrays.asList(
            new ItemColorData("1", "red", "#bd1919", false),
            new ItemColorData("2", "black", "#000000", false),
            new ItemColorData("3", "green", "#339f18", false),
            new ItemColorData("4", "yellow", "#F8B600", false),
            new ItemColorData("5", "blue", "#018786", false),
            new ItemColorData("6", "white", "#FFFFFF", true)
    ));

    /**
     * The reaction getters depend on the positions in feedbackList. Reordering that list changes
     * what they return, and shortening it makes the higher indexes throw.
     */
    public static String getLike() {
        return feedbackList.get(0);
    }

    public static String getAngry() {
        return feedbackList.get(1);
    }

    public static String getSmile() {
        return feedbackList.get(2);
    }

    public static String getHeart() {
        return feedbackList.get(3);
    }

    public static String getSad() {
        return feedbackList.get(4);
    }

    public static List<String> feedbackList = new ArrayList<>(Arrays.asList(
            "like",
            "angry",
            "smile",
            "heart",
            "sad"
    ));

    /**
     * On the first call it parses the JSON stored under "pubAccDataToDetails". A missing key
     * passes null to JSONObject and throws, and any failure is swallowed, leaving the field null;
     * a null result is retried on the next call. The setter updates memory only and never writes
     * back to preferences.
     */
    public static PubAccData getPubAccDataToDetails(Context context) {
        if(pubAccDataToDetails == null) {
            SharedPreferences sharedPreferencesNew = context.getSharedPreferences("prefsPubAccDataToDetails", Context.MODE_PRIVATE);
            try {
                pubAccDataToDetails = PubAccData.fromJson(new JSONObject(sharedPreferencesNew.getString("pubAccDataToDetails", null)));
            } catch (Exception e) {}
        }
        return pubAccDataToDetails;
    }

    public static void setPubAccDataToDetails(PubAccData pubAccDataToDetailsIn) {
        pubAccDataToDetails = pubAccDataToDetailsIn;
    }

    public static List<ImageSelectedData> imageSelectedDataList = new ArrayList<>();

    public static ArrayList<UserGift> giftCherActuality = new ArrayList<>();
    public static ArrayList<UserGift> giftMoyenActuality = new ArrayList<>();
    public static ArrayList<UserGift> giftFaibleActuality = new ArrayList<>();

    public static ArrayList<UserGift> getGiftCherActuality() {
        return giftCherActuality;
    }

    public static void setGiftCherActuality(ArrayList<UserGift> giftCherIn) {
        utils.giftCherActuality = giftCherIn;
    }

    public static ArrayList<UserGift> getGiftMoyenActuality() {
        return giftMoyenActuality;
    }

    public static void setGiftMoyenActuality(ArrayList<UserGift> giftMoyenIn) {
        utils.giftMoyenActuality = giftMoyenIn;
    }

    public static ArrayList<UserGift> getGiftFaibleActuality() {
        return giftFaibleActuality;
    }

    public static void setGiftFaibleActuality(ArrayList<UserGift> giftFaibleIn) {
        utils.giftFaibleActuality = giftFaibleIn;
    }

    public static Uri imageUri = null;

    public static int maxImageInPublication = 8;

    public static CommentData commentDataToUpdate;
    public static RepondeCommentData repondeCommentDataUpdate;

    public static Product productDetails;

    public static JSONObject getResponseOfMsgPub() {
        return responseOfMsgPub;
    }

    public static void setResponseOfMsgPub(JSONObject response) {
        responseOfMsgPub = response;
    }

    public static JSONArray getRetrievedPostIds() {
        return retrievedPostIds;
    }

    public static void setRetrievedPostIds(JSONArray retrievedPostIdsIn) {
        retrievedPostIds = retrievedPostIdsIn;
    }

    public static JSONArray getRetrievedPostIdsVideo() {
        return retrievedPostIdsVideo;
    }

    public static void setRetrievedPostIdsVideo(JSONArray retrievedVideoPostIdsIn) {
        retrievedPostIdsVideo = retrievedVideoPostIdsIn;
    }

    public static JSONArray getRetrievedPostIdsTrend() {
        return retrievedPostIdsTrend;
    }

    public static void setRetrievedPostIdsTrend(JSONArray retrievedTrendPostIdsIn) {
        retrievedPostIdsTrend = retrievedTrendPostIdsIn;
    }

    public static ArrayList<PubAccData> listActualityFromAccueil = new ArrayList<>();

    public static int currentVisiblePosition = 0;

    public static PubAccData pubAccDataToDetails;

    public static ArrayList<PubAccData> getListActualityFromAccueil() {
        return listActualityFromAccueil;
    }

    public static void setListActualityFromAccueil(ArrayList<PubAccData> listActualityFromAccueilIn) {
        listActualityFromAccueil = listActualityFromAccueilIn;
    }

    /**
     * A stored zero, or no stored value, keeps the field at zero, so every call reads preferences
     * again. This needs sharedPreferencesTelNew to be assigned already. The setter changes memory
     * only.
     */
    public static long getKAJQBHDKJEZBKJCE() {
        if(KAJQBHDKJEZBKJCE == 0) {
            KAJQBHDKJEZBKJCE = sharedPreferencesTelNew.getLong("KAJQBHDKJEZBKJCE", 0);
        }
        return KAJQBHDKJEZBKJCE;
    }

    public static void setKAJQBHDKJEZBKJCE(long valuefromabs) {
        KAJQBHDKJEZBKJCE = valuefromabs;
    }

    /**
     * Reloads only while the field is null, so unlike getRealSecret an empty string stays cached.
     * It depends on sharedPreferencesTelNew in the same way.
     */
    public static String getKNLKNLKSQCDNCFVC() {
        if(KNLKNLKSQCDNCFVC == null) {
            KNLKNLKSQCDNCFVC = sharedPreferencesTelNew.getString("KNLKNLKSQCDNCFVC", null);
        }
        return KNLKNLKSQCDNCFVC;
    }

    public static void setKNLKNLKSQCDNCFVC(String valueFromAbs) {
        KNLKNLKSQCDNCFVC = valueFromAbs;
    }

    public static Product getProductDetails() {
        return productDetails;
    }

    public static void setProductDetails(Product productDetailsIn) {
        productDetails = productDetailsIn;
    }

    /**
     * Story lists are shared, mutable instances, so changes made by one screen are seen by every
     * other reader.
     */
    public static List<Story> story = new ArrayList<>();
    public static List<Story> myStory = new ArrayList<>();
    public static String cursorStory = "0";
    public static int currentPosition = 0;


}

/*
 * Static helpers shared across the app: date arithmetic and reformatting, number and name
 * formatting, JSON-to-array conversion, email and clock-setting checks, and persisting balance and
 * currency values. The two updateSharedPref overloads and updateUserPointAndDiamond write the same
 * values into both the in-memory current user from utils and utils.sharedPreferencesTelNew,
 * keeping the two in step. requestHeader and requestHeaderNoToken build Volley headers; when
 * utils.getRealSecret reports a cloned, emulated, rooted or custom-OS environment they post a
 * toast and skip the signature, device-id and Accept headers.
 */
package my.game.sntat;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import my.game.sntat.ui.SecretManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class utilsFunction  {

    /**
     * Parses oldDate as GMT and subtracts the current time, so the result is positive for a future
     * date; one hour ahead gives about 3,600,000 ms. A null or badly formed date throws.
     */
    public static long diffBetweenDatesInTime(String oldDate) throws NullPointerException, ParseException {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date currentDate = new Date();
        return format.parse(oldDate).getTime() - currentDate.getTime();
    }


    /**
     * Reformatting and reparsing now truncates it to midnight of today in the default time zone.
     * The difference is made absolute and converted with truncation, so a date two days away in
     * either direction gives 2.
     */
    public static long diffBetweenDatesInDays(String oldDate) throws Exception {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date date1 = sdf.parse(sdf.format(new Date()));
        Date date2 = sdf.parse(oldDate);
        long difference = Math.abs(date2.getTime() - date1.getTime());
        return TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
    }


    /**
     * Fixed six-place notation turns 1.5E-4 into "0.000150"; with no Locale given, the decimal
     * separator follows the device's default locale.
     */
    public static String convertirScientifiqueEnDecimal(double nombreScientifique) {
        return String.format("%.6f", nombreScientifique);
    }

    /**
     * A null array yields an empty array rather than null, so callers can iterate the result
     * without a check.
     */
    public static String[] toStringArray(JSONArray array) {
        if (array == null)
            return new String[0];

        int length = array.length();
        String[] result = new String[length];

        for (int i = 0; i < length; i++) {
            result[i] = array.optString(i);
        }
        return result;
    }



    /**
     * commit writes synchronously, so the stored balances are on disk before the method returns.
     */
    public static void updateUserPointAndDiamond(String userMontant, String userMontantPoint) {

        utils.getCurrentUser().setUserMontant(userMontant);
        utils.getCurrentUser().setUserMontantPoint(userMontantPoint);

        SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
        editor.putString("userMontant", userMontant);
        editor.putString("userMontantPoint", userMontantPoint);
        editor.commit();
    }


    public static void updateSharedPref(JSONObject currency, JSONObject userInfo, String userStateCount) {
        // All required fields are read before anything is written, so a missing key throws before
        // the user or the preferences are touched.
        try {
            String userMontant = userInfo.getString("diamondAmount");
            String userMontantPoint = userInfo.getString("pointAmount");
            // The tokenFB value is persisted under the key userDateLogin.
            String userDateLogin = userInfo.getString("tokenFB");
            // currencyDollar is only persisted; it is not set on the in-memory user.
            String currencyDollar = currency.getString("montantparpoint");
            String currencyMin = currency.getString("maxmontant");
            String pointToDiamond = currency.getString("diamantparpoint");
            String badge = null;
            // badge is optional: if it is absent it stays null, and putString with a null value
            // removes the stored badge key.
            try {
                badge = currency.getString("badge");
            } catch (Exception ignored){

            }

            utils.getCurrentUser().setUserMontant(userMontant);
            utils.getCurrentUser().setUserMontantPoint(userMontantPoint);
            utils.getCurrentUser().setUserStateCount(userStateCount);
            utils.getCurrentUser().setCurrencyMin(currencyMin);
            utils.getCurrentUser().setPointToDiamond(pointToDiamond);
            utils.getCurrentUser().setBadge(badge);


            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
            editor.putString("userMontant", userMontant);
            editor.putString("userMontantPoint", userMontantPoint);
            editor.putString("userDateLogin", userDateLogin);
            editor.putString("userStateCount", userStateCount);
            editor.putString("currencyDollar", currencyDollar);
            editor.putString("currencyMin", currencyMin);
            editor.putString("pointToDiamond", pointToDiamond);
            editor.putString("badge", badge);
            editor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the balances from the top level and the rates from the nested currency object. Every
     * failure, including a missing key, is swallowed, and since all reads come first, nothing is
     * updated in that case.
     */
    public static void updateSharedPref(JSONObject jsonObject) {
        try {
            String userMontant = jsonObject.getString("diamondAmount");
            String userMontantPoint = jsonObject.getString("pointAmount");
            JSONObject currency = jsonObject.getJSONObject("currency");
            String currencyDollar = currency.getString("montantparpoint");
            String currencyMin = currency.getString("maxmontant");
            String pointToDiamond = currency.getString("diamantparpoint");

            utils.getCurrentUser().setUserMontant(userMontant);
            utils.getCurrentUser().setUserMontantPoint(userMontantPoint);
            utils.getCurrentUser().setPointToDiamond(pointToDiamond);
            utils.getCurrentUser().setCurrencyMin(currencyMin);

            SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
            editor.putString("userMontant", userMontant);
            editor.putString("userMontantPoint", userMontantPoint);
            editor.putString("currencyDollar", currencyDollar);
            editor.putString("currencyMin", currencyMin);
            editor.putString("pointToDiamond", pointToDiamond);
            editor.commit();

        } catch (Exception e) {

        }

    }

    public static Uri getImageUri(Context inContext, Bitmap inImage) throws IOException {
        String currentTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The JPEG bytes are never used; the bitmap itself is inserted. A failed insert gives no
        // path, and the callers' IOException handling takes over.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, currentTime, null);
        if (path == null) {
            throw new IOException("insertImage failed");
        }
        return Uri.parse(path);
    }

    public static boolean isTimeAutomatic(Context c) {
        // A missing setting defaults to 0, which reports automatic time as off.
        return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    public static boolean isValidEmail(String target) {
        final String mail = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";
        return target.matches(mail);
    }


    /**
     * The Authorization header is added before the environment check, so in the flagged case the
     * map holds only that header.
     */
    public static HashMap<String, String> requestHeader(final Context context, String body) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + utils.getCurrentUserNotif(context, "utils").getUserToken());
        String constants  = utils.getRealSecret(context);
        // Check to prevent using a cloned or emulated app
        if (constants.contains("Cloned APP") || constants.contains("Emulated APP") || constants.contains("Rooted APP") || constants.contains("Costum OS!")) {
            // Volley asks for the headers on its network thread, which has no looper to toast on.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show());
        } else {
            // Spaces and newlines are removed before signing, so bodies that differ only in that
            // whitespace get the same value.
            headers.put("HyoJpvGMPTxabe519Dt", SecretManager.get_SHA_512(body.replaceAll(" ","").replaceAll("\n",""), constants));
            headers.put("GThdy84LojF0I0DkJUI30", MyApplication.getAndroidId());
            headers.put("Accept", "application/json");
        }

        return headers;
    }

    /**
     * Same as requestHeader but without an Authorization header, so in the flagged case the
     * returned map is empty.
     */
    public static HashMap<String, String> requestHeaderNoToken(final Context context, String body) {
        final HashMap<String, String> headers = new HashMap<>();
        String constants  = utils.getRealSecret(context);
        // Check to prevent using a cloned or emulated app
        if (constants.contains("Cloned APP") || constants.contains("Emulated APP") || constants.contains("Rooted APP") || constants.contains("Costum OS!")) {
            // Volley asks for the headers on its network thread, which has no looper to toast on.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, R.string.pleaseRepeat, Toast.LENGTH_LONG).show());

        } else {
            headers.put("HyoJpvGMPTxabe519Dt", SecretManager.get_SHA_512(body.replaceAll(" ","").replaceAll("\n",""), constants));
            headers.put("GThdy84LojF0I0DkJUI30", MyApplication.getAndroidId());
            headers.put("Accept", "application/json");
        }

        return headers;
    }

    /**
     * Names longer than seven characters keep their first six plus "..": "Alexandre" becomes
     * "Alexan..", while a seven-character name is returned unchanged.
     */
    public static String displayNameInMicro(String nameUser){
        if(nameUser.length() > 7){
            nameUser = nameUser.substring(0, (7-1)) + "..";
        }
        return nameUser;
    }

    public static String convertDateToSpecificForm(String oldDate) {
        SimpleDateFormat readDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", Locale.getDefault());
        SimpleDateFormat writeDate = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        String date = "";
        try {
            // Rewrites a trailing Z as +0000 so the Z pattern letter can parse it, then trims
            // fractional seconds to three digits.
            oldDate = oldDate.replace("Z", "+0000");
            oldDate = oldDate.replaceAll("(\\.\\d{3})\\d+", "$1");

            date = writeDate.format(readDate.parse(oldDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparseable input returns an empty string rather than throwing.
        return date;
    }
}

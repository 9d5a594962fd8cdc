/*
 * Posts the given hash as JSON to utils.baseURL + "secret" on the shared Volley queue, and when
 * the reply arrives stores its "secret" field in a static shared across the process. The request
 * is asynchronous, so getSecret returns null until a first reply has been stored.
 */
package my.game.sntat.ui;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import my.game.sntat.MyApplication;
import my.game.sntat.utils;

/**
 * Fetches and keeps this device's signing secret, keyed by its ANDROID_ID.
 */
public class SecretGetter {

    private static String secret;

    public static void fetchSecret(String hash, Context context) {
        String url = utils.baseURL + "secret";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("hash", hash);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, response -> {
            try {
                // A reply without "secret" is only logged and leaves the earlier value in place.
                secret = response.getString("secret");
            } catch (JSONException e) {
                Log.e("SecretGetter", e.toString());
            }
        }, error -> Log.e("VOLLEY", error.toString()));
        MyApplication.getRequestQueue().add(jsonObjectRequest);
    }

    public static String getSecret() {
        return secret;
    }
}

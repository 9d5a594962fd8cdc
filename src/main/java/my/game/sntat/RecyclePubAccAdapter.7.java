package my.game.sntat;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclePubAccAdapter extends RecyclerView.Adapter<RecyclePubAccAdapter.ViewHolder> {

  HashMap<String, PlayerView> playerViews;HashMap<String, ExoPlayer> players;
  DefaultRenderersFactory rf;private final Context context;private final List<PubAccData> itemList;String fromWhere;

  public void initHmap(List<PubAccData> imgNamesList) {
for (int i=0;i<imgNamesList.size();i++){
  // Only items typed "video" or "videoText" get a player; other types never appear in the players
  // map.
  if (imgNamesList.get(i).getType().equals("video") || imgNamesList.get(i).getType().equals("videoText")) {
    // A player is built once per id; calling this again with the same list keeps the existing
    // players and their state.
    if (players.get(imgNamesList.get(i).getId()) == null) {
      ExoPlayer player = new ExoPlayer.Builder(context, rf)
              .build();
      // Only the first media URI is loaded; an empty URI list throws here.
      player.setMediaItem(MediaItem.fromUri(imgNamesList.get(i).getMediaUri().get(0)));
      players.put(imgNamesList.get(i).getId(), player);
    }
  }
}

  }

  //stop and clear all players and player views
  public void clearHmap() {
    // Players are stopped before the map is cleared, because after clearing they can no longer be
    // reached to stop them.
    if (players != null) {
      stopAllVideo();
      players.clear();
    }if (playerViews != null) {
      playerViews.clear();
    }
  }

  //pause videos near the played position, stop the farther ones
  public void stopVideoByPosition(int position) {
    for(int i=0;i<itemList.size();i++){
      if (i!=position) {
        if (players.get(itemList.get(i).getId()) != null) {
          // Players within two positions of the played one are only paused, so they keep their
          // buffer when scrolled back; farther ones are stopped to free resources.
          if (Math.abs(i - position) < 3)
          players.get(itemList.get(i).getId()).pause();
          else players.get(itemList.get(i).getId()).stop();
        }
          // A view's player is handled apart from the map, since a view may hold a player not
          // registered under this id.
          if (playerViews.get(itemList.get(i).getId()) != null) {
          if (playerViews.get(itemList.get(i).getId()).getPlayer() != null){
            if (Math.abs(i - position) < 3)
            playerViews.get(itemList.get(i).getId()).getPlayer().pause();
            else playerViews.get(itemList.get(i).getId()).getPlayer().stop();
          }

        }
      }
    }
  }

  //stop all video
  public void stopAllVideo() {
    // Assumes players is not null; clearHmap only calls this after its own null check.
    for (Map.Entry<String, ExoPlayer> entry : players.entrySet()) {
      // Looking up the key again gives the same value as entry.getValue(); the null check covers
      // ids mapped to null.
      ExoPlayer player = players.get(entry.getKey().toString());
      if (player != null) {
        player.stop();
      }
    }
  }

  //pause all video
  public void pauseAllVideo() {if (players!=null) {
    for (Map.Entry<String, ExoPlayer> entry : players.entrySet()) {
      ExoPlayer player = players.get(entry.getKey().toString());
      if (player != null) {
        player.pause();
      }
    }
  }
  }


  //send Friendship invitation to futur friend
  private void GetUserDataToSendInvit(String idFriend) {
    String currentUserId=utils.getCurrentUserNotif(context,"adapter").getUserId();
    sendInvitation(idFriend,currentUserId);

  }

  //check friendship state
  private void checkRelation(String idFriend,String currentUserId,TextView buttoneEnvoyerInvitation,TextView buttoneEnvoyerMsg,TextView EnAttent,TextView clickFGoProfil,TextView codeParr) {
    // A new request queue is created on each call, unlike the delete and feedback requests, which
    // share the application queue.
    RequestQueue Queue = Volley.newRequestQueue(context);
    //url user management
    String urlCheckRequest = utils.baseURLUserManagement + "GDGF4B52HR4Y2J52UWJ52UAZ";
    //send the user id to user management to check relation
    JSONObject body = new JSONObject();
    try {
      body.put("KIJHG5F4DS5QC", currentUserId);body.put("SGH51K42G0RD", idFriend);
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
              (Request.Method.POST, urlCheckRequest, body, response -> {
                // codeParr is filled in even when the user is blocked; the other views only change
                // when "block" is "false".
                try {codeParr.setText(response.getString("codeparrainageSpecial"));
                  if (response.getString("block").equals("false")) {
                    // "En cours" means an invitation is pending: only the waiting label stays
                    // visible.
                    if (!response.getString("ami").equals("En cours")) {
                      if (response.getString("ami").equals("false")){buttoneEnvoyerInvitation.setVisibility(View.VISIBLE);}
                      else {buttoneEnvoyerInvitation.setVisibility(View.GONE);EnAttent.setVisibility(View.GONE);}
                      if (response.getString("ami").equals("true")) {buttoneEnvoyerMsg.setVisibility(View.VISIBLE);
                        // Inside the profile screen the button that opens the profile is hidden,
                        // since the user is already there.
                        if (fromWhere.equals("profil")) clickFGoProfil.setVisibility(View.GONE); else  clickFGoProfil.setVisibility(View.VISIBLE);}
                      else {buttoneEnvoyerMsg.setVisibility(View.GONE);EnAttent.setVisibility(View.GONE);clickFGoProfil.setVisibility(View.GONE);}
                    } else {buttoneEnvoyerMsg.setVisibility(View.GONE);buttoneEnvoyerInvitation.setVisibility(View.GONE);EnAttent.setVisibility(View.VISIBLE);clickFGoProfil.setVisibility(View.GONE);
                    }
                  }
                } catch (JSONException e) {e.printStackTrace();}
              }, error -> Log.e("VOLLEY***v", error.toString())) {@Override
                public Map<String, String> getHeaders() {return utilsFunction.requestHeader(context,body.toString());}
                @Override
                public String getBodyContentType() {
                  return "application/json; charset=utf-8";
                }
              };
      // 20 second timeout, one retry, with no growth of the timeout between attempts.
      jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1f));
      Queue.add(jsonObjectRequest);
    } catch (JSONException ex) {ex.printStackTrace();}
  }

  //check friendship state
  private void GetUserDataToVerifRelation(String idFriend,TextView buttoneEnvoyerInvitation,TextView buttoneEnvoyerMsg,TextView EnAttent,TextView clickFGoProfil,TextView codeParr) {
    String currentUserId=utils.getCurrentUserNotif(context,"adapter").getUserId();
    checkRelation(idFriend,currentUserId,buttoneEnvoyerInvitation,buttoneEnvoyerMsg,EnAttent,clickFGoProfil,codeParr);
  }

  //function for send Friendship invitation to futur friend
  private void sendInvitation(String idFriend,String currentUserId){
    RequestQueue Queue = Volley.newRequestQueue(context);
    //url user management
    String urlCheckRequest=utils.baseURLUserManagement +  "POILJI9J546J56NJ8NJHJNHJ";
    //send the user id and the friend id to user management
    JSONObject body = new JSONObject();
    try {
      body.put("C5FDE4RG5T",currentUserId);
      body.put("WXSCE5FTHGT",idFriend);
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
              (Request.Method.POST,urlCheckRequest,body,  response -> {
              }, error -> Log.e("VOLLEY***v", error.toString())){  @Override
        public Map<String, String> getHeaders() {return utilsFunction.requestHeader(context,body.toString());}
        @Override
        public String getBodyContentType() {
          return "application/json; charset=utf-8";
        }
      };
      // No retry here, so a timed out invitation is not sent twice.
      jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy( 7000, 0, 1f));
      Queue.add(jsonObjectRequest);
    } catch (JSONException ex) {
      ex.printStackTrace();
    }
  }

  //delete react by publication id
  private void deleteReact(String postId,String type,ImageView favorite){

    String url= utils.baseURLActuality + "EZLOKIYH14Y7H8GTF0H41Y5YJ";
    JSONObject body = new JSONObject();
    try {
      body.put("LOKIJUHYH548", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
      body.put("WX25S9D7EDD", postId);
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
              (Request.Method.POST,url,body,  response -> {
                // The favorite icon is enabled again on success and on failure, so a failed
                // request never leaves it disabled.
                favorite.setEnabled(true);
              }, error -> {favorite.setEnabled(true);}){
        @Override
        public Map<String, String> getHeaders() {return utilsFunction.requestHeader(context,body.toString());}

        @Override
        public String getBodyContentType() {
          return "application/json; charset=utf-8";
        }
      };


      // Uses the default retry policy of Volley, unlike the other requests, which set their own.
      MyApplication.getRequestQueue().add(jsonObjectRequest);
    } catch (JSONException ex) {ex.printStackTrace();}



  }

  //delete react by publication id
  private void deleteReact(String postId,String type){

    String url= utils.baseURLActuality + "EZLOKIYH14Y7H8GTF0H41Y5YJ";
    JSONObject body = new JSONObject();
    try {
      body.put("LOKIJUHYH548", utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
      body.put("WX25S9D7EDD", postId);
      JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
              (Request.Method.POST,url,body,  response -> {

              }, error -> {
              }){
        @Override
        public Map<String, String> getHeaders() {return utilsFunction.requestHeader(context,body.toString());}

        @Override
        public String getBodyContentType() {
          return "application/json; charset=utf-8";
        }
      };


      MyApplication.getRequestQueue().add(jsonObjectRequest);
    } catch (JSONException ex) {ex.printStackTrace();}


  }

  //update publication feedBack
  public void updateFeedbackPublication(String publicationId,String oldFeedback,String feedBackData,ImageView favorite) {
    String url = utils.baseURLActuality + "WQLOHZDX187EF0DZEF21GTVGF";
    // The device ANDROID_ID is sent with each feedback update.
    String secureAndroidID = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    JSONObject body = new JSONObject();
    try {
      body.put("GBDSCQ2EF47",publicationId);
      body.put("BGDSX048E69E",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
      body.put("ZRPOI251R0R",utils.getCurrentUserNotif(context,"adapter").getUserImage());
      body.put("HY4S5D4ER0R",utils.getCurrentUserNotif(context,"adapter").getBadge());
      body.put("DAQZ052Z5E",utils.getCurrentUserNotif(context,"adapter").getUserNom());
      body.put("FRJUKIO87KIUER", feedBackData);
      body.put("E254GT2SXZ0Z", secureAndroidID);


    } catch (JSONException e) {e.printStackTrace();}
    // Unlike the other requests, no JSON content type is set here; Volley's own JSON default
    // applies.
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body, response -> {
      favorite.setEnabled(true);
      try {
        if (response.has("dfFRFVG5S78Tmdfkp8")) {
          utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
          // Only the first 16 characters of the extracted value are kept, in memory and in the
          // "UserTel" preferences; a result shorter than 16 throws, which the empty catch
          // swallows, leaving the stored value unchanged.
          utils.setRealSecret(extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), context).substring(0, 16));
          SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
          // commit() writes synchronously on the main thread, so the stored value is in place
          // before the callback returns.
          editor.putString("extractSecret", extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), context).substring(0, 16));editor.commit();
        }
      } catch (Exception e) {}
    }, error -> {
      favorite.setEnabled(true);
    }) {
      @Override
      public Map<String, String> getHeaders() {
        return utilsFunction.requestHeader(context, body.toString());
      }
    };
    // 10 second timeout and no retry, so a slow feedback update is not applied twice.
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    MyApplication.getRequestQueue().add(jsonObjectRequest);
  }

  //update publication feedBack
  public void updateFeedbackPublication(String publicationId,String oldFeedback,String feedBackData) {
    String url = utils.baseURLActuality + "WQLOHZDX187EF0DZEF21GTVGF";
    String secureAndroidID = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
    JSONObject body = new JSONObject();
    try {
      body.put("GBDSCQ2EF47",publicationId);
      body.put("BGDSX048E69E",utils.getCurrentUserNotif(context,"adapter").getUserCodeParrainage());
      body.put("ZRPOI251R0R",utils.getCurrentUserNotif(context,"adapter").getUserImage());
      body.put("HY4S5D4ER0R",utils.getCurrentUserNotif(context,"adapter").getBadge());
      body.put("DAQZ052Z5E",utils.getCurrentUserNotif(context,"adapter").getUserNom());
      body.put("FRJUKIO87KIUER", feedBackData);
      body.put("E254GT2SXZ0Z", secureAndroidID);


    } catch (JSONException e) {e.printStackTrace();}
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body, response -> {
      try {
        if (response.has("dfFRFVG5S78Tmdfkp8")) {
          utils.sharedPreferencesTelNew = context.getSharedPreferences("UserTel", Context.MODE_PRIVATE);
          // Same as the variant with the icon: the first 16 characters are kept, and a shorter
          // result is dropped by the empty catch.
          utils.setRealSecret(extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), context).substring(0, 16));
          SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
          editor.putString("extractSecret", extractRealSecretFromSecret(response.getString("dfFRFVG5S78Tmdfkp8"), context).substring(0, 16));editor.commit();
        }
      } catch (Exception e) {}
        }, error -> {}) {
              @Override
              public Map<String, String> getHeaders() {return utilsFunction.requestHeader(context,body.toString());}
    };
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy( 10000, 0,1f));
    MyApplication.getRequestQueue().add(jsonObjectRequest);
  }

  //send request for delet current publication
  private void deletePublication(String postId){
    String url=utils.baseURLActuality  + "DE8G6JNU60UJ1847656E5AS02";
  JSONObject body = new JSONObject();
    // The confirmation toast is only shown on success; failures are silent.
    try {body.put("SZ5FR0F45RT5", postId);JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url,body, response ->
              {Toast.makeText(context,"تم حذف منشورك",Toast.LENGTH_LONG).show();}, error -> {}){
                @Override
                public Map<String, String> getHeaders() {return utilsFunction.requestHeader(context,body.toString());}
                @Override
                public String getBodyContentType() {return "application/json; charset=utf-8";}
              };
      MyApplication.getRequestQueue().add(jsonObjectRequest);
    } catch (JSONException ex) {ex.printStackTrace();}
  }

}

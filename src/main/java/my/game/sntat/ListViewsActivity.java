/*
 * Shows who viewed a story. A horizontal strip lists the stories passed in the launching Intent as
 * a JSON array string, and a vertical list shows the viewers of the selected story. The story
 * whose id equals the "storyToDisplayFirst" extra is marked selected, and its viewers are fetched
 * with a Volley POST request. The response replaces listUserStory, sets the view count and marks
 * only the matching story as selected. Both the back button and the close icon lead to
 * AcceuilActivity.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewsActivity extends AppCompatActivity {
    TextView viewsNumber;
    RecyclerView listImageStoryViews;//recycle view horizontal
    RecyclerView listUserStoryViews;//recycle view vertical
    LinearLayoutManager layoutManager,layoutManager1;
    ImageView closePage;
    List<StoryView> listImageStory=new ArrayList<>();
    List<UserStoryView> listUserStory=new ArrayList<>();

    RecycleListImageStoryAdapter recycleListImageStoryAdapter;
    RecycleListUserStoryAdapter recycleListUserStoryAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_views);

        viewsNumber=findViewById(R.id.viewsNumber);
        listImageStoryViews=findViewById(R.id.listImageStoryViews);
        listUserStoryViews=findViewById(R.id.listUserStoryViews);
        closePage=findViewById(R.id.closePage);

        layoutManager = new LinearLayoutManager(ListViewsActivity.this,LinearLayoutManager.HORIZONTAL, false);
        listImageStoryViews.setLayoutManager(layoutManager);
        // The adapter holds listImageStory itself, so adding to that list and calling
        // notifyDataSetChanged updates the strip.
        recycleListImageStoryAdapter = new RecycleListImageStoryAdapter(getApplicationContext(),ListViewsActivity.this,listImageStory);//to put data in recycleimageStory


        listImageStoryViews.setAdapter(recycleListImageStoryAdapter);


        layoutManager1 = new LinearLayoutManager(ListViewsActivity.this,LinearLayoutManager.VERTICAL, false);
        listUserStoryViews.setLayoutManager(layoutManager1);
        recycleListUserStoryAdapter = new RecycleListUserStoryAdapter(getApplicationContext(),ListViewsActivity.this,listUserStory);//to put data in the user views list


        listUserStoryViews.setAdapter(recycleListUserStoryAdapter);

        // Runs after both adapters are attached, because the request callback notifies them.
        displayListStoryViews();

        closePage.setOnClickListener(v -> onBackPressed());



    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not run; a back press only starts
        // AcceuilActivity.
        startActivity(new Intent(getApplicationContext(),AcceuilActivity.class));
    }

    public void displayListStoryViews(){
        // Both values come from the launching Intent; a JSON error stops filling the strip, but
        // the viewer request below still runs.
        String jsonArrayString = getIntent().getStringExtra("jsonArray");
        String storyToDisplayFirst = getIntent().getStringExtra("storyToDisplayFirst");
        try {
            // Convert the JSON array string back to a JSONArray object
            JSONArray jsonArray = new JSONArray(jsonArrayString);

            // Loop through each JSON object in the JSON array
            for (int i = 0; i < jsonArray.length(); i++) {
                // Get the current JSON object
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Extract the values from the JSON object
                String id = jsonObject.getString("id");
                String url = jsonObject.getString("url");
                String text = jsonObject.getString("text");
                String color = jsonObject.getString("color");
                String typeStory = jsonObject.getString("typeStory");

                // Set default values
                String isSelected="false";
                // Mark the story to display first as selected
                if (storyToDisplayFirst.equals(id)) {
                    isSelected="true";
                    listImageStory.add(new StoryView(id, url, isSelected, text, color,typeStory));
                }else{
                    listImageStory.add(new StoryView(id, url, isSelected, text, color,typeStory));

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The viewer request is sent for the first story even if parsing failed part way.
        displayListUserViews(storyToDisplayFirst);

    }
    /**
     * Fetches the viewers of the story with this id, then moves the selection mark in the strip to
     * that id.
     */
    public void displayListUserViews(String id){

        String url = utils.baseURLActuality +"GVF452F485FCDQSD8ZD7FRCRT";
        JSONObject jsonBody=new JSONObject();

        try {
            // The body carries the current user's code and the story id. A JSONException here is
            // ignored and the request is still sent.
            jsonBody.put("DSNCDJCBDJFR",utils.getCurrentUserNotif(getApplicationContext(),"adapter").getUserCodeParrainage());
            jsonBody.put("XQWZSD5DE6RF",id);
        }catch (JSONException e){

        }

        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    try {
                        // Cleared first, so a repeated call replaces the viewers instead of
                        // appending to them.
                        listUserStory.clear();

                        JSONArray allViews=response.getJSONArray("views");
                        // The count shown is the number of entries in "views", one per viewer.
                        viewsNumber.setText(allViews.length()+"");
                        // Loop through the views and extract the data


                        for (int i = 0; i < allViews.length(); i++) {
                            List<String> myreactions= new ArrayList<>();
                            JSONArray react=allViews.getJSONObject(i).getJSONArray("reacts");
                            // Loop through the reacts array and extract the values
                            for (int j = 0; j < react.length(); j++) {

                                // Each reaction is stored as its toString form, whatever its JSON
                                // type.
                                myreactions.add(react.get(j).toString());
                            }
                            listUserStory.add(new UserStoryView(allViews.getJSONObject(i).getString("codeparrainage"),allViews.getJSONObject(i).getString("badge"),allViews.getJSONObject(i).getString("name"),allViews.getJSONObject(i).getString("image"),myreactions));
                        }
                        // Exactly the stories whose id matches get "true"; every other story gets
                        // "false".
                        for (int i = 0; i < listImageStory.size(); i++) {
                            if (listImageStory.get(i).getId().equals(id)) {
                                listImageStory.get(i).setIsSelected("true");
                            }else{
                                listImageStory.get(i).setIsSelected("false");

                            }

                        }

                        recycleListImageStoryAdapter.notifyDataSetChanged();
                        recycleListUserStoryAdapter.notifyDataSetChanged();



                    }catch (JSONException e){

                    }

                }, error -> {
        }){
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() {

                // The headers are built from the exact body string that is sent.
                return utilsFunction.requestHeader(getApplicationContext(),jsonBody.toString());

            }
        };
        // A 10-second timeout with no retries; a failure reaches the error callback, which leaves
        // both lists as they were.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes on the app-wide queue from MyApplication, and the response callback
        // runs on the main thread.
        MyApplication.getRequestQueue().add(getRequest);
    }
}

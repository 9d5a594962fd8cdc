/*
 * Runs a timed quiz over the questions passed in the launching intent, showing each one in either
 * a four-choice layout or a two-button true/false layout. Each question gets a 15-second
 * CountDownTimer, and the activity ends with FalseResponseActivity if that timer runs out, if the
 * player returns after leaving the screen, or if an answer reply lacks "numQ". Tapping an answer
 * cancels the timer and posts the answer with questionIdToSend to the game server. The reply's
 * "numQ" either selects the next list entry or, at 9 or more with "diamondAmount" present, stores
 * the new amounts and opens WinnerActivity. If the current user's fields are missing, a tap is
 * handed to utils.getCurrentUserNotif under a tag, and the broadcast receiver reruns the action
 * that matches the tag.
 */
package my.game.sntat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class questionGameActivity extends AppCompatActivity {

    /**
     * pBar is shown while an answer request is in flight; progressBar1 and progressBar11 show
     * elapsed seconds of the current timer, capped at 15 by initVar.
     */
    ProgressBar pBar, progressBar1, progressBar11;
    LinearLayout layoutVF, layoutChoix;
    LinearLayout layoutChangeQuestion;
    /**
     * counterET and counterET1 both show the seconds left; each tick writes the same value to
     * both.
     */
    TextView counterET, counterET1, questionVF, trueTV, falseTV, questionChoix, choix1TV, choix2TV, choix3TV, choix4TV;
    ImageView changeQstIV;
    /**
     * The one live countdown for the question on screen. Each new question replaces it with a
     * fresh timer, answer taps and openPopupLoser cancel it, and error callbacks call start()
     * again, which restarts it from the full 15 seconds rather than resuming.
     */
    CountDownTimer cdt = null;
    /**
     * Id of the question on screen, sent with every answer and used by getAideQuestion to find
     * that question's list index; it stays "0" if the intent carried no questions.
     */
    String questionIdToSend = "0";

    /**
     * Questions in play order; the server's "numQ" is treated as an index into this list, and
     * getAideQuestion overwrites the id of an entry in place.
     */
    ArrayList<Question> questionArrayList = new ArrayList<Question>();

    /**
     * Set by onPause and read by onStart, so coming back to the screen after it was stopped counts
     * as a loss.
     */
    boolean userIsOnBackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_game);

        initViews();
        initVar();

        // Each answer view runs its action only when the current user has a login date, a token
        // and an id; otherwise the method name is passed as a tag so the receiver can rerun that
        // action once RESULT_CURRENT_USER arrives.
        choix1TV.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserDateLogin()!=null && utils.getCurrentUser().getUserToken()!=null && utils.getCurrentUser().getUserId()!=null){
                choix1TVClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "choix1TVClickListener");
            }

        });


        choix2TV.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserDateLogin()!=null && utils.getCurrentUser().getUserToken()!=null && utils.getCurrentUser().getUserId()!=null){
                choix2TVClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "choix2TVClickListener");
            }

        });


        choix3TV.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserDateLogin()!=null && utils.getCurrentUser().getUserToken()!=null && utils.getCurrentUser().getUserId()!=null){
                choix3TVClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "choix3TVClickListener");
            }

        });


        choix4TV.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserDateLogin()!=null && utils.getCurrentUser().getUserToken()!=null && utils.getCurrentUser().getUserId()!=null){
                choix4TVClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "choix4TVClickListener");
            }

        });


        trueTV.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserDateLogin()!=null && utils.getCurrentUser().getUserToken()!=null && utils.getCurrentUser().getUserId()!=null){
                trueTVClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "trueTVClickListener");
            }

        });


        falseTV.setOnClickListener(view -> {
            if(utils.getCurrentUser().getUserDateLogin()!=null && utils.getCurrentUser().getUserToken()!=null && utils.getCurrentUser().getUserId()!=null){
                falseTVClickListener();
            } else {
                utils.getCurrentUserNotif(getApplicationContext(), "falseTVClickListener");
            }

        });

        // Trace of a tick: with 9,400 ms left, integer division gives 9, so both counters read 9
        // and both bars get 15 - 9 = 6 of their maximum 15.
        cdt = new CountDownTimer(15000, 1000 ){
            public void onTick(long millisUntilFinished) {
                counterET.setText(""+millisUntilFinished/1000);
                counterET1.setText(""+millisUntilFinished/1000);
                progressBar1.setProgress( 15 - Integer.parseInt(String.valueOf(millisUntilFinished/1000)));
                progressBar11.setProgress( 15 - Integer.parseInt(String.valueOf(millisUntilFinished/1000)));
            }

            // Runs only if no answer cancelled the timer within 15 seconds; an unanswered question
            // is a loss.
            public void onFinish() {
                openPopupLoser();
            }
        }.start();

        // Without the extra the list stays empty, no question text is filled in, and
        // questionIdToSend keeps "0".
        if (getIntent().hasExtra("questionArray")) {
            ArrayList<Question> temp =  getIntent().getParcelableArrayListExtra("questionArray");
            questionArrayList.addAll(temp);
        }

        if(!questionArrayList.isEmpty()){
            questionIdToSend = questionArrayList.get(0).getId();
            // A type of exactly "Choix" selects the four-choice layout; any other type falls
            // through to the true/false layout.
            if(questionArrayList.get(0).getType().equals("Choix")){
                layoutChoix.setVisibility(View.VISIBLE);
                layoutVF.setVisibility(View.GONE);
                questionChoix.setText(questionArrayList.get(0).getText());
                choix1TV.setText(questionArrayList.get(0).getChoixA());
                choix2TV.setText(questionArrayList.get(0).getChoixB());
                choix3TV.setText(questionArrayList.get(0).getChoixC());
                choix4TV.setText(questionArrayList.get(0).getChoixD());
            } else {
                layoutChoix.setVisibility(View.GONE);
                layoutVF.setVisibility(View.VISIBLE);
                questionVF.setText(questionArrayList.get(0).getText());
            }
        }

        // The help button hides its row and disables itself so only one replacement request is
        // pending; the timer is paused by cancelling it and is started again by whichever callback
        // answers.
        changeQstIV.setOnClickListener(view -> {
            layoutChangeQuestion.setVisibility(View.GONE);
            changeQstIV.setEnabled(false);
            cdt.cancel();
            getAideQuestion();
        });

    }

    /**
     * Must run before initVar and before any listener is attached, since both dereference these
     * fields.
     */
    public void initViews() {
        pBar = findViewById(R.id.pBar);
        progressBar1 = findViewById(R.id.progressBar1);
        progressBar11 = findViewById(R.id.progressBar11);
        layoutVF = findViewById(R.id.layoutVF);
        questionVF = findViewById(R.id.questionVF);
        trueTV = findViewById(R.id.trueTV);
        falseTV = findViewById(R.id.falseTV);


        layoutChoix = findViewById(R.id.layoutChoix);
        questionChoix = findViewById(R.id.questionChoix);
        choix1TV = findViewById(R.id.choix1TV);
        choix2TV = findViewById(R.id.choix2TV);
        choix3TV = findViewById(R.id.choix3TV);
        choix4TV = findViewById(R.id.choix4TV);
        counterET = findViewById(R.id.counterET);
        counterET1 = findViewById(R.id.counterET1);
        changeQstIV = findViewById(R.id.changeQstIV);
        layoutChangeQuestion = findViewById(R.id.layoutChangeQuestion);

    }

    /**
     * A maximum of 15 matches the 15-second timer, so progress 15 minus seconds left runs from 0
     * up to 15.
     */
    public void initVar() {
        progressBar1.setMax(15);
        progressBar11.setMax(15);
    }


    /**
     * Marks the tapped button, disables both true/false buttons so a second tap cannot post
     * another answer, and stops the timer before sending the fixed string "Faux";
     * trueTVClickListener does the same with "Vrai".
     */
    public void falseTVClickListener() {
        pBar.setVisibility(View.VISIBLE);
        falseTV.setBackground(ContextCompat.getDrawable(this, R.drawable.reponsenon));
        trueTV.setClickable(false);
        falseTV.setClickable(false);
        cdt.cancel();
        sendResponseCheck("Faux");
    }

    public void trueTVClickListener() {
        pBar.setVisibility(View.VISIBLE);
        trueTV.setBackground(ContextCompat.getDrawable(this, R.drawable.reponseoui));
        trueTV.setClickable(false);
        falseTV.setClickable(false);
        cdt.cancel();
        sendResponseCheck("Vrai");

    }

    /**
     * The four choice handlers differ only in which view they highlight; each sends the displayed
     * text of the tapped choice, not its position, and disables all four.
     */
    public void choix4TVClickListener() {
        pBar.setVisibility(View.VISIBLE);
        choix4TV.setBackground(ContextCompat.getDrawable(this, R.drawable.reponse));
        choix1TV.setClickable(false);
        choix2TV.setClickable(false);
        choix3TV.setClickable(false);
        choix4TV.setClickable(false);
        cdt.cancel();
        sendResponseCheck(choix4TV.getText().toString());
    }

    public void choix3TVClickListener() {
        pBar.setVisibility(View.VISIBLE);
        choix3TV.setBackground(ContextCompat.getDrawable(this, R.drawable.reponse));
        choix1TV.setClickable(false);
        choix2TV.setClickable(false);
        choix3TV.setClickable(false);
        choix4TV.setClickable(false);
        cdt.cancel();
        sendResponseCheck(choix3TV.getText().toString());
    }

    public void choix2TVClickListener() {
        pBar.setVisibility(View.VISIBLE);
        choix2TV.setBackground(ContextCompat.getDrawable(this, R.drawable.reponse));
        choix1TV.setClickable(false);
        choix2TV.setClickable(false);
        choix3TV.setClickable(false);
        choix4TV.setClickable(false);
        cdt.cancel();
        sendResponseCheck(choix2TV.getText().toString());
    }

    public void choix1TVClickListener() {
        pBar.setVisibility(View.VISIBLE);
        choix1TV.setBackground(ContextCompat.getDrawable(this, R.drawable.reponse));
        choix1TV.setClickable(false);
        choix2TV.setClickable(false);
        choix3TV.setClickable(false);
        choix4TV.setClickable(false);
        cdt.cancel();
        sendResponseCheck(choix1TV.getText().toString());
    }


    /**
     * The receiver is registered here and unregistered in onPause, so deferred actions are
     * replayed only while the activity is in the foreground.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        IntentFilter intentFilter = new IntentFilter("RESULT_CURRENT_USER");
        utils.getLocalBroadcastManager(getApplicationContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        utils.getLocalBroadcastManager(getApplicationContext()).unregisterReceiver(receiver);
        // Marks that the player left the screen; onStart reads it on the next return.
        userIsOnBackground=true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(userIsOnBackground){
            openPopupLoser();
        }
    }

    /**
     * Requests a replacement for the current question. The list entry is located by
     * questionIdToSend, and its index, not its id, is sent; Optional.get throws
     * NoSuchElementException if no entry has that id.
     */
    public void getAideQuestion(){
        if(utils.getCurrentUser().getUserToken()!=null && utils.getCurrentUser().getUserId()!=null){
            Question qst = questionArrayList.stream().filter(question -> question.getId().equals(questionIdToSend)).findFirst().get();
            int qstIndex = questionArrayList.indexOf(qst);

            // The endpoint is the game base URL, a fixed path segment and the user id.
            String url = utils.baseURLGame +"XPZLOHNU52GT0T1G4T01R1E5/"+utils.getCurrentUser().getUserId();

            JSONObject jsonBody = new JSONObject();
            try {
                // Example: replacing the fourth question sends numQ 3.
                jsonBody.put("numQ",qstIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    jsonObject -> {

                        try {
                            // The new id is stored both in the same list slot and in
                            // questionIdToSend, so the next answer names the replacement; the
                            // slot's text and choices are left as they were because the screen is
                            // filled from the response instead.
                            questionArrayList.get(qstIndex).setId(jsonObject.getString("id"));
                            questionIdToSend = jsonObject.getString("id");

                            // A fresh 15-second timer replaces the cancelled one, using the same
                            // tick and finish logic as in onCreate.
                            cdt = new CountDownTimer(15000, 1000 ){
                                public void onTick(long millisUntilFinished) {
                                    counterET.setText(""+millisUntilFinished/1000);
                                    counterET1.setText(""+millisUntilFinished/1000);
                                    progressBar1.setProgress( 15 - Integer.parseInt(String.valueOf(millisUntilFinished/1000)));
                                    progressBar11.setProgress( 15 - Integer.parseInt(String.valueOf(millisUntilFinished/1000)));
                                }

                                public void onFinish() {
                                    openPopupLoser();
                                }
                            }.start();

                            if(jsonObject.getString("type").equals("Choix")){
                                questionChoix.setText(jsonObject.getString("text"));
                                choix1TV.setText(jsonObject.getString("choixA"));
                                choix2TV.setText(jsonObject.getString("choixB"));
                                choix3TV.setText(jsonObject.getString("choixC"));
                                choix4TV.setText(jsonObject.getString("choixD"));

                                // Backgrounds and clickability are reset in both branches, so the
                                // layout shown is in its unanswered state whichever one was used
                                // before.
                                choix1TV.setBackground(ContextCompat.getDrawable(this, R.drawable.reponsewhite));
                                choix2TV.setBackground(ContextCompat.getDrawable(this, R.drawable.reponsewhite));
                                choix3TV.setBackground(ContextCompat.getDrawable(this, R.drawable.reponsewhite));
                                choix4TV.setBackground(ContextCompat.getDrawable(this, R.drawable.reponsewhite));
                                choix1TV.setClickable(true);
                                choix2TV.setClickable(true);
                                choix3TV.setClickable(true);
                                choix4TV.setClickable(true);

                                layoutChoix.setVisibility(View.VISIBLE);
                                layoutVF.setVisibility(View.GONE);
                            } else {
                                trueTV.setBackground(ContextCompat.getDrawable(this, R.drawable.oui));
                                falseTV.setBackground(ContextCompat.getDrawable(this, R.drawable.non));
                                trueTV.setClickable(true);
                                falseTV.setClickable(true);

                                layoutChoix.setVisibility(View.GONE);
                                layoutVF.setVisibility(View.VISIBLE);
                                questionVF.setText(jsonObject.getString("text"));
                            }
                        }catch (Exception ignored){}

                    }, error -> {
                        // On failure the help row and button come back, and the timer restarts
                        // from 15 seconds, not from where it was cancelled.
                        Log.e("VOLLEY", error.toString());
                        layoutChangeQuestion.setVisibility(View.VISIBLE);
                        changeQstIV.setEnabled(true);
                        cdt.start();
                    }){
                @Override
                public Map<String, String> getHeaders() {
                    // Header values are derived from the serialized body, so the body must not
                    // change after the request is built.
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }
            };

            MyApplication.getRequestQueue().add(jsonObjectRequest);
        } else {
            utils.getCurrentUserNotif(getApplicationContext(), "getAideQuestion");
        }

    }

    /**
     * Posts the chosen answer and the current question id, then moves on according to the reply. A
     * JSONException while building the body is only printed; no request is sent, and the timer
     * stays cancelled.
     */
    public void sendResponseCheck(String checkedRp){
        try{
            String url = utils.baseURLGame +"BNHUJQ5D87ZS01Z458Z8E7ED/"+utils.getCurrentUser().getUserId();

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("FMP85EUYBNV741",checkedRp);
            jsonBody.put("MP5QSD35S5D154S",questionIdToSend);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    jsonObject -> {

                        try {
                            pBar.setVisibility(View.GONE);

                            // Reply routing: no "numQ" means a wrong answer and a loss; numQ below
                            // 9 shows list entry numQ + 1; otherwise the game is won. Example:
                            // numQ 0 shows index 1, and numQ 8 shows index 9, the tenth question,
                            // so a full game needs at least ten entries in the list.
                            if(jsonObject.has("numQ")){
                                if(jsonObject.getInt("numQ")<9){

                                    // The next index comes from the server's count, not from the
                                    // position of questionIdToSend, so the list order must match
                                    // the server's order.
                                    int qstIndexToShow = jsonObject.getInt("numQ")+1;
                                    questionIdToSend = questionArrayList.get(qstIndexToShow).getId();
                                    // Starts a new 15-second timer for the next question, with the
                                    // same tick and finish logic as in onCreate.
                                    cdt = new CountDownTimer(15000, 1000 ){
                                        public void onTick(long millisUntilFinished) {
                                            counterET.setText(""+millisUntilFinished/1000);
                                            counterET1.setText(""+millisUntilFinished/1000);
                                            progressBar1.setProgress( 15 - Integer.parseInt(String.valueOf(millisUntilFinished/1000)));
                                            progressBar11.setProgress( 15 - Integer.parseInt(String.valueOf(millisUntilFinished/1000)));
                                        }

                                        public void onFinish() {
                                            openPopupLoser();
                                        }
                                    }.start();

                                    if(questionArrayList.get(qstIndexToShow).getType().equals("Choix")){
                                        questionChoix.setText(questionArrayList.get(qstIndexToShow).getText());
                                        choix1TV.setText(questionArrayList.get(qstIndexToShow).getChoixA());
                                        choix2TV.setText(questionArrayList.get(qstIndexToShow).getChoixB());
                                        choix3TV.setText(questionArrayList.get(qstIndexToShow).getChoixC());
                                        choix4TV.setText(questionArrayList.get(qstIndexToShow).getChoixD());

                                        // Clears the previous answer's highlight and re-enables
                                        // taps that the click handler disabled.
                                        choix1TV.setBackground(ContextCompat.getDrawable(this, R.drawable.reponsewhite));
                                        choix2TV.setBackground(ContextCompat.getDrawable(this, R.drawable.reponsewhite));
                                        choix3TV.setBackground(ContextCompat.getDrawable(this, R.drawable.reponsewhite));
                                        choix4TV.setBackground(ContextCompat.getDrawable(this, R.drawable.reponsewhite));
                                        choix1TV.setClickable(true);
                                        choix2TV.setClickable(true);
                                        choix3TV.setClickable(true);
                                        choix4TV.setClickable(true);


                                        layoutChoix.setVisibility(View.VISIBLE);
                                        layoutVF.setVisibility(View.GONE);
                                    } else {
                                        trueTV.setBackground(ContextCompat.getDrawable(this, R.drawable.oui));
                                        falseTV.setBackground(ContextCompat.getDrawable(this, R.drawable.non));
                                        trueTV.setClickable(true);
                                        falseTV.setClickable(true);

                                        layoutChoix.setVisibility(View.GONE);
                                        layoutVF.setVisibility(View.VISIBLE);
                                        questionVF.setText(questionArrayList.get(qstIndexToShow).getText());
                                    }

                                } else {
                                    // With numQ of 9 or more but no "diamondAmount", neither
                                    // branch runs: the spinner is hidden, the timer stays
                                    // cancelled and the answer views stay disabled.
                                    if(jsonObject.has("diamondAmount")){
                                        String userDiamondAmount = jsonObject.getString("diamondAmount");
                                        String userPointAmount = jsonObject.getString("pointAmount");

                                        utils.getCurrentUser().setUserMontant(userDiamondAmount);
                                        utils.getCurrentUser().setUserMontantPoint(userPointAmount);

                                        // The amounts are written both to the in-memory current
                                        // user and to shared preferences; commit writes
                                        // synchronously, so they are stored before WinnerActivity
                                        // starts.
                                        SharedPreferences.Editor editor = utils.sharedPreferencesTelNew.edit();
                                        editor.putString("userMontant", userDiamondAmount);
                                        editor.putString("userMontantPoint", userPointAmount);
                                        editor.commit();

                                        // This activity is not finished here, unlike in
                                        // openPopupLoser.
                                        startActivity(new Intent(getApplicationContext(), WinnerActivity.class));
                                    }
                                }
                            } else {
                                openPopupLoser();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }, error -> {
                        // After a failure all six answer views are re-enabled, whichever layout is
                        // visible, and the timer restarts from 15 seconds. The tapped view keeps
                        // its highlighted background.
                        Log.e("VOLLEY", error.toString());
                        pBar.setVisibility(View.GONE);
                        trueTV.setClickable(true);
                        falseTV.setClickable(true);
                        choix1TV.setClickable(true);
                        choix2TV.setClickable(true);
                        choix3TV.setClickable(true);
                        choix4TV.setClickable(true);
                        cdt.start();
                    }){
                @Override
                public Map<String, String> getHeaders() {
                    return utilsFunction.requestHeader(getApplicationContext(), jsonBody.toString());
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };

            // A 10-second timeout with zero retries means Volley posts an answer once; a timeout
            // goes straight to the error callback.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            MyApplication.getRequestQueue().add(jsonObjectRequest);

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from a timer that ran out, from a reply without "numQ" and from onStart after a
     * pause. The null check covers the case where cdt has not been assigned yet, and the activity
     * is finished before the result screen is started.
     */
    public void openPopupLoser(){
        if (cdt !=null){
            cdt.cancel();
        }
        finish();
        startActivity(new Intent(getApplicationContext(), FalseResponseActivity.class));
    }


    /**
     * Replays the action whose tag matches the "fromWhere" extra of a RESULT_CURRENT_USER
     * broadcast. The tags are the same strings passed to utils.getCurrentUserNotif, so renaming
     * one side breaks the match, and the user-field check is not repeated on replay.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive (Context context, Intent intent) {
            if(intent.getAction().equals("RESULT_CURRENT_USER")){
                if(intent.getExtras().getString("fromWhere").equals("falseTVClickListener")){
                    falseTVClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("trueTVClickListener")){
                    trueTVClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("choix4TVClickListener")){
                    choix4TVClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("choix3TVClickListener")){
                    choix3TVClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("choix2TVClickListener")){
                    choix2TVClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("choix1TVClickListener")){
                    choix1TVClickListener();
                }
                if(intent.getExtras().getString("fromWhere").equals("getAideQuestion")){
                    getAideQuestion();
                }


            }
        }
    };
}

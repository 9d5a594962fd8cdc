/*
 * Completes a password reset. The user types a received code, a new password and its confirmation,
 * and putPassword sends them in a PUT request to the user-management service. The account is
 * identified by utils.phoneNumber when the "fromEmail" extra is absent or "false", and by that
 * extra's value otherwise. updateUserPwd validates the fields and calls putPassword. A successful
 * reply, and the Back button, both open LoginActivity.
 */
package my.game.sntat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdFPActivity extends AppCompatActivity {
    EditText newPwdConfirm, newPwd, codeFromSms;
    Button createBtn;
    /**
     * "false" selects the phone path in putPassword, and any other value is sent as the account
     * identifier with type "email".
     */
    String fromEmail = "false";
    TextView showHidePW1, showHidePW2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd_fp);
        initViews();
        showHidePW1.setOnClickListener(view->{
            if(newPwd.getTransformationMethod() == PasswordTransformationMethod.getInstance()){
                showHidePW1.setBackgroundResource(R.drawable.ofmp);
                newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW1.setBackgroundResource(R.drawable.showmp);
                newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            newPwd.setSelection(newPwd.getText().length());

        });

        showHidePW2.setOnClickListener(view->{
            if(newPwdConfirm.getTransformationMethod() == PasswordTransformationMethod.getInstance()){
                showHidePW2.setBackgroundResource(R.drawable.ofmp);
                newPwdConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showHidePW2.setBackgroundResource(R.drawable.showmp);
                newPwdConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            newPwdConfirm.setSelection(newPwdConfirm.getText().length());

        });
        // Overwritten only when the extra exists, so the default "false" stays otherwise.
        if(getIntent().hasExtra("fromEmail")){
            fromEmail = getIntent().getStringExtra("fromEmail");
        }


    }
    public void initViews(){
        newPwdConfirm = findViewById(R.id.newPwdConfirm);
        newPwd = findViewById(R.id.newPwd);
        createBtn = findViewById(R.id.createBtn);
        codeFromSms = findViewById(R.id.codeFromSms);
        showHidePW1 =findViewById(R.id.showHidePW1);
        showHidePW2 =findViewById(R.id.showHidePW2);
    }

    /**
     * Checks run in this order: all three fields filled, new equals confirmation, then new differs
     * from utils.userPwdFP. Each failure re-enables the button and shows a toast. For example, new
     * "a1", confirmation "a1" and utils.userPwdFP "a1" is rejected without a request.
     */
    public void updateUserPwd(View view) {
        if((!TextUtils.isEmpty(newPwd.getText().toString()))                                     && (!TextUtils.isEmpty(newPwdConfirm.getText().toString()))  && (!TextUtils.isEmpty(codeFromSms.getText().toString())) ) {
            if ((newPwd.getText().toString()).equals(newPwdConfirm.getText().toString())) {
                if((newPwd.getText().toString()).equals(utils.userPwdFP) ){
                    createBtn.setEnabled(true);
                Toast.makeText(getApplicationContext(), "كلمة المرور غير متاحة", Toast.LENGTH_LONG).show();

            } else {
                    // Disabled while the request is in flight. It is re-enabled on a failure
                    // reply or a network error.
                    createBtn.setEnabled(false);

                putPassword(newPwd.getText().toString(),utils.phoneNumber);
                }
            } else {
                createBtn.setEnabled(true);

                Toast.makeText(getApplicationContext(), "كلمة المرور غير متوافقة", Toast.LENGTH_LONG).show();

            }
        } else {
            createBtn.setEnabled(true);

            Toast.makeText(getApplicationContext(), "يرجى إدخال البيانات ", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * numTel is used only on the phone path. The code typed into codeFromSms is read here, when
     * the body is built, not in updateUserPwd.
     */
    public void putPassword(String newPass, String numTel) {

        try {
        String url = utils.baseURLUserManagement + "ZQ21S4ZSE0DXE24D5ES3AQ3A6";
        JSONObject jsonBody = new JSONObject();
            jsonBody.put("SDC0524SVGTFR",codeFromSms.getText().toString());
            jsonBody.put("SZD54ZE58V40",newPass);

            // The type field and the identifier field are set together, so the server always
            // receives a matching pair: "phone" with the number, or "email" with the fromEmail
            // value.
            if(fromEmail.equals("false")){
                jsonBody.put("TR543ZXDSZCFLO", "phone");
            jsonBody.put("ZPLRDMVFG10S",numTel);
            } else {
                jsonBody.put("TR543ZXDSZCFLO", "email");
                jsonBody.put("ZPLRDMVFG10S",fromEmail);

            }

         // A "true" reply shows a success toast and opens LoginActivity. Any other value
         // re-enables the button, so the user can correct the code and retry.
         JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.PUT, url, jsonBody, response -> {
             try {
                  JSONObject   resposeObject = response;
                 if(resposeObject.getString("success").equals("true")){
                     Toast.makeText(getApplicationContext(), "تم تغيير كلمة المرور بنجاح", Toast.LENGTH_LONG).show();
                     startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                 } else {
                     createBtn.setEnabled(true);

                     Toast.makeText(getApplicationContext(), "رمز خاطئ", Toast.LENGTH_LONG).show();
                 }
             } catch (JSONException e) {
                 e.printStackTrace();
             }

        }, error -> {
             Log.e( "VOLLEY",  error.toString());
             createBtn.setEnabled(true);
             Toast.makeText(getApplicationContext(), R.string.pleaseRepeat, Toast.LENGTH_LONG).show();
         }
        ){
            @Override
            public Map<String, String>  getHeaders() {
                // Built from the body text like the room requests, but through
                // requestHeaderNoToken instead of requestHeader.
                return utilsFunction.requestHeaderNoToken(getApplicationContext(),jsonBody.toString());

            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

        };

        MyApplication.getRequestQueue().add(jsonObjectRequest);

        } catch (JSONException e) {

            e.printStackTrace();
        }

    }


    /**
     * super is not called, so Back does not just close this screen; it always opens LoginActivity
     * instead.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),LoginActivity.class));
    }
}

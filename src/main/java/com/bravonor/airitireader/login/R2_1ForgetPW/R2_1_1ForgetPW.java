/*
 * Forgot-password screen that sends the entered account to a reset API and routes the user on the
 * result. The send button runs GetContacts, an AsyncTask that shows a loading view and builds a
 * one-field JSON body. It then calls R2_1_1ForgetPWLinkAPI off the UI thread and passes the API's
 * condition map to judgeIsAccess. On success a toChangeCodeKey preference is stored and a dialog
 * either finishes or opens LoginActivity2, depending on which Intent extra launched the screen. On
 * failure the server message picks mail verification, a no-account dialog or a generic alert.
 */
package com.bravonor.airitireader.login.R2_1ForgetPW;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.LinkAPIs.R2_1_1ForgetPWLinkAPI;
import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity2;
import com.bravonor.airitireader.login.R1_3MailIdentify.R1_3MailIdentify;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;

import java.util.HashMap;

public class R2_1_1ForgetPW extends AppCompatActivity {

    Loading loading;

    //view
    EditText et_ident_mail;
    Button btn_send_to_identi_mail;
    Toolbar mtoolbar;
    TextView tv_bar;

    /**
     * Result map from the API, read after the task finishes; judgeIsAccess looks up an isSuccess
     * Boolean and a message String.
     */
    HashMap getConditionMap = new HashMap();
    /**
     * Holds the value from the last result that carried isSuccess and starts false, so a first
     * result without that key counts as failure.
     */
    Boolean bool = false;
    String err = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r2_1_1_forget_pw);
        findViews();
        setListeners();
    }

    //    -------------------------------views------------------------------------------
    void setToolbar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);
        tv_bar.setText("忘記密碼");
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    void findViews() {
        setToolbar();
        et_ident_mail = findViewById(R.id.et_ident_mail);
        btn_send_to_identi_mail = findViewById(R.id.btn_send_to_identi_mail);
    }

    void setListeners() {
        btn_send_to_identi_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetContacts().execute();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // With a ThirdPartyPage01 extra of "Google" or "FB" the screen just finishes back to
            // its caller, and other values only consume the event. With no extra, LoginActivity2
            // is opened.
            if (getIntent().getStringExtra("ThirdPartyPage01") != null) {
                String data = getIntent().getStringExtra("ThirdPartyPage01");
                if (data.equals("Google")) {
                    finish();
                } else if (data.equals("FB")) {
                    finish();
                }
            } else {
                startActivity(new Intent(R2_1_1ForgetPW.this, LoginActivity2.class));
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
//    ------------------------------------------------------------------------------

    private class GetContacts extends AsyncTask<Void, Void, Void> {

        private R2_1_1ForgetPWLinkAPI do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the activity field so onPostExecute hides the same instance it showed.
            loading = new Loading();
            loading.LoadingShow(R2_1_1ForgetPW.this);

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String JSONDATA = "";
            // escape backslashes and quotes so the account stays inside its JSON string
            String account = et_ident_mail.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"");
            // For input user@x the body becomes {"Account": "user@x", }.
            String tempstr = "{\"Account\": \"" + account + "\"";
            tempstr += ", ";
            JSONDATA = tempstr + "}";

            do_users = new R2_1_1ForgetPWLinkAPI();
            // The API's results are read from do_users in onPostExecute, after this method
            // returns.
            do_users.getData(R2_1_1ForgetPW.this, JSONDATA);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loading.LoadingHide();

            // Runs on the UI thread, where judgeIsAccess may show dialogs or start activities.
            getConditionMap = do_users.getConditionMap();
            judgeIsAccess(getConditionMap);

        }
    }

    private void judgeIsAccess(HashMap getConditionMap) {
        if (getConditionMap.get("isSuccess") != null) {
            bool = (Boolean) getConditionMap.get("isSuccess");
        }
        if (bool) {//判斷是否已經成功投遞短碼到信箱
            // Stored before the success dialog appears, so the preference is set even if the user
            // never confirms.
            new SPreferences(R2_1_1ForgetPW.this).setValueString("toChangeCodeKey", "toChangeCodeKey");
            judgefromWhere();
        } else {

            // A failure without a message shows nothing and leaves the user on this screen.
            if (getConditionMap.get("message") != null) {
                err = (String) getConditionMap.get("message");
                // Messages are matched in order: an unverified account opens R1_3MailIdentify, a
                // missing account shows noAccountDialog, and anything else shows the raw server
                // text.
                if (err.contains("帳號尚未驗證")) {
                    Intent intent = new Intent(this, R1_3MailIdentify.class);
                    startActivity(intent);
                    finish();
                } else if (getConditionMap.get("message") != null && getConditionMap.get("message").toString().contains("無此帳號")) {
                    noAccountDialog();
                } else {
                    new Utilities().openAlertDialog(R2_1_1ForgetPW.this, "", err);
                }
            }

        }


    }

    private void judgefromWhere() {
        // All four cases show the same message and differ only in the tag passed on; an empty
        // string and any unknown value both become "normal".
        switch (getExtraString()) {
            case "FB01Forget":
                suggestDialog("暫時密碼已送出，請至信箱收取信件，並以此密碼盡速登入以修改密碼", "FB01Forget");
                break;
            case "Google01Forget":
                suggestDialog("暫時密碼已送出，請至信箱收取信件，並以此密碼盡速登入以修改密碼", "Google01Forget");
                break;
            case "":
                suggestDialog("暫時密碼已送出，請至信箱收取信件，並以此密碼盡速登入以修改密碼", "normal");
                break;
            default:
                suggestDialog("暫時密碼已送出，請至信箱收取信件，並以此密碼盡速登入以修改密碼", "normal");
                break;

        }

    }

    private String getExtraString() {
        // Returns the extra's value, not its key, with Google checked first; the switch above
        // reaches its third-party cases only when a caller stores the key name as the value.
        if (getIntent().getStringExtra("Google01Forget") != null) {
            return getIntent().getStringExtra("Google01Forget");
        } else if (getIntent().getStringExtra("FB01Forget") != null) {
            return getIntent().getStringExtra("FB01Forget");
        } else {
            return "";
        }
    }

    void suggestDialog(String Message, String fromWhere) {
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(Message)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Navigation waits until the user confirms the dialog.
                        decideToWhere(fromWhere);
                    }
                })
                .show();
    }

    void noAccountDialog() {
        // Acknowledge-only dialog; the button does nothing and the user stays on this screen to
        // try another account.
        new AlertDialog.Builder(this)
                .setTitle("帳號不存在!")
                .setMessage("若您為原iRead eBooks用戶,請重新註冊一個Lumen帳號後,再依照指示綁定iRead eBooks權限。")
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    }
                })
                .show();
    }

    private void decideToWhere(String fromWhere) {
        // Third-party tags finish back to the caller, while "normal" and any other tag open
        // LoginActivity2.
        switch (fromWhere) {
            case "FB01Forget":

                finish();
                break;
            case "Google01Forget":
                finish();
                break;
            default:
                startActivity(new Intent(R2_1_1ForgetPW.this, LoginActivity2.class));
                finish();
                break;

        }
    }

}

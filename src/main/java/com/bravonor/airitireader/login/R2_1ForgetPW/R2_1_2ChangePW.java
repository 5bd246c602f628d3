/*
 * Collects a new password twice, checks both entries, and sends the account email with the new
 * password to R2_1_2ChangePWLinkAPI on a background task. A dialog then routes the user onward.
 * The email comes from the "Identmail" intent extra, read during onCreate. The password is copied
 * into a field before the request, so the request and the later routing use the same value. On
 * success, the "errorType" extra decides whether to open R1_3MailIdentify or R1_5bindCompany, or
 * to log in through UserAccount and open MainActivity. A failure or a missing email leads back to
 * LoginActivity2.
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

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.LinkAPIs.R2_1_2ChangePWLinkAPI;
import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity2;
import com.bravonor.airitireader.login.R1_3MailIdentify.R1_3MailIdentify;
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5bindCompany;
import com.bravonor.airitireader.utils.SPreferences;
import com.google.android.material.textfield.TextInputLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class R2_1_2ChangePW extends AppCompatActivity {
    Toolbar mtoolbar;
    TextView tv_bar;

    EditText et_new_pw, et_new_pw_corr;
    Button btn_change_pw;

    /**
     * Replaced by the API's result map in onPostExecute; only the "isSuccess" and "message" keys
     * are read.
     */
    HashMap getConditionMap = new HashMap<>();
    private String identMail = "";
    /**
     * Set in onPreExecute from the confirmation field; judgeToWhichPath later stores it under
     * "saveCode".
     */
    private String password = "";
    /**
     * Starts false and keeps its last value when the result map has no "isSuccess" entry.
     */
    Boolean bool = false;
    String err = "";

    SPreferences sp;

    Loading loading;

    TextInputLayout et_new_pw_layout, et_new_pw_corr_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r2_1_2_change_pw);

        // findViews also sets up the toolbar and reads the email extra, so a missing extra shows
        // the error dialog while onCreate is still running.
        findViews();
        setListeners();
    }

    void setToolbar() {
        // Fix the Orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mtoolbar = findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);

        tv_bar.setText("變更密碼");

        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    void findViews() {
        setToolbar();

        getIdentmail();

        //--- SharePreference ---
        sp = new SPreferences(this);


        et_new_pw_layout = findViewById(R.id.et_new_pw_layout);
        et_new_pw_corr_layout = findViewById(R.id.et_new_pw_corr_layout);

        et_new_pw = findViewById(R.id.et_new_pw);
        et_new_pw_corr = findViewById(R.id.et_new_pw_corr);

        btn_change_pw = findViewById(R.id.btn_change_pw);
    }

    void setListeners() {
        btn_change_pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmInput(view);
            }
        });
    }

    /**
     * When "Identmail" is absent, identMail stays "" and the dialog's button leads to
     * LoginActivity2.
     */
    private void getIdentmail() {
        Intent intent = getIntent();
        if (intent.getStringExtra("Identmail") != null) {

            identMail = intent.getStringExtra("Identmail");

        } else {
            accessDialog("Error: 請回前一頁重新輸入信箱", false);
        }
    }

    private boolean validatePassword(){
        String emptyPassword = et_new_pw_layout.getEditText().getText().toString().trim();

        if(emptyPassword.isEmpty()){
            et_new_pw_layout.setError("密碼不可為空");
            return false;
        }else{
            et_new_pw_layout.setError(null);
            return true;
        }
    }

    /**
     * Only the confirmation field's emptiness is checked here; validatePassword reports an empty
     * first field. Both values are trimmed for the comparison, so "abc " matches "abc".
     * onPreExecute still reads the raw confirmation text.
     */
    private boolean validatePasswordCorrect(){
        String emptyPassword = et_new_pw_layout.getEditText().getText().toString().trim();
        String emptyPasswordCorr = et_new_pw_corr_layout.getEditText().getText().toString().trim();

        if(emptyPasswordCorr.isEmpty()){
            et_new_pw_corr_layout.setError("密碼不可為空");
            return false;
        }else if(!emptyPassword.equals(emptyPasswordCorr)){
            et_new_pw_corr_layout.setError("密碼不一致");
            return false;
        }else{
            et_new_pw_corr_layout.setError(null);
            return true;
        }
    }

    public void confirmInput(View v) {
        // The non-short-circuit | runs both validators, so both fields show their errors at once;
        // the request starts only when both pass.
        if (!validatePassword() | !validatePasswordCorrect()) { return; }
        new DoChangePassWord().execute();
    }

    /**
     * "isSuccess" true shows the success dialog, whose button calls judgeToWhichPath. Otherwise
     * the dialog appears only if "message" is present; with neither key, nothing is shown after
     * the loading indicator hides.
     */
    private void judgeIsAccess(final HashMap itemHashMap) {
        if ((Boolean) itemHashMap.get("isSuccess") != null) {
            bool = (Boolean) itemHashMap.get("isSuccess");
        }
        if (bool) {
            accessDialog("密碼修改成功!", bool);
        } else {
            if (itemHashMap.get("message") != null) {
                err = (String) itemHashMap.get("message");
                accessDialog(err, false);
            }
        }
    }

    /**
     * The cond flag picks the button action: true routes through judgeToWhichPath, false starts
     * LoginActivity2 without finishing this activity.
     */
    void accessDialog(String mge, final Boolean cond) {
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(mge)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(cond) {
                            judgeToWhichPath();
                        }else{
                            startActivity(new Intent(R2_1_2ChangePW.this, LoginActivity2.class));
                        }
                    }
                })
                .show();
    }

    private void judgeFromWhichThirdParty() {
        Intent intent = getIntent();
        String from = "";
        if (intent.getStringExtra("changeCode") != null) {
            from = intent.getStringExtra("changeCode");
        }

        switch (from) {
            case "":
                break;

        }
    }

    /**
     * All branches clear "toChangeCodeKey". The first two match substrings of the "errorType"
     * extra and store identMail and password as "saveID"/"saveCode" for the next screen. Any other
     * value, including the empty default, stores the normal login keys, logs in, and opens
     * MainActivity.
     */
    private void judgeToWhichPath() {
        if (getErrorType().contains("尚未驗證")) {
            sp.clearAll("toChangeCodeKey");
            sp.setValueString("saveID", identMail);
            sp.setValueString("saveCode", password);

            Intent to_R1_3 = new Intent(this, R1_3MailIdentify.class);
            startActivity(to_R1_3);
            finish();
        } else if (getErrorType().contains("尚未綁定")) {
            sp.clearAll("toChangeCodeKey");
            sp.setValueString("saveID", identMail);
            sp.setValueString("saveCode", password);

            Intent to_R1_5 = new Intent(this, R1_5bindCompany.class);
            startActivity(to_R1_5);
            finish();
        } else {
            sp.clearAll("toChangeCodeKey");

            judgeFromWhichThirdParty();


            // These keys hold the confirmation text as the stored password and mark that a member
            // account exists.
            sp.setValueString("normal_email", identMail);
            sp.setValueString("normal_email_code", et_new_pw_corr.getText().toString());
            sp.setValueBoolean("hasMemberAccount", true);

            // login to do books api
            UserAccount.getInstance().login(identMail, et_new_pw_corr.getText().toString());

            // loginType "2L" and the "fromChangeCode" extra are passed to MainActivity in the
            // intent.
            Intent toMainActivity = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("loginType", "2L");
            toMainActivity.putExtras(bundle);

            // Removes the saveID/saveCode pair that the other two branches would have written.
            sp.clearAll("saveID");
            sp.clearAll("saveCode");

            toMainActivity.putExtra("fromChangeCode", "accountManagementFragment");
            startActivity(toMainActivity);
            finish();
        }
    }

    /**
     * Encodes the value as UTF-8 form data, so "a b@c" becomes "a+b%40c". UTF-8 support is
     * required on every Java platform, so the checked exception is rethrown unchecked.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns "" when the extra is absent, which makes both contains checks in judgeToWhichPath
     * false.
     */
    private String getErrorType() {
        String getErrorType = "";
        Intent intent = getIntent();

        if (intent.getStringExtra("errorType") != null) {
            getErrorType = intent.getStringExtra("errorType");
        }

        return getErrorType;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar Up button returns to LoginActivity2 and closes this screen.
        if (id == android.R.id.home) {
            startActivity(new Intent(this, LoginActivity2.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute runs on the UI thread and shows the loading view. doInBackground builds the
     * query and calls getData on a worker thread. onPostExecute hides the loading view and hands
     * the API's result map to judgeIsAccess.
     */
    private class DoChangePassWord extends AsyncTask<Void, Void, Void> {

        private R2_1_2ChangePWLinkAPI do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading();
            loading.LoadingShow(R2_1_2ChangePW.this);

            password = et_new_pw_corr.getText().toString();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String url = "?Account=" + encodeQueryValue(identMail)
                    + "&PasswordNew=" + encodeQueryValue(password);

            do_users = new R2_1_2ChangePWLinkAPI();
            do_users.getData(R2_1_2ChangePW.this, url);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loading.LoadingHide();

            getConditionMap = do_users.getConditionMap();
            judgeIsAccess(getConditionMap);
        }
    }
}

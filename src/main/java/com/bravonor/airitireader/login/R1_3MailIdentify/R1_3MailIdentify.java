/*
 * Lets the user type the code sent to their mailbox and checks it with the server. onCreate reads
 * the fromLibraryAccount extra, sets up the toolbar, views and listeners, starts a 60-second
 * resend countdown and launches DoWeb. The next button starts GetContacts, which posts the account
 * stored under saveID together with the typed code. Its result map goes to judgeIsAccess, which
 * either binds and logs in a library-authorised account and opens MainActivity, or opens
 * R1_5bindCompany. The resend link starts Resend, whose result goes to judgeIsAccess2, and all the
 * tasks share the sp, loading and getConditionMap fields.
 */
package com.bravonor.airitireader.login.R1_3MailIdentify;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.LinkAPIs.Main_LinkWebView;
import com.bravonor.airitireader.login.LinkAPIs.R1_3MailIdentifyLinkAPI;
import com.bravonor.airitireader.login.LinkAPIs.R1_3ReSendMailLinkAPI;
import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.login.Model.AccountBindingInputModel;
import com.bravonor.airitireader.login.R1_2NormalRegister.R1_2BasicInformation;
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5bindCompany;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class R1_3MailIdentify extends AppCompatActivity {
    Toolbar mtoolbar;
    SPreferences sp;
    TextView tv_count_down;
    TextView tv_resend_mail;
    CountDownTimer timer;
    //test field
    Button btntest;

    EditText et_identify_code;
    Button btn_next;
    /**
     * Holds the result map of whichever of GetContacts or Resend finished last, because both tasks
     * overwrite it.
     */
    HashMap getConditionMap;

    //Loading
    Loading loading;

    boolean fromLibrary =  false; //true 為從圖書館帳號授權信箱驗證

    /**
     * Hardware back is ignored, so the only way out is the toolbar home button handled in
     * onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r1_3_mail_identify);

        // Missing extras leave fromLibrary false, so the screen then follows the ordinary
        // registration branch in judgeIsAccess.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            fromLibrary = bundle.getBoolean("fromLibraryAccount");
        }else{
            fromLibrary = false;
        }

        // sp is created here, before any listener or task reads preferences through it.
        sp = new SPreferences(R1_3MailIdentify.this);

        setToolbar();
        findViews();
        setListeners();

        // DoWeb runs once per creation in the background and has no effect on the verification
        // flow.
        new DoWeb().execute();
    }
    TextView tv_bar;
    void setToolbar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);

        tv_bar = (TextView) findViewById(R.id.tv_bar);
        tv_bar.setText("信箱認證");

        setSupportActionBar(mtoolbar);
        // Clears the default title so only the text in tv_bar shows.
        getSupportActionBar().setTitle(null);

        //左上角Back 顯示Back鍵
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //左上角Back圖示，:圖示要在setDisplayHomeAsUpEnabled()下面
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Returns false only when the stored library_bind value equals "library_bind", and clears that
     * key through clearAll in that case. A missing or different value returns true.
     */
    public boolean isNotFromLibraryBinding(){
        if(sp.getValueString("library_bind") != null) {
            if (sp.getValueString("library_bind").equals("library_bind")) {
                sp.clearAll("library_bind");
                return false;
            }
        }
        return true;
    }

    void findViews(){
        et_identify_code = (EditText) findViewById(R.id.et_identify_code);
        btn_next = (Button) findViewById(R.id.btn_next);

        tv_resend_mail = (TextView) findViewById(R.id.tv_resend_mail);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        // The countdown starts as soon as the views exist, so resending is blocked for the first
        // minute after the screen opens.
        countdown();

        //test
        btntest = (Button) findViewById(R.id.btntest);
    }

    void setListeners(){
        //測試
        btntest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(R1_3MailIdentify.this, R1_5bindCompany.class);
                startActivity(i);
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GetContacts().execute();
            }
        });

        tv_resend_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending is accepted only when the label text is exactly "0秒". Any earlier tick
                // such as "42秒" ignores the tap, and an accepted tap restarts the countdown.
                if(tv_count_down.getText().toString().equals("0秒")) {
                    new Resend().execute();
                    countdown();
                }
            }
        });
    }

    private void countdown(){

        // With 60500 ms and 1000 ms ticks, the extra 500 ms makes the first tick show 60500 / 1000
        // = 60秒, and integer division shows 12999 ms as 12秒. The timer is kept in a field so
        // onDestroy can cancel it, and each call replaces it with a new one.
        timer = new CountDownTimer(60500, 1000) {

            public void onTick(long millisUntilFinished) {
                tv_count_down.setText(millisUntilFinished / 1000 + "秒");
            }

            // The label is not changed here, so it keeps whatever the last tick wrote.
            public void onFinish() {
            }

        }.start();
    }

    //設定Toolbar返回鍵
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // hasJumpToPage is set before returning to R1_2BasicInformation, and this screen
                // is finished so it does not stay on the back stack.
                sp.setValueBoolean("hasJumpToPage", true);
                Intent i = new Intent(R1_3MailIdentify.this, R1_2BasicInformation.class);
                startActivity(i);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the views after the activity is
        // destroyed.
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * Submits the typed code. onPreExecute runs on the main thread, so the EditText and
     * preferences are read there and handed to doInBackground as plain strings.
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {
        String strAccount = "";
        String strIdentiCode = "";

        private R1_3MailIdentifyLinkAPI do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading();

            loading.LoadingShow(R1_3MailIdentify.this);

            // Without a saveID preference the account stays empty and is still posted.
            if (sp.getValueString("saveID") != null) {
                strAccount = sp.getValueString("saveID");
            }
            if (et_identify_code.getText() != null) {
                strIdentiCode = et_identify_code.getText().toString();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // JSONObject.quote escapes and wraps each value, so a code such as ab"c is sent as
            // "ab\"c".
            String strPostData = "{\"Account\": " + JSONObject.quote(strAccount) + ", ";

            strPostData += "\"VerifyCode\": " + JSONObject.quote(strIdentiCode) + ", ";

            strPostData += "}";

            // onPostExecute reads do_users.getConditionMap(), so it relies on getData having
            // filled that map before doInBackground returns.
            do_users = new R1_3MailIdentifyLinkAPI();
            //傳入activity 和 post data
            do_users.getData(R1_3MailIdentify.this, strPostData);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The loading indicator is hidden before the result is examined. A null map then shows
            // nothing further.
            loading.LoadingHide();
            getConditionMap = do_users.getConditionMap();
            if (getConditionMap != null) {
                judgeIsAccess(getConditionMap);
            }
        }
    }

    /**
     * These are fields rather than locals, so a result map with no isSuccess entry reuses the
     * outcome of the previous call.
     */
    Boolean bool = false;
    String err = "";

    private void judgeIsAccess(HashMap map) {
        if (map.get("isSuccess") != null) {
            bool = (Boolean) map.get("isSuccess");
        }
        if (bool) {
            if(fromLibrary){
                // saveID and saveCode are copied into normal_email and normal_email_code before
                // they are cleared, because the binding call and login below read the normal_email
                // keys.
                sp.setValueString("normal_email", sp.getValueString("saveID"));
                sp.setValueString("normal_email_code", sp.getValueString("saveCode"));

                sp.setValueBoolean("hasMemberAccount", true);
                sp.clearAll("saveID");
                sp.clearAll("saveCode");

                AccountBindingInputModel accountBindingInputModel = new AccountBindingInputModel();
                accountBindingInputModel.setAccount(sp.getValueString("normal_email"));
                accountBindingInputModel.setCustomerID(sp.getValueString("customer_id"));
                accountBindingInputModel.setCustomerAccount(sp.getValueString("customerAccount"));
                // The binding request is started with empty callbacks, and the code goes on to
                // login and MainActivity without waiting for its result.
                AccountAPIClient.AccountBinding(sp.getValueString("normal_email"),sp.getValueString("customer_id"),sp.getValueString("customerAccount"),new AccountAPIClient.OnAccountBindingListener() {
                    @Override
                    public void onSuccess(boolean success) {

                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });

                UserAccount.getInstance().login(sp.getValueString("normal_email"),sp.getValueString("normal_email_code"));

                Intent i = new Intent(R1_3MailIdentify.this, MainActivity.class);
                startActivity(i);
            }else {
                // Ordinary registrations keep saveID and saveCode and continue to company binding.
                sp.setValueBoolean("hasMemberAccount", true);
                Intent i = new Intent(R1_3MailIdentify.this, R1_5bindCompany.class);
                startActivity(i);
            }
            // Both success branches finish this screen after starting the next one.
            finish();
        } else {
            // On failure the server message is shown in a dialog. With no message nothing appears
            // and the user stays on this screen.
            if (map.get("message") != null) {
                err = (String) map.get("message");
                Utilities u = new Utilities();
                u.openAlertDialog(R1_3MailIdentify.this, "", err);
            }
        }

    }

    /**
     * Asks the server to resend the mail for the saveID account, using the same loading and
     * getConditionMap fields as GetContacts.
     */
    private class Resend extends AsyncTask<Void, Void, Void> {
        String strAccount = "";

        private R1_3ReSendMailLinkAPI do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading();

            loading.LoadingShow(R1_3MailIdentify.this);

            if (sp.getValueString("saveID").toString() != null) {
                strAccount = sp.getValueString("saveID").toString();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Only Account is posted, escaped and quoted by JSONObject.quote.
            String strPostData = "{\"Account\": " + JSONObject.quote(strAccount) + ", ";

            strPostData += "}";

            do_users = new R1_3ReSendMailLinkAPI();
            //傳入activity 和 post data
            do_users.getData(R1_3MailIdentify.this, strPostData);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            loading.LoadingHide();
            //請求發信
            getConditionMap = do_users.getConditionMap();
            if (getConditionMap != null) {
                judgeIsAccess2(getConditionMap);
            }
        }
    }

    Boolean bool2 = false;
    String msg = "";
    /**
     * Only failures are reported, and a successful resend shows nothing. Like bool, bool2 keeps
     * its last value when isSuccess is missing.
     */
    private void judgeIsAccess2(HashMap map) {
        if (map.get("isSuccess") != null) {
            bool2 = (Boolean) map.get("isSuccess");
        }
        if (!bool2) {
            if (map.get("message") != null) {
                msg = (String) map.get("message");
                Utilities u = new Utilities();
                u.openAlertDialog(R1_3MailIdentify.this, "", msg);
            }
        }
    }

    /**
     * Calls Main_LinkWebView.getData off the main thread when the screen opens, and its result is
     * not read here.
     */
    public class DoWeb extends AsyncTask<Void, Void, Void> {
        private Main_LinkWebView do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Re-creates sp on the main thread before the background call.
            sp = new SPreferences(R1_3MailIdentify.this);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            do_users = new Main_LinkWebView();
            do_users.getData(R1_3MailIdentify.this);
            System.out.println("Main_LinkWebViewDo3");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            new ArrayList<>();
            new HashMap<>();
        }

    }
}

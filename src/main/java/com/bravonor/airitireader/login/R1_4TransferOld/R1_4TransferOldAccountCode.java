/*
 * Lets a user move an existing account into the app by entering a continuation code. The confirm
 * button rejects an empty code or one containing a space. Otherwise GetContacts posts the saveID
 * account and the code, and judgeIsSuccess then reads the saveCode preference through getCodeValue
 * and moves both values into the normal_email keys. After a 500 ms delay it logs in and opens
 * MainActivity. The skip button goes to R1_5bindCompany, and the toolbar home button returns to
 * LoginActivity2.
 */
package com.bravonor.airitireader.login.R1_4TransferOld;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.bravonor.airitireader.login.LinkAPIs.R1_4FollowerLinkAPI;
import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity2;
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5bindCompany;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;

import org.json.JSONObject;

import java.util.HashMap;

public class R1_4TransferOldAccountCode extends AppCompatActivity {

    Toolbar mtoolbar;
    SPreferences sp;

    EditText et_transplant_code;
    Button btn_confirm;
    Button btn_pass;

    //Loading
    Loading loading;
    /**
     * Starts as an empty map and is replaced by each request's result.
     */
    HashMap getConditionMap = new HashMap();

    //for login
    private String saveID = "";
    /**
     * Filled by getCodeValue and read later by the delayed login, after the preferences the values
     * came from have been cleared.
     */
    private String saveCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r1_4_transfer_old_account);

        setToolbar();
        findViews();
        setListeners();
    }

    TextView tv_bar;
    void setToolbar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);

        tv_bar = (TextView)findViewById(R.id.tv_bar);
        tv_bar.setText("移轉既有帳號");

        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null);

        //左上角Back 顯示Back鍵
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //左上角Back圖示，:圖示要在setDisplayHomeAsUpEnabled()下面
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    void findViews(){
        et_transplant_code = (EditText) findViewById(R.id.et_transplant_code);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_pass = (Button) findViewById(R.id.btn_pass);

        // sp is created inside findViews, so findViews must run before any listener or task reads
        // preferences.
        sp = new SPreferences(R1_4TransferOldAccountCode.this);
    }

    void setListeners(){
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank code, or one with any space such as "AB 12", is rejected locally with a
                // dialog and no request is made.
                if(et_transplant_code.getText().length()==0 || et_transplant_code.getText().toString().contains(" ")){
                    Utilities u = new Utilities();
                    u.openAlertDialog(R1_4TransferOldAccountCode.this, "", "請輸入正確的引繼碼");
                }else {
                    new GetContacts().execute();
                }
            }
        });

        // Skips the transfer and continues to company binding, closing this screen.
        btn_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(R1_4TransferOldAccountCode.this, R1_5bindCompany.class);
                startActivity(i);
                finish();
            }
        });
    }

    private class GetContacts extends AsyncTask<Void, Void, Void> {
        private String strAccount = "";
        private String strFollowCode = "";

        private R1_4FollowerLinkAPI do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading();

            loading.LoadingShow(R1_4TransferOldAccountCode.this);

            // saveID is copied only when it differs from the empty string; otherwise Account is
            // posted empty.
            if (!"".equals(sp.getValueString("saveID"))) {
                strAccount = sp.getValueString("saveID").toString();
            }
            if (et_transplant_code.getText() != null) {
                strFollowCode = et_transplant_code.getText().toString();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Posts Account and ContinuationCode, each escaped and quoted by JSONObject.quote.
            String strPostData = "{\"Account\": " + JSONObject.quote(strAccount) + ", ";

            strPostData += "\"ContinuationCode\": " + JSONObject.quote(strFollowCode) + ", ";

            strPostData += "}";

            do_users = new R1_4FollowerLinkAPI();
            //傳入activity 和 post data
            do_users.getData(R1_4TransferOldAccountCode.this, strPostData);

            return null;
        }



        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The map is passed on without a null check, unlike on the mail screen.
            loading.LoadingHide();
            getConditionMap = do_users.getConditionMap();
            judgeIsSuccess(getConditionMap);
        }
    }

    /**
     * This is a field, so a result without isSuccess reuses the previous outcome.
     */
    private Boolean bool = false;
    String err = "";

    private void judgeIsSuccess(HashMap map) {
        if (map.get("isSuccess") != null) {
            bool = (Boolean) map.get("isSuccess");
        }
        // Login is scheduled only when getCodeValue found a saveCode; otherwise its error dialog
        // is the only feedback.
        if (bool) {
            getCodeValue();
            if (!"".equals(saveCode)) {
                waitForLogin();
            }
        } else {
            if (map.get("message") != null) {
                err = (String) map.get("message");
                Utilities u = new Utilities();
                u.openAlertDialog(R1_4TransferOldAccountCode.this, "", err);
            }
        }
    }

    private void getCodeValue(){
        // saveID and saveCode are copied into fields before the preferences are cleared, because
        // waitForLogin runs later and can no longer read them from the preferences.
        if(!"".equals(sp.getValueString("saveCode"))) {

            saveID = sp.getValueString("saveID");
            saveCode = sp.getValueString("saveCode");
            sp.setValueString("normal_email", saveID);
            sp.setValueString("normal_email_code", saveCode);

            sp.clearAll("saveID");
            sp.clearAll("saveCode");
        }else{
            Utilities u = new Utilities();
            u.openAlertDialog(R1_4TransferOldAccountCode.this, "", "登入失敗 error 1-4");
        }
    }

    //延遲0.5秒後登入
    private void waitForLogin(){
        // The Handler is created on the main thread, from onPostExecute, so the Runnable runs
        // there 500 ms later.
        Handler handlerTimer = new Handler();
        handlerTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // hasMemberAccount is set before login and before MainActivity opens, and finish
                // removes this screen from the back stack.
                sp.setValueBoolean("hasMemberAccount", true);


                UserAccount.getInstance().login(saveID,saveCode);
                Intent i = new Intent(R1_4TransferOldAccountCode.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        }, 500);
    }

    //設定Toolbar返回鍵
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Sets hasJumpToPage and returns to LoginActivity2, finishing this screen.
                sp.setValueBoolean("hasJumpToPage", true);
                Intent i = new Intent(R1_4TransferOldAccountCode.this, LoginActivity2.class);
                startActivity(i);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

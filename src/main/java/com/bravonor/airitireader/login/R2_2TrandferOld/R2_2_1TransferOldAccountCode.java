/*
 * Takes a transfer code and sends it, with the email saved under "normal_email", as JSON through
 * R1_4FollowerLinkAPI on a background task. On success, it logs in through UserAccount using that
 * email and the password saved under "normal_email_code", then opens MainActivity. A
 * "fromTransferOld2_2" preference flag is set when the views are found. It is cleared when the
 * screen is left by success or by the Up button.
 */
package com.bravonor.airitireader.login.R2_2TrandferOld;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;

import org.json.JSONObject;

import java.util.HashMap;

public class R2_2_1TransferOldAccountCode extends AppCompatActivity {
    Toolbar mtoolbar;
    TextView tv_bar;

    EditText et_transplant_code;
    Button btn_confirm;

    HashMap getConditionMap = new HashMap<>();
    private String strAccount = "";
    private String saveCode = "";
    /**
     * Starts false and keeps its last value when the result map lacks "isSuccess".
     */
    private Boolean bool = false;
    String err = "";


    SPreferences sp;
    Loading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r2_2_1_transfer_old_account);

        setToolbar();
        findViews();
        setListeners();
    }

    void setToolbar() {
        // Fix the Orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mtoolbar = findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);
        tv_bar.setText("移轉既有帳號");

        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    void findViews() {
        et_transplant_code = findViewById(R.id.et_transplant_code);
        btn_confirm = findViewById(R.id.btn_confirm);

        sp = new SPreferences(this);
        // Written on every creation; judgeIsSuccess on success and the Up handler remove it.
        sp.setValueString("fromTransferOld2_2", "fromTransferOld2_2");
    }

    void setListeners() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code must be non-empty and contain no space anywhere: "AB12" starts the
                // request, while "AB 12" or "" shows the alert.
                if (et_transplant_code.getText().length() != 0 && !et_transplant_code.getText().toString().contains(" ")) {
                    new GetContacts().execute();
                } else {
                    Utilities utilities = new Utilities();
                    utilities.openAlertDialog(
                            R2_2_1TransferOldAccountCode.this,
                            "",
                            "請輸入正確的引繼碼");
                }
            }
        });
    }

    /**
     * getCodeValue runs before the success check, so an empty stored password shows the
     * "error2-2-1" alert whatever the outcome. On success with an empty saveCode it returns after
     * that alert, leaving the flag set and staying on this screen. On failure, the dialog appears
     * only when "message" is present.
     */
    private void judgeIsSuccess(final HashMap itemHashMap) {
        if ((Boolean) itemHashMap.get("isSuccess") != null) {
            bool = (Boolean) itemHashMap.get("isSuccess");
        }

        getCodeValue();

        if (bool) {
            if ("".equals(saveCode)) {
                return;
            }
            sp.clearAll("fromTransferOld2_2");

            // login to do books api
            UserAccount.getInstance().login(strAccount, saveCode);

            Intent toMain = new Intent(this, MainActivity.class);
            startActivity(toMain);
            finish();
        } else {
            if (itemHashMap.get("message") != null) {
                err = (String) itemHashMap.get("message");
                Utilities utilities = new Utilities();
                utilities.openAlertDialog(
                        R2_2_1TransferOldAccountCode.this,
                        "",
                        err);
            }
        }
    }

    /**
     * saveCode is left unchanged when the stored value is "".
     */
    private void getCodeValue() {
        if (!"".equals(sp.getValueString("normal_email_code"))) {
            saveCode = sp.getValueString("normal_email_code");
        } else {
            Utilities utilities = new Utilities();
            utilities.openAlertDialog(R2_2_1TransferOldAccountCode.this,"","登入失敗 error2-2-1");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The flag is cleared before Up returns to MainActivity.
            sp.clearAll("fromTransferOld2_2");
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute shows the loading view and reads the saved email on the UI thread.
     * doInBackground builds the JSON body and calls getData. onPostExecute hides the loading view
     * and passes the result map to judgeIsSuccess.
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {

        private R1_4FollowerLinkAPI do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading();
            loading.LoadingShow(R2_2_1TransferOldAccountCode.this);

            // strAccount stays "" when no email was saved.
            if (sp.getValueString("normal_email").toString() != "") {
                strAccount = sp.getValueString("normal_email").toString();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // values are quoted and escaped so they cannot break out of the JSON string
            String jsonStr = "{\"Account\": "
                    + JSONObject.quote(strAccount)
                    + ", ";
            // JSONObject.quote adds surrounding quotes and escapes, so the code ab"c becomes
            // "ab\"c".
            jsonStr += "\"ContinuationCode\": " + JSONObject.quote(et_transplant_code.getText().toString()) + ", ";
            jsonStr += "}";

            do_users = new R1_4FollowerLinkAPI();
            do_users.getData(R2_2_1TransferOldAccountCode.this, jsonStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loading.LoadingHide();

            // The map is read on the UI thread after getData has returned on the worker thread.
            getConditionMap = do_users.getConditionMap();
            judgeIsSuccess(getConditionMap);
        }
    }
}

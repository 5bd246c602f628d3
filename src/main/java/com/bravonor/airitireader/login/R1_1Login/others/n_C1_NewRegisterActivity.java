/*
 * Collects an account email, a password with its confirmation and a backup email, and checks them
 * locally. It then posts them, together with stored customer identifiers, to the registration API
 * on a background task. RegisterAccount shows a loading indicator, builds the JSON body and calls
 * R1_2RegisterLinkAPI. On completion it passes that API's condition map to judgeIsAccess, which
 * shows a dialog; confirming a success stores the credentials and opens R1_3MailIdentify. Field
 * contents survive stops through SPreferences: onStop writes them under saveID, saveCode and
 * savebackup, and onStart reads them back and then deletes those keys.
 */
package com.bravonor.airitireader.login.R1_1Login.others;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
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
import com.bravonor.airitireader.login.LinkAPIs.R1_2RegisterLinkAPI;
import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.login.R1_1Login.library_login_fragment.LoginActivityForLibrary;
import com.bravonor.airitireader.login.R1_3MailIdentify.R1_3MailIdentify;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

import java.util.HashMap;

public class n_C1_NewRegisterActivity extends AppCompatActivity {
    Toolbar mtoolbar;
    TextView tv_bar;


    /**
     * The layouts carry the error text, and the validators read the input through each layout's
     * getEditText.
     */
    TextInputLayout et_id_layout_n, et_code_layout_n, et_code_layout_correct_n, et_backupmail_layout_n;
    EditText et_id_n, et_pw_n, et_pw_correct_n, et_backupmail_n;
    Button btn_start_register_n, btn_login_n, testbtn;
    TextView tv_terms_of_user_n;
    //api
    Loading loading;
    /**
     * Holds the last result map from the API, from which judgeIsAccess reads only "isSuccess" and
     * "message".
     */
    HashMap getConditionMap = new HashMap();
    /**
     * Success flag of the last response; it keeps its previous value when a map has no "isSuccess"
     * entry.
     */
    Boolean bool = false;
    String err = "";

    //sp
    SPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n__c1__new_register);
        setToolbar();
        findViews();
    }

    void setToolbar() {
        // 設定 toolbar
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 設定忽略系統所設定的感應方向，
        mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);
        tv_bar.setText("註冊個人會員");

        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null); // 不要顯示toolbar上面的文字

        // Shows the up arrow, whose android.R.id.home press is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


    }

    void findViews() {
        et_id_layout_n = (TextInputLayout) findViewById(R.id.et_id_layout_n);
        et_code_layout_n = (TextInputLayout) findViewById(R.id.et_code_layout_n);
        et_code_layout_correct_n = (TextInputLayout) findViewById(R.id.et_code_layout_correct_n);
        et_backupmail_layout_n = (TextInputLayout) findViewById(R.id.et_backupmail_layout_n);


        et_id_n = findViewById(R.id.et_id_n);

        et_pw_n = findViewById(R.id.et_pw_n);
        et_pw_correct_n = findViewById(R.id.et_pw_correct_n);
        et_backupmail_n = findViewById(R.id.et_backupmail_n);
        btn_start_register_n = findViewById(R.id.btn_start_register_n);
        btn_login_n = findViewById(R.id.btn_login_n);

        testbtn = findViewById(R.id.testbtn);

        tv_terms_of_user_n = findViewById(R.id.tv_terms_of_user_n);

        // sp is created here during onCreate, before onStart reads from it.
        sp = new SPreferences(this);
        setListeners();
    }

    void setListeners() {

        testbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(n_C1_NewRegisterActivity.this, R1_3MailIdentify.class);
                startActivity(intent);
                finish();
            }
        });

        // Opens the terms page in whatever app handles ACTION_VIEW for that address; this activity
        // stays open underneath.
        tv_terms_of_user_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //前進條款頁
                Intent action = new Intent();
                action.setAction(Intent.ACTION_VIEW);
                action.setData(Uri.parse("https://terms.example/Footer/Switch?PageID=TermsOfService"));
                startActivity(action);
            }
        });

        btn_start_register_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmInput(v);
            }
        });

        btn_login_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //到已有帳號登入
                Intent intent = new Intent(n_C1_NewRegisterActivity.this, LoginActivityForLibrary.class);
                // The "caller" extra tells LoginActivityForLibrary it was opened from this screen;
                // this activity is not finished, so back returns here.
                Bundle bundle = new Bundle();
                bundle.putString("caller", "newRegister");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    private boolean validateID() {
        String emailInput = et_id_layout_n.getEditText().getText().toString().trim();
        boolean hasError = false;

        if (emailInput.isEmpty()) {
            hasError = true;

        }
        // The condition reduces to "contains @ and not empty". For example, "a@b" passes while ""
        // and "abc" fail; nothing beyond the presence of "@" is checked.
        if (!(!emailInput.contains("@") | hasError)) {
            et_id_layout_n.setError(null);
            return true;

        } else {
            et_id_layout_n.setError("請輸入有效的電子信箱,以進行Email驗證");
            return false;
        }
    }


    private boolean validatePassword() {
        String pwInput = et_code_layout_n.getEditText().getText().toString().trim();

        boolean hasError = false;
        // Input is trimmed first, so "  " counts as empty and fails.
        if (pwInput.isEmpty()) {
            hasError = true;
        }


        if (hasError) {
            et_code_layout_n.setError("密碼不可為空");
            return false;
        } else {
            et_code_layout_n.setError(null);
            return true;
        }
    }

    private boolean validatePasswordCorrect() {
        String pwOri = et_code_layout_n.getEditText().getText().toString().trim(); // 密碼1
        String pwCorrect = et_code_layout_correct_n.getEditText().getText().toString().trim(); // 密碼check

        boolean hasError = false;
        if (pwCorrect.isEmpty()) {
            hasError = true;
        }
        // Passes only when the confirmation is non-empty and equals the first entry, both trimmed,
        // so "abc " matches "abc". An empty confirmation gets the empty-field message rather than
        // the mismatch one.
        if (pwOri.equals(pwCorrect) && !hasError) {
            et_code_layout_correct_n.setError(null);
            return true;
        } else {
            if (hasError) et_code_layout_correct_n.setError("密碼不可為空");
            else et_code_layout_correct_n.setError("密碼不一致");
            return false;
        }
    }

    private boolean validateBackupEmail() {
        String bakingEmailInput = et_backupmail_layout_n.getEditText().getText().toString().trim();

        boolean hasError = false;

        if (bakingEmailInput.isEmpty()) {
            hasError = true;

        }
        // Same rule as validateID, applied to the backup address.
        if (!(!bakingEmailInput.contains("@") | hasError)) {
            et_backupmail_layout_n.setError(null);
            return true;

        } else {
            et_backupmail_layout_n.setError("請輸入有效的備用電子信箱");
            return false;
        }
    }

    public void confirmInput(View v) {
        // The non-short-circuit | makes every check run even after one fails, so each field shows
        // or clears its error on the same tap. The network check also runs each time, and the task
        // starts only when all five checks return true.
        if (!validateID() | !validatePassword() | !validatePasswordCorrect() | !validateBackupEmail() | !new Utilities().checkInternet(this)) {
            return;
        } else {
            new RegisterAccount().execute();
        }
    }

    private class RegisterAccount extends AsyncTask<Void, Void, Void> {

        private R1_2RegisterLinkAPI do_users;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Kept in the activity field so that onPostExecute can hide the same instance.
            loading = new Loading();
            loading.LoadingShow(n_C1_NewRegisterActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String sendMsg;

            String par_id = "",
                    par_code = "",
                    par_bakup_email = "";
            // The parameters are read directly from the EditText fields, not through the layouts,
            // and untrimmed.
            if (et_id_n.getText() != null)
                par_id = et_id_n.getText().toString();
            if (et_pw_n.getText() != null)
                par_code = et_pw_n.getText().toString();
            if (et_backupmail_n.getText() != null)
                par_bakup_email = et_backupmail_n.getText().toString();

            // These come from preferences written elsewhere. If a stored value is null,
            // String.valueOf turns it into the text "null" before quoting.
            String paperCode = sp.getValueString("customer_id");
            String customerAccount = sp.getValueString("customerAccount");


            // 值以 JSON 字串跳脫後再組合
            sendMsg = "{\"Account\": " + JSONObject.quote(par_id) + ", " +
                    "\"Password\": " + JSONObject.quote(par_code) + ", " +
                    "\"Email\": " + JSONObject.quote(par_bakup_email) + ", " +
                    "\"CustomerID\": " + JSONObject.quote(String.valueOf(paperCode)) + ", " +
                    "\"CustomerAccount\": " + JSONObject.quote(String.valueOf(customerAccount)) + ", " + "}";


            do_users = new R1_2RegisterLinkAPI();
            // The response is not read here; onPostExecute reads it from do_users after this
            // method returns.
            do_users.getDataFromCustomer(n_C1_NewRegisterActivity.this, sendMsg);//執行自己的API

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The loading indicator is hidden before the result dialog appears.
            loading.LoadingHide();
            getConditionMap = do_users.getConditionMap();//取得回傳
            judgeIsAccess(getConditionMap);

        }
    }

    private void judgeIsAccess(HashMap map) {
        // The casts expect "isSuccess" to hold a Boolean and "message" a String; any other type
        // throws ClassCastException.
        if (map.get("isSuccess") != null)
            bool = (Boolean) map.get("isSuccess");

        if (bool) {
            accessDialog("註冊成功, 請至信箱取得認證碼", true);
        } else {
            // On failure without a "message" entry, no dialog appears and the form stays as it
            // was.
            if (map.get("message") != null) {
                err = (String) map.get("message");
                accessDialog(err, false);
            }


        }
    }

    // 提示對話框
    void accessDialog(String msg, Boolean success) {
        new AlertDialog.Builder(n_C1_NewRegisterActivity.this)
                .setTitle("")
                .setMessage(msg)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a success navigates onward; on failure the dialog just closes and
                        // leaves the form filled.
                        if (success) {

                            // The entered email and password are stored for the next screen, which
                            // is told through "fromLibraryAccount"=true.
                            sp.setValueString("saveID", et_id_n.getText().toString());
                            sp.setValueString("saveCode", et_pw_n.getText().toString());

                            Intent intent = new Intent(n_C1_NewRegisterActivity.this, R1_3MailIdentify.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("fromLibraryAccount", true);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // Finishing still runs onStop, which writes saveID, saveCode and
                            // savebackup again from the current fields.
                            finish();
                        }

                    }
                })
                .show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This runs on every stop, including when the browser or login screen opens, so that
        // onStart can refill the form.
        sp.setValueString("saveID", et_id_n.getText().toString());
        sp.setValueString("saveCode", et_pw_n.getText().toString());
        sp.setValueString("savebackup", et_backupmail_n.getText().toString());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate and on each return to the screen. The values are restored and then
        // deleted, so each saved set refills the form only once.
        et_id_n.setText(sp.getValueString("saveID"));
        et_pw_n.setText(sp.getValueString("saveCode"));
        et_backupmail_n.setText(sp.getValueString("savebackup"));

        clearAllSp();
    }

    private void clearAllSp() {
        sp.clearAll("saveID");
        sp.clearAll("saveCode");
        sp.clearAll("savebackup");
    }


    // 標題上的←按鈕
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home://只有response到home要做事 back就不做

                // Up starts a new selection screen, because n_B_IsRegisterMemberAccountActivity
                // finished itself when it opened this one.
                Intent intent = new Intent(n_C1_NewRegisterActivity.this, n_B_IsRegisterMemberAccountActivity.class);
                startActivity(intent);
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the up arrow instead of popping the stack.
        Intent intent = new Intent(n_C1_NewRegisterActivity.this, n_B_IsRegisterMemberAccountActivity.class);
        startActivity(intent);
        finish();

    }
}

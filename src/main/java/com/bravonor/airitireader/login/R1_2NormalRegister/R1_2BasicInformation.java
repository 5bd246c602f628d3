/*
 * Registers a new account: it takes an email ID, a password typed twice and a backup email, checks
 * them, then sends them as a JSON string from a background task. The path runs from btn_next to
 * confirmInput, the validators and RegisterAccount, then judgeIsAccess and accessDialog, which
 * opens R1_3MailIdentify on success. The fromLibrary flag comes from the launching intent. It
 * decides whether the login button shows and which JSON shape and API call are used. SPreferences
 * carries the typed values across a stop and start of the activity.
 */
package com.bravonor.airitireader.login.R1_2NormalRegister;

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
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity2;
import com.bravonor.airitireader.login.R1_3MailIdentify.R1_3MailIdentify;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

import java.util.HashMap;

public class R1_2BasicInformation extends AppCompatActivity {
    Button btn_next, btn_login,testbtn;
    EditText et_id, et_code, et_code_correct, et_backupmail;
    TextInputLayout et_id_layout, et_code_layout, et_code_layout_correct, et_backupmail_layout;
    Toolbar mtoolbar;
    SPreferences sp;
    TextView tv_bar;
    TextView tv_terms_of_user;
    /**
     * Replaced by the API's result map in onPostExecute; judgeIsAccess reads its "isSuccess" and
     * "message" keys.
     */
    HashMap<String, Object> getConditionMap = new HashMap<>();
    Loading loading;
    /**
     * Read once in onCreate and then reused when building the request, forwarding to the login
     * screen and passing on to R1_3MailIdentify.
     */
    boolean fromLibrary = false;
    /**
     * Kept between attempts: if a later result map has no "isSuccess" entry, the value from the
     * previous attempt is used.
     */
    Boolean isSuccess = false;
    String err = "";

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r1_2_basicinformation);
        // getBoolean returns false when the extra is absent, so a bundle without
        // "fromLibraryAccount" behaves like no bundle.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            fromLibrary = bundle.getBoolean("fromLibraryAccount");
        else
            fromLibrary = false;

        setToolbar();
        // findViews must run after fromLibrary is set, because it chooses the login button's
        // visibility from that flag.
        findViews();
    }

    void setToolbar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
        tv_bar = (TextView) findViewById(R.id.tv_bar);
        tv_bar.setText("基本資料");
        setSupportActionBar(mtoolbar);
        // The title is cleared so that only the custom tv_bar text shows in the toolbar.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    void findViews() {
        et_id_layout = findViewById(R.id.et_id_layout);
        et_code_layout = findViewById(R.id.et_code_layout);
        et_code_layout_correct = findViewById(R.id.et_code_layout_correct);
        et_backupmail_layout = findViewById(R.id.et_backupmail_layout);
        et_id = findViewById(R.id.et_new_pw);
        et_code = findViewById(R.id.et_new_pw_corr);
        et_code_correct = findViewById(R.id.et_code_correct);
        et_backupmail = findViewById(R.id.et_backupmail);
        btn_next = findViewById(R.id.btn_next);
        btn_login = findViewById(R.id.btn_login);
        testbtn=findViewById(R.id.testbtn);
        tv_terms_of_user = findViewById(R.id.tv_terms_of_user);
        sp = new SPreferences(this);
        setListeners();

        // 來自個人帳號時不顯示登入字樣
        if(fromLibrary) {
            btn_login.setVisibility(View.VISIBLE);
            findViewById(R.id.constraintLayout).setVisibility(View.VISIBLE);
        }
        else {
            btn_login.setVisibility(View.INVISIBLE);
            findViewById(R.id.constraintLayout).setVisibility(View.INVISIBLE);
        }
    }

    void setListeners() {
        // Opens the mail identification screen directly, without a registration request, and
        // closes this screen.
        testbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        Intent i = new Intent(R1_2BasicInformation.this, R1_3MailIdentify.class);
                        startActivity(i);
                        finish();

            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmInput(view);

            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(R1_2BasicInformation.this, LoginActivityForLibrary.class);
                Bundle sentBundle = new Bundle();
                // The receiving login screen gets both the caller tag and the library flag, so it
                // can tell it was opened from here.
                sentBundle.putString("caller", "basicInformation");
                sentBundle.putBoolean("fromLibraryAccount",fromLibrary);
                i.putExtras(sentBundle);
                startActivity(i);
                finish();
            }
        });
        tv_terms_of_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                String uri = "https://www.ebookstore.example/Footer/Switch?PageID=TermsOfService";
                intent.setData(Uri.parse(uri));
                startActivity(intent);
            }
        });
    }

    private boolean validateID() {
        String id = et_id_layout.getEditText().getText().toString().trim();
        boolean IDisEmpty = id.isEmpty();
        // Only presence of "@" is checked; for example "abc" fails and "a@b" passes.
        if ((!id.contains("@")) | IDisEmpty) {
            et_id_layout.setError("請輸入有效的電子信箱,以進行Email驗證");
            return false;
        } else {
            et_id_layout.setError(null);
        }
        return true;
    }

    private boolean validatePassword() {
        String password = et_code_layout.getEditText().getText().toString().trim();
        if (password.isEmpty()) {
            et_code_layout.setError("密碼不可為空");
            return false;
        } else {
            et_code_layout.setError(null);
        }

        return true;
    }

    private boolean validatePasswordCorrect() {
        String password = et_code_layout.getEditText().getText().toString().trim();
        String passwordcorrect = et_code_layout_correct.getEditText().getText().toString().trim();

        // The empty check comes first, so "密碼不一致" only appears when the confirmation has text that
        // differs, as with "abc" against "abd".
        if (passwordcorrect.isEmpty()) {
            et_code_layout_correct.setError("密碼不可為空");
            return false;
        } else if (!password.equals(passwordcorrect)) {
            et_code_layout_correct.setError("密碼不一致");
            return false;
        } else {
            et_code_layout_correct.setError(null);
        }
        return true;
    }

    private boolean validateBackupEmail() {
        String backupmail = et_backupmail_layout.getEditText().getText().toString().trim();
        boolean backupMailIsEmpty = backupmail.isEmpty();
        if (!backupmail.contains("@") | backupMailIsEmpty) {
            et_backupmail_layout.setError("請輸入有效的備用電子信箱");
            return false;
        } else {
            et_backupmail_layout.setError(null);
        }
        return true;
    }

    public void confirmInput(View v) {
        // Non-short-circuit | calls every validator, so each invalid field gets its own error at
        // once; checkInternet also runs even when a field has already failed.
        if ((!validateID()) | (!validatePassword()) | (!validatePasswordCorrect()) | (!validateBackupEmail())
                | (!new Utilities().checkInternet(this))) {
            return;
        }

        // Each tap that passes validation starts a new task instance, since an AsyncTask can
        // execute only once.
        new RegisterAccount().execute();

    }

    // Escapes a value for embedding inside a JSON string literal
    private static String escapeJson(String value) {
        String quoted = JSONObject.quote(value);
        // JSONObject.quote wraps the escaped text in double quotes, and this strips the first and
        // last characters; for example a"b becomes "a\"b", which is returned as a\"b.
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker;
     * registerApi is set in the background step and read afterwards.
     */
    private class RegisterAccount extends AsyncTask<Void, Void, Void> {

        private R1_2RegisterLinkAPI registerApi;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field so that onPostExecute can hide the same loading view it
            // showed.
            loading = new Loading();
            loading.LoadingShow(R1_2BasicInformation.this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String account = "", password = "", email = "";

            // The raw text is read here, not the trimmed values the validators checked.
            if (et_id.getText() != null)
                account = et_id.getText().toString();
            if (et_code.getText() != null)
                password = et_code.getText().toString();
            if (et_backupmail.getText() != null)
                email = et_backupmail.getText().toString();

            // The library variant adds CustomerID and CustomerAccount from SPreferences and calls
            // getDataFromCustomer instead of getData.
            if(fromLibrary){

                String json = "{\"Account\": \"" + escapeJson(account) + "\", ";
                json = json + "\"Password\": \"" + escapeJson(password) + "\", ";
                json = json + "\"Email\": \"" + escapeJson(email) + "\", ";
                json = json + "\"CustomerID\": \"" + sp.getValueString("customer_id") + "\", ";//setting customer id
                json = json + "\"CustomerAccount\": \"" + sp.getValueString("customerAccount") + "\", ";
                json = json + "}";

                registerApi = new R1_2RegisterLinkAPI();
                registerApi.getDataFromCustomer(R1_2BasicInformation.this, json);
            }else {
                String json = "{\"Account\": \"" + escapeJson(account) + "\", ";
                json = json + "\"Password\": \"" + escapeJson(password) + "\", ";
                json = json + "\"Email\": \"" + escapeJson(email) + "\", ";
                json = json + "}";

                registerApi = new R1_2RegisterLinkAPI();
                registerApi.getData(R1_2BasicInformation.this, json);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The loading view is hidden before the result is read, so it closes whether or not a
            // dialog follows.
            loading.LoadingHide();
            // Assumes the API call in doInBackground has filled its condition map by this point.
            getConditionMap = registerApi.getConditionMap();
            judgeIsAccess(getConditionMap);
        }
    }

    private void judgeIsAccess(HashMap<String, Object> getConditionMap) {
        // A non-null "isSuccess" entry must hold a Boolean or the cast throws.
        if (getConditionMap.get("isSuccess") != null)
            isSuccess = (Boolean) getConditionMap.get("isSuccess");

        if (isSuccess) {
            accessDialog("註冊成功, 請至信箱取得認證碼", true);
        } else if (getConditionMap.get("message") != null) {
            err = (String) getConditionMap.get("message");
            accessDialog(err, false);
        }
    }

    void accessDialog(String text, Boolean success) {
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(text)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // On failure the button only closes the dialog, so the user can correct
                        // the fields and retry.
                        if (success) {
                            // The new ID and password are stored under the same keys onStart reads
                            // back.
                            sp.setValueString("saveID", et_id.getText().toString());
                            sp.setValueString("saveCode", et_code.getText().toString());
                            // The library flag is passed on unchanged: true when fromLibrary,
                            // otherwise false.
                            Intent i = new Intent(R1_2BasicInformation.this, R1_3MailIdentify.class);
                            Bundle bundle = new Bundle();
                            if(fromLibrary) {
                                bundle.putBoolean("fromLibraryAccount", true);

                            }
                            else {
                                bundle.putBoolean("fromLibraryAccount", false);

                            }
                            i.putExtras(bundle);
                            startActivity(i);
                            finish();
                        }

                    }
                })
                .show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 轉註冊頁時留住餘留資訊
        sp.setValueString("saveID", et_id.getText().toString());
        // Only the email, password and backup email are kept; the confirmation field is not saved.
        sp.setValueString("saveCode", et_code.getText().toString());
        sp.setValueString("savebackup", et_backupmail.getText().toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 處理轉註冊後的資訊清空問題
        et_id.setText(sp.getValueString("saveID"));
        et_code.setText(sp.getValueString("saveCode"));
        et_backupmail.setText(sp.getValueString("savebackup"));
        // Clearing comes after the fields are filled, so the saved values reach the screen once
        // and are not reused on a later fresh start.
        clearAllSp();
    }

    private void clearAllSp(){
        sp.clearAll("saveID");
        sp.clearAll("saveCode");
        sp.clearAll("savebackup");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar up arrow acts like the back key: it opens LoginActivity2 and closes
                // this screen.
                startActivity(new Intent(this, LoginActivity2.class));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // The system back action is replaced, so the user returns to LoginActivity2 rather than to
        // whichever screen is below in the back stack.
        startActivity(new Intent(this, LoginActivity2.class));
        finish();
    }
}

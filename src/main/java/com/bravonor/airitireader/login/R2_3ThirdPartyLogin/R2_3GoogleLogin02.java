/*
 * Finishes account setup after a Google sign-in: the screen shows the Google email passed in the
 * "Googleemail" intent extra and collects a new password, its confirmation and a backup email,
 * plus agreement to the member terms. On confirm, the three validators run, then the OldAccount
 * task posts a JSON body through R1_2RegisterLinkAPI and hands the returned condition map to
 * judgeIsAccess. On success, credentials go into SPreferences, R1_5bindCompany opens and a
 * third-party link request is sent with source "G". On failure, the server message is shown in a
 * dialog. The up button signs the Google client out, which onCreate creates through findViews and
 * buildGoogle, and returns to LoginActivity2.
 */
package com.bravonor.airitireader.login.R2_3ThirdPartyLogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.LinkAPIs.R1_2RegisterLinkAPI;
import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity2;
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5bindCompany;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit.ThirdPartyAPIClient;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit.ThirdPartyBackListener;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit.ThirdPartyInputModel;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit.ThirdPartyReturnModel;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public class R2_3GoogleLogin02 extends AppCompatActivity {
    private static final String TAG = "SignOutActivity";
    /**
     * Created in buildGoogle during onCreate, so it exists before signOut can be reached from the
     * toolbar.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount account;
    Toolbar mtoolbar;
    RadioButton radiobtnNew;
    TextInputLayout et_layout_mail_backup_goo, et_code_layout_cor_goo, et_code_layout_goo;
    EditText et_emailgooNew, et_googlePasswdNew, et_gooPasswdNew_cor, et_mail_backup_goo;
    Button btn_confirm_send_goo02;
    CheckBox chk_agree_goo;
    Loading loading;
    TextView tv_bar, tv_terms;
    /**
     * Holds the result of the last link call; OnPostExecute replaces it with the map read from
     * R1_2RegisterLinkAPI.
     */
    HashMap getConditionMap = new HashMap();
    SPreferences sp;
    /**
     * Last success flag seen by judgeIsAccess; it starts false and is only overwritten when the
     * result map carries an "isSuccess" entry.
     */
    Boolean bool = false;
    /**
     * Last server error message shown by accessDialog.
     */
    String err = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: findViews builds the Google client and binds the views that
        // setListeners then attaches handlers to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r2_3_google_login02);
        setToolbar();
        findViews();
        setListeners();
    }

    void setToolbar() {
        // Lets the device sensor and user settings decide orientation instead of locking it.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mtoolbar = findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);
        tv_bar.setText("登入");
        setSupportActionBar(mtoolbar);
        // The toolbar title is cleared so only the custom tv_bar text shows, and the up arrow is
        // enabled for onOptionsItemSelected.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    void findViews() {
        buildGoogle();
        radiobtnNew = findViewById(R.id.radiobtnNew);
        // The "new account" option is preselected, as this screen only offers that path.
        radiobtnNew.setChecked(true);
        et_layout_mail_backup_goo = findViewById(R.id.et_layout_mail_backup_goo);
        et_code_layout_cor_goo = findViewById(R.id.et_code_layout_cor_goo);
        et_code_layout_goo = findViewById(R.id.et_code_layout_goo);
        et_emailgooNew = findViewById(R.id.et_emailgooNew);
        // Prefills the account field from the intent extra, or with an empty string when the extra
        // is absent.
        et_emailgooNew.setText(getEmail());
        et_googlePasswdNew = findViewById(R.id.et_googlePasswdNew);
        et_gooPasswdNew_cor = findViewById(R.id.et_gooPasswdNew_cor);
        et_mail_backup_goo = findViewById(R.id.et_mail_backup_goo);
        btn_confirm_send_goo02 = findViewById(R.id.btn_confirm_send_goo02);
        chk_agree_goo = findViewById(R.id.chk_agree_goo);
        tv_terms = findViewById(R.id.tv_terms);
        // Preferences helper used later by judgeIsAccess and saveValuesAndTurnTo1_4 to store the
        // entered values.
        sp = new SPreferences(this);
    }

    private void setListeners() {
        tv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Uses the platform VIEW action, so any installed browser can open the terms page.
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://www.bookshelf.example/Footer/Switch?PageID=TermsOfService");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        btn_confirm_send_goo02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmInput();
            }
        });
    }

    private String getEmail() {
        // Returns the extra when present, otherwise an empty string, so callers never receive
        // null.
        String Googleemail = getIntent().getStringExtra("Googleemail");
        if(Googleemail != null) {
            return Googleemail;
        } else {
            return "";
        }
    }

    public void confirmInput() {
        // The non-short-circuit | runs all three validators even after one fails, so every invalid
        // field shows its error together.
        if(!validatePassword()| !validatePasswordCorrect() | !validateBackupEmail()) {
            return;
        }
        // Only an accepted terms checkbox starts the network task; otherwise an alert asks for
        // agreement and nothing is sent.
        if(chk_agree_goo.isChecked() == true) {
            new OldAccount().execute();
        } else {
            new Utilities().openAlertDialog(this, "Bookshelf App", "須同意 Bookshelf 會員條款");
        }
    }

    private boolean validatePassword() {
        // Reads through the TextInputLayout's inner EditText and trims spaces before checking.
        String newPassword = et_code_layout_goo.getEditText().getText().toString().trim();
        if (newPassword.isEmpty()) {
            et_code_layout_goo.setError("密碼不可為空");
            return false;
        } else if (newPassword.length() < 6 | newPassword.length() > 16) {
            et_code_layout_goo.setError("限定為6-16位半形大小寫英文字或數字");
            return false;
        } else {

            // Clearing the error removes a message left by an earlier failed attempt.
            et_code_layout_goo.setError(null);
            return true;
        }
    }

    private boolean validatePasswordCorrect() {
        String newPassword = et_code_layout_goo.getEditText().getText().toString().trim();
        String cornewPassword = et_code_layout_cor_goo.getEditText().getText().toString().trim();
        if (cornewPassword.isEmpty()) {
            et_code_layout_cor_goo.setError("密碼不可為空");
            return false;

        }else if(!newPassword.equals(cornewPassword)) {
            et_code_layout_cor_goo.setError("密碼不一致");
            return false;

        } else {

            et_code_layout_cor_goo.setError(null);
            return true;
        }
    }

    private boolean validateBackupEmail() {
        String backkupEmail = et_layout_mail_backup_goo.getEditText().getText().toString().trim();
        boolean is_backkupEmail_empty = backkupEmail.isEmpty();
        boolean is_backkupEmail_ext = backkupEmail.contains("@");
        // Requires a non-empty value that contains "@": "user@x" passes, while "userx" and ""
        // fail.
        if (!is_backkupEmail_ext | is_backkupEmail_empty) {
            et_layout_mail_backup_goo.setError("請輸入有效的備用電子信箱");
            return false;

        } else {

            et_layout_mail_backup_goo.setError(null);
            return true;
        }
    }

    private void judgeIsAccess(HashMap conditonMap) {
        // A map with no "isSuccess" entry leaves bool as it was, so the earlier value decides the
        // branch.
        if(conditonMap.get("isSuccess") != null) {
            bool = (Boolean) conditonMap.get("isSuccess");
        }
        System.out.println("boolbool:" + bool);
        if(bool == true) {
            getEmail();
            // The account and password are stored under the normal-login keys before the activity
            // moves on.
            sp.setValueString("normal_email", et_emailgooNew.getText().toString());
            sp.setValueString("normal_email_code", et_googlePasswdNew.getText().toString());
            // This starts R1_5bindCompany and finishes this activity before the link request below
            // is sent.
            saveValuesAndTurnTo1_4();

            ThirdPartyInputModel inputModel = new ThirdPartyInputModel();
            inputModel.setMemberAccount(et_emailgooNew.getText().toString());
            inputModel.setLinkAccount(et_emailgooNew.getText().toString());
            // "G" marks the Google source for the third-party link; the Google email serves as
            // both member and linked account.
            inputModel.setSourceSys("G");
            ThirdPartyAPIClient.doThirdPartyLink(inputModel, new ThirdPartyBackListener() {
                @Override
                public void onSuccess(ThirdPartyReturnModel thirdPartyReturnModel) {
                    System.out.println(getClass()+ ":" +thirdPartyReturnModel.getSuccess() + "/" + thirdPartyReturnModel.getMessage());
                    Object message = thirdPartyReturnModel.getMessage();
                    Boolean bool = thirdPartyReturnModel.getSuccess();

                    // 將條件存入 hashMap
                    getConditionMap.put("message", message);
                    // The callback writes its result into the shared map; nothing in this class
                    // reads that entry back afterward.
                    getConditionMap.put("isSuccess", bool);
                }

                @Override
                public void onFailure(String message) {
                    System.out.println(getClass()+ " : " + "onFailure" + message);
                }

                @Override
                public void onProgress() {
                    System.out.println(getClass()+ " : " + "onProgress");
                }
            });


        } else {
            // A failure with no message shows no dialog, so the screen stays silent.
            if(conditonMap.get("message") != null) {
                err = (String) conditonMap.get("message");
                accessDialog(err);
            }
        }
    }

    private void saveValuesAndTurnTo1_4() {
        sp.setValueString("saveID", et_emailgooNew.getText().toString());
        // Stores the same account and password again under the keys R1_5bindCompany's flow reads,
        // plus the trimmed backup email.
        sp.setValueString("saveCode", et_googlePasswdNew.getText().toString());
        String backupEmail = et_layout_mail_backup_goo.getEditText().getText().toString().trim();
        sp.setValueString("savebackup", backupEmail);
        startActivity(new Intent(this, R1_5bindCompany.class));
        // Finishing removes this screen from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    private void accessDialog(String message) {
        // Single-button dialog; its click handler is empty, so pressing OK only closes it.
        new AlertDialog.Builder(this)
                .setTitle("Bookshelf App")
                .setMessage(message)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    // Escapes quotes and backslashes so user input stays inside its JSON string value
    private static String escapeJson(String value) {
        // Backslashes are doubled first; reversing the order would double the backslashes just
        // added for quotes. Example: a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    // ++++++++++++++++++++++++++++++ Log in API_舊戶連結 ++++++++++++++++++++++++++++++ //
    private class OldAccount extends AsyncTask<Void,Void,Void> {
        /**
         * Kept as a field so onPostExecute can read the condition map the API stored during
         * doInBackground.
         */
        private R1_2RegisterLinkAPI do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading();
            // Runs on the UI thread before doInBackground and shows the progress view that
            // onPostExecute hides.
            loading.LoadingShow(com.bravonor.airitireader.login.R2_3ThirdPartyLogin.R2_3GoogleLogin02.this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String account = "";
            String password = "";
            String Email = "";
            // Always sent as true, marking the registration as coming from an OAuth sign-in.
            boolean isFromOAuth = true;
            // Each field falls back to an empty string when its text is null.
            if(et_emailgooNew.getText() != null){
                account = et_emailgooNew.getText().toString();
            }

            if(et_googlePasswdNew.getText() != null){
                password = et_googlePasswdNew.getText().toString();
            }

            if(et_mail_backup_goo.getText() != null){
                Email = et_mail_backup_goo.getText().toString();

            }
            // Values go through escapeJson so quotes or backslashes in user input cannot break out
            // of their JSON strings.
            String jsondata = "{\"Account\": \"" + escapeJson(account) + "\", ";
            jsondata += "\"Password\": \"" + escapeJson(password) + "\", ";
            jsondata += "\"Email\": \"" + escapeJson(Email) + "\", ";
            jsondata += "\"IsFromOAuth\": \"" + isFromOAuth + "\", ";
            jsondata += "}";
            do_users = new R1_2RegisterLinkAPI();
            do_users.getData(R2_3GoogleLogin02.this, jsondata);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loading.LoadingHide();
            // Runs on the UI thread after the background call returns, hides the loader, then
            // passes the API's map on.
            getConditionMap = do_users.getConditionMap();

            judgeIsAccess(getConditionMap);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow signs the Google account out and goes back to LoginActivity2 instead of the
        // previous screen.
        if (id == android.R.id.home) {
            signOut();
            startActivity(new Intent(com.bravonor.airitireader.login.R2_3ThirdPartyLogin.R2_3GoogleLogin02.this, LoginActivity2.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void buildGoogle() {
        // Default sign-in options plus the email scope; the client built here is the one signOut
        // uses.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this,gso);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the cached last signed-in Google account each time the activity becomes
        // visible.
        account = GoogleSignIn.getLastSignedInAccount(this);
    }

    private void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        startActivity(new Intent(com.bravonor.airitireader.login.R2_3ThirdPartyLogin.R2_3GoogleLogin02.this, LoginActivity2.class));
                        finish();
                    }
                });
    }

}

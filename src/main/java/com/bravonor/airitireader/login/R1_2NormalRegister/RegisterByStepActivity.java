/*
 * Runs a two-step email registration screen that can also start Facebook or Google sign-in.
 * onCreate reads the intent extras into fields, then init starts three independent
 * AccountAPIClient requests whose answers fill inIP, IDorIP and departmentInfo. Later click
 * handlers and login callbacks read those fields to choose the next screen. The verify button
 * checks all four input fields, then calls either RegisterFromCustomer or Register depending on
 * fromLibrary, and routes to mailbox verification or to the login screen. Third-party sign-in
 * comes back through the Facebook callback or onActivityResult, looks up member credentials with
 * LoginOAuth, and hands them to loginProcess, which writes credentials to SPreferences and
 * branches on the account's binding state.
 */
package com.bravonor.airitireader.login.R1_2NormalRegister;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.Model.GetCustomerByIPReturnModel;
import com.bravonor.airitireader.login.Model.GetDepartmentListReturnModel;
import com.bravonor.airitireader.login.Model.LoginOAuthReturnModel;
import com.bravonor.airitireader.login.Model.LoginReturnModel;
import com.bravonor.airitireader.login.Model.RegisterReturnModel;
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.ChangePasswordActivity;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.UserLoginActivity;
import com.bravonor.airitireader.login.R1_3MailIdentify.VerifyYourMailboxActivity;
import com.bravonor.airitireader.login.R1_6IPBind.ID_PublicAccountActivity;
import com.bravonor.airitireader.login.R1_6IPBind.ID_Unit_In_IP_Activity;
import com.bravonor.airitireader.login.R1_6IPBind.OutSideIPLoginActivity;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.Login3rdPartyActivity;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.Register3rdPartyByStepActivity;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The onCreate setup, the click listeners and the asynchronous API callbacks all share these
 * fields. inIP, IDorIP and departmentInfo keep their defaults (false, empty and null) until the
 * matching request in init succeeds, so a tap that comes before a response sees those defaults.
 */
public class RegisterByStepActivity extends AppCompatActivity {

    TextView register_by_step_title_txt, desc_title_txt, desc_content_txt, desc_foot_txt;
    FrameLayout step_frameLayout;
    ImageView step1_img, step2_img, google_login_img, fb_login_img;
    EditText account_edit, password_edit, check_password_edit, backup_mailbox_edit;
    Button verify_mailbox_btn, login_account_btn;
    ToggleButton eye_btn, check_eye_btn;
    Toolbar toolbar;
    LinearLayout already_have_account_layout;
    SPreferences sp;
    TextInputLayout account_edit_layout,
            password_edit_layout,
            check_password_edit_layout,
            backup_mailbox_edit_layout;
    ProgressBar loading;
    /**
     * Filled from the stepStatus extra. "step2" swaps the step images and description texts, and
     * "step1" only prefills the account field. The value is also forwarded to the login,
     * verification and third-party screens.
     */
    String stepStatus = "";
    String libraryName; //圖書館名稱
    String customerID;
    /**
     * departmentID, studentID and identity come straight from the extras and are passed unchanged
     * to IPBinding. identity is read from the extra key "identify".
     */
    String departmentID = "";
    String studentID = "";
    String identity = "";
    /**
     * Holds the mode string returned by the IDorIP request. The code only compares it with "ID",
     * so while the value is still empty every such check takes its non-ID branch.
     */
    String IDorIP = "";
    /**
     * True only when GetCustomerByIP reports the same customer ID as customerID. It stays false if
     * that request fails or has not answered yet.
     */
    boolean inIP = false;
    /**
     * Read from the extra fromLibraryAccount. It hides the step header, shows the
     * already-have-account row, selects RegisterFromCustomer, and changes where back and up
     * navigation lead.
     */
    boolean fromLibrary = false;
    boolean hasRegisterFunction = false;
    String email = "";
    /**
     * Null until GetDepartmentList succeeds. It is forwarded as an extra to
     * ID_Unit_In_IP_Activity.
     */
    GetDepartmentListReturnModel.ContentsBean departmentInfo;

    private LoginManager loginManager;

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code for the Google sign-in intent. onActivityResult uses it to tell that result
     * apart from results meant for the Facebook callback manager.
     */
    private static int RC_SIGN_IN = 1001;

    /**
     * Taken from the extra ipBound. When IDorIP is "ID" and this is false, a successful
     * registration skips IPBinding. The flag is also forwarded to the third-party screens.
     */
    boolean ipBound = false;

    /**
     * The order matters here. findViews creates sp, which initUI reads. initUI loads customerID,
     * and init falls back to that preference value. initFB and initGoogle inside init create
     * loginManager and mGoogleSignInClient before setListeners attaches the buttons that use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_by_step);
        setToolbar();
        findViews();
        initUI();
        init();
        setListeners();
    }

    /**
     * Locks the screen to portrait and clears the action bar title so the layout's own title text
     * shows. It also enables the up arrow, which onOptionsItemSelected handles as
     * android.R.id.home.
     */
    void setToolbar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = findViewById(R.id.register_by_step_toolbar);
        register_by_step_title_txt = findViewById(R.id.register_by_step_title_txt);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setTitle(null);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
    }

    /**
     * Besides binding the views, this creates the SPreferences wrapper that every later method
     * reads and writes, so it must run before initUI.
     */
    void findViews() {
        sp = new SPreferences(this);
        step_frameLayout = findViewById(R.id.step_frameLayout);
        step1_img = findViewById(R.id.step1_img);
        step2_img = findViewById(R.id.step2_img);
        desc_title_txt = findViewById(R.id.desc_title_txt);
        desc_content_txt = findViewById(R.id.desc_content_txt);
        account_edit = findViewById(R.id.account_edit);
        password_edit = findViewById(R.id.password_edit);
        check_password_edit = findViewById(R.id.check_password_edit);
        backup_mailbox_edit = findViewById(R.id.backup_mailbox_edit);
        google_login_img = findViewById(R.id.google_login_img);
        fb_login_img = findViewById(R.id.fb_login_img);
        account_edit_layout = findViewById(R.id.account_edit_layout);
        password_edit_layout = findViewById(R.id.password_edit_layout);
        check_password_edit_layout = findViewById(R.id.check_password_edit_layout);
        backup_mailbox_edit_layout = findViewById(R.id.backup_mailbox_edit_layout);
        verify_mailbox_btn = findViewById(R.id.verify_mailbox_btn);
        eye_btn = findViewById(R.id.eye_btn);
        check_eye_btn = findViewById(R.id.check_eye_btn);
        desc_foot_txt = findViewById(R.id.desc_foot_txt);
        loading = findViewById(R.id.loading);
        already_have_account_layout = findViewById(R.id.already_have_account_layout);
        login_account_btn = findViewById(R.id.login_account_btn);
    }

    /**
     * An extra overrides a field's default only when the extra is present: the null checks keep
     * the string fields at "" instead of null. Missing booleans come back as false from
     * Bundle.getBoolean.
     */
    void initUI() {
        libraryName = sp.getValueString("library");
        customerID = sp.getValueString("CustomerID");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("stepStatus") != null)
                stepStatus = bundle.getString("stepStatus");

            if (bundle.getString("studentID") != null)
                studentID = bundle.getString("studentID");

            if (bundle.getString("identify") != null)
                identity = bundle.getString("identify");

            if (bundle.getString("departmentID") != null)
                departmentID = bundle.getString("departmentID");

            fromLibrary = bundle.getBoolean("fromLibraryAccount");
            hasRegisterFunction = bundle.getBoolean("hasRegisterFunction");

            if (bundle.getString("email") != null)
                email = bundle.getString("email");

            ipBound = bundle.getBoolean("ipBound");

        }

        // "step2" marks step 1 as done and step 2 as current, and replaces the title and
        // description texts. The email extra prefills the account field in both the step1 and
        // step2 cases.
        if (stepStatus.equals("step2")) {
            step1_img.setImageResource(R.drawable.icon_step1_a);
            step2_img.setImageResource(R.drawable.icon_step2_n);
            desc_title_txt.setText(R.string.step2_register_account_desc_title);
            desc_content_txt.setText(R.string.step2_register_account_desc_content);

            if (!email.isEmpty()) {
                account_edit.setText(email);
            }

        } else if (stepStatus.equals("step1")) {
            if (!email.isEmpty()) {
                account_edit.setText(email);
            }
        }

        // Puts the library name read from the "library" preference in place of the "xxx"
        // placeholder in the description text.
        desc_content_txt.setText(desc_content_txt.getText().toString().replace("xxx", libraryName));

        // The same color span object is used for both builders below. Each range runs from the
        // last index of the start character to the last index of the end character plus one,
        // because the end bound is exclusive. For example, with the start character at index 4 and
        // the end character at index 9, the range is 4 to 10 and colors characters 4 through 9.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(desc_content_txt.getText());

        // Both marker characters must be in the text. Otherwise lastIndexOf returns -1 and setSpan
        // rejects the range.
        ssBuilder.setSpan(
                colorSpan,
                desc_content_txt.getText().toString().lastIndexOf("華"),
                desc_content_txt.getText().toString().lastIndexOf("員") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        desc_content_txt.setText(ssBuilder);


        // Highlights part of the footer text, which the click listener set in setListeners makes
        // tappable.
        SpannableStringBuilder ssBuilder2 = new SpannableStringBuilder(desc_foot_txt.getText());

        ssBuilder2.setSpan(
                colorSpan,
                desc_foot_txt.getText().toString().lastIndexOf("A"),
                desc_foot_txt.getText().toString().lastIndexOf("定") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        desc_foot_txt.setText(ssBuilder2);

        // A library entry is not a step flow, so the step images and description are hidden and
        // the row with the login button is shown in their place.
        if (fromLibrary) {
            step_frameLayout.setVisibility(View.GONE);
            desc_title_txt.setVisibility(View.GONE);
            desc_content_txt.setVisibility(View.GONE);
            already_have_account_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A CustomerID extra takes priority. Only when the result is empty does this fall back to the
     * stored preference. The three requests below are started one after another but nothing orders
     * their responses. A failure in any of them is ignored, which leaves its field at the default.
     */
    void init() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("CustomerID") != null) {
            customerID = bundle.getString("CustomerID");
        }
        if (customerID.isEmpty()) {
            customerID = sp.getValueString("CustomerID");
        }

        // The network decides whether the device is inside this customer's IP range. On a match
        // the customer ID is written back to preferences and inIP becomes true; any other customer
        // sets it false.
        AccountAPIClient.GetCustomerByIP(new AccountAPIClient.OnGetCustomerByIPListener() {
            @Override
            public void onSuccess(GetCustomerByIPReturnModel info) {
                if (info.getCustomerID().equals(customerID)) {
                    sp.setValueString("CustomerID", customerID);
                    inIP = true;
                } else {
                    inIP = false;
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });

        // The mode is kept both in the field, for this screen's branches, and under the "IDorIP"
        // preference key.
        AccountAPIClient.IDorIP(customerID, new AccountAPIClient.onListener() {
            @Override
            public void onSuccess(String mode) {
                IDorIP = mode;
                sp.setValueString("IDorIP", mode);
            }

            @Override
            public void onFailure(String message) {

            }
        });

        // The contents are stored only when the response reports success, so an unsuccessful reply
        // leaves departmentInfo null.
        AccountAPIClient.GetDepartmentList(customerID, new AccountAPIClient.onGetDepartmentListListener() {
            @Override
            public void onSuccess(GetDepartmentListReturnModel info) {
                if (info.isIsSuccess()) {
                    departmentInfo = info.getContents();
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });

        // These two create the Facebook and Google clients that the sign-in icons use, which is
        // why they run before setListeners.
        initFB();
        initGoogle();
    }

    void setListeners() {
        //眼睛
        eye_btn.setOnClickListener((v) -> {
            // A checked toggle switches to the VISIBLE_PASSWORD variation, which shows the
            // characters, and unchecked returns to the PASSWORD variation, which masks them.
            // TYPE_CLASS_TEXT is included in both because a variation has no meaning without a
            // class.
            if (eye_btn.isChecked()) {
                password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//顯示密碼
            } else {
                password_edit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);//隱藏密碼
            }

        });

        check_eye_btn.setOnClickListener((v) -> {
            // The confirm field has its own toggle, so each field can be shown or hidden on its
            // own.
            if (check_eye_btn.isChecked()) {
                check_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//顯示密碼
            } else {
                check_password_edit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);//隱藏密碼
            }
        });
        //Google登入
        google_login_img.setOnClickListener((v) -> {
            // Starts the Google account picker. Its result arrives in onActivityResult under
            // RC_SIGN_IN.
            googleSignIn();
        });
        //FB登入
        fb_login_img.setOnClickListener((v) -> {
            // Starts Facebook login. Its result reaches the callback that loginFB registers.
            loginFB();
        });

        //驗證Email
        verify_mailbox_btn.setOnClickListener(v -> {
            // The single | operator evaluates every check instead of stopping at the first
            // failure. With an invalid account and an empty password, both fields show their
            // errors after one tap. The internet check also runs every time. If any part is false,
            // the handler returns before the spinner appears.
            if (!validateAccount() | !validatePassword() | !validateCheckPassword() | !validateBackupEmail()
                    | !new Utilities().checkInternet(RegisterByStepActivity.this))
                return;


            // Every response path below hides this spinner, including a success whose body reports
            // failure.
            loading.setVisibility(View.VISIBLE);

            // The library path sends the preference values customer_id and customerAccount, which
            // are different keys from CustomerID.
            if (fromLibrary) {
                AccountAPIClient.RegisterFromCustomer(account_edit.getText().toString(), password_edit.getText().toString(), backup_mailbox_edit.getText().toString(),
                        sp.getValueString("customer_id"), sp.getValueString("customerAccount"), new AccountAPIClient.onRegisterListener() {
                            @Override
                            public void onSuccess(RegisterReturnModel info) {
                                loading.setVisibility(View.GONE);

                                // A reply with isIsSuccess false only hides the spinner. On
                                // success, the typed account and password go under saveID and
                                // saveCode, the keys that the login callbacks in this class read
                                // back, and then this screen finishes in favor of mailbox
                                // verification.
                                if (info.isIsSuccess()) {
                                    sp.setValueString("saveID", account_edit.getText().toString());
                                    sp.setValueString("saveCode", password_edit.getText().toString());

                                    Intent intent = new Intent(RegisterByStepActivity.this, VerifyYourMailboxActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                loading.setVisibility(View.GONE);

                                // The server message is matched exactly. On that message the
                                // dialog offers to log in: the login screen opens with the typed
                                // account as "email" and hasRegisterFunction false. This activity
                                // is not finished, so it stays on the back stack.
                                if (message.equals("帳號已被註冊")) {
                                    CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", getString(R.string.account_exist_and_login_right_now), getString(R.string.login_right_now), getString(R.string.cancel));
                                    customerDialog.show(new CustomerDialog.onClickListener() {
                                        @Override
                                        public void yesOnClick() {
                                            sp.setValueString("saveID", account_edit.getText().toString());

                                            Intent intent = new Intent(RegisterByStepActivity.this, UserLoginActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("hasRegisterFunction", false);
                                            bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                            if (!customerID.isEmpty())
                                                bundle.putString("CustomerID", customerID);
                                            if (!stepStatus.isEmpty())
                                                bundle.putString("stepStatus", stepStatus);
                                            bundle.putString("IDorIP", IDorIP);
                                            bundle.putString("email", account_edit.getText().toString());
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void cancelOnClick() {

                                        }
                                    });
                                } else {
                                    // Any other failure message is shown as is, with one confirm
                                    // button; the empty fourth argument leaves no cancel label.
                                    CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", message, getString(R.string.confirm2), "");
                                    customerDialog.show(new CustomerDialog.onClickListener() {
                                        @Override
                                        public void yesOnClick() {
                                        }

                                        @Override
                                        public void cancelOnClick() {

                                        }
                                    });
                                }
                            }
                        });

            } else {
                // The non-library registration sends null as the fourth argument.
                AccountAPIClient.Register(account_edit.getText().toString(), password_edit.getText().toString(), backup_mailbox_edit.getText().toString(), null, new AccountAPIClient.onRegisterListener() {
                    @Override
                    public void onSuccess(RegisterReturnModel info) {
                        loading.setVisibility(View.GONE);

                        if (info.isIsSuccess()) {
                            // Only an ID-mode customer that is not already IP-bound goes straight
                            // to verification, with bindSuccess false. Every other case first
                            // calls IPBinding: IP mode, a bound account, or an IDorIP still empty
                            // because its request has not answered.
                            if (IDorIP.equals("ID") && !ipBound) {

                                CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", getString(R.string.verify_mail_send), getString(R.string.confirm2), "");
                                customerDialog.show(new CustomerDialog.onClickListener() {
                                    @Override
                                    public void yesOnClick() {
                                        // The credentials are stored only after the dialog is
                                        // confirmed. Cancelling leaves the user on this screen
                                        // with nothing stored.
                                        sp.setValueString("saveID", account_edit.getText().toString());
                                        sp.setValueString("saveCode", password_edit.getText().toString());

                                        Intent intent = new Intent(RegisterByStepActivity.this, VerifyYourMailboxActivity.class);
                                        Bundle bundle = new Bundle();
                                        if (fromLibrary) {
                                            bundle.putBoolean("fromLibraryAccount", true);
                                        } else {
                                            bundle.putBoolean("fromLibraryAccount", false);
                                        }
                                        bundle.putBoolean("bindSuccess", false);
                                        bundle.putString("IDorIP", IDorIP);
                                        bundle.putString("stepStatus", stepStatus);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void cancelOnClick() {

                                    }
                                });
                            } else {
                                // The spinner appears again for the binding call. The identity,
                                // department and student values are the ones received in the
                                // extras.
                                loading.setVisibility(View.VISIBLE);
                                AccountAPIClient.IPBinding(identity, departmentID, studentID, customerID, account_edit.getText().toString(), false, new AccountAPIClient.OnAccountBindingListener() {
                                    @Override
                                    public void onSuccess(boolean isAutoBinding) {
                                        loading.setVisibility(View.GONE);
                                        // Success and failure of the binding both lead to the same
                                        // verification dialog and screen; the only difference is
                                        // the bindSuccess flag.
                                        CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", getString(R.string.verify_mail_send), getString(R.string.confirm2), "");
                                        customerDialog.show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                sp.setValueString("saveID", account_edit.getText().toString());
                                                sp.setValueString("saveCode", password_edit.getText().toString());

                                                Intent intent = new Intent(RegisterByStepActivity.this, VerifyYourMailboxActivity.class);
                                                Bundle bundle = new Bundle();
                                                if (fromLibrary) {
                                                    bundle.putBoolean("fromLibraryAccount", true);
                                                } else {
                                                    bundle.putBoolean("fromLibraryAccount", false);
                                                }
                                                // Passes on the server's isAutoBinding result, where
                                                // the failure path below puts false.
                                                bundle.putBoolean("bindSuccess", isAutoBinding);
                                                bundle.putString("IDorIP", IDorIP);
                                                bundle.putString("stepStatus", stepStatus);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void cancelOnClick() {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        // A binding failure is not shown to the user. It still
                                        // leads to verification, with bindSuccess false.
                                        loading.setVisibility(View.GONE);
                                        CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", getString(R.string.verify_mail_send), getString(R.string.confirm2), "");
                                        customerDialog.show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                sp.setValueString("saveID", account_edit.getText().toString());
                                                sp.setValueString("saveCode", password_edit.getText().toString());

                                                Intent intent = new Intent(RegisterByStepActivity.this, VerifyYourMailboxActivity.class);
                                                Bundle bundle = new Bundle();
                                                if (fromLibrary) {
                                                    bundle.putBoolean("fromLibraryAccount", true);
                                                } else {
                                                    bundle.putBoolean("fromLibraryAccount", false);
                                                }
                                                bundle.putBoolean("bindSuccess", false);
                                                bundle.putString("IDorIP", IDorIP);
                                                bundle.putString("stepStatus", stepStatus);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void cancelOnClick() {

                                            }
                                        });
                                    }
                                });

                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        loading.setVisibility(View.GONE);

                        // Same handling as the library path, except that this bundle carries no
                        // fromLibraryAccount entry.
                        if (message.equals("帳號已被註冊")) {
                            CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", getString(R.string.account_exist_and_login_right_now), getString(R.string.login_right_now), getString(R.string.cancel));
                            customerDialog.show(new CustomerDialog.onClickListener() {
                                @Override
                                public void yesOnClick() {
                                    sp.setValueString("saveID", account_edit.getText().toString());

                                    Intent intent = new Intent(RegisterByStepActivity.this, UserLoginActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("hasRegisterFunction", false);
                                    if (!customerID.isEmpty())
                                        bundle.putString("CustomerID", customerID);
                                    if (!stepStatus.isEmpty())
                                        bundle.putString("stepStatus", stepStatus);
                                    bundle.putString("IDorIP", IDorIP);
                                    bundle.putString("email", account_edit.getText().toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }

                                @Override
                                public void cancelOnClick() {

                                }
                            });
                        } else {
                            CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", message, getString(R.string.confirm2), "");
                            customerDialog.show(new CustomerDialog.onClickListener() {
                                @Override
                                public void yesOnClick() {
                                }

                                @Override
                                public void cancelOnClick() {

                                }
                            });
                        }
                    }
                });
            }
        });

        // This button sits in the row that initUI shows for library entries. It opens the login
        // screen with the current customer and step values and closes this one.
        login_account_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RegisterByStepActivity.this, UserLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasRegisterFunction", false);
                bundle.putBoolean("fromLibraryAccount", fromLibrary);
                if (!customerID.isEmpty())
                    bundle.putString("CustomerID", customerID);
                if (!stepStatus.isEmpty())
                    bundle.putString("stepStatus", stepStatus);
                bundle.putString("IDorIP", IDorIP);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        // Opens the terms-of-service page in whatever app handles an ACTION_VIEW web link.
        desc_foot_txt.setOnClickListener((v) -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(
                    "https://www.reader.example/Footer/Switch?PageID=TermsOfService");
            intent.setData(uri);
            startActivity(intent);
        });

    }

    /**
     * Called only from the Facebook and Google paths, after LoginOAuth has returned the member
     * account and its decoded password. Every branch that reaches MainActivity first stores
     * normal_email, normal_email_code and hasMemberAccount, then logs in through UserAccount with
     * login type "2L".
     */
    private void loginProcess(String mail, String pwd) {
        loading.setVisibility(View.VISIBLE);
        AccountAPIClient.Login(mail, pwd, new AccountAPIClient.OnLoginListener() {
            @Override
            public void onSuccess(LoginReturnModel info) {
                loading.setVisibility(View.GONE);

                // On success, the first split is fromLibrary. The second is whether the returned
                // customer list already contains customerID: if so, the library path calls
                // UpdateBinding, otherwise it calls AccountBinding.
                if (info.isIsSuccess()) {
                    //從圖書館進來的
                    if (fromLibrary) {
                        //檢查customers裡有CustomerID
                        if (checkCustomersExist(info.getContents(), customerID)) {
                            //有則直接綁定

                            AccountAPIClient.UpdateBinding(mail, sp.getValueString("customer_id"), sp.getValueString("customerAccount"), new AccountAPIClient.OnAccountBindingListener() {
                                // UpdateBinding is used because this customer already appears
                                // among the account's customers.
                                @Override
                                public void onSuccess(boolean result) {
                                    loading.setVisibility(View.GONE);
                                    CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "");
                                    customerDialog.show(new CustomerDialog.onClickListener() {
                                        @Override
                                        public void yesOnClick() {
                                            // The values are written before UserAccount.login
                                            // below reads them back from preferences. Reversing
                                            // that order would log in with whatever values were
                                            // stored before.
                                            sp.setValueString("normal_email", mail);
                                            sp.setValueString("normal_email_code", pwd);
                                            sp.setValueBoolean("hasMemberAccount", true);

                                            // The temporary saveID and saveCode entries are
                                            // removed only after their values have been copied to
                                            // the permanent keys.
                                            sp.clearAll("saveID");
                                            sp.clearAll("saveCode");

                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                            UserAccount.getInstance().setLoginType("2L");

                                            Intent intent = new Intent(RegisterByStepActivity.this, MainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("loginType", "2L");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void cancelOnClick() {

                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String message) {
                                    loading.setVisibility(View.GONE);
                                    CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", message, getString(R.string.confirm2), "");
                                    customerDialog.show(new CustomerDialog.onClickListener() {
                                        @Override
                                        public void yesOnClick() {
                                            // Even when binding fails, the user is logged in after
                                            // confirming. Here the credentials come from saveID
                                            // and saveCode. The OAuth callbacks set those to the
                                            // same account and password they pass into this
                                            // method, so both paths store the same pair.
                                            sp.setValueString("normal_email", sp.getValueString("saveID"));
                                            sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                            sp.setValueBoolean("hasMemberAccount", true);


                                            sp.clearAll("saveID");
                                            sp.clearAll("saveCode");


                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                            UserAccount.getInstance().setLoginType("2L");

                                            Intent intent = new Intent(RegisterByStepActivity.this, MainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("loginType", "2L");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void cancelOnClick() {

                                        }
                                    });
                                }
                            });
                        } else {
                            //無則進行自動綁定的邏輯
                            AccountAPIClient.AccountBinding(mail, sp.getValueString("customer_id"), sp.getValueString("customerAccount"), new AccountAPIClient.OnAccountBindingListener() {
                                // AccountBinding is used when the customer is not yet among the
                                // account's customers. Both outcomes end in MainActivity after the
                                // dialog is confirmed.
                                @Override
                                public void onSuccess(boolean result) {
                                    loading.setVisibility(View.GONE);
                                    CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "");
                                    customerDialog.show(new CustomerDialog.onClickListener() {
                                        @Override
                                        public void yesOnClick() {
                                            sp.setValueString("normal_email", mail);
                                            // The password is read from saveCode rather than pwd.
                                            // On the OAuth path they are equal, because saveCode
                                            // is written just before loginProcess is called.
                                            sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                            sp.setValueBoolean("hasMemberAccount", true);


                                            sp.clearAll("saveID");
                                            sp.clearAll("saveCode");

                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                            UserAccount.getInstance().setLoginType("2L");

                                            Intent intent = new Intent(RegisterByStepActivity.this, MainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("loginType", "2L");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void cancelOnClick() {

                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String message) {
                                    loading.setVisibility(View.GONE);
                                    CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", message, getString(R.string.confirm2), "");
                                    customerDialog.show(new CustomerDialog.onClickListener() {
                                        @Override
                                        public void yesOnClick() {
                                            sp.setValueString("normal_email", sp.getValueString("saveID"));
                                            sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                            sp.setValueBoolean("hasMemberAccount", true);

                                            sp.clearAll("saveID");
                                            sp.clearAll("saveCode");

                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                            UserAccount.getInstance().setLoginType("2L");

                                            Intent intent = new Intent(RegisterByStepActivity.this, MainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("loginType", "2L");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void cancelOnClick() {

                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        // 從登入進來的
                        if (checkCustomersExist(info.getContents(), customerID)) {
                            // Outside the library flow, an account already linked to this customer
                            // goes straight to MainActivity. The mail and pwd arguments are used
                            // directly, and the temporary keys are not cleared here.
                            CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", getString(R.string.login_success_borrow_and_return_book), getString(R.string.confirm2), "");
                            customerDialog.show(new CustomerDialog.onClickListener() {
                                @Override
                                public void yesOnClick() {
                                    sp.setValueString("normal_email", mail);
                                    sp.setValueString("normal_email_code", pwd);
                                    sp.setValueBoolean("hasMemberAccount", true);

                                    UserAccount.getInstance().login(mail, pwd);
                                    UserAccount.getInstance().setLoginType("2L");

                                    Intent intent = new Intent(RegisterByStepActivity.this, MainActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("loginType", "2L");

                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }

                                @Override
                                public void cancelOnClick() {

                                }
                            });

                        } else {
                            // The temporary keys are written before the branch because the IP
                            // binding dialogs below copy them into normal_email and
                            // normal_email_code.
                            sp.setValueString("saveID", mail);
                            sp.setValueString("saveCode", pwd);

                            //在IP範圍內則進行IP綁定
                            if (inIP) {
                                // Inside the IP range, the account is bound by IP. Both outcomes
                                // show a dialog that logs the user in and opens MainActivity.
                                loading.setVisibility(View.VISIBLE);
                                AccountAPIClient.IPBinding(identity, departmentID, studentID, customerID, mail, false, new AccountAPIClient.OnAccountBindingListener() {
                                    @Override
                                    public void onSuccess(boolean result) {
                                        loading.setVisibility(View.GONE);

                                        CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "");
                                        customerDialog.show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                sp.setValueBoolean("hasMemberAccount", true);
                                                sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                sp.setValueString("normal_email_code", sp.getValueString("saveCode"));

                                                sp.clearAll("saveID");
                                                sp.clearAll("saveCode");

                                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                UserAccount.getInstance().setLoginType("2L");

                                                Intent intent = new Intent(RegisterByStepActivity.this, MainActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("loginType", "2L");
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void cancelOnClick() {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        loading.setVisibility(View.GONE);

                                        // A reply saying the account is already bound is shown
                                        // with the binding-success text, because for the user the
                                        // result is the same.
                                        if (message.equals(getString(R.string.account_has_been_binding))) {
                                            message = getString(R.string.unit_authority_binding_sccuess_login);
                                        }

                                        CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", message, getString(R.string.confirm2), "");
                                        customerDialog.show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                sp.setValueBoolean("hasMemberAccount", true);
                                                sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                sp.setValueString("normal_email_code", sp.getValueString("saveCode"));

                                                sp.clearAll("saveID");
                                                sp.clearAll("saveCode");

                                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                UserAccount.getInstance().setLoginType("2L");

                                                Intent intent = new Intent(RegisterByStepActivity.this, MainActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("loginType", "2L");
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void cancelOnClick() {

                                            }
                                        });
                                    }
                                });

                            } else if (IDorIP.equals("ID")) {
                                // An ID-mode customer outside the IP range continues on the
                                // public-account screen, at its step2.
                                Intent intent = new Intent(RegisterByStepActivity.this, ID_PublicAccountActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                bundle.putString("idPublicAccountStep", "step2");
                                bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            } else {
                                // Any other mode goes to the outside-IP login screen, including an
                                // IDorIP that is still empty.
                                Intent intent = new Intent(RegisterByStepActivity.this, OutSideIPLoginActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                    //登入失敗
                } else {
                    // Failure messages are checked by substring, in order, and the first match
                    // wins. This message opens a dialog offering to register.
                    if (info.getMessage() != null && info.getMessage().toString().contains("AL帳號不存在")) {
                        CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", getString(R.string.register_or_not_desc_content), getString(R.string.register_right_now), getString(R.string.cancel));
                        customerDialog.show(new CustomerDialog.onClickListener() {
                            @Override
                            public void yesOnClick() {
                                // A library entry restarts this activity at step1, passing the
                                // email field received in the extras rather than the login mail.
                                if (fromLibrary) {
                                    Intent intent = new Intent(RegisterByStepActivity.this, RegisterByStepActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                    bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                    bundle.putString("stepStatus", "step1");
                                    bundle.putString("email", email);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // Inside the IP range, the user goes to the unit screen with
                                    // the department contents. These are null if GetDepartmentList
                                    // has not succeeded.
                                    if (inIP) {
                                        Intent intent = new Intent(RegisterByStepActivity.this, ID_Unit_In_IP_Activity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                        intent.putExtras(bundle);

                                        intent.putExtra("departmentInfo", departmentInfo);
                                        startActivity(intent);
                                        finish();
                                    } else if (IDorIP.equals("ID")) {
                                        Intent intent = new Intent(RegisterByStepActivity.this, RegisterByStepActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                        bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                        bundle.putString("stepStatus", "step1");
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(RegisterByStepActivity.this, OutSideIPLoginActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                        bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    }

                                }

                            }


                            @Override
                            public void cancelOnClick() {

                            }
                        });

                    } else if (info.getMessage() != null && info.getMessage().toString().contains("尚未綁定")) {
                        // For an account that is not yet bound, the library flow calls
                        // AccountBinding directly, without checking the customer list.
                        if (fromLibrary) {
                            AccountAPIClient.AccountBinding(mail, sp.getValueString("customer_id"), sp.getValueString("customerAccount"), new AccountAPIClient.OnAccountBindingListener() {
                                @Override
                                public void onSuccess(boolean result) {
                                    loading.setVisibility(View.GONE);
                                    CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "");
                                    customerDialog.show(new CustomerDialog.onClickListener() {
                                        @Override
                                        public void yesOnClick() {
                                            sp.setValueString("normal_email", mail);
                                            sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                            sp.setValueBoolean("hasMemberAccount", true);


                                            sp.clearAll("saveID");
                                            sp.clearAll("saveCode");

                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                            UserAccount.getInstance().setLoginType("2L");

                                            Intent intent = new Intent(RegisterByStepActivity.this, MainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("loginType", "2L");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void cancelOnClick() {

                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String message) {
                                    loading.setVisibility(View.GONE);
                                    CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", message, getString(R.string.confirm2), "");
                                    customerDialog.show(new CustomerDialog.onClickListener() {
                                        @Override
                                        public void yesOnClick() {
                                            sp.setValueString("normal_email", sp.getValueString("saveID"));
                                            sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                            sp.setValueBoolean("hasMemberAccount", true);

                                            sp.clearAll("saveID");
                                            sp.clearAll("saveCode");

                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                            UserAccount.getInstance().setLoginType("2L");

                                            Intent intent = new Intent(RegisterByStepActivity.this, MainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("loginType", "2L");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void cancelOnClick() {

                                        }
                                    });
                                }
                            });
                        } else {
                            // The non-library case repeats the same inIP, then ID-mode, then
                            // outside-IP routing as the successful-login branch above.
                            sp.setValueString("saveID", mail);
                            sp.setValueString("saveCode", pwd);

                            //在IP範圍內則進行IP綁定
                            if (inIP) {
                                loading.setVisibility(View.VISIBLE);
                                AccountAPIClient.IPBinding(identity, departmentID, studentID, customerID, mail, false, new AccountAPIClient.OnAccountBindingListener() {
                                    @Override
                                    public void onSuccess(boolean result) {
                                        loading.setVisibility(View.GONE);

                                        CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "");
                                        customerDialog.show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                sp.setValueBoolean("hasMemberAccount", true);
                                                sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                sp.setValueString("normal_email_code", sp.getValueString("saveCode"));

                                                sp.clearAll("saveID");
                                                sp.clearAll("saveCode");

                                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                UserAccount.getInstance().setLoginType("2L");

                                                Intent intent = new Intent(RegisterByStepActivity.this, MainActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("loginType", "2L");
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void cancelOnClick() {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        loading.setVisibility(View.GONE);
                                        // Same substitution as above: an already-bound reply is
                                        // shown as a successful binding.
                                        if (message.equals(getString(R.string.account_has_been_binding))) {
                                            message = getString(R.string.unit_authority_binding_sccuess_login);
                                        }

                                        CustomerDialog customerDialog = new CustomerDialog(RegisterByStepActivity.this, "", message, getString(R.string.confirm2), "");
                                        customerDialog.show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                sp.setValueBoolean("hasMemberAccount", true);
                                                sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                sp.setValueString("normal_email_code", sp.getValueString("saveCode"));

                                                sp.clearAll("saveID");
                                                sp.clearAll("saveCode");

                                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                UserAccount.getInstance().setLoginType("2L");

                                                Intent intent = new Intent(RegisterByStepActivity.this, MainActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("loginType", "2L");
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }

                                            @Override
                                            public void cancelOnClick() {

                                            }
                                        });
                                    }
                                });

                            } else if (IDorIP.equals("ID")) {
                                Intent intent = new Intent(RegisterByStepActivity.this, ID_PublicAccountActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                bundle.putString("idPublicAccountStep", "step2");
                                bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(RegisterByStepActivity.this, OutSideIPLoginActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            }
                        }

                    } else if (info.getMessage() != null && info.getMessage().toString().contains("無此帳號")) {
                        //無此帳號時不處理

                    } else if (info.getMessage() != null && info.getMessage().toString().contains("密碼錯誤")) {
                        //密碼錯誤 顯示錯誤訊息
                        password_edit_layout.setError(info.getMessage().toString());

                    } else if (info.getMessage() != null && info.getMessage().toString().contains("更改密碼")) {

                        // The password-change case keeps the credentials under the temporary keys,
                        // then opens ChangePasswordActivity with a fixed loginMessage and the
                        // mail.
                        sp.setValueString("saveID", mail);
                        sp.setValueString("saveCode", pwd);
                        goToChangePassWordPage("忘記密碼", mail);

                    } else if (info.getMessage() != null) {
                        // Any other non-null message that none of the earlier checks matched is
                        // shown in a plain alert.
                        new Utilities().openAlertDialog(RegisterByStepActivity.this, "", info.getMessage().toString());
                    }
                    // Every failure branch ends by removing the list saved by saveAccountnPassWD.
                    // This also happens in the password-change case, after the change-password
                    // screen has been started.
                    sp.clearAll("saveIDnCode");
                }
            }

            @Override
            public void onFailure(String message) {
                // The network request itself failed, as opposed to a reply reporting failure, so
                // the message is shown only as a short toast.
                loading.setVisibility(View.GONE);
                Toast.makeText(RegisterByStepActivity.this, message, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Validates the trimmed text against Patterns.EMAIL_ADDRESS, and either shows or clears the
     * field's error. A value with no at sign fails. A passing check also removes any error left
     * from an earlier attempt.
     */
    private boolean validateAccount() {
        String email = account_edit_layout.getEditText().getText().toString().trim();

        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            account_edit_layout.setError("請輸入有效的電子信箱,以進行Email驗證");
            return false;
        } else {
            account_edit_layout.setError(null);
        }
        return true;
    }

    /**
     * Because the text is trimmed, a password made only of spaces counts as empty. The register
     * calls still send the untrimmed field text.
     */
    private boolean validatePassword() {
        String password = password_edit_layout.getEditText().getText().toString().trim();
        if (password.isEmpty()) {
            password_edit_layout.setError("密碼不可為空");
            return false;
        } else {
            password_edit_layout.setError(null);
        }
        return true;
    }

    /**
     * Both values are trimmed before they are compared, so " abc" and "abc" count as matching. An
     * empty confirmation is reported before any mismatch.
     */
    private boolean validateCheckPassword() {
        String password = password_edit_layout.getEditText().getText().toString().trim();
        String check_password = check_password_edit_layout.getEditText().getText().toString().trim();

        if (check_password.isEmpty()) {
            check_password_edit_layout.setError("密碼不可為空");
            return false;
        } else if (!password.equals(check_password)) {
            check_password_edit_layout.setError("密碼不一致");
            return false;
        } else {
            check_password_edit_layout.setError(null);
        }
        return true;
    }

    /**
     * The backup address must pass the email pattern and differ from the account after trimming.
     * String.equals is case-sensitive, so two addresses that differ only in letter case pass this
     * check.
     */
    private boolean validateBackupEmail() {
        String backupEmail = backup_mailbox_edit_layout.getEditText().getText().toString().trim();
        String account = account_edit_layout.getEditText().getText().toString().trim();

        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(backupEmail).matches()) {
            backup_mailbox_edit_layout.setError("請輸入有效的備用電子信箱");
            return false;
        } else if (backupEmail.equals(account)) {
            backup_mailbox_edit_layout.setError("帳號與備用信箱相同");
            return false;
        } else
            backup_mailbox_edit_layout.setError(null);

        return true;
    }

    /**
     * A linear scan that returns true at the first matching customer ID. An empty list returns
     * false.
     */
    private boolean checkCustomersExist(List<LoginReturnModel.ContentsBean> list, String mCustomerID) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCustomerID().equals(mCustomerID)) {
                return true;
            }
        }
        return false;
    }


    /**
     * The up arrow behaves like the back key. A library entry starts MainActivity while this
     * screen stays open; otherwise the screen just finishes and shows whatever activity is below
     * it on the back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            if (fromLibrary) {
                //從圖書館進來
                Intent intent = new Intent(RegisterByStepActivity.this, MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                Intent intent = new Intent(RegisterByStepActivity.this, UserLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                intent.putExtras(bundle);
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * super is not called, so the default back action does not run. The screen closes only through
     * finish in the non-library branch, and a library entry starts MainActivity instead.
     */
    @Override
    public void onBackPressed() {
        if (fromLibrary) {
            //從圖書館進來
            Intent intent = new Intent(RegisterByStepActivity.this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(RegisterByStepActivity.this, UserLoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
            intent.putExtras(bundle);
            finish();
        }
    }

    private boolean isClickedForgetPassWord() {
        if (sp.getValueString("toChangeCodeKey").equals("toChangeCodeKey")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Carries the entry flags forward so the change-password screen knows how it was reached, then
     * closes this screen.
     */
    private void goToChangePassWordPage(String loginMessage, String account) {
        Intent intent = new Intent(RegisterByStepActivity.this, ChangePasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromLibraryAccount", fromLibrary);
        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
        bundle.putString("loginMessage", loginMessage);
        bundle.putString("email", account);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Stores a two-element list, mail first and password second, under saveIDnCode. loginProcess
     * removes this key after any failed login.
     */
    private void saveAccountnPassWD(String mail, String pwd) {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(mail);
        arrayList.add(pwd);
        sp.setValueArrayList("saveIDnCode", arrayList);
    }

    /**
     * Decodes Base64 with the DEFAULT flags, then reads the bytes as UTF-8. For example, "YWJj"
     * becomes "abc". Input that is not valid Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    private String decodePW(String base64Data) {
        byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
        String text = new String(data, StandardCharsets.UTF_8);
        return text;
    }

    /**
     * A result under RC_SIGN_IN is sent to both the Facebook manager and the Google handler.
     * Results under any other request code reach the Facebook manager only when resultCode is
     * RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else {
            if (resultCode == RESULT_OK) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    //fb

    private CallbackManager callbackManager;
    final String TAGfb = "FB";
    /**
     * Set from the Graph response and read by the nested login callbacks after this method has
     * returned, which is why it is a field and not a local.
     */
    private String FBMail = "";
    private String GoogleMail = "";
    /**
     * Stored from the Graph id and passed as the FBid extra to Login3rdPartyActivity.
     */
    private long FBid = 0;

    /**
     * Creates the callback manager that onActivityResult feeds. The current-token call here
     * discards its result.
     */
    void initFB() {
        loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();
        AccessToken.getCurrentAccessToken();
    }

    /**
     * Asks for public profile and email permissions, then registers the result callback on the
     * shared manager. This happens again on every tap of the Facebook icon.
     */
    private void loginFB() {
        List<String> permissionNeeds = Arrays.asList("public_profile", "email");
        loginManager.logInWithReadPermissions(this, permissionNeeds);
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccessToken accessToken = loginResult.getAccessToken();
                // After login, a Graph "me" request reads the id and email. Its fields are limited
                // by the parameters set after this block.
                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse graphResponse) {
                        try {
                            // Only an HTTP 200 response continues; any other code does nothing. If
                            // the email field is missing, getString throws JSONException, which is
                            // caught and printed, and the flow stops there.
                            int code = graphResponse.getConnection().getResponseCode();
                            if (code == 200) {
                                long id = object.getLong("id");
                                object.getString("name");
                                String email = object.getString("email");

                                FBMail = email;
                                FBid = id;

                                // "F" identifies the source system. On success, the returned
                                // password is Base64, so it is decoded, stored under saveID and
                                // saveCode and as the saved pair, and then used for a normal
                                // login.
                                AccountAPIClient.LoginOAuth(FBMail, "F", new AccountAPIClient.OnLoginOAuthListener() {
                                    @Override
                                    public void onSuccess(LoginOAuthReturnModel info) {
                                        if (info.isIsSuccess()) {
                                            String pwd = decodePW(info.getContents().getMemberPwd());
                                            sp.setValueString("saveID", info.getContents().getMemberAccount());
                                            sp.setValueString("saveCode", pwd);

                                            saveAccountnPassWD(info.getContents().getMemberAccount(), pwd);
                                            loginProcess(info.getContents().getMemberAccount(), pwd);
                                        } else {
                                            // With no OAuth match, a login with "-" as the
                                            // password shows the account's state through its
                                            // message. Exactly one of two messages leads to the
                                            // third-party login screen, and any other failure
                                            // message leads to third-party registration. A
                                            // successful login or a null message does nothing.
                                            // This uses equals, whereas loginProcess uses
                                            // contains.
                                            AccountAPIClient.Login(FBMail, "-", new AccountAPIClient.OnLoginListener() {
                                                @Override
                                                public void onSuccess(LoginReturnModel info) {
                                                    if (!info.isIsSuccess() && info.getMessage() != null) {
                                                        if (info.getMessage().equals("密碼錯誤") || info.getMessage().equals("尚未綁定")) {
                                                            Intent intent = new Intent(RegisterByStepActivity.this, Login3rdPartyActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("fbmail", FBMail);
                                                            bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                            bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                            bundle.putString("stepStatus", stepStatus);
                                                            bundle.putString("sourceSys", "F");
                                                            bundle.putString("from", "UserLoginActivity");
                                                            // FBid is put directly on the intent. The putExtras
                                                            // call that follows merges the bundle into the same
                                                            // extras.
                                                            intent.putExtra("FBid", FBid);
                                                            bundle.putBoolean("ipBound", ipBound);
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            Intent intent = new Intent(RegisterByStepActivity.this, Register3rdPartyByStepActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("fbmail", FBMail);
                                                            bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                            bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                            bundle.putString("stepStatus", stepStatus);
                                                            bundle.putString("sourceSys", "F");
                                                            bundle.putBoolean("ipBound", ipBound);
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(String message) {

                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFailure(String message) {

                                    }
                                });
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Restricts the Graph response to the three fields the callback reads.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

            }

            // On an authorization error, an existing token is logged out so the next attempt
            // starts without it. Other errors are shown in an alert.
            @Override
            public void onError(FacebookException error) {
                if(error instanceof FacebookAuthorizationException){
                    if(AccessToken.getCurrentAccessToken()!=null){
                        LoginManager.getInstance().logOut();
                    }
                }else{
                    new Utilities().openAlertDialog(RegisterByStepActivity.this,"Facebook","Facebook onError:" + error.toString());
                }
            }
        });
    }

    //google
    void initGoogle() {


        // The default sign-in options plus requestEmail, so the returned account carries an email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(RegisterByStepActivity.this, gso);
    }

    /**
     * Uses RC_SIGN_IN, which is how onActivityResult routes this result to handleSignInResult.
     */
    private void googleSignIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);

    }


    /**
     * getResult throws ApiException when sign-in failed or was cancelled, and that case reaches
     * updateUI with false, which does nothing. On success, the account name string is used as the
     * mail.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            updateUI(true, account.getAccount().name.toString());
        } catch (ApiException e) {
            updateUI(false, "");
        }
    }

    private final static String TAGgoo = "SignInGoogle";

    /**
     * Continues only for a successful sign-in. The flow mirrors the Facebook one, with source
     * system "G" and the extra key "gmail", and has no numeric id to forward.
     */
    private void updateUI(boolean isLogin, String mail) {
        if (isLogin && mail != "") {

            // Kept in a field because the nested Login callback below reads it after this method
            // has returned.
            GoogleMail = mail;

            AccountAPIClient.LoginOAuth(mail, "G", new AccountAPIClient.OnLoginOAuthListener() {
                @Override
                public void onSuccess(LoginOAuthReturnModel info) {
                    if (info.isIsSuccess()) {
                        String pwd = decodePW(info.getContents().getMemberPwd());
                        sp.setValueString("saveID", info.getContents().getMemberAccount());
                        sp.setValueString("saveCode", pwd);

                        saveAccountnPassWD(info.getContents().getMemberAccount(), pwd);
                        loginProcess(info.getContents().getMemberAccount(), pwd);
                    } else {
                        AccountAPIClient.Login(GoogleMail, "-", new AccountAPIClient.OnLoginListener() {
                            @Override
                            public void onSuccess(LoginReturnModel info) {
                                if (!info.isIsSuccess() && info.getMessage() != null) {
                                    if (info.getMessage().equals("密碼錯誤") || info.getMessage().equals("尚未綁定")) {
                                        Intent intent = new Intent(RegisterByStepActivity.this, Login3rdPartyActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("gmail", GoogleMail);
                                        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                        bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                        bundle.putString("stepStatus", stepStatus);
                                        bundle.putString("sourceSys", "G");
                                        bundle.putString("from", "UserLoginActivity");
                                        bundle.putBoolean("ipBound", ipBound);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(RegisterByStepActivity.this, Register3rdPartyByStepActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("gmail", GoogleMail);
                                        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                        bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                        bundle.putString("stepStatus", stepStatus);
                                        bundle.putString("sourceSys", "G");
                                        bundle.putBoolean("ipBound", ipBound);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String message) {

                            }
                        });
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            });

        }
    }

}

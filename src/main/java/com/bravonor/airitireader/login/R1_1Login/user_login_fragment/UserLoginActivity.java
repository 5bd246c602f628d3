/*
 * Drives the member sign-in screen: an email and password form plus Facebook and Google sign-in,
 * which end in a bound, logged-in session or hand the user to a registration, binding,
 * verification or password screen. onCreate runs setup in a fixed order: the toolbar, view lookup
 * (which also creates the preference store), then init and initUI, then setListeners. init starts
 * three independent network lookups whose callbacks later fill inIP, IDorIP and departmentInfo,
 * and much of the routing reads those fields. loginProcess is the shared core: the login button
 * calls it with the typed credentials, and the social paths call it with credentials returned by
 * LoginOAuth. It branches on the server result, the entry flags fromLibrary and from, and
 * substrings of the server message. State passes between steps and screens through SPreferences
 * keys such as saveID, saveCode, normal_email and CustomerID, and through the UserAccount
 * singleton.
 */
package com.bravonor.airitireader.login.R1_1Login.user_login_fragment;

import android.content.DialogInterface;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.Model.GetCustomerByIPReturnModel;
import com.bravonor.airitireader.login.Model.GetDepartmentListReturnModel;
import com.bravonor.airitireader.login.Model.LoginOAuthReturnModel;
import com.bravonor.airitireader.login.Model.LoginReturnModel;
import com.bravonor.airitireader.login.Model.ReturnModel;
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog;
import com.bravonor.airitireader.login.R1_2NormalRegister.RegisterByStepActivity;
import com.bravonor.airitireader.login.R1_3MailIdentify.VerifyYourMailboxActivity;
import com.bravonor.airitireader.login.R1_6IPBind.ID_PublicAccountActivity;
import com.bravonor.airitireader.login.R1_6IPBind.ID_Unit_In_IP_Activity;
import com.bravonor.airitireader.login.R1_6IPBind.OutSideIPLoginActivity;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.Login3rdPartyActivity;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.Register3rdPartyByStepActivity;
import com.bravonor.airitireader.login.SelectLibraryActivity;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each navigation path ends with finish(), so this screen leaves the back stack once it hands off
 * to another one.
 */
public class UserLoginActivity extends AppCompatActivity {
    /**
     * Created in findViews, not here; init and initUI read from it, so findViews must run before
     * either of them.
     */
    SPreferences sp;
    Toolbar toolbar = null;
    TextView user_login_title_txt, desc_content_txt, desc_title_txt,
            forget_password_txt, what_is_bravonor_member_txt;
    ImageView step1_img, step2_img, google_login_img, fb_login_img;
    FrameLayout step_frameLayout;
    EditText account_edit, password_edit;
    Button login_btn, register_member_btn;
    ToggleButton eye_btn;
    ConstraintLayout no_member_yet_divider;
    /**
     * These fields start as empty strings and initUI only replaces them with non-null extras, so
     * the equals and isEmpty calls on them never see null. stepStatus values "step1" and "step2"
     * choose the header layout, and "step2" also triggers IPBinding on login.
     */
    String stepStatus = "", departmentID = "", studentID = "", identity = "", libraryName = "";
    /**
     * Taken from the "CustomerID" extra, or from the stored preference when the extra is missing
     * or empty. It is compared with the IP lookup result and searched for in the login contents.
     */
    String customerID = "";
    /**
     * Written only by the GetCustomerByIP callback, so until that response arrives every routing
     * decision treats the device as outside the IP range.
     */
    boolean inIP = false;
    /**
     * Filled asynchronously by the IDorIP lookup; routing compares it only against "ID", so an
     * empty or unanswered value falls into the OutSideIPLoginActivity branches.
     */
    String IDorIP = "";
    /**
     * Reset to false when the login button is pressed and set to true by the register button.
     * Every outgoing bundle forwards its current value.
     */
    boolean hasRegisterFunction = false;

    //from 表示用戶進入此頁的路線
    String from = "";

    /**
     * Set only by the IPBinding callback in step2. It is read only when forwarding to
     * VerifyYourMailboxActivity, so it holds whatever had arrived by then.
     */
    boolean bindSuccess = false;
    /**
     * When true, a successful login creates or updates a binding that uses the stored
     * "customer_id" and "customerAccount" preferences, and initUI hides the description texts.
     */
    boolean fromLibrary = false;//此次進入是從館號帳號按登入帳號才會跳到這
    /**
     * Shared by loginFB, which registers the callback on it, and onActivityResult, which feeds
     * activity results into it.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;

    TextInputLayout account_edit_layout, password_edit_layout;
    ProgressBar loading;
    /**
     * Routing matches the unbound-account branch of loginProcess: inside the IP range it goes to
     * the unit screen with departmentInfo; outside, "ID" mode goes to step-by-step registration at
     * step1, and any other mode goes to the outside-IP login screen.
     */
    View.OnClickListener register_member_btn_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set before the bundles are built so that the next screen receives true.
            hasRegisterFunction = true;

            if (inIP) {
                Intent intent = new Intent(UserLoginActivity.this, ID_Unit_In_IP_Activity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromLibraryAccount", fromLibrary);
                bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                intent.putExtras(bundle);
                intent.putExtra("departmentInfo", departmentInfo);
                startActivity(intent);
                finish();
            } else {
                if (IDorIP.equals("ID")) {
                    Intent intent = new Intent(UserLoginActivity.this, RegisterByStepActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                    bundle.putBoolean("fromLibraryAccount", fromLibrary);
                    bundle.putString("stepStatus", "step1");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(UserLoginActivity.this, OutSideIPLoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                    bundle.putBoolean("fromLibraryAccount", fromLibrary);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };
    /**
     * Switches the password field between visible and masked text while keeping the text class.
     * Checked means visible.
     */
    View.OnClickListener eye_btn_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (eye_btn.isChecked()) {
                password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    };
    /**
     * Stays null until GetDepartmentList returns a successful result; intents built before that
     * carry a null "departmentInfo" extra.
     */
    GetDepartmentListReturnModel.ContentsBean departmentInfo;
    final String TAGgoo = "SignInGoogle";
    final String TAGfb = "FB";
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code passed to startActivityForResult for Google sign-in and matched in
     * onActivityResult.
     */
    private static int RC_SIGN_IN = 1001;
    /**
     * Set from the Graph response before LoginOAuth runs, so the nested callbacks and bundles can
     * read it after the outer method has returned.
     */
    private String FBMail = "";
    private String GoogleMail = "";
    /**
     * Numeric Facebook user id, forwarded as the "FBid" extra only to Login3rdPartyActivity.
     */
    private long FBid = 0;
    String email = "";

    /**
     * The order of calls matters: findViews creates sp, init needs sp and starts the lookups,
     * initUI needs the views and sp, and setListeners wires the views last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        setToolbar();
        findViews();
        init();
        initUI();
        setListeners();
    }

    /**
     * Locks the screen to portrait, installs the toolbar as the action bar with no title, and
     * shows the up arrow that onOptionsItemSelected turns into finish().
     */
    void setToolbar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = findViewById(R.id.user_login_toolbar);
        user_login_title_txt = findViewById(R.id.user_login_title_txt);
        setSupportActionBar(toolbar);

        ActionBar action = getSupportActionBar();
        action.setTitle(null);
        action.setDisplayHomeAsUpEnabled(true);
        action.setDisplayShowHomeEnabled(true);
    }

    void findViews() {
        // The preference store lives here because this is the first setup method to run after
        // setToolbar.
        sp = new SPreferences(this);
        //Step
        step_frameLayout = findViewById(R.id.step_frameLayout);
        step1_img = findViewById(R.id.step1_img);
        step2_img = findViewById(R.id.step2_img);
        //desc step
        desc_title_txt = findViewById(R.id.desc_title_txt);
        desc_content_txt = findViewById(R.id.desc_content_txt);
        //帳號密碼
        account_edit = findViewById(R.id.account_edit);
        password_edit = findViewById(R.id.password_edit);
        //忘記密碼
        forget_password_txt = findViewById(R.id.forget_password_txt);
        //本站會員是?
        what_is_bravonor_member_txt = findViewById(R.id.what_is_bravonor_member_txt);
        //登入
        login_btn = findViewById(R.id.login_btn);
        google_login_img = findViewById(R.id.google_login_img);
        fb_login_img = findViewById(R.id.fb_login_img);
        //分隔 尚未註冊
        no_member_yet_divider = findViewById(R.id.no_member_yet_divider);
        //註冊
        register_member_btn = findViewById(R.id.register_member_btn);
        //眼睛按鈕 icon
        eye_btn = findViewById(R.id.eye_btn);

        account_edit_layout = findViewById(R.id.account_edit_layout);
        password_edit_layout = findViewById(R.id.password_edit_layout);

        loading = findViewById(R.id.loading);
    }

    /**
     * Builds the description header from the intent extras. Later blocks overwrite earlier text,
     * so the final text comes from the last applicable rule: the default, then the register
     * variant, then step1 or step2, then the fromLibrary hiding.
     */
    void initUI() {

        // The library name stored under "library" replaces the "xxx" placeholder in the step
        // texts.
        libraryName = sp.getValueString("library");
        // Colours characters 4 through 9 of the layout text (the end index 10 is exclusive). The
        // layout text must be at least 10 characters long, or setSpan throws.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)); // color
        SpannableStringBuilder builder = new SpannableStringBuilder(desc_content_txt.getText());
        builder.setSpan(foregroundColorSpan, 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
        desc_content_txt.setText(builder);

        // Extras may be absent entirely; in that case every field keeps its default and the step
        // frame is hidden.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            hasRegisterFunction = bundle.getBoolean("hasRegisterFunction");
            // The register variant colours two ranges: from the first 華 up to but not including
            // the first 帳, and from the last 華 up to but not including the last 帳. For example, in
            // a text shaped "華A帳 … 華B帳", "華A" and "華B" are coloured. indexOf returns -1 if either
            // character is missing, and setSpan then throws.
            if (hasRegisterFunction) {
                no_member_yet_divider.setVisibility(View.VISIBLE);
                register_member_btn.setVisibility(View.VISIBLE);

                desc_content_txt.setText(getString(R.string.login_desc_content_register));

                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)); // color
                SpannableStringBuilder builder2 = new SpannableStringBuilder(desc_content_txt.getText());
                builder2.setSpan(foregroundColorSpan, getString(R.string.login_desc_content_register).indexOf("華"), getString(R.string.login_desc_content_register).indexOf("帳"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
                builder2.setSpan(foregroundColorSpan2, getString(R.string.login_desc_content_register).lastIndexOf("華"), getString(R.string.login_desc_content_register).lastIndexOf("帳"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
                desc_content_txt.setText(builder2);
            }
            // Read without a null check because getBoolean returns false when the key is absent.
            fromLibrary = bundle.getBoolean("fromLibraryAccount");

            // Each string extra is copied only when present, which keeps the empty-string defaults
            // that later comparisons rely on.
            if (bundle.getString("stepStatus") != null) {
                stepStatus = bundle.getString("stepStatus");
            }

            if (bundle.getString("studentID") != null) {
                studentID = bundle.getString("studentID");
            }

            if (bundle.getString("identify") != null) {
                identity = bundle.getString("identify");
            }

            if (bundle.getString("departmentID") != null) {
                departmentID = bundle.getString("departmentID");
            }


            if (bundle.getString("from") != null) {
                from = bundle.getString("from");
            }

            if (bundle.getString("email") != null) {
                email = bundle.getString("email");
            }
        }

//############################ stepStatus
        if (stepStatus.equals("step2")) {
            // Step two of the binding flow: the first icon shows its _a state and the second its
            // _n state, and the description is rebuilt from the step2 resources.
            step_frameLayout.setVisibility(View.VISIBLE);

            step1_img.setImageResource(R.drawable.icon_step1_a);
            step2_img.setImageResource(R.drawable.icon_step2_n);

            desc_title_txt.setText(getString(R.string.login_desc_title_step2));
            desc_content_txt.setText(getString(R.string.login_desc_content_step2));

            // Replacing through toString() drops any earlier spans, which is why the colour is
            // applied again right after.
            desc_content_txt.setText(desc_content_txt.getText().toString().replace("xxx", libraryName));

            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)); // color
            SpannableStringBuilder builder2 = new SpannableStringBuilder(desc_content_txt.getText());
            // The +1 makes the span end inclusive of the last 員, so the run from the last 華
            // through the last 員 is coloured. For example, with 華 at index 3 and 員 at index 8, the
            // span covers 3 to 9, exclusive end.
            builder2.setSpan(foregroundColorSpan2, desc_content_txt.getText().toString().lastIndexOf("華"), desc_content_txt.getText().toString().lastIndexOf("員") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
            desc_content_txt.setText(builder2);

            // Prefills the account field when an earlier screen passed the address along.
            if (!email.isEmpty()) {
                account_edit.setText(email);
            }
        } else if (stepStatus.equals("step1")) {
            // Step one uses the _n icon for step one and the _d icon for step two, with the same
            // placeholder and colouring rules as step two.
            step_frameLayout.setVisibility(View.VISIBLE);

            step1_img.setImageResource(R.drawable.icon_step1_n);
            step2_img.setImageResource(R.drawable.icon_step2_d);

            desc_title_txt.setText(getString(R.string.login_desc_title_step1));
            desc_content_txt.setText(getString(R.string.login_desc_content_step1));

            desc_content_txt.setText(desc_content_txt.getText().toString().replace("xxx", libraryName));

            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary)); // color
            SpannableStringBuilder builder2 = new SpannableStringBuilder(desc_content_txt.getText());
            builder2.setSpan(foregroundColorSpan2, desc_content_txt.getText().toString().lastIndexOf("華"), desc_content_txt.getText().toString().lastIndexOf("員") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // set color
            desc_content_txt.setText(builder2);

            if (!email.isEmpty()) {
                account_edit.setText(email);
            }
        } else {
            // Any other stepStatus, including the empty default, hides the step indicator and
            // keeps the default or register description.
            step_frameLayout.setVisibility(View.GONE);
        }

        // Applied last, so for library-account entry the description is hidden whatever stepStatus
        // chose.
        if (fromLibrary) {
            if (!email.isEmpty()) {
                account_edit.setText(email);
            }
            desc_title_txt.setVisibility(View.GONE);
            desc_content_txt.setVisibility(View.GONE);
        }
    }

    /**
     * The three lookups are started back to back and are not ordered relative to each other or to
     * user taps. Each one only writes a field (and sometimes a preference) when its response
     * arrives.
     */
    void init() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("CustomerID") != null) {
                this.customerID = bundle.getString("CustomerID");
            }
        }

        // Falls back to the stored customer id when no non-null extra supplied one, or when it was
        // empty.
        if (customerID.isEmpty()) {
            this.customerID = sp.getValueString("CustomerID");
        }

        AccountAPIClient.GetCustomerByIP(new AccountAPIClient.OnGetCustomerByIPListener() {
            @Override
            public void onSuccess(GetCustomerByIPReturnModel returnModel) {
                // A match means the caller's network belongs to this customer. The id is persisted
                // so later screens read the same value.
                if (returnModel.getCustomerID().equals(customerID)) {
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

        // The answer is kept in the field for routing and also stored under "IDorIP" for other
        // screens.
        AccountAPIClient.IDorIP(customerID, new AccountAPIClient.onListener() {
            @Override
            public void onSuccess(String string) {
                IDorIP = string;
                sp.setValueString("IDorIP", IDorIP);
            }

            @Override
            public void onFailure(String message) {

            }
        });

        // Only a successful response replaces departmentInfo; an unsuccessful one leaves the
        // previous value, which starts as null.
        AccountAPIClient.GetDepartmentList(customerID, new AccountAPIClient.onGetDepartmentListListener() {
            @Override
            public void onSuccess(GetDepartmentListReturnModel returnModel) {
                if (returnModel.isIsSuccess()) {
                    departmentInfo = returnModel.getContents();
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });

        // Both clients must exist before setListeners lets the user tap the social icons.
        initFB();
        initGoogle();
    }

    /**
     * Each button's listener is attached here, after the views are found and the clients are
     * initialised.
     */
    void setListeners() {
        forget_password_txt.setOnClickListener(view -> {
            // Forwards the entry route so the password reset screen can return the user along the
            // same path.
            startActivity(new Intent(this, ForgetPasswordActivity.class).putExtra("from", from));
        });
        what_is_bravonor_member_txt.setOnClickListener(view -> {
            startActivity(new Intent(this, WhatIsBravonorAccountActivity.class));
        });
        login_btn.setOnClickListener(view -> {
            // The checks run in order and each stops on failure, so an invalid account hides the
            // password error until the account is fixed.
            if (!(new Utilities().checkInternet(this))) {
                return;
            }

            if (!validateAccount() ) {
                return;
            }

            if (!validatePassword()) {
                return;
            }

            // Cleared because a login attempt is not a registration, so any screen reached from
            // loginProcess receives false.
            hasRegisterFunction = false;
            // In step2, IPBinding starts with the typed account and the stored student, department
            // and identity values. The login continues at once without waiting, and only a failure
            // is shown, as a toast.
            if (stepStatus.equals("step2")) {
                AccountAPIClient.IPBinding(identity, departmentID, studentID, customerID,
                        account_edit.getText().toString(), false
                        , new AccountAPIClient.OnAccountBindingListener() {
                            @Override
                            public void onSuccess(boolean bindSuccess2) {
                                bindSuccess = bindSuccess2;
                            }

                            @Override
                            public void onFailure(String message) {
                                Toast.makeText(UserLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
            } else if (stepStatus.equals("step1")) {

            }
            // The untrimmed field text is stored under saveID and saveCode for the binding and
            // verification paths, while loginProcess receives trimmed copies.
            sp.setValueString("saveID", account_edit.getText().toString());
            sp.setValueString("saveCode", password_edit.getText().toString());

            // Both values are trimmed here, so leading or trailing spaces in the password are not
            // sent.
            loginProcess(account_edit.getText().toString().trim(), password_edit.getText().toString().trim());
        });

        google_login_img.setOnClickListener(view -> {
            googleSignIn();
        });

        fb_login_img.setOnClickListener(view -> {
            loginFB();
        });

        register_member_btn.setOnClickListener(register_member_btn_listener);

        eye_btn.setOnClickListener(eye_btn_listener);
    }

    /**
     * Sends the credentials to Login and maps the outcome to a next step. On success the path
     * depends on fromLibrary and on whether the customer appears in the returned contents. On
     * failure the path depends on which marker text the server message contains, checked in a
     * fixed order where the first match wins.
     */
    private void loginProcess(String email, String passWord) {
        // The spinner is shown for the whole request and hidden at the start of both callbacks.
        loading.setVisibility(View.VISIBLE);

        AccountAPIClient.Login(email, passWord
                , new AccountAPIClient.OnLoginListener() {
                    @Override
                    public void onSuccess(LoginReturnModel returnModel) {
                        // A local copy so that the nested unbound branch can read the server
                        // message when it builds its bundle.
                        LoginReturnModel model = returnModel;

                        loading.setVisibility(View.GONE);
                        // A successful response means the credentials were accepted; a failed one
                        // carries the message that the else branch parses.
                        if (returnModel.isIsSuccess()) {
                            // Library-account entry: if the account's contents already include
                            // this customerID, UpdateBinding runs; otherwise AccountBinding
                            // creates a new binding. Both use the "customer_id" and
                            // "customerAccount" preferences, not the customerID field.
                            if (fromLibrary) {
                                //查詢是否有存在此館號
                                if (checkCustomersExist(returnModel.getContents(), customerID)) {
                                    //有存在就更新綁定
                                    AccountAPIClient.UpdateBinding(email, sp.getValueString("customer_id"), sp.getValueString("customerAccount"), new AccountAPIClient.OnAccountBindingListener() {
                                        @Override
                                        public void onSuccess(boolean bindSuccess2) {
                                            // The dialog confirm performs the real login: it
                                            // stores normal_email and normal_email_code, clears
                                            // the temporary saveID and saveCode, and then starts
                                            // the UserAccount session from the stored values.
                                            loading.setVisibility(View.GONE);
                                            //進入首頁
                                            CustomerDialog dialog = new CustomerDialog(UserLoginActivity.this, "",
                                                    getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "");
                                            dialog.show(new CustomerDialog.onClickListener() {
                                                @Override
                                                public void yesOnClick() {
                                                    sp.setValueString("normal_email", email);
                                                    sp.setValueString("normal_email_code", passWord);
                                                    sp.setValueBoolean("hasMemberAccount", true);
                                                    // The temporary keys are cleared only after
                                                    // normal_email has been written, because
                                                    // UserAccount.login reads the normal_email keys, not
                                                    // these.
                                                    sp.clearAll("saveID");
                                                    sp.clearAll("saveCode");
                                                    //進入airiti_abc流程 = UserAccount login
                                                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                    UserAccount.getInstance().setLoginType("2L");
                                                    //進入首頁
                                                    Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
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
                                            // A binding failure still logs in after the message is
                                            // confirmed. It uses saveID and saveCode, which the
                                            // login button or a social path stored before calling
                                            // loginProcess.
                                            loading.setVisibility(View.GONE);
                                            CustomerDialog dialog = new CustomerDialog(UserLoginActivity.this, "",
                                                    message, getString(R.string.confirm2), "");
                                            dialog.show(new CustomerDialog.onClickListener() {
                                                @Override
                                                public void yesOnClick() {
                                                    // Copies the temporary credentials into the
                                                    // permanent keys before clearing them. If nothing
                                                    // was saved, the session starts from whatever
                                                    // getValueString returns for missing keys.
                                                    sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                    sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                    sp.setValueBoolean("hasMemberAccount", true);
                                                    sp.clearAll("saveID");
                                                    sp.clearAll("saveCode");
                                                    //進入airiti_abc流程 = UserAccount login
                                                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                    UserAccount.getInstance().setLoginType("2L");
                                                    //進入首頁
                                                    Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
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
                                    //沒有就新增綁定
                                    AccountAPIClient.AccountBinding(email, sp.getValueString("customer_id"), sp.getValueString("customerAccount"), new AccountAPIClient.OnAccountBindingListener() {
                                        @Override
                                        public void onSuccess(boolean bindSuccess2) {
                                            // New-binding success shows the same confirmation and
                                            // login as the update path.
                                            loading.setVisibility(View.GONE);
                                            //進入首頁
                                            CustomerDialog dialog = new CustomerDialog(UserLoginActivity.this, "",
                                                    getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "");
                                            dialog.show(new CustomerDialog.onClickListener() {
                                                @Override
                                                public void yesOnClick() {
                                                    // Here the password comes from saveCode rather than
                                                    // the passWord parameter, so it is the untrimmed
                                                    // text the login button saved.
                                                    sp.setValueString("normal_email", email);
                                                    sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                    sp.setValueBoolean("hasMemberAccount", true);
                                                    sp.clearAll("saveID");
                                                    sp.clearAll("saveCode");
                                                    //進入airiti_abc流程 = UserAccount login
                                                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                    UserAccount.getInstance().setLoginType("2L");
                                                    //進入首頁
                                                    Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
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
                                            CustomerDialog dialog = new CustomerDialog(UserLoginActivity.this, "",
                                                    message, getString(R.string.confirm2), "");
                                            dialog.show(new CustomerDialog.onClickListener() {
                                                @Override
                                                public void yesOnClick() {
                                                    // Same failure handling as the update path: confirm
                                                    // the message, then log in from the temporary keys.
                                                    sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                    sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                    sp.setValueBoolean("hasMemberAccount", true);
                                                    sp.clearAll("saveID");
                                                    sp.clearAll("saveCode");
                                                    //進入airiti_abc流程 = UserAccount login
                                                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                    UserAccount.getInstance().setLoginType("2L");
                                                    //進入首頁
                                                    Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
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
                                //一般登入
                                if (checkCustomersExist(returnModel.getContents(), customerID)
                                        || from.equals("i_have_user_account")) {
                                    // The spinner is shown again because a second request runs.
                                    // This branch is taken when the customer is bound, or when the
                                    // user arrived from the "i_have_user_account" route, whatever
                                    // the binding state.
                                    loading.setVisibility(View.VISIBLE);
                                    // Asks which content sources the member's library contract
                                    // covers. The answer is compared with the names of the
                                    // ContractType constants.
                                    AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(email, passWord, customerID, new AccountAPIClient.onListener() {
                                        @Override
                                        public void onSuccess(String string) {
                                            loading.setVisibility(View.GONE);
                                            // Both sources: the session records two sources and
                                            // "abcin", and the user goes to SelectLibraryActivity
                                            // to pick one instead of going to the home screen.
                                            if (string.equals(AccountAPIClient.ContractType.Both.name())) {
                                                //進入選單選擇
                                                CustomerDialog dialog = new CustomerDialog(UserLoginActivity.this, "", getString(R.string.login_success_select_lib2),
                                                        getString(R.string.confirm2), "");
                                                dialog.show(new CustomerDialog.onClickListener() {
                                                    @Override
                                                    public void yesOnClick() {
                                                        // The permanent credential keys and hasMemberAccount
                                                        // are written before the session starts, so the next
                                                        // screen can read them.
                                                        sp.setValueString("normal_email", email);
                                                        sp.setValueString("normal_email_code", passWord);
                                                        sp.setValueBoolean("hasMemberAccount", true);

                                                        UserAccount.getInstance().login(email, passWord);
                                                        UserAccount.getInstance().setLoginType("2L");
                                                        // The source count tells the session how many
                                                        // sources the contract covers: two here, one in the
                                                        // other branches.
                                                        UserAccount.getInstance().setDbSourceCount(2);
                                                        UserAccount.getInstance().setConnectDBStatus("abcin");
                                                        //進入首頁
                                                        Intent intent = new Intent(UserLoginActivity.this, SelectLibraryActivity.class);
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

                                            } else if (string.equals(AccountAPIClient.ContractType.ABC.name())) {
                                                //直接進入首頁
                                                CustomerDialog dialog = new CustomerDialog(UserLoginActivity.this, "",
                                                        getString(R.string.login_success_borrow_and_return_book), getString(R.string.confirm2), "");
                                                // ABC only: one source with connection status
                                                // "abcin", then straight to MainActivity.
                                                dialog.show(new CustomerDialog.onClickListener() {
                                                    @Override
                                                    public void yesOnClick() {
                                                        sp.setValueString("normal_email", email);
                                                        sp.setValueString("normal_email_code", passWord);
                                                        sp.setValueBoolean("hasMemberAccount", true);

                                                        UserAccount.getInstance().login(email, passWord);
                                                        UserAccount.getInstance().setLoginType("2L");
                                                        UserAccount.getInstance().setDbSourceCount(1);
                                                        UserAccount.getInstance().setConnectDBStatus("abcin");
                                                        //進入首頁
                                                        Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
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
                                                //直接進入首頁
                                                CustomerDialog dialog = new CustomerDialog(UserLoginActivity.this, "",
                                                        getString(R.string.login_success_borrow_and_return_book), getString(R.string.confirm2), "");
                                                // Any other answer is treated as a single source
                                                // with the other connection status string, then
                                                // MainActivity.
                                                dialog.show(new CustomerDialog.onClickListener() {
                                                    @Override
                                                    public void yesOnClick() {
                                                        sp.setValueString("normal_email", email);
                                                        sp.setValueString("normal_email_code", passWord);
                                                        sp.setValueBoolean("hasMemberAccount", true);

                                                        UserAccount.getInstance().login(email, passWord);
                                                        UserAccount.getInstance().setLoginType("2L");
                                                        UserAccount.getInstance().setDbSourceCount(1);
                                                        // The status string chosen here is the only
                                                        // difference from the ABC branch.
                                                        UserAccount.getInstance().setConnectDBStatus("ingram");
                                                        //進入首頁
                                                        Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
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
                                        }

                                        @Override
                                        public void onFailure(String message) {
                                            // A failed contract lookup leaves the user on this
                                            // screen with a toast and no session.
                                            loading.setVisibility(View.GONE);
                                            Toast.makeText(UserLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    // Login succeeded but this customer is not in the account's
                                    // contents. The credentials are kept for the binding screens,
                                    // and routing follows the same inIP then IDorIP rule as the
                                    // register button.
                                    sp.setValueString("saveID", email);
                                    sp.setValueString("saveCode", passWord);
                                    // The unit screen needs departmentInfo, and it is told through
                                    // "loginMessage" that the account is not yet bound.
                                    if (inIP) {
                                        //在 IP 範圍內
                                        Intent intent = new Intent(UserLoginActivity.this, ID_Unit_In_IP_Activity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                        bundle.putString("email", email);
                                        bundle.putString("loginMessage", "尚未綁定");
                                        intent.putExtra("departmentInfo", departmentInfo);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        //不在 IP 範圍內
                                        if (IDorIP.equals("ID")) {
                                            // "ID" mode outside the IP range goes to the
                                            // public-account screen at its step2, with the email.
                                            Intent iise2 = new Intent(UserLoginActivity.this, ID_PublicAccountActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                            bundle.putString("idPublicAccountStep", "step2");
                                            bundle.putString("email", email);
                                            bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                            iise2.putExtras(bundle);
                                            startActivity(iise2);
                                            finish();
                                        } else {
                                            // Any other mode goes to the outside-IP login screen.
                                            Intent intent = new Intent(UserLoginActivity.this, OutSideIPLoginActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                            bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }
                                }
                            }
                        } else {
                            // The failure message is tested for substrings in a fixed order:
                            // account missing, not verified, not bound, password wrong, password
                            // must change, then a generic dialog. Only the first matching branch
                            // runs.
                            if (returnModel.getMessage() != null) {
                                // Either marker means the account does not exist. The response
                                // depends on how the user entered this screen.
                                if (returnModel.getMessage().toString().contains("AL帳號不存在") ||
                                        returnModel.getMessage().toString().contains("無此帳號")) {
                                    //alert註冊
                                    if (from.equals("i_have_user_account")) {
                                        // From the "i_have_user_account" route the user is told
                                        // the account is not registered and is sent to
                                        // LoginActivity3. The return skips the final saveIDnCode
                                        // cleanup.
                                        CustomerDialog dialog = new CustomerDialog(UserLoginActivity.this, "",
                                                getString(R.string.account_has_not_been_registered),
                                                getString(R.string.confirm2), "");
                                        dialog.show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                startActivity(new Intent(UserLoginActivity.this, LoginActivity3.class));
                                                finish();
                                            }

                                            @Override
                                            public void cancelOnClick() {
                                            }
                                        });
                                        // Returning here leaves the stored saveIDnCode list in
                                        // place.
                                        return;
                                    } else {
                                        // For other routes a two-button dialog offers
                                        // registration; cancel does nothing and leaves the form as
                                        // it is.
                                        CustomerDialog dialog = new CustomerDialog(UserLoginActivity.this, "", getString(R.string.register_or_not_desc_content),
                                                getString(R.string.register_right_now), getString(R.string.cancel));
                                        dialog.show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                // Library-account entry always registers step by
                                                // step from step1, carrying the email.
                                                if (fromLibrary) {
                                                    Intent intent2 = new Intent(UserLoginActivity.this, RegisterByStepActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                    bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                    bundle.putString("stepStatus", "step1");
                                                    bundle.putString("email", email);
                                                    intent2.putExtras(bundle);
                                                    startActivity(intent2);
                                                    finish();
                                                } else {
                                                    // Otherwise registration follows the inIP and IDorIP
                                                    // routing, and each target receives the email.
                                                    if (inIP) {
                                                        //在 IP 範圍內
                                                        Intent intent = new Intent(UserLoginActivity.this, ID_Unit_In_IP_Activity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                        intent.putExtra("departmentInfo", departmentInfo);
                                                        bundle.putString("email", email);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                        finish();
                                                    } else {

                                                        //不在 IP 範圍內
                                                        if (IDorIP.equals("ID")) {
                                                            // "ID" mode outside the IP range registers step by
                                                            // step from step1.
                                                            Intent iise2 = new Intent(UserLoginActivity.this, RegisterByStepActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                            bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                            bundle.putString("stepStatus", "step1");
                                                            bundle.putString("email", email);
                                                            iise2.putExtras(bundle);
                                                            startActivity(iise2);
                                                            finish();
                                                        } else {
                                                            // Any other mode goes to the outside-IP login
                                                            // screen, with the email.
                                                            Intent intent = new Intent(UserLoginActivity.this, OutSideIPLoginActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                            bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                            bundle.putString("email", email);
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void cancelOnClick() {
                                            }
                                        });
                                    }
                                } else if (returnModel.getMessage() != null) {
                                    // Unverified account: the non-empty credentials are saved so
                                    // the verification screen can log in afterwards, and the user
                                    // is offered a resend.
                                    if (returnModel.getMessage().toString().contains("帳號尚未驗證")) {
                                        // The checks stop an empty value from overwriting
                                        // credentials saved earlier.
                                        if (!email.equals("")) {
                                            sp.setValueString("saveID", email);
                                        }
                                        if (!passWord.equals("")) {
                                            sp.setValueString("saveCode", passWord);
                                        }
                                        CustomerDialog dialog = new CustomerDialog(UserLoginActivity.this, "",
                                                getString(R.string.account_has_not_been_verified), getString(R.string.verify_now),
                                                getString(R.string.cancel));
                                        dialog.show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                // The spinner covers the ReCertification request,
                                                // which resends the verification mail.
                                                loading.setVisibility(View.VISIBLE);
                                                // The mail address sent here is the trimmed login
                                                // email.
                                                AccountAPIClient.ReCertification(email, new AccountAPIClient.onCertificationListener() {
                                                    @Override
                                                    public void onSuccess(ReturnModel returnModel) {
                                                        loading.setVisibility(View.GONE);
                                                        // The step state, binding result, IDorIP and entry
                                                        // route are forwarded so the verification screen can
                                                        // continue the same flow.
                                                        Intent intent = new Intent(UserLoginActivity.this, VerifyYourMailboxActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                        bundle.putString("stepStatus", stepStatus);
                                                        bundle.putBoolean("bindSuccess", bindSuccess);
                                                        bundle.putString("IDorIP", IDorIP);
                                                        bundle.putString("from", from);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                        finish();
                                                    }

                                                    @Override
                                                    public void onFailure(String message) {
                                                        loading.setVisibility(View.GONE);
                                                        // On a resend failure the user stays here and sees a
                                                        // fixed toast.
                                                        Toast.makeText(UserLoginActivity.this, "驗證信發送失敗，請稍後再試！", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void cancelOnClick() {
                                            }
                                        });

                                    } else if (returnModel.getMessage() != null) {
                                        // Credentials are valid but the account is not bound.
                                        // There are three paths: direct login for the
                                        // "i_have_user_account" route, new binding for library
                                        // entry, and binding screens otherwise.
                                        if (returnModel.getMessage().toString().contains("尚未綁定")) {
                                            // This route logs in without binding: one source,
                                            // "abcin", then the home screen.
                                            if (from.equals("i_have_user_account")) {
                                                sp.setValueString("normal_email", email);
                                                sp.setValueString("normal_email_code", passWord);
                                                sp.setValueBoolean("hasMemberAccount", true);

                                                // The session starts from the method parameters,
                                                // which were already written to the normal_email
                                                // keys above.
                                                UserAccount.getInstance().login(email, passWord);
                                                UserAccount.getInstance().setLoginType("2L");
                                                UserAccount.getInstance().setDbSourceCount(1);
                                                UserAccount.getInstance().setConnectDBStatus("abcin");
                                                //進入首頁
                                                Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("loginType", "2L");
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();
                                                // The return skips the saveIDnCode cleanup at the
                                                // end of the failure branch.
                                                return;
                                            } else if (fromLibrary) {
                                                //新增綁定
                                                AccountAPIClient.AccountBinding(email, sp.getValueString("customer_id"), sp.getValueString("customerAccount"), new AccountAPIClient.OnAccountBindingListener() {
                                                    @Override
                                                    public void onSuccess(boolean bindSuccess2) {
                                                        // Same confirmation and login as the new-binding
                                                        // path of the success branch, with the password
                                                        // taken from saveCode.
                                                        loading.setVisibility(View.GONE);
                                                        //進入首頁
                                                        CustomerDialog dialog = new CustomerDialog(UserLoginActivity.this, "",
                                                                getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "");
                                                        dialog.show(new CustomerDialog.onClickListener() {
                                                            @Override
                                                            public void yesOnClick() {
                                                                sp.setValueString("normal_email", email);
                                                                // saveCode holds the untrimmed password that the
                                                                // login button or a social path saved earlier.
                                                                sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                sp.clearAll("saveID");
                                                                sp.clearAll("saveCode");
                                                                //進入airiti_abc流程 = UserAccount login
                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                                UserAccount.getInstance().setLoginType("2L");
                                                                //進入首頁
                                                                Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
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
                                                        // A binding failure here also confirms and then logs
                                                        // in from the temporary keys.
                                                        loading.setVisibility(View.GONE);
                                                        CustomerDialog dialog = new CustomerDialog(UserLoginActivity.this, "",
                                                                message, getString(R.string.confirm2), "");
                                                        dialog.show(new CustomerDialog.onClickListener() {
                                                            @Override
                                                            public void yesOnClick() {
                                                                // The permanent keys are copied from the temporary
                                                                // ones before those are cleared.
                                                                sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                                sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                sp.clearAll("saveID");
                                                                sp.clearAll("saveCode");
                                                                //進入airiti_abc流程 = UserAccount login
                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                                UserAccount.getInstance().setLoginType("2L");
                                                                //進入首頁
                                                                Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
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
                                                // The return skips the saveIDnCode cleanup while the
                                                // binding request is still running.
                                                return;
                                            } else {
                                                // Credentials are saved first, so the binding
                                                // screens started below can use them.
                                                sp.setValueString("saveID", email);
                                                sp.setValueString("saveCode", passWord);
                                                if (inIP) {
                                                    //在 IP 範圍內
                                                    Intent intent = new Intent(UserLoginActivity.this, ID_Unit_In_IP_Activity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                    bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                    // The raw server message is forwarded to the unit
                                                    // screen, using the copy kept in model.
                                                    bundle.putString("loginMessage", model.getMessage().toString());
                                                    bundle.putString("email", email);
                                                    intent.putExtra("departmentInfo", departmentInfo);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    //不在 IP 範圍內
                                                    if (IDorIP.equals("ID")) {
                                                        // In "ID" mode the public-account screen opens at
                                                        // step2.
                                                        Intent ip = new Intent(UserLoginActivity.this, ID_PublicAccountActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                        bundle.putString("idPublicAccountStep", "step2");
                                                        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                        ip.putExtras(bundle);
                                                        startActivity(ip);
                                                        finish();
                                                    } else {
                                                        Intent intent = new Intent(UserLoginActivity.this, OutSideIPLoginActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                        bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                }
                                            }
                                        } else if (returnModel.getMessage() != null) {
                                            // A wrong password is shown as an inline error on the
                                            // password field, and the user stays on the form.
                                            if (returnModel.getMessage().toString().contains("密碼錯誤")) {
                                                // The error text is the server's message, shown
                                                // exactly as received.
                                                password_edit_layout.setError(returnModel.getMessage().toString());
                                            } else if (returnModel.getMessage() != null) {
                                                // A forced password change saves the credentials and
                                                // opens the change-password screen with a fixed
                                                // message text.
                                                if (returnModel.getMessage().toString().contains("更改密碼")) {
                                                    sp.setValueString("saveID", email);
                                                    sp.setValueString("saveCode", passWord);
                                                    // goToChangePassWordPage passes fromLibrary,
                                                    // hasRegisterFunction and from along, then finishes
                                                    // this screen.
                                                    goToChangePassWordPage("忘記密碼", email);
                                                } else {
                                                    if (returnModel.getMessage() != null) {
                                                        // Any other message is shown as is in a one-button
                                                        // dialog that only closes.
                                                        CustomerDialog dialog = new CustomerDialog(UserLoginActivity.this, "",
                                                                returnModel.getMessage().toString(), "確認", "");
                                                        dialog.show(new CustomerDialog.onClickListener() {
                                                            @Override
                                                            public void yesOnClick() {

                                                            }

                                                            @Override
                                                            public void cancelOnClick() {

                                                            }
                                                        });
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                            // Clears the two-element list that the social paths stored. The
                            // branches that return early (the unregistered-account dialog for the
                            // "i_have_user_account" route, and the direct-login and binding paths
                            // for unbound accounts) skip this step.
                            sp.clearAll("saveIDnCode");
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // A transport-level failure shows the message as a toast and leaves the
                        // form for another try.
                        loading.setVisibility(View.GONE);
                        Toast.makeText(UserLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //檢查是否存在
    private boolean checkCustomersExist(List<LoginReturnModel.ContentsBean> contentsBeans, String customerID) {
        // A linear scan that returns true on the first element whose customer id equals the given
        // one. An empty list gives false.
        for (int i = 0; i < contentsBeans.size(); i++) {
            if (contentsBeans.get(i).getCustomerID().equals(customerID)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow closes the screen instead of going to a parent activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity, without calling the superclass.
        finish();
    }

    private void clearRegisterSaveIDAndPassWd() {
        sp.clearAll("saveID");
        sp.clearAll("saveCode");
    }

    private boolean isClickedForgetPassWord() {
        if (sp.getValueString("toChangeCodeKey").equals("toChangeCodeKey")) {
            return true;
        } else {
            return false;
        }
    }

    private void goToChangePassWordPage(String string, String email) {
        // The extras keep the flow flags so the change-password screen can continue along the same
        // route.
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromLibraryAccount", fromLibrary);
        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
        // "loginMessage" carries the caller's fixed text, not the server message.
        bundle.putString("loginMessage", string);
        bundle.putString("email", email);
        bundle.putString("from", from);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    // 取得AL 錯誤回傳解析並呼叫Dialog跳網頁
    private void judgeALErrors(String input) {
        if (input.contains("http")) {
            int index = input.indexOf("|");
            String msg = input.substring(0, index);
            String url = input.substring(index + 1);
            alAccountDialogtoWeb(msg, url);
        } else {
            new Utilities().openAlertDialog(this, "Bravonor Reader", input);
        }
    }

    // General Dialog with web Url
    void alAccountDialogtoWeb(String messsage, String url) {
        new AlertDialog.Builder(this)
                .setTitle("Bravonor Reader")
                .setMessage(messsage)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                })
                .show();
    }

    private boolean validateAccount() {
        String accountTxt = account_edit_layout.getEditText().getText().toString().trim();

        // The platform email pattern decides validity. The error is set on failure and cleared on
        // success, so a previous error disappears.
        if (!Patterns.EMAIL_ADDRESS.matcher(accountTxt).matches()) {
            account_edit_layout.setError("請輸入有效的電子信箱,以進行Email驗證");
            return false;
        } else {
            account_edit_layout.setError(null);
        }

        return true;
    }

    private boolean validatePassword() {
        // Trimmed before the check, so a password made only of spaces counts as empty.
        String passwordTxt = password_edit_layout.getEditText().getText().toString().trim();
        if (passwordTxt.isEmpty()) {
            password_edit_layout.setError("密碼不可為空");
            return false;
        } else {
            password_edit_layout.setError(null);
        }

        return true;
    }

    private void saveAccountnPassWD(String ACCOUNT, String PW) {
        // Stored as a two-element list in order account, password, under "saveIDnCode". The
        // failure branch of loginProcess clears it.
        ArrayList<String> saveIDnCode = new ArrayList<>();
        saveIDnCode.add(ACCOUNT);
        saveIDnCode.add(PW);
        sp.setValueArrayList("saveIDnCode", saveIDnCode);
    }

    private String decodePW(String encodingPassWord) {
        // Decodes Base64 with the DEFAULT flags and reads the bytes as UTF-8. Malformed Base64
        // makes Base64.decode throw IllegalArgumentException, which nothing here catches.
        byte[] normalizedPasswordBytes = Base64.decode(encodingPassWord, Base64.DEFAULT);
        return new String(normalizedPasswordBytes, StandardCharsets.UTF_8);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass call comes first so the fragment and activity result handling still runs.
        super.onActivityResult(requestCode, resultCode, data);
        // The Google request code feeds the data both to the Facebook callback manager and to the
        // Google task. Any other code is forwarded to Facebook only when the result is RESULT_OK.
        if (requestCode == RC_SIGN_IN) {
            //Google 與 FB 適用
            callbackManager.onActivityResult(requestCode, resultCode, data);

            // The Task returned from this call is always completed, no need to attach listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (resultCode == RESULT_OK) {
            // FB 登入回傳
            callbackManager.onActivityResult(requestCode, resultCode, data);

        }

    }

    void initFB() {
        // 建立loginManager、callbackManager
        loginManager = LoginManager.getInstance();
        // A single callback manager is kept in a field so that loginFB can register with it and
        // onActivityResult can feed it.
        callbackManager = CallbackManager.Factory.create();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            if (!accessToken.isExpired()) {
                // 已登入，token未過期的行為
            }
        }
    }

    private void loginFB() {
        // Set permissions 讀取facebook內的資料需要哪些權限
        List<String> permissions = new ArrayList<String>();
        // Email permission is required because the Graph callback reads the "email" field and
        // aborts without it.
        permissions.add("public_profile");
        permissions.add("email");

        // The login starts before the callback is registered. This works because the result only
        // arrives later through onActivityResult.
        loginManager.logInWithReadPermissions(UserLoginActivity.this, permissions);

        // loginManager.registerCallback 設定授權結果的處理
        loginManager.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        //此GraphRequest物件為FACEBOOK API
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        try {
                                            // Any HTTP status other than 200 ends the flow with no
                                            // message to the user.
                                            if (response.getConnection().getResponseCode() != 200) {
                                                return;
                                            } else {
                                                // getLong and getString throw JSONException for
                                                // missing fields, such as an email the user did not
                                                // share. The catch below only logs it.
                                                long uid = object.getLong("id");
                                                object.getString("name");
                                                // The name is read but not stored; only the id and
                                                // email are kept.
                                                String mail = object.getString("email");
                                                FBMail = mail;
                                                FBid = uid;
                                                // Source code "F" marks a Facebook identity. A
                                                // successful response returns the member account
                                                // with its password encoded.
                                                AccountAPIClient.LoginOAuth(FBMail,"F",new AccountAPIClient.OnLoginOAuthListener() {
                                                    @Override
                                                    public void onSuccess(LoginOAuthReturnModel returnModel) {
                                                        // When the identity is already linked, the decoded
                                                        // credentials are saved under both the single keys
                                                        // and the saveIDnCode list, and then go through the
                                                        // normal loginProcess flow.
                                                        if (returnModel.isIsSuccess()) {
                                                            //解碼
                                                            String PW = decodePW(returnModel.getContents().getMemberPwd());

                                                            //存SP
                                                            sp.setValueString("saveID", returnModel.getContents().getMemberAccount());
                                                            // Saved before loginProcess runs, because its
                                                            // binding and unbound paths read saveID and
                                                            // saveCode.
                                                            sp.setValueString("saveCode", PW);

                                                            //FB帳號直接登入前；先把帳號密碼pref
                                                            saveAccountnPassWD(returnModel.getContents().getMemberAccount(), PW);
                                                            //接著登入
                                                            loginProcess(returnModel.getContents().getMemberAccount(), PW);
                                                        } else {
                                                            //以此帳號查詢登入狀態
                                                            AccountAPIClient.Login(FBMail,"-", new AccountAPIClient.OnLoginListener() {
                                                                @Override
                                                                public void onSuccess(LoginReturnModel returnModel) {
                                                                    // Not linked: a login with the placeholder password
                                                                    // probes the account state. A successful result does
                                                                    // nothing; a failed one routes on the message.
                                                                    if (returnModel.isIsSuccess()) {

                                                                    } else if (returnModel.getMessage() != null) {
                                                                        // These are exact comparisons, not substring checks:
                                                                        // a wrong-password or unbound answer means the
                                                                        // account exists, so the user goes to the
                                                                        // third-party login screen to link it.
                                                                        if (returnModel.getMessage().equals("密碼錯誤") ||
                                                                                returnModel.getMessage().equals("尚未綁定")) {
                                                                            //進入第三方登入
                                                                            Intent intent = new Intent(UserLoginActivity.this, Login3rdPartyActivity.class);
                                                                            Bundle bundle = new Bundle();
                                                                            bundle.putString("fbmail", FBMail);
                                                                            bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                                            bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                                            bundle.putString("stepStatus", "");
                                                                            bundle.putString("sourceSys", "F");
                                                                            bundle.putString("from",from);
                                                                            intent.putExtras(bundle);
                                                                            // The numeric id travels as its own extra next to
                                                                            // the bundle.
                                                                            intent.putExtra("FBid", FBid);
                                                                            startActivity(intent);
                                                                            finish();
                                                                        } else if (returnModel.getMessage()!=null) {
                                                                            // A forced password change stores only the email and
                                                                            // opens the change-password screen.
                                                                            if (returnModel.getMessage().toString().contains("更改密碼")) {
                                                                                sp.setValueString("saveID",FBMail);
                                                                                goToChangePassWordPage("忘記密碼",FBMail);
                                                                            } else {
                                                                                //進入註冊
                                                                                Intent intent = new Intent(UserLoginActivity.this, Register3rdPartyByStepActivity.class);
                                                                                // Any other message is treated as "no account", and
                                                                                // the third-party registration flow starts with the
                                                                                // Facebook email.
                                                                                Bundle bundle = new Bundle();
                                                                                bundle.putString("fbmail", FBMail);
                                                                                bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                                                bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                                                bundle.putString("stepStatus", "");
                                                                                bundle.putString("sourceSys", "F");
                                                                                bundle.putString("from",from);
                                                                                intent.putExtras(bundle);
                                                                                startActivity(intent);
                                                                                finish();
                                                                            }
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
                        // 組合跟Facebook 取得資料，在此給它需要的資料名稱
                        Bundle parameters = new Bundle();
                        // Limits the Graph response to the three fields that the callback reads.
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        // Runs asynchronously, so onCompleted runs after this callback has
                        // returned.
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                        // An authorization failure logs out any current token so the next attempt
                        // starts fresh. Other errors show the error text in a dialog.
                        if (error instanceof FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut();
                            }
                        } else {
                            new Utilities().openAlertDialog(UserLoginActivity.this, "Facebook", "Facebook onError:" +
                                    error.toString());
                        }
                    }
                });
    }

    /**
     * Requests the email on top of the default sign-in scope, because updateUI needs an address
     * for LoginOAuth.
     */
    void initGoogle() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    // 使用intent 來判斷驗證此用戶
    private void googleSignIn() {
        // The sign-in intent comes from the client built in initGoogle, so initGoogle must have
        // run first.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    //Google 認證完後的行為
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException for a failed or cancelled sign-in, which the catch
            // turns into a no-op updateUI call. On success the account's name is used as the
            // email.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            updateUI(true, account.getAccount().name.toString());
        } catch (ApiException e) {

            // An empty address together with false makes updateUI skip all work.
            updateUI(false, "");
        }
    }

    private void updateUI(boolean isSign, String MemberMail) {
        // Only a successful sign-in with a non-empty address continues; otherwise the user stays
        // on the form with no message.
        if (isSign && MemberMail != "") {
            //如果有接收到mail
            GoogleMail = MemberMail;

            // Source code "G" marks a Google identity; the handling mirrors the Facebook path.
            AccountAPIClient.LoginOAuth(GoogleMail, "G", new AccountAPIClient.OnLoginOAuthListener() {
                @Override
                public void onSuccess(LoginOAuthReturnModel returnModel) {
                    // A linked identity yields stored credentials that are decoded, saved and
                    // passed to loginProcess, the same as for Facebook.
                    if (returnModel.isIsSuccess()) {
                        //解碼
                        String PW = decodePW(returnModel.getContents().getMemberPwd());

                        //存SP
                        sp.setValueString("saveID", returnModel.getContents().getMemberAccount());
                        // Saved before loginProcess because later binding steps read these keys.
                        sp.setValueString("saveCode", PW);

                        //GOOGLE帳號直接登入前；先把帳號密碼pref
                        saveAccountnPassWD(returnModel.getContents().getMemberAccount(), PW);
                        //接著登入
                        loginProcess(returnModel.getContents().getMemberAccount(), PW);
                    } else {
                        //以此帳號查詢登入狀態
                        AccountAPIClient.Login(GoogleMail,"-", new AccountAPIClient.OnLoginListener() {
                            @Override
                            public void onSuccess(LoginReturnModel returnModel) {
                                // The probe login with the placeholder password ignores success
                                // and routes only on the failure message.
                                if (returnModel.isIsSuccess()) {

                                } else if (returnModel.getMessage() != null) {
                                    // Exact matches on wrong-password or unbound send the user to
                                    // the third-party login screen with the Google email; no
                                    // numeric id is passed here.
                                    if (returnModel.getMessage().equals("密碼錯誤") ||
                                            returnModel.getMessage().equals("尚未綁定")) {
                                        //進入第三方登入
                                        Intent intent = new Intent(UserLoginActivity.this, Login3rdPartyActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("gmail", GoogleMail);
                                        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                        bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                        bundle.putString("stepStatus", "");
                                        bundle.putString("sourceSys", "G");
                                        bundle.putString("from",from);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    } else if (returnModel.getMessage()!=null) {
                                        // A forced password change stores the Google email and
                                        // opens the change-password screen.
                                        if (returnModel.getMessage().toString().contains("更改密碼")) {
                                            sp.setValueString("saveID",GoogleMail);
                                            goToChangePassWordPage("忘記密碼",GoogleMail);
                                        } else {
                                            //進入註冊
                                            Intent intent = new Intent(UserLoginActivity.this, Register3rdPartyByStepActivity.class);
                                            // Any other message starts third-party registration
                                            // with the Google email under "gmail".
                                            Bundle bundle = new Bundle();
                                            bundle.putString("gmail", GoogleMail);
                                            bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                            bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                            bundle.putString("stepStatus", "");
                                            bundle.putString("sourceSys", "G");
                                            bundle.putString("from",from);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        }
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

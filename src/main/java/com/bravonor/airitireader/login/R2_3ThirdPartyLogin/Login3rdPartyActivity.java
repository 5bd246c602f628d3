/*
 * Links a Google or Facebook identity to an existing member account, with the user confirming the
 * account by typing its email and password. onCreate sets up the toolbar and views, then init
 * resolves the customer ID and starts three lookups whose listeners later fill inIP, IDorIP and
 * departmentInfo. initUI then reads the intent extras and picks the header for the provider and
 * step. Pressing confirm calls Login, then LinkAccount, and then branches on the library flag, the
 * server message, binding state, IP membership and ipBound. Each branch either binds the account
 * and opens MainActivity, or hands off to a follow-up screen, keeping credentials in SPreferences
 * between steps.
 */
package com.bravonor.airitireader.login.R2_3ThirdPartyLogin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Model.LinkAccountReturnModel;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.Model.GetCustomerByIPReturnModel;
import com.bravonor.airitireader.login.Model.GetDepartmentListReturnModel;
import com.bravonor.airitireader.login.Model.LoginReturnModel;
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.ChangePasswordActivity;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.ForgetPasswordActivity;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.UserLoginActivity;
import com.bravonor.airitireader.login.R1_2NormalRegister.RegisterByStepActivity;
import com.bravonor.airitireader.login.R1_6IPBind.ID_PublicAccountActivity;
import com.bravonor.airitireader.login.R1_6IPBind.ID_Unit_In_IP_Activity;
import com.bravonor.airitireader.login.R1_6IPBind.OutSideIPLoginActivity;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

/**
 * The activity that drives the link flow. The string and flag fields hold intent extras and lookup
 * results that the confirm button's nested callbacks read when they run. Screen setup depends on
 * the call order in onCreate, and the back and home actions both sign out of Google before
 * returning to the screen named by the from extra.
 */
public class Login3rdPartyActivity extends AppCompatActivity {
    private static final String TAG = "Login3rdPartyActivity";
    Button confirm_to_send_btn;
    ImageView google_avatar_img, step1_img, step2_img;
    TextView user_mail_txt, desc_content_txt, desc_title_txt, forget_password_txt, desc_foot_txt, login_3rd_title_txt;
    EditText account_edit, password_edit;
    TextInputLayout account_edit_layout, password_edit_layout;
    FrameLayout step_frameLayout;
    Toolbar toolbar;
    ToggleButton eye_btn;
    ProgressBar loading;
    ProfilePictureView fb_avatar_img;

    /**
     * Only the values "step1" and "step2" show the two-step progress header; any other value hides
     * it. The value is passed back unchanged when the user leaves through back or home.
     */
    String stepStatus = "";
    /**
     * departmentID, studentID and identity are filled only from extras and reach the server only
     * as arguments to IPBinding; identity is read from the extra key "identify", not "identity".
     */
    String departmentID = "";
    String studentID = "";
    String identity = "";
    String libraryName = "";
    /**
     * Taken from the "CustomerID" extra, or from the stored preference when the extra is missing
     * or empty. It is compared with the IP lookup result and with the customer IDs in the login
     * response.
     */
    String customerID = "";
    /**
     * Set only inside the GetCustomerByIP listener, so it reads false until that result arrives
     * and stays false if the lookup fails. The confirm flow uses it to decide between IP binding
     * and the ID or outside-IP screens.
     */
    boolean inIP = false;
    /**
     * Filled by the IDorIP lookup. The value "ID" routes unbound accounts to
     * ID_PublicAccountActivity, and any other value, including the initial empty string, routes
     * them to OutSideIPLoginActivity.
     */
    String IDorIP = "";
    boolean hasRegisterFunction = false;
    boolean bindSuccess = false;
    /**
     * Set from the "fromLibraryAccount" extra. When true, the confirm flow binds through
     * UpdateBinding or AccountBinding with the stored customer_id and customerAccount, and skips
     * the IP routing.
     */
    boolean fromLibrary = false;
    /**
     * "G" selects the Google header and avatar. Every other value, including an empty one, gets
     * the Facebook header. The value is also sent to LinkAccount as the provider code.
     */
    String sourceSys = "";
    String gmail = "";
    String fbmail="";
    /**
     * Stays null until GetDepartmentList reports success, and is forwarded as the "departmentInfo"
     * extra whenever the flow opens ID_Unit_In_IP_Activity.
     */
    GetDepartmentListReturnModel.ContentsBean departmentInfo;
    /**
     * Created by initGoogle during onCreate, and used by signOut from the back and home handlers;
     * those handlers therefore rely on init having run first.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount account;
    SPreferences sp;
    /**
     * Holds the String from the "from" extra and is assigned only when that extra is present. Its
     * value decides which screen back and home return to, and "i_have_user_account" enables the
     * direct login path after a not-yet-bound link.
     */
    Object from;
    /**
     * Decides, for an account inside the institution's IP range, whether to call IPBinding
     * directly (true) or to open ID_Unit_In_IP_Activity to collect the binding details (false).
     */
    boolean ipBound = false;

    /**
     * The call order matters. setToolbar finds the title view that initUI writes to, findViews
     * creates the SPreferences that init and initUI read, and init must create the Google client
     * before any signOut call. Listeners are attached last, once every view has been found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login3rd_party);

        setToolbar();
        findViews();
        init();
        initUI();
        setListeners();
    }

    /**
     * Runs on every start, not just the first, so the avatar reflects the account Google currently
     * remembers. The image is loaded even in Facebook mode, where initUI has already made the
     * Google avatar view invisible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        this.account = account;

        // Without a remembered account, or when the account has no photo, nothing is loaded and
        // the view keeps its layout content.
        if (account != null && account.getPhotoUrl() != null) {
            String url = String.valueOf(account.getPhotoUrl().toString());

            // A spinning progress ring, 5 pixels thick with a 30-pixel radius, is shown as the
            // placeholder while Glide fetches the photo.
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(this);
            circularProgressDrawable.setStrokeWidth(5f);
            circularProgressDrawable.setCenterRadius(30f);
            circularProgressDrawable.start();

            // The placeholder spins until the photo is ready, then a cross-fade swaps it in,
            // scaled with fitCenter. Glide.with(this) binds the request to this activity's
            // lifecycle.
            RequestOptions options = new RequestOptions()
                    .placeholder(circularProgressDrawable)
                    .fitCenter();

            //將取得的圖像URL傳給Glide進行圖片顯示
            Glide.with(this)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(options)
                    .into(google_avatar_img);

        }
    }

    /**
     * Locks the screen to portrait and hides the toolbar's own title so only the custom title view
     * shows. Enabling the up arrow makes the toolbar deliver android.R.id.home to
     * onOptionsItemSelected.
     */
    void setToolbar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = findViewById(R.id.login_3rd_toolbar);
        login_3rd_title_txt = findViewById(R.id.login_3rd_title_txt);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        // getSupportActionBar is non-null here because setSupportActionBar was called on the line
        // before.
        actionBar.setTitle(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    /**
     * Besides looking up the views, this creates the SPreferences store, so it must run before
     * init and initUI, which both read from it.
     */
    void findViews() {
        sp = new SPreferences(this);
        loading = findViewById(R.id.loading);
        step_frameLayout = findViewById(R.id.step_frameLayout);
        step1_img = findViewById(R.id.step1_img);
        step2_img = findViewById(R.id.step2_img);
        desc_title_txt = findViewById(R.id.desc_title_txt);
        desc_content_txt = findViewById(R.id.desc_content_txt);
        google_avatar_img = findViewById(R.id.google_avatar_img);
        user_mail_txt = findViewById(R.id.user_mail_txt);
        account_edit = findViewById(R.id.account_edit);
        password_edit = findViewById(R.id.password_edit);
        forget_password_txt = findViewById(R.id.forget_password_txt);
        confirm_to_send_btn = findViewById(R.id.confirm_to_send_btn);
        eye_btn = findViewById(R.id.eye_btn);
        account_edit_layout = findViewById(R.id.account_edit_layout);
        password_edit_layout = findViewById(R.id.password_edit_layout);
        desc_foot_txt = findViewById(R.id.desc_foot_txt);
        fb_avatar_img = findViewById(R.id.fb_avatar_img);
    }

    /**
     * Colors parts of two description texts, loads the intent extras into fields, then configures
     * the header, step images, email text and avatar for the provider and step.
     */
    void initUI() {
        libraryName = sp.getValueString("library");

        // Takes the theme's primary color; the same span is applied to both text builders below.
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
        SpannableStringBuilder ssb = new SpannableStringBuilder(desc_content_txt.getText());
        // The colored range starts at the first "華" and ends just after the first "員", since the
        // span end is exclusive and needs +1. For example, in "X華Y員Z" the range is 1 to 4 and
        // covers "華Y員". In step1 and step2 the content text is later replaced by a plain string
        // resource, so this coloring stays only in the other case.
        ssb.setSpan(foregroundSpan, desc_content_txt.getText().toString().indexOf("華"), desc_content_txt.getText().toString().indexOf("員") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        desc_content_txt.setText(ssb);

        SpannableStringBuilder ssb2 = new SpannableStringBuilder(desc_foot_txt.getText());
        // Unlike the line above, this one uses lastIndexOf for both ends, so the range runs from
        // the last "A" to just past the last "定".
        ssb2.setSpan(foregroundSpan, desc_foot_txt.getText().toString().lastIndexOf("A"), desc_foot_txt.getText().toString().lastIndexOf("定") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        desc_foot_txt.setText(ssb2);

        // Each string extra is copied only when present, so the fields keep their "" defaults and
        // the later equals calls run on non-null values. getBoolean returns false for a missing
        // key.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromLibrary = bundle.getBoolean("fromLibraryAccount");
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

            if(bundle.getString("gmail")!= null){
                gmail = bundle.getString("gmail");
            }
            if(bundle.getString("fbmail")!= null){
                fbmail = bundle.getString("fbmail");
            }
            if(bundle.getString("sourceSys")!= null){
                sourceSys = bundle.getString("sourceSys");
            }
            // hasRegisterFunction and ipBound are read unconditionally within the bundle check and
            // default to false when their keys are missing.
            hasRegisterFunction = bundle.getBoolean("hasRegisterFunction");
            ipBound = bundle.getBoolean("ipBound");
        }

        // Only the exact value "G" counts as Google. The else branch serves Facebook, using the
        // same step logic and the same step text resources but a different title and fallback
        // heading.
        if(sourceSys.equals("G")){
            login_3rd_title_txt.setText(R.string.use_google_link_account);
            step_frameLayout.setVisibility(View.VISIBLE);
            // For step1, the first step icon is marked current and the second is dimmed. For
            // step2, the first is marked done and the second current. Any other status hides the
            // step frame and shows only the heading.
            if (stepStatus.equals("step1")) {
                step1_img.setImageResource(R.drawable.icon_step1_n);
                step2_img.setImageResource(R.drawable.icon_step2_d);
                desc_title_txt.setText(R.string.step1_gmail_login_desc_title);
                desc_content_txt.setText(R.string.step1_gmail_login_desc_content);
            } else if (stepStatus.equals("step2")) {
                step1_img.setImageResource(R.drawable.icon_step1_a);
                step2_img.setImageResource(R.drawable.icon_step2_n);
                desc_title_txt.setText(R.string.step2_gmail_login_desc_title);
                desc_content_txt.setText(R.string.step2_gmail_login_desc_content);
            } else {
                step_frameLayout.setVisibility(View.GONE);
                desc_title_txt.setText(R.string.none_gmail_login_desc_title);
            }

            // The account field is prefilled with the provider's email so the user usually only
            // types the password. The field stays editable, and the link request uses whatever
            // text it holds when confirm is pressed.
            account_edit.setText(gmail);
            user_mail_txt.setText(gmail);
            google_avatar_img.setVisibility(View.VISIBLE);
            fb_avatar_img.setVisibility(View.INVISIBLE);
        }else{
            login_3rd_title_txt.setText(R.string.use_fb_link_account);
            step_frameLayout.setVisibility(View.VISIBLE);
            if (stepStatus.equals("step1")) {
                step1_img.setImageResource(R.drawable.icon_step1_n);
                step2_img.setImageResource(R.drawable.icon_step2_d);
                desc_title_txt.setText(R.string.step1_gmail_login_desc_title);
                desc_content_txt.setText(R.string.step1_gmail_login_desc_content);
            } else if (stepStatus.equals("step2")) {
                step1_img.setImageResource(R.drawable.icon_step1_a);
                step2_img.setImageResource(R.drawable.icon_step2_n);
                desc_title_txt.setText(R.string.step2_gmail_login_desc_title);
                desc_content_txt.setText(R.string.step2_gmail_login_desc_content);
            } else {
                step_frameLayout.setVisibility(View.GONE);
                desc_title_txt.setText(R.string.none_fb_login_desc_title);
            }

            account_edit.setText(fbmail);
            user_mail_txt.setText(fbmail);
            google_avatar_img.setVisibility(View.INVISIBLE);
            fb_avatar_img.setVisibility(View.VISIBLE);
            // The profile picture view gets the Facebook ID from the "FBid" long extra, turned
            // into a string. A missing extra yields "0".
            fb_avatar_img.setProfileId(String.valueOf(getfbID()));
        }

        // The library flow hides both description texts. It also rewrites the account field for
        // "G" and "F"; for any other sourceSys the value set above stays.
        if (fromLibrary) {
            if(sourceSys.equals("G")){
                account_edit.setText(gmail);
            }else if(sourceSys.equals("F")){
                account_edit.setText(fbmail);
            }

            desc_title_txt.setVisibility(View.GONE);
            desc_content_txt.setVisibility(View.GONE);
        }

    }

    /**
     * Resolves customerID, then starts three lookups. GetCustomerByIP sets inIP, IDorIP sets the
     * routing mode, and GetDepartmentList fills departmentInfo. Their listeners write the fields
     * when results arrive, so a confirm press before then sees the defaults.
     */
    void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("CustomerID") != null) {
            customerID = bundle.getString("CustomerID");
        }

        // An extra with an empty value is treated the same as a missing one, and the stored
        // "CustomerID" preference is used instead.
        if (customerID.isEmpty()) {
            customerID = sp.getValueString("CustomerID");
        }

        //取得客戶機構資訊
        AccountAPIClient.GetCustomerByIP(new AccountAPIClient.OnGetCustomerByIPListener() {
            @Override
            public void onSuccess(GetCustomerByIPReturnModel model) {
                // The IP counts as inside the institution only when the customer ID returned for
                // this network equals ours; on a match the ID is also saved back to preferences.
                // Failure keeps inIP unchanged, which means false unless an earlier success set
                // it.
                if (model.getCustomerID().equals(customerID)) {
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

        AccountAPIClient.IDorIP(customerID, new AccountAPIClient.onListener() {
            @Override
            public void onSuccess(String content) {
                // The mode is kept both in the field, for this screen's routing, and in the
                // "IDorIP" preference.
                IDorIP = content;
                sp.setValueString("IDorIP", content);
            }

            @Override
            public void onFailure(String message) {

            }
        });

        AccountAPIClient.GetDepartmentList(customerID, new AccountAPIClient.onGetDepartmentListListener() {
            @Override
            public void onSuccess(GetDepartmentListReturnModel models) {
                // Only a response whose success flag is true replaces departmentInfo, so a failed
                // or unsuccessful call leaves it null.
                if (models.isIsSuccess()) {
                    departmentInfo = models.getContents();
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });

        initGoogle();
    }

    void setListeners() {
        // The checked state shows the password as visible text, and the unchecked state masks it.
        // Both keep the text class.
        eye_btn.setOnClickListener(view -> {
            if (eye_btn.isChecked()) {
                password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        // Opens the password reset screen on top of this one without finishing it, so returning
        // lands back here.
        forget_password_txt.setOnClickListener(view -> {
            Intent intent = new Intent(Login3rdPartyActivity.this, ForgetPasswordActivity.class);
            startActivity(intent);
        });

        //確認btn，關聯登入api
        confirm_to_send_btn.setOnClickListener(view -> {
            // With no connection the handler returns before any validation or request.
            if (!new Utilities().checkInternet(Login3rdPartyActivity.this)) {
                return;
            }

            // The account is checked first. If it fails, the password check is skipped, so only
            // the account error is refreshed on that press.
            if (!validateAccount()) {
                return;
            }
            if (!validatePassword()) {
                return;
            }
            // The typed credentials are stored under "saveID" and "saveCode" before the request.
            // The success paths later copy them into normal_email and normal_email_code and then
            // clear them.
            sp.setValueString("saveID", account_edit.getText().toString());
            sp.setValueString("saveCode", password_edit.getText().toString());

            loading.setVisibility(View.VISIBLE);

            // The account text is trimmed but the password is sent exactly as typed, although
            // validatePassword checks a trimmed copy.
            AccountAPIClient.Login(account_edit.getText().toString().trim(), password_edit.getText().toString(), new AccountAPIClient.OnLoginListener() {
                @Override
                public void onSuccess(LoginReturnModel models) {
                    // The spinner is hidden as soon as Login answers and shown again only if a
                    // second request follows.
                    loading.setVisibility(View.GONE);
                    if (models.isIsSuccess()) {
                        loading.setVisibility(View.VISIBLE);
                        // After a successful login, the provider identity is linked with
                        // LinkAccount, passing the account email for both of its first two
                        // arguments and sourceSys as the provider. The branches below run only
                        // once that call succeeds.
                        APIClient.LinkAccount(account_edit.getText().toString().trim(), account_edit.getText().toString().trim(),sourceSys, new APIClient.OnLinkAccountListener() {
                            @Override
                            public void onSuccess(LinkAccountReturnModel linkAccountModel) {
                                loading.setVisibility(View.GONE);
                                // When the "toChangeCodeKey" preference holds that same string,
                                // the user is sent to change the password instead of finishing the
                                // link. The "changeCode" extra goes on the intent itself; the
                                // other values travel in the bundle that putExtras merges in.
                                if (sp.getValueString("toChangeCodeKey").equals("toChangeCodeKey")) {
                                    String email = account_edit.getText().toString();
                                    Intent intent = new Intent(Login3rdPartyActivity.this, ChangePasswordActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                    bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                    intent.putExtra("changeCode", "Google");
                                    bundle.putString("loginMessage", "忘記密碼");
                                    bundle.putString("email", email);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    Login3rdPartyActivity.this.finish();
                                } else {
                                    // In the library flow, the existing binding is updated when
                                    // the login response already lists this customer ID; otherwise
                                    // a new binding is created. Both calls use the stored
                                    // customer_id and customerAccount preferences rather than the
                                    // customerID field.
                                    if (fromLibrary) {
                                        //是否存在同CUsID的Gmail帳號，有就執行更新，沒有執行新增(條件，config的CusID要和lib的ID比較，在丟到api)
                                        if (checkCustomersExist(models.getContents(), customerID)) {
                                            // UpdateBinding path. Success and failure both end in
                                            // a dialog whose confirm button logs in and opens
                                            // MainActivity; only the message differs.
                                            AccountAPIClient.UpdateBinding(account_edit.getText().toString().trim(), sp.getValueString("customer_id"), sp.getValueString("customerAccount"),new AccountAPIClient.OnAccountBindingListener() {
                                                @Override
                                                public void onSuccess(boolean status) {
                                                    loading.setVisibility(View.GONE);
                                                    new CustomerDialog(Login3rdPartyActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                        @Override
                                                        public void yesOnClick() {
                                                            sp.setValueString("normal_email", account_edit.getText().toString().trim());
                                                            sp.setValueString("normal_email_code", password_edit.getText().toString());
                                                            sp.setValueBoolean("hasMemberAccount", true);
                                                            // The temporary keys are cleared only after their
                                                            // values have been copied into normal_email and
                                                            // normal_email_code.
                                                            sp.clearAll("saveID");
                                                            sp.clearAll("saveCode");
                                                            // The session is started from the stored member
                                                            // credentials and marked with login type "2L". The
                                                            // same type is passed to MainActivity in the bundle.
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            Intent intent = new Intent(Login3rdPartyActivity.this, MainActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("loginType", "2L");
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                            Login3rdPartyActivity.this.finish();
                                                        }

                                                        @Override
                                                        public void cancelOnClick() {

                                                        }
                                                    });

                                                }

                                                @Override
                                                public void onFailure(String message) {
                                                    loading.setVisibility(View.GONE);
                                                    new CustomerDialog(Login3rdPartyActivity.this, "", message, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                        @Override
                                                        public void yesOnClick() {
                                                            // Copies the saved credentials into the member keys,
                                                            // so this failure path still finishes the login even
                                                            // when the binding call failed.
                                                            sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                            sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                            sp.setValueBoolean("hasMemberAccount", true);
                                                            sp.clearAll("saveID");
                                                            sp.clearAll("saveCode");
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            Intent intent = new Intent(Login3rdPartyActivity.this, MainActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("loginType", "2L");
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                            Login3rdPartyActivity.this.finish();
                                                        }

                                                        @Override
                                                        public void cancelOnClick() {

                                                        }
                                                    });

                                                }
                                            });
                                        } else {
                                            // New binding for the library account, with the same
                                            // success and failure handling as the UpdateBinding
                                            // path above.
                                            AccountAPIClient.AccountBinding(account_edit.getText().toString().trim(), sp.getValueString("customer_id"), sp.getValueString("customerAccount"), new AccountAPIClient.OnAccountBindingListener() {
                                                @Override
                                                public void onSuccess(boolean status) {
                                                    loading.setVisibility(View.GONE);
                                                    new CustomerDialog(Login3rdPartyActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                        @Override
                                                        public void yesOnClick() {
                                                            sp.setValueString("normal_email", account_edit.getText().toString().trim());
                                                            sp.setValueString("normal_email_code", password_edit.getText().toString());
                                                            sp.setValueBoolean("hasMemberAccount", true);
                                                            sp.clearAll("saveID");
                                                            sp.clearAll("saveCode");
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            Intent intent = new Intent(Login3rdPartyActivity.this, MainActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("loginType", "2L");
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                            Login3rdPartyActivity.this.finish();
                                                        }

                                                        @Override
                                                        public void cancelOnClick() {

                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure(String message) {
                                                    loading.setVisibility(View.GONE);
                                                    new CustomerDialog(Login3rdPartyActivity.this, "", message, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                        @Override
                                                        public void yesOnClick() {
                                                            sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                            sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                            sp.setValueBoolean("hasMemberAccount", true);
                                                            sp.clearAll("saveID");
                                                            sp.clearAll("saveCode");
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            Intent intent = new Intent(Login3rdPartyActivity.this, MainActivity.class);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("loginType", "2L");
                                                            intent.putExtras(bundle);
                                                            startActivity(intent);
                                                            Login3rdPartyActivity.this.finish();
                                                        }

                                                        @Override
                                                        public void cancelOnClick() {

                                                        }
                                                    });

                                                }
                                            });
                                        }

                                        // Ends the library branch so the IP routing below never
                                        // runs for library accounts.
                                        return;
                                    }

                                    //正常登入的部分
                                    sp.setValueString("saveID", account_edit.getText().toString());
                                    // Stores the credentials again so the dialogs or hand-off
                                    // screens below find them under saveID and saveCode.
                                    sp.setValueString("saveCode", password_edit.getText().toString());
                                    //沒有在資源區域的部分
                                    if (!checkCustomersExist(models.getContents(), customerID)) {

                                        //已有帳號，在資源範圍內，尚未綁定
                                        if (inIP) {
                                            loading.setVisibility(View.VISIBLE);
                                            if(ipBound){
                                                // IPBinding sends identity, department, student ID,
                                                // customer ID and the untrimmed account text, with
                                                // false as the sixth argument.
                                                AccountAPIClient.IPBinding(identity, departmentID, studentID, customerID, account_edit.getText().toString(), false, new AccountAPIClient.OnAccountBindingListener() {
                                                    @Override
                                                    public void onSuccess(boolean status) {
                                                        loading.setVisibility(View.GONE);
                                                        new CustomerDialog(Login3rdPartyActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                            @Override
                                                            public void yesOnClick() {
                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                                sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                                sp.clearAll("saveID");
                                                                sp.clearAll("saveCode");
                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                                UserAccount.getInstance().setLoginType("2L");
                                                                Intent intent = new Intent(Login3rdPartyActivity.this, MainActivity.class);
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("loginType", "2L");
                                                                intent.putExtras(bundle);
                                                                startActivity(intent);
                                                                Login3rdPartyActivity.this.finish();
                                                            }

                                                            @Override
                                                            public void cancelOnClick() {

                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFailure(String message) {
                                                        loading.setVisibility(View.GONE);
                                                        //讓他跟成功綁定文資一樣
                                                        String s = message;
                                                        // An "account already bound" failure is shown with
                                                        // the success message instead. Every failure, that
                                                        // one or another, still offers the same confirm
                                                        // button that logs in.
                                                        if (message.equals(getString(R.string.account_has_been_binding))) {
                                                            s = getString(R.string.unit_authority_binding_sccuess_login);
                                                        }

                                                        new CustomerDialog(Login3rdPartyActivity.this, "", s, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                            @Override
                                                            public void yesOnClick() {
                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                                sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                                sp.clearAll("saveID");
                                                                sp.clearAll("saveCode");
                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                                UserAccount.getInstance().setLoginType("2L");
                                                                Intent intent = new Intent(Login3rdPartyActivity.this, MainActivity.class);
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("loginType", "2L");
                                                                intent.putExtras(bundle);
                                                                startActivity(intent);
                                                                Login3rdPartyActivity.this.finish();
                                                            }

                                                            @Override
                                                            public void cancelOnClick() {

                                                            }
                                                        });

                                                    }
                                                });
                                            }else{
                                                // Without a prior IP binding, the next screen
                                                // collects the binding details. It gets the email,
                                                // the "尚未綁定" login message and the department list,
                                                // which is null if GetDepartmentList had not yet
                                                // succeeded.
                                                Intent intent = new Intent(Login3rdPartyActivity.this, ID_Unit_In_IP_Activity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                bundle.putString("email",account_edit.getText().toString());
                                                bundle.putString("loginMessage","尚未綁定");

                                                intent.putExtras(bundle);
                                                intent.putExtra("departmentInfo", departmentInfo);
                                                startActivity(intent);
                                                Login3rdPartyActivity.this.finish();
                                            }
                                        } else if (IDorIP.equals("ID")) {
                                            // 不是IP，進到ID (有帳號在資源範圍內，但是IP不再資源範圍內)
                                            Intent intent = new Intent(Login3rdPartyActivity.this, ID_PublicAccountActivity.class);
                                            // Outside the IP range in ID mode, the public-account
                                            // screen opens directly at its "step2".
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                            bundle.putString("idPublicAccountStep", "step2");
                                            bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            Login3rdPartyActivity.this.finish();
                                        } else {
                                            // 不是IP，進到OUTSIDEIP (有帳號在資源範圍內，但是IP不再資源範圍內)
                                            Intent intent = new Intent(Login3rdPartyActivity.this, OutSideIPLoginActivity.class);
                                            // Outside the IP range in any mode other than "ID",
                                            // including when the IDorIP lookup never answered, the
                                            // outside-IP login screen opens.
                                            Bundle bundle = new Bundle();
                                            bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                            bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            Login3rdPartyActivity.this.finish();
                                        }
                                    } else {
                                        //已有帳號，在資源範圍內，已綁定
                                        new CustomerDialog(Login3rdPartyActivity.this, "", getString(R.string.login_success_borrow_and_return_book), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                // Already bound to this customer: confirming only
                                                // moves the saved credentials into the member keys,
                                                // clears them and starts the "2L" session.
                                                sp.setValueBoolean("hasMemberAccount", true);
                                                sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                sp.clearAll("saveID");
                                                sp.clearAll("saveCode");
                                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                UserAccount.getInstance().setLoginType("2L");
                                                Intent intent = new Intent(Login3rdPartyActivity.this, MainActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("loginType", "2L");
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                Login3rdPartyActivity.this.finish();
                                            }

                                            @Override
                                            public void cancelOnClick() {
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                // If linking fails, the message is shown in a dialog whose buttons
                                // do nothing, so the user stays here and can retry. saveID and
                                // saveCode still hold the typed values.
                                loading.setVisibility(View.GONE);
                                new CustomerDialog(Login3rdPartyActivity.this, "", message, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                    @Override
                                    public void yesOnClick() {

                                    }

                                    @Override
                                    public void cancelOnClick() {

                                    }
                                });
                            }
                        });
                    } else {
                        // An unsuccessful login with a null message only hides the spinner,
                        // leaving no visible feedback.
                        if (models.getMessage() != null) {
                            // The "尚未綁定" message still counts as valid credentials, so the
                            // identity is linked anyway and the flow continues by the from,
                            // library and IP rules below.
                            if (models.getMessage().toString().equals("尚未綁定")) {
                                loading.setVisibility(View.VISIBLE);
                                APIClient.LinkAccount(account_edit.getText().toString().trim(), account_edit.getText().toString().trim(),sourceSys, new APIClient.OnLinkAccountListener() {
                                    @Override
                                    public void onSuccess(LinkAccountReturnModel models) {
                                        loading.setVisibility(View.GONE);
                                        // When the flow came from the "i_have_user_account" entry,
                                        // linking is enough. The session starts right away from
                                        // the text fields, and saveID and saveCode are left in
                                        // place.
                                        if (from.equals("i_have_user_account")) {
                                            sp.setValueString("normal_email", account_edit.getText().toString().trim());
                                            sp.setValueString("normal_email_code", password_edit.getText().toString());
                                            sp.setValueBoolean("hasMemberAccount", true);
                                            UserAccount.getInstance().login(account_edit.getText().toString().trim(), password_edit.getText().toString());
                                            UserAccount.getInstance().setLoginType("2L");
                                            Intent intent = new Intent(Login3rdPartyActivity.this, MainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("loginType", "2L");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            Login3rdPartyActivity.this.finish();
                                        } else {
                                            // In the library flow with no binding yet, a new
                                            // binding is always created here, using the stored
                                            // customer_id and customerAccount preferences.
                                            if (fromLibrary) {
                                                //執行無帳號綁定，要有家機構的資料如   id cusID Account

                                                AccountAPIClient.AccountBinding(account_edit.getText().toString().trim(), sp.getValueString("customer_id"), sp.getValueString("customerAccount"), new AccountAPIClient.OnAccountBindingListener() {
                                                    @Override
                                                    public void onSuccess(boolean status) {
                                                        loading.setVisibility(View.GONE);
                                                        new CustomerDialog(Login3rdPartyActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                            @Override
                                                            public void yesOnClick() {
                                                                sp.setValueString("normal_email", account_edit.getText().toString().trim());
                                                                sp.setValueString("normal_email_code", password_edit.getText().toString());
                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                sp.clearAll("saveID");
                                                                sp.clearAll("saveCode");
                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                                UserAccount.getInstance().setLoginType("2L");
                                                                Intent intent = new Intent(Login3rdPartyActivity.this, MainActivity.class);
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("loginType", "2L");
                                                                intent.putExtras(bundle);
                                                                startActivity(intent);
                                                                Login3rdPartyActivity.this.finish();
                                                            }

                                                            @Override
                                                            public void cancelOnClick() {

                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFailure(String message) {
                                                        loading.setVisibility(View.GONE);
                                                        new CustomerDialog(Login3rdPartyActivity.this, "", message, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                            @Override
                                                            public void yesOnClick() {
                                                                sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                                sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                sp.clearAll("saveID");
                                                                sp.clearAll("saveCode");
                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                                UserAccount.getInstance().setLoginType("2L");
                                                                Intent intent = new Intent(Login3rdPartyActivity.this, MainActivity.class);
                                                                Bundle bundle = new Bundle();
                                                                bundle.putString("loginType", "2L");
                                                                intent.putExtras(bundle);
                                                                startActivity(intent);
                                                                Login3rdPartyActivity.this.finish();
                                                            }

                                                            @Override
                                                            public void cancelOnClick() {

                                                            }
                                                        });

                                                    }
                                                });

                                            } else {

                                                // Saves the credentials for the IP routing below,
                                                // which mirrors the branch for successful logins
                                                // that are not yet bound.
                                                sp.setValueString("saveID", account_edit.getText().toString());
                                                sp.setValueString("saveCode", password_edit.getText().toString());

                                                if (inIP) {
                                                    loading.setVisibility(View.VISIBLE);
                                                    if(ipBound){
                                                        // Same IPBinding call as in the successful-login
                                                        // branch, with the same arguments.
                                                        AccountAPIClient.IPBinding(identity, departmentID, studentID, customerID, account_edit.getText().toString(), false, new AccountAPIClient.OnAccountBindingListener() {
                                                            @Override
                                                            public void onSuccess(boolean status) {
                                                                loading.setVisibility(View.GONE);
                                                                new CustomerDialog(Login3rdPartyActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                                    @Override
                                                                    public void yesOnClick() {
                                                                        // Moves the saved credentials into the member keys
                                                                        // and starts the "2L" session before MainActivity
                                                                        // opens.
                                                                        sp.setValueBoolean("hasMemberAccount", true);
                                                                        sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                                        sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                                        sp.clearAll("saveID");
                                                                        sp.clearAll("saveCode");
                                                                        UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                                        UserAccount.getInstance().setLoginType("2L");
                                                                        Intent intent = new Intent(Login3rdPartyActivity.this, MainActivity.class);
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
                                                                String s = message;
                                                                // As above, an "already bound" failure is shown with
                                                                // the success message, and the confirm button logs
                                                                // in either way.
                                                                if (message.equals(getString(R.string.account_has_been_binding))) {
                                                                    s = getString(R.string.unit_authority_binding_sccuess_login);
                                                                }
                                                                new CustomerDialog(Login3rdPartyActivity.this, "", s, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                                    @Override
                                                                    public void yesOnClick() {
                                                                        sp.setValueBoolean("hasMemberAccount", true);
                                                                        sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                                        sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                                        sp.clearAll("saveID");
                                                                        sp.clearAll("saveCode");
                                                                        UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                                        UserAccount.getInstance().setLoginType("2L");
                                                                        Intent intent = new Intent(Login3rdPartyActivity.this, MainActivity.class);
                                                                        Bundle bundle = new Bundle();
                                                                        bundle.putString("loginType", "2L");
                                                                        intent.putExtras(bundle);
                                                                        startActivity(intent);
                                                                        Login3rdPartyActivity.this.finish();
                                                                    }

                                                                    @Override
                                                                    public void cancelOnClick() {

                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }else{
                                                        // Same hand-off as for not-yet-bound successful
                                                        // logins; the bundle carries the email, the "尚未綁定"
                                                        // message and the department list.
                                                        Intent intent = new Intent(Login3rdPartyActivity.this, ID_Unit_In_IP_Activity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                        bundle.putString("loginMessage","尚未綁定");
                                                        bundle.putString("email",account_edit.getText().toString());
                                                        intent.putExtras(bundle);
                                                        intent.putExtra("departmentInfo", departmentInfo);
                                                        startActivity(intent);
                                                        Login3rdPartyActivity.this.finish();
                                                    }
                                                } else if (IDorIP.equals("ID")) {
                                                    //不在資源內，進入ID登入
                                                    Intent intent = new Intent(Login3rdPartyActivity.this, ID_PublicAccountActivity.class);
                                                    // Outside the IP range in ID mode, this opens the
                                                    // public-account screen at "step2", the same as in
                                                    // the branch for successful logins.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                    bundle.putString("idPublicAccountStep", "step2");
                                                    bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                    Login3rdPartyActivity.this.finish();
                                                } else {
                                                    //不在資源內，進入outsielogin
                                                    Intent intent = new Intent(Login3rdPartyActivity.this, OutSideIPLoginActivity.class);
                                                    // Outside the IP range in any other mode, this opens
                                                    // the outside-IP login screen.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                    bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                    Login3rdPartyActivity.this.finish();
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(String message) {
                                        // If linking fails after the "尚未綁定" response, only the
                                        // message is shown and the screen stays open.
                                        loading.setVisibility(View.GONE);
                                        new CustomerDialog(Login3rdPartyActivity.this, "", message, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {

                                            }

                                            @Override
                                            public void cancelOnClick() {

                                            }
                                        });
                                    }
                                });
                            } else if (models.getMessage().toString().equals("更改密碼")) {
                                // The "更改密碼" response sends the user to change the password, with
                                // the same extras as the toChangeCodeKey redirect above.
                                String email = account_edit.getText().toString();
                                Intent intent = new Intent(Login3rdPartyActivity.this, ChangePasswordActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                intent.putExtra("changeCode", "Google");
                                bundle.putString("loginMessage", "忘記密碼");
                                bundle.putString("email", email);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                Login3rdPartyActivity.this.finish();
                            } else {
                                // Any other server message is shown as is, in a dialog whose
                                // buttons do nothing.
                                new CustomerDialog(Login3rdPartyActivity.this, "", models.getMessage().toString(), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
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

                @Override
                public void onFailure(String message) {
                    // A failed Login request hides the spinner and shows the failure message. The
                    // credentials saved under saveID and saveCode stay in place.
                    loading.setVisibility(View.GONE);
                    new CustomerDialog(Login3rdPartyActivity.this, "", message, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                        @Override
                        public void yesOnClick() {

                        }

                        @Override
                        public void cancelOnClick() {

                        }
                    });

                }
            });
        });
    }

    /**
     * Reads the text through the layout's own EditText, trims it and checks it against Android's
     * email pattern. Empty input fails. The error is shown on the layout and cleared with null
     * once the text matches.
     */
    private boolean validateAccount() {
        String userInput = account_edit_layout.getEditText().getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(userInput).matches()) {
            account_edit_layout.setError("請輸入有效的電子信箱,以進行Email驗證");
            return false;
        } else {
            account_edit_layout.setError(null);
            return true;
        }
    }

    /**
     * Trims before checking, so a password of only spaces counts as empty and is rejected. Any
     * other text passes, with no length or character rules.
     */
    private boolean validatePassword() {
        String userInput = password_edit_layout.getEditText().getText().toString().trim();
        if (userInput.isEmpty()) {
            password_edit_layout.setError("密碼不可為空");
            return false;
        } else {
            password_edit_layout.setError(null);
            return true;
        }
    }

    /**
     * Linear scan of the login response's contents for an entry whose customer ID equals id. For
     * example, with entries whose IDs are 7 and 9, id 9 returns true on the second entry; an empty
     * list returns false.
     */
    private boolean checkCustomersExist(List<LoginReturnModel.ContentsBean> contents, String id) {
        for (int i = 0; i < contents.size(); i++) {
            if (contents.get(i).getCustomerID().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Signs out of Google on any menu selection, before the switch. The up arrow then returns to
     * UserLoginActivity when from equals "UserLoginActivity", or to RegisterByStepActivity
     * otherwise, and finishes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        signOut();
        switch (item.getItemId()) {
            case android.R.id.home:
                if (from.equals("UserLoginActivity")) {
                    Intent intent = new Intent(Login3rdPartyActivity.this, UserLoginActivity.class);
                    Bundle bundle = new Bundle();
                    // Only the UserLoginActivity return passes hasRegisterFunction; both returns
                    // pass stepStatus.
                    bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                    bundle.putString("stepStatus", stepStatus);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Login3rdPartyActivity.this, RegisterByStepActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("stepStatus", stepStatus);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                Login3rdPartyActivity.this.finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //取得fbID
    private long getfbID(){
        // Returns the "FBid" long extra, or 0 when it is missing.
        return getIntent().getLongExtra("FBid",0);
    }

    /**
     * Mirrors the up-arrow handler. super.onBackPressed is not called; instead the target screen
     * is started explicitly and this one finished.
     */
    @Override
    public void onBackPressed() {
        signOut();
        if (from.equals("UserLoginActivity")) {
            Intent intent = new Intent(Login3rdPartyActivity.this, UserLoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
            bundle.putString("stepStatus", stepStatus);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(Login3rdPartyActivity.this, RegisterByStepActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("stepStatus", stepStatus);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        Login3rdPartyActivity.this.finish();
    }

    /**
     * Builds a sign-in client that asks for email, profile and ID. It is used here only to sign
     * out, while the avatar comes from the last signed-in account in onStart.
     */
    void initGoogle() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestId()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /**
     * Starts the Google sign-out and returns without waiting. The listener is tied to this
     * activity and does nothing, so navigation goes ahead whether or not sign-out has finished.
     */
    private void signOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }
}

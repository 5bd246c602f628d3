/*
 * Runs the sign-up screen reached after a third-party sign-in: it shows a one- or two-step guide
 * chosen by the sourceSys and stepStatus extras, collects an account email, a password with
 * confirmation and a backup email, then registers the account and links it to sourceSys. onCreate
 * wires everything in a fixed order: toolbar, view lookup (which also creates the preferences
 * helper), extras and texts, three background lookups, then listeners. The lookups fill the shared
 * fields IDorIP, inIP and departmentInfo, which the submit handler later reads to choose the next
 * screen. After a successful link, control goes to a password-change screen, straight to
 * MainActivity, through an account or IP binding dialog, or to one of three IP/ID screens. Back
 * and Up both return to the screen named by the from extra rather than popping the back stack.
 */
package com.bravonor.airitireader.login.R2_3ThirdPartyLogin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Model.LinkAccountReturnModel;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.Model.GetCustomerByIPReturnModel;
import com.bravonor.airitireader.login.Model.GetDepartmentListReturnModel;
import com.bravonor.airitireader.login.Model.RegisterReturnModel;
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.ChangePasswordActivity;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.UserLoginActivity;
import com.bravonor.airitireader.login.R1_2NormalRegister.RegisterByStepActivity;
import com.bravonor.airitireader.login.R1_6IPBind.ID_PublicAccountActivity;
import com.bravonor.airitireader.login.R1_6IPBind.ID_Unit_In_IP_Activity;
import com.bravonor.airitireader.login.R1_6IPBind.OutSideIPLoginActivity;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Each field is filled during onCreate or by a network callback; none is restored from
 * savedInstanceState, so a recreated activity rebuilds them all from the Intent and fresh
 * requests.
 */
public class Register3rdPartyByStepActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView register_3rd_party_by_step_title_txt;

    /**
     * Created in findViews, so initUI and init must run after it; every preference key read or
     * written in this class goes through this helper.
     */
    SPreferences sp;
    /**
     * Both are read from preferences in initUI; customerID is sent to the IDorIP and department
     * lookups and compared against the IP lookup result.
     */
    String libraryName,customerID;

    FrameLayout step_frameLayout;
    ImageView step1_img,step2_img;
    TextView desc_title_txt,desc_content_txt;
    EditText account_edit,password_edit,check_password_edit, backup_mailbox_edit;
    TextInputLayout account_edit_layout,password_edit_layout, check_password_edit_layout, backup_mailbox_edit_layout;
    Button confirm_to_send_btn;
    ToggleButton eye_btn, check_eye_btn;
    TextView desc_foot_txt;
    ProgressBar loading;

    /**
     * Every string defaults to "" rather than null, so the equals and isEmpty checks later on are
     * safe when an extra was not supplied; IDorIP is filled asynchronously by init.
     */
    String stepStatus = "", departmentID = "", studentID = "", identity = "", IDorIP = "", sourceSys = "", gmail = "", fbmail = "", from = "";
    /**
     * fromLibrary, hasRegisterFunction and ipBound come from extras; inIP stays false until the
     * GetCustomerByIP reply arrives, so a submit made before that reply takes the non-IP branches.
     */
    boolean inIP = false, fromLibrary = false, hasRegisterFunction = false, ipBound = false;
    /**
     * Stays null until GetDepartmentList reports success; it is forwarded unchanged to
     * ID_Unit_In_IP_Activity, so that screen may receive null if the request has not finished.
     */
    GetDepartmentListReturnModel.ContentsBean departmentInfo;

    /**
     * Must run after setContentView because it looks up the toolbar views. The title is cleared
     * because the screen title goes into a separate TextView, and the Up arrow it enables reaches
     * onOptionsItemSelected as android.R.id.home.
     */
    void setToolbar(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = findViewById(R.id.register_3rd_party_by_step_toolbar);
        register_3rd_party_by_step_title_txt = findViewById(R.id.register_3rd_party_by_step_title_txt);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    /**
     * Besides binding every view, this creates sp, which initUI uses immediately, so the call
     * order in onCreate matters.
     */
    void findViews(){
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
        account_edit_layout = findViewById(R.id.account_edit_layout);
        password_edit_layout = findViewById(R.id.password_edit_layout);
        check_password_edit_layout = findViewById(R.id.check_password_edit_layout);
        backup_mailbox_edit_layout = findViewById(R.id.backup_mailbox_edit_layout);
        confirm_to_send_btn = findViewById(R.id.confirm_to_send_btn);
        eye_btn = findViewById(R.id.eye_btn);
        check_eye_btn = findViewById(R.id.check_eye_btn);
        desc_foot_txt = findViewById(R.id.desc_foot_txt);
        loading = findViewById(R.id.loading);
    }

    /**
     * Copies the stored library name and customer ID and the Intent extras into fields, then picks
     * the title, step images and description texts from sourceSys and stepStatus, and finally
     * colours parts of two texts.
     */
    void initUI(){
        libraryName = sp.getValueString("library");
        customerID = sp.getValueString("CustomerID");

        // With no extras at all, every field keeps its "" or false default, which leads to the
        // non-"G" branch with the step indicator hidden.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Each string extra is copied only when present, so a missing key leaves the field at
            // "" instead of null.
            if(bundle.getString("sourceSys",null)!=null){
                sourceSys = bundle.getString("sourceSys");
            }
            if(bundle.getString("stepStatus",null)!=null){
                stepStatus = bundle.getString("stepStatus");
            }
            if (bundle.getString("studentID",null) != null) {
                studentID = bundle.getString("studentID");
            }
            // The extra key is spelled "identify" but the value is stored in identity; a sender
            // must use this exact key.
            if (bundle.getString("identify",null) != null) {
                identity = bundle.getString("identify");
            }
            if (bundle.getString("departmentID",null) != null) {
                departmentID = bundle.getString("departmentID");
            }

            // Bundle.getBoolean returns false when the key is absent, so these flags default to
            // false.
            fromLibrary = bundle.getBoolean("fromLibraryAccount");
            hasRegisterFunction = bundle.getBoolean("hasRegisterFunction");
            if(bundle.getString("from",null)!=null){
                from = bundle.getString("from");
            }
            if(bundle.getString("gmail",null)!=null){
                gmail = bundle.getString("gmail");
            }
            if(bundle.getString("fbmail",null)!=null){
                fbmail = bundle.getString("fbmail");
            }
            
            ipBound = bundle.getBoolean("ipBound");
        }


        // Only the exact value "G" selects this branch; anything else, including "" when the extra
        // is missing, falls through to the else branch and its other title and texts.
        if(sourceSys.equals("G")) {
            register_3rd_party_by_step_title_txt.setText(R.string.use_google_as_account);
            step_frameLayout.setVisibility(View.VISIBLE);
            // Example: stepStatus "step1" sets step1 to icon_step1_n and step2 to icon_step2_d,
            // while "step2" sets icon_step1_a and icon_step2_n; any other value hides the whole
            // indicator.
            if(stepStatus.equals("step1")) {
                step1_img.setImageResource(R.drawable.icon_step1_n);
                step2_img.setImageResource(R.drawable.icon_step2_d);
                desc_title_txt.setText(R.string.step1_gmail_register_desc_title);
                desc_content_txt.setText(R.string.step1_gmail_register_desc_content);
            }else if(stepStatus.equals("step2")){
                step1_img.setImageResource(R.drawable.icon_step1_a);
                step2_img.setImageResource(R.drawable.icon_step2_n);
                desc_title_txt.setText(R.string.step2_gmail_register_desc_title);
                desc_content_txt.setText(R.string.step2_gmail_register_desc_content);
            }else{
                step_frameLayout.setVisibility(View.GONE);
                desc_title_txt.setText(R.string.none_gmail_register_desc_title);
            }
            // Prefills the account field with the email passed in; it stays empty when the gmail
            // extra was absent.
            account_edit.setText(gmail);
        }else{
            register_3rd_party_by_step_title_txt.setText(R.string.use_fb_link_account);
            step_frameLayout.setVisibility(View.VISIBLE);
            if(stepStatus.equals("step1")) {
                step1_img.setImageResource(R.drawable.icon_step1_n);
                step2_img.setImageResource(R.drawable.icon_step2_d);
                desc_title_txt.setText(R.string.step1_gmail_register_desc_title);
                desc_content_txt.setText(R.string.step1_fb_register_desc_content);
            }else if(stepStatus.equals("step2")){
                step1_img.setImageResource(R.drawable.icon_step1_a);
                step2_img.setImageResource(R.drawable.icon_step2_n);
                desc_title_txt.setText(R.string.step2_gmail_register_desc_title);
                desc_content_txt.setText(R.string.step2_fb_register_desc_content);
            }else{
                step_frameLayout.setVisibility(View.GONE);
                desc_title_txt.setText(R.string.none_fb_register_desc_title);
                // Unlike the "G" fallback, the content text is set here too, to the step-1 content
                // string.
                desc_content_txt.setText(R.string.step1_fb_register_desc_content);
            }
            // Prefills the account with fbmail, the non-"G" counterpart of gmail.
            account_edit.setText(fbmail);
        }

        // A single colour span object built from colorPrimary is set on both builders below.
        ForegroundColorSpan someColor = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));

        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(desc_content_txt.getText());
        // Colours from the first "華" up to and including the first "員" after it; for example,
        // positions 3 and 8 give span range [3, 9). Every content string shown here must contain
        // both characters in that order, because indexOf returns -1 otherwise and setSpan then
        // throws.
        ssbuilder.setSpan(someColor, desc_content_txt.getText().toString().indexOf("華"), desc_content_txt.getText().toString().indexOf("員") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        desc_content_txt.setText(ssbuilder);

        SpannableStringBuilder ssbuilder2 = new SpannableStringBuilder(desc_foot_txt.getText());
        // Same idea for the footer, using the last "A" and the last "定"; with those at positions
        // 10 and 20 the coloured range is [10, 21). The footer text therefore must contain both
        // characters.
        ssbuilder2.setSpan(someColor, desc_foot_txt.getText().toString().lastIndexOf("A"), desc_foot_txt.getText().toString().lastIndexOf("定") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        desc_foot_txt.setText(ssbuilder2);

        // Runs after the texts and spans are set, so for library-account users all the step and
        // description work above stays in place but is hidden.
        if(fromLibrary){
            step_frameLayout.setVisibility(View.GONE);
            desc_title_txt.setVisibility(View.GONE);
            desc_content_txt.setVisibility(View.GONE);
        }
    }

    /**
     * Starts three independent requests with no ordering between them. Each success writes a field
     * that the submit handler reads later, and failures are ignored, so the defaults ("", false,
     * null) stay in place.
     */
    void init(){
        AccountAPIClient.IDorIP(customerID, new AccountAPIClient.onListener() {
            @Override
            public void onSuccess(String result) {
                // The value is also saved under the "IDorIP" preference key; the submit handler
                // later checks it against "ID", and it is forwarded to UserLoginActivity when the
                // account already exists.
                IDorIP = result;
                sp.setValueString("IDorIP",IDorIP);
            }

            @Override
            public void onFailure(String message) {

            }
        });

        AccountAPIClient.GetCustomerByIP(new AccountAPIClient.OnGetCustomerByIPListener() {
            @Override
            public void onSuccess(GetCustomerByIPReturnModel result) {
                // inIP becomes true only when the customer returned for the current network
                // matches the stored customerID; that ID is then written back under "CustomerID".
                if(result.getCustomerID().equals(customerID)){
                    sp.setValueString("CustomerID",customerID);
                    inIP = true;
                }else{
                    inIP = false;
                }

            }

            @Override
            public void onFailure(String message) {

            }
        });

        AccountAPIClient.GetDepartmentList(customerID, new AccountAPIClient.onGetDepartmentListListener() {
            @Override
            public void onSuccess(GetDepartmentListReturnModel result) {
                // A reply whose success flag is false leaves departmentInfo unchanged, normally
                // still null.
                if(result.isIsSuccess()){
                    departmentInfo = result.getContents();
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Sets up the two password visibility toggles, the submit flow and the footer link.
     */
    void setListeners(){
        eye_btn.setOnClickListener(view->{
            // A checked toggle switches to the visible-password input type, and unchecking
            // restores masking; each toggle affects only its own field.
            if (eye_btn.isChecked()) {
                password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
        check_eye_btn.setOnClickListener(view->{
            if (check_eye_btn.isChecked()) {
                check_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                check_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
        // Validates, then chains Register, then LinkAccount, then a destination chosen by
        // preference state, from, fromLibrary, inIP, ipBound and IDorIP. Each network step shows
        // the spinner first and hides it in its callback.
        confirm_to_send_btn.setOnClickListener(view->{
            // Non-short-circuit "|" so every check runs and shows its own error
            if (!validateAccount() | !validatePassword() | !validateCheckPassword() | !validateBackupEmail()
                    | !new Utilities().checkInternet(this)) {
                return;
            }
            // The spinner is shown before the request so the user sees progress; both Register
            // callbacks hide it first.
            loading.setVisibility(View.VISIBLE);
            // The password is sent as typed, untrimmed, even though validation checks the trimmed
            // value; for example " abc " passes as "abc" but is registered with its spaces.
            AccountAPIClient.Register(account_edit.getText().toString(), password_edit.getText().toString(), backup_mailbox_edit.getText().toString(), true, new AccountAPIClient.onRegisterListener() {
                @Override
                public void onSuccess(RegisterReturnModel registerReturnModel) {
                    loading.setVisibility(View.GONE);
                    // Only a successful registration goes on to linking; the spinner is shown
                    // again for the second request.
                    if(registerReturnModel.isIsSuccess()) {
                        loading.setVisibility(View.VISIBLE);
                        // The account text is passed as both of the first two arguments, together
                        // with sourceSys, so the link is made to the account just registered.
                        APIClient.LinkAccount(account_edit.getText().toString(), account_edit.getText().toString(),sourceSys, new APIClient.OnLinkAccountListener() {
                            @Override
                            public void onSuccess(LinkAccountReturnModel linkAccountReturnModel) {
                                loading.setVisibility(View.GONE);
                                if(linkAccountReturnModel.isIsSuccess()){
                                    // Checked before any other routing: when this preference holds
                                    // its own key name, the user goes to ChangePasswordActivity
                                    // with the account email, and the from and fromLibrary
                                    // branches below are skipped.
                                    if(sp.getValueString("toChangeCodeKey").equals("toChangeCodeKey")){
                                        String email = account_edit.getText().toString();
                                        Intent intent = new Intent(Register3rdPartyByStepActivity.this, ChangePasswordActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                        // Set directly on the Intent; putExtras below merges the
                                        // bundle into the same extras, so the target sees
                                        // "changeCode" alongside the bundle keys.
                                        intent.putExtra("changeCode","Google");
                                        bundle.putString("loginMessage","忘記密碼");
                                        bundle.putString("email", email);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        finish();
                                    }else {

                                        // The branches are checked in order: from equal to
                                        // "i_have_user_account" first, then fromLibrary, then the
                                        // IP/ID routing. For example, from "i_have_user_account"
                                        // with fromLibrary true takes this first branch and skips
                                        // library binding.
                                        if (from.equals("i_have_user_account")) {
                                            // Saves the new credentials as the normal login, marks
                                            // the member account, logs in through the UserAccount
                                            // singleton with type "2L" and passes the same type to
                                            // MainActivity.
                                            sp.setValueString("normal_email",account_edit.getText().toString().trim());
                                            sp.setValueString("normal_email_code",password_edit.getText().toString());
                                            sp.setValueBoolean("hasMemberAccount",true);
                                            UserAccount.getInstance().login(account_edit.getText().toString().trim(), password_edit.getText().toString());
                                            UserAccount.getInstance().setLoginType("2L");
                                            final Intent intent = new Intent(Register3rdPartyByStepActivity.this, MainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("loginType", "2L");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                            finish();
                                        } else if (fromLibrary) {
                                            // Binds the trimmed account to the customer stored
                                            // under "customer_id" and "customerAccount". These
                                            // keys differ from the "CustomerID" key used elsewhere
                                            // in this class.
                                            AccountAPIClient.AccountBinding(account_edit.getText().toString().trim(), sp.getValueString("customer_id"), sp.getValueString("customerAccount"), new AccountAPIClient.OnAccountBindingListener() {
                                                @Override
                                                public void onSuccess(boolean isSuccess) {
                                                    loading.setVisibility(View.GONE);
                                                    // On success a dialog confirms the binding. Only the
                                                    // confirm button continues: it stores the
                                                    // credentials, calls clearAll for "saveID" and
                                                    // "saveCode", logs in with the stored values and
                                                    // opens MainActivity; cancel does nothing.
                                                    new CustomerDialog(Register3rdPartyByStepActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                        @Override
                                                        public void yesOnClick() {
                                                            sp.setValueString("normal_email", account_edit.getText().toString().trim());
                                                            sp.setValueString("normal_email_code", password_edit.getText().toString());
                                                            sp.setValueBoolean("hasMemberAccount", true);
                                                            sp.clearAll("saveID");
                                                            sp.clearAll("saveCode");
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            final Intent intent = new Intent(Register3rdPartyByStepActivity.this, MainActivity.class);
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
                                                    // On failure the server message is shown instead,
                                                    // but confirming performs exactly the same login and
                                                    // navigation as the success case, so a failed
                                                    // binding still leads into the app.
                                                    new CustomerDialog(Register3rdPartyByStepActivity.this, "", message, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                        @Override
                                                        public void yesOnClick() {
                                                            sp.setValueString("normal_email", account_edit.getText().toString().trim());
                                                            sp.setValueString("normal_email_code", password_edit.getText().toString());
                                                            sp.setValueBoolean("hasMemberAccount", true);
                                                            sp.clearAll("saveID");
                                                            sp.clearAll("saveCode");
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            final Intent intent = new Intent(Register3rdPartyByStepActivity.this, MainActivity.class);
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
                                        }else {
                                            // Saved before any binding starts because the
                                            // IPBinding dialogs copy these two entries into the
                                            // normal login keys and then clear them; removing
                                            // these writes would log in with whatever those keys
                                            // held before.
                                            sp.setValueString("saveID", account_edit.getText().toString());
                                            sp.setValueString("saveCode",password_edit.getText().toString());
                                            // Decision table: inIP and ipBound leads to IPBinding;
                                            // inIP without ipBound leads to
                                            // ID_Unit_In_IP_Activity; otherwise IDorIP equal to
                                            // "ID" leads to ID_PublicAccountActivity; anything
                                            // else leads to OutSideIPLoginActivity. inIP is
                                            // checked first, so an in-IP device never reaches the
                                            // IDorIP test.
                                            if (inIP) {
                                                loading.setVisibility(View.VISIBLE);
                                                if (ipBound) {
                                                    // Binds with identity, departmentID and studentID
                                                    // from the extras, the customerID from preferences
                                                    // and the account text, with the last flag false.
                                                    AccountAPIClient.IPBinding(identity, departmentID, studentID, customerID, account_edit.getText().toString(), false, new AccountAPIClient.OnAccountBindingListener() {
                                                        @Override
                                                        public void onSuccess(boolean isSuccess) {
                                                            loading.setVisibility(View.GONE);
                                                            new CustomerDialog(Register3rdPartyByStepActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                                @Override
                                                                public void yesOnClick() {
                                                                    // Promotes saveID and saveCode to the normal login
                                                                    // keys, clears the temporary pair, logs in with the
                                                                    // promoted values and opens MainActivity as login
                                                                    // type "2L".
                                                                    sp.setValueBoolean("hasMemberAccount", true);
                                                                    sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                                    sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                                    sp.clearAll("saveID");
                                                                    sp.clearAll("saveCode");
                                                                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                                    UserAccount.getInstance().setLoginType("2L");
                                                                    final Intent intent = new Intent(Register3rdPartyByStepActivity.this, MainActivity.class);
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
                                                            // A failure whose message equals the already-bound
                                                            // string is shown as the binding-success message;
                                                            // every other message is shown as is. Either way,
                                                            // confirming logs in the same way as on success.
                                                            if(message.equals(getString(R.string.account_has_been_binding))){
                                                                message = getString(R.string.unit_authority_binding_sccuess_login);
                                                            }
                                                            new CustomerDialog(Register3rdPartyByStepActivity.this, "", message, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                                @Override
                                                                public void yesOnClick() {
                                                                    sp.setValueBoolean("hasMemberAccount", true);
                                                                    sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                                    sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                                    sp.clearAll("saveID");
                                                                    sp.clearAll("saveCode");
                                                                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                                    UserAccount.getInstance().setLoginType("2L");
                                                                    final Intent intent = new Intent(Register3rdPartyByStepActivity.this, MainActivity.class);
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
                                                }else{
                                                    // An in-IP device with no bound identity is sent on
                                                    // to pick a unit, carrying the account email, the
                                                    // flags and the department list loaded in init.
                                                    final Intent intent = new Intent(Register3rdPartyByStepActivity.this, ID_Unit_In_IP_Activity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                    bundle.putBoolean("hasRegisterFunction",hasRegisterFunction);
                                                    bundle.putString("email",account_edit.getText().toString());
                                                    bundle.putString("loginMessage", "尚未綁定");
                                                    intent.putExtras(bundle);
                                                    // Added as a separate extra outside the bundle; it
                                                    // may be null if the department request failed or
                                                    // has not answered yet.
                                                    intent.putExtra("departmentInfo",departmentInfo);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            } else if (IDorIP.equals("ID")) {
                                                // Used when the device is outside the customer's IP
                                                // range and the IDorIP lookup returned "ID"; the
                                                // target opens at its "step2" stage.
                                                final Intent intent = new Intent(Register3rdPartyByStepActivity.this, ID_PublicAccountActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                bundle.putString("idPublicAccountStep", "step2");
                                                bundle.putBoolean("hasRegisterFunction",hasRegisterFunction);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                // Covers every remaining case, including IDorIP
                                                // still "" because its lookup failed or had not
                                                // returned.
                                                final Intent intent = new Intent(Register3rdPartyByStepActivity.this, OutSideIPLoginActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putBoolean("hasRegisterFunction",hasRegisterFunction);
                                                bundle.putBoolean("fromLibraryAccount", fromLibrary);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    }
                                }else{
                                    // The link failed on the server side; the message is shown and
                                    // both buttons only close the dialog, so the user stays on
                                    // this screen with the inputs kept and can submit again.
                                    new CustomerDialog(Register3rdPartyByStepActivity.this, "", linkAccountReturnModel.getMessage(), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                        @Override
                                        public void yesOnClick() {

                                        }

                                        @Override
                                        public void cancelOnClick() {

                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                loading.setVisibility(View.GONE);
                                // A transport-level link failure is handled the same way: the
                                // message is shown and the screen stays.
                                new CustomerDialog(Register3rdPartyByStepActivity.this, "", message, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                    @Override
                                    public void yesOnClick() {

                                    }

                                    @Override
                                    public void cancelOnClick() {

                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String message) {
                    loading.setVisibility(View.GONE);
                    // Only an exact match on this server message offers the login shortcut; any
                    // other message falls to the plain dialog below.
                    if (message.equals("帳號已被註冊")) {
                        new CustomerDialog(Register3rdPartyByStepActivity.this, "", getString(R.string.account_exist_and_login_right_now), getString(R.string.login_right_now), getString(R.string.cancel)).show(new CustomerDialog.onClickListener() {
                            @Override
                            public void yesOnClick() {
                                // Stores the typed account under "saveID" so the login screen can
                                // prefill it, then opens UserLoginActivity without finishing, so
                                // Back from there returns here.
                                sp.setValueString("saveID", account_edit.getText().toString());
                                final Intent intent = new Intent(Register3rdPartyByStepActivity.this, UserLoginActivity.class);
                                Bundle bundle = new Bundle();
                                // Always false here, whatever this screen received in
                                // hasRegisterFunction.
                                bundle.putBoolean("hasRegisterFunction",false);
                                // CustomerID and stepStatus are forwarded only when non-empty, but
                                // IDorIP is always forwarded, even as "".
                                if(!customerID.isEmpty()) {
                                    bundle.putString("CustomerID", customerID);
                                }if(!stepStatus.isEmpty()){
                                    bundle.putString("stepStatus", stepStatus);
                                }
                                bundle.putString("IDorIP",IDorIP);
                                // The forwarded email is the one passed in for the sign-in source,
                                // not the text currently in the account field.
                                if(sourceSys.equals("G")) {
                                    bundle.putString("email", gmail);
                                }else{
                                    bundle.putString("email", fbmail);
                                }
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }

                            @Override
                            public void cancelOnClick() {

                            }
                        });
                    }else {
                        new CustomerDialog(Register3rdPartyByStepActivity.this, "", message, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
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
        });
        // Opens the fixed web address with a plain ACTION_VIEW intent; if no app can handle it,
        // startActivity throws ActivityNotFoundException.
        desc_foot_txt.setOnClickListener(view->{
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("https://www.airitibooks.com/Footer/Switch?PageID=TermsOfService");
            intent.setData(content_url);
            startActivity(intent);
        });
    }

    /**
     * setContentView must come first because every later step looks up views. findViews must
     * precede initUI, which uses sp, and setListeners comes last so no handler can fire before the
     * fields are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3rd_party_by_step);

        setToolbar();
        findViews();
        initUI();
        init();
        setListeners();
    }

    private boolean validateAccount() {
        String accountInput = account_edit_layout.getEditText().getText().toString().trim();
        if(!Patterns.EMAIL_ADDRESS.matcher(accountInput).matches()){
            account_edit_layout.setError("請輸入有效的電子信箱,以進行Email驗證");
            return false;
        }else {
            account_edit_layout.setError(null);
            return true;
        }
    }

    /**
     * Only checks that the trimmed text is not empty; there is no length or character rule, so "x"
     * passes and "   " fails.
     */
    private boolean validatePassword() {
        String password_input = password_edit_layout.getEditText().getText().toString().trim();
        if(password_input.isEmpty()){
            password_edit_layout.setError("密碼不可為空");
            return false;
        }else {
            password_edit_layout.setError(null);
            return true;
        }
    }

    /**
     * The empty check comes first, so an empty confirmation shows the empty message rather than
     * the mismatch message. Both values are trimmed, so "abc" and "abc " count as equal.
     */
    private boolean validateCheckPassword() {
        String password_input = password_edit_layout.getEditText().getText().toString().trim();
        String check_password_input = check_password_edit_layout.getEditText().getText().toString().trim();
        if(check_password_input.isEmpty()){
            check_password_edit_layout.setError("密碼不可為空");
            return false;
        }else if(!password_input.equals(check_password_input)){
            check_password_edit_layout.setError("密碼不一致");
            return false;
        }else {
            check_password_edit_layout.setError(null);
            return true;
        }
    }

    private boolean validateBackupEmail() {
        String accountInput = account_edit_layout.getEditText().getText().toString().trim();
        String backupEmailInput = backup_mailbox_edit_layout.getEditText().getText().toString().trim();
        if(!Patterns.EMAIL_ADDRESS.matcher(backupEmailInput).matches()){
            backup_mailbox_edit_layout.setError("請輸入有效的備用電子信箱");
            return false;
        }else if(backupEmailInput.equals(accountInput)){
            backup_mailbox_edit_layout.setError("帳號與備用信箱相同");
            return false;
        }else {
            backup_mailbox_edit_layout.setError(null);
            return true;
        }
    }

    /**
     * The Up arrow does not use the parent stack: it starts UserLoginActivity when from is
     * "UserLoginActivity" and RegisterByStepActivity otherwise, passes stepStatus on, finishes
     * this screen and returns true to consume the event. Other menu items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            if(from.equals("UserLoginActivity")) {
                Intent intent = new Intent(Register3rdPartyByStepActivity.this, UserLoginActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasRegisterFunction",hasRegisterFunction);
                bundle.putString("stepStatus", stepStatus);
                intent.putExtras(bundle);
                startActivity(intent);
            }else {
                Intent intent = new Intent(Register3rdPartyByStepActivity.this, RegisterByStepActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("stepStatus", stepStatus);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Mirrors the Up handler without calling super, so the system back behaviour is replaced by
     * explicit navigation; changes to one of these two handlers should be matched in the other.
     */
    @Override
    public void onBackPressed() {
        if(from.equals("UserLoginActivity")) {
            Intent intent = new Intent(Register3rdPartyByStepActivity.this, UserLoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasRegisterFunction",hasRegisterFunction);
            bundle.putString("stepStatus", stepStatus);
            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            Intent intent = new Intent(Register3rdPartyByStepActivity.this, RegisterByStepActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("stepStatus", stepStatus);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        finish();
    }
}

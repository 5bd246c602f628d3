/*
 * Lets a user enter a unit's shared account and password and bind it to the library identified by
 * customerID, then signs the user in as a member. onCreate wires the screen in a fixed order: init
 * reads intent extras and preferences, and initUI and the listeners then use those values. On
 * submit the screen calls AccountAPIClient.IDBinding and, if that succeeds, chains
 * GetMemberAccountBindingLibraryFromABCorAE. The returned contract type decides which SPreferences
 * keys and UserAccount singleton fields are written and whether the user goes to MainActivity or
 * SelectLibraryActivity. The hasMemberAccount flag picks which stored credential pair feeds both
 * calls, and it also picks the back navigation.
 */
package com.bravonor.airitireader.login.R1_6IPBind;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.Model.GetPromptMessageReturnModel;
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.UserLoginActivity;
import com.bravonor.airitireader.login.SelectLibraryActivity;
import com.bravonor.airitireader.utils.SPreferences;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the view references that findViews fills, plus flags and strings that init fills from
 * extras and preferences. The click listeners and network callbacks below read these fields long
 * after onCreate returns, so they act as shared state between those steps.
 */
public class ID_PublicAccountActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView desc_title_txt, desc_content_txt;
    EditText unit_public_account_edit, unit_public_password_edit;
    ToggleButton eye_btn;
    Button authentication_unit_authority_btn;
    TextInputLayout unit_public_account_edit_layout, unit_public_password_edit_layout;
    LinearLayout tips_url_click_layout;
    ProgressBar loading;

    /**
     * Preferences wrapper used both to read stored credentials in init and to write the member
     * keys after a successful binding.
     */
    SPreferences sp;

    /**
     * Both start empty so that init can tell when no extra was supplied and then fall back to the
     * stored "library" and "CustomerID" values.
     */
    String libraryName = "";
    String customerID = "";
    /**
     * Replaced by the "idPublicAccountStep" extra whenever the intent carries extras, and
     * Bundle.getString gives null if that key is absent.
     */
    String stepStatus = "step1";
    /**
     * Chosen in init from one of two preference pairs according to hasMemberAccount, and passed as
     * the email argument to both API calls.
     */
    String email, password;
    /**
     * Bundle.getBoolean returns false for a missing key, so each flag stays false unless the
     * caller set it to true.
     */
    boolean fromLibrary = false, hasRegisterFunction = false, hasMemberAccount = false, renew = false;

    List<String> tipsUrlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_public_account);

        // setToolbar, findViews and init must run before initUI and setListeners, because those
        // two dereference the view fields and read libraryName and customerID.
        setToolbar();
        findViews();
        init();
        initUI();
        setListeners();
    }

    void setToolbar() {
        // Locks this screen to portrait before the toolbar is installed as the action bar.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = (Toolbar)findViewById(R.id.id_public_account_toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar ab = this.getSupportActionBar();
        // The toolbar shows no title text. The up arrow enabled here arrives in
        // onOptionsItemSelected as android.R.id.home.
        ab.setTitle(null);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
    }

    /**
     * Binds every widget field to the layout set in onCreate. The IDs must exist in
     * activity_id_public_account, or later calls on these fields fail.
     */
    void findViews() {
        desc_title_txt = findViewById(R.id.desc_title_txt);
        desc_content_txt = findViewById(R.id.desc_content_txt);
        unit_public_account_edit = findViewById(R.id.unit_public_account_edit);
        unit_public_password_edit = findViewById(R.id.unit_public_password_edit);
        eye_btn = findViewById(R.id.eye_btn);
        authentication_unit_authority_btn = findViewById(R.id.authentication_unit_authority_btn);
        unit_public_account_edit_layout = findViewById(R.id.unit_public_account_edit_layout);
        unit_public_password_edit_layout = findViewById(R.id.unit_public_password_edit_layout);
        tips_url_click_layout = findViewById(R.id.tips_url_click_layout);
        loading = findViewById(R.id.loading);
    }

    /**
     * Reads caller-supplied extras first, then fills libraryName and customerID from preferences
     * when the extras left them empty.
     */
    void init() {
        sp = new SPreferences(this);

        // Without extras all the flags keep their false defaults, and stepStatus stays "step1".
        if(getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            fromLibrary = bundle.getBoolean("fromLibraryAccount");
            stepStatus = bundle.getString("idPublicAccountStep");
            hasRegisterFunction = bundle.getBoolean("hasRegisterFunction");
            hasMemberAccount = bundle.getBoolean("hasMemberAccount");
            // The null check keeps the empty default, so the fallback to preferences can still
            // apply when the key is missing.
            if(bundle.getString("libraryName") != null) {
                libraryName = bundle.getString("libraryName");
            }
            if(bundle.getString("CustomerID") != null) {
                customerID = bundle.getString("CustomerID");
            }
            renew = bundle.getBoolean("renew");
        }

        // A member account uses the normal_email pair, and anyone else uses the saveID and
        // saveCode pair. The submit handler follows the same split when it picks the password for
        // the second API call.
        if(hasMemberAccount) {
            email = sp.getValueString("normal_email");
            password = sp.getValueString("normal_email_code");
        }
        else {
            email = sp.getValueString("saveID");
            password = sp.getValueString("saveCode");
        }

        // For example, an intent without a "libraryName" extra leaves the field as "", so the
        // stored "library" value is used instead.
        if(libraryName.isEmpty()) {
            libraryName = sp.getValueString("library");
        }
        if(customerID.isEmpty()) {
            customerID = sp.getValueString("CustomerID");
        }
    }

    /**
     * Fills the library name into the static texts, then loads per-library prompt texts and links
     * from the server.
     */
    void initUI() {
        // Every literal "xxx" in the layout text is replaced with libraryName. If libraryName is
        // empty, the placeholder is simply removed.
        desc_title_txt.setText(desc_title_txt.getText().toString().replace("xxx", libraryName));
        desc_content_txt.setText(desc_content_txt.getText().toString().replace("xxx", libraryName));

        // The request is asynchronous, and the screen stays usable with its layout defaults until
        // onSuccess arrives.
        AccountAPIClient.GetPromptMessage(customerID, new AccountAPIClient.onGetPromptMessageListener() {
            @Override
            public void onSuccess(GetPromptMessageReturnModel returnModel) {
                // A null contents list leaves the hints, the description and the link area
                // unchanged.
                if(returnModel.getContents() != null) {
                    tipsUrlList = new ArrayList<>();
                    // Entries are applied in order, so a later non-empty note overwrites an
                    // earlier one. With account notes "a" then "b" the hint ends as "b", and with
                    // "a" then "" it stays "a".
                    for(int i = 0; i < returnModel.getContents().size(); i++) {
                        if(!returnModel.getContents().get(i).getAccountNotes().isEmpty()) {
                            unit_public_account_edit.setHint(returnModel.getContents().get(i).getAccountNotes());
                        }
                        if(!returnModel.getContents().get(i).getPwdNotes().isEmpty()) {
                            unit_public_password_edit.setHint(returnModel.getContents().get(i).getPwdNotes());
                        }
                        if(!returnModel.getContents().get(i).getLoginDesc().isEmpty()) {
                            desc_content_txt.setText(returnModel.getContents().get(i).getLoginDesc());
                        }
                        // Each entry with a non-empty topic adds its own TextView to
                        // tips_url_click_layout. Two such entries give two tappable lines, one
                        // below the other.
                        if(!returnModel.getContents().get(i).getLoginTopic().isEmpty()) {
                            TextView urlTextView = new TextView(ID_PublicAccountActivity.this);
                            urlTextView.setTextColor(getColor(R.color.colorPrimary));
                            urlTextView.setTextSize(16);
                            urlTextView.setText(returnModel.getContents().get(i).getLoginTopic());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );
                            // setMargins takes pixels, so these margins do not scale with screen
                            // density.
                            layoutParams.setMargins(16, 0, 16, 20);
                            urlTextView.setLayoutParams(layoutParams);
                            urlTextView.setGravity(Gravity.CENTER);
                            tips_url_click_layout.addView(urlTextView);
                            // Copies the loop counter into a local that the lambda can capture.
                            // Each link then reads the URL of its own entry when tapped.
                            int index = i;
                            urlTextView.setOnClickListener(v -> {
                                // A tap on an entry whose URL is empty does nothing. Otherwise the
                                // URL is parsed and handed to whatever app handles ACTION_VIEW.
                                if(!returnModel.getContents().get(index).getLoginURL().isEmpty()) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(returnModel.getContents().get(index).getLoginURL()));
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            }

            // A failed prompt request is ignored, and the default hints and texts remain.
            @Override
            public void onFailure(String failMessage) {

            }
        });
    }

    /**
     * Installs the password visibility toggle and the submit handler, which runs the whole binding
     * flow.
     */
    void setListeners() {
        // Setting the input type on each toggle switches the same field between masked and plain
        // text without clearing what was typed.
        eye_btn.setOnClickListener(view -> {
            if(eye_btn.isChecked()) {
                unit_public_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //顯示明碼
            }
            else {
                unit_public_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); //顯示暗碼
            }
        });
        authentication_unit_authority_btn.setOnClickListener(view -> {
            // non-short-circuit so both fields show their errors
            if(!validateEditLayoutEmpty(unit_public_account_edit_layout, "單位公用帳號不得為空") | !validateEditLayoutEmpty(unit_public_password_edit_layout, "單位公用密碼不得為空")) {
                // Stops here, before any network call, if either field is blank or only
                // whitespace.
                return;
            }

            // The two branches send the same IDBinding request. They differ in the password used
            // for the second call and in which preference keys they promote afterwards.
            if(hasMemberAccount) {
                // The spinner stays visible across both chained requests. Each terminal callback
                // hides it before showing a dialog or navigating.
                loading.setVisibility(View.VISIBLE);
                // Sends the typed unit account and password with customerID, the chosen email and
                // the renew flag. The second lookup runs only if this succeeds.
                AccountAPIClient.IDBinding(unit_public_account_edit.getText().toString(), unit_public_password_edit.getText().toString(), customerID, email, renew, new AccountAPIClient.OnAccountBindingListener() {
                    @Override
                    public void onSuccess(boolean isAuthorizedID) {
                        // Reads the source count before the contract lookup overwrites it, so the
                        // Both case can tell whether the count changed.
                        int count = UserAccount.getInstance().getDBSourceCount();
                        AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(email, sp.getValueString("normal_email_code"), customerID, new AccountAPIClient.onListener() {
                            @Override
                            public void onSuccess(String data) {
                                loading.setVisibility(View.GONE);

                                // The result string is compared with the enum constant names.
                                // "Both" and "ABC" get their own handling, and any other string,
                                // including an unexpected one, takes the last branch.
                                if(data.equals(AccountAPIClient.ContractType.Both.name())) {
                                    sp.setValueString("normal_email", email);
                                    sp.setValueBoolean("hasMemberAccount", true);
                                    UserAccount.getInstance().login(email, sp.getValueString("normal_email_code"));
                                    UserAccount.getInstance().setLoginType("2L");
                                    UserAccount.getInstance().setDbSourceCount(2);
                                    UserAccount.getInstance().setConnectDBStatus("abcin");

                                    // For example, a stored count of 1 becomes 2 here, so the user
                                    // sees the reload dialog and goes to SelectLibraryActivity. If
                                    // the stored count was already 2, the user gets the success
                                    // dialog and MainActivity instead.
                                    if(count != UserAccount.getInstance().getDBSourceCount()) {
                                        (new CustomerDialog(ID_PublicAccountActivity.this, "", getString(R.string.binding_success_reload), getString(R.string.reload), "")).show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                // Both confirm actions pass loginType "2L" and
                                                // finish this screen, so back navigation does not
                                                // return to the binding form.
                                                Intent intent = new Intent(ID_PublicAccountActivity.this, SelectLibraryActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("loginType", "2L");
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();
                                            }

                                            // Cancelling any of these dialogs only closes them and
                                            // leaves the user on this screen.
                                            @Override
                                            public void cancelOnClick() {

                                            }
                                        });
                                    }
                                    else {
                                        (new CustomerDialog(ID_PublicAccountActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "")).show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                Intent intent = new Intent(ID_PublicAccountActivity.this, MainActivity.class);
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
                                else if(data.equals(AccountAPIClient.ContractType.ABC.name())) {
                                    // The ABC result stores the member flag and email, logs in
                                    // with the member pair, and records one source with status
                                    // "abcin".
                                    sp.setValueBoolean("hasMemberAccount", true);
                                    sp.setValueString("normal_email", email);
                                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                    UserAccount.getInstance().setLoginType("2L");
                                    UserAccount.getInstance().setDbSourceCount(1);
                                    UserAccount.getInstance().setConnectDBStatus("abcin");

                                    (new CustomerDialog(ID_PublicAccountActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "")).show(new CustomerDialog.onClickListener() {
                                        @Override
                                        public void yesOnClick() {
                                            Intent intent = new Intent(ID_PublicAccountActivity.this, MainActivity.class);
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
                                else {
                                    // Any result other than Both or ABC records one source with
                                    // status "ingram". The other writes match the ABC case.
                                    sp.setValueBoolean("hasMemberAccount", true);
                                    sp.setValueString("normal_email", email);
                                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                    UserAccount.getInstance().setLoginType("2L");
                                    UserAccount.getInstance().setDbSourceCount(1);
                                    UserAccount.getInstance().setConnectDBStatus("ingram");

                                    (new CustomerDialog(ID_PublicAccountActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "")).show(new CustomerDialog.onClickListener() {
                                        @Override
                                        public void yesOnClick() {
                                            Intent intent = new Intent(ID_PublicAccountActivity.this, MainActivity.class);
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
                            public void onFailure(String failMessage) {
                                // The binding call has already succeeded at this point, but no
                                // preference or UserAccount field has been changed. The server
                                // message is shown, and the user stays on the form.
                                loading.setVisibility(View.GONE);
                                (new CustomerDialog(ID_PublicAccountActivity.this, "", failMessage, getString(R.string.confirm2), "")).show(new CustomerDialog.onClickListener() {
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

                    @Override
                    public void onFailure(String failMessage) {
                        // Hides the spinner before either failure dialog is shown.
                        loading.setVisibility(View.GONE);

                        // An exact match with this resource string is treated as a success. The
                        // user sees the binding-success text, and confirming logs in with the
                        // stored member credentials.
                        if(failMessage.equals(getString(R.string.unit_account_binded_other_account))) {
                            String msg = getString(R.string.unit_authority_binding_sccuess_login);
                            (new CustomerDialog(ID_PublicAccountActivity.this, "", msg, getString(R.string.confirm2), "")).show(new CustomerDialog.onClickListener() {
                                @Override
                                public void yesOnClick() {
                                    sp.setValueBoolean("hasMemberAccount", true);
                                    // In the member branch the normal_email pair is already in
                                    // place, so the yes action only sets the flag, calls clearAll
                                    // for the saveID and saveCode keys, and logs in.
                                    sp.clearAll("saveID");
                                    sp.clearAll("saveCode");
                                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                    UserAccount.getInstance().setLoginType("2L");

                                    Intent intent = new Intent(ID_PublicAccountActivity.this, MainActivity.class);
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
                        else {
                            (new CustomerDialog(ID_PublicAccountActivity.this, "", failMessage, getString(R.string.confirm2), "")).show(new CustomerDialog.onClickListener() {
                                // Any other failure only shows the server message. The fields keep
                                // their input, so the user can correct it and resubmit.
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
            else {
                // The non-member branch binds with the saveID email. Afterwards it promotes the
                // stored saveCode to the member keys, making the user a member account from then
                // on.
                loading.setVisibility(View.VISIBLE);
                AccountAPIClient.IDBinding(unit_public_account_edit.getText().toString(), unit_public_password_edit.getText().toString(), customerID, email, renew, new AccountAPIClient.OnAccountBindingListener() {
                    @Override
                    public void onSuccess(boolean isAuthorizedID) {
                        // The password is read again from saveCode in preferences rather than from
                        // the password field loaded in init.
                        AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(email, sp.getValueString("saveCode"), customerID, new AccountAPIClient.onListener() {
                            @Override
                            public void onSuccess(String data) {
                                loading.setVisibility(View.GONE);

                                if(data.equals(AccountAPIClient.ContractType.Both.name())) {
                                    sp.setValueString("normal_email", email);
                                    // Copies the non-member code into normal_email_code before
                                    // login, so later launches read the member pair.
                                    sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                    sp.setValueBoolean("hasMemberAccount", true);
                                    UserAccount.getInstance().login(email, sp.getValueString("saveCode"));
                                    UserAccount.getInstance().setLoginType("2L");
                                    UserAccount.getInstance().setDbSourceCount(2);
                                    UserAccount.getInstance().setConnectDBStatus("abcin");

                                    // hasRegisterFunction only changes the dialog text. Both
                                    // choices send loginType "2L" to SelectLibraryActivity.
                                    if(hasRegisterFunction) {
                                        (new CustomerDialog(ID_PublicAccountActivity.this, "", getString(R.string.login_success_select_lib), getString(R.string.confirm2), "")).show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                Intent intent = new Intent(ID_PublicAccountActivity.this, SelectLibraryActivity.class);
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
                                    else {
                                        (new CustomerDialog(ID_PublicAccountActivity.this, "", getString(R.string.login_success_select_lib2), getString(R.string.confirm2), "")).show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                Intent intent = new Intent(ID_PublicAccountActivity.this, SelectLibraryActivity.class);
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
                                else if(data.equals(AccountAPIClient.ContractType.ABC.name())) {
                                    // The copies into normal_email and normal_email_code read
                                    // saveCode before clearAll is called on it. Login then reads
                                    // back from the normal keys.
                                    sp.setValueBoolean("hasMemberAccount", true);
                                    sp.setValueString("normal_email", email);
                                    sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                    sp.clearAll("saveID");
                                    sp.clearAll("saveCode");
                                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                    UserAccount.getInstance().setLoginType("2L");
                                    UserAccount.getInstance().setDbSourceCount(1);
                                    UserAccount.getInstance().setConnectDBStatus("abcin");

                                    // Unlike the member branch, the ABC and other results navigate
                                    // straight to MainActivity without a confirmation dialog.
                                    Intent intent = new Intent(ID_PublicAccountActivity.this, MainActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("loginType", "2L");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }
                                else {
                                    // Same promotion as the ABC case, but it records the "ingram"
                                    // status.
                                    sp.setValueBoolean("hasMemberAccount", true);
                                    sp.setValueString("normal_email", email);
                                    sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                    sp.clearAll("saveID");
                                    sp.clearAll("saveCode");
                                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                    UserAccount.getInstance().setLoginType("2L");
                                    UserAccount.getInstance().setDbSourceCount(1);
                                    UserAccount.getInstance().setConnectDBStatus("ingram");

                                    Intent intent = new Intent(ID_PublicAccountActivity.this, MainActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("loginType", "2L");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(String failMessage) {
                                // The server message is shown, and nothing is written to
                                // preferences or UserAccount.
                                loading.setVisibility(View.GONE);
                                (new CustomerDialog(ID_PublicAccountActivity.this, "", failMessage, getString(R.string.confirm2), "")).show(new CustomerDialog.onClickListener() {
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

                    @Override
                    public void onFailure(String failMessage) {
                        // Hides the spinner before either failure dialog is shown.
                        loading.setVisibility(View.GONE);

                        // The already-bound message is again treated as a success. Here the yes
                        // action must first promote the saveID pair to the normal keys, because a
                        // non-member has no normal_email stored yet.
                        if(failMessage.equals(getString(R.string.unit_account_binded_other_account))) {
                            String msg = getString(R.string.unit_authority_binding_sccuess_login);
                            (new CustomerDialog(ID_PublicAccountActivity.this, "", msg, getString(R.string.confirm2), "")).show(new CustomerDialog.onClickListener() {
                                @Override
                                public void yesOnClick() {
                                    sp.setValueBoolean("hasMemberAccount", true);
                                    // Takes the email from the saveID preference rather than the
                                    // email field, then copies the code the same way before
                                    // clearAll runs.
                                    sp.setValueString("normal_email", sp.getValueString("saveID"));
                                    sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                    sp.clearAll("saveID");
                                    sp.clearAll("saveCode");
                                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                    UserAccount.getInstance().setLoginType("2L");

                                    Intent intent = new Intent(ID_PublicAccountActivity.this, MainActivity.class);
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
                        else {
                            (new CustomerDialog(ID_PublicAccountActivity.this, "", failMessage, getString(R.string.confirm2), "")).show(new CustomerDialog.onClickListener() {
                                // Other failures leave preferences untouched and only show the
                                // message.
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
    }

    /**
     * Trims before checking, so input of only spaces counts as empty. Passing null to setError
     * clears an error left over from an earlier failed submit.
     */
    private boolean validateEditLayoutEmpty(TextInputLayout layout, String message) {
        if(layout.getEditText().getText().toString().trim().isEmpty()) {
            layout.setError(message);
            return false;
        }
        else {
            layout.setError(null);
            return true;
        }
    }

    /**
     * Handles the toolbar up arrow with the same three-way choice as onBackPressed: a renewing
     * member goes to MainActivity, another member goes to LoginActivity3 with both flags, and a
     * non-member leaves by finishing this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch(menuItem.getItemId()){
            case android.R.id.home:
                if(hasMemberAccount) {
                    if(renew) {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                    else {
                        Intent intent = new Intent(this, LoginActivity3.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                        bundle.putBoolean("hasMemberAccount", hasMemberAccount);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                else {
                    Intent intent = new Intent(ID_PublicAccountActivity.this, UserLoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                    intent.putExtras(bundle);
                    finish();
                }
                // Returning true marks the home press as handled, so the default up handling does
                // not also run.
                return true;
        }
        // Any other menu item is left to the superclass.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * super.onBackPressed is not called. In the two member branches back therefore starts the next
     * screen without finishing this one, and only the non-member branch calls finish.
     */
    @Override
    public void onBackPressed() {
        if(hasMemberAccount) {
            if(renew) {
                startActivity(new Intent(this, MainActivity.class));
            }
            else {
                Intent intent = new Intent(this, LoginActivity3.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                bundle.putBoolean("hasMemberAccount", hasMemberAccount);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
        else {
            Intent intent = new Intent(this, UserLoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
            intent.putExtras(bundle);
            finish();
        }
    }
}

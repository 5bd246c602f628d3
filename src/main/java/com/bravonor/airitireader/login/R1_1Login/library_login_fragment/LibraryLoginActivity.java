/*
 * Screen where a user signs in with an institution's unit account and password, then moves on to
 * the main screen or the library chooser. On creation it takes the target customer ID and name
 * from intent extras or preferences, starts a background fetch of the stored member account's
 * info, and asks the server for prompt texts that fill the hints, the description and clickable
 * link labels. Pressing login checks both fields, then calls LoginForLibraryAccount. A non-error
 * result splits on hasMemberAccount: member users bind or rebind the unit account, while other
 * users store the identity the server returns. Each path then queries the binding source, sets
 * session fields on the UserAccount singleton, starts the next activity and finishes.
 */
package com.bravonor.airitireader.login.R1_1Login.library_login_fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Model.AccountInfoInputModel;
import com.bravonor.airitireader.settings.BindingSettings.Model.AccountInfoReturnModel;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.Model.GetPromptMessageReturnModel;
import com.bravonor.airitireader.login.Model.LoginForLibraryAccountReturnModel;
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3;
import com.bravonor.airitireader.login.SelectLibraryActivity;
import com.bravonor.airitireader.utils.SPreferences;
import com.google.android.material.textfield.TextInputLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LibraryLoginActivity extends AppCompatActivity {
    /**
     * These view references are assigned in setToolbar and findViews, so they stay null until
     * onCreate has run those two methods.
     */
    Toolbar toolbar;
    TextView library_login_title_txt;

    TextView desc_title_txt;
    TextView desc_content_txt;
    TextInputLayout account_edit_layout;
    EditText account_edit;
    EditText password_edit;
    TextInputLayout password_edit_layout;
    ToggleButton eye_btn;
    Button login_btn;
    LinearLayout tips_url_click_layout;
    List<String> tipsUrlList;

    /**
     * Spinner shown while the login request is in flight. It is hidden at the start of both login
     * callbacks, so the binding calls that follow run without it.
     */
    ProgressBar loading;

    /**
     * Starting as "" rather than null lets init test isEmpty() on these fields. customerName is
     * shown in the title and sent with the login request. customerID selects the prompt texts and
     * the binding target.
     */
    String customerID = "";
    String customerName = "";
    /**
     * hasMemberAccount comes from the launching intent and picks between the binding flow and the
     * plain library-login flow in the login handler. renew changes Back and Up so they open
     * MainActivity instead of finishing.
     */
    boolean hasMemberAccount = false;
    boolean renew = false;

    SPreferences sp;

    /**
     * Filled asynchronously by the request started in init. It stays null until that request
     * succeeds, and also when no extras were passed. A login pressed while it is null takes the
     * new-binding path.
     */
    AccountInfoReturnModel memberAccountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library);
        // init must run before initUI, which reads customerName and customerID. findViews must run
        // before setListeners and initUI, because both use the views it assigns.
        init();
        setToolbar();
        findViews();
        setListeners();
        initUI();
    }

    void setToolbar() {
        // Locks this screen to portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = findViewById(R.id.library_login_toolbar);
        library_login_title_txt = findViewById(R.id.library_login_title_txt);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar's own title is cleared. The Up arrow enabled below is handled in
        // onOptionsItemSelected.
        actionBar.setTitle(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    void init(){
        // sp is created first because the preference fallbacks at the end of init read from it.
        sp=new SPreferences(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getString returns null for a missing key, so each guard keeps the "" default
            // when the extra is absent.
            if(bundle.getString("libraryName") != null){
                customerName = bundle.getString("libraryName");
            }
            if(bundle.getString("CustomerID") != null){
                customerID = bundle.getString("CustomerID");
            }
            // getBoolean returns false when the key is absent.
            hasMemberAccount = bundle.getBoolean("hasMemberAccount");
            renew = bundle.getBoolean("renew");
            // The member credentials saved in preferences are sent to look up that account's info,
            // including its list of bound customers. Only a successful reply is used, and a
            // failure or progress event changes nothing.
            String normal_email = sp.getValueString("normal_email");
            String normal_email_code = sp.getValueString("normal_email_code");
            AccountInfoInputModel acc= new AccountInfoInputModel();
            acc.setAccount(normal_email);
            acc.setPassword(normal_email_code);

            // The call is asynchronous, so init returns before the reply arrives and
            // memberAccountInfo may still be null when login is pressed.
            APIClient.AccountInfo(acc, new APIClient.OnAccountInfoListener() {
                @Override
                public void onSuccess(AccountInfoReturnModel accountInfoReturnModel) {
                    memberAccountInfo=accountInfoReturnModel;
                }

                @Override
                public void onFailure(String errorMessage) {

                }

                @Override
                public void onProgress() {

                }
            });
        }
        // These fallbacks run whether or not extras were passed, filling each empty field from the
        // stored "library" and "CustomerID" values.
        if(customerName.isEmpty()){
            customerName=sp.getValueString("library");
        }
        if(customerID.isEmpty()){
            customerID=sp.getValueString("CustomerID");
        }
    }

    void findViews() {
        desc_title_txt = findViewById(R.id.desc_title_txt);
        desc_content_txt = findViewById(R.id.desc_content_txt);
        account_edit = findViewById(R.id.account_edit);
        password_edit = findViewById(R.id.password_edit);
        account_edit_layout = findViewById(R.id.account_edit_layout);
        password_edit_layout = findViewById(R.id.password_edit_layout);
        eye_btn = findViewById(R.id.eye_btn);
        login_btn = findViewById(R.id.login_btn);
        tips_url_click_layout = findViewById(R.id.tips_url_click_layout);
        loading = findViewById(R.id.loading);
    }

    void initUI(){
        // Prefixes the layout's existing title text with the institution name. For a name N and
        // layout text T, the view shows N followed by T.
        desc_title_txt.setText(customerName + desc_title_txt.getText());

        // Prompt texts are fetched per customerID. On failure nothing changes, so the hints and
        // description keep their layout defaults.
        AccountAPIClient.GetPromptMessage(customerID, new AccountAPIClient.onGetPromptMessageListener() {
            @Override
            public void onSuccess(GetPromptMessageReturnModel getPromptMessageReturnModel) {
                // Each entry in contents can override the hints and description, so later entries
                // overwrite earlier ones and the last non-empty value wins. Every entry with a
                // non-empty topic adds its own link label.
                if (getPromptMessageReturnModel.getContents() != null) {
                    tipsUrlList = new ArrayList<String>();

                    for (int i = 0; i < getPromptMessageReturnModel.getContents().size(); i++) {
                        // isEmpty is called on the getter results directly, so these note fields
                        // are expected to be non-null strings.
                        if (!getPromptMessageReturnModel.getContents().get(i).getAccountNotes().isEmpty()) {
                            account_edit.setHint(getPromptMessageReturnModel.getContents().get(i).getAccountNotes());
                        }
                        if (!getPromptMessageReturnModel.getContents().get(i).getPwdNotes().isEmpty()) {
                            password_edit.setHint(getPromptMessageReturnModel.getContents().get(i).getPwdNotes());
                        }
                        // Once an entry with an empty description hides this view, it stays hidden
                        // for the rest of the loop, even though a later entry may still set its
                        // text.
                        if (!getPromptMessageReturnModel.getContents().get(i).getLoginDesc().isEmpty()) {
                            desc_content_txt.setText(getPromptMessageReturnModel.getContents().get(i).getLoginDesc());
                        } else {
                            desc_content_txt.setVisibility(View.GONE);
                        }

                        if (!getPromptMessageReturnModel.getContents().get(i).getLoginTopic().isEmpty()) {
                            // Builds one centered label in the primary color for each topic and
                            // appends it to the tips layout. setMargins takes raw pixels, while
                            // setTextSize(16) is in scaled pixels by default.
                            TextView textView = new TextView(LibraryLoginActivity.this);
                            textView.setTextColor(getColor(R.color.colorPrimary));
                            textView.setTextSize(16);
                            textView.setText(getPromptMessageReturnModel.getContents().get(i).getLoginTopic());
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(16, 0, 16, 20);
                            textView.setLayoutParams(lp);
                            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            tips_url_click_layout.addView(textView);

                            // An effectively-final copy of i lets the lambda capture it, so each
                            // label opens the URL of the same entry whose topic it shows.
                            int index = i;
                            textView.setOnClickListener(v -> {
                                // An empty URL makes the label do nothing on click. Otherwise a
                                // VIEW intent opens the parsed URI in whatever app handles it.
                                if (!getPromptMessageReturnModel.getContents().get(index).getLoginURL().isEmpty()) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(getPromptMessageReturnModel.getContents().get(index).getLoginURL());
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }

    void setListeners() {
        // Switches the input type between visible and masked password text. The variation only
        // takes effect combined with TYPE_CLASS_TEXT.
        eye_btn.setOnClickListener(view -> {
            if (eye_btn.isChecked()) {
                password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        login_btn.setOnClickListener(view -> {
            // The non-short-circuit | makes both checks run, so both fields show their errors at
            // once. With ||, an empty account would stop the password check, and its error would
            // not appear.
            if (!validateEditLayoutEmpty(account_edit_layout, "帳號不得為空") | !validateEditLayoutEmpty(password_edit_layout, "密碼不得為空")) {
                return;
            }

            loading.setVisibility(View.VISIBLE);

            // Both inputs are trimmed before sending, and the institution is identified here by
            // customerName, not customerID.
            AccountAPIClient.LoginForLibraryAccount(account_edit.getText().toString().trim(), password_edit.getText().toString().trim(), customerName, true,
                    new AccountAPIClient.onLoginForLibraryAccountListener() {
                        @Override
                        public void onSuccess(LoginForLibraryAccountReturnModel loginForLibraryAccountReturnModel) {
                            loading.setVisibility(View.GONE);

                            // A result of "Error" means the server rejected the login, and the
                            // dialog only informs the user. Any other result continues. getResult
                            // must be non-null, since equals is called on it.
                            if (loginForLibraryAccountReturnModel.getResult().equals("Error")) {
                                CustomerDialog dialog = new CustomerDialog(LibraryLoginActivity.this,
                                        "",
                                    "登入失敗，稍後再試！",
                                        getString(R.string.confirm2),
                                        "");
                                dialog.show(new CustomerDialog.onClickListener() {
                                    @Override
                                    public void yesOnClick() {

                                    }

                                    @Override
                                    public void cancelOnClick() {

                                    }
                                });
                            } else {
                                // Member users link the typed unit account to their stored member
                                // account. If the cached member info already lists this
                                // customerID, the binding is updated, otherwise a new one is
                                // created.
                                if (hasMemberAccount) {
                                    // With customers A and B and customerID B, checkCustomersExist
                                    // returns true and UpdateBinding runs. With customerID C, or
                                    // with memberAccountInfo still null, AccountBinding runs in
                                    // the else branch instead.
                                    if (memberAccountInfo != null && checkCustomersExist(memberAccountInfo.getContents().getCustomers(), customerID)) {
                                        // The member account comes from preferences, and the unit
                                        // account from the typed field, trimmed the same way as at
                                        // login.
                                        String member_account=sp.getValueString("normal_email");
                                        String unit_account=account_edit.getText().toString().trim();
                                        AccountAPIClient.UpdateBinding(member_account, customerID, unit_account, new AccountAPIClient.OnAccountBindingListener() {
                                            @Override
                                            public void onSuccess(boolean result) {
                                                // The source count is read before the query so the
                                                // Both branch can tell whether it changed.
                                                int db_count=UserAccount.getInstance().getDBSourceCount();
                                                // Asks which source or sources the stored member
                                                // credentials are bound to for this customer. The
                                                // reply string is compared with ContractType names.
                                                AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"), customerID, new AccountAPIClient.onListener() {
                                                    @Override
                                                    public void onSuccess(String bindingSourceData) {
                                                        // There are three outcomes: Both sets two sources,
                                                        // ABC sets one, and any other reply sets one with a
                                                        // different connect status. For example, if the
                                                        // count was 1, Both sets it to 2, the values differ,
                                                        // and the reload dialog appears. If it was already
                                                        // 2, the flow goes straight to MainActivity.
                                                        if(bindingSourceData.equals(AccountAPIClient.ContractType.Both.name())){
                                                            UserAccount.getInstance().setDbSourceCount(2);
                                                            if (db_count!=UserAccount.getInstance().getDBSourceCount()) {
                                                                CustomerDialog dialog = new CustomerDialog(LibraryLoginActivity.this,
                                                                        "",
                                                                        getString(R.string.binding_success_reload),
                                                                        getString(R.string.reload),
                                                                        "");
                                                                // Only the confirm press continues. cancelOnClick
                                                                // does nothing, leaving the user here with the
                                                                // binding already saved on the server.
                                                                dialog.show(new CustomerDialog.onClickListener() {
                                                                    @Override
                                                                    public void yesOnClick() {
                                                                        // Session state is set before leaving, so it is in
                                                                        // place when the next screen starts: the stored
                                                                        // member flag, login with the saved credentials, the
                                                                        // login type and the connection status.
                                                                        sp.setValueBoolean("hasMemberAccount", true);
                                                                        UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                                        UserAccount.getInstance().setLoginType("2L");
                                                                        UserAccount.getInstance().setConnectDBStatus("abcin");
                                                                        // A changed source count leads to the library
                                                                        // chooser rather than MainActivity.
                                                                        Intent intent = new Intent(LibraryLoginActivity.this, SelectLibraryActivity.class);
                                                                        Bundle b = new Bundle();
                                                                        // Put it into that bundle
                                                                        b.putString("loginType", "2L");
                                                                        intent.putExtras(b);

                                                                        startActivity(intent);
                                                                        // finish removes this screen, so Back from the next
                                                                        // screen does not return to the login form.
                                                                        finish();
                                                                    }

                                                                    @Override
                                                                    public void cancelOnClick() {

                                                                    }
                                                                });
                                                            } else {
                                                                // If the count is unchanged, the same session setup
                                                                // runs and the flow goes straight to MainActivity
                                                                // without a dialog.
                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                                UserAccount.getInstance().setLoginType("2L");
                                                                UserAccount.getInstance().setConnectDBStatus("abcin");
                                                                Intent intent = new Intent(LibraryLoginActivity.this, MainActivity.class);
                                                                Bundle b = new Bundle();
                                                                // Put it into that bundle
                                                                b.putString("loginType", "2L");
                                                                intent.putExtras(b);

                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        }else if(bindingSourceData.equals(AccountAPIClient.ContractType.ABC.name())){
                                                            // On an ABC reply the source count is set to 1 here,
                                                            // together with the login, unlike the Both path,
                                                            // where it is set before the comparison.
                                                            sp.setValueBoolean("hasMemberAccount", true);
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            UserAccount.getInstance().setDbSourceCount(1);
                                                            UserAccount.getInstance().setConnectDBStatus("abcin");
                                                            Intent intent = new Intent(LibraryLoginActivity.this, MainActivity.class);
                                                            Bundle b = new Bundle();
                                                            b.putString("loginType", "2L");
                                                            intent.putExtras(b);

                                                            startActivity(intent);
                                                            finish();
                                                        }else{
                                                            // Any other reply string ends up here, with one
                                                            // source and connect status "ingram".
                                                            sp.setValueBoolean("hasMemberAccount", true);
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            UserAccount.getInstance().setDbSourceCount(1);
                                                            UserAccount.getInstance().setConnectDBStatus("ingram");
                                                            Intent intent = new Intent(LibraryLoginActivity.this, MainActivity.class);
                                                            Bundle b = new Bundle();
                                                            // Put it into that bundle
                                                            b.putString("loginType", "2L");
                                                            intent.putExtras(b);

                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String errorMessage) {
                                                        // A failed query only shows a toast. The binding
                                                        // call before it has already succeeded, and the user
                                                        // stays on this screen.
                                                        Toast.makeText(LibraryLoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                                    }
                                                });

                                            }

                                            @Override
                                            public void onFailure(String errorMessage) {
                                                String dialogMessage = "";

                                                // If the server message equals the local "customer
                                                // account exists" string, it is replaced with a
                                                // local message saying the unit account is bound to
                                                // another account. Other messages are shown as
                                                // received.
                                                if(errorMessage.equals(getString(R.string.account_binding_error_message_customer_account_exist))){
                                                    dialogMessage = getString(R.string.unit_account_binded_other_account);
                                                }else{
                                                    dialogMessage = errorMessage;
                                                }

                                                CustomerDialog dialog = new CustomerDialog(LibraryLoginActivity.this,
                                                    "",
                                                    dialogMessage,
                                            getString(R.string.confirm2),
                                            "");
                                                dialog.show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {

                                            }

                                            @Override
                                            public void cancelOnClick() {

                                            }
                                        });
                                            }
                            });
                                    }else{
                                        // Same inputs as the update branch, but this one creates a
                                        // new binding. Its success handling below matches the
                                        // update branch case for case.
                                        String member_account=sp.getValueString("normal_email");
                                        String unit_account=account_edit.getText().toString().trim();
                                        AccountAPIClient.AccountBinding(member_account, customerID, unit_account, new AccountAPIClient.OnAccountBindingListener() {
                                            @Override
                                            public void onSuccess(boolean result) {
                                                // As above, the previous source count is captured so
                                                // a change to two sources can be detected.
                                                int db_count=UserAccount.getInstance().getDBSourceCount();
                                                AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"), customerID, new AccountAPIClient.onListener() {
                                                    @Override
                                                    public void onSuccess(String bindingSourceData) {
                                                        if(bindingSourceData.equals(AccountAPIClient.ContractType.Both.name())){
                                                            UserAccount.getInstance().setDbSourceCount(2);
                                                            // Same comparison as in the update branch: going
                                                            // from one source to two shows the reload dialog and
                                                            // then the library chooser.
                                                            if (db_count!=UserAccount.getInstance().getDBSourceCount()) {
                                                                CustomerDialog dialog = new CustomerDialog(LibraryLoginActivity.this,
                                                                        "",
                                                                        getString(R.string.binding_success_reload),
                                                                getString(R.string.reload),
                                                                        "");
                                                                dialog.show(new CustomerDialog.onClickListener() {
                                                            @Override
                                                            public void yesOnClick() {
                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                                UserAccount.getInstance().setLoginType("2L");
                                                                UserAccount.getInstance().setConnectDBStatus("abcin");
                                                                Intent intent = new Intent(LibraryLoginActivity.this, SelectLibraryActivity.class);
                                                                Bundle b = new Bundle();
                                                                // Put it into that bundle
                                                                b.putString("loginType", "2L");
                                                                intent.putExtras(b);

                                                                startActivity(intent);
                                                                finish();
                                                            }

                                                            @Override
                                                            public void cancelOnClick() {

                                                            }
                                                        });
                                                            } else {
                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                                UserAccount.getInstance().setLoginType("2L");
                                                                UserAccount.getInstance().setConnectDBStatus("abcin");
                                                                Intent intent = new Intent(LibraryLoginActivity.this, MainActivity.class);
                                                                Bundle b = new Bundle();
                                                                // Put it into that bundle
                                                                b.putString("loginType", "2L");
                                                                intent.putExtras(b);

                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        }else if(bindingSourceData.equals(AccountAPIClient.ContractType.ABC.name())){
                                                            // An ABC reply sets one source with connect status
                                                            // "abcin" and goes to MainActivity.
                                                            sp.setValueBoolean("hasMemberAccount", true);
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            UserAccount.getInstance().setDbSourceCount(1);
                                                            UserAccount.getInstance().setConnectDBStatus("abcin");
                                                            Intent intent = new Intent(LibraryLoginActivity.this, MainActivity.class);
                                                            Bundle b = new Bundle();
                                                            // Put it into that bundle
                                                            b.putString("loginType", "2L");
                                                            intent.putExtras(b);

                                                            startActivity(intent);
                                                            finish();
                                                        }else{
                                                            // The fallback for any other reply sets one source
                                                            // with connect status "ingram".
                                                            sp.setValueBoolean("hasMemberAccount", true);
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            UserAccount.getInstance().setDbSourceCount(1);
                                                            UserAccount.getInstance().setConnectDBStatus("ingram");
                                                            Intent intent = new Intent(LibraryLoginActivity.this, MainActivity.class);
                                                            Bundle b = new Bundle();
                                                            // Put it into that bundle
                                                            b.putString("loginType", "2L");
                                                            intent.putExtras(b);

                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String errorMessage) {
                                                        // The query failed after a successful binding, so
                                                        // only the message is shown.
                                                        Toast.makeText(LibraryLoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                                    }
                                                });

                                            }

                                            @Override
                                            public void onFailure(String errorMessage) {
                                                String dialogMessage = "";

                                                // Same message mapping as in the update branch's
                                                // failure handler.
                                                if(errorMessage.equals(getString(R.string.account_binding_error_message_customer_account_exist))){
                                                    dialogMessage = getString(R.string.unit_account_binded_other_account);
                                                }else{
                                                    dialogMessage = errorMessage;
                                                }

                                                CustomerDialog dialog = new CustomerDialog(LibraryLoginActivity.this,
                                                        "",
                                                        dialogMessage,
                                                        getString(R.string.confirm2),
                                                        "");
                                                dialog.show(new CustomerDialog.onClickListener() {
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
                                }else{
                                    //using library login
                                    //result = Y: the library account maps to a member account
                                    String remote_account;
                                    // The fixed code "521A" is used for accounts without a member
                                    // mapping. The Y branch replaces it with the decoded server
                                    // password.
                                    String remote_pwd_code = "521A";
                                    // "Y" means the server returned a linked member account and a
                                    // Base64 password, which become the stored member credentials
                                    // and the ones used for the query below.
                                    if (loginForLibraryAccountReturnModel.getResult().equals("Y")) {
                                        remote_account=loginForLibraryAccountReturnModel.getMemberaccount();
                                        remote_pwd_code= decodePW(loginForLibraryAccountReturnModel.getPassword());
                                        sp.setValueString("normal_email",loginForLibraryAccountReturnModel.getMemberaccount());
                                        sp.setValueString("normal_email_code",decodePW(loginForLibraryAccountReturnModel.getPassword()));
                                        sp.setValueBoolean("hasMemberAccount",true);
                                        // The "saveID" and "saveCode" entries are passed to
                                        // clearAll after the new credentials are stored.
                                        sp.clearAll("saveID");
                                        sp.clearAll("saveCode");
                                        UserAccount.getInstance().login(sp.getValueString("normal_email"),sp.getValueString("normal_email_code"));
                                        UserAccount.getInstance().setLoginType("2L");
                                    } else {
                                        // For any result other than "Y", the unit account itself
                                        // is the identity. It is stored with hasMemberAccount
                                        // false, the server's CID and this screen's customerName.
                                        remote_account=loginForLibraryAccountReturnModel.getAccount();
                                        // sp is replaced by an instance built on the application
                                        // context, and every later read in this activity uses that
                                        // instance.
                                        sp = new SPreferences(getApplicationContext());
                                        sp.setValueBoolean("hasMemberAccount",false);
                                        sp.setValueString("normal_email",loginForLibraryAccountReturnModel.getAccount());
                                        sp.setValueString("customerAccount",loginForLibraryAccountReturnModel.getAccount());
                                        sp.setValueString("normal_email_code","521A");
                                        sp.setValueString("loginCustomerID",loginForLibraryAccountReturnModel.getCID());
                                        sp.setValueString("loginCustomerName",customerName);
                                        sp.clearAll("saveID");
                                        sp.clearAll("saveCode");
                                        UserAccount.getInstance().login(sp.getValueString("normal_email"),sp.getValueString("normal_email_code"));
                                        UserAccount.getInstance().setLoginType("2L");
                                    }
                                    // The query uses the credentials chosen above. Unlike the
                                    // member paths, a Both reply goes to the library chooser with
                                    // no dialog, and ABC and other replies go to MainActivity.
                                    AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(
                                        remote_account,
                                        remote_pwd_code,
                                        customerID,
                                                new AccountAPIClient.onListener() {
                                                    @Override
                                                    public void onSuccess(String bindingSourceData) {
                                                        if(bindingSourceData.equals(AccountAPIClient.ContractType.Both.name())){
                                                            // The login type is set again along with the source
                                                            // count and connection status, since this is where
                                                            // each outcome finishes the session setup.
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            UserAccount.getInstance().setDbSourceCount(2);
                                                            UserAccount.getInstance().setConnectDBStatus("abcin");
                                                            Intent intent = new Intent(LibraryLoginActivity.this, SelectLibraryActivity.class);
                                                            Bundle b = new Bundle();
                                                            // Put it into that bundle
                                                            b.putString("loginType", "2L");
                                                            intent.putExtras(b);

                                                            startActivity(intent);
                                                            finish();
                                                        }else if(bindingSourceData.equals(AccountAPIClient.ContractType.ABC.name())){
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            UserAccount.getInstance().setDbSourceCount(1);
                                                            UserAccount.getInstance().setConnectDBStatus("abcin");
                                                            Intent intent = new Intent(LibraryLoginActivity.this, MainActivity.class);
                                                            Bundle b = new Bundle();
                                                            // Put it into that bundle
                                                            b.putString("loginType", "2L");
                                                            intent.putExtras(b);

                                                            startActivity(intent);
                                                            finish();
                                                        }else{
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            UserAccount.getInstance().setDbSourceCount(1);
                                                            UserAccount.getInstance().setConnectDBStatus("ingram");
                                                            Intent intent = new Intent(LibraryLoginActivity.this, MainActivity.class);
                                                            Bundle b = new Bundle();
                                                            // Put it into that bundle
                                                            b.putString("loginType", "2L");
                                                            intent.putExtras(b);

                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String errorMessage) {
                                                        // On failure the login state set above remains, but
                                                        // the user stays on this screen with the message
                                                        // shown.
                                                        Toast.makeText(LibraryLoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            // The request itself failed. Confirming the dialog replaces this
                            // screen with LoginActivity3 and passes an empty bundle, while
                            // cancelOnClick does nothing.
                            loading.setVisibility(View.GONE);

                            CustomerDialog dialog = new CustomerDialog(LibraryLoginActivity.this,
                                    "",
                                    "登入失敗，稍後再試！",
                                    getString(R.string.confirm2),
                                    "");
                            dialog.show(new CustomerDialog.onClickListener() {
                                @Override
                                public void yesOnClick() {
                                    Intent intent = new Intent();
                                    intent.setClass(LibraryLoginActivity.this, LoginActivity3.class);
                                    Bundle b = new Bundle();
                                    intent.putExtras(b);
                                    startActivity(intent);
                                    finish();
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
     * Linear scan that returns true at the first entry whose ID equals customerID, and false for
     * an empty list. Each entry's getCustomerID must be non-null, since equals is called on it.
     */
    private boolean checkCustomersExist(List<AccountInfoReturnModel.ContentsBean.CustomersBean> customers, String customerID){
        for(int i=0;i<customers.size();i++){
            if(customers.get(i).getCustomerID().equals(customerID)){
                return true;
            }
        }

        return false;
    }

    /**
     * Decodes a Base64 string into UTF-8 text, so "YWJj" becomes "abc". Empty input returns ""
     * without decoding. pwCode must be non-null because length() is called on it. UTF-8 is a
     * charset every Java platform must support, so the catch path is not reached in practice.
     */
    private String decodePW(String pwCode) {
        String pw = "";
        byte[] barr;
        if (pwCode.length() > 0) {
            barr = Base64.decode(pwCode, Base64.DEFAULT);

            try {
                pw = new String(barr,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return pw;
        }else {
            return "";
        }
    }

    /**
     * Returns false and sets the error text on the layout when the trimmed text is empty, so input
     * of only spaces counts as empty. Otherwise it clears any earlier error and returns true.
     * getEditText must be non-null.
     */
    private boolean validateEditLayoutEmpty(TextInputLayout editLayout, String errorMessage) {
        if (editLayout.getEditText().getText().toString().trim().isEmpty()) {
            editLayout.setError(errorMessage);
            return false;
        } else {
            editLayout.setError(null);
            return true;
        }
    }

    /**
     * With renew set, Up starts MainActivity and keeps this screen. Otherwise it finishes this
     * screen, which returns to the activity below it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            if(renew){
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                return true;
            }
            Intent intent=new Intent(this, LoginActivity3.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasMemberAccount", hasMemberAccount);
            intent.putExtras(bundle);
            finish();
            return true;
        }
        // Other menu items get the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes the same way as Up. super.onBackPressed is not called, so either starting
     * MainActivity or calling finish is the whole effect.
     */
    @Override
    public void onBackPressed() {
        if(renew){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            return;
        }
        Intent intent=new Intent(this, LoginActivity3.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasMemberAccount", hasMemberAccount);
        intent.putExtras(bundle);
        finish();
    }
}

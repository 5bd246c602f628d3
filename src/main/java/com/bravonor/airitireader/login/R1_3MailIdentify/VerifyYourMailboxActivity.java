/*
 * Runs the mailbox verification screen, where a user types a code sent to their email and can ask
 * for the code to be resent. onCreate calls setToolbar, findViews, init, initUI and setListeners
 * in that order: initUI needs the views found earlier and the fields init reads from preferences
 * and the intent. After the server accepts a code, the verify handler picks one of three paths. It
 * binds a library account, sends the user on to unit binding, or asks which contract type applies.
 * Login paths copy the pending saveID and saveCode preferences into normal_email and
 * normal_email_code, log in through the UserAccount singleton, and open SelectLibraryActivity or
 * MainActivity.
 */
package com.bravonor.airitireader.login.R1_3MailIdentify;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.Model.GetCustomerByIPReturnModel;
import com.bravonor.airitireader.login.Model.ReturnModel;
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.UserLoginActivity;
import com.bravonor.airitireader.login.R1_2NormalRegister.RegisterByStepActivity;
import com.bravonor.airitireader.login.R1_6IPBind.ID_PublicAccountActivity;
import com.bravonor.airitireader.login.SelectLibraryActivity;
import com.bravonor.airitireader.utils.SPreferences;

/**
 * Keeps the flags read from the launching intent as fields, because the asynchronous API callbacks
 * in setListeners read them long after init has returned.
 */
public class VerifyYourMailboxActivity extends AppCompatActivity {

    Toolbar toolbar;
    SPreferences sp;
    FrameLayout step_frameLayout;
    ImageView step1_img, step2_img;
    TextView desc_title_txt, desc_content_txt, countdown_txt;
    EditText verification_code_edit;
    Button verify_btn, resend_btn;
    ProgressBar loading;
    /**
     * Holds only the most recently started countdown; countdown replaces it on every call and
     * onDestroy cancels this reference.
     */
    CountDownTimer timer;

    /**
     * Either "step1" or "step2". It picks the header images and texts in initUI and the screen
     * that back navigation opens; it stays "step1" unless the intent carries a non-null value.
     */
    String stepStatus = "step1";
    /**
     * Read from the "library" preference; it fills the "xxx" placeholder in the description and is
     * compared with the customer name from GetCustomerByIP.
     */
    String libraryName;
    /**
     * Compared only with "ID" in the verify handler; it defaults to "" so that comparison never
     * runs on null.
     */
    String IDorIP = "";
    /**
     * email comes from the "saveID" preference at startup and is used for certification, resending
     * and the on-screen hint. customerID comes from the "CustomerID" key, a separate key from the
     * "customer_id" key the library binding path reads.
     */
    String email, customerID;
    boolean fromLibrary = false;
    boolean hasRegisterFunction = false;
    /**
     * Set asynchronously by the GetCustomerByIP callback in init; if verify is pressed before that
     * reply arrives, it is still false.
     */
    boolean inIP = false;
    /**
     * When true, it chooses the binding-success message over the other two in the verify handler's
     * default path.
     */
    boolean bindSuccess = false;
    String from = ""; // 使用者從哪一頁跳過來的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_your_mailbox);

        setToolbar();
        findViews();
        init();
        initUI();
        setListeners();
    }

    void setToolbar() {
        // Locks the screen to portrait before the toolbar is set up. A null title hides the
        // default label, and the up arrow enabled here reaches onOptionsItemSelected as
        // android.R.id.home.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = findViewById(R.id.verify_your_mailbox_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    void findViews() {
        // Creates the preferences wrapper here as well; init builds a new one and replaces this
        // instance before any value is read.
        sp = new SPreferences(this);
        step_frameLayout = findViewById(R.id.step_frameLayout);
        step1_img = findViewById(R.id.step1_img);
        step2_img = findViewById(R.id.step2_img);
        desc_title_txt = findViewById(R.id.desc_title_txt);
        desc_content_txt = findViewById(R.id.desc_content_txt);
        verification_code_edit = findViewById(R.id.verification_code_edit);
        verify_btn = findViewById(R.id.verify_btn);
        countdown_txt = findViewById(R.id.countdown_txt);
        resend_btn = findViewById(R.id.resend_btn);
        loading = findViewById(R.id.loading);
    }

    void init() {
        sp = new SPreferences(this);
        libraryName = sp.getValueString("library");
        customerID = sp.getValueString("CustomerID");
        email = sp.getValueString("saveID");
        // Bundle.getBoolean returns false for a missing key, so the three boolean flags need no
        // null check. The string extras are copied only when present, so stepStatus, IDorIP and
        // from keep their non-null defaults for the later equals calls.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromLibrary = bundle.getBoolean("fromLibraryAccount");
            if (bundle.getString("stepStatus") != null) {
                stepStatus = bundle.getString("stepStatus");
            }
            hasRegisterFunction = bundle.getBoolean("hasRegisterFunction");
            if (bundle.getString("IDorIP") != null) {
                IDorIP = bundle.getString("IDorIP");
            }
            bindSuccess = bundle.getBoolean("bindSuccess");
            if (bundle.getString("from") != null) {
                from = bundle.getString("from");
            }
        }
        // Asks the server which customer the device's network address belongs to. A match with the
        // saved library name sets inIP, which the verify handler reads to decide whether to offer
        // unit binding. A failure leaves inIP unchanged.
        AccountAPIClient.GetCustomerByIP(
                new AccountAPIClient.OnGetCustomerByIPListener() {
                    @Override
                    public void onSuccess(GetCustomerByIPReturnModel getCustomerByIPReturnModel) {
                        if (getCustomerByIPReturnModel.getCustomerName().equals(libraryName)) {
                            inIP = true;
                        } else {
                            inIP = false;
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                }
        );
    }

    void initUI() {
        // In step2 both step icons and both texts are swapped; in step1 the texts keep whatever
        // the layout supplies, and the replacements below run on either version.
        if (stepStatus.equals("step2")) {
            step1_img.setImageResource(R.drawable.icon_step1_a);
            step2_img.setImageResource(R.drawable.icon_step2_n);
            desc_title_txt.setText(R.string.step2_connecting_bravonor_account_finish_to_borrow_book);
            desc_content_txt.setText(R.string.step2_authority_authentication_succeeded);
        }
        // Puts the library name in place of the literal "xxx" in the description text. For
        // example, with library "ABC", "welcome xxx" becomes "welcome ABC".
        desc_content_txt.setText(desc_content_txt.getText().toString().replace("xxx", libraryName));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(desc_content_txt.getText());
        // Colours the range from the last "華" to the character just after the last "員", so both
        // characters are included. Both characters must appear in that order in the text, because
        // lastIndexOf returns -1 when one is missing and setSpan does not accept such a range.
        spannableStringBuilder.setSpan(foregroundColorSpan, desc_content_txt.getText().toString().lastIndexOf("華"), desc_content_txt.getText().toString().lastIndexOf("員") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        desc_content_txt.setText(spannableStringBuilder);
        // The hint tells the user which address the code was sent to, by putting email in place of
        // "xxx" in the resource string.
        verification_code_edit.setHint(getString(R.string.please_get_verify_code_from_mailbox).replace("xxx", email));
        // Starts the first 60-second resend countdown as soon as the screen opens, before the user
        // has asked for any resend.
        countdown();
        // Users coming from a library account or from the "i_have_user_account" page see only the
        // code field and its buttons; the step header and both texts are hidden.
        if (fromLibrary || from.equals("i_have_user_account")) {
            step_frameLayout.setVisibility(View.GONE);
            desc_title_txt.setVisibility(View.GONE);
            desc_content_txt.setVisibility(View.GONE);
        }
    }

    void setListeners() {
        // Sends the typed code to Certification with the saved email. The loading spinner stays
        // visible until the reply. If the server returns IsSuccess false, the spinner is hidden
        // and nothing else happens.
        verify_btn.setOnClickListener(view -> {
            loading.setVisibility(View.VISIBLE);
            AccountAPIClient.Certification(email, verification_code_edit.getText().toString(), new AccountAPIClient.onCertificationListener() {
                @Override
                public void onSuccess(ReturnModel returnModel) {
                    loading.setVisibility(View.GONE);
                    if (returnModel.isIsSuccess()) {
                        // Three paths follow a successful code. fromLibrary binds the account
                        // first. An "ID" user whose network address did not match the saved
                        // library is offered unit binding. Everyone else goes straight to the
                        // contract-type lookup.
                        if (fromLibrary) {
                            loading.setVisibility(View.VISIBLE);
                            // Binds the verified email to the library account, using the
                            // "customer_id" and "customerAccount" preferences. The spinner is
                            // shown again because the certification spinner was just hidden.
                            AccountAPIClient.AccountBinding(email, sp.getValueString("customer_id"), sp.getValueString("customerAccount"), new AccountAPIClient.OnAccountBindingListener() {
                                @Override
                                public void onSuccess(boolean data) {
                                    loading.setVisibility(View.GONE);
                                    // Asks which contract applies to this member: Both, ABC, or
                                    // anything else. Each answer sets a different login
                                    // configuration in the dialog handlers below.
                                    AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(email, sp.getValueString("saveCode"), sp.getValueString("customer_id"), new AccountAPIClient.onListener() {
                                        @Override
                                        public void onSuccess(String str) {
                                            // Comparing with the enum constant's name() makes the
                                            // server string match only the exact constant
                                            // spelling, such as "Both".
                                            if (str.equals(AccountAPIClient.ContractType.Both.name())) {
                                                CustomerDialog dialog = new CustomerDialog(VerifyYourMailboxActivity.this, "", getString(R.string.login_success_select_lib)
                                                        , getString(R.string.confirm2), "");

                                                dialog.show(new CustomerDialog.onClickListener() {
                                                    @Override
                                                    public void yesOnClick() {
                                                        // normal_email_code must be copied from saveCode
                                                        // before saveID and saveCode are cleared, because
                                                        // login below reads both values back from the
                                                        // normal_email keys. This path stores the email
                                                        // field read at startup, not the current saveID
                                                        // preference.
                                                        sp.setValueString("normal_email", email);
                                                        sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                        sp.setValueBoolean("hasMemberAccount", true);
                                                        sp.clearAll("saveID");
                                                        sp.clearAll("saveCode");
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                sp.getValueString("normal_email_code"));
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setLoginType("2L");
                                                        // With Both contracts, two sources are recorded and
                                                        // the user picks a library next; finish removes this
                                                        // screen so back does not return to verification.
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setDbSourceCount(2);
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setConnectDBStatus("abcin");
                                                        Intent intent = new Intent(VerifyYourMailboxActivity.this, SelectLibraryActivity.class);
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

                                            } else if (str.equals(AccountAPIClient.ContractType.ABC.name())) {

                                                // ABC-only contract: logs in with connect status
                                                // "abcin" and opens MainActivity. This path sets no
                                                // source count and does not call finish, so this
                                                // activity stays in the back stack.
                                                CustomerDialog dialog = new CustomerDialog(VerifyYourMailboxActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login)
                                                        , getString(R.string.confirm2), "");

                                                dialog.show(new CustomerDialog.onClickListener() {
                                                    @Override
                                                    public void yesOnClick() {
                                                        sp.setValueString("normal_email", email);
                                                        sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                        sp.setValueBoolean("hasMemberAccount", true);
                                                        sp.clearAll("saveID");
                                                        sp.clearAll("saveCode");
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                sp.getValueString("normal_email_code"));
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setLoginType("2L");
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setConnectDBStatus("abcin");
                                                        Intent intent = new Intent(VerifyYourMailboxActivity.this, MainActivity.class);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("loginType", "2L");
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);

                                                    }

                                                    @Override
                                                    public void cancelOnClick() {

                                                    }
                                                });

                                            } else {
                                                // Any other contract string, including an unknown
                                                // value, gets connect status "ingram"; like the ABC
                                                // path here, it sets no source count and does not
                                                // call finish.
                                                CustomerDialog dialog = new CustomerDialog(VerifyYourMailboxActivity.this, "", getString(R.string.unit_authority_binding_sccuess_login)
                                                        , getString(R.string.confirm2), "");

                                                dialog.show(new CustomerDialog.onClickListener() {
                                                    @Override
                                                    public void yesOnClick() {
                                                        sp.setValueString("normal_email", email);
                                                        sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                        sp.setValueBoolean("hasMemberAccount", true);
                                                        sp.clearAll("saveID");
                                                        sp.clearAll("saveCode");
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                sp.getValueString("normal_email_code"));
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setLoginType("2L");
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setConnectDBStatus("ingram");
                                                        Intent intent = new Intent(VerifyYourMailboxActivity.this, MainActivity.class);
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

                                        }

                                        @Override
                                        public void onFailure(String ErrorMsg) {
                                            // Hides the spinner in case it is showing; the error
                                            // text from the contract lookup is shown briefly and
                                            // the user stays on this screen.
                                            loading.setVisibility(View.GONE);
                                            Toast.makeText(VerifyYourMailboxActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String error) {
                                    loading.setVisibility(View.GONE);
                                    CustomerDialog dialog = new CustomerDialog(VerifyYourMailboxActivity.this, "", error
                                            , getString(R.string.confirm2), "");

                                    dialog.show(new CustomerDialog.onClickListener() {
                                        @Override
                                        public void yesOnClick() {
                                            sp.setValueString("normal_email", sp.getValueString("saveID"));
                                            sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                            sp.setValueBoolean("hasMemberAccount", true);
                                            sp.clearAll("saveID");
                                            sp.clearAll("saveCode");
                                            com.bravonor.airitireader.integration.UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                    sp.getValueString("normal_email_code"));
                                            com.bravonor.airitireader.integration.UserAccount.getInstance().setLoginType("2L");
                                            Intent intent = new Intent(VerifyYourMailboxActivity.this, MainActivity.class);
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

                        } else if (IDorIP.equals("ID") && !inIP) {
                            CustomerDialog dialog = new CustomerDialog(VerifyYourMailboxActivity.this, "", getString(R.string.register_finish_to_binding_unit)
                                    , getString(R.string.confirm2), "");

                            dialog.show(new CustomerDialog.onClickListener() {
                                @Override
                                public void yesOnClick() {
                                    Intent intent = new Intent(VerifyYourMailboxActivity.this, ID_PublicAccountActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("fromLibraryAccount", true);
                                    bundle.putString("idPublicAccountStep", "step2");
                                    bundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }

                                @Override
                                public void cancelOnClick() {

                                }
                            });
                        } else {
                            // Picks the dialog text for the ABC and other-contract answers.
                            // bindSuccess wins over the "i_have_user_account" origin. For example,
                            // with bindSuccess true and from "i_have_user_account", the
                            // binding-success message is used; with neither, the plain
                            // registration-finished message is used.
                            String msg = getString(R.string.register_finish);
                            if (bindSuccess) {
                                msg = getString(R.string.unit_authority_binding_sccuess_login);
                            } else if (from.equals("i_have_user_account")) {
                                msg = getString(R.string.register_finish_to_binding_unit);
                            }
                            // A final copy is needed because the anonymous listener below can only
                            // capture effectively final locals, and msg is reassigned above.
                            String finalMsg = msg;
                            // This lookup uses the current saveID preference and the customerID
                            // field from the "CustomerID" key, whereas the library path uses the
                            // email field and the "customer_id" key.
                            AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(sp.getValueString("saveID"), sp.getValueString("saveCode"), customerID,
                                    new AccountAPIClient.onListener() {
                                        @Override
                                        public void onSuccess(String type) {
                                            if (type.equals(AccountAPIClient.ContractType.Both.name())) {
                                                CustomerDialog dialog = new CustomerDialog(VerifyYourMailboxActivity.this, "", getString(R.string.login_success_select_lib)
                                                        , getString(R.string.confirm2), "");

                                                dialog.show(new CustomerDialog.onClickListener() {
                                                    @Override
                                                    public void yesOnClick() {
                                                        // As in the library path, values are moved to the
                                                        // normal_email keys before the pending ones are
                                                        // cleared. Both contracts record two sources and
                                                        // lead to library selection.
                                                        sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                        sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                        sp.setValueBoolean("hasMemberAccount", true);
                                                        sp.clearAll("saveID");
                                                        sp.clearAll("saveCode");
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                sp.getValueString("normal_email_code"));
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setLoginType("2L");
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setDbSourceCount(2);
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setConnectDBStatus("abcin");
                                                        Intent intent = new Intent(VerifyYourMailboxActivity.this, SelectLibraryActivity.class);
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

                                            } else if (type.equals(AccountAPIClient.ContractType.ABC.name())) {

                                                // ABC-only contract shows the message chosen above,
                                                // records one source with status "abcin", and
                                                // finishes this screen after opening MainActivity.
                                                CustomerDialog dialog = new CustomerDialog(VerifyYourMailboxActivity.this, "", finalMsg
                                                        , getString(R.string.confirm2), "");

                                                dialog.show(new CustomerDialog.onClickListener() {
                                                    @Override
                                                    public void yesOnClick() {
                                                        sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                        sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                        sp.setValueBoolean("hasMemberAccount", true);
                                                        sp.clearAll("saveID");
                                                        sp.clearAll("saveCode");
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                sp.getValueString("normal_email_code"));
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setLoginType("2L");
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setDbSourceCount(1);
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setConnectDBStatus("abcin");
                                                        Intent intent = new Intent(VerifyYourMailboxActivity.this, MainActivity.class);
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
                                                // Any other contract value records one source with
                                                // status "ingram"; the message and the navigation
                                                // match the ABC path.
                                                CustomerDialog dialog = new CustomerDialog(VerifyYourMailboxActivity.this, "", finalMsg
                                                        , getString(R.string.confirm2), "");

                                                dialog.show(new CustomerDialog.onClickListener() {
                                                    @Override
                                                    public void yesOnClick() {
                                                        sp.setValueString("normal_email", sp.getValueString("saveID"));
                                                        sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                                        sp.setValueBoolean("hasMemberAccount", true);
                                                        sp.clearAll("saveID");
                                                        sp.clearAll("saveCode");
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                sp.getValueString("normal_email_code"));
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setLoginType("2L");
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setDbSourceCount(1);
                                                        com.bravonor.airitireader.integration.UserAccount.getInstance().setConnectDBStatus("ingram");
                                                        Intent intent = new Intent(VerifyYourMailboxActivity.this, MainActivity.class);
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
                                        public void onFailure(String ErrorMsg) {
                                            // The spinner was already hidden after certification,
                                            // so a lookup failure only shows the error text, and
                                            // the user can press verify again.
                                            Toast.makeText(VerifyYourMailboxActivity.this, ErrorMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    loading.setVisibility(View.GONE);
                    CustomerDialog dialog = new CustomerDialog(VerifyYourMailboxActivity.this, "", errorMsg
                            , getString(R.string.confirm2), "");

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
        });

        // Asks the server to mail a new code. The resend button is disabled and a new countdown
        // starts only after the user confirms the "sent" dialog, not when the request returns.
        resend_btn.setOnClickListener(view -> {
            loading.setVisibility(View.VISIBLE);
            AccountAPIClient.ReCertification(email, new AccountAPIClient.onCertificationListener() {
                @Override
                public void onSuccess(ReturnModel returnModel) {
                    loading.setVisibility(View.GONE);
                    CustomerDialog dialog = new CustomerDialog(VerifyYourMailboxActivity.this, "", "驗證信已發送"
                            , getString(R.string.confirm2), "");

                    dialog.show(new CustomerDialog.onClickListener() {
                        @Override
                        public void yesOnClick() {
                            // onFinish of the new countdown enables the button again, so resend
                            // can be used at most once per 60-second window.
                            resend_btn.setEnabled(false);
                            countdown();
                        }

                        @Override
                        public void cancelOnClick() {

                        }
                    });
                }

                @Override
                public void onFailure(String errorMsg) {
                    loading.setVisibility(View.GONE);

                }
            });
        });
    }

    private void countdown() {
        // Runs for 60.5 seconds and ticks every second. The extra 500 ms keeps the first
        // whole-second value at 60 rather than 59: a tick near 60500 ms remaining shows 60, and
        // one near 1500 ms shows 1 after integer division.
        timer = new CountDownTimer(60500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
//                        每1秒回傳剩餘時間
                countdown_txt.setText(getString(R.string.countdown_xxx_sec_to_resend).replace("xxx", String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // 計時結束時
                resend_btn.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick or finish callback touches the views after the activity
        // is destroyed; the null check covers a destroy before countdown has run.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow follows the same routing as the back key: step2 returns to the
        // step-by-step registration with its status, and any other step returns to the login
        // screen with hasRegisterFunction. Returning true marks the event as handled.
        if (item.getItemId() == android.R.id.home) {
            if (stepStatus.equals("step2")) {
                Intent i = new Intent(this, RegisterByStepActivity.class);
                Bundle b = new Bundle();
                b.putString("stepStatus", stepStatus);
                i.putExtras(b);
                startActivity(i);
            } else {
                Intent i = new Intent(this, UserLoginActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("hasRegisterFunction", hasRegisterFunction);
                i.putExtras(b);
                startActivity(i);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Opens the previous screen explicitly instead of calling super, then finishes this one.
        // RegisterByStepActivity gets stepStatus back, and UserLoginActivity gets the register
        // flag.
        if (stepStatus.equals("step2")) {
            Intent i = new Intent(this, RegisterByStepActivity.class);
            Bundle b = new Bundle();
            b.putString("stepStatus", stepStatus);
            i.putExtras(b);
            startActivity(i);
        } else {
            Intent i = new Intent(this, UserLoginActivity.class);
            Bundle b = new Bundle();
            b.putBoolean("hasRegisterFunction", hasRegisterFunction);
            i.putExtras(b);
            startActivity(i);
        }
        finish();
    }

}

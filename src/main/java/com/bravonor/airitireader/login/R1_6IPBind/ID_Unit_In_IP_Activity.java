/*
 * Screen that collects an institution member's number, identity and department, then binds them
 * through AccountAPIClient.IPBinding or hands them on to registration. onCreate runs setToolbar,
 * findViews, init, initUI and setListeners in that order. init fills the fields from intent
 * extras, falling back to SPreferences. initUI uses libraryName and departmentInfo from init to
 * choose which input rows are shown. The connect button checks the visible rows and then either
 * binds and queries the contract type, saving login state in UserAccount and SPreferences before
 * opening the next screen, or forwards the form to RegisterByStepActivity; back and home route by
 * hasMemberAccount and renew.
 */
package com.bravonor.airitireader.login.R1_6IPBind;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.Model.GetDepartmentListReturnModel;
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.UserLoginActivity;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.WhatIsBravonorAccountActivity;
import com.bravonor.airitireader.login.R1_2NormalRegister.RegisterByStepActivity;
import com.bravonor.airitireader.login.SelectLibraryActivity;
import com.bravonor.airitireader.utils.SPreferences;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Portrait-only activity whose fields are filled once by init and then read by the click handlers
 * and the nested API callbacks.
 */
public class ID_Unit_In_IP_Activity extends AppCompatActivity {

    TextView desc_title_txt, desc_content_txt, department_txt;
    Button connect_account_btn;
    Toolbar toolbar;
    LinearLayout department_linearLayout, student_id_linearLayout, identity_linearLayout;
    EditText student_id_or_number_edit, identity_edit, department_edit;
    TextInputLayout student_id_or_number_edit_layout, identity_edit_layout, department_edit_layout;
    TextView what_is_bravonor_member_txt;
    SPreferences sp;
    /**
     * Empty string means "not supplied". init replaces an empty libraryName or customerID with the
     * stored preference value, and for members replaces an empty email with the stored
     * "normal_email".
     */
    String libraryName = "", customerID = "", email = "", password = "";
    /**
     * Read from extras. hasMemberAccount picks between the member binding path and the non-member
     * path in the connect button, and also drives back navigation. hasRegisterFunction is only
     * forwarded or used to choose dialog text.
     */
    boolean fromLibrary = false, hasRegisterFunction = false, hasMemberAccount = false;
    /**
     * Maps the three identity labels offered by showIdentityList to the codes "1", "2" and "3",
     * which are sent as the identity value; filled in init.
     */
    HashMap<String, String> identifyHushMap = new HashMap<>();
    ArrayList<GetDepartmentListReturnModel.DepartmentBean> department;
    /**
     * Comes from the "departmentInfo" parcelable extra. When it is null, initUI leaves the rows at
     * their layout visibility. Its department list feeds both the department popup and
     * getDepartmentID.
     */
    GetDepartmentListReturnModel.ContentsBean departmentInfo;
    /**
     * Compared with "尚未綁定" in the non-member path: a match binds the account directly, and
     * anything else forwards to registration.
     */
    String loginMessage = "";
    String departmentID = "", studentID = "", identity = "";
    /**
     * Forwarded to IPBinding on the member path, and decides whether back or home returns to
     * MainActivity.
     */
    boolean renew = false;
    ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters: initUI needs the views from findViews and the
        // library and department data from init, and setListeners reads state that both have
        // prepared.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_unit_in_ip);

        setToolbar();
        findViews();
        init();
        initUI();
        setListeners();
    }

    void setToolbar() {
        // Orientation is locked before the toolbar is installed as the action bar.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = findViewById(R.id.id_unit_in_ip_toolbar);
        setSupportActionBar(toolbar);
        // Non-null because setSupportActionBar was just called. Home-as-up makes the toolbar's
        // back arrow reach onOptionsItemSelected as android.R.id.home.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    void findViews() {
        desc_title_txt = findViewById(R.id.desc_title_txt);
        desc_content_txt = findViewById(R.id.desc_content_txt);
        department_txt = findViewById(R.id.department_txt);
        student_id_or_number_edit = findViewById(R.id.student_id_or_number_edit);
        identity_edit = findViewById(R.id.identity_edit);
        department_edit = findViewById(R.id.department_edit);
        connect_account_btn = findViewById(R.id.connect_account_btn);
        what_is_bravonor_member_txt = findViewById(R.id.what_is_bravonor_member_txt);
        student_id_or_number_edit_layout = findViewById(R.id.student_id_or_number_edit_layout);
        identity_edit_layout = findViewById(R.id.identity_edit_layout);
        department_edit_layout = findViewById(R.id.department_edit_layout);
        student_id_linearLayout = findViewById(R.id.student_id_linearLayout);
        identity_linearLayout = findViewById(R.id.identity_linearLayout);
        department_linearLayout = findViewById(R.id.department_linearLayout);
        loading = findViewById(R.id.loading);
    }

    void init() {
        sp = new SPreferences(this);
        // Extras are null when the activity is started without any. In that case every field keeps
        // its default and the preference fallbacks below supply libraryName and customerID.
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            fromLibrary = b.getBoolean("fromLibraryAccount");
            hasRegisterFunction = b.getBoolean("hasRegisterFunction");
            // The null checks keep the "" defaults in place, so the isEmpty tests later in init
            // need no null handling of their own.
            if (b.getString("loginMessage") != null)
                loginMessage = b.getString("loginMessage");
            if (b.getString("studentID") != null)
                studentID = b.getString("studentID");
            if (b.getString("identify") != null)
                identity = b.getString("identify");
            if (b.getString("departmentID") != null)
                departmentID = b.getString("departmentID");
            if (b.getString("CustomerID") != null)
                customerID = b.getString("CustomerID");
            if (b.getString("libraryName") != null)
                libraryName = b.getString("libraryName");
            if (b.getString("email") != null)
                email = b.getString("email");
            renew = b.getBoolean("renew");
            hasMemberAccount = b.getBoolean("hasMemberAccount");
        }
        // For members, an email passed in the intent wins and the stored "normal_email" is only a
        // fallback. password is always read from "normal_email_code".
        if (hasMemberAccount) {
            if (email.isEmpty())
                email = sp.getValueString("normal_email");
            password = sp.getValueString("normal_email_code");
        }

        // departmentInfo is read straight from the intent, separately from the extras Bundle
        // above.
        if (getIntent() != null) {
            if (getIntent().getParcelableExtra("departmentInfo") != null)
                departmentInfo = getIntent().getParcelableExtra("departmentInfo");
        }

        // Clearing before filling keeps exactly three entries even if init runs more than once.
        identifyHushMap.clear();
        identifyHushMap.put("學生", "1");
        identifyHushMap.put("職員", "2");
        identifyHushMap.put("教師", "3");

        // Runs after the extras are read, so a library name or customer ID from the intent always
        // takes precedence over the stored values.
        if (libraryName.isEmpty())
            libraryName = sp.getValueString("library");
        if (customerID.isEmpty())
            customerID = sp.getValueString("CustomerID");
    }

    void initUI() {
        // The "xxx" placeholder in both string resources is replaced with the library name.
        desc_title_txt.setText(getString(R.string.unit_authentication).replace("xxx", libraryName));
        desc_content_txt.setText(getString(R.string.id_unit_in_ip_desc_content_text).replace("xxx", libraryName));
        // Choose the visible rows by customer type and area. If the type ID is null nothing
        // changes here, and for types A, B, D and E a null area also leaves the layout defaults
        // untouched.
        if (departmentInfo != null) {
            if (departmentInfo.getCustomerTypeID() != null) {
                // Types A and B show all three rows when the area is not "Oversea" and the
                // department list is non-empty. Otherwise all three are hidden and the general
                // description is shown. For example, type "A" with area "Oversea" hides every row.
                if (departmentInfo.getCustomerTypeID().equals("A") | departmentInfo.getCustomerTypeID().equals("B")) {
                    //大專院校
                    if (departmentInfo.getAreaID() != null) {
                        if (!departmentInfo.getAreaID().equals("Oversea") && departmentInfo.getDepartmentBeanList().size() != 0) {
                            student_id_linearLayout.setVisibility(View.VISIBLE);
                            identity_linearLayout.setVisibility(View.VISIBLE);
                            department_linearLayout.setVisibility(View.VISIBLE);
                        } else {
                            student_id_linearLayout.setVisibility(View.GONE);
                            identity_linearLayout.setVisibility(View.GONE);
                            department_linearLayout.setVisibility(View.GONE);
                            desc_content_txt.setText(getString(R.string.id_unit_in_ip_normal_desc_content_text).replace("xxx", libraryName));
                        }
                    }
                } else if (departmentInfo.getCustomerTypeID().equals("H")) {
                    //高中職
                    identity_linearLayout.setVisibility(View.GONE);
                    // Type H keeps the student and department rows and hides identity. It swaps
                    // "系所" for "科別" in both the department label and its hint, leaving the rest of
                    // each text as it was.
                    department_txt.setText(department_txt.getText().toString().replace("系所", "科別"));
                    department_edit.setHint(department_edit.getHint().toString().replace("系所", "科別"));
                } else if (departmentInfo.getCustomerTypeID().equals("D") | departmentInfo.getCustomerTypeID().equals("E")) {
                    if (departmentInfo.getAreaID() != null) {
                        if (!departmentInfo.getAreaID().equals("Oversea")) {
                            student_id_linearLayout.setVisibility(View.VISIBLE);
                            identity_linearLayout.setVisibility(View.VISIBLE);
                            department_linearLayout.setVisibility(View.GONE);
                        } else {
                            student_id_linearLayout.setVisibility(View.GONE);
                            identity_linearLayout.setVisibility(View.GONE);
                            department_linearLayout.setVisibility(View.GONE);
                            desc_content_txt.setText(getString(R.string.id_unit_in_ip_normal_desc_content_text).replace("xxx", libraryName));
                        }
                    }
                } else {
                    // Any other type code hides all three rows and uses the general description,
                    // so the connect button skips validation entirely.
                    student_id_linearLayout.setVisibility(View.GONE);
                    identity_linearLayout.setVisibility(View.GONE);
                    department_linearLayout.setVisibility(View.GONE);
                    desc_content_txt.setText(getString(R.string.id_unit_in_ip_normal_desc_content_text).replace("xxx", libraryName));
                }
            }
        }

        // Colours part of the description with colorPrimary, despite the field name.
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(desc_content_txt.getText());
        // The span runs from the last "華" through the last "員". The +1 is needed because the end
        // index is exclusive. It is computed on the final description text, after any swap above.
        spannableStringBuilder.setSpan(fcsRed, desc_content_txt.getText().toString().lastIndexOf("華"), desc_content_txt.getText().toString().lastIndexOf("員") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        desc_content_txt.setText(spannableStringBuilder);

        // TYPE_NULL stops the soft keyboard from opening, so identity and department can only be
        // set by picking from the popups.
        identity_edit.setInputType(InputType.TYPE_NULL);
        department_edit.setInputType(InputType.TYPE_NULL);
    }

    void setListeners() {
        // The popup opens on ACTION_UP. Returning false leaves the event to the EditText's default
        // handling, so focus still moves normally.
        identity_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        showIdentityList();
                        break;
                }
                return false;
            }
        });

        // Same pattern for the department field. The list is rebuilt from departmentInfo on every
        // touch.
        department_edit.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    showDepartmentList();
                    break;
            }
            return false;
        });

        connect_account_btn.setOnClickListener(v -> {
            // Non-short-circuit & and | make every validator run, even for hidden rows, so each
            // empty field shows its error at once. Only rows that are VISIBLE can block the
            // submission, because & binds tighter than |.
            if (student_id_linearLayout.getVisibility() == View.VISIBLE & !validateEditLayoutEmpty(student_id_or_number_edit_layout, "學號不可為空") |
                    identity_linearLayout.getVisibility() == View.VISIBLE & !validateEditLayoutEmpty(identity_edit_layout, "身份不可為空") |
                    department_linearLayout.getVisibility() == View.VISIBLE & !validateEditLayoutEmpty(department_edit_layout, "系所科別不可為空")) {
                return;
            }
            // Member path: bind with the chosen codes, then ask which contract the member's
            // account now covers.
            if (hasMemberAccount) {
                loading.setVisibility(View.VISIBLE);
                // Passes renew through.
                AccountAPIClient.IPBinding(getIdentityID(identity_edit.getText().toString()), getDepartmentID(department_edit.getText().toString()), student_id_or_number_edit.getText().toString(), customerID, email, renew, new AccountAPIClient.OnAccountBindingListener() {
                    @Override
                    public void onSuccess(boolean isSuccess) {
                        loading.setVisibility(View.GONE);
                        // The source count is captured before the query so the Both branch can
                        // tell whether binding changed it.
                        int count = UserAccount.getInstance().getDBSourceCount();
                        // Uses the stored member email and the "normal_email_code" password.
                        AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(email, sp.getValueString("normal_email_code"), customerID, new AccountAPIClient.onListener() {
                            @Override
                            public void onSuccess(String response) {
                                loading.setVisibility(View.GONE);
                                // The response string is compared with ContractType constant
                                // names: Both, ABC, or anything else.
                                if (response.equals(AccountAPIClient.ContractType.Both.name())) {
                                    UserAccount.getInstance().setDbSourceCount(2);
                                    sp.setValueBoolean("hasMemberAccount", true);
                                    UserAccount.getInstance().login(email, sp.getValueString("normal_email_code"));
                                    UserAccount.getInstance().setLoginType("2L");
                                    UserAccount.getInstance().setConnectDBStatus("abcin");
                                    // For example, if the count was 1 and is now set to 2, the
                                    // reload dialog leads to SelectLibraryActivity; if it was
                                    // already 2, the confirm dialog leads to MainActivity. Either
                                    // way this activity finishes on confirm.
                                    if (count != UserAccount.getInstance().getDBSourceCount()) {
                                        new CustomerDialog(ID_Unit_In_IP_Activity.this, "", getString(R.string.binding_success_reload), getString(R.string.reload), "").show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                Intent intent = new Intent(ID_Unit_In_IP_Activity.this, SelectLibraryActivity.class);
                                                Bundle e = new Bundle();
                                                e.putString("loginType", "2L");
                                                intent.putExtras(e);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void cancelOnClick() {

                                            }
                                        });
                                    } else {
                                        new CustomerDialog(ID_Unit_In_IP_Activity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                            @Override
                                            public void yesOnClick() {
                                                Intent intent = new Intent(ID_Unit_In_IP_Activity.this, MainActivity.class);
                                                Bundle e = new Bundle();
                                                e.putString("loginType", "2L");
                                                intent.putExtras(e);
                                                startActivity(intent);
                                                finish();
                                            }

                                            @Override
                                            public void cancelOnClick() {

                                            }
                                        });
                                    }
                                } else if (response.equals(AccountAPIClient.ContractType.ABC.name())) {
                                    // ABC: a single source with status "abcin". The temporary
                                    // "saveID" and "saveCode" entries are cleared, while login
                                    // still reads the "normal_*" keys, which stay in place.
                                    sp.setValueBoolean("hasMemberAccount", true);
                                    sp.clearAll("saveID");
                                    sp.clearAll("saveCode");
                                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                    UserAccount.getInstance().setLoginType("2L");
                                    UserAccount.getInstance().setDbSourceCount(1);
                                    UserAccount.getInstance().setConnectDBStatus("abcin");

                                    new CustomerDialog(ID_Unit_In_IP_Activity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                        @Override
                                        public void yesOnClick() {
                                            Intent intent = new Intent(ID_Unit_In_IP_Activity.this, MainActivity.class);
                                            Bundle e = new Bundle();
                                            e.putString("loginType", "2L");
                                            intent.putExtras(e);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void cancelOnClick() {

                                        }
                                    });
                                } else {
                                    // Any response that is neither Both nor ABC is treated as a
                                    // single "ingram" source. Otherwise the steps match the ABC
                                    // branch.
                                    sp.setValueBoolean("hasMemberAccount", true);
                                    sp.clearAll("saveID");
                                    sp.clearAll("saveCode");
                                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                    UserAccount.getInstance().setLoginType("2L");
                                    UserAccount.getInstance().setDbSourceCount(1);
                                    UserAccount.getInstance().setConnectDBStatus("ingram");

                                    new CustomerDialog(ID_Unit_In_IP_Activity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                        @Override
                                        public void yesOnClick() {
                                            Intent intent = new Intent(ID_Unit_In_IP_Activity.this, MainActivity.class);
                                            Bundle e = new Bundle();
                                            e.putString("loginType", "2L");
                                            intent.putExtras(e);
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
                            public void onFailure(String error) {
                                // A failed contract query only shows the error. The binding itself
                                // has already succeeded by this point.
                                loading.setVisibility(View.GONE);
                                new CustomerDialog(ID_Unit_In_IP_Activity.this, "", error, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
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
                    public void onFailure(String error) {
                        loading.setVisibility(View.GONE);
                        String descText;
                        // An error equal to the account_has_been_binding text is shown as the
                        // success message, and any other error is shown as received. In both
                        // cases, confirming logs in with the stored member credentials and opens
                        // MainActivity without finishing this activity.
                        if (error.equals(getString(R.string.account_has_been_binding)))
                            descText = getString(R.string.unit_authority_binding_sccuess_login);
                        else
                            descText = error;
                        new CustomerDialog(ID_Unit_In_IP_Activity.this, "", descText, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                            @Override
                            public void yesOnClick() {
                                sp.setValueBoolean("hasMemberAccount", true);
                                sp.clearAll("saveID");
                                sp.clearAll("saveCode");
                                UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                UserAccount.getInstance().setLoginType("2L");
                                Intent intent = new Intent(ID_Unit_In_IP_Activity.this, MainActivity.class);
                                Bundle e = new Bundle();
                                e.putString("loginType", "2L");
                                intent.putExtras(e);
                                startActivity(intent);
                            }

                            @Override
                            public void cancelOnClick() {

                            }
                        });
                    }
                });
            } else {
                // Non-member path: "尚未綁定" means the account exists but is not yet bound, so it is
                // bound directly. Any other message goes to registration.
                if (loginMessage.equals("尚未綁定")) {
                    loading.setVisibility(View.VISIBLE);
                    // renew is always false on this path.
                    AccountAPIClient.IPBinding(getIdentityID(identity_edit.getText().toString()), getDepartmentID(department_edit.getText().toString()), student_id_or_number_edit.getText().toString(), customerID, email, false, new AccountAPIClient.OnAccountBindingListener() {
                        @Override
                        public void onSuccess(boolean isSuccess) {
                            // The password comes from "saveCode", not "normal_email_code", because
                            // member credentials have not been stored yet at this point.
                            AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(email, sp.getValueString("saveCode"), customerID, new AccountAPIClient.onListener() {
                                @Override
                                public void onSuccess(String response) {
                                    loading.setVisibility(View.GONE);
                                    // Both: the email and "saveCode" are promoted to the
                                    // "normal_*" keys, while "saveID" and "saveCode" are kept.
                                    // Both hasRegisterFunction branches go to
                                    // SelectLibraryActivity and differ only in the dialog text.
                                    if (response.equals(AccountAPIClient.ContractType.Both.name())) {
                                        sp.setValueString("normal_email", email);
                                        sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                        sp.setValueBoolean("hasMemberAccount", true);
                                        UserAccount.getInstance().login(email, sp.getValueString("saveCode"));
                                        UserAccount.getInstance().setLoginType("2L");
                                        UserAccount.getInstance().setDbSourceCount(2);
                                        UserAccount.getInstance().setConnectDBStatus("abcin");

                                        if (hasRegisterFunction) {
                                            new CustomerDialog(ID_Unit_In_IP_Activity.this, "", getString(R.string.login_success_select_lib), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                @Override
                                                public void yesOnClick() {
                                                    Intent intent = new Intent(ID_Unit_In_IP_Activity.this, SelectLibraryActivity.class);
                                                    Bundle e = new Bundle();
                                                    e.putString("loginType", "2L");
                                                    intent.putExtras(e);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                                @Override
                                                public void cancelOnClick() {

                                                }
                                            });
                                        } else {
                                            new CustomerDialog(ID_Unit_In_IP_Activity.this, "", getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
                                                @Override
                                                public void yesOnClick() {
                                                    Intent intent = new Intent(ID_Unit_In_IP_Activity.this, SelectLibraryActivity.class);
                                                    Bundle e = new Bundle();
                                                    e.putString("loginType", "2L");
                                                    intent.putExtras(e);
                                                    startActivity(intent);
                                                    finish();
                                                }

                                                @Override
                                                public void cancelOnClick() {

                                                }
                                            });
                                        }
                                    } else if (response.equals(AccountAPIClient.ContractType.ABC.name())) {
                                        // The copy into "normal_email_code" must come before
                                        // clearAll("saveCode"). Reversing the two would store an
                                        // empty password.
                                        sp.setValueBoolean("hasMemberAccount", true);
                                        sp.setValueString("normal_email", email);
                                        sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                        sp.clearAll("saveID");
                                        sp.clearAll("saveCode");
                                        // Login reads back the "normal_*" values written just
                                        // above, after the temporary keys are gone.
                                        UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                        UserAccount.getInstance().setLoginType("2L");
                                        UserAccount.getInstance().setDbSourceCount(1);
                                        UserAccount.getInstance().setConnectDBStatus("abcin");

                                        // No dialog on this path: MainActivity opens immediately
                                        // with loginType "2L".
                                        Intent intent = new Intent(ID_Unit_In_IP_Activity.this, MainActivity.class);
                                        Bundle e = new Bundle();
                                        e.putString("loginType", "2L");
                                        intent.putExtras(e);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        sp.setValueBoolean("hasMemberAccount", true);
                                        sp.setValueString("normal_email", email);
                                        sp.setValueString("normal_email_code", sp.getValueString("saveCode"));
                                        sp.clearAll("saveID");
                                        sp.clearAll("saveCode");
                                        UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                                        UserAccount.getInstance().setLoginType("2L");
                                        UserAccount.getInstance().setDbSourceCount(1);
                                        UserAccount.getInstance().setConnectDBStatus("ingram");

                                        // Same as the ABC branch except for the "ingram" status.
                                        Intent intent = new Intent(ID_Unit_In_IP_Activity.this, MainActivity.class);
                                        Bundle e = new Bundle();
                                        e.putString("loginType", "2L");
                                        intent.putExtras(e);
                                        startActivity(intent);
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailure(String error) {
                                    loading.setVisibility(View.GONE);
                                    new CustomerDialog(ID_Unit_In_IP_Activity.this, "", error, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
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

                        // The spinner is hidden and the error is shown in a dialog.
                        @Override
                        public void onFailure(String error) {
                            // Binding failed, so nothing is stored and this screen stays open for
                            // another attempt.
                            loading.setVisibility(View.GONE);
                            new CustomerDialog(ID_Unit_In_IP_Activity.this, "", error, getString(R.string.confirm2), "").show(new CustomerDialog.onClickListener() {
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
                    // Not yet a member and not a pending binding: registration continues at
                    // "step2" with this form, and this activity finishes.
                    Intent intent = new Intent(ID_Unit_In_IP_Activity.this, RegisterByStepActivity.class);
                    Bundle e = new Bundle();
                    e.putBoolean("fromLibraryAccount", fromLibrary);
                    e.putBoolean("hasRegisterFunction", hasRegisterFunction);
                    e.putString("stepStatus", "step2");
                    // The form's values go on (ipBound) for RegisterByStepActivity to bind the
                    // member with once registered.
                    e.putString("studentID", student_id_or_number_edit.getText().toString());
                    // Labels are converted to codes here, so an unpicked identity or department is
                    // sent as "".
                    e.putString("identify", getIdentityID(identity_edit.getText().toString()));
                    e.putString("departmentID", getDepartmentID(department_edit.getText().toString()));
                    e.putString("email", email);
                    e.putBoolean("ipBound", true);
                    intent.putExtras(e);
                    startActivity(intent);
                    finish();
                }
            }

        });

        // Opens the explanation screen on top of this one without finishing it.
        what_is_bravonor_member_txt.setOnClickListener(v -> {
            Intent intent = new Intent(this, WhatIsBravonorAccountActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Linear scan by display name. If two departments share a name, the last one wins. Returns ""
     * when nothing matches or the list is null.
     */
    private String getDepartmentID(String departName) {
        String departmentID = "";
        if (departmentInfo.getDepartmentBeanList() != null) {
            for (GetDepartmentListReturnModel.DepartmentBean department : departmentInfo.getDepartmentBeanList()) {
                if (department.getDepartName().equals(departName))
                    departmentID = department.getDepartmentID();
            }
        }

        return departmentID;
    }

    /**
     * Returns the code for a popup label, or "" for anything else, including empty text.
     */
    private String getIdentityID(String identityName) {
        return identifyHushMap.get(identityName) != null ? identifyHushMap.get(identityName) : "";
    }

    /**
     * These labels must match the keys put into identifyHushMap in init, or getIdentityID returns
     * "".
     */
    private void showIdentityList() {
        String[] listArray = new String[]{"學生", "職員", "教師"};
        ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                listArray
        );
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(identity_edit);
        listPopupWindow.setModal(true);

        // The position indexes listArray directly, because the adapter was built from the same
        // array.
        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            identity_edit.setText(listArray[position]);
            listPopupWindow.dismiss();
        });

        listPopupWindow.show();
    }

    /**
     * Lists department names in departmentInfo order. A null department list gives an empty popup.
     */
    private void showDepartmentList() {
        List<String> list;
        list = new ArrayList<>();

        if (departmentInfo.getDepartmentBeanList() != null) {
            for (GetDepartmentListReturnModel.DepartmentBean department : departmentInfo.getDepartmentBeanList()) {
                list.add(department.getDepartName());
            }
        }

        ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                list
        );
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(department_edit);
        listPopupWindow.setModal(true);

        // The position indexes list, the same object the adapter displays, so the name chosen is
        // the one shown.
        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            department_edit.setText(list.get(position));
            listPopupWindow.dismiss();
        });
        listPopupWindow.show();
    }

    /**
     * Returns true when the field has text. Trimming means whitespace-only counts as empty. A
     * filled field has any earlier error cleared, so the error display follows the latest attempt.
     */
    private boolean validateEditLayoutEmpty(TextInputLayout editLayout, String errorText) {
        if (editLayout.getEditText().getText().toString().trim().isEmpty()) {
            editLayout.setError(errorText);
            return false;
        } else {
            editLayout.setError(null);
            return true;
        }
    }

    /**
     * Home mirrors onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // A non-member just finishes, falling back to whatever activity is beneath this one.
            if (!hasMemberAccount) {
                Intent intent = new Intent(ID_Unit_In_IP_Activity.this, UserLoginActivity.class);
                Bundle i = new Bundle();
                i.putBoolean("hasRegisterFunction", hasRegisterFunction);
                intent.putExtras(i);
                finish();
                return true;
            } else {
                // With renew, MainActivity is started and this activity is not finished.
                if (renew) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    return true;
                } else {
                    // Otherwise LoginActivity3 is opened with both flags and this activity
                    // finishes. The result then falls through to the superclass return.
                    Intent intent = new Intent(ID_Unit_In_IP_Activity.this, LoginActivity3.class);
                    Bundle i = new Bundle();
                    i.putBoolean("hasRegisterFunction", hasRegisterFunction);
                    i.putBoolean("hasMemberAccount", hasMemberAccount);
                    intent.putExtras(i);
                    startActivity(intent);
                    finish();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The superclass is not called, so back only leaves this screen through the finish calls
     * below. In the renew case this activity stays on the stack under MainActivity.
     */
    @Override
    public void onBackPressed() {
        if (!hasMemberAccount) {
            Intent intent = new Intent(ID_Unit_In_IP_Activity.this, UserLoginActivity.class);
            Bundle i = new Bundle();
            i.putBoolean("hasRegisterFunction", hasRegisterFunction);
            intent.putExtras(i);
            finish();
        } else {
            if (renew) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(ID_Unit_In_IP_Activity.this, LoginActivity3.class);
                Bundle i = new Bundle();
                i.putBoolean("hasRegisterFunction", hasRegisterFunction);
                i.putBoolean("hasMemberAccount", hasMemberAccount);
                intent.putExtras(i);
                startActivity(intent);
                finish();
            }
        }
    }
}

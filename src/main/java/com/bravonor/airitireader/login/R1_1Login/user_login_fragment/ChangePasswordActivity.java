/*
 * Lets a user set a new password for an email account, then routes them onward according to how
 * their account is bound. onCreate runs setup in a fixed order: findViews creates the preferences
 * helper that init needs. init resolves the customer ID and fires three asynchronous
 * AccountAPIClient lookups whose callbacks fill inIP, IDorIP and departmentInfo. The change button
 * validates the form and sends the new password. After the user confirms the success dialog, those
 * three fields decide which activity comes next. Back and Up both return to UserLoginActivity.
 */
package com.bravonor.airitireader.login.R1_1Login.user_login_fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.Model.GetCustomerByIPReturnModel;
import com.bravonor.airitireader.login.Model.GetDepartmentListReturnModel;
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog;
import com.bravonor.airitireader.login.R1_6IPBind.ID_PublicAccountActivity;
import com.bravonor.airitireader.login.R1_6IPBind.ID_Unit_In_IP_Activity;
import com.bravonor.airitireader.login.R1_6IPBind.OutSideIPLoginActivity;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.google.android.material.textfield.TextInputLayout;

public class ChangePasswordActivity extends AppCompatActivity {

    Toolbar toolbar ;
    TextView desc_title_txt;
    EditText account_edit, password_edit, check_password_edit;
    TextInputLayout account_edit_layout,password_edit_layout,check_password_edit_layout;
    Button change_password_btn;
    ToggleButton eye_btn,check_eye_btn;

    SPreferences sp ;

    /**
     * Both start as empty strings and loginMessage is replaced only by a non-null extra, so the
     * equals calls made later never run on null.
     */
    String loginMessage = "",email = "";
    /**
     * Set from extras or from the asynchronous callbacks in init; a callback that has not arrived
     * yet, or that failed, leaves the default shown here.
     */
    boolean hasRegisterFunction = false,
            inIP = false,
            fromLibrary = false;
    /**
     * IDorIP stays empty until the IDorIP request succeeds. customerID falls back to the stored
     * preference when no extra supplies it.
     */
    String IDorIP = "", customerID = "";
    GetDepartmentListReturnModel.ContentsBean departmentInfo;
    ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        setToolbar();
        findViews();
        // init's requests start here, before any listener is attached, so their replies may land
        // before or after the user presses the change button.
        init();
        initUI();
        setListeners();
    }

    //設定toolbar
    void setToolbar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        toolbar = findViewById(R.id.change_password_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();

        actionbar.setTitle(null);
        actionbar.setDisplayHomeAsUpEnabled(true);//向上鍵
        actionbar.setDisplayShowHomeEnabled(true);
    }

    void findViews() {

        sp = new SPreferences(this);

        desc_title_txt = findViewById(R.id.desc_title_txt);
        account_edit = findViewById(R.id.account_edit);
        password_edit = findViewById(R.id.password_edit);
        check_password_edit = findViewById(R.id.check_password_edit);
        account_edit_layout = findViewById(R.id.account_edit_layout);
        password_edit_layout = findViewById(R.id.password_edit_layout);
        check_password_edit_layout = findViewById(R.id.check_password_edit_layout);
        change_password_btn = findViewById(R.id.change_password_btn);
        eye_btn = findViewById(R.id.eye_btn);
        check_eye_btn = findViewById(R.id.check_eye_btn);
        loading = findViewById(R.id.loading);
    }


    void initUI() {

        //取得傳入的資料
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean yields false when the key is absent, so a missing extra means no register
            // function.
            hasRegisterFunction = bundle.getBoolean("hasRegisterFunction");
            if(bundle.getString("loginMessage") != null)
                loginMessage = bundle.getString("loginMessage");

            if(bundle.getString("email") != null){
                email = bundle.getString("email");
            }
        }

        // Prefills the account field with the passed email, or leaves it empty when none was
        // given.
        account_edit.setText(email);
    }

    void init(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if(bundle.getString("CustomerID") != null){
                customerID = bundle.getString("CustomerID");
            }
            fromLibrary = bundle.getBoolean("fromLibraryAccount");
        }

        // A non-empty "CustomerID" extra takes priority; only an empty or missing one falls back
        // to the saved preference. The fallback runs before the three requests, so all of them use
        // the resolved ID.
        if (customerID.isEmpty()){
            customerID = sp.getValueString("CustomerID");
        }

        // The three requests start together and nothing orders their replies. Each callback writes
        // only its own field, and every failure is ignored, leaving that field's default.
        AccountAPIClient.GetCustomerByIP(new AccountAPIClient.OnGetCustomerByIPListener() {
            @Override
            public void onSuccess(GetCustomerByIPReturnModel model) {
                // inIP becomes true only when the customer found for the current IP matches the
                // resolved ID; in that case the ID is also saved to preferences.
                if(model.getCustomerID().equals(customerID)){
                    sp.setValueString("CustomerID",customerID);
                    inIP = true;

                }else {
                    inIP = false;
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });

        AccountAPIClient.IDorIP(customerID, new AccountAPIClient.onListener() {
            @Override
            public void onSuccess(String message) {
                IDorIP = message;
                // The reply is also cached in preferences under "IDorIP" for other screens.
                sp.setValueString("IDorIP",message);
            }

            @Override
            public void onFailure(String message) {

            }
        });

        AccountAPIClient.GetDepartmentList(customerID, new AccountAPIClient.onGetDepartmentListListener() {
            @Override
            public void onSuccess(GetDepartmentListReturnModel model) {
                // departmentInfo stays null unless the response reports success.
                if(model.isIsSuccess()){
                    departmentInfo = model.getContents();
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    void setListeners() {

        // Switching the input type flips the first password field between masked and visible text;
        // the second toggle does the same for the confirmation field.
        eye_btn.setOnClickListener(view -> {
            //顯示密碼
            if (eye_btn.isChecked()) {
                password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        check_eye_btn.setOnClickListener(view -> {
            //顯示密碼
            if (check_eye_btn.isChecked()) {
                check_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                check_password_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        change_password_btn.setOnClickListener(view -> {
            // The non-short-circuit | makes every validator and the connectivity check run, so all
            // field errors show at once. Any false result stops the request from being sent.
            if(!validateAccount()| !validatePassword() | !validateCheckPassword() | !(new Utilities().checkInternet(this)))
                return;

            // The email is trimmed before sending, but the password goes out exactly as typed.
            // Validation trims it, so a password of only spaces is rejected before this point.
            email = account_edit.getText().toString().trim();
            loading.setVisibility(View.VISIBLE);
            //更新密碼
            AccountAPIClient.ChangePassword(email, password_edit.getText().toString(), new AccountAPIClient.OnChangePasswordListener() {
                @Override
                public void onSuccess(boolean message) {
                    loading.setVisibility(View.GONE);

                    new CustomerDialog(ChangePasswordActivity.this,"",ChangePasswordActivity.this.getString(R.string.password_chanage_success),ChangePasswordActivity.this.getString(R.string.confirm2),"")
                            .show(new CustomerDialog.onClickListener() {
                                @Override
                                public void yesOnClick() {
                                    // Worked case: if no lookup has answered yet, inIP is false
                                    // and IDorIP is empty, so a matching loginMessage leads to
                                    // OutSideIPLoginActivity. A loginMessage that does not match
                                    // this literal opens UserLoginActivity instead.
                                    if(loginMessage.equals("尚未綁定")){
                                        if(inIP){
                                            //inIP
                                            Intent intent = new Intent(ChangePasswordActivity.this, ID_Unit_In_IP_Activity.class);
                                            Bundle boolbundle = new Bundle();
                                            boolbundle.putBoolean("fromLibraryAccount",fromLibrary);
                                            boolbundle.putBoolean("hasRegisterFunction", hasRegisterFunction);

                                            boolbundle.putString("loginMessage", loginMessage);
                                            boolbundle.putString("email", email);

                                            // departmentInfo goes on the intent itself rather than
                                            // in boolbundle, and it is null when the department
                                            // request has not succeeded.
                                            intent.putExtra("departmentInfo",departmentInfo);

                                            intent.putExtras(boolbundle);
                                            ChangePasswordActivity.this.startActivity(intent);
                                            finish();
                                        }else {
                                            // Only the exact reply "ID" picks the public-account
                                            // screen, which starts at "step2". Any other value,
                                            // including the empty default, falls through to the IP
                                            // login screen.
                                            if(IDorIP.equals("ID")){
                                                //id綁定machine
                                                Intent intent = new Intent(ChangePasswordActivity.this, ID_PublicAccountActivity.class);
                                                Bundle boolbundle = new Bundle();
                                                boolbundle.putBoolean("fromLibraryAccount",fromLibrary);
                                                boolbundle.putString("idPublicAccountStep","step2");
                                                boolbundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                intent.putExtras(boolbundle);
                                                ChangePasswordActivity.this.startActivity(intent);
                                                finish();
                                            }else {
                                                //ip
                                                Intent intent = new Intent(ChangePasswordActivity.this, OutSideIPLoginActivity.class);
                                                Bundle boolbundle = new Bundle();

                                                boolbundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
                                                boolbundle.putBoolean("fromLibraryAccount",fromLibrary);
                                                intent.putExtras(boolbundle);
                                                ChangePasswordActivity.this.startActivity(intent);
                                                finish();
                                            }
                                        }

                                    }else {
                                        // Unlike the other branches, this path does not call
                                        // finish(). It forwards loginType "2L" and whatever "from"
                                        // extra this activity received.
                                        Intent intent = new Intent(ChangePasswordActivity.this, UserLoginActivity.class);
                                        Bundle boolbundle = new Bundle();

                                        boolbundle.putString( "loginType", "2L");
                                        boolbundle.putString("from", getIntent().getStringExtra("from"));
                                        intent.putExtras(boolbundle);
                                        ChangePasswordActivity.this.startActivity(intent);
                                    }
                                }

                                @Override
                                public void cancelOnClick() {
                                }
                            });
                }

                @Override
                public void onFailure(String message) {
                    // Failure hides the spinner and shows the server's message in an error dialog.
                    // The form stays filled, so the user can press the button again.
                    loading.setVisibility(View.GONE);

                    new CustomerDialog(ChangePasswordActivity.this,"Error",message,ChangePasswordActivity.this.getString(R.string.confirm2),"")
                            .show(new CustomerDialog.onClickListener() {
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


    //驗證帳號Email是否有效
    private boolean validateAccount() {

        // The trimmed input must match Patterns.EMAIL_ADDRESS, so an empty field fails; a match
        // clears any earlier error on the layout.
        String account_input = account_edit_layout.getEditText().getText().toString().trim();

        if (!Patterns.EMAIL_ADDRESS.matcher(account_input).matches()) {
            account_edit_layout.setError("請輸入有效的電子信箱,以進行Email驗證");
            return false;
        } else {
            account_edit_layout.setError(null);
            return true;
        }
    }

    //驗證密碼是否為空白
    private boolean validatePassword() {

        String pasword_input = password_edit_layout.getEditText().getText().toString().trim();

        // Only emptiness after trimming is checked; no length or character rules apply here.
        if (pasword_input.isEmpty()) {
            password_edit_layout.setError("密碼不可為空");
            return false;
        } else {
            password_edit_layout.setError(null);
            return true;
        }
    }

    //驗證兩次密碼是否相同
    private boolean validateCheckPassword() {

        String pasword_input = password_edit_layout.getEditText().getText().toString().trim();
        String check_pasword_input = check_password_edit_layout.getEditText().getText().toString().trim();

        // Emptiness is checked first, so an empty confirmation gets only the field error. A
        // non-empty mismatch, such as "abc" against "abd", also opens a dialog.
        if (check_pasword_input.isEmpty()) {
            check_password_edit_layout.setError("密碼不可為空");
            return false;
        }
        else if (!pasword_input.equals(check_pasword_input)) {
            check_password_edit_layout.setError("密碼不一致");
            new CustomerDialog(ChangePasswordActivity.this,"",getString(R.string.please_check_your_password_same),getString(R.string.confirm2),"")
                    .show(new CustomerDialog.onClickListener() {
                        @Override
                        public void yesOnClick() {

                        }

                        @Override
                        public void cancelOnClick() {

                        }
                    });
            return false;
        } else {
            check_password_edit_layout.setError(null);
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //向上鍵
        if (item.getItemId() == android.R.id.home) {
            // Up rebuilds UserLoginActivity with only hasRegisterFunction and finishes this
            // activity, so loginMessage, email and the lookup results are not carried back.
            Intent intent =new Intent(this,UserLoginActivity.class);
            Bundle boolbundle = new Bundle();
            //此處要把資料送往下個activity
            boolbundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
            intent.putExtras(boolbundle);
            startActivity(intent);
            finish();
            return true;
        }

        // Other menu items fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back follows the same route as the Up button, passing only hasRegisterFunction.
        Intent intent =new Intent(this,UserLoginActivity.class);
        Bundle boolbundle = new Bundle();
        //此處要把資料送往下個activity
        boolbundle.putBoolean("hasRegisterFunction", hasRegisterFunction);
        intent.putExtras(boolbundle);
        startActivity(intent);
        finish();
    }
}

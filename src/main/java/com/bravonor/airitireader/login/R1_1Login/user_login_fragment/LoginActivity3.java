/*
 * Serves as the entry page of the login flow: it can skip ahead to MainActivity, shows a server
 * announcement, and offers three buttons into the login screens. onCreate reads the
 * hasMemberAccount extra, builds the toolbar and views, wires the buttons, then calls
 * GetCustomerByIP. That reply fills the library text, saves the customer fields to SPreferences
 * and starts three more lookups. When hasMemberAccount is false and nobody is logged in, the
 * announcement is fetched; it may set outService, and while that flag is true each button shows
 * the announcement again instead of navigating. Saved email-and-code credentials, checked by
 * checkIsLoggedIn after the announcement step, log the user in without a tap.
 */
package com.bravonor.airitireader.login.R1_1Login.user_login_fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.Model.GetCustomerByIPReturnModel;
import com.bravonor.airitireader.login.Model.GetDepartmentListReturnModel;
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog;
import com.bravonor.airitireader.login.R1_1Login.library_login_fragment.LibraryLoginActivity;
import com.bravonor.airitireader.login.R1_1Login.library_login_fragment.LibraryLoginWebView;
import com.bravonor.airitireader.login.R1_1Login.library_login_fragment.nFindLibrary;
import com.bravonor.airitireader.login.R1_6IPBind.ID_Unit_In_IP_Activity;
import com.bravonor.airitireader.utils.ActivityUtilsKt;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginActivity3 extends AppCompatActivity {
    Toolbar toolbar;
    TextView library_user_title_txt;//登入頁 我是圖書館用戶抬頭
    TextView library_user_txt;
    Button  use_your_current_library_btn;
    TextView or_use_other_library_txt;
    Button  enter_other_library_btn,i_have_user_account_btn;
    ConstraintLayout or_divider_view;

    /**
     * Set from the GetCustomerByIP reply and read back from the "library" preference on every
     * onResume.
     */
    String libraryName;
    /**
     * Stays empty until GetCustomerByIP succeeds. The IsIntegrationUnit and IsRedirectURL calls
     * and the CustomerID extras read it; the account button passes it on only when it is
     * non-empty.
     */
    String customerID = "";
    boolean inIP = false;
    String IDorIP = "";
    /**
     * Taken from the launching intent, and false when there are no extras. When true the page acts
     * as a library chooser: the title changes, an up arrow appears, the auto-login and
     * announcement steps are skipped, and the account button is hidden.
     */
    boolean hasMemberAccount = false;
    /**
     * True only after an announcement in mode "1" whose message contains the first keyword checked
     * below. While it is true, every button shows announcementMessage in a dialog instead of
     * navigating.
     */
    boolean outService = false;
    /**
     * Holds the text the buttons show while outService is true. It comes from the server status
     * or, on failure, from the static_announce string.
     */
    String announcementMessage = "";

    SPreferences sp;

    /**
     * Stays null until GetDepartmentList returns a successful model. It is passed as the
     * departmentInfo extra to ID_Unit_In_IP_Activity.
     */
    GetDepartmentListReturnModel.ContentsBean departmentInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login3);

        // Phones are held in portrait here. setToolbar, which runs after this, requests portrait
        // on phones only as well.
        if (!Utilities.isTablet(LoginActivity3.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // init must run first because setToolbar reads hasMemberAccount. findViews must come
        // before setListeners and initUI, which touch the button and text fields.
        init();
        setToolbar();
        findViews();
        isFixOritation(this);
        setListeners();
        initUI();

        //if hasMemberAccount do not show dialog(首先 先檢查是否已登入 如果沒有在檢查要不要顯示彈窗)
        if (!hasMemberAccount) {
            // An account that is already logged in goes straight to MainActivity with login type
            // "2L", and this page finishes so Back does not return to it.
            if (UserAccount.getInstance(). isLoggedIn()) {
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);//跳轉到主頁
                Bundle bundle = new Bundle();
                bundle.putString("loginType", "2L");
                intent.putExtras(bundle);
                UserAccount.getInstance().setLoginType("2L");
                startActivity(intent);
                finish();
            } else {
                if (!hasMemberAccount) {
                    // The announcement status is "0" for none, else mode|message. A missing message
                    // is taken as empty.
                    APIClient.OpenAnnouncement(new APIClient.OnOpenAnnouncementListener() {
                        @Override
                        public void onSuccess(String status) {
                            // Example: "1|text" splits into mode "1" and message "text". A bare
                            // "1" has no separator, so split has length 1 and the message becomes
                            // "".
                            if (!status.equals("0")) {
                                String[] split = status.split("\\|");
                                String mode = split[0];//模式
                                announcementMessage = split.length > 1 ? split[1] : "";//訊息

                                // In mode "1" the message text picks the behaviour. Checks run in
                                // order, so a message containing both the first and second keyword
                                // takes the first branch.
                                if (mode.equals("1")) {
                                    if (announcementMessage.contains("暫停")) {
                                        // This branch blocks the page. The dialog buttons do
                                        // nothing and checkIsLoggedIn is not called, so saved
                                        // credentials are not used and the buttons keep replaying
                                        // the message.
                                        outService = true;
                                        new CustomerDialog(LoginActivity3.this,
                                                "",
                                                announcementMessage,
                                                getString(R.string.confirm2),
                                                "")
                                                .show(new CustomerDialog.onClickListener() {
                                                    @Override
                                                    public void yesOnClick() {
                                                    }
                                                    @Override
                                                    public void cancelOnClick() {
                                                    }
                                                });
                                    } else if(announcementMessage.contains("停止")) {
                                        // Here the message is shown, and confirming it goes on to
                                        // try auto-login from the saved credentials; cancelling
                                        // leaves the user on this page.
                                        outService = false;
                                        new CustomerDialog(LoginActivity3.this,
                                                "",
                                                announcementMessage,
                                                getString(R.string.confirm2),
                                                "")
                                                .show(new CustomerDialog.onClickListener() {
                                                    @Override
                                                    public void yesOnClick() {
                                                        checkIsLoggedIn();
                                                    }
                                                    @Override
                                                    public void cancelOnClick() {

                                                    }
                                                });
                                    } else if(announcementMessage.contains("務必更新")) {
                                        //務必更新不提醒，直接進入登入頁面
                                        outService = false;
                                        if(!hasMemberAccount) {
                                            checkIsLoggedIn();
                                        }
                                    } else {
                                        // Any other mode "1" message, including an empty one, is
                                        // shown once. Auto-login is tried only when the user
                                        // confirms.
                                        outService = false;
                                        new CustomerDialog(LoginActivity3.this,
                                                "",
                                                announcementMessage,
                                                getString(R.string.confirm2),
                                                "")
                                                .show(new CustomerDialog.onClickListener() {
                                                    @Override
                                                    public void yesOnClick() {
                                                        checkIsLoggedIn();
                                                    }
                                                    @Override
                                                    public void cancelOnClick() {
                                                    }
                                                });
                                    }
                                } else {
                                    // Modes other than "1" carry no dialog, so auto-login is tried
                                    // at once.
                                    outService = false;
                                    if(!hasMemberAccount) {
                                        checkIsLoggedIn();
                                    }
                                }
                            } else {
                                outService = false;
                                if(!hasMemberAccount) {
                                    checkIsLoggedIn();
                                }
                            }
                        }
                        @Override
                        public void onFailure(String error) {
                            // When the announcement service is unreachable, a built-in message is
                            // shown instead, but only within the fixed time window. The true flag
                            // limits it to once per calendar day.
                            outService = false;
                            if(!hasMemberAccount) {
                                if(checkShowAnnouncementDialog("20240913113000",  "20240914200000", true)){
                                    announcementMessage = getString(R.string.static_announce);
                                    new CustomerDialog(LoginActivity3.this,
                                            "",
                                            announcementMessage,
                                            getString(R.string.confirm2),
                                            "")
                                            .show(new CustomerDialog.onClickListener() {
                                                @Override
                                                public void yesOnClick() {
                                                    checkIsLoggedIn();
                                                }
                                                @Override
                                                public void cancelOnClick() {
                                                }
                                            });
                                }else{
                                    checkIsLoggedIn();
                                }
                            }
                        }
                    });
                }
            }
        }
    }
    /**
     * Returns true when now falls inside the start–end window and the announcement has not yet
     * been confirmed in this period. It records now as the confirmation time whenever it returns
     * true, so calling it changes state. With isOncePreDay true the period is a calendar day;
     * otherwise any later instant counts.
     */
    public static boolean checkShowAnnouncementDialog(String startTimeStr, String endTimeStr, boolean isOncePreDay) {
        // The current time is written as a GMT+8 yyyyMMddHHmmss string. All three strings are then
        // parsed by the same formatter, so the check compares GMT+8 wall-clock values.
        String nowDateTime = Utils.convertUnixToDataFormat(Utils.getNow(), "yyyyMMddHHmmss", "GMT+8");
        String lastConfirmAnnouncementTime = UserAccount.getInstance().getAnnouncementShowTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        boolean showDialog = false;

        try {
            Date start = dateFormat.parse(startTimeStr);
            Date end = dateFormat.parse(endTimeStr);
            Date current = dateFormat.parse(nowDateTime);

            // Both ends are strict: a current time equal to start or end falls outside the window
            // and returns false.
            if (current.after(start) && current.before(end)) {
                if (lastConfirmAnnouncementTime != null && !lastConfirmAnnouncementTime.isEmpty()) {
                    if (isOncePreDay) {
                        // Only the first eight digits (yyyyMMdd) are compared. A time saved
                        // earlier today gives an equal date and false; any time saved on a
                        // previous day gives an earlier date, so true is returned and now is
                        // saved.
                        String lastTime = lastConfirmAnnouncementTime.substring(0, 8);
                        String currentTime = nowDateTime.substring(0, 8);

                        Date lastSaveDateTime = simpleDateFormat.parse(lastTime);
                        Date currentDateTime = simpleDateFormat.parse(currentTime);

                        // 如果現在時段比上次確認時間還晚，則顯示對話框
                        if (currentDateTime.after(lastSaveDateTime)) {
                            UserAccount.getInstance().setAnnouncementShowTime(nowDateTime);
                            showDialog = true;
                        }
                        //  上次確認計時大於現在的時間，則不顯示對話框
                    } else {
                        // Full-timestamp mode: any second later than the saved time shows the
                        // dialog again. In practice this happens on almost every call inside the
                        // window.
                        Date lastSaveDateTime = dateFormat.parse(lastConfirmAnnouncementTime);
                        Date currentDateTime = dateFormat.parse(nowDateTime);

                        // 如果現在時段比上次確認時間還晚，則顯示對話框
                        if (currentDateTime.after(lastSaveDateTime)) {
                            UserAccount.getInstance().setAnnouncementShowTime(nowDateTime);
                            showDialog = true;
                        }
                        //  上次確認計時大於現在的時間，則不顯示對話框
                    }
                //如果沒有儲存過上次確認時間，則將現在時間儲存進去,並顯示對話框
                }else{
                    // If no time has been saved yet, the first call inside the window shows the
                    // dialog and stores now.
                    UserAccount.getInstance().setAnnouncementShowTime(nowDateTime);
                    showDialog = true;
                }

            } else {
                showDialog = false;
            }

        } catch (ParseException e) {
            // A malformed time string is logged and showDialog keeps its false value. The saved
            // time is not touched, because every parse runs before the setter.
            e.printStackTrace();
        }

        return showDialog;
    }


    @Override
    protected void onStart(){
        super.onStart();
        // Checks for an app update each time the page becomes visible, including when the user
        // returns from a screen opened here.
        ActivityUtilsKt.checkAppUpdate(LoginActivity3.this); // 檢查是否有新版本
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the name that GetCustomerByIP saved, so the field keeps the latest stored value
        // after another screen changes the preference.
        libraryName = sp.getValueString("library");
    }
    /**
     * Relies on init having set hasMemberAccount before it runs.
     */
    void setToolbar(){
        if (!Utilities.isTablet(LoginActivity3.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        toolbar = findViewById(R.id.library_user_toolbar);
        library_user_title_txt = findViewById(R.id.library_user_title_txt);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The bar shows no title; the heading comes from library_user_title_txt.
        actionBar.setTitle(null);
        // Only in chooser mode does the bar get an up arrow, which onOptionsItemSelected sends to
        // MainActivity.
        if (hasMemberAccount) {
            library_user_title_txt.setText(R.string.choice_library);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }
    void findViews(){
        library_user_txt = findViewById(R.id.library_user_txt);
        use_your_current_library_btn = findViewById(R.id.use_your_current_library_btn);
        or_use_other_library_txt = findViewById(R.id.or_use_other_library_txt);
        enter_other_library_btn = findViewById(R.id.enter_other_library_btn);
        i_have_user_account_btn = findViewById(R.id.i_have_user_account_btn);
        or_divider_view = findViewById(R.id.or_divider_view);
    }
    void init(){
        sp = new SPreferences(LoginActivity3.this);
        // Missing extras leave hasMemberAccount false, which is the full login path.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hasMemberAccount = bundle.getBoolean("hasMemberAccount");
        }
    }
    void initUI(){
        // The lookup finds the library for the device's network. Its success path fills the page
        // and starts three follow-up calls that run on their own listeners with no fixed order
        // between their replies.
        AccountAPIClient.GetCustomerByIP (new AccountAPIClient.OnGetCustomerByIPListener() {
            @Override
            public void onSuccess(GetCustomerByIPReturnModel model) {
                libraryName = model.getCustomerName();
                customerID = model.getCustomerID();
                library_user_txt.setText(libraryName + getString(R.string.append_library_name));
                use_your_current_library_btn.setText(getString(R.string.use_your_current_library));
                or_use_other_library_txt.setText(getString(R.string.or_use_other_library));
                // The other-library button is shown here on success. The success path never hides
                // it, even in chooser mode.
                enter_other_library_btn.setVisibility(View.VISIBLE);

                //IsUseLibID
                sp.setValueBoolean("IsUseLibID", model.getIsUseLibID().equals("Y"));
                //library
                sp.setValueString("library", libraryName);
                //CustomerID
                sp.setValueString("CustomerID", customerID);
                // The same id is saved under both the CustomerID and customer_id keys.
                sp.setValueString("customer_id", customerID);
                // In chooser mode the user already has an account, so the account button is
                // hidden.
                if (hasMemberAccount) {
                    i_have_user_account_btn.setVisibility(View.GONE);
                }

                //IDorIP
                AccountAPIClient.IDorIP(
                        model.getCustomerID(),
                        new AccountAPIClient.onListener() {
                            @Override
                            public void onSuccess(String status) {
                                // On failure the earlier value is kept and the preference is not
                                // written.
                                IDorIP = status;
                                sp.setValueString("IDorIP", status);
                            }
                            @Override
                            public void onFailure(String error) {

                            }
                        });

                //IsRedirectURL==>檢查是否跳轉瀏覽器
                AccountAPIClient.IsRedirectURL(model.getCustomerID(),
                        new AccountAPIClient.onListener() {
                            @Override
                            public void onSuccess(String status) {
                                // Saved true only for the exact reply "true"; any other text saves
                                // false.
                                sp.setValueBoolean("IsRedirectURL", status.equals("true"));
                            }
                            @Override
                            public void onFailure(String error) {

                            }
                        });
                //  將部門資訊儲存
                AccountAPIClient.GetDepartmentList(
                        model.getCustomerID(),
                        new AccountAPIClient.onGetDepartmentListListener() {
                            @Override
                            public void onSuccess(GetDepartmentListReturnModel model) {
                                // A reply with isIsSuccess false leaves departmentInfo as it was,
                                // null if no earlier call succeeded.
                                if (model.isIsSuccess()) {
                                    departmentInfo = model.getContents();
                                }
                            }
                            @Override
                            public void onFailure(String error) {
                            }
                        });
            }
            @Override
            public void onFailure(String error) {
                // No library matched: the page shows a generic greeting. customerID stays empty,
                // so the account button adds no CustomerID extra.
                library_user_txt.setText(getString(R.string.library_user_how_are_you));
                or_use_other_library_txt.setText(getString(R.string.or));
                // In chooser mode with no matched library, the other-library button, the divider
                // and the account button are hidden, leaving only the current-library button.
                if (hasMemberAccount) {
                    enter_other_library_btn.setVisibility(View.GONE);
                    or_divider_view.setVisibility(View.GONE);
                    i_have_user_account_btn.setVisibility(View.GONE);
                }
            }
        });
    }
    void setListeners() {
        // 使用其他圖書管
        enter_other_library_btn.setOnClickListener(view-> {
            // Each button checks outService first, so a blocking announcement stops every route
            // out of this page.
            if (checkOutService()) {
                new CustomerDialog(LoginActivity3.this,
                        "",
                        announcementMessage,
                        getString(R.string.confirm2),
                        "")
                        .show(new CustomerDialog.onClickListener() {
                            @Override
                            public void yesOnClick() {
                            }
                            @Override
                            public void cancelOnClick() {
                            }
                        });
            } else {
                // Opens the library search above this page, which stays open underneath.
                launchSearchLibrary();
            }
        });

        // 使用您當前所在的圖書管
        use_your_current_library_btn.setOnClickListener(view->{
            if (checkOutService()) {
                new CustomerDialog(LoginActivity3.this,
                        "",
                        announcementMessage,
                        getString(R.string.confirm2),
                        "")
                        .show(new CustomerDialog.onClickListener() {
                            @Override
                            public void yesOnClick() {
                            }
                            @Override
                            public void cancelOnClick() {
                            }
                        });
            } else {
                // The label decides the route. If it equals the input_your_library_name string,
                // the tap opens the library search. initUI's success path replaces the label with
                // use_your_current_library, which sends the tap through the customerID checks
                // instead.
                if (getString(R.string.input_your_library_name).contentEquals(use_your_current_library_btn.getText())) {
                    launchSearchLibrary();
                } else {
                    //判斷是否為整合單位
                    AccountAPIClient.IsIntegrationUnit(customerID, new AccountAPIClient.onListener() {
                        @Override
                        public void onSuccess(String result) {
                            // A null or empty reply leaves the user on this page with no
                            // feedback. A failed call shows the error in a dialog.
                            if (result != null && !result.isEmpty()) {
                                // Only the exact text "true" counts as an integration unit; any
                                // other non-empty reply takes the second branch.
                                if (result.equals("true")) {
                                    //  判斷是否跳轉到瀏覽器
                                    AccountAPIClient.IsRedirectURL(customerID, new AccountAPIClient.onListener() {
                                        @Override
                                        public void onSuccess(String result) {
                                            if (result != null && !result.isEmpty()) {
                                                // A redirect library logs in through the web view,
                                                // which gets the customer id and the chooser flag,
                                                // and this page finishes. Otherwise
                                                // LibraryLoginActivity opens with no extras and this
                                                // page stays open underneath.
                                                if (result.equals("true")) {
                                                    Intent toLibraryLoginWebView_1 = new Intent(LoginActivity3.this, LibraryLoginWebView.class);
                                                    Bundle b = new Bundle();
                                                    b.putString("CustomerID", customerID);
                                                    b.putBoolean("hasMemberAccount", hasMemberAccount);
                                                    toLibraryLoginWebView_1.putExtras(b);
                                                    startActivity(toLibraryLoginWebView_1);
                                                    finish();
                                                } else {
                                                    Intent toLibraryLoginActivity = new Intent(LoginActivity3.this, LibraryLoginActivity.class);
                                                    startActivity(toLibraryLoginActivity);
                                                }
                                            }
                                        }
                                        @Override
                                        public void onFailure(String error) {
                                            new CustomerDialog(LoginActivity3.this,
                                                    "",
                                                    error,
                                                    getString(R.string.confirm2),
                                                    "")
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
                                } else {
                                    // In chooser mode the unit is handed to ID_Unit_In_IP_Activity
                                    // along with departmentInfo, which is null if the department
                                    // lookup has not succeeded. This page finishes.
                                    if (hasMemberAccount) {
                                        Intent toID_Unit_In_IP_Activity = new Intent(LoginActivity3.this, ID_Unit_In_IP_Activity.class);
                                        Bundle b = new Bundle();
                                        b.putBoolean("hasMemberAccount", hasMemberAccount);
                                        toID_Unit_In_IP_Activity.putExtra("departmentInfo",departmentInfo);
                                        toID_Unit_In_IP_Activity.putExtras(b);
                                        startActivity(toID_Unit_In_IP_Activity);
                                        finish();
                                    } else {
                                        // A new user goes to the user login with registration on
                                        // and the matched customer id. This page stays open.
                                        Intent toUserLoginActivity = new Intent(LoginActivity3.this, UserLoginActivity.class);
                                        Bundle b = new Bundle();
                                        b.putBoolean("hasRegisterFunction", true);
                                        b.putString("CustomerID", customerID);

                                        toUserLoginActivity.putExtras(b);
                                        startActivity(toUserLoginActivity);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            new CustomerDialog(LoginActivity3.this,
                                    "",
                                    error,
                                    getString(R.string.confirm2),
                                    "")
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
                }
            }
        });

        //我已經有使用者帳號
        i_have_user_account_btn.setOnClickListener(view -> {
            if (checkOutService()) {
                new CustomerDialog(LoginActivity3.this,
                        "",
                        announcementMessage,
                        getString(R.string.confirm2),
                        "")
                        .show(new CustomerDialog.onClickListener() {
                            @Override
                            public void yesOnClick() {
                            }
                            @Override
                            public void cancelOnClick() {
                            }
                        });
            } else {
                // Opens the account login with registration off. The "from" tag and, once known,
                // the customer id go with it; this page stays open underneath.
                Intent toBravonorFreeUserLoginActivity = new Intent(LoginActivity3.this, UserLoginActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("hasRegisterFunction", false);
                b.putString("from","i_have_user_account");
                if (!customerID.isEmpty())  b.putString("CustomerID",customerID);
                toBravonorFreeUserLoginActivity.putExtras(b);
                startActivity(toBravonorFreeUserLoginActivity);
            }
        });
    }

    /**
     * Returns the outService flag that the announcement handler sets.
     */
    private boolean checkOutService() {
        return outService;
    }

    /**
     * Logs in only when both saved values are non-empty. Otherwise it does nothing and the user
     * stays on this page.
     */
    private void checkIsLoggedIn() {
        String email = sp.getValueString("normal_email");
        String code = sp.getValueString("normal_email_code");
        if (!email.isEmpty() && !code.isEmpty()){
            // Uses the saved email and code as the login pair, then marks the login type as "2L",
            // the same type the already-logged-in path uses.
            UserAccount.getInstance().login(email, code);
            UserAccount.getInstance().setLoginType("2L");
            startActivity(new Intent(LoginActivity3.this, MainActivity.class));
            finish();
        }
    }


    // 非平板尺寸固定豎屏
    private void isFixOritation(Context context) {
        // Masks out the size bits of screenLayout. SMALL (1), NORMAL (2) and UNDEFINED (0) are
        // below LARGE (3) and lock portrait; LARGE and XLARGE (4) keep rotation. This runs
        // alongside the Utilities.isTablet check, so either test can lock portrait.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    //  去查詢圖書管
    private void launchSearchLibrary() {
        // The chooser flag is passed on so the search keeps the same mode.
        Intent toSearchLibraryActivity = new Intent(LoginActivity3.this, nFindLibrary.class);
        Bundle b = new Bundle();
        b.putBoolean("hasMemberAccount",hasMemberAccount);
        toSearchLibraryActivity.putExtras(b);
        startActivity(toSearchLibraryActivity);
        // The search slides up from the bottom while this page shows no exit animation.
        overridePendingTransition(R.anim.bottom_up,R.anim.nothing);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow, shown only in chooser mode, goes to MainActivity instead of back, and this
        // page finishes.
        if(item.getItemId() == android.R.id.home) {
            startActivity(new Intent(LoginActivity3.this, MainActivity.class));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this page, returning to whatever screen is below it in the task.
        finish();
    }
}

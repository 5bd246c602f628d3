package com.bravonor.airitireader.login.R1_1Login.library_login_fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Model.AccountInfoInputModel;
import com.bravonor.airitireader.settings.BindingSettings.Model.AccountInfoReturnModel;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3;
import com.bravonor.airitireader.login.SelectLibraryActivity;
import com.bravonor.airitireader.utils.SPreferences;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Activity that owns the WebView, the saved-preference wrapper and the per-load timer state; every
 * sign-in route that succeeds ends by starting another activity and calling finish(), so this
 * screen is not kept on the back stack after a result is handled.
 */
public class LibraryLoginWebView extends AppCompatActivity {

    /**
     * Created in findViews; the timer thread reaches it only through runOnUiThread.
     */
    WebView myWebView;
    /**
     * Spinner that is shown on each page start and hidden on each page finish.
     */
    ProgressBar libraryLogin_loading;
    Toolbar mtoolbar;
    TextView tv_bar;
    /**
     * Preference store; several callbacks replace it with a new instance built on the application
     * context before writing, so later reads in the same callback go through that new instance.
     */
    SPreferences sp;
    /**
     * Library identifier taken from the launching intent, or from the saved "CustomerID"
     * preference when the extra is absent; it is appended to the page URL and sent to the binding
     * and lookup calls.
     */
    private String CustomerID = "";
    /**
     * Library display name, resolved like CustomerID, and saved as "loginCustomerName" when a
     * library account signs in directly.
     */
    private String customerName = "";
    /**
     * True while a timer is armed and no page has finished since; volatile because the timer
     * thread reads it after sleeping while the UI thread writes it.
     */
    private volatile Boolean isTimeout = false;
    /**
     * Counts timer starts so only the newest timer may act. For example, a first page start sets
     * it to 1, a redirect starts another timer and sets it to 2, and when the first thread wakes
     * it sees 1 != 2 and does nothing.
     */
    private volatile int timerGeneration = 0;
    /**
     * Milliseconds each timer thread sleeps before it may stop loading, that is 35 seconds.
     */
    private long timeout = 35000;
    /**
     * Filled by the asynchronous AccountInfo call in onCreate; it stays null if that call fails or
     * has not answered yet, and the "1" and "2" routes treat null as "library not yet bound" and
     * create a binding instead of updating one.
     */
    AccountInfoReturnModel memberAccountInfo;
    /**
     * Read from the launching intent; Bundle.getBoolean gives false when the key is missing, which
     * sends results down the no-member-account routes.
     */
    boolean hasMemberAccount = false;
    boolean renew = false;


    /**
     * Resolves the library and member-account inputs, starts the optional account-info fetch, and
     * only then builds the WebView, because the page URL needs the final CustomerID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setToolbar, which looks up the toolbar views by id.
        setContentView(R.layout.activity_library_login_web_view);
        setToolbar();
        // Created before the fallbacks below, which read saved values when the intent lacks them.
        sp = new SPreferences(this);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Each extra overwrites the empty default only when present, so a missing key keeps ""
            // and lets the preference fallback below take over.
            if (extra.getString("libraryName") != null) {
                customerName = extra.getString("libraryName");
            }
            if (extra.getString("CustomerID") != null) {
                CustomerID = extra.getString("CustomerID");
            }
            // Both flags default to false when the launching intent did not set them.
            hasMemberAccount = extra.getBoolean("hasMemberAccount");
            renew = extra.getBoolean("renew");
        }

        // An empty name, whether missing or passed as "", falls back to the saved "library" value.
        if (customerName.isEmpty()) {
            customerName = sp.getValueString("library");
        }

        // Same fallback for the ID; if the preference is also empty the URL ends with an empty
        // CustomerID parameter.
        if (CustomerID.isEmpty()) {
            CustomerID = sp.getValueString("CustomerID");
        }

        // Only users who already have a member account fetch its details; the saved email and code
        // are sent as the account and password.
        if (hasMemberAccount) {
            String hasaccount = sp.getValueString("normal_email");
            String hasaccountcode = sp.getValueString("normal_email_code");
            AccountInfoInputModel inputModel = new AccountInfoInputModel();
            inputModel.setAccount(hasaccount);
            inputModel.setPassword(hasaccountcode);
            // The callback arrives later, so the page may load and return a result before
            // memberAccountInfo is set.
            APIClient.AccountInfo(inputModel, new APIClient.OnAccountInfoListener() {
                @Override
                public void onProgress() {
                }

                @Override
                public void onSuccess(AccountInfoReturnModel model) {
                    // Stored for checkCustomersExist, which looks for the current CustomerID among
                    // the libraries already bound to the member account.
                    memberAccountInfo = model;
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }

        // Runs last so the WebView URL is built from the resolved CustomerID.
        findViews();
    }

    /**
     * Prepares a clean WebView (no cookies, no cache, no history), loads the account page for
     * CustomerID and installs the client that reacts to the result page.
     */
    void findViews() {
        myWebView = findViewById(R.id.libraryLoginWebView);
        libraryLogin_loading = findViewById(R.id.libraryLogin_loading);
        // Visible from the start, because the first onPageStarted may come after the load has
        // already begun.
        libraryLogin_loading.setVisibility(View.VISIBLE);

        // Clears every cookie so the page opens without a session left from an earlier sign-in;
        // the removal is asynchronous and its result is ignored.
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {

            }
        });

        // Empties the app's cache directory on disk; the day count is handed to clearCacheFolder
        // along with the directory.
        clearCache(this, 999999);

        // JavaScript must be on for evaluateJavascript, which is how the result element's text is
        // read once the result page finishes.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebChromeClient(new WebChromeClient());
        //不使用快取:
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Together with the cache mode above, clearing history and the WebView cache makes each
        // visit fetch fresh pages.
        myWebView.clearHistory();
        myWebView.clearCache(true);

        // Picks a hardware layer on KitKat and later and a software layer on older releases, as
        // the inline comments describe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // older android version, disable hardware acceleration
            myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Sends a desktop Linux browser user agent instead of the WebView default, so the server
        // answers as it would to a desktop browser.
        myWebView.getSettings().setUserAgentString(
                "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36");


        // Kept final so the error dialog below can reload the same URL when the result text is
        // empty.
        final String urlstr = "https://www.ebook-portal.example/Account/RegisterForApp?CustomerID="
                + CustomerID;
        myWebView.loadUrl(urlstr);

        // The client sees every navigation, including redirects, and the timer and result handling
        // depend on it being installed.
        myWebView.setWebViewClient(new WebViewClient() {

            // Runs on the UI thread at every navigation start, including each redirect, so each
            // start arms its own timer.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                libraryLogin_loading.setVisibility(View.VISIBLE);
                // Pages whose URL holds the isBinding=false marker are hidden from the user while
                // they load.
                if (url.contains("isBinding=false")) {
                    view.setVisibility(View.GONE);
                }
                // The result page is hidden too, so the user never sees its raw text; on an empty
                // result the dialog button makes the view visible again.
                if (url.startsWith("https://www.ebook-portal.example/") &&
                        url.contains("Home/Index")) {
                    view.setVisibility(View.GONE);
                }
                System.out.println("startTimer!");
                // Each call raises the timer generation, which disarms any timer started for an
                // earlier navigation.
                setTimerThread();
            }

            // Hides the spinner, cancels the pending timer and, on the result page, reads the
            // result element and dispatches on its first field.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                libraryLogin_loading.setVisibility(View.GONE);
                // Clearing the flag means a timer that wakes after this finish will not stop
                // loading.
                isTimeout = false;
                System.out.println("onPageFinishedbk:" + url);

                // Only URLs on the portal host whose path contains Home/Index carry the result;
                // other pages just finish normally.
                if (url.startsWith("https://www.ebook-portal.example/") &&
                        url.contains("Home/Index")) {

// the func to get html result
                    view.evaluateJavascript("javascript:document.getElementById('HaHaForApp').innerText;", new ValueCallback<String>() {
                        // evaluateJavascript hands back the JavaScript value as a JSON string, so
                        // text comes wrapped in double quotes and a missing element comes back as
                        // null, which is why both forms are checked below.
                        @Override
                        public void onReceiveValue(String s) {

                            // Treats a null callback value, the JSON null, or text that is empty
                            // once quotes are removed as bad credentials; the dialog cannot be
                            // cancelled, and its button reloads the account page and shows the
                            // WebView again.
                            if (s == null || s.equals("null") || s.replace("\"", "").isEmpty()) {
                                new AlertDialog.Builder(LibraryLoginWebView.this)
                                        .setTitle("Library eBooks")
                                        .setMessage("會員帳號或者密碼錯誤!")
                                        .setCancelable(false)
                                        .setPositiveButton("確定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        // Reloading starts a fresh navigation, which arms a
                                                        // new timer through onPageStarted.
                                                        view.loadUrl(urlstr);
                                                        view.setVisibility(View.VISIBLE);
                                                    }
                                                }).show();
                            }

                            String[] htmlInnerText = s.replace("\"", "").split("\\|");

                            // Dispatches on the first field; any value other than "0", "1" or "2"
                            // matches no case and nothing happens. Case "0" reads fields 1 and 2,
                            // while cases "1" and "2" read field 3, so the result must contain at
                            // least that many pipe-separated fields.
                            switch (htmlInnerText[0]) {
                                case "0":///登入成功
                                    // With a member account already saved, case "0" does not call
                                    // the server; it only compares emails and shows a dialog
                                    // before going to MainActivity.
                                    if (hasMemberAccount) {
                                        //查
                                        //若已有個人帳號 -> 個人帳號是否與綁定資訊相同
                                        // 相同 -> 登入就好
                                        if (sp.getValueString("normal_email").equals(htmlInnerText[1])) {
                                            // CustomerDialog takes a title, a message, a confirm
                                            // label and a cancel label; the empty cancel label
                                            // goes with the empty cancelOnClick below.
                                            new CustomerDialog(LibraryLoginWebView.this, "",
                                                    getString(R.string.unit_authority_binding_sccuess_login), getString(R.string.confirm2), "")
                                                    .show(new CustomerDialog.onClickListener() {
                                                        @Override
                                                        public void yesOnClick() {
                                                            // The main screen is started before finish() so the
                                                            // task keeps an activity when this one closes.
                                                            Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }

                                                        // Left empty, so a cancel action from the dialog
                                                        // changes nothing on this screen.
                                                        @Override
                                                        public void cancelOnClick() {

                                                        }
                                                    });
                                        } else {

                                            //          dialog 提示 綁定帳號已綁定其他帳號
                                            new CustomerDialog(LibraryLoginWebView.this, "",
                                                    getString(R.string.unit_account_binded_other_account), getString(R.string.confirm2), "")
                                                    .show(new CustomerDialog.onClickListener() {
                                                        @Override
                                                        public void yesOnClick() {
                                                            // Same exit as the matching-email route: start
                                                            // MainActivity, then close this activity.
                                                            Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }

                                                        @Override
                                                        public void cancelOnClick() {

                                                        }
                                                    });
                                        }
                                    } else {
                                        // 1.取得合約類型
                                        // 2.儲存登入資訊
                                        // 3.自動登入 帶到首頁

                                        //檢查此usr pwd 屬於哪間單位
                                        AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(htmlInnerText[1],
                                                decodePW(htmlInnerText[2]), "", new AccountAPIClient.onListener() {
                                                    @Override
                                                    public void onSuccess(String contractType) {
                                                        //建立sp 並儲存登入資料
                                                        sp.setValueString("normal_email", htmlInnerText[1]);
                                                        // The decoded password is saved, not the Base64
                                                        // field, so later UserAccount.login calls read a
                                                        // usable password back from preferences.
                                                        sp.setValueString("normal_email_code", decodePW(htmlInnerText[2]));
                                                        // Marks the device as holding a member account,
                                                        // which later launches can pass back to this screen
                                                        // as the hasMemberAccount extra.
                                                        sp.setValueBoolean("hasMemberAccount", true);
                                                        // Removes the separately saved ID and code entries
                                                        // so they cannot be used alongside the member
                                                        // credentials written just above.
                                                        sp.clearAll("saveID");
                                                        sp.clearAll("saveCode");

                                                        // A contract type equal to the Both enum name means
                                                        // two data sources, so the user is sent to
                                                        // SelectLibraryActivity to choose one instead of
                                                        // going straight to the main screen.
                                                        if (contractType.equals(AccountAPIClient.ContractType.Both.name())) {
                                                            UserAccount.getInstance().setDbSourceCount(2);
                                                            UserAccount.getInstance().setConnectDBStatus("abcin");
                                                            // login receives the values just written, read back
                                                            // from preferences.
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                    sp.getValueString("normal_email_code"));
                                                            // Every route that signs in through this screen sets
                                                            // the same login-type tag after login.
                                                            UserAccount.getInstance().setLoginType("2L");

                                                            Intent intent = new Intent(LibraryLoginWebView.this, SelectLibraryActivity.class);
                                                            startActivity(intent);
                                                            finish();
                                                        } else if (contractType.equals(AccountAPIClient.ContractType.ABC.name())) {
                                                            UserAccount.getInstance().setDbSourceCount(1);
                                                            UserAccount.getInstance().setConnectDBStatus("abcin");
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                    sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");

                                                            Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            UserAccount.getInstance().setDbSourceCount(1);
                                                            UserAccount.getInstance().setConnectDBStatus("ingram");
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                    sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");

                                                            Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }

                                                    // A failed lookup only shows the server message;
                                                    // nothing is saved and this screen stays open.
                                                    @Override
                                                    public void onFailure(String message) {
                                                        Toast.makeText(LibraryLoginWebView.this, message, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                    // Without this break the "0" route would fall through into the
                                    // "1" handling.
                                    break;

                                // Case "1": field 3 is a library account; with a member account it
                                // is bound to that account, and without one it is used directly as
                                // the sign-in identity.
                                case "1":
                                    if (hasMemberAccount) {
                                        //若已有個人帳號 則將新綁定資訊塞入會員帳號中

                                        // 確認圖書館是否與已綁定單位有重複 => 更新
                                        if (memberAccountInfo != null && checkCustomersExist(memberAccountInfo.getContents().getCustomers(), CustomerID)) {
                                            //是 => 更新
                                            AccountAPIClient.UpdateBinding(sp.getValueString("normal_email"),
                                                    CustomerID, htmlInnerText[3], new AccountAPIClient.OnAccountBindingListener() {
                                                        // The boolean argument is not read; arriving in
                                                        // onSuccess is enough to go on to the contract
                                                        // lookup.
                                                        @Override
                                                        public void onSuccess(boolean isSuccess) {
                                                            //紀錄原本連線數
                                                            int ori = UserAccount.getInstance().getDBSourceCount();
                                                            //取得contractType
                                                            AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(sp.getValueString("normal_email"),
                                                                    sp.getValueString("normal_email_code"), getCustomerID(), new AccountAPIClient.onListener() {
                                                                        @Override
                                                                        public void onSuccess(String contractType) {
                                                                            // For Both the count becomes 2 before the
                                                                            // comparison, so the test below only asks whether
                                                                            // the count was already 2 before the update.
                                                                            if (contractType.equals(AccountAPIClient.ContractType.Both.name())) {
                                                                                UserAccount.getInstance().setDbSourceCount(2);
                                                                                UserAccount.getInstance().setConnectDBStatus("abcin");
                                                                                //合約類別改變 跳出
                                                                                if (ori != UserAccount.getInstance().getDBSourceCount()) {
                                                                                    new CustomerDialog(LibraryLoginWebView.this, "",
                                                                                            getString(R.string.binding_success_reload), getString(R.string.reload), "")
                                                                                            .show(new CustomerDialog.onClickListener() {
                                                                                                @Override
                                                                                                public void yesOnClick() {
                                                                                                    // Library selection follows because the account now
                                                                                                    // spans two sources.
                                                                                                    Intent intent = new Intent(LibraryLoginWebView.this, SelectLibraryActivity.class);

                                                                                                    // Writes go through a fresh preference wrapper on
                                                                                                    // the application context, which replaces the field
                                                                                                    // for all later code on this screen.
                                                                                                    sp = new SPreferences(getApplicationContext());
                                                                                                    sp.setValueBoolean("hasMemberAccount", true);
                                                                                                    // Signs in with the member credentials saved
                                                                                                    // earlier, not with the library account from field
                                                                                                    // 3.
                                                                                                    UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                                            sp.getValueString("normal_email_code"));
                                                                                                    UserAccount.getInstance().setLoginType("2L");
                                                                                                    startActivity(intent);
                                                                                                    finish();
                                                                                                }

                                                                                                @Override
                                                                                                public void cancelOnClick() {

                                                                                                }
                                                                                            });
                                                                                } else {
                                                                                    Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                                    sp = new SPreferences(getApplicationContext());
                                                                                    sp.setValueBoolean("hasMemberAccount", true);
                                                                                    UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                            sp.getValueString("normal_email_code"));
                                                                                    UserAccount.getInstance().setLoginType("2L");
                                                                                    startActivity(intent);
                                                                                    finish();
                                                                                }

                                                                            } else if (contractType.equals(AccountAPIClient.ContractType.ABC.name())) {
                                                                                UserAccount.getInstance().setDbSourceCount(1);
                                                                                UserAccount.getInstance().setConnectDBStatus("abcin");
                                                                                Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                                sp = new SPreferences(getApplicationContext());
                                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                        sp.getValueString("normal_email_code"));
                                                                                UserAccount.getInstance().setLoginType("2L");
                                                                                startActivity(intent);
                                                                                finish();
                                                                            } else {
                                                                                UserAccount.getInstance().setDbSourceCount(1);
                                                                                UserAccount.getInstance().setConnectDBStatus("ingram");
                                                                                Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                                sp = new SPreferences(getApplicationContext());
                                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                        sp.getValueString("normal_email_code"));
                                                                                UserAccount.getInstance().setLoginType("2L");
                                                                                startActivity(intent);
                                                                                finish();
                                                                            }
                                                                        }

                                                                        // The binding has already been updated at this
                                                                        // point; only the contract lookup failed, and the
                                                                        // message is shown while the user stays here.
                                                                        @Override
                                                                        public void onFailure(String message) {
                                                                            Toast.makeText(LibraryLoginWebView.this, message, Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                        }

                                                        // A failed update still ends on MainActivity once
                                                        // the dialog is confirmed, signed in with the saved
                                                        // member credentials.
                                                        @Override
                                                        public void onFailure(String message) {
                                                            String errorMessage=message;
                                                            // One known server message, compared as exact text
                                                            // against a string resource, is replaced with the
                                                            // "bound to another account" text; any other message
                                                            // is shown unchanged.
                                                            if(message.equals(getString(R.string.account_binding_error_message_customer_account_exist))){
                                                                errorMessage=getString(R.string.unit_account_binded_other_account);
                                                            }
                                                            //跳dialog 告知更新失敗
                                                            new CustomerDialog(LibraryLoginWebView.this, "",
                                                                    errorMessage, getString(R.string.confirm2), "")
                                                                    .show(new CustomerDialog.onClickListener() {
                                                                        @Override
                                                                        public void yesOnClick() {
                                                                            // Both failure dialogs lead to the same exit as a
                                                                            // successful lookup, only without touching the
                                                                            // source count or connect status.
                                                                            Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                            sp = new SPreferences(getApplicationContext());
                                                                            // The member-account flag is written again before
                                                                            // login even though the binding was not changed.
                                                                            sp.setValueBoolean("hasMemberAccount", true);
                                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                    sp.getValueString("normal_email_code"));
                                                                            UserAccount.getInstance().setLoginType("2L");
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
                                            // The same arguments as UpdateBinding, but sent to the
                                            // creating call.
                                            AccountAPIClient.AccountBinding(sp.getValueString("normal_email"),
                                                    CustomerID, htmlInnerText[3], new AccountAPIClient.OnAccountBindingListener() {
                                                        @Override
                                                        public void onSuccess(boolean isSuccess) {
                                                            //紀錄原本連線數
                                                            int ori = UserAccount.getInstance().getDBSourceCount();
                                                            //取得contractType
                                                            AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(sp.getValueString("normal_email"),
                                                                    sp.getValueString("normal_email_code"), getCustomerID(), new AccountAPIClient.onListener() {
                                                                        @Override
                                                                        public void onSuccess(String contractType) {
                                                                            if (contractType.equals(AccountAPIClient.ContractType.Both.name())) {
                                                                                UserAccount.getInstance().setDbSourceCount(2);
                                                                                UserAccount.getInstance().setConnectDBStatus("abcin");
                                                                                //合約類別改變 跳出
                                                                                if (ori != UserAccount.getInstance().getDBSourceCount()) {
                                                                                    new CustomerDialog(LibraryLoginWebView.this, "",
                                                                                            getString(R.string.binding_success_reload), getString(R.string.reload), "")
                                                                                            .show(new CustomerDialog.onClickListener() {
                                                                                                @Override
                                                                                                public void yesOnClick() {
                                                                                                    // The dialog's confirm button is the only way on;
                                                                                                    // its cancel handler is empty.
                                                                                                    Intent intent = new Intent(LibraryLoginWebView.this, SelectLibraryActivity.class);

                                                                                                    sp = new SPreferences(getApplicationContext());
                                                                                                    sp.setValueBoolean("hasMemberAccount", true);
                                                                                                    UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                                            sp.getValueString("normal_email_code"));
                                                                                                    UserAccount.getInstance().setLoginType("2L");
                                                                                                    startActivity(intent);
                                                                                                    finish();
                                                                                                }

                                                                                                @Override
                                                                                                public void cancelOnClick() {

                                                                                                }
                                                                                            });
                                                                                } else {
                                                                                    // Count already 2 before this binding, so no reload
                                                                                    // notice is shown.
                                                                                    Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                                    sp = new SPreferences(getApplicationContext());
                                                                                    sp.setValueBoolean("hasMemberAccount", true);
                                                                                    UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                            sp.getValueString("normal_email_code"));
                                                                                    UserAccount.getInstance().setLoginType("2L");
                                                                                    startActivity(intent);
                                                                                    finish();
                                                                                }

                                                                            } else if (contractType.equals(AccountAPIClient.ContractType.ABC.name())) {
                                                                                // Here the intent is built before the count and
                                                                                // status are set; the order has no effect because
                                                                                // nothing runs between them and startActivity.
                                                                                Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                                sp = new SPreferences(getApplicationContext());
                                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                                // Single source for the ABC contract, written before
                                                                                // login so the sign-in sees the new settings.
                                                                                UserAccount.getInstance().setDbSourceCount(1);
                                                                                UserAccount.getInstance().setConnectDBStatus("abcin");
                                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                        sp.getValueString("normal_email_code"));
                                                                                UserAccount.getInstance().setLoginType("2L");
                                                                                startActivity(intent);
                                                                                finish();
                                                                            } else {
                                                                                // Fallback contract route of the new binding: one
                                                                                // source, the alternative connect status,
                                                                                // MainActivity.
                                                                                Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                                sp = new SPreferences(getApplicationContext());
                                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                                // Written before login, matching the order in the
                                                                                // ABC route above.
                                                                                UserAccount.getInstance().setDbSourceCount(1);
                                                                                UserAccount.getInstance().setConnectDBStatus("ingram");
                                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                        sp.getValueString("normal_email_code"));
                                                                                UserAccount.getInstance().setLoginType("2L");
                                                                                startActivity(intent);
                                                                                finish();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFailure(String message) {
                                                                            // Failure of the lookup after a successful new
                                                                            // binding only shows a toast.
                                                                            Toast.makeText(LibraryLoginWebView.this, message, Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                        }

                                                        @Override
                                                        public void onFailure(String message) {
                                                            // Failure text handling is the same as on the update
                                                            // route: one known message is swapped for the
                                                            // other-account text.
                                                            String errorMessage=message;
                                                            if(message.equals(getString(R.string.account_binding_error_message_customer_account_exist))){
                                                                errorMessage=getString(R.string.unit_account_binded_other_account);
                                                            }
                                                            new CustomerDialog(LibraryLoginWebView.this, "",
                                                                    errorMessage, getString(R.string.confirm2), "")
                                                                    .show(new CustomerDialog.onClickListener() {
                                                                        @Override
                                                                        public void yesOnClick() {
                                                                            // The user reaches the main screen even though the
                                                                            // binding was not created.
                                                                            Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                            sp = new SPreferences(getApplicationContext());
                                                                            sp.setValueBoolean("hasMemberAccount", true);
                                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                    sp.getValueString("normal_email_code"));
                                                                            UserAccount.getInstance().setLoginType("2L");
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
                                        //沒有帳號 => 直接登入
                                        AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(htmlInnerText[3],
                                                "521A", getCustomerID(), new AccountAPIClient.onListener() {
                                                    @Override
                                                    public void onSuccess(String contractType) {
                                                        //建立sp 並儲存登入資料與館別資訊
                                                        sp = new SPreferences(getApplicationContext());
                                                        // Saved as false, so the device is recorded as
                                                        // signed in with a library account rather than a
                                                        // member account.
                                                        sp.setValueBoolean("hasMemberAccount", false);
                                                        // The library account is stored both as the sign-in
                                                        // email and as the customer account entry.
                                                        sp.setValueString("normal_email", htmlInnerText[3]);
                                                        sp.setValueString("customerAccount", htmlInnerText[3]);
                                                        sp.setValueString("normal_email_code", "521A");
                                                        // The library name and ID are saved only on this
                                                        // direct route, so later screens can show which
                                                        // library was used.
                                                        sp.setValueString("loginCustomerName", customerName);
                                                        sp.setValueString("loginCustomerID", getCustomerID());
                                                        // Clears the separately saved ID and code, as case
                                                        // "0" does.
                                                        sp.clearAll("saveID");
                                                        sp.clearAll("saveCode");

                                                        // Both contract, no member account: two sources and
                                                        // library selection.
                                                        if (contractType.equals(AccountAPIClient.ContractType.Both.name())) {
                                                            UserAccount.getInstance().setDbSourceCount(2);
                                                            UserAccount.getInstance().setConnectDBStatus("abcin");
                                                            //跳轉館選
                                                            Intent intent = new Intent(LibraryLoginWebView.this, SelectLibraryActivity.class);
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                    sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            startActivity(intent);
                                                            finish();
                                                        } else if (contractType.equals(AccountAPIClient.ContractType.ABC.name())) {
                                                            UserAccount.getInstance().setDbSourceCount(1);
                                                            UserAccount.getInstance().setConnectDBStatus("abcin");
                                                            //跳轉首頁 is case
                                                            Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                    sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            //跳轉首頁 is case
                                                            UserAccount.getInstance().setDbSourceCount(1);
                                                            UserAccount.getInstance().setConnectDBStatus("ingram");

                                                            Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                    sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String message) {
                                                        // A failed direct sign-in shows only the message;
                                                        // nothing was written to preferences, because all
                                                        // the writes happen inside onSuccess.
                                                        Toast.makeText(LibraryLoginWebView.this, message, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                    // Ends case "1" so its handling does not continue into case
                                    // "2".
                                    break;

                                // Case "2" runs the same steps as case "1": the same field
                                // positions, the same update-or-create choice, and the same exits.
                                case "2":
                                    if (hasMemberAccount) {
                                        //若已有個人帳號 則將新綁定資訊塞入會員帳號中

                                        // 確認圖書館是否與已綁定單位有重複 => 更新
                                        if (memberAccountInfo != null && checkCustomersExist(memberAccountInfo.getContents().getCustomers(), CustomerID)) {
                                            //是 => 更新
                                            AccountAPIClient.UpdateBinding(sp.getValueString("normal_email"),
                                                    CustomerID, htmlInnerText[3], new AccountAPIClient.OnAccountBindingListener() {
                                                        @Override
                                                        public void onSuccess(boolean isSuccess) {
                                                            //紀錄原本連線數
                                                            int ori = UserAccount.getInstance().getDBSourceCount();
                                                            //取得contractType
                                                            AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(sp.getValueString("normal_email"),
                                                                    sp.getValueString("normal_email_code"), getCustomerID(), new AccountAPIClient.onListener() {
                                                                        @Override
                                                                        public void onSuccess(String contractType) {
                                                                            if (contractType.equals(AccountAPIClient.ContractType.Both.name())) {
                                                                                UserAccount.getInstance().setDbSourceCount(2);
                                                                                UserAccount.getInstance().setConnectDBStatus("abcin");
                                                                                //合約類別改變 跳出
                                                                                if (ori != UserAccount.getInstance().getDBSourceCount()) {
                                                                                    new CustomerDialog(LibraryLoginWebView.this, "",
                                                                                            getString(R.string.binding_success_reload), getString(R.string.reload), "")
                                                                                            .show(new CustomerDialog.onClickListener() {
                                                                                                @Override
                                                                                                public void yesOnClick() {
                                                                                                    // Reached only when the source count went from
                                                                                                    // something other than 2 to 2.
                                                                                                    Intent intent = new Intent(LibraryLoginWebView.this, SelectLibraryActivity.class);

                                                                                                    // The replaced preference wrapper is also what later
                                                                                                    // callbacks on this screen write through.
                                                                                                    sp = new SPreferences(getApplicationContext());
                                                                                                    sp.setValueBoolean("hasMemberAccount", true);
                                                                                                    UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                                            sp.getValueString("normal_email_code"));
                                                                                                    UserAccount.getInstance().setLoginType("2L");
                                                                                                    startActivity(intent);
                                                                                                    finish();
                                                                                                }

                                                                                                @Override
                                                                                                public void cancelOnClick() {

                                                                                                }
                                                                                            });
                                                                                } else {
                                                                                    Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                                    sp = new SPreferences(getApplicationContext());
                                                                                    sp.setValueBoolean("hasMemberAccount", true);
                                                                                    UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                            sp.getValueString("normal_email_code"));
                                                                                    UserAccount.getInstance().setLoginType("2L");
                                                                                    startActivity(intent);
                                                                                    finish();
                                                                                }

                                                                            } else if (contractType.equals(AccountAPIClient.ContractType.ABC.name())) {
                                                                                // Single-source ABC route after an update in case
                                                                                // "2".
                                                                                UserAccount.getInstance().setDbSourceCount(1);
                                                                                UserAccount.getInstance().setConnectDBStatus("abcin");
                                                                                Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                                sp = new SPreferences(getApplicationContext());
                                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                        sp.getValueString("normal_email_code"));
                                                                                UserAccount.getInstance().setLoginType("2L");
                                                                                startActivity(intent);
                                                                                finish();
                                                                            } else {
                                                                                // Fallback contract route after an update in case
                                                                                // "2".
                                                                                UserAccount.getInstance().setDbSourceCount(1);
                                                                                UserAccount.getInstance().setConnectDBStatus("ingram");
                                                                                Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                                sp = new SPreferences(getApplicationContext());
                                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                        sp.getValueString("normal_email_code"));
                                                                                UserAccount.getInstance().setLoginType("2L");
                                                                                startActivity(intent);
                                                                                finish();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFailure(String message) {
                                                                            Toast.makeText(LibraryLoginWebView.this, message, Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                        }

                                                        @Override
                                                        public void onFailure(String message) {
                                                            // Same message mapping as in the other failure
                                                            // handlers.
                                                            String errorMessage=message;
                                                            if(message.equals(getString(R.string.account_binding_error_message_customer_account_exist))){
                                                                errorMessage=getString(R.string.unit_account_binded_other_account);
                                                            }
                                                            //跳dialog 告知更新失敗
                                                            new CustomerDialog(LibraryLoginWebView.this, "",
                                                                    errorMessage, getString(R.string.confirm2), "")
                                                                    .show(new CustomerDialog.onClickListener() {
                                                                        @Override
                                                                        public void yesOnClick() {
                                                                            // Confirming the failure dialog still signs in with
                                                                            // the saved member credentials and opens
                                                                            // MainActivity.
                                                                            Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                            sp = new SPreferences(getApplicationContext());
                                                                            sp.setValueBoolean("hasMemberAccount", true);
                                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                    sp.getValueString("normal_email_code"));
                                                                            UserAccount.getInstance().setLoginType("2L");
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
                                            // No matching bound library, or no account info yet,
                                            // so case "2" creates a binding.
                                            AccountAPIClient.AccountBinding(sp.getValueString("normal_email"),
                                                    CustomerID, htmlInnerText[3], new AccountAPIClient.OnAccountBindingListener() {
                                                        @Override
                                                        public void onSuccess(boolean isSuccess) {
                                                            //紀錄原本連線數
                                                            int ori = UserAccount.getInstance().getDBSourceCount();
                                                            //取得contractType
                                                            AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(sp.getValueString("normal_email"),
                                                                    sp.getValueString("normal_email_code"), getCustomerID(), new AccountAPIClient.onListener() {
                                                                        @Override
                                                                        public void onSuccess(String contractType) {
                                                                            if (contractType.equals(AccountAPIClient.ContractType.Both.name())) {
                                                                                UserAccount.getInstance().setDbSourceCount(2);
                                                                                UserAccount.getInstance().setConnectDBStatus("abcin");
                                                                                //合約類別改變 跳出
                                                                                if (ori != UserAccount.getInstance().getDBSourceCount()) {
                                                                                    new CustomerDialog(LibraryLoginWebView.this, "",
                                                                                            getString(R.string.binding_success_reload), getString(R.string.reload), "")
                                                                                            .show(new CustomerDialog.onClickListener() {
                                                                                                @Override
                                                                                                public void yesOnClick() {
                                                                                                    Intent intent = new Intent(LibraryLoginWebView.this, SelectLibraryActivity.class);

                                                                                                    sp = new SPreferences(getApplicationContext());
                                                                                                    sp.setValueBoolean("hasMemberAccount", true);
                                                                                                    UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                                            sp.getValueString("normal_email_code"));
                                                                                                    UserAccount.getInstance().setLoginType("2L");
                                                                                                    startActivity(intent);
                                                                                                    finish();
                                                                                                }

                                                                                                @Override
                                                                                                public void cancelOnClick() {

                                                                                                }
                                                                                            });
                                                                                } else {
                                                                                    // Unchanged count: direct to the main screen.
                                                                                    Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                                    sp = new SPreferences(getApplicationContext());
                                                                                    sp.setValueBoolean("hasMemberAccount", true);
                                                                                    UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                            sp.getValueString("normal_email_code"));
                                                                                    UserAccount.getInstance().setLoginType("2L");
                                                                                    startActivity(intent);
                                                                                    finish();
                                                                                }

                                                                            } else if (contractType.equals(AccountAPIClient.ContractType.ABC.name())) {
                                                                                // Here the count and status are set before the
                                                                                // intent is created, unlike the create route in case
                                                                                // "1"; the result is the same.
                                                                                UserAccount.getInstance().setDbSourceCount(1);
                                                                                UserAccount.getInstance().setConnectDBStatus("abcin");
                                                                                Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                                sp = new SPreferences(getApplicationContext());
                                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                        sp.getValueString("normal_email_code"));
                                                                                UserAccount.getInstance().setLoginType("2L");
                                                                                startActivity(intent);
                                                                                finish();
                                                                            } else {
                                                                                // Any contract name other than Both or ABC lands
                                                                                // here.
                                                                                UserAccount.getInstance().setDbSourceCount(1);
                                                                                UserAccount.getInstance().setConnectDBStatus("ingram");
                                                                                Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                                sp = new SPreferences(getApplicationContext());
                                                                                sp.setValueBoolean("hasMemberAccount", true);
                                                                                UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                        sp.getValueString("normal_email_code"));
                                                                                UserAccount.getInstance().setLoginType("2L");
                                                                                startActivity(intent);
                                                                                finish();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFailure(String message) {
                                                                            Toast.makeText(LibraryLoginWebView.this, message, Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    });
                                                        }

                                                        @Override
                                                        public void onFailure(String message) {
                                                            // Same mapping from the known server message to the
                                                            // other-account text.
                                                            String errorMessage=message;
                                                            if(message.equals(getString(R.string.account_binding_error_message_customer_account_exist))){
                                                                errorMessage=getString(R.string.unit_account_binded_other_account);
                                                            }
                                                            new CustomerDialog(LibraryLoginWebView.this, "",
                                                                    errorMessage, getString(R.string.confirm2), "")
                                                                    .show(new CustomerDialog.onClickListener() {
                                                                        @Override
                                                                        public void yesOnClick() {
                                                                            // Confirming the dialog signs in with the stored
                                                                            // member credentials.
                                                                            Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);

                                                                            sp = new SPreferences(getApplicationContext());
                                                                            sp.setValueBoolean("hasMemberAccount", true);
                                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                                    sp.getValueString("normal_email_code"));
                                                                            UserAccount.getInstance().setLoginType("2L");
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
                                        //沒有帳號 => 直接登入
                                        AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(htmlInnerText[3],
                                                "521A", getCustomerID(), new AccountAPIClient.onListener() {
                                                    @Override
                                                    public void onSuccess(String contractType) {
                                                        //建立sp 並儲存登入資料與館別資訊
                                                        sp = new SPreferences(getApplicationContext());
                                                        // Marks the session as a library-account sign-in.
                                                        sp.setValueBoolean("hasMemberAccount", false);
                                                        sp.setValueString("normal_email", htmlInnerText[3]);
                                                        sp.setValueString("customerAccount", htmlInnerText[3]);
                                                        sp.setValueString("normal_email_code", "521A");
                                                        // Name and ID of the library that was used, saved
                                                        // for the session.
                                                        sp.setValueString("loginCustomerName", customerName);
                                                        sp.setValueString("loginCustomerID", getCustomerID());
                                                        // Clears the separately saved ID and code entries.
                                                        sp.clearAll("saveID");
                                                        sp.clearAll("saveCode");

                                                        // Two sources: go to library selection.
                                                        if (contractType.equals(AccountAPIClient.ContractType.Both.name())) {
                                                            UserAccount.getInstance().setDbSourceCount(2);
                                                            UserAccount.getInstance().setConnectDBStatus("abcin");
                                                            //跳轉館選
                                                            Intent intent = new Intent(LibraryLoginWebView.this, SelectLibraryActivity.class);
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                    sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            startActivity(intent);
                                                            finish();
                                                        } else if (contractType.equals(AccountAPIClient.ContractType.ABC.name())) {
                                                            // One source, same status as Both.
                                                            UserAccount.getInstance().setDbSourceCount(1);
                                                            UserAccount.getInstance().setConnectDBStatus("abcin");
                                                            //跳轉首頁 is case
                                                            Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                    sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            startActivity(intent);
                                                            finish();
                                                        } else {
                                                            //跳轉首頁 is case
                                                            UserAccount.getInstance().setDbSourceCount(1);
                                                            UserAccount.getInstance().setConnectDBStatus("ingram");

                                                            Intent intent = new Intent(LibraryLoginWebView.this, MainActivity.class);
                                                            UserAccount.getInstance().login(sp.getValueString("normal_email"),
                                                                    sp.getValueString("normal_email_code"));
                                                            UserAccount.getInstance().setLoginType("2L");
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String message) {
                                                        // Shows the server message; nothing is stored.
                                                        Toast.makeText(LibraryLoginWebView.this, message, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                    }
                                    // End of the last case; no default branch exists, so other
                                    // first-field values are ignored.
                                    break;
                            }
                        }
                    });
                }


            }
        });


    }

    /**
     * Linear scan that returns true at the first entry whose customer ID equals the given one,
     * compared exactly and case-sensitively; an empty list returns false. For example, entries
     * with IDs "A1" and "B2" return true for "B2" and false for "b2".
     */
    private boolean checkCustomersExist(List<AccountInfoReturnModel.ContentsBean.CustomersBean> customers, String CustomerID) {
        for (int i = 0; i < customers.size(); i++) {
            if (customers.get(i).getCustomerID().equals(CustomerID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Configures the action bar; it must run after setContentView because it looks up the toolbar
     * and title views.
     */
    void setToolbar() {
        // Leaves the orientation to the system, so this screen follows device rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mtoolbar = findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);
        tv_bar.setText("圖書館帳號登入");
        // The toolbar becomes the action bar before its title and up button are configured below.
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null);//toolbar上的文字刪除
        // The up arrow on the action bar arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Returns "fromBS" only when the saved "fromBindingSetting" value equals that text; any other
     * value, including an empty one, gives "fromR1_5".
     */
    private String getlastClass(){
        if (sp.getValueString("fromBindingSetting").equals("fromBS")) {
            return "fromBS";
        } else {
            return "fromR1_5";
        }
    }

    /**
     * Handles the action bar's up arrow; every other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes this activity, and the WebView with it.
        if (id == android.R.id.home) {
            Intent intent = new Intent();
            intent.setClass(LibraryLoginWebView.this, LoginActivity3.class);
            Bundle b = new Bundle();
            // Packs the member-account flag and a back marker into a bundle for LoginActivity3.
            b.putBoolean("hasMemberAccount", hasMemberAccount);
            b.putBoolean("back", true);
            intent.putExtras(b);
            // Closing here returns the user to whatever activity is below in the task.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Deletes a directory's contents depth-first and returns how many entries it removed, counting
     * entries inside subdirectories. A null or non-directory argument returns 0. Example: a folder
     * holding file a and subfolder s with file b counts b, s and a, returning 3.
     */
    static int clearCacheFolder(File dir, int numDays) {

        int deletedFiles = 0;
        // Only real directories are walked; a plain file passed in is not deleted.
        if (dir != null && dir.isDirectory()) {
            try {
                // listFiles returns null when the directory cannot be read; the resulting
                // exception is caught below and the count gathered so far is returned.
                for (File child : dir.listFiles()) {
                    //first delete subdirectories recursively
                    if (child.isDirectory()) {
                        // Subdirectories are emptied first because File.delete removes only empty
                        // directories.
                        deletedFiles += clearCacheFolder(child, numDays);
                    }

                    //then delete the files and subdirectories in this dir
                    //only empty directories can be deleted, so subdirs have been done first
                    if (child.delete()) {
                        // Counts only deletions that succeeded; failures are logged by name and
                        // skipped.
                        deletedFiles++;
                        System.out.println("DeleteFile:" + child.getName());
                    } else {
                        System.out.println("CanNotDeleteFile:" + child.getName());
                    }
                }
            } catch (Exception e) {
            }
        }
        // Includes the deletions from the recursive calls.
        return deletedFiles;
    }

    /**
     * Empties the app's internal cache directory and logs how many entries were removed.
     */
    public static void clearCache(Context context, int numDays) {

        // getCacheDir points at the app's own cache, so only this app's files are removed.
        int numDeletedFiles = clearCacheFolder(context.getCacheDir(), numDays);

        String Str = "numDeletedFiles:" + String.valueOf(numDeletedFiles);
        System.out.println(Str);
    }

    /**
     * Used by the lookup callbacks to read the resolved library ID.
     */
    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    /**
     * Plain accessor; the backing field is declared below and no other code shown sets it.
     */
    public String getMemberAccount() {
        return MemberAccount;
    }

    public void setMemberAccount(String memberAccount) {
        MemberAccount = memberAccount;
    }

    private String MemberAccount;

    /**
     * Arms a one-shot timeout for the current navigation: after the timeout the thread stops the
     * WebView only if no page finished in between and no newer timer was started.
     */
    private void setTimerThread() {
        // Runs on the UI thread from onPageStarted; the captured value marks this timer as the
        // latest.
        final int generation = ++timerGeneration;
        // Set true here and cleared in onPageFinished; the thread reads it after waking.
        isTimeout = true;
        // Each navigation gets its own thread, and older threads are ignored through the
        // generation check instead of being interrupted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeps the full timeout, 35,000 ms.
                    Thread.sleep(timeout);
                } catch (InterruptedException e) {
                    // An interrupt only logs the stack trace; the check below still runs.
                    e.printStackTrace();
                }
                // Both conditions must hold: no page finished since arming, and no newer timer.
                // For example, if a page finished after 10 s, isTimeout is false and the page is
                // left alone.
                if (isTimeout && generation == timerGeneration) {
                    // WebView methods must be called on the UI thread, so the stop is posted
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stops the load in progress; onPageFinished may then clear the flag
                            // for this navigation.
                            myWebView.stopLoading();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Turns a Base64 password field into UTF-8 text; empty input gives "".
     */
    private String decodePW(String pw) {
        // Skips decoding for empty input and returns "" directly.
        if (pw.length() > 0) {
            // Base64.DEFAULT accepts line breaks and padding; input that is not valid Base64 makes
            // decode throw IllegalArgumentException, which is not caught here.
            byte[] decodedBytes = Base64.decode(pw, Base64.DEFAULT);
            try {
                // Builds the password text from the decoded bytes as UTF-8.
                return new String(decodedBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported on Java platforms, so in practice this only logs;
                // execution then falls through to the empty return below.
                e.printStackTrace();
            }
        } else {
            return "";
        }
        // Reached only after the catch above, giving an empty password.
        return "";
    }

}

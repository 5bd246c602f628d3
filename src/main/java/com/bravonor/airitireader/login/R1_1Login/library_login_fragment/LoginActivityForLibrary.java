/*
 * Signs a user in with an account and password, then on success saves the credentials, logs in
 * UserAccount, opens MainActivity and binds or re-binds the account to the stored customer id. The
 * login button checks the connection and runs DoLogin, which builds a JSON body in the background,
 * calls R1_1LoginLinkAPI.getData, and in onPostExecute hands the API's condition map and user list
 * to judgeIsLoginSuccess. A failure branches on the message text: messages containing AL are
 * handled as legacy accounts, an unverified account goes to the mail verification page, an unbound
 * account is bound and then logged in, and a missing account shows a dialog. Any other message is
 * shown as it is. The extras "caller" and "fromLibraryAccount" choose where back navigation
 * returns. The preferences helper sp is only assigned inside DoLogin.doInBackground, so every
 * method that reads it depends on a DoLogin run having started first.
 */
package com.bravonor.airitireader.login.R1_1Login.library_login_fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.LinkAPIs.R1_1LoginLinkAPI;
import com.bravonor.airitireader.login.R1_1Login.others.n_C1_NewRegisterActivity;
import com.bravonor.airitireader.login.R1_2NormalRegister.R1_2BasicInformation;
import com.bravonor.airitireader.login.R1_3MailIdentify.R1_3MailIdentify;
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5ItemCompany;
import com.bravonor.airitireader.login.R2_1ForgetPW.R2_1_1ForgetPW;
import com.bravonor.airitireader.login.R2_1ForgetPW.R2_1_2ChangePW;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能: 帳號登入 Activity (UI)
 * <p>
 * 可接收的參數: "caller" (String), "fromLibraryAccount" (boolean)
 */

public class LoginActivityForLibrary extends AppCompatActivity {

    Toolbar mtoolbar; //Toolbar

    /**
     * Filled by DoLogin, either from the id field or from the saved saveID value, and sent as the
     * Account field.
     */
    private String loginID = ""; //使用者帳號
    /**
     * Filled by DoLogin together with loginID, from the password field or from the saved saveCode
     * value.
     */
    private String loginPW = ""; //使用者密碼
    Button btn_login; //登入按鈕
    /**
     * "basicInformation" sends back navigation to R1_2BasicInformation; any other value sends it
     * to n_C1_NewRegisterActivity.
     */
    String caller = ""; //由哪一個Activity呼叫此頁面
    boolean fromLibrary = false; //是否由圖書館帳號登入頁面呼叫

    EditText et_id, et_code; //輸入帳號及密碼

    SPreferences sp;

    TextView tv_bar,
            tv_forgetCode; //忘記密碼

    /**
     * Starts false and is only overwritten when the condition map has an isSuccess entry, so a map
     * without one reuses the result of the previous attempt.
     */
    Boolean bool = false;
    String err = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_library);

        //初始化元件
        setToolbar();
        findViews();


        //找傳過來的參數
        Bundle bundle = getIntent().getExtras();


        // With no extras at all, the screen behaves as if it was opened from the basic-information
        // page and not from a library account.
        if (bundle != null) {

            caller = bundle.getString("caller");
            fromLibrary = bundle.getBoolean("fromLibraryAccount");

        } else {

            caller = "basicInformation";
            fromLibrary = false;
        }

    }

    //    初始化元件方法
    void setToolbar() {

        //不限制螢幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // setToolbar runs before findViews and needs the toolbar and title view itself, so it
        // looks them up here.
        mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
        tv_bar = (TextView) findViewById(R.id.tv_bar);
        tv_bar.setText(getResources().getText(R.string.login_member));
        // Must come before the getSupportActionBar calls below, which only return a bar once the
        // toolbar is installed.
        setSupportActionBar(mtoolbar);

        //style 藏起app名稱
        getSupportActionBar().setTitle(null);

        //style 給返回符號
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


    }

    //找元件方法
    void findViews() {

        mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_forgetCode = (TextView) findViewById(R.id.tv_forgetCode);

        et_id = (EditText) findViewById(R.id.et_login_id);
        et_code = (EditText) findViewById(R.id.et_login_pw);

        // Listeners are attached only after every view field has been looked up, since the
        // handlers read et_id and et_code.
        setListeners();

    }

    //設定元件方法
    void setListeners() {


        //btn_login
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //檢查網路
                Utilities utilities = new Utilities();
                boolean isValid = false;

                // 測試網路與伺服器連線
                isValid = utilities.checkInternet(LoginActivityForLibrary.this);

                if (isValid) {
                    //不管有沒有變化，都重新取得一次帳號資料
                    DoLogin doLogin = new DoLogin();
                    // The empty string becomes DoLogin.logintype and is passed on to
                    // doLoginProcess. Because "" is not "fromOAuth", a successful login takes the
                    // normal branch unless the forgot-password flag is set.
                    doLogin.execute("");


                }


            }
        });

        //tv_for_password
        tv_forgetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LoginActivityForLibrary.this, R2_1_1ForgetPW.class);
                startActivity(intent);
                // Finishing this screen means backing out of the forgot-password page does not
                // return to this login form.
                finish();

            }
        });
    }

    //判断是否和之前绑定过得帐号相同。
    private boolean checkCustomersExist(ArrayList<HashMap<String, Object>> userList, String customer) {
        // Returns on the first entry whose CustomerID equals the given id; an empty list returns
        // false.
        for (HashMap<String, Object> item : userList) {
            if (item.get("CustomerID").equals(customer)) {
                return true;
            }
        }
        return false;
    }


    //接续登入执行下一步
    private void judgeIsLoginSuccess(HashMap conditionMap, String loginType, ArrayList<HashMap<String, Object>> userList) {
        //如果成功，要走登入流程。
        if (conditionMap.get("isSuccess") != null) {
            bool = (Boolean) conditionMap.get("isSuccess");
        }

        if (bool) {

            // The login process runs first and navigates away, and the binding requests are sent
            // afterwards. Their callbacks are empty, so a binding result never changes what the
            // user sees.
            doLoginProcess(loginType);//这里进入主页面。

            // A customer id that already appears in the returned user list gets UpdateBinding;
            // otherwise a new AccountBinding is created.
            if (checkCustomersExist(userList, sp.getValueString("customer_id"))) {
                // 更新绑定
                AccountAPIClient.UpdateBinding(et_id.getText().toString(),
                        sp.getValueString("customer_id"), sp.getValueString("customerAccount"),
                        new AccountAPIClient.OnAccountBindingListener() {
                            @Override
                            public void onSuccess(boolean isSuccess) {

                            }

                            @Override
                            public void onFailure(String errorMsg) {

                            }
                        });

            } else {
                // 进行绑定
                AccountAPIClient.AccountBinding(et_id.getText().toString(),
                        sp.getValueString("customer_id"), sp.getValueString("customerAccount"),
                        new AccountAPIClient.OnAccountBindingListener() {
                            @Override
                            public void onSuccess(boolean isSuccess) {

                            }

                            @Override
                            public void onFailure(String errorMsg) {

                            }
                        });


            }

        } else {
            // Only reached when isSuccess is false, or was never set true on this or an earlier
            // attempt.
            judgeErrorCondition(conditionMap);//这里处理失败的各种情况
        }

    }

    //登入成功处理。
    private void doLoginProcess(String caller) {

        // Removes the id and password that the verification flow saved, so a later DoLogin does
        // not fall back to them.
        clearRegisterSaveIDAndPassWd(); //    继续浏览

        // The forgot-password flag is checked before the caller, so it takes priority over both
        // the OAuth branch and the normal branch.
        if (isClickedForgetPassWord()) { //這是忘記密碼進來的。

            goToChangePassWordPage("忘記密碼");

        } else if (caller.equals("fromOAuth")) { //Oauth登入進來的。

            // Proceeds only when exactly two entries are saved: the email first and the code
            // second. Otherwise this branch does nothing and the screen stays open.
            if (sp.getValueArrayList("saveIDnCode") != null && sp.getValueArrayList("saveIDnCode").size() == 2) {

                ArrayList saveIDnCode = sp.getValueArrayList("saveIDnCode");
                String email = saveIDnCode.get(0).toString();
                String code = saveIDnCode.get(1).toString();

                sp.setValueString("normal_email", email);
                sp.setValueString("normal_email_code", code);
                sp.setValueBoolean("hasMemberAccount", true);
                // Cleared after copying, so the OAuth pair is used for one login only.
                sp.clearAll("saveIDnCode");

                UserAccount.getInstance().login(email, code);

                Intent intent = new Intent(LoginActivityForLibrary.this, MainActivity.class);
                startActivity(intent);
                finish();

            }

        } else { //一般圖書館登入進來的。

            // Saves the text currently in the two fields as the member credentials, and logs
            // UserAccount in with those same values.
            sp.setValueString("normal_email", et_id.getText().toString());
            sp.setValueString("normal_email_code", et_code.getText().toString());
            sp.setValueBoolean("hasMemberAccount", true);

            UserAccount.getInstance().login(et_id.getText().toString(), et_code.getText().toString());

            Intent intent = new Intent(LoginActivityForLibrary.this, MainActivity.class);
            startActivity(intent);
            finish();

        }
    }

    private void clearRegisterSaveIDAndPassWd() {
        sp.clearAll("saveID");
        sp.clearAll("saveCode");
    }

    //错误类型处理。
    private void judgeErrorCondition(HashMap conditionMap) {
        // Only the first matching branch runs. A message containing AL is treated as a
        // legacy-account error even if it also contains the other phrases.
        System.out.println("loginMsg:" + conditionMap.get("message"));//顯示帳號登入狀態的錯誤訊息文字。
        //有AL代表是舊版帳號
        if (conditionMap.get("message") != null && conditionMap.get("message").toString().contains("AL")) {
            //印出錯誤訊息
            judgeALErrors(conditionMap.get("message").toString());
        } else if (conditionMap.get("message") != null) {

            judgeNormalErrors(conditionMap);
        }
        // Runs after every failure, so a saved OAuth pair never survives a failed attempt.
        sp.clearAll("saveIDnCode");//OAuth登入
    }

    //处理舊版帳號错误
    private void judgeALErrors(String errorMessage) {
        if (errorMessage.contains("http")) {

            // Splits at the first bar: for "text|http-address", msg is "text" and the URL is
            // everything after the bar.
            int findStr = errorMessage.indexOf("|");
            String msg = errorMessage.substring(0, findStr);
            String urlDetail = errorMessage.substring(findStr + 1);
            alAccountDialogtoWeb(msg, urlDetail);
        } else {
            //顯示錯誤訊息文字
            new Utilities().openAlertDialog(LoginActivityForLibrary.this, "Bravonor Reader", errorMessage);
        }

    }

    //处理一般新用户错误
    private void judgeNormalErrors(HashMap conditionMap) {

        System.out.println("judgeNormalErrors111:" + conditionMap.get("message").toString());
        // The checks run in order and the first phrase found wins, so an unverified account is
        // handled before an unbound one.
        if (conditionMap.get("message") != null && conditionMap.get("message").toString().contains("帳號尚未驗證")) {

            //進到信箱輸入驗證碼頁

            sp.setValueString("saveID", et_id.getText().toString());//把輸入的帳號密碼存起來。

            sp.setValueString("saveCode", et_code.getText().toString());

            Intent intent = new Intent(LoginActivityForLibrary.this, R1_3MailIdentify.class);
            Bundle bundle = new Bundle();

            // Forwards the same library flag this screen received, so the verification page knows
            // where it was started from.
            if (fromLibrary) {
                bundle.putBoolean("fromLibraryAccount", true);

            } else {
                bundle.putBoolean("fromLibraryAccount", false);
            }
            intent.putExtras(bundle);
            startActivity(intent);
            finish();

        } else if (conditionMap.get("message") != null && conditionMap.get("message").toString().contains("尚未綁定")) {

            // Tries to bind the typed account to the stored customer. On success it logs in
            // through the normal branch, because "" is not "fromOAuth".
            AccountAPIClient.AccountBinding(et_id.getText().toString(),
                    sp.getValueString("customer_id"), sp.getValueString("customerAccount"),
                    new AccountAPIClient.OnAccountBindingListener() {
                        @Override
                        public void onSuccess(boolean isSuccess) {
                            // 绑定成功，继续登入。
                            doLoginProcess("");

                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            // 绑定失败，弹窗提醒。
                            Utilities utilities = new Utilities();
                            utilities.openAlertDialog(LoginActivityForLibrary.this, "", errorMsg);
                        }
                    });

        } else if (conditionMap.get("message") != null && conditionMap.get("message").toString().contains("無此帳號")) {
            noAccountDialog();

        } else if (conditionMap.get("message") != null) {

            // Kept in a field so the last error shown stays available after the dialog opens.
            err = (String) conditionMap.get("message");

            // 顯示錯誤訊息
            Utilities utilities = new Utilities();
            utilities.openAlertDialog(LoginActivityForLibrary.this, "", err);


        }
    }

    private Boolean isClickedForgetPassWord() {
        // True only when the stored value is the literal string toChangeCodeKey.
        if (sp.getValueString("toChangeCodeKey").equals("toChangeCodeKey")) { //忘記密碼進這裡。
            return true;
        }
        return false;
    }

    private void goToChangePassWordPage(String caller) {
        String identMail = et_id.getText().toString();
        Intent intent = new Intent(LoginActivityForLibrary.this, R2_1_2ChangePW.class);
        // The change-password page receives the typed account as "Identmail" and the reason as
        // "errorType".
        intent.putExtra("Identmail", identMail);
        intent.putExtra("errorType", caller);
        startActivity(intent);
        finish();
    }

    //使用者帳號舊版會員問題
    private void alAccountDialogtoWeb(String msg, String url) {

        //開啟提示視窗
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Bravonor Reader").setMessage(msg)
                .setPositiveButton("確定", //dimiss dialog when click
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // The URL from the message opens only when the user presses the
                                // positive button; dismissing the dialog does nothing.
                                Uri uri = Uri.parse(url);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            }
                        });

        builder.show();

    }

    /**
     * Informational only: the button just closes the dialog and the user stays on the login form.
     */
    void noAccountDialog() {

        //開啟提示視窗
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("帳號不存在!")
                .setMessage("若您為原iRead eBooks用戶,請重新註冊一個Airiti帳號後,再依照指示綁定iRead eBooks權限。")
                .setPositiveButton("我知道了", //dimiss dialog when click
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

        builder.show();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            //toolbar 返回鍵
            case android.R.id.home:

                // Same routing as onBackPressed: the toolbar back arrow and the system back key
                // both restart the caller's page and finish this one.
                if (caller.equals("basicInformation")) {

                    Intent intent = new Intent(LoginActivityForLibrary.this, R1_2BasicInformation.class);
                    intent.putExtra("fromLibraryAccount", fromLibrary);//兩不回來的，都放進去。
                    startActivity(intent);

                } else {

                    Intent intent = new Intent(LoginActivityForLibrary.this, n_C1_NewRegisterActivity.class);
                    startActivity(intent);
                }

                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onBackPressed() {

        // Starts a new instance of the previous page instead of relying on the back stack, since
        // earlier pages may already be finished.
        if (caller.equals("basicInformation")) {

            Intent intent = new Intent(LoginActivityForLibrary.this, R1_2BasicInformation.class);
            intent.putExtra("fromLibraryAccount", fromLibrary);//兩不回來的，都放進去。
            startActivity(intent);

        } else {

            Intent intent = new Intent(LoginActivityForLibrary.this, n_C1_NewRegisterActivity.class);
            startActivity(intent);
        }

        finish();

    }


    /**
     * 執行登入的 Task
     */
    private class DoLogin extends AsyncTask<String, Void, Void> {

        /**
         * Created in doInBackground and read in onPostExecute; AsyncTask runs the two in that
         * order, so it is set before it is read.
         */
        private R1_1LoginLinkAPI do_users;

        private String logintype = ""; //登入類型

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {

            // This background-thread assignment is the only place sp is set, and the enclosing
            // activity reuses this instance afterwards.
            sp = new SPreferences(LoginActivityForLibrary.this);

            // Takes the single argument passed to execute; the login button always passes "".
            logintype = strings[0]; //取得傳過來的參數

            // 檢查有沒有 Type Email 用戶記錄ID及Password
            if ((et_id.getText() == null || et_id.getText().toString().isEmpty()) && sp.getValueString("saveID").length() > 1 && !sp.getValueString("saveCode").equals("") && sp.getValueString("saveID").contains("@")) {

                // Saved credentials are used only when the id field is empty, saveID is longer
                // than one character and contains "@", and saveCode is not empty. For example, an
                // empty field with saveID "a@b" and a non-empty saveCode logs in with the saved
                // pair.
                loginID = sp.getValueString("saveID"); //取SP字串
                loginPW = sp.getValueString("saveCode"); //取SP字串

            } else {

                if (et_id.getText() != null) {
                    loginID = et_id.getText().toString();
                }

                if (et_code.getText() != null) {
                    loginPW = et_code.getText().toString();
                }
            }


            //使用者名稱密碼
            String logindata = "{" + "\"Account\": " + JSONObject.quote(loginID) + ", ";
            // JSONObject.quote wraps each value in quotes and escapes characters such as quotes
            // and backslashes. Account "a" with password "p" yields {"Account": "a", "Password":
            // "p", }.
            logindata += "\"Password\": " + JSONObject.quote(loginPW) + ", ";
            logindata += "}";
            //啟用 LinkAPI
            do_users = new R1_1LoginLinkAPI();

            // 呼叫取資料 method
            do_users.getData(LoginActivityForLibrary.this, logindata);


            // Returns nothing; the results stay inside do_users and are read through its getters
            // once the task finishes.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            ArrayList<R1_5ItemCompany> userData = new ArrayList<>();

            HashMap<String, Object> item = new HashMap<>();
            // Both the user list and the condition map come from the same getData call made in
            // doInBackground.
            ArrayList<HashMap<String, Object>> userList = do_users.getUserList();

            HashMap conditionMap = do_users.getConditionMap();

            // 接续进行不同场景的登入。

            judgeIsLoginSuccess(conditionMap, logintype, userList);

            // Copies each user entry into an R1_5ItemCompany; any key that is missing leaves the
            // matching constructor argument null.
            for (int i = 0; i < userList.size(); i++) {

                String customerID = null;
                String customerName = null;
                String isUseLibID = null;
                String loginType = null;
                String specialParam = null;

                //CustomerID
                if (userList.get(i).get("CustomerID") != null)
                    customerID = (String) userList.get(i).get("CustomerID");

                //CustomerName
                if (userList.get(i).get("CustomerName") != null)
                    customerName = (String) userList.get(i).get("CustomerName");

                //IsUseLibID
                if (userList.get(i).get("IsUseLibID") != null)
                    isUseLibID = (String) userList.get(i).get("IsUseLibID");

                //LoginType
                if (userList.get(i).get("LoginType") != null)
                    loginType = (String) userList.get(i).get("LoginType");

                //SpecialParam
                if (userList.get(i).get("SpecialParam") != null)
                    specialParam = (String) userList.get(i).get("SpecialParam");

                //放進 ArrayList
                userData.add(new R1_5ItemCompany(customerID, customerName, isUseLibID, loginType, specialParam));
            }

        }
    }
}

/*
 * Runs the login screen. It first tries a silent login from saved credentials; otherwise it takes
 * the typed email and password, sends them to the login API on a background task, and routes the
 * user by the result: to the main screen, a change-password page, mail verification or company
 * binding. Facebook and Google sign-in first get an email, then ask the link API whether that
 * email belongs to a member. If it does, the user is logged in with the returned password; if not,
 * the login API is probed with a placeholder password to choose a third-party registration page.
 * State is shared through SPreferences keys and activity fields that the AsyncTasks write on
 * worker threads and read back on the UI thread.
 */
package com.bravonor.airitireader.login.R1_1Login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.LinkAPIs.R1_1IsLoginOAth;
import com.bravonor.airitireader.login.LinkAPIs.R1_1LoginLinkAPI;
import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.login.R1_2NormalRegister.R1_2BasicInformation;
import com.bravonor.airitireader.login.R1_3MailIdentify.R1_3MailIdentify;
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5ItemCompany;
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5bindCompany;
import com.bravonor.airitireader.login.R2_1ForgetPW.R2_1_1ForgetPW;
import com.bravonor.airitireader.login.R2_1ForgetPW.R2_1_2ChangePW;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.R2_3FBLogin01;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.R2_3FBLogin02;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.R2_3GoogleLogin01;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.R2_3GoogleLogin02;
import com.bravonor.airitireader.notification.fcmUtils.ClickActionHelper;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity holds every login path, so the fields below are written by one flow and read by
 * another; change them with all callers in mind.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Created in checkIsRegisterProcessDone, which runs first in onCreate, and created again in
     * checkIsLoggedIn; every later method and onStop rely on it being non-null.
     */
    SPreferences sp;
    EditText et_id,et_code;
    TextView tv_forgetCode;

    Toolbar mtoolbar;
    Button btn_login,btn_newuser_register;
    Loading loading ;
    /**
     * Filled by DoLogin.doInBackground, then read on the UI thread by doLoginProcess and
     * judgeNormalErrors after the request returns.
     */
    private String loginID = "";
    private String loginPW = "";

    /**
     * Result flag shared by judgeIsLoginSuccess and judgeIsOAuthLink; when a response map has no
     * isSuccess entry, the previous value, initially false, is reused.
     */
    Boolean bool = false ;
    String err = "";
    /**
     * Same role as bool, but for the placeholder-password probe in judgeIsAccessFBGoo.
     */
    Boolean bool_third_party = false ;
    String err_third_party = "";

    ImageView google_login,fb_login;
    /**
     * Request code that onActivityResult uses to recognise the Google sign-in result.
     */
    private static int RC_SIGN_IN = 1001;
    private static final String TAGgoo = "SignInGoogle";
    private GoogleSignInClient mGoogleSignInClient ;

    private CallbackManager callbackManager ; // FB
    private LoginManager loginManager ;
    final String TAGfb = "FB" ;

    /**
     * Marks which provider is in progress: updateUI empties FBMail and zeroes FBid on Google
     * success, and getJsonParams and judgeAccountHasBound choose the provider by which value is
     * set.
     */
    private String FBMail = "";
    private String GoogleMail = "";
    private long FBid = 0;


    /**
     * Order matters: checkIsRegisterProcessDone creates sp, which the later checks use, and
     * findViews must run before setListeners attaches listeners to the views it finds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r1_1_login);

        checkIsRegisterProcessDone();
        findViews();
        setListeners();

        // Forwards a notification click before the logged-in checks, which may also start
        // MainActivity.
        checkIntent(getIntent());
        checkIsBack();
        checkIsLoggedIn();

    }


    /**
     * Auto-logs in after registration when saveID and saveCode are stored and hasJumpToPage is
     * false. For example, with saveID "a@b" (length 3 > 1, contains @) and a non-empty saveCode,
     * DoLogin runs with an empty login type, so a successful result takes the normal branch of
     * doLoginProcess.
     */
    private void checkIsRegisterProcessDone() {
        sp = new SPreferences(this);
        // Removes the marker that judgeNormalErrors sets before opening the binding page, so it
        // only lasts for that one visit.
        sp.clearAll("fromBindingSetting");

        if(!sp.getValueBoolean("hasJumpToPage")&&sp.getValueString("saveID").length()>1&&!sp.getValueString("saveCode").equals("")&&sp.getValueString("saveID").contains("@")){
            new DoLogin().execute("");

        }
    }

    /**
     * Also locks orientation and creates the Facebook and Google clients, which must exist before
     * the listeners can call loginFB or googleSignIn.
     */
    void findViews() {
        isFixOritation(this);

        mtoolbar = findViewById(R.id.mtoolbar);
        btn_login =findViewById(R.id.btn_login);
        btn_newuser_register = findViewById(R.id.btn_newuser_register);
        tv_forgetCode = findViewById(R.id.tv_forgetCode);
        et_id = findViewById(R.id.et_login_id);
        et_code =findViewById(R.id.et_login_pw);

        google_login = findViewById(R.id.google_login);
        fb_login= findViewById(R.id.fb_login);

        initFB();
        initGoogle();

    }

    void setListeners(){
        btn_login.setOnClickListener(new View.OnClickListener() {//登入按鈕
            public void onClick(View v) {
                // The login is only sent when checkInternet returns true; otherwise this click
                // does nothing more here.
                boolean isInternet = new Utilities().checkInternet(LoginActivity.this) ;
                if(isInternet) {
                    // The empty login type selects the normal branch of doLoginProcess, which
                    // saves loginID and loginPW as the remembered account.
                    new DoLogin().execute("");
                }
            }
        });

        tv_forgetCode.setOnClickListener(new View.OnClickListener() {//忘記密碼
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, R2_1_1ForgetPW.class);
                startActivity(i);
                // Finishing removes this screen, so Back from the forgot-password page does not
                // return to it.
                finish();
            }
        });



        google_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                googleSignIn();
            }
        });

        fb_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginFB();
            }
        });


        btn_newuser_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registration does not finish this activity, so Back returns to the login form.
                Intent i = new Intent(LoginActivity.this, R1_2BasicInformation.class);
                startActivity(i);
            }
        });
    }

    /**
     * Masks out the screen-size bits. SMALL, NORMAL and UNDEFINED (0) are all below LARGE and lock
     * portrait; LARGE and XLARGE keep free rotation.
     */
    private void isFixOritation(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        boolean isSmall= screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE;
        if(isSmall){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void checkIntent(Intent intent){
        if (intent.hasExtra("click_action")) {
            ClickActionHelper.startActivity(intent.getStringExtra("click_action"), intent.getExtras(), this);
        }
    }

    /**
     * Skips straight to MainActivity when normal_email and normal_email_code are both stored and
     * the current account name lacks the sample marker. The login screen is not finished, so it
     * stays under MainActivity.
     */
    private void checkIsLoggedIn() {
        sp = new SPreferences(this);
        if(!sp.getValueString("normal_email").equals("")&&!sp.getValueString("normal_email_code").equals("")
                &&!UserAccount.getInstance().getName().contains("sampleuser@")){
            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
            Intent i = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(i);

        }else{
            runNewUserDialog();
        }
    }


    /**
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT is set when an existing instance is reordered to the front; a
     * logged-in, non-sample user is then logged in again from the stored values and sent on.
     */
    private void checkIsBack() {
        System.out.println("checkIsBack!");
        int intentFlags = getIntent().getFlags();

        if ((intentFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if(UserAccount.getInstance().isLoggedIn()){
                if(!UserAccount.getInstance().getName().contains("sampleuser@")) {
                    UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                    Intent i = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(i);
                }
            }
        }
    }


    /**
     * Password login task: onPreExecute shows the loading view, doInBackground picks the
     * credentials and calls the API, and onPostExecute hides the loading view and routes by the
     * result. params[0] is the login type passed to doLoginProcess.
     */
    private class DoLogin extends AsyncTask<String,Void,Void> {
        private R1_1LoginLinkAPI do_users;
        private String logintype = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading() ; loading.LoadingShow(LoginActivity.this);//秀出Loading結束

        }

        @Override
        protected Void doInBackground(String... params) { // 把回傳的資料放進userLIst
            logintype = params[0] ;
            // Credential sources in order of priority: the two-element saveIDnCode list, then the
            // registration pair saveID/saveCode, then the typed fields. A pending saveIDnCode
            // therefore wins even if the user typed something else.
            if(sp.getValueArrayList("saveIDnCode")!=null&&sp.getValueArrayList("saveIDnCode").size()==2) {
                ArrayList<Object> getIDnCode = sp.getValueArrayList("saveIDnCode");
                loginID = getIDnCode.get(0).toString();
                loginPW = getIDnCode.get(1).toString();
            }else{
                if(sp.getValueString("saveID").length()>1&&!sp.getValueString("saveCode").equals("")&&sp.getValueString("saveID").contains("@")) {
                    loginID = sp.getValueString("saveID") ;
                    loginPW = sp.getValueString("saveCode") ;
                }else {
                    if (et_id.getText() != null) {
                        loginID = et_id.getText().toString();
                    }
                    if (et_code.getText() != null) {
                        loginPW = et_code.getText().toString();
                    }
                }
            }

            String jsonParams = "" ;
            jsonParams += "{\"Account\": " + JSONObject.quote(loginID) + ", " ;
            jsonParams += "\"Password\": " + JSONObject.quote(loginPW) + ", "   ;
            jsonParams += "}" ;
            do_users = new R1_1LoginLinkAPI();
            // The user list and the condition map are read back in onPostExecute through
            // getUserList and getConditionMap.
            do_users.getData(LoginActivity.this,jsonParams); //從這邊做成userList回傳
            return  null;
        }

        @Override
        protected void onPostExecute(final Void success) {
            super.onPostExecute(success);
            String CustomerID, CustomerName, IsUseLibID, LoginType, SpecialParam;
            ArrayList<R1_5ItemCompany> userListGlobal = new ArrayList();
            HashMap<String,Object> singleRow = new HashMap();

            // The loading view is hidden before routing, because every branch below may start
            // another activity or show a dialog.
            loading.LoadingHide();
            ArrayList<HashMap<String,Object>> userList =  do_users.getUserList();
            HashMap<String,Object> hashMap = do_users.getConditionMap();

            // Routing happens before the loop, so any page change is already requested while the
            // company rows are being converted.
            judgeIsLoginSuccess(hashMap,logintype);// 整個isLogin確認流程

            // Maps each returned row into an R1_5ItemCompany, reading each field as a String.
            for (int i = 0; i < userList.size(); i++) {
                CustomerID = (String) userList.get(i).get("CustomerID");
                CustomerName = (String) userList.get(i).get("CustomerName");
                IsUseLibID = (String) userList.get(i).get("IsUseLibID");
                LoginType = (String) userList.get(i).get("LoginType");
                SpecialParam = (String) userList.get(i).get("SpecialParam");
                userListGlobal.add(new R1_5ItemCompany(CustomerID,CustomerName,IsUseLibID,LoginType,SpecialParam));
            }
        }
    }

    /**
     * Success leads to doLoginProcess; any other outcome goes to judgeErrorCondition.
     */
    private void judgeIsLoginSuccess(HashMap object, String loginType) {
        if(!(object.get("isSuccess")==null)){
            bool = (Boolean)object.get("isSuccess");
        }
        if(bool){
            doLoginProcess(loginType);
        }else{
            judgeErrorCondition(object);//把error降低到minimal Level
        }
    }

    /**
     * Clears the registration pair first, so checkIsRegisterProcessDone will not log in again
     * automatically. The forgot-password flag takes priority over both login branches.
     */
    private void doLoginProcess(String loginType) {
        clearRegisterSaveIDAndPassWd();

        if(isClickedForgetPassWord()){//忘記密碼
            goToChangePassWordPage("忘記密碼");
        }else if(loginType.equals("fromOAuth")){//第三方登入
            // If saveIDnCode is missing or not two elements, the third-party branch does nothing
            // and the user stays on this screen.
            if(sp.getValueArrayList("saveIDnCode")!=null&&sp.getValueArrayList("saveIDnCode").size()==2) {
                ArrayList<Object> getIDnCode = sp.getValueArrayList("saveIDnCode");
                sp.setValueString("normal_email",getIDnCode.get(0).toString());
                sp.setValueString("normal_email_code",getIDnCode.get(1).toString());
                // Removed after use so the next DoLogin falls back to the registration pair or the
                // typed fields.
                sp.clearAll("saveIDnCode");
                UserAccount.getInstance().login(getIDnCode.get(0).toString(), getIDnCode.get(1).toString());
                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }

        }else{
            // These keys are what checkIsLoggedIn and checkIsBack later use to skip this screen.
            sp.setValueString("normal_email",loginID);
            sp.setValueString("normal_email_code",loginPW);
            UserAccount.getInstance().login(loginID,loginPW);
            Intent i = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    private void clearRegisterSaveIDAndPassWd() {
        sp.clearAll("saveID");
        sp.clearAll("saveCode");
    }

    /**
     * Messages containing "AL" go to judgeALErrors and the rest to judgeNormalErrors. In both
     * cases saveIDnCode is removed, so stored third-party credentials that failed are not sent
     * again.
     */
    private void judgeErrorCondition(HashMap object) {
        System.out.println("loginMsg:"+object.get("message"));
        if(!(object.get("message")==null)&&object.get("message").toString().contains("AL")){
            judgeALErrors(object.get("message").toString());
        }else if(!(object.get("message")==null)){
            judgeNormalErrors(object);
        }
        sp.clearAll("saveIDnCode");
    }

    /**
     * A message containing "http" is expected to look like "T|U": the text before the first '|'
     * becomes the dialog message and the rest becomes the URL the dialog opens.
     */
    private void judgeALErrors(String error) {
        if(error.contains("http")){
            int index = error.indexOf("|") ;
            alAccountDialogtoWeb(error.substring(0,index),error.substring(index+1));
        }else{
            new Utilities().openAlertDialog(LoginActivity.this,"Bravonor Reader",error);
        }
    }

    /**
     * Checks run in order and the first match wins: unverified mail, then unbound company, then no
     * account, then any other message. The first two give way to the change-password page when the
     * forgot-password flag is set.
     */
    private void judgeNormalErrors(HashMap object) {
        if((!(object.get("message")==null))&&object.get("message").toString().contains("尚未驗證")){//直接到尚未驗證分頁
            if(isClickedForgetPassWord()){//忘記密碼
                goToChangePassWordPage("尚未驗證");
            }else{
                Intent i = new Intent(LoginActivity.this, R1_3MailIdentify.class);
                startActivity(i);
                finish();
            }
        }else if((!(object.get("message")==null))&&object.get("message").toString().contains("尚未綁定")){//直接到尚未綁定分頁
            if(isClickedForgetPassWord()){//忘記密碼
                goToChangePassWordPage("尚未綁定");
            }else{
                // Saved so DoLogin's second credential source and checkIsRegisterProcessDone can
                // log in again once binding is done; fromBindingSetting tells the binding page it
                // was opened from login.
                sp.setValueString("saveID",loginID);
                sp.setValueString("saveCode",loginPW);
                sp.setValueString("fromBindingSetting","fromLogIn");
                Intent i = new Intent(LoginActivity.this, R1_5bindCompany.class);
                startActivity(i);
                finish();
            }
        }else if((!(object.get("message")==null))&&object.get("message").toString().contains("無此帳號")){//顯示帳號不存在提示
            noAccountDialog();
        }else if(!(object.get("message")==null)){//其他error
            err = (String)object.get("message") ;
            new Utilities().openAlertDialog(LoginActivity.this,"",err);
        }
    }

    /**
     * On success the returned password is decoded and used to log in; otherwise GetContactsFBGoo
     * probes the login API to decide which registration page to open.
     */
    private void judgeIsOAuthLink(HashMap object,String mail,String password) {
        if(!(object.get("isSuccess")==null)){
            bool = (Boolean)object.get("isSuccess");
        }
        if(bool){
            System.out.println("decodePWtrue");
            decodePW(mail,password);
        }else{
            System.out.println("decodePWfalse");
            new GetContactsFBGoo().execute();
        }
    }

    private void decodePW(String mail,String password) {
        if(mail!=null&&password!=null&&mail.length()>5&&mail.contains("@")&&password.length()>0){
            byte[] data = Base64.decode(password, Base64.DEFAULT);
            String text;
            try {
                text = new String(data, "UTF-8");
                saveAccountnPassWD(mail,text);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores [mail, password] and goes straight into the third-party branch of doLoginProcess,
     * without sending another login request.
     */
    private void saveAccountnPassWD(String mail, String text) {
        ArrayList<Object> saveIDnCode = new ArrayList();
        saveIDnCode.add(mail);
        saveIDnCode.add(text);
        sp.setValueArrayList("saveIDnCode",saveIDnCode);
        doLoginProcess("fromOAuth");
    }


    /**
     * The SDK is initialised before LoginManager is used, and callbackManager must exist before
     * loginFB registers its callback or onActivityResult forwards results to it.
     */
    void initFB() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
    }

    /**
     * The Google request code is sent both to Facebook's callback manager and to the Google result
     * parser. Any other code reaches Facebook only when the result is RESULT_OK, so canceled
     * results are not forwarded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == RC_SIGN_IN) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            Task<GoogleSignInAccount> account = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(account);
        } else {
            if (resultCode == RESULT_OK) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    /**
     * The login screen is launched before the callback is registered. This works because the
     * result arrives later through onActivityResult. Each click registers the callback again on
     * the same manager.
     */
    private void loginFB() {
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);

        List<String> permissionNeeds = new ArrayList();
        permissionNeeds.add("public_profile");
        permissionNeeds.add("email");
        loginManager.logInWithReadPermissions(this, permissionNeeds);

        loginManager.registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {

            public void onSuccess(LoginResult loginResult) {

                // Asks the Graph "me" endpoint for the id, name and email fields set below; the
                // callback runs when the response arrives.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // Only an HTTP 200 response continues. A profile without an
                                    // email makes getString throw JSONException, which is caught
                                    // and printed, and the flow stops there.
                                    int responseCode = response.getConnection().getResponseCode(); //以判斷是否正式request
                                    if (responseCode == 200) {
                                        long id = object.getLong("id");
                                        String name = object.getString("name");
                                        String email = object.getString("email");

                                        FBMail = email;
                                        // FBid must be non-zero for judgeAccountHasBound to choose
                                        // the Facebook wrong-password page.
                                        FBid = id;
                                        new DoIsLoginOAth().execute(FBMail,"F");
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                //處理登入失敗
                if (error instanceof FacebookAuthorizationException) {
                    // Logs out a token that is still present, so the next attempt starts a new
                    // authorization.
                    if (AccessToken.getCurrentAccessToken() != null) {//若currentAccessToken還存在，就需要登出FB
                        LoginManager.getInstance().logOut();
                    }
                } else { //跳alertDialog 錯誤訊息
                    new Utilities().openAlertDialog(LoginActivity.this, "Facebook", "Facebook onError:" + error.toString());
                }
            }
        });
    }

    /**
     * requestEmail is set because updateUI treats the signed-in Account name as the mail address.
     */
    void initGoogle() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
    }



    private void googleSignIn() {
        // The result returns through onActivityResult with RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent() ;
        startActivityForResult(signInIntent,RC_SIGN_IN);
    }

    /**
     * getResult throws ApiException when sign-in failed; the status code is logged, and
     * updateUI(false, "") then does nothing.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            updateUI(true,account.getAccount().name.toString());

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAGgoo, "signInResult:failed code=" + e.getStatusCode());
            updateUI(false,"");
        }
    }

    /**
     * Clears the Facebook fields, so getJsonParams and judgeAccountHasBound take the Google
     * branches for this attempt.
     */
    private void updateUI(boolean isSuccess,String mail) {
        if(isSuccess&&mail!=""){//以mail去抓他的資料
            GoogleMail = mail;
            FBMail = "";
            FBid = 0;
            new DoIsLoginOAth().execute(GoogleMail ,"G");
        }

    }

    /**
     * Asks the link API whether a provider email is tied to a member; params are the email and the
     * source letter, "F" or "G".
     */
    private class DoIsLoginOAth extends AsyncTask<String,String,Void> {
        private R1_1IsLoginOAth do_users;
        private String email = "" ;
        private String type = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading() ; loading.LoadingShow(LoginActivity.this);//秀出Loading結束

        }

        @Override
        protected Void doInBackground(String... params) {//G
            email = params[0] ; //最主要
            type = params[1] ;//回傳身分
            String stringParam = "?" ;
            String accountParam = "LinkAccount="+Uri.encode(email);//RFC3986
            stringParam += accountParam ;
            stringParam += "&SourceSys="+type ;
            do_users = new R1_1IsLoginOAth();
            do_users.getData(LoginActivity.this,stringParam); //從這邊做成userList回傳
            return  null;
        }

        @Override
        protected void onPostExecute(final Void success) {
            super.onPostExecute(success);
            String MemberAccount, MemberPwd, MemberStatus;
            ArrayList<R1_5ItemCompany> userListGlobal = new ArrayList();
            HashMap<String,Object> singleRow = new HashMap();

            loading.LoadingHide();
            ArrayList<HashMap<String,Object>> userList =  do_users.getUserList();
            HashMap<String,Object> hashMap = do_users.getConditionMap();

            // Only the first row is used. Its account and password go to judgeIsOAuthLink, and
            // AccountType, when present, replaces type.
            if(userList.size()>0) {//有資料
                MemberAccount = (String) userList.get(0).get("MemberAccount");
                MemberPwd = (String) userList.get(0).get("MemberPwd");
                MemberStatus = (String) userList.get(0).get("MemberStatus");
                if(userList.get(0).get("AccountType") != null) {
                    type = (String) userList.get(0).get("AccountType");
                }
                judgeIsOAuthLink(hashMap ,MemberAccount ,MemberPwd);// 整個isLogin確認流程

            }else{//無資料 (無此email)
                // With no rows, the provider email is passed with an empty password. If isSuccess
                // is true, decodePW then rejects it; if false, the probe runs.
                judgeIsOAuthLink(hashMap, email, "");// 整個isLogin確認流程
            }
        }
    }



    /**
     * Sends the provider email with the placeholder password "-" to the login API; the error
     * message returned shows whether the account exists.
     */
    private class GetContactsFBGoo extends AsyncTask<Void, Void, Void> {
        private R1_1LoginLinkAPI do_users;


        private String getJsonParams(){
            // The Facebook email wins whenever it is non-empty; a Google sign-in reaches the
            // second branch only because updateUI has emptied FBMail.
            if(!FBMail.equals("")){
                String jsonParams = "" ;
                jsonParams += "{\"Account\": " + JSONObject.quote(FBMail) + ", " ;
                jsonParams += "\"Password\": \"" + "-"  + "\", "   ;
                jsonParams += "}" ;
                return jsonParams ;
            }else{
                String jsonParams = "" ;
                jsonParams += "{\"Account\": " + JSONObject.quote(GoogleMail) + ", " ;
                jsonParams += "\"Password\": \"" + "-"  + "\", "   ;
                jsonParams += "}" ;
                return jsonParams;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading() ; loading.LoadingShow(LoginActivity.this);//秀出Loading結束

        }

        @Override
        protected Void doInBackground(Void... arg0) {//G and F
            do_users = new R1_1LoginLinkAPI();
            do_users.getData(LoginActivity.this,getJsonParams()); //從這邊做成userList回傳
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            HashMap<String,Object> hashMap = new HashMap();

            loading.LoadingHide();
            ArrayList<HashMap<String,Object>> userList =  do_users.getUserList();
            hashMap = do_users.getConditionMap();
            judgeIsAccessFBGoo(hashMap);

        }
    }

    /**
     * Acts only on a failure that carries a message; a successful probe opens no page and leaves
     * the user here.
     */
    private void judgeIsAccessFBGoo(HashMap object) {
        if(!(object.get("isSuccess")==null)){
            bool_third_party = (Boolean)object.get("isSuccess");
        }
        if(!bool_third_party&&!(object.get("message")==null)){//大致確定流程(message)
            err_third_party = (String)object.get("message") ;
            judgeAccountHasBound(err_third_party );
        }
    }

    /**
     * A wrong-password message (密碼錯誤) means an account already exists, so the 01 pages open;
     * account-not-found (帳號不存在) opens the 02 pages. Facebook is checked before Google, and any
     * other message opens nothing.
     */
    private void judgeAccountHasBound(String message) {
        if(message.contains("密碼錯誤")&&!FBMail.equals("")&&FBid!=0){
            jumpToFbPage01();
        }else if(message.contains("密碼錯誤")&&!GoogleMail.equals("")){
            jumpToGooglePage01();
        }else if(message.contains("帳號不存在")&&!FBMail.equals("")){
            jumpToFbPage02();
        }else if(message.contains("帳號不存在")&&!GoogleMail.equals("")){
            jumpToGooglePage02();
        }
    }

    /**
     * Each jump passes the provider email and finishes this screen; only the Facebook 01 page also
     * receives FBid.
     */
    private void jumpToGooglePage01() {
        Intent intent = new Intent(this , R2_3GoogleLogin01.class);
        intent.putExtra("Googleemail", GoogleMail);
        startActivity(intent);
        finish();
    }
    private void jumpToFbPage01() {
        Intent intent = new Intent(this , R2_3FBLogin01.class);
        intent.putExtra("FBemail", FBMail);
        intent.putExtra("FBid", FBid);
        startActivity(intent);
        finish();
    }

    private void jumpToGooglePage02() {
        Intent intent = new Intent(this , R2_3GoogleLogin02.class);
        intent.putExtra("Googleemail", GoogleMail);
        startActivity(intent);
        finish();
    }
    private void jumpToFbPage02() {
        Intent intent = new Intent(this , R2_3FBLogin02.class);
        intent.putExtra("FBemail", FBMail);
        startActivity(intent);
        finish();
    }



    /**
     * True only when the stored toChangeCodeKey value equals the key's own name.
     */
    private Boolean isClickedForgetPassWord() {
        if(sp.getValueString("toChangeCodeKey").equals("toChangeCodeKey")){//檢查是否從重新設定密碼而來
            return true;
        }else{
            return false;
        }
    }

    /**
     * Shows the email typed in the field, not loginID. errorType tells the change-password page
     * which situation brought the user there.
     */
    private void goToChangePassWordPage(String txt) {
        String Identmail = et_id.getText().toString();//秀mail
        Intent intent = new Intent(LoginActivity.this, R2_1_2ChangePW.class);
        intent.putExtra("Identmail", Identmail);
        intent.putExtra("errorType",txt);
        startActivity(intent);
        finish();
    }





    /**
     * Confirming opens the URL taken from the error message with ACTION_VIEW.
     */
    void alAccountDialogtoWeb(String message,String url) {
        AlertDialog.Builder dialog_openWeb = new AlertDialog.Builder(LoginActivity.this);

        dialog_openWeb.setTitle("Bravonor Reader") ;
        dialog_openWeb.setMessage(message) ;

        dialog_openWeb.setPositiveButton("確定"
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(url);// 指定要開啟的網址
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }).show();

    }

    /**
     * Replaces the default Back behaviour: the activity finishes only on confirm, and cancel just
     * closes the dialog.
     */
    void backPressDialog() {
        AlertDialog.Builder dialog_list = new AlertDialog.Builder(LoginActivity.this);

        dialog_list.setTitle("Bravonor Reader") ;
        dialog_list.setMessage("確定要退出Airiti Reader嗎?") ;


        dialog_list.setNegativeButton("取消"
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialog_list.setPositiveButton("確定"
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * Informs the user only; the button just dismisses the dialog.
     */
    void noAccountDialog() {
        AlertDialog.Builder dialog_list = new AlertDialog.Builder(LoginActivity.this);

        dialog_list.setTitle("帳號不存在!") ;
        dialog_list.setMessage("若您為原iRead eBooks用戶,請重新註冊一個Airiti帳號後,再依照指示綁定iRead eBooks權限。") ;

        dialog_list.setPositiveButton("我知道了"
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }


    @Override
    public void onBackPressed() {
        backPressDialog();
    }

    private void runNewUserDialog() {
    }


    @Override
    protected void onStart() {
        super.onStart();
        new Utilities().checkInternet(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the flag, so the auto-login check in checkIsRegisterProcessDone can run again on
        // the next onCreate.
        sp.setValueBoolean("hasJumpToPage",false);
    }

}

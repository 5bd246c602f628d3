/*
 * Runs the login screen through three paths. A typed account and password go to a reactive login
 * call whose reply either opens the main screen or is routed by its message text. An automatic
 * login (DoLogin) runs when preferences hold an address and password saved by another screen.
 * Facebook and Google sign-in first ask a link-check endpoint whether the external email is bound:
 * if so, the returned Base64 password is decoded and login completes; if not, a password-less
 * login call's error message picks the third-party page to open. Results are passed through
 * SPreferences keys, and each successful or redirecting outcome starts another activity and
 * finishes the host.
 */
package com.bravonor.airitireader.login.R1_1Login.user_login_fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.ApiHelper;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.API.AccountAPI;
import com.bravonor.airitireader.login.LinkAPIs.R1_1IsLoginOAth;
import com.bravonor.airitireader.login.LinkAPIs.R1_1LoginLinkAPI;
import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.login.Model.LoginInputModel;
import com.bravonor.airitireader.login.Model.LoginReturnModel;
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several handlers cast getActivity() to LoginActivity2, so this fragment must be hosted by that
 * activity.
 */
public class Fragment_user_login extends Fragment {

    // 一般帳號登入
    Toolbar mtoolbar;
    Button btn_login,btn_newuser_register;
    EditText et_id,et_code;
    TextView tv_forgetCode;
    ImageView google_login,fb_login;
    Loading loading;
    TextView tv_how_to_login;

    //紀錄帳號密碼
    private String loginID = "",loginPW = "";
    /**
     * Success flag copied from a condition map's "isSuccess" entry; judgeIsLoginSuccess and
     * judgeIsOAuthLink both write it, and it is overwritten only when the map holds that key.
     */
    Boolean bool = false;
    /**
     * Holds the last failure message shown in a plain alert dialog.
     */
    String err = "";

    //是否滿足第三方登入者是否已註冊過
    Boolean bool_third_party = false;
    /**
     * Message from the password-less third-party login call, passed to judgeAccountHasBound to
     * pick a page.
     */
    String err_third_party = "";

    final String TAGfb = "FB";
    /**
     * Activity results are forwarded to this manager from onActivityResult so the FacebookCallback
     * registered in loginFB can run.
     */
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    /**
     * Whichever of FBMail and GoogleMail is non-empty decides which account GetContactsFBGoo sends
     * and which page judgeAccountHasBound opens.
     */
    private String FBMail = "";
    private String GoogleMail = "";
    /**
     * Zero means no Facebook id has been read yet; judgeAccountHasBound needs a non-zero id for
     * the Facebook password-error branch.
     */
    private long FBid = 0;
    /**
     * Request code for the Google sign-in intent, matched in onActivityResult to route its result
     * to handleSignInResult.
     */
    private static int RC_SIGN_IN = 1001;
    /**
     * Built in initGoogle during findViews; googleSignIn needs it to exist.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private static final String TAGgoo="SignInGoogle";

    //登入本地端共用偏好檔
    SPreferences sp;

    /**
     * Subscription of the most recent button login request; each new click replaces it, and
     * onDestroyView disposes it so a late reply does not touch destroyed views.
     */
    private Disposable loginDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_a_user_login, container, false);
        // Views and listeners must be set up before the automatic login can run, because its
        // result handlers read the edit texts.
        findViews(view);
        // Also creates sp; the click listeners use sp only when clicked, which happens after this
        // call has returned.
        checkIsRegisterProcessDone();//R1-2-1處理(是否直接呼叫LOGIN API做登入動作)
        return view;
    }

    @Override
    public void onDestroyView() {
        if (loginDisposable != null) {
            // Cancels a pending login so onNext cannot run against a fragment whose views are
            // gone.
            loginDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Finds the views, then attaches listeners and prepares the Facebook and Google clients, so
     * every sign-in button works as soon as the view is returned.
     */
    void findViews(View view){
        mtoolbar = (Toolbar) view.findViewById(R.id.mtoolbar);

        //一般登入
        btn_login  = (Button) view.findViewById(R.id.btn_login);
        btn_newuser_register  = (Button)view.findViewById(R.id.btn_newuser_register);
        tv_forgetCode  = (TextView) view.findViewById(R.id.tv_forgetCode);
        et_id = (EditText) view.findViewById(R.id.et_login_id);
        et_code = (EditText) view.findViewById(R.id.et_login_pw);

        google_login = (ImageView) view.findViewById(R.id.google_login);
        fb_login = (ImageView) view.findViewById(R.id.fb_login);

        tv_how_to_login = (TextView)view.findViewById(R.id.tv_how_to_login);

        setListeners();

        // callbackManager可以初始化在onCreate裡
        initFB();
        // Needs getActivity() to be non-null, which holds while onCreateView runs.
        initGoogle();
    }

    /**
     * Attaches the click handlers for password login, forget-password, Google, Facebook,
     * registration and the how-to-login page.
     */
    void setListeners(){
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities u_cp = new Utilities();
                // When the connectivity check fails, the click does nothing, since there is no
                // else branch.
                if(u_cp.checkInternet(getActivity())){
                    LoginInputModel loginInputModel = new LoginInputModel();
                    loginInputModel.setAccount(et_id.getText().toString());
                    loginInputModel.setPassword(et_code.getText().toString());
                    // The request runs on an io thread and the reply is observed on the main
                    // thread, so onNext may safely update views, show dialogs and start
                    // activities.
                    ApiHelper.getInstance().buildRetrofit("https://www.airitibooks.com/").createService(AccountAPI.class)
                            .Login(loginInputModel)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<LoginReturnModel>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Kept so onDestroyView can cancel this request.
                                    loginDisposable = d;

                                }

                                @Override
                                public void onNext(LoginReturnModel returnModel) {
                                    // The model's success flag decides between completing the
                                    // login and routing the failure message.
                                    if(returnModel.isIsSuccess()){
                                        // Removes the saveID/saveCode pair so the next
                                        // onCreateView does not start an automatic login with it.
                                        clearRegisterSaveIDAndPassWd();
                                        // >>進行至變更碼頁面
                                        if(isClickedForgetPassWord()){
                                            goToChangePassWordPage("忘記密碼");
                                        }else{
                                            // The typed credentials are stored as
                                            // normal_email/normal_email_code and hasMemberAccount
                                            // is marked, before the account singleton is logged
                                            // in.
                                            sp.setValueString("normal_email",et_id.getText().toString());
                                            sp.setValueString("normal_email_code",et_code.getText().toString());
                                            sp.setValueBoolean("hasMemberAccount",true);
                                            UserAccount.getInstance().login(et_id.getText().toString(), et_code.getText().toString());
                                            // The "2L" type is set on the account and also passed
                                            // in the intent extras under loginType.
                                            UserAccount.getInstance().setLoginType("2L");
                                            Intent it = new Intent(getActivity(), MainActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("loginType", "2L");
                                            it.putExtras(bundle);
                                            startActivity(it);
                                            // Finishing the host keeps the login screen out of the
                                            // back stack.
                                            getActivity().finish();
                                        }

                                    }else{
                                        // Messages containing "AL" are checked first and go to the
                                        // institution handler; every other non-null message falls
                                        // to the marker checks below.
                                        if(returnModel.getMessage()!=null&& returnModel.getMessage().toString().contains("AL")) {
                                            // ★★★★★ 機構登入 ★★★★★ //
                                            judgeALErrors(returnModel.getMessage().toString());
                                        }else if(returnModel.getMessage()!=null){
                                            //★★★★★ 一般帳號登入 ★★★★★ //
                                            if(returnModel.getMessage()!=null && returnModel.getMessage().toString().contains("帳號尚未驗證")){
                                                //進行重新發送驗證信
                                                if(et_id.getText()!=null && !et_id.getText().toString().equals("")){
                                                    // Credentials are saved under saveID/saveCode, the
                                                    // keys DoLogin and checkIsRegisterProcessDone read
                                                    // back; empty fields are not written.
                                                    sp.setValueString("saveID",et_id.getText().toString());
                                                }
                                                if(et_code.getText()!=null && !et_code.getText().toString().equals("")){
                                                    sp.setValueString("saveCode",et_code.getText().toString());
                                                }
                                                Intent it = new Intent(getActivity(), R1_3MailIdentify.class);
                                                startActivity(it);
                                                getActivity().finish();

                                            }else if(returnModel.getMessage()!=null && returnModel.getMessage().toString().contains("尚未驗證")){

                                                // Reached only when the message has the shorter
                                                // marker but not the longer one tested above, which
                                                // contains it, so the test order matters; with the
                                                // forget-password flag set, the change-password page
                                                // is opened instead.
                                                if(isClickedForgetPassWord()){
                                                    System.out.println("11111");
                                                    goToChangePassWordPage("尚未驗證");
                                                }else {
                                                    System.out.println("22222");
                                                    Intent it = new Intent(getActivity(), R1_3MailIdentify.class);
                                                    startActivity(it);
                                                    getActivity().finish();
                                                }


                                            }else if(returnModel.getMessage()!=null && returnModel.getMessage().toString().contains("尚未綁定")){
                                                if(isClickedForgetPassWord()){
                                                    // With the forget-password flag set, an unbound
                                                    // account still goes to the change-password page,
                                                    // tagged with this reason.
                                                    goToChangePassWordPage("尚未綁定");
                                                }else{
                                                    //進行註冊資訊
                                                    sp.setValueString("saveID",et_id.getText().toString());
                                                    // The typed credentials and a fromLogIn marker are
                                                    // saved for the binding screen;
                                                    // checkIsRegisterProcessDone clears the marker the
                                                    // next time this view is created.
                                                    sp.setValueString("saveCode",et_code.getText().toString());
                                                    sp.setValueString("fromBindingSetting","fromLogIn");

                                                    Intent it = new Intent(getActivity(),R1_5bindCompany.class);
                                                    startActivity(it);
                                                    getActivity().finish();
                                                }

                                            }else if(returnModel.getMessage()!=null && returnModel.getMessage().toString().contains("無此帳號")){
                                                ((LoginActivity2) getActivity()).noAccountDialog();
                                            }else if(returnModel.getMessage()!=null){
                                                // Any other message is shown as it is in a dialog
                                                // with an empty title.
                                                err = returnModel.getMessage();
                                                new Utilities().openAlertDialog(getActivity(), "", err);
                                            }
                                        }
                                        // Runs after every failed reply, so a stale third-party
                                        // credential pair cannot be picked up by a later DoLogin.
                                        sp.clearAll("saveIDnCode");
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Network or parsing failures are shown as a short toast
                                    // holding the exception text.
                                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                }
            }
        });
        //改密碼
        tv_forgetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the forget-password screen and finishes this one.
                Intent intent = new Intent(getActivity(), R2_1_1ForgetPW.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        google_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasMemberAccount is set as soon as the Google button is tapped, before sign-in
                // has any result.
                sp.setValueBoolean("hasMemberAccount",true);
                googleSignIn();
            }
        });

        fb_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasMemberAccount is set as soon as the Facebook button is tapped, before the
                // Facebook flow returns.
                sp.setValueBoolean("hasMemberAccount",true);
                loginFB();
            }
        });

        btn_newuser_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it =  new Intent(getActivity(),R1_2BasicInformation.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromLibraryAccount",false);//代表不是從機構帳號登入進來(R1-1直接登入)
                it.putExtras(bundle);
                // hasMemberAccount is also set when the user goes to registration.
                sp.setValueBoolean("hasMemberAccount",true);
                startActivity(it);
                getActivity().finish();
            }
        });

        tv_how_to_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the cast and the fragment switch against a detached fragment.
                if (getActivity() != null) {
                    ((LoginActivity2) getActivity()).switchAnnounceFragment().commit();
                }
            }
        });
    }

    /**
     * Logs in with stored or typed credentials through R1_1LoginLinkAPI off the main thread, then
     * routes the result on the main thread via judgeIsLoginSuccess.
     */
    private class DoLogin extends AsyncTask<String, Void, Void> {
        private R1_1LoginLinkAPI do_users;
        private String logintype = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(String... params) {
            // The only caller here passes "", so logintype is not "fromOAuth" and doLoginProcess
            // takes its normal-login branch.
            logintype = params[0];//fromOAuth 為三方登入,其他為一般登入

            //取得帳號密碼:先用三方登入儲存的,再用暫存的,最後用輸入框
            if(sp.getValueArrayList("saveIDnCode")!=null && sp.getValueArrayList("saveIDnCode").size()==2){
                // The third-party pair is used only when it has exactly two entries: account at
                // index 0, password at index 1.
                ArrayList<String> arrayList = sp.getValueArrayList("saveIDnCode");
                loginID = arrayList.get(0).toString();
                loginPW = arrayList.get(1).toString();
            }else if(sp.getValueString("saveID").length()>1 && !sp.getValueString("saveCode").equals("") && sp.getValueString("saveID").contains("@")){
                // The saved pair is used only when saveID is longer than one character, contains
                // "@", and saveCode is non-empty; otherwise the edit texts are read.
                loginID = sp.getValueString("saveID");
                loginPW = sp.getValueString("saveCode");
            }else{
                if(et_id.getText()!=null) {
                    loginID = et_id.getText().toString();
                }
                if(et_code.getText()!=null){
                    loginPW = et_code.getText().toString();
                }
            }

            String params_string;//放置即將傳入的jason值

            // JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes
            // inside the value.
            params_string  = "{\"Account\": "+JSONObject.quote(loginID)+", ";
            params_string += "\"Password\": "+JSONObject.quote(loginPW)+", ";

            params_string += "}";

            // getData runs on the background thread; its user list and condition map are read back
            // in onPostExecute.
            do_users = new R1_1LoginLinkAPI();
            do_users.getData(getActivity(), params_string);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so the judge methods below may touch views and start
            // activities.
            super.onPostExecute(aVoid);
            ArrayList<R1_5ItemCompany> user = new ArrayList<R1_5ItemCompany>();
            HashMap<String,Object> hashMap = new HashMap<>();

            // Rows of company data and the success/message map returned by the login link call.
            ArrayList<HashMap<String,Object>> list = do_users.getUserList();
            HashMap<String,Object> condition_hashMap = do_users.getConditionMap();

            //>>(一般帳號登入)判斷此帳號的一般登入是否成功,並處理其他條件
            judgeIsLoginSuccess(condition_hashMap,logintype);


            //加入data至列表
            for(int i=0;i<list.size();i++){
                // Each row value is cast to String, so a non-String entry in a row would throw
                // ClassCastException here.
                String customerID_get = (String) list.get(i).get("CustomerID");
                String customerName_get = (String) list.get(i).get("CustomerName");
                String isUseLibID_get = (String) list.get(i).get("IsUseLibID");
                String loginType_get = (String) list.get(i).get("LoginType");
                String specialParam_get = (String) list.get(i).get("SpecialParam");
                R1_5ItemCompany i_user = new R1_5ItemCompany(customerID_get, customerName_get, isUseLibID_get, loginType_get,specialParam_get);
                user.add(i_user);
            }
        }

    }


    // ★★★★★ 一般登入帳號 ★★★★★
    private void judgeIsLoginSuccess(HashMap<String,Object> condition_hashMap, String logintype){//fromOAuth 為三方登入,其他為一般登入
        // When the map has no isSuccess key, bool keeps its previous value.
        if(condition_hashMap.get("isSuccess")!=null) {
            // The entry must be a Boolean or this cast throws.
            bool = (Boolean) condition_hashMap.get("isSuccess");
        }
        // A true flag finishes the login; otherwise the message decides which screen or dialog
        // follows.
        if(bool){//表登入成功

            //進行登入後續步驟,轉換到Main
            doLoginProcess(logintype);

        }else {
            //尚未驗證 | 帳號尚未驗證 | 無此帳號 | 帳號尚未綁定 狀態判斷
            judgeErrorCondition(condition_hashMap);
        }
    }
    // ★★★★★ 一般登入成功後 ★★★★★
    private void doLoginProcess(String logintype){
        //在sp暫時存於"saveID","saveCode"刪除
        clearRegisterSaveIDAndPassWd();
        // >>進行至變更碼頁面
        if(isClickedForgetPassWord()){
            // The forget-password flag is checked before anything else, so a successful login
            // during that flow opens the change-password page instead of the main screen.
            goToChangePassWordPage("忘記密碼");
        }else{
            // "fromOAuth" is passed only by saveAccountnPassWD, after it has stored the decoded
            // third-party pair.
            if(logintype.equals("fromOAuth")){ // Facebook | Google 登入時
                // Without a stored pair of exactly two entries, this branch does nothing.
                if(sp.getValueArrayList("saveIDnCode")!=null && sp.getValueArrayList("saveIDnCode").size()==2) {//表三方登入時已儲存帳號密碼

                    ArrayList<String> arrayList = sp.getValueArrayList("saveIDnCode");
                    // The stored pair becomes the remembered normal credentials, the same keys the
                    // button login writes.
                    sp.setValueString("normal_email",arrayList.get(0).toString());
                    sp.setValueString("normal_email_code",arrayList.get(1).toString());
                    sp.setValueBoolean("hasMemberAccount",true);
                    // Cleared after copying, so the pair cannot be reused by a later DoLogin.
                    sp.clearAll("saveIDnCode");

                    // The account singleton is logged in with the stored pair and marked "2L",
                    // matching the button login.
                    UserAccount.getInstance().login(arrayList.get(0).toString(), arrayList.get(1).toString());
                    UserAccount.getInstance().setLoginType("2L");
                    Intent it = new Intent(getActivity(), MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("loginType", "2L");
                    it.putExtras(bundle);
                    startActivity(it);
                    getActivity().finish();
                }

            }else {

                // loginID and loginPW are the fields DoLogin.doInBackground filled before this
                // call.
                sp.setValueString("normal_email",loginID);
                sp.setValueString("normal_email_code",loginPW);
                sp.setValueBoolean("hasMemberAccount",true);
                UserAccount.getInstance().login(loginID, loginPW);
                UserAccount.getInstance().setLoginType("2L");

                // Opens the main screen with loginType "2L" and finishes the host, as the other
                // success paths do.
                Intent it = new Intent(getActivity(), MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("loginType", "2L");
                it.putExtras(bundle);
                startActivity(it);
                getActivity().finish();
            }
        }
    }

    // ★★★★★ 一般登入失敗後狀態 ★★★★★
    private void judgeErrorCondition(HashMap<String,Object> condition_hashMap){
        // Logs the raw server message to standard output before routing it.
        if(condition_hashMap.get("message")!=null) {
            System.out.println("loginMsg:"+condition_hashMap.get("message").toString());
        }

        // As in the button login, messages containing "AL" take the institution path before any
        // other marker is tested.
        if(condition_hashMap.get("message")!=null && condition_hashMap.get("message").toString().contains("AL")) {
            // ★★★★★ 機構登入 ★★★★★ //
            judgeALErrors(condition_hashMap.get("message").toString());

        }else if(condition_hashMap.get("message")!=null){
            //★★★★★ 一般帳號登入 ★★★★★ //
            judgeNormalErrors(condition_hashMap);
        }
        //在sp暫時存於"saveIDnCode"刪除
        sp.clearAll("saveIDnCode");
    }
    // ★★★★★ 機構帳號狀況 ★★★★★
    private void judgeALErrors(String errMsg){

        // >>開其他網頁
        if(errMsg.contains("http")) {

            // The message must have the form "text|url"; for "ab|http" the index is 2, giving the
            // text "ab" and the URL "http".
            int separatorIndex = errMsg.indexOf("|");

            String jumpToExternalWebMsg = errMsg.substring(0,separatorIndex);//以 "~~~|" 呈現
            String urlName = errMsg.substring(separatorIndex+1);//以 "|http~~" 呈現

            // Shows the text part in a dialog whose button opens the URL part.
            alAccountDialogtoWeb(jumpToExternalWebMsg,urlName);

        }else {// >>顯示錯誤訊息
            // A message without "http" is shown as it is in an alert titled with the app name.
            new Utilities().openAlertDialog(getActivity(),"Bravonor Reader",errMsg);
        }
    }
    // ★★★★★ 機構帳號,跳至外部網頁 ★★★★★
    void alAccountDialogtoWeb(String jumpToExternalWebMsg,String urlName){
        // The dialog has only a confirm button; dismissing it without tapping does not open the
        // page.
        new AlertDialog.Builder(getContext())
                .setTitle("Bravonor Reader")
                .setMessage(jumpToExternalWebMsg)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(urlName);// 1.透過要打開的網頁產生一個URL
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);// 2.使用新的intent動作，加上剛剛的uri
                        // An implicit ACTION_VIEW intent lets the system choose the app that opens
                        // the link.
                        startActivity(intent);
                    }
                })
                .show();
    }

    // ★★★★★ 一般帳號狀況 ★★★★★
    private void judgeNormalErrors(HashMap<String,Object> condition_hashMap){
        // toString is called before any null check; judgeErrorCondition calls this method only
        // when the message is non-null.
        System.out.println("judgeNormalErrors111:" + condition_hashMap.get("message").toString());

        // Same marker order as in the button login: the longer marker contains the shorter one
        // tested next, so it must be checked first.
        if(condition_hashMap.get("message")!=null && condition_hashMap.get("message").toString().contains("帳號尚未驗證")){
            if(et_id.getText()!=null && !et_id.getText().toString().equals("")){
                // Empty fields are not written, so an earlier saved value under the same key is
                // kept.
                sp.setValueString("saveID",et_id.getText().toString());
            }
            if(et_code.getText()!=null && !et_code.getText().toString().equals("")){
                sp.setValueString("saveCode",et_code.getText().toString());
            }
            Intent it = new Intent(getActivity(), R1_3MailIdentify.class);
            startActivity(it);
            getActivity().finish();
        }else if(condition_hashMap.get("message")!=null && condition_hashMap.get("message").toString().contains("尚未驗證")){
            // With the forget-password flag set, the change-password page is opened, tagged with
            // this reason.
            if(isClickedForgetPassWord()){
                System.out.println("11111");
                goToChangePassWordPage("尚未驗證");
            }else {
                System.out.println("22222");
                Intent it = new Intent(getActivity(), R1_3MailIdentify.class);
                startActivity(it);
                getActivity().finish();
            }

        }else if(condition_hashMap.get("message")!=null && condition_hashMap.get("message").toString().contains("尚未綁定")){
            if(isClickedForgetPassWord()){
                // The same forget-password override applies to an unbound account.
                goToChangePassWordPage("尚未綁定");
            }else{
                //進行註冊資訊
                sp.setValueString("saveID",loginID);
                // Unlike the button login, the credentials saved here are loginID and loginPW
                // chosen by DoLogin, which may come from preferences rather than the edit texts.
                sp.setValueString("saveCode",loginPW);
                sp.setValueString("fromBindingSetting","fromLogIn");

                Intent it = new Intent(getActivity(),R1_5bindCompany.class);
                startActivity(it);
                getActivity().finish();
            }

        }else if(condition_hashMap.get("message")!=null && condition_hashMap.get("message").toString().contains("無此帳號")){
            ((LoginActivity2) getActivity()).noAccountDialog();
        }else if(condition_hashMap.get("message")!=null){
            // Any other message is shown as it is in a dialog with an empty title.
            err = (String) condition_hashMap.get("message");
            new Utilities().openAlertDialog(getActivity(), "", err);
        }
    }

    //是否有通過註冊曾頁面或是變更碼頁面,直接使用原有帳號進行登入
    private void checkIsRegisterProcessDone(){
        // First assignment of sp; every other method that uses it relies on this having run from
        // onCreateView. DoLogin starts only when hasJumpToPage is false, saveID is longer than one
        // character and contains "@", and saveCode is non-empty.
        sp = new SPreferences(getActivity());
        // Removes the binding marker that a previous unbound login may have left.
        sp.clearAll("fromBindingSetting");

        // >>(有即時註冊,或變更碼)「且」
        // >> (有記錄到preference"saveID","saveCode")
        if(!sp.getValueBoolean("hasJumpToPage") && sp.getValueString("saveID").length()>1
                && !sp.getValueString("saveCode").equals("")
                && sp.getValueString("saveID").contains("@")){
            //呼叫Login_API
            new DoLogin().execute("");
        }

        // >> 無 >> 原本邏輯繼續
    }
    /**
     * Removes the pair that the registration, password-change and unverified paths store, so the
     * automatic login fires at most once for it.
     */
    private void clearRegisterSaveIDAndPassWd(){
        sp.clearAll("saveID");
        sp.clearAll("saveCode");
    }

    /**
     *進行至變更碼頁面
     */
    private Boolean isClickedForgetPassWord(){
        // True only when the toChangeCodeKey preference holds exactly the string
        // "toChangeCodeKey"; any other value, including an absent one, means false.
        Boolean flag = false;
        // 變更碼記錄
        if(sp.getValueString("toChangeCodeKey").equals("toChangeCodeKey")){
            flag = true;
        }
        return flag;
    }
    /**
     * Passes the typed account as Identmail and the reason string as errorType to the
     * change-password screen, then finishes the host.
     */
    private void goToChangePassWordPage(String err){
        String mailID = "";
        // Reads the edit text, not loginID, so an automatic login passes whatever the field holds.
        mailID = et_id.getText().toString();
        Intent it = new Intent(getActivity(), R2_1_2ChangePW.class);
        it.putExtra("Identmail",mailID);
        it.putExtra("errorType",err);
        startActivity(it);
        getActivity().finish();
    }

    /**
     * 三方登入
     */

    private class GetContactsFBGoo extends AsyncTask<Void, Void, Void> {
        /**
         * Sends a password-less login for the third-party email; the failure message then decides
         * which Facebook or Google page to open.
         */
        private R1_1LoginLinkAPI do_users;

        // >> 提供JOSN的方法
        private String getJsonParams(){
            String params_string;//放置即將傳入的jason值

            // FBMail takes precedence when both addresses are non-empty.
            if(!FBMail.equals("")){
                params_string  = "{\"Account\": \""+FBMail+"\", ";
            }else{
                params_string  = "{\"Account\": \""+GoogleMail+"\", ";
            }

            // A fixed "-" stands in the password field, because the external account has no
            // password known here.
            params_string += "\"Password\": \"-\", ";
            params_string += "}";
            return params_string;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // getData runs off the main thread; its condition map is read in onPostExecute.
            do_users = new R1_1LoginLinkAPI();
            do_users.getData(getActivity(),getJsonParams());//R1_1LoginLinkAPI
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only the condition map is used to pick the next screen.
            super.onPostExecute(aVoid);
            HashMap<String,Object> hashMap = new HashMap<>();

            // The same two result shapes as in DoLogin.
            ArrayList<HashMap<String,Object>> list = do_users.getUserList();
            HashMap<String,Object> condition_hashMap = do_users.getConditionMap();

            //>>判斷此帳號的一般登入是否成功
            judgeIsAccessFBGoo(condition_hashMap);

        }
    }
    /**
     * Asks R1_1IsLoginOAth whether an external email is bound to an account, then hands the reply
     * to judgeIsOAuthLink.
     */
    private class DoIsLoginOAth extends AsyncTask<String, String, Void> {

        private String email = "",type = "";
        private R1_1IsLoginOAth do_users;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Callers pass the email first and the source code second: "F" for Facebook, "G" for
            // Google.
            email = strings[0];
            type = strings[1];

            String params_string;//放置即將傳入的參數
            params_string  = "?LinkAccount="+Uri.encode(email);
            params_string += "&SourceSys="+type;

            // Runs on the background thread; results are read in onPostExecute.
            do_users = new R1_1IsLoginOAth();
            do_users.getData(getActivity(),params_string);//R1_1IsLoginOAth
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so the decode and any navigation that follows happen there.
            super.onPostExecute(aVoid);

            ArrayList<HashMap<String,Object>> userContacts = new ArrayList<>();
            HashMap<String,Object> condition_hashMap = new HashMap<>();

            ArrayList<HashMap<String,Object>> list = do_users.getUserList();
            HashMap<String,Object> condition_hashMap2 = do_users.getConditionMap();

            // Only the first row is used; any further rows are ignored.
            if(list.size()>0){//有資料時取出第一筆
                // The email from the server replaces the one sent, and MemberPwd is the Base64
                // form decodePW expects.
                email = (String) list.get(0).get("MemberAccount");
                String pwd =  (String)list.get(0).get("MemberPwd");
                String status =  (String)list.get(0).get("MemberStatus");
                if(list.get(0).get("AccountType")!=null) {
                    type = (String) list.get(0).get("AccountType");
                }

                // Whether the account is bound comes from the condition map, not from the row.
                judgeIsOAuthLink(condition_hashMap2,email,pwd);

            }else {
                // The empty password makes decodePW return without any action if the reply reports
                // success.
                judgeIsOAuthLink(condition_hashMap2,email,"");
            }

        }
    }

    /**
     * 判斷Google,Facebook帳號是否已綁定
     */
    private void judgeIsOAuthLink(HashMap<String,Object> conditionMap,String mail,String decodepassword){
        // An absent isSuccess key leaves bool at its previous value.
        if(conditionMap.get("isSuccess")!=null) {
            bool = (Boolean) conditionMap.get("isSuccess");
        }
        if(bool){//表已綁定過
            System.out.println("decodePWtrue");
            // A bound account continues with the stored password through decodePW and
            // saveAccountnPassWD.
            decodePW(mail,decodepassword);

        }else {
            System.out.println("decodePWfalse");
            // An unbound account is tried with a password-less login so the error message can
            // choose the next page.
            new GetContactsFBGoo().execute();
            return;
        }

    }

    /**
     * 將Base64編碼的密碼解碼
     * @param mail
     * @param decodepassword
     */
    private void decodePW(String mail,String decodepassword){
        // Runs only for a non-null mail longer than five characters containing "@" and a non-empty
        // password; otherwise nothing happens.
        if (mail!=null && decodepassword!=null && mail.length()>5 && mail.contains("@") && decodepassword.length()>0) {
            // Base64.DEFAULT decoding turns "YWJj" into the bytes of "abc"; input that is not
            // valid Base64 makes this throw IllegalArgumentException.
            byte[] decode = Base64.decode(decodepassword, Base64.DEFAULT);
            try {
                // Bytes are read as UTF-8, which Java always supports, so the catch is not reached
                // in practice.
                String text = new String(decode, "UTF-8");
                // Saves the decoded credentials and finishes the third-party login.
                saveAccountnPassWD(mail,text);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
    // ★★★★★ 三方登入成功後 ★★★★★ //
    private void saveAccountnPassWD(String idstr,String codestr){

        //>>儲存帳號密碼至ArrayList
        ArrayList<String> saveIDnCode = new ArrayList<>();
        // Order matters: index 0 is the account and index 1 is the password, as DoLogin and
        // doLoginProcess read them.
        saveIDnCode.add(idstr);
        saveIDnCode.add(codestr);

        // Stored before doLoginProcess, which reads and then clears this entry.
        sp.setValueArrayList("saveIDnCode",saveIDnCode);

        //進行登入後續步驟
        doLoginProcess("fromOAuth");

    }
    // ★★★★★ 三方登入後狀況 ★★★★★ //
    private void judgeIsAccessFBGoo(HashMap<String,Object> condition_hashMap){
        // The field keeps its previous value if the map has no isSuccess key.
        if(condition_hashMap.get("isSuccess")!=null) {bool_third_party = (Boolean) condition_hashMap.get("isSuccess");}

        // Only failures with a message are routed; a success reply here opens nothing.
        if(!bool_third_party){ //表三方登入無資料
            if(condition_hashMap.get("message")!=null){
                // The entry is cast to String, so a non-String message would throw.
                err_third_party = (String) condition_hashMap.get("message");
                System.out.println("err_third_party:"+err_third_party);
                judgeAccountHasBound(err_third_party);
            }
        }
    }
    // 第三方登入時 狀況
    private void judgeAccountHasBound(String errMsg){

        // A Facebook password error goes to the first Facebook page only when an id was read;
        // Google password errors need only the address.
        if (errMsg.contains("密碼錯誤") && !FBMail.equals("") && FBid!=0) {
            jumpToFbPage01();
        }else if(errMsg.contains("尚未綁定") && !FBMail.equals("")){
            // An unbound Facebook address also goes to the first Facebook page.
            jumpToFbPage01();
        }else if (errMsg.contains("密碼錯誤") && !GoogleMail.equals("")) {
            // Google cases come after the Facebook ones, so Facebook wins when both addresses are
            // set.
            jumpToGooglePage01();
        }else if(errMsg.contains("尚未綁定") && !GoogleMail.equals("")){
            // An unbound Google address also goes to the first Google page.
            jumpToGooglePage01();
        }else if(!FBMail.equals("")){
            // Any other message opens the second page for whichever address is set.
            jumpToFbPage02();
        }else if(!GoogleMail.equals("")){
            jumpToGooglePage02();
        }else {
            // Neither address is set, so only an error dialog is shown.
            new Utilities().openAlertDialog(getActivity(), "Bravonor Reader", "資料錯誤");
        }
    }
    // 第三方登入時 跳進GooglePage1
    private void jumpToGooglePage01(){
        // Opens the first Google page with the address under Googleemail and finishes the host.
        Intent it = new Intent(getActivity(), R2_3GoogleLogin01.class);
        it.putExtra("Googleemail",GoogleMail);
        startActivity(it);
        getActivity().finish();
    }
    // 第三方登入時 跳進FBPage1
    private void jumpToFbPage01(){
        // Opens the first Facebook page with the address and the numeric id, the id as a long
        // extra.
        Intent it = new Intent(getActivity(), R2_3FBLogin01.class);
        it.putExtra("FBemail",FBMail);
        it.putExtra("FBid",FBid);
        startActivity(it);
        getActivity().finish();
    }
    // 第三方登入時 跳進GooglePage2
    private void jumpToGooglePage02(){
        // Opens the second Google page with the address only.
        Intent it = new Intent(getActivity(), R2_3GoogleLogin02.class);
        it.putExtra("Googleemail",GoogleMail);
        startActivity(it);
        getActivity().finish();
    }
    // 第三方登入時 跳進FBPage2
    private void jumpToFbPage02(){
        // Opens the second Facebook page with the address only; the id is not passed.
        Intent it = new Intent(getActivity(), R2_3FBLogin02.class);
        it.putExtra("FBemail",FBMail);
        startActivity(it);
        getActivity().finish();
    }



    //Facebook登入↓
    void initFB(){
        // Initializes the Facebook SDK with the application context before the login manager is
        // fetched.
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        // LoginManager is a singleton; the same instance is used in loginFB.
        loginManager = LoginManager.getInstance();
        // Created once per findViews, so results forwarded to it reach the callback registered on
        // it.
        callbackManager = CallbackManager.Factory.create();
        AccessToken.getCurrentAccessToken();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles its own dispatch before the request codes are routed below.
        super.onActivityResult(requestCode, resultCode, data);
        // The Google request code is also forwarded to callbackManager, then the Google result is
        // parsed; other codes reach callbackManager only when the result is RESULT_OK.
        if (requestCode == RC_SIGN_IN) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (resultCode == Activity.RESULT_OK) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loginFB() {
        // WEB_ONLY makes the Facebook SDK use its web dialog for login.
        loginManager.setLoginBehavior(LoginBehavior.WEB_ONLY);

        List<String> list=new ArrayList<>();
        list.add("public_profile");
        list.add("email");
        // Asks for the profile and email read permissions; the email is what the link check needs.
        loginManager.logInWithReadPermissions(this, list);

        // Registered on the manager whose callbackManager receives onActivityResult, so the result
        // of the login just started reaches this callback.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After login, a Graph "me" request fetches the id, name and email with the
                // granted token.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // Only an HTTP 200 reply continues; other codes, IO errors and
                                    // missing JSON fields end the flow silently apart from a stack
                                    // trace.
                                    int response_code = response.getConnection().getResponseCode();
                                    if (response_code == HttpURLConnection.HTTP_OK) {
                                        // getString throws JSONException when the email field is
                                        // missing, for example when the email permission was
                                        // declined.
                                        long id = object.getLong("id");
                                        String name = object.getString("name");
                                        String email = object.getString("email");
                                        FBMail = email;
                                        FBid = id;
                                        // Runs the link check with source "F"; its result decides
                                        // between the direct login and the Facebook pages.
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
                // Limits the Graph reply to the three fields read above.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                // Runs the request asynchronously; the callback above receives its result.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                // Authorization errors log out any current token without a dialog; other errors
                // are shown in an alert.
                if (e instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        //============登出fb========
                        LoginManager.getInstance().logOut();
                    }
                } else {
                    // The exception text is shown in an alert titled Facebook.
                    new Utilities().openAlertDialog(getActivity(), "Facebook", "Facebook onError:" + e.toString());
                }
            }
        });
    }
    /**
     * Google登入
     */
    void initGoogle(){
        // 選擇required information
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);

    }
    private void googleSignIn() {
        // The intent comes from the client built in initGoogle, and its result returns with
        // RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result arrives in this fragment's onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which lands in
            // the catch below.
            GoogleSignInAccount acct = completedTask.getResult(ApiException.class);
            GoogleSignInAccount account = acct;
            // The account name is used as the email for the link check.
            String personName = account.getAccount().name.toString();
            // A successful sign-in hands the name to updateUI to start the bound-account check.
            updateUI(true,personName);

        } catch (ApiException e) {
            // Only the status code is logged; the user sees no message.
            Log.w(TAGgoo, "signInResult:failed code=" + e.getStatusCode());
            // Passing false makes updateUI do nothing.
            updateUI(false,"");
        }
    }
    private void updateUI(boolean login, String email) {
        // Proceeds only on success with a name; the name becomes GoogleMail, which
        // judgeAccountHasBound and GetContactsFBGoo read.
        if (login&&email!="") {//若有帳號,抓取資料,進行帳號登入
            GoogleMail = email;
            //呼叫 (判斷是否綁定過)
            new DoIsLoginOAth().execute(GoogleMail,"G");

        }
    }
}

/*
 * Links a Facebook sign-in to an existing member account. The screen shows the email and profile
 * picture passed in the starting intent and asks for that account's password. The link button runs
 * a password check in the background. Its result map and the tag field drive a two-step chain
 * through judgeIsAccess: a successful check, or a reply saying the account is not yet bound,
 * triggers the Facebook link call. The link callback then feeds judgeIsAccess again, which now
 * leads either to the change-password screen or to login and the main screen.
 */
package com.bravonor.airitireader.login.R2_3ThirdPartyLogin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.LinkAPIs.R1_1LoginLinkAPI;
import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity2;
import com.bravonor.airitireader.login.R2_1ForgetPW.R2_1_1ForgetPW;
import com.bravonor.airitireader.login.R2_1ForgetPW.R2_1_2ChangePW;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit.ThirdPartyAPIClient;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit.ThirdPartyBackListener;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit.ThirdPartyInputModel;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit.ThirdPartyReturnModel;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.ProfilePictureView;

import java.util.HashMap;

public class R2_3FBLogin01 extends AppCompatActivity {
    Button btn_Linkfb;
    TextView tv_emailfb, tv_emailfbSuggest, tv_forgetpasswd_fb;
    EditText et_emailfb, et_fbPasswd;

    ProfilePictureView profilePictureView;

    Loading loading;
    Toolbar mtoolbar;
    TextView tv_bar;

    //抓Key值
    HashMap getConditionMap =new HashMap();
    /**
     * Last success flag read from a result map. It is overwritten only when a map carries
     * "isSuccess", so a map without that key is judged by the previous result.
     */
    private Boolean bool=false;
    private String err="";
    /**
     * Selects the branch in judgeIsAccess. It is empty while the password check is pending and
     * becomes "LinkThirdPartyFacebook" once the link call has been made, so the next success leads
     * to login instead of another link.
     */
    private String tag="";

    SPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r2_3_fblogin01);

        setToolbar();
        findViews();
        setListeners();
    }

    void setToolbar(){
        //鎖定直屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mtoolbar = findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);
        tv_bar.setText("登入");

        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//將左上角返回鍵顯示出來
        getSupportActionBar().setDisplayShowHomeEnabled(true);//將返回鍵的圖示顯示出來
    }

    void findViews(){
        // Built from the FBemail extra. When that extra is absent the message shows an empty
        // account between the spaces.
        String msgstr="您的帳號 "+getEmail()+" 已註冊過,請直接登入以完成第三方帳號連結設定。";

        sp = new SPreferences(this);

        profilePictureView = findViewById(R.id.img_userfb);

        // The profile picture is set only when an email arrived. The id falls back to 0 when the
        // intent has no FBid extra, because getLongExtra returns its default.
        if ( !getEmail().equals("") ) {
            profilePictureView.setProfileId( String.valueOf( getfbID() ) );
        }

        tv_emailfb = findViewById(R.id.tv_emailfb);
        tv_emailfb.setText( getEmail() );
        tv_emailfbSuggest = findViewById(R.id.tv_emailfbSuggest);
        tv_emailfbSuggest.setText(msgstr);

        tv_forgetpasswd_fb = findViewById(R.id.tv_forgetpasswd_fb);
        et_emailfb = findViewById(R.id.et_emailfb);
        // The email is prefilled in both the label and the editable field. The password check
        // reads the label, while doLoginProcess reads the editable field.
        et_emailfb.setText( getEmail() );
        et_fbPasswd = findViewById(R.id.et_fbPasswd);
        btn_Linkfb = findViewById(R.id.btn_Linkfb);
    }

    void setListeners(){
        tv_forgetpasswd_fb.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) { // 前往忘記密碼頁

                // This screen is not finished here, so coming back from the forgot-password flow
                // lands on it again; the two extras tell that screen it was opened from the
                // Facebook page.
                Intent intent = new Intent( R2_3FBLogin01.this, R2_1_1ForgetPW.class);
                intent.putExtra("FB01Forget","FB01Forget");
                intent.putExtra( "ThirdPartyPage01", "FB");
                R2_3FBLogin01.this.startActivity(intent);
            }
        });

        // Each tap starts a new check task, and its onPreExecute clears the tag, so every tap
        // restarts the check-then-link chain from the beginning.
        btn_Linkfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第三方登入一律走檢查程序
                new CheckPassWord().execute();
            }
        });

    }
    //------------------------------------------------    非同步 進行檢查帳號  -------------------------------------
    private class CheckPassWord extends AsyncTask<Void, Void, Void> {
        /**
         * Kept in the task so that onPostExecute can read the result map that getData filled
         * during the background step.
         */
        private R1_1LoginLinkAPI do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loading = new Loading();
            loading.LoadingShow(R2_3FBLogin01.this);

            // Clearing the tag makes the next successful result go to the link step rather than
            // straight to login.
            tag="";
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String useraccount="", password="";
            //跳脫反斜線與引號，避免破壞JSON
            if (tv_emailfb.getText()!=null){
                // Backslashes are escaped before quotes so the backslashes added for quotes are
                // not doubled again; the input a"b\ becomes a\"b\\.
                useraccount = tv_emailfb.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"");
            }
            if (et_fbPasswd.getText()!=null){
                password = et_fbPasswd.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"");
            }
            // The body carries only Account and Password, joined as a JSON-style string around the
            // escaped values.
            String userInfo = "{\"Account\": \""+ useraccount +"\", ";
            userInfo += "\"Password\": \"" + password + "\", ";
            userInfo += "}";

            do_users = new R1_1LoginLinkAPI();
            // getData runs on the worker thread, and its outcome is read back later through
            // getConditionMap rather than returned.
            do_users.getData(R2_3FBLogin01.this, userInfo);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loading.LoadingHide();

            // The API's map replaces the activity's map. The link callback later writes its own
            // message and isSuccess into this same object.
            getConditionMap = do_users.getConditionMap();
            judgeIsAccess(getConditionMap);
        }
    }

    private long getfbID(){
        Long fbID = getIntent().getLongExtra("FBid",0);
        return fbID;
    }

    /**
     * Returns an empty string when FBemail is absent, so callers can compare and display the value
     * without a null check.
     */
    private String getEmail(){
        String email = getIntent().getStringExtra("FBemail");
        if (email!=null) {
            return email;
        } else {
            return "";
        }
    }
    //不啟動註冊程序，直接進行連結動作
    //----------------------------  呼叫 連結第三方API  start  -------------------------------
    private void doLinkAccount(){
        // Set before the request so that, when the callback re-enters judgeIsAccess, a success
        // leads to doLoginProcess.
        tag = "LinkThirdPartyFacebook";

        String account="";
        if (tv_emailfb.getText()!=null){
            account = tv_emailfb.getText().toString();
        }

        final ThirdPartyInputModel linkmodel = new ThirdPartyInputModel();
        // The same email serves as both the member account and the linked account; source system
        // "F" marks Facebook.
        linkmodel.setMemberAccount( account );
        linkmodel.setLinkAccount( account );
        linkmodel.setSourceSys("F"); //固定填入FB

        ThirdPartyAPIClient.doThirdPartyLink(linkmodel, new ThirdPartyBackListener() {
            @Override
            public void onSuccess(ThirdPartyReturnModel model) {
                System.out.println(String.valueOf(getClass()) +":" + model.getSuccess() + "/" + model.getMessage());
                Object gMessage = model.getMessage();
                Boolean gSuccess = model.getSuccess();
                // Writing message and isSuccess into the shared map lets judgeIsAccess read the
                // link outcome the same way it read the check outcome.
                getConditionMap.put("message", gMessage);
                getConditionMap.put("isSuccess",gSuccess);
                judgeIsAccess(getConditionMap);
            }

            @Override
            public void onFailure(String errorMessage) {
                System.out.println(getClass() + " : onFailure" + errorMessage);
                // A request failure only shows a dialog. The tag stays set until the next tap
                // clears it and restarts from the check.
                new Utilities().openAlertDialog(R2_3FBLogin01.this, "", errorMessage);
            }

            @Override
            public void onProgress() {
                System.out.println(getClass() + " : onProgress");
            }
        });
    }

    /**
     * Trace: the check returns isSuccess true with the tag empty, so the link call runs; the link
     * returns true with the tag set, so login follows. A failed check whose message contains 尚未綁定
     * also leads to the link call. Any other message is shown in a dialog, and a failure without a
     * message shows nothing.
     */
    private void judgeIsAccess(HashMap hashmap) {

        if(hashmap.get("isSuccess")!=null) {
            bool = (Boolean) hashmap.get("isSuccess");
        }

        if(bool) {
            // ----------------- 成功進行登入 -----------------
            System.out.println("boolbool");
            if ( tag.equals("LinkThirdPartyFacebook") ) {

                doLoginProcess();

            } else {
                //執行登入到第三方的動作
                doLinkAccount();
            }
        } else {
            if (hashmap.get("message") != null) {
                if ( (hashmap.get("message").toString()).contains("尚未綁定"))
                {
                    //執行登入到第三方的動作
                    doLinkAccount();
                } else {
                    //其他錯誤顯示訊息
                    err = (String) hashmap.get("message");
                    new Utilities().openAlertDialog(this,"",err);
                }
            }
        }

    }

    private void doLoginProcess(){
        // When the stored toChangeCodeKey flag matches, the user goes to the change-password
        // screen with the email and the "FB" origin instead of logging in.
        if ( sp.getValueString("toChangeCodeKey").equals("toChangeCodeKey") ) {
            String idmail = tv_emailfb.getText().toString();

            Intent toChangeintent = new Intent(R2_3FBLogin01.this, R2_1_2ChangePW.class);
            toChangeintent.putExtra("Identmail", idmail);
            toChangeintent.putExtra("changeCode", "FB");
            startActivity(toChangeintent);
            finish();
        } else {
            // Login uses the editable email field and the password field. Both values are saved
            // under normal_email and normal_email_code before the main screen opens.
            UserAccount.getInstance().login( et_emailfb.getText().toString() , et_fbPasswd.getText().toString() );
            sp.setValueString("normal_email", et_emailfb.getText().toString() );
            sp.setValueString("normal_email_code", et_fbPasswd.getText().toString() );
            //直接登入成功
            startActivity(new Intent(R2_3FBLogin01.this, MainActivity.class));
            // Finishing removes this screen, so back from the main screen does not return to the
            // link form.
            finish();
        }
    }

    //------------------------------<  end  -----------------------------------------
    //返回按鈕監聽  如果需要在加返回主頁的話請在下面加入事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home://返回按鈕
                //放掉登入FB
                LoginManager.getInstance().logOut();
                startActivity(new Intent(R2_3FBLogin01.this, LoginActivity2.class));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Links a Google sign-in to an existing member account and then logs the user in, with the email
 * handed over in the "Googleemail" intent extra. Pressing the link button runs CheckPassWord,
 * which shows a loading dialog, sends the email and typed password to R1_1LoginLinkAPI, and passes
 * the resulting condition map to judgeIsAccess. judgeIsAccess uses the shared tag field to tell
 * the password check from the link call. A successful password check triggers doLinkAccount, whose
 * callback re-enters judgeIsAccess, and a successful link then runs doLoginProcess. onStart
 * separately downloads the Google profile photo into the avatar view on a background task.
 */
package com.bravonor.airitireader.login.R2_3ThirdPartyLogin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * Screen that asks an already registered user for the password of the same email before binding
 * the Google account.
 */
public class R2_3GoogleLogin01 extends AppCompatActivity {
    private static final String TAG = "SignOutActivity";
    Button btn_Linkgoo;
    TextView tv_emailgoo, tv_emailgooSuggest, tv_forgetpasswd, tv_bar;
    EditText et_emailgoo, et_googlePasswd;
    Toolbar mtoolbar;

    private GoogleSignInAccount account;
    private GoogleSignInClient mGoogleSignInClient;
    ImageView img_user;
    /**
     * Holds the latest "isSuccess" and "message" results; CheckPassWord replaces it with the login
     * API's map, and the link callback writes into whichever map is current.
     */
    HashMap getConditionMap = new HashMap();
    /**
     * Last success flag read by judgeIsAccess; it keeps its previous value when a result carries
     * no "isSuccess" key.
     */
    private Boolean bool = false;
    private String err = "";
    SPreferences sp;
    /**
     * Empty while a password check is pending and "LinkThirdPartyGoogle" once a link request is
     * sent, so judgeIsAccess knows which step just succeeded.
     */
    private String tag = "";
    Loading loading;
    //-----------------------------------------------------------------------------------------------------------
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r2_3_google_login01);
        setToolbar();
        findViews();
        setListeners();
    }
    void setToolbar(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mtoolbar = findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);
        tv_bar.setText("登入");
        setSupportActionBar(mtoolbar);

        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    void findViews(){
        // getEmail yields an empty string when the extra is absent, so the message then shows a
        // blank account.
        String Suggest = "您的帳號 " + getEmail() + " 已註冊過,請直接登入以完成第三方帳號連結設定。";

        sp = new SPreferences(this);
        img_user = findViewById(R.id.img_user);
        tv_emailgoo = findViewById(R.id.tv_emailgoo);
        tv_emailgoo.setText(getEmail());
        tv_emailgooSuggest = findViewById(R.id.tv_emailgooSuggest);
        tv_emailgooSuggest.setText(Suggest);
        tv_forgetpasswd = findViewById(R.id.tv_forgetpasswd);
        et_emailgoo = findViewById(R.id.et_emailgoo);
        et_emailgoo.setText(getEmail());
        et_googlePasswd = findViewById(R.id.et_googlePasswd);
        btn_Linkgoo = findViewById(R.id.btn_Linkgoo);

        buildGoogle();
    }
    void setListeners(){
        tv_forgetpasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(R2_3GoogleLogin01.this, R2_1_1ForgetPW.class);
                intent.putExtra("Google01Forget","Google01Forget");
                intent.putExtra("ThirdPartyPage01","Google");
                startActivity(intent);
            }
        });
        btn_Linkgoo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CheckPassWord().execute();
            }
        });
    }
    /**
     * Reads the email on every call rather than caching it, returning "" when the extra is
     * missing.
     */
    private String getEmail(){
        Intent intent = getIntent();
        String Googleemail = intent.getStringExtra("Googleemail");
        if (Googleemail != null) {
            return Googleemail;
        }
        return "";
    }

    /**
     * Setting the tag before the request makes the next successful result go to doLoginProcess
     * instead of starting another link.
     */
    private void doLinkAccount(){
        tag = "LinkThirdPartyGoogle";

        String memberAccount = "";
        String linkAccount = "";
        // The member account and the linked account are the same displayed email string, sent with
        // source system "G".
        if (tv_emailgoo.getText() != null) {
            memberAccount = tv_emailgoo.getText().toString();
            linkAccount = tv_emailgoo.getText().toString();
        }

        ThirdPartyInputModel thirdParty = new ThirdPartyInputModel();
        thirdParty.setMemberAccount(memberAccount);
        thirdParty.setLinkAccount(linkAccount);
        thirdParty.setSourceSys("G");
        // Only onSuccess continues the flow; onFailure only shows the error text in a dialog, and
        // onProgress only logs.
        ThirdPartyAPIClient.doThirdPartyLink(thirdParty, new ThirdPartyBackListener() {
            @Override
            public void onSuccess(ThirdPartyReturnModel resultModel) {
                System.out.println(getClass()+":"+resultModel.getSuccess()+"/"+resultModel.getMessage());

                Object message = resultModel.getMessage();
                Boolean success = resultModel.getSuccess();
                getConditionMap.put("message",message);
                getConditionMap.put("isSuccess",success);
                // Re-entering judgeIsAccess with the tag already set turns a successful link into
                // the login step.
                judgeIsAccess(getConditionMap);
            }
            @Override
            public void onFailure(String resultString) {
                System.out.println(getClass() + " : onFailure" + resultString);
                new Utilities().openAlertDialog(R2_3GoogleLogin01.this, "", resultString);
            }
            @Override
            public void onProgress() {
                System.out.println(getClass() + " : onProgress");
            }
        });
    }

    /**
     * Decision table: success with the link tag logs in, success without it links, a failed result
     * whose message contains 尚未綁定 also links, and any other failed result with a message shows
     * that message in a dialog.
     */
    private void judgeIsAccess(HashMap getConditionMap ){
        if (getConditionMap.get("isSuccess") != null){
            bool = (Boolean) getConditionMap.get("isSuccess");
        }

        if (bool) {
            if (tag.equals("LinkThirdPartyGoogle")) {
                doLoginProcess();
            }else{
                System.out.println("R2_3GoogleLogin01.LinkThirdPartyGoogle().execute()");
                doLinkAccount();
            }
        }else if (getConditionMap.get("message") != null && getConditionMap.get("message").toString().contains("尚未綁定")){
            doLinkAccount();
        }else if (getConditionMap.get("message") != null) {
            // The cast assumes the message is a String; the link callback stores whatever
            // getMessage returns.
            err = (String) getConditionMap.get("message");
            new Utilities().openAlertDialog(this, "", err);
        }
    }
    private void doLoginProcess(){
        // When the forgot-password flow set this preference, the user goes to the change-password
        // screen with the email and the "Google" marker instead of being logged in.
        if (sp.getValueString("toChangeCodeKey").equals("toChangeCodeKey")) {// 從忘記密碼點進三方連結時
            String Identmail =  tv_emailgoo.getText().toString();
            Intent intent = new Intent(this, R2_1_2ChangePW.class);
            intent.putExtra("Identmail", Identmail);
            intent.putExtra("changeCode","Google");
            startActivity(intent);
            finish();
        }else {
            // Stores the email and password under the normal login keys and clears the saved-ID
            // entries before logging in through UserAccount and opening MainActivity.
            sp.setValueString("normal_email",tv_emailgoo.getText().toString()); //登入成功時記得保存
            sp.setValueString("normal_email_code",et_googlePasswd.getText().toString()); //登入成功時記得保存

            sp.clearAll("saveID"); //清空
            sp.clearAll("saveCode"); //清空

            UserAccount.getInstance().login(tv_emailgoo.getText().toString(),et_googlePasswd.getText().toString());
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The back arrow signs out of Google and returns to LoginActivity2; signOut's
            // completion listener also starts LoginActivity2 and finishes this screen.
            case android.R.id.home: //點選左上返回鍵時，視為登出
                signOut();
                startActivity(new Intent(this, LoginActivity2.class));
                finish();
                return true;

            default: return super.onOptionsItemSelected(item);
        }
    }

    //建立 Google 登入用戶端
    void buildGoogle(){
        // Requests the email scope with default sign-in; the resulting client is used here only
        // for signOut.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso); // 建立GoogleSignInClient，供signOut()使用
    }

    //登出 Google 帳號後回到登入頁
    private void signOut() {
        // Sign-out runs asynchronously, so the navigation inside the listener happens only after
        // it completes.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        startActivity(new Intent(R2_3GoogleLogin01.this, LoginActivity2.class));
                        finish();
                    }
                });
    }
    //============================================================================================================================================================================
    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so the photo is downloaded again each time the screen becomes
        // visible.
        account = GoogleSignIn.getLastSignedInAccount(this); // 取得最後一次的Google帳號

        // 進行會員紀錄頭像調整
        if (account.getPhotoUrl() != null) {
            String pathImage = String.valueOf(account.getPhotoUrl().toString());// 取得會員照片網址，字串型態
            // The URL string goes to a background task so the network read stays off the main
            // thread.
            new DownloadImageTask(img_user).execute(pathImage); //執行下載線上圖片

        }
    }

    //----------------------------------------------------------------------------------------------------------------------------
    // 下載線上解析資料出圖片，進行圖型化
    //AsyncTask: 非同步，用Override 兩個 Method進行execute
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> { //***String->doInBackground()，Bitmap->onPostExecute()

        /**
         * Target view, captured at construction so onPostExecute can update it on the main thread.
         */
        ImageView bmImage; //定義ImageView

        // 將 imageview裡的元件 丟到 DownloadImageTask裡
        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... urls) { // 覆寫doInBackground()
            // Only the first URL passed to execute is used.
            String urldisplay = urls[0];//Avatar Image Link 網頁網址連結
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                try {
                    mIcon11 = BitmapFactory.decodeStream(in);
                } finally {
                    // Closing in finally releases the stream even when decoding throws.
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return mIcon11;
        }

        //------------------------------------------------------------------------------------------------------------------
        protected void onPostExecute(Bitmap result) { //在主執行緒顯示下載的圖片
            // A null bitmap from a failed download clears the avatar image.
            bmImage.setImageBitmap(result); // 設定頭像圖片
        }

    }

    //-------------------------------------------------------------------------------------------------------------------------
    private class CheckPassWord extends AsyncTask<Void, Void, Void> {
        private R1_1LoginLinkAPI do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading();
            loading.LoadingShow(R2_3GoogleLogin01.this);

            // Clearing the tag ensures a successful password check is treated as the first step
            // and leads to linking, even after an earlier link attempt set it.
            tag = "";
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String account = "";
            String passwd = "";

            if (tv_emailgoo.getText() != null) {
                account = tv_emailgoo.getText().toString();
            }
            if (et_googlePasswd.getText() != null) {
                passwd =  et_googlePasswd.getText().toString();
            }

            String out="";
            // JSONObject.quote escapes quotes and backslashes, so a password a"b is sent as
            // "a\"b".
            out += "{\"Account\": " + JSONObject.quote(account) + ", ";
            out += "\"Password\": " + JSONObject.quote(passwd) + ", ";
            out += "}";

            do_users = new R1_1LoginLinkAPI();  //使用R1_1LoginLinkAPI.java的方法do_users
            // getData runs synchronously on the worker thread, and its results are read from
            // do_users after this returns.
            do_users.getData(R2_3GoogleLogin01.this, out);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loading.LoadingHide();
            // Replaces the shared map with the login API's result before deciding the next step.
            getConditionMap = do_users.getConditionMap();// 取得R1_1LoginLinkAPI.java裡getConditionMap()的結果
            judgeIsAccess(getConditionMap);
        }
    }
}

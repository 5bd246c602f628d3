/*
 * Registers a new member account for a user arriving from Facebook sign-in, then links that
 * account to Facebook. The confirm button validates the password, its confirmation and the backup
 * email, requires the terms checkbox, and runs the registration request in a background task. The
 * result map goes to judgeIsAccess. On success it saves the credentials and calls the Facebook
 * link API. A successful link then saves the values and moves on to the company-binding screen,
 * while a failed registration or link shows its message in a dialog.
 */
package com.bravonor.airitireader.login.R2_3ThirdPartyLogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.LinkAPIs.R1_2RegisterLinkAPI;
import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity2;
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5bindCompany;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit.ThirdPartyAPIClient;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit.ThirdPartyBackListener;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit.ThirdPartyInputModel;
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit.ThirdPartyReturnModel;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.facebook.login.LoginManager;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public class R2_3FBLogin02 extends AppCompatActivity {
    RadioButton radiobtnfbNew;

    TextInputLayout et_code_layout_fb, et_code_layout_cor_fb, et_layout_mail_backup_fb;

    EditText et_emailfbNew, et_fbPasswdNew, et_fbPasswdNew_cor , et_fbmail_backup;
    Button btn_confirm_send_fb02;
    CheckBox chk_agree_fb;
    TextView tv_terms;
    Toolbar mtoolbar;
    TextView tv_bar;
    Loading loading;
    SPreferences sp;

    //抓Key值
    HashMap getConditionMap =new HashMap();
    /**
     * Last registration success flag. It is replaced only when the result map carries "isSuccess",
     * otherwise the earlier value stays.
     */
    Boolean bool=false;
    /**
     * Holds the registration failure message shown by judgeIsAccess.
     */
    String err="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r2_3_fblogin02);

        setToolbar();
        findViews();
        setListeners();
    }

    void setToolbar(){
        //取消 強制鎖定橫屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mtoolbar = findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);
        tv_bar.setText("登入");

        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//將左上角返回鍵顯示出來
        getSupportActionBar().setDisplayShowHomeEnabled(true);//將返回鍵的圖示顯示出來
    }

    void findViews(){
        radiobtnfbNew = findViewById(R.id.radiobtnfbNew);
        radiobtnfbNew.setChecked(true);
        et_code_layout_fb = findViewById(R.id.et_code_layout_fb);
        et_layout_mail_backup_fb = findViewById(R.id.et_layout_mail_backup_fb);
        et_code_layout_cor_fb = findViewById(R.id.et_code_layout_cor_fb);
        // Prefilled from the FBemail extra; getEmail gives an empty string when it is absent, so
        // the field starts blank.
        et_emailfbNew = findViewById(R.id.et_emailfbNew);
        //空值不顯示
        et_emailfbNew.setText( getEmail() );
        et_fbPasswdNew = findViewById(R.id.et_fbPasswdNew);
        et_fbPasswdNew_cor = findViewById(R.id.et_fbPasswdNew_cor);
        //備用信箱
        et_fbmail_backup = findViewById(R.id.et_fbmail_backup);
        btn_confirm_send_fb02 = findViewById(R.id.btn_confirm_send_fb02);
        chk_agree_fb = findViewById(R.id.chk_agree_fb);
        tv_terms = findViewById(R.id.tv_terms);

        // Holds the saved credentials and backup email written after registration and after
        // linking.
        sp = new SPreferences(this);
    }
    private void setListeners(){
        tv_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // Opens the terms page in whichever app handles the VIEW action for that address;
                // this screen stays open underneath.
                intent.setData(Uri.parse("https://www.bookstore.example/Footer/Switch?PageID=TermsOfService"));
                startActivity(intent);
            }
        });
        btn_confirm_send_fb02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmInput();
            }
        });
    }

    private String getEmail(){
        String email = getIntent().getStringExtra("FBemail");
        if (email!=null) {
            return email;
        } else {
            return "";
        }
    }

    /**
     * The non-short-circuit | makes all three validators run, so each field shows its own error at
     * once. For example, a short password and a backup email without '@' are both flagged in one
     * tap.
     */
    public void confirmInput(){
        //檢查資料是否合乎規則
        if (!validatePassword() | !validatePasswordCorrect() | !validateBackupEmail()) {
            return;
        }

        // Registration starts only after validation passes and the terms box is ticked; otherwise
        // a dialog asks for agreement.
        if (  chk_agree_fb.isChecked() ) {
            //如果為同意後,直接執行註冊
            new OldAccount().execute();
        } else {
            new Utilities().openAlertDialog(this, "Bookly Reader", "須同意 Bookly 會員條款");
        }
    }

    private boolean validatePassword(){
        // Length is measured after trimming. "abc12" (5) fails, 6 to 16 characters pass, and 17
        // fails. An empty value gets its own message before the length check.
        String userCode = et_code_layout_fb.getEditText().getText().toString().trim();

        if (userCode.isEmpty()) {
            et_code_layout_fb.setError("密碼不可為空");
            return false;
        }

        if ( userCode.length()<6 | userCode.length()>16 ) {
            et_code_layout_fb.setError("限定為6-16位半形大小寫英文字或數字");
            return false;
        }
        // Clearing the error removes a message left from an earlier failed attempt.
        et_code_layout_fb.setError(null);
        return true;
    }

    private boolean validatePasswordCorrect(){

        // Both values are trimmed before comparison, so spaces at either end of either field do
        // not cause a mismatch. An empty confirmation is reported before the match check.
        String userCode = et_code_layout_fb.getEditText().getText().toString().trim();
        String userCode_cor = et_code_layout_cor_fb.getEditText().getText().toString().trim();

        if (userCode_cor.isEmpty()) {
            et_code_layout_cor_fb.setError("密碼不可為空");
            return false;
        }

        if ( !userCode.equals( userCode_cor ) ) {
            et_code_layout_cor_fb.setError("密碼不一致");
            return false;
        }

        et_code_layout_cor_fb.setError(null);
        return true;
    }

    //檢查備用信箱
    private boolean validateBackupEmail(){
        // The check needs a non-empty value containing '@'. "a@b" passes, while "abc" and an empty
        // value fail with the same message.
        String userMailBackup = et_layout_mail_backup_fb.getEditText().getText().toString().trim();
        boolean isEmpty = userMailBackup.isEmpty();
        boolean isMail = userMailBackup.contains( "@" );

        if ( ( !isMail ) | isEmpty ) {
            et_layout_mail_backup_fb.setError("請輸入有效的備用電子信箱");
            return false;
        }
        et_layout_mail_backup_fb.setError(null);
        return true;
    }
    //-----------------------舊帳號直接連結----------------------------------------
    private class OldAccount extends AsyncTask<Void, Void, Void> {
        /**
         * Kept in the task so that onPostExecute can read the result map filled by getData on the
         * worker thread.
         */
        private R1_2RegisterLinkAPI do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Stored in the activity field so onPostExecute can hide the same loading view.
            loading = new Loading();
            loading.LoadingShow(R2_3FBLogin02.this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String useraccount="", password="", mailbackup="";
            //跳脫反斜線與引號，避免破壞JSON
            if (et_emailfbNew.getText()!=null){
                // Backslashes are escaped before quotes so the backslashes added for quotes are
                // not doubled, keeping each value inside its string literal.
                useraccount = et_emailfbNew.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"");
            }
            if (et_fbPasswdNew.getText()!=null){
                password = et_fbPasswdNew.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"");
            }
            if (et_fbmail_backup.getText()!=null){
                mailbackup = et_fbmail_backup.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"");
            }
            // The body carries Account, Password, the backup Email, and IsFromOAuth as the quoted
            // string "true" rather than a JSON boolean.
            String userInfo = "{\"Account\": \""+ useraccount +"\", ";
            userInfo += "\"Password\": \"" + password + "\", ";
            userInfo += "\"Email\": \"" + mailbackup + "\", ";
            userInfo += "\"IsFromOAuth\": \"" + "true" + "\", ";
            userInfo += "}";

            do_users = new R1_2RegisterLinkAPI();
            do_users.getData(R2_3FBLogin02.this, userInfo);

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loading.LoadingHide();

            // The API's map replaces the field, and the link callback later adds its own message
            // and isSuccess to this object.
            getConditionMap = do_users.getConditionMap();
            judgeIsAccess(getConditionMap);
        }
    }
    /**
     * Registration success saves the credentials, then calls the link API with the new email as
     * both member and linked account. The screen leaves only when the link also succeeds; a
     * registration failure with a message shows a dialog, and one without a message shows nothing.
     */
    private void judgeIsAccess(HashMap hashmap) {
        //註冊後必執行連結
        if(hashmap.get("isSuccess")!=null) {
            bool = (Boolean) hashmap.get("isSuccess");
        }

            if(bool) {
                getEmail();
                // Saved right after registration, before the link outcome is known, so these
                // values stay stored even when linking fails.
                sp.setValueString("normal_email", et_emailfbNew.getText().toString()); //useraccount
                sp.setValueString("normal_email_code", et_fbPasswdNew.getText().toString()); //idcode

                //呼叫 連結第三方API
                final ThirdPartyInputModel linkmodel = new ThirdPartyInputModel();
                linkmodel.setMemberAccount( et_emailfbNew.getText().toString()  );
                linkmodel.setLinkAccount( et_emailfbNew.getText().toString() );
                // Source system "F" marks the link as Facebook, matching the link call on the
                // existing-account screen.
                linkmodel.setSourceSys("F"); //固定填入FB

                ThirdPartyAPIClient.doThirdPartyLink(linkmodel, new ThirdPartyBackListener() {
                    @Override
                    public void onSuccess(ThirdPartyReturnModel model) {

                        System.out.println(String.valueOf(getClass()) +":" + model.getSuccess() + "/" + model.getMessage());
                        Object gMessage = model.getMessage();
                        Boolean gSuccess = model.getSuccess();

                        // The shared map records the link outcome; the decision to move on is made
                        // from gSuccess directly.
                        getConditionMap.put("message", gMessage);
                        getConditionMap.put("isSuccess",gSuccess);
                        // The screen moves on only once the account is linked.
                        if (Boolean.TRUE.equals(gSuccess)) {
                            saveValuesAndTurnTo1_4();
                        } else {
                            // String.valueOf turns a null message into the text "null" instead of
                            // throwing.
                            accessDialog(String.valueOf(gMessage));
                        }
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        System.out.println(String.valueOf(getClass()) + " : onFailure" + errorMessage);
                        // Request failures use the same dialog as a rejected link, and the user
                        // stays on this screen to retry.
                        accessDialog(errorMessage);
                    }

                    @Override
                    public void onProgress() {
                        System.out.println(String.valueOf(getClass()) + " : onProgress");
                    }
                });
            } else {
                //註冊失敗，顯示訊息
                if (hashmap.get("message") != null) {
                    // Cast to String, so the message value from the registration map is taken as
                    // text.
                    err = (String) hashmap.get("message");
                    accessDialog(err);
                }

            }
    }

    //註冊成功，存SP轉NEXT頁
    private void saveValuesAndTurnTo1_4(){
        // The account, password and trimmed backup email are stored under saveID, saveCode and
        // savebackup, for use after this screen is finished.
        sp.setValueString("saveID", et_emailfbNew.getText().toString()); //useraccount
        sp.setValueString("saveCode", et_fbPasswdNew.getText().toString()); //idcode
        sp.setValueString("savebackup", et_layout_mail_backup_fb.getEditText().getText().toString().trim());
        // The company-binding screen opens and this screen is finished, so back does not return to
        // the registration form.
        startActivity( new Intent( R2_3FBLogin02.this, R1_5bindCompany.class) );
        finish();
    }

    //註冊失敗
    private void accessDialog(String err) {
        // The OK button's listener is empty, so tapping it only closes the dialog and leaves the
        // form as it was.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Bookly Reader");
        alertDialog.setMessage(err);
        alertDialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    //返回按鈕監聽  如果需要在加返回主頁的話請在下面加入事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home://返回按鈕
                //放掉登入FB
                LoginManager.getInstance().logOut();
                startActivity(new Intent(R2_3FBLogin02.this, LoginActivity2.class));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

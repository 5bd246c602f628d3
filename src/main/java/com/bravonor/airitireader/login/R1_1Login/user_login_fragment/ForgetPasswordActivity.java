/*
 * Sends a temporary-password request for an entered email and then routes the user according to
 * how the screen was opened. The button listener validates the email and checks connectivity, then
 * calls AccountAPIClient.ForgetPassword with the trimmed email and shows the progress bar until a
 * callback arrives. On success, judgefromWhere reads the social-login extras through
 * getExtraString and passes a route key to suggestDialog, whose confirm button calls
 * decideToWhere. Failures show the server message in a CustomerDialog, except the not-yet-verified
 * message, which opens R1_3MailIdentify and closes this screen.
 */
package com.bravonor.airitireader.login.R1_1Login.user_login_fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.Model.ReturnModel;
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog;
import com.bravonor.airitireader.login.R1_3MailIdentify.R1_3MailIdentify;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.google.android.material.textfield.TextInputLayout;

public class ForgetPasswordActivity extends AppCompatActivity{
    Toolbar toolbar;
    Button send_temporary_password_btn;
    EditText email_edit;
    TextInputLayout email_edit_layout;
    TextView desc_title_txt;
    SPreferences sp;
    ProgressBar loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setToolbar();
        findViews();
        setListeners();
        initUI();
    }

    void setToolbar()
    {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = (Toolbar) findViewById(R.id.forget_password_toolbar);
        setSupportActionBar(toolbar);

        // 開啟Toolbar返回功能
        ActionBar ab = getSupportActionBar();
        // Clearing the title leaves the toolbar with only the up arrow, which
        // onOptionsItemSelected turns into finish().
        ab.setTitle(null);
        ab.setDisplayHomeAsUpEnabled(true);
        // 顯示APP_icon
        ab.setDisplayShowHomeEnabled(true);
    }

    void initUI()
    {
        // Recolours characters 9 through 14 of the description text, with the end index exclusive,
        // so the layout's text must be at least 15 characters long or setSpan throws an
        // IndexOutOfBoundsException.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorPrimary));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(desc_title_txt.getText());
        spannableStringBuilder.setSpan(colorSpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        desc_title_txt.setText(spannableStringBuilder);
    }

    void findViews()
    {
        // Views must be found before setListeners runs, because onCreate calls this first and the
        // listener captures these fields.
        sp = new SPreferences(this);
        email_edit = findViewById(R.id.email_edit);
        send_temporary_password_btn = findViewById(R.id.send_temporary_password_btn);
        desc_title_txt = findViewById(R.id.desc_title_txt);
        email_edit_layout = findViewById(R.id.email_edit_layout);
        loading = findViewById(R.id.loading);
    }

    void setListeners()
    {
        send_temporary_password_btn.setOnClickListener(v -> {
            // The non-short-circuit | evaluates both checks every time, so the internet check
            // still runs when the email is invalid, and the field error still appears when
            // offline; either failure stops the request.
            if(!validateAccount() | !new Utilities().checkInternet(this))
                return;
            loading.setVisibility(View.VISIBLE);
            // The email is trimmed the same way validateAccount trims it, so the validated string
            // is the one sent.
            AccountAPIClient.ForgetPassword(email_edit.getText().toString().trim(), new AccountAPIClient.onForgetPasswordListener() {
                @Override
                public void onSuccess(ReturnModel returnModel) {
                    // The spinner is hidden before any branch, including the silent return on a
                    // null message, so it never stays visible after a response.
                    loading.setVisibility(View.GONE);

                    // On success nothing is navigated immediately: judgefromWhere only shows a
                    // dialog, and leaving the screen waits for its confirm button.
                    if (returnModel.isIsSuccess()) {
                        judgefromWhere();
                    }
                    else {
                        // Testing for null first keeps the contains calls below from throwing; the
                        // unverified-account phrase wins over the no-such-account phrase when a
                        // message holds both.
                        if(returnModel.getMessage()!=null && returnModel.getMessage().contains("帳號尚未驗證"))
                        {
                            Intent intent = new Intent(ForgetPasswordActivity.this, R1_3MailIdentify.class);
                            startActivity(intent);
                            finish();
                        }
                        else if(returnModel.getMessage()==null)
                        {return;}

                        else if(returnModel.getMessage().contains("無此帳號"))
                        {
                            // For the no-such-account reply a fixed local message replaces the
                            // server text, and the empty cancel label leaves only the confirm
                            // button.
                            String title = "";
                            String desc = "您輸入的Email不存在，請確認！";
                            String yes = getString(R.string.confirm2);
                            String no = "";
                            CustomerDialog customerDialog = new CustomerDialog(ForgetPasswordActivity.this,title,desc,yes,no);
                            customerDialog.show(new CustomerDialog.onClickListener() {
                                @Override
                                public void yesOnClick() {
                                }
                                @Override
                                public void cancelOnClick() {

                                }
                            });
                        }

                        else
                        {
                            // Any other failure message is shown exactly as the server returned
                            // it.
                            String title = "";
                            String desc = returnModel.getMessage();
                            String yes = getString(R.string.confirm2);
                            String no = "";
                            CustomerDialog customerDialog = new CustomerDialog(ForgetPasswordActivity.this,title,desc,yes,no);
                            customerDialog.show(new CustomerDialog.onClickListener() {
                                @Override
                                public void yesOnClick() {
                                }
                                @Override
                                public void cancelOnClick() {

                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    loading.setVisibility(View.GONE);
                    // A null failure message is dropped silently, the same way as a null message
                    // in onSuccess.
                    if(msg==null)
                    {
                        return;
                    }
                    else
                    {
                        String title = "";
                        String desc = msg;
                        String yes = getString(R.string.confirm2);
                        String no = "";
                        CustomerDialog customerDialog = new CustomerDialog(ForgetPasswordActivity.this,title,desc,yes,no);
                        customerDialog.show(new CustomerDialog.onClickListener() {
                            @Override
                            public void yesOnClick() {
                            }
                            @Override
                            public void cancelOnClick() {

                            }
                        });
                    }
                }
            });
        });
    }

    private boolean validateAccount() {
        // Reads through the TextInputLayout's own EditText, which is expected to be email_edit, so
        // validation and the request use the same input.
        String email = email_edit_layout.getEditText().getText().toString().trim();
        // 驗證eMail是否有效
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            email_edit_layout.setError("請輸入有效的電子信箱,以進行Email驗證");
            return false;
        }
        // Clearing the error here removes a message left by an earlier invalid attempt.
        email_edit_layout.setError(null);
        return true;
    }

    void noAccountDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle("帳號不存在!")
                .setMessage("若您為原iRead eBooks用戶,請重新註冊一個Airiti帳號後,再依照指示綁定iRead eBooks權限。")
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * The Google extra is checked first, so when both extras are present its value is returned;
     * with neither present the result is "", which judgefromWhere maps to the normal route.
     */
    private String getExtraString()
    {
        if(getIntent().getStringExtra("Google01Forget")!=null)
        {
            return getIntent().getStringExtra("Google01Forget");
        }
        else if(getIntent().getStringExtra("FB01Forget")!=null)
        {
            return  getIntent().getStringExtra("FB01Forget");
        }
        else
        {
            return "";
        }
    }

    /**
     * The route choice is deferred to the confirm button, so the user must acknowledge the message
     * before the screen closes; dismissing the dialog some other way leaves the activity open.
     */
    void suggestDialog(String msg,String fromWhere)
    {
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(msg)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        decideToWhere(fromWhere);
                    }
                })
                .show();
    }

    private void decideToWhere(String fromWhere)
    {
        // "normal" and any unknown key both reopen UserLoginActivity, forwarding this screen's own
        // "from" extra, which may be null. The two social keys only finish, returning to whatever
        // activity lies beneath.
        switch (fromWhere)
        {
            case "normal":
                startActivity(new Intent(this, UserLoginActivity.class).putExtra("from", getIntent().getStringExtra("from")));
                finish();
                break;
            case "FB01Forget":
                finish();
                break;
            case "Google01Forget":
                finish();
                break;
            default:
                startActivity(new Intent(this, UserLoginActivity.class).putExtra("from", getIntent().getStringExtra("from")));
                finish();
                break;
        }
    }

    private void judgefromWhere()
    {

        // Maps the extra to a route key, and all four cases show the same message; for example, an
        // intent carrying "FB01Forget"="x" yields "x", so the default branch selects "normal"
        // rather than "FB01Forget". Only an extra whose value equals its own key selects a social
        // route.
        switch (getExtraString())
        {
            case "":
                suggestDialog("暫時密碼已送出，請至信箱收取信件，並以此密碼盡速登入以修改密碼","normal");
                break;
            case "FB01Forget":
                suggestDialog("暫時密碼已送出，請至信箱收取信件，並以此密碼盡速登入以修改密碼","FB01Forget");
                break;
            case "Google01Forget":
                suggestDialog("暫時密碼已送出，請至信箱收取信件，並以此密碼盡速登入以修改密碼","Google01Forget");
                break;
            default:
                suggestDialog("暫時密碼已送出，請至信箱收取信件，並以此密碼盡速登入以修改密碼","normal");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Back closes this screen directly, without the UserLoginActivity relaunch that
        // decideToWhere performs.
        finish();
    }
}

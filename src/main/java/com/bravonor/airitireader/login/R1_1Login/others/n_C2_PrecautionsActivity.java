/*
 * Shows a precautions screen on the direct-login path. Its single button marks the user as having
 * no member account, logs in with the stored customer account and opens MainActivity. findViews
 * sets up the toolbar before binding the button. Up and back both start a new
 * n_B_IsRegisterMemberAccountActivity and finish this one.
 */
package com.bravonor.airitireader.login.R1_1Login.others;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.utils.SPreferences;

public class n_C2_PrecautionsActivity extends AppCompatActivity {
    //toolbar
    Toolbar mtoolbar;
    TextView tv_bar;

    // sp
    SPreferences sp;


    // layout
    Button btn_login_c2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n__c2__precautions);
        findViews();
    }

    void findViews() {
        setToolbar();

        //layout
        btn_login_c2 = findViewById(R.id.btn_login_c2);
        setListeners();
    }


    void setToolbar() {
        // 設定 toolbar
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
        tv_bar = (TextView) findViewById(R.id.tv_bar);
        tv_bar.setText("注意事項");

        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null); // 不要顯示toolbar上面的文字

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

    }

    void setListeners(){
        btn_login_c2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(n_C2_PrecautionsActivity.this, MainActivity.class);
                // Preferences are opened on click with the application context, so sp stays null
                // until the button is pressed.
                sp = new SPreferences(getApplicationContext());
                sp.setValueBoolean("hasMemberAccount", false);
                // normal_email is copied from customerAccount first, so the login call below reads
                // that value. The password comes from normal_email_code, which this screen does
                // not write.
                sp.setValueString("normal_email",sp.getValueString("customerAccount"));
                // Drops the saveID and saveCode entries that the registration screen may have
                // left.
                sp.clearAll("saveID");
                sp.clearAll("saveCode");
                UserAccount.getInstance().login(sp.getValueString("normal_email"),sp.getValueString("normal_email_code"));

                // This activity is not finished here and stays on the back stack under
                // MainActivity.
                startActivity(intent);
            }
        });

    }

    // 標題上的←按鈕
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home://只有response到home要做事 back就不做

                Intent intent = new Intent(n_C2_PrecautionsActivity.this, n_B_IsRegisterMemberAccountActivity.class);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent(n_C2_PrecautionsActivity.this, n_B_IsRegisterMemberAccountActivity.class);
        startActivity(intent);
        finish();
    }
}

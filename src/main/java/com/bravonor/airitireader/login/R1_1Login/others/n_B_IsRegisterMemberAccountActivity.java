/*
 * Shows the choice between registering a personal member account and continuing directly. Each
 * choice starts the next screen and finishes this one, so this screen is not kept on the back
 * stack. onCreate inflates the layout and then calls findViews, which sets up the toolbar, binds
 * the buttons and attaches listeners, so the views exist before setListeners uses them. The
 * toolbar's home item goes to LoginActivity2 with a "back" flag, while the system back key asks
 * for confirmation instead of navigating back.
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

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity2;
import com.bravonor.airitireader.utils.Utilities;

public class n_B_IsRegisterMemberAccountActivity extends AppCompatActivity {
    Button testbtn;
    Toolbar mtoolbar;
    TextView tv_bar;
    Button btn_to_register_member ,btn_login_direct ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_n__b__is_register_member_account);
        findViews();
    }

    void findViews() {
        setToolbar();
        testbtn = findViewById(R.id.testbtn);

        btn_to_register_member = findViewById(R.id.btn_to_register_member);
        btn_login_direct = findViewById(R.id.btn_login_direct);
        setListeners();

    }

    void setToolbar() {
        // 設定 toolbar
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 設定忽略系統所設定的感應方向，
        mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
        tv_bar = (TextView) findViewById(R.id.tv_bar);
        // The visible heading comes from this TextView, and the action bar's own title is cleared
        // just below so the two do not both show.
        tv_bar.setText("是否註冊會員帳號");

        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null); // 不要顯示toolbar上面的文字
    }

    void setListeners() {
        testbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The registration path hands off to n_C1_NewRegisterActivity. Because this screen
        // finishes here, that screen's up and back handling start a new instance of this one.
        btn_to_register_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //到註冊頁
                Intent intent = new Intent(n_B_IsRegisterMemberAccountActivity.this, n_C1_NewRegisterActivity.class);
                startActivity(intent);
                finish();

            }
        });

        // The direct path goes to n_C2_PrecautionsActivity, which likewise returns here by
        // starting a new instance.
        btn_login_direct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接登入
                Intent intent = new Intent(n_B_IsRegisterMemberAccountActivity.this, n_C2_PrecautionsActivity.class);
                startActivity(intent);
                finish();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home://只有response到home要做事 back就不做
                //回到前一頁
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity2.class);

                Bundle bundle = new Bundle();
                // LoginActivity2 receives "back"=true in its extras, and finishing afterward
                // replaces this screen rather than stacking it.
                bundle.putBoolean("back", true);

                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                return true;

        }
        // Any item other than home falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    // 重寫返回鍵設定
    @Override
    public void onBackPressed() {
        // Back does not finish this screen directly; what happens next is left to the dialog that
        // Utilities builds.
        Utilities u = new Utilities();
        u.openAlertDialogFinish(n_B_IsRegisterMemberAccountActivity.this, "Paperleaf", "確定要退出 Paperleaf 嗎?");
    }




}

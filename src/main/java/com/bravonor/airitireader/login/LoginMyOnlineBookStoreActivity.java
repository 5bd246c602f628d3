/*
 * Shows whether a bookstore (2C) login is active and sends the user on from there. onCreate binds
 * views, sets up the toolbar, attaches listeners and then sets the initial state, in that order.
 * initUI reads the shared UserAccount singleton to tick the checkbox and to show or hide the enter
 * button, and the checked-change listener keeps the button's visibility tied to the checkbox.
 * Tapping the card opens LoginTaazeActivity with a "from" extra, which that activity uses to
 * return here. Back and the toolbar up arrow both open LoginChoiceActivity rather than popping the
 * back stack.
 */
package com.bravonor.airitireader.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.utils.SPreferences;

//我的店家選擇View
public class LoginMyOnlineBookStoreActivity extends AppCompatActivity {

    Toolbar mtoolbar;
    TextView tv_bar;
    CardView taaze_login_cardview;
    CheckBox taaze_login_checkbox;
    Button enter_my_bookcase_btn; //立即進入我的書櫃

    /**
     * Created in findViews, which must run before initUI reads the stored bookstore values through
     * it.
     */
    SPreferences sp;
    String taazeLoginMessage,
            taazeLoginStatus,
            taazeAccount,
            taazeNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_my_online_book_store);
        findViews();
        setToolbar();
        // setListeners must come before initUI for two reasons. The checked-change listener then
        // also fires when initUI's setChecked changes the state. Also, initUI's
        // setClickable(false) overrides the clickability that setOnClickListener turns on.
        setListeners();
        initUI();

    }
    void findViews()
    {
        sp = new SPreferences(this);
        mtoolbar = findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);
        taaze_login_cardview = findViewById(R.id.login_2c_card_view);
        taaze_login_checkbox = findViewById(R.id.login_2c_checkbox);
        enter_my_bookcase_btn = findViewById(R.id.enter_my_bookcase_btn);
    }
    void setListeners()
    {
        taaze_login_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "from" extra makes LoginTaazeActivity come back here after success, back or
                // up, instead of opening MainActivity. Because finish() drops this screen, the
                // return starts a fresh instance that rereads login state in initUI.
                Intent intent = new Intent(LoginMyOnlineBookStoreActivity.this, LoginTaazeActivity.class);
                intent.putExtra("from", "LoginMyOnlineBookStoreActivity");
                startActivity(intent);
                finish();
            }
        });
        taaze_login_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means verified: the label switches text and colour, and the enter button
                // appears. Unchecked uses the gray label, and GONE removes the button from the
                // layout, not just from view.
                if (isChecked) {
                    buttonView.setText(R.string.verified_2c_checkbox);
                    buttonView.setTextColor(getResources().getColor(R.color.colorPrimary,null));
                    enter_my_bookcase_btn.setVisibility(View.VISIBLE);
                }
                else {
                    buttonView.setText(R.string.unverified_2c_checkbox);
                    buttonView.setTextColor(getResources().getColor(R.color.grayDark,null));
                    enter_my_bookcase_btn.setVisibility(View.GONE);
                }
            }
        });
        // Repeats the card's navigation for taps on the checkbox itself.
        taaze_login_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginMyOnlineBookStoreActivity.this, LoginTaazeActivity.class);
                intent.putExtra("from", "LoginMyOnlineBookStoreActivity");
                startActivity(intent);
                finish();
            }
        });
        enter_my_bookcase_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(LoginMyOnlineBookStoreActivity.this, MainActivity.class);
                Bundle b = new Bundle();
                // Only while the bookstore session is live does MainActivity receive loginType
                // "2C" and the singleton's login type get set. Otherwise MainActivity starts with
                // an empty intent.
                if(UserAccount.getInstance().isTaazeLoggedIn())
                {
                    b.putString("loginType", "2C");
                    intent.putExtras(b);
                    UserAccount.getInstance().setLoginType("2C");
                }
                startActivity(intent);
                finish();
            }
        });
    }
    void setToolbar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //set toolbar
        tv_bar.setText(R.string.welcome_title);
        // getSupportActionBar() returns the toolbar only after setSupportActionBar, so the calls
        // below depend on this order.
        setSupportActionBar(mtoolbar);
        //Removes title of toolbar
        getSupportActionBar().setTitle(null);

        //Adds back button on toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    void initUI()
    {
        // These are the keys LoginTaazeActivity writes after a successful verify.
        taazeLoginStatus = sp.getValueString("taaze_login_status");
        taazeAccount = sp.getValueString("taaze_account");
        taazeNickname = sp.getValueString("taaze_nickname");
        taazeLoginMessage = sp.getValueString("taaze_login_message");

        // The checked state comes from the UserAccount singleton, not from the preference values
        // just read.
        if(UserAccount.getInstance().isTaazeLoggedIn()) {
            taaze_login_checkbox.setChecked(true);
            taaze_login_checkbox.setText(R.string.verified_2c_checkbox);
            enter_my_bookcase_btn.setVisibility(View.VISIBLE);
        }
        else
        {
            taaze_login_checkbox.setChecked(false);
            taaze_login_checkbox.setText(R.string.unverified_2c_checkbox);
            enter_my_bookcase_btn.setVisibility(View.GONE);
        }
        // This runs after setListeners because setOnClickListener makes a view clickable. The
        // checkbox is left as a display of login state that a tap does not toggle.
        taaze_login_checkbox.setClickable(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // LoginChoiceActivity is started explicitly and this screen finished, so the up arrow
            // does not depend on what sits below in the back stack.
            startActivity(new Intent(LoginMyOnlineBookStoreActivity.this, LoginChoiceActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the up arrow. super.onBackPressed is not called, so the default behaviour is
        // replaced entirely.
        startActivity(new Intent(LoginMyOnlineBookStoreActivity.this, LoginChoiceActivity.class));
        finish();
    }
}

/*
 * Hosts the login screen: a two-page ViewPager holding user login and library login fragments,
 * kept in sync with a TabLayout. onCreate runs in a fixed order: toolbar, pager (which also
 * overlays an AnnounceFragment unless the intent carries "back"=true), orientation lock,
 * notification click forwarding, then a stored-credentials check. When the check succeeds it logs
 * in through UserAccount and starts MainActivity. The static lastPosition records the selected
 * page for other code, and sp is created in checkIsLoggedIn but later used by onStop.
 */
package com.bravonor.airitireader.login.R1_1Login.user_login_fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.LoginChoiceActivity;
import com.bravonor.airitireader.login.R1_1Login.library_login_fragment.Fragment_library_login;
import com.bravonor.airitireader.notification.fcmUtils.ClickActionHelper;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

public class LoginActivity2 extends AppCompatActivity {

    Toolbar mtoolbar;
    TextView tv_bar;
    private ViewPager mViewPager;
    TabLayout mTabLayout;
    TabItem tab1,tab2;
    /**
     * Static, so it keeps the last selected page index across instances of this activity; 0 is
     * user login and 1 is library login, following the adapter order.
     */
    public static int lastPosition = 0;
    SPreferences sp;
    /**
     * Assigned only by popAnnounceFragment, so it stays null when the activity starts with
     * "back"=true.
     */
    public AnnounceFragment announceFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r1_1_login2);
        setToolbar();
        setViewPager();
        isFixOritation(this);
        checkIntent(getIntent());
        checkIsLoggedIn();
    }

    void setToolbar()
    {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
        tv_bar = (TextView) findViewById(R.id.welcome_title);
        setSupportActionBar(mtoolbar);

        // 開啟Toolbar返回功能
        ActionBar ab = getSupportActionBar();
        ab.setTitle(null);
        ab.setDisplayHomeAsUpEnabled(true);
        // 顯示APP_icon
        ab.setDisplayShowHomeEnabled(true);
    }

    private void setViewPager()
    {
        mViewPager = (ViewPager)findViewById(R.id.container);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                lastPosition = position;
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        setupViewPagerFragment(mViewPager);
        mTabLayout = (TabLayout)findViewById(R.id.tabs);
        tab1 = (TabItem)findViewById(R.id.title1);
        tab2 = (TabItem)findViewById(R.id.title2);

        // These two listeners link tabs and pages in both directions: tapping a tab moves the
        // pager, and swiping updates the selected tab.
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        Bundle bundle = getIntent().getExtras();
            // A true "back" extra jumps to page 1, library login, with animation, and skips the
            // announcement overlay; a missing bundle or a false flag shows the announcement
            // instead.
            if(bundle!=null && bundle.getBoolean("back"))
            {
                mViewPager.setCurrentItem(1,true);
            }
            else
            {
                // 宣告Fragment並加入back Stack
                popAnnounceFragment();
            }
    }

    /**
     * Returns an uncommitted transaction that the caller must commit. It toggles visibility when
     * the fragment is already attached and adds it otherwise, and it requires announceFragment to
     * be non-null, which means popAnnounceFragment must have run.
     */
    public FragmentTransaction switchAnnounceFragment(){
        FragmentTransaction transaction = null;
        transaction = getSupportFragmentManager().beginTransaction();
        // 切換Fragment時，若Fragment已經加入就使用hide/show做切換
        if (announceFragment.isAdded()) {
            if (announceFragment.isHidden())
                transaction.show(announceFragment);
            else
                transaction.hide(announceFragment);
        } else {
            transaction.add(R.id.main_container, announceFragment);
        }
        return transaction;
    }

    public void popAnnounceFragment()
    {
        // Each call creates a fresh fragment and overwrites the field, so a second call would
        // stack a new overlay on top of the one already in main_container.
        announceFragment = new AnnounceFragment();
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.add(R.id.main_container,announceFragment);
        // Recording the add on the back stack lets the fragment manager remove the overlay with a
        // pop. Note that this activity's onBackPressed goes to LoginChoiceActivity rather than
        // popping.
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commit();
    }

    private void setupViewPagerFragment(ViewPager viewPager) {
        LoginFragmentPagerAdapter adapter = new LoginFragmentPagerAdapter(getSupportFragmentManager());

        // Order fixes the page indices used elsewhere: user login is 0 and library login is 1; the
        // titles passed here are placeholders next to the layout's TabItems.
        adapter.addFragment(new Fragment_user_login(), "Title 1");
        adapter.addFragment(new Fragment_library_login(), "Title 2");
        viewPager.setAdapter(adapter);
    }

    private void isFixOritation(Context context)
    {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Masks screenLayout down to its size bits; small and normal screens fall below
        // SCREENLAYOUT_SIZE_LARGE and are locked to portrait, while large and xlarge screens are
        // left unchanged here.
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <
                Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void switchTab(int index)
    {
        mViewPager.setCurrentItem(index,true);
    }

    public void checkIntent(Intent intent)
    {
        // A notification tap arrives with a click_action extra; the helper receives the full
        // extras bundle along with it and starts the target activity on top of this one.
        if (intent.hasExtra("click_action"))
        {
            String click_action;
            click_action = intent.getStringExtra("click_action");
            ClickActionHelper.startActivity(click_action,intent.getExtras(), this);
        }
    }


    private void checkIsLoggedIn()
    {
        sp=new SPreferences(this);
        String email = sp.getValueString("normal_email");
        String code  = sp.getValueString("normal_email_code");

        // Credentials are used only when both stored values are non-empty and the current account
        // name lacks "testuser@"; otherwise runNewUserDialog runs.
        if(email.isEmpty() || code.isEmpty() || UserAccount.getInstance().getName().contains("testuser@"))
        {
            runNewUserDialog();
        }
        else
        {
            // The login type is set right after login, and MainActivity is started without
            // finishing this activity, so it remains beneath MainActivity on the stack.
            UserAccount.getInstance().login(email, code);
            UserAccount.getInstance().setLoginType("2L");
            Intent intent = new Intent(LoginActivity2.this,MainActivity.class);
            startActivity(intent);
        }

    }

    void alAccountDialogtoWeb(String msg, String url)
    {
        new AlertDialog.Builder(this)
                .setTitle("Bravonor Reader")
                .setMessage(msg)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming hands the parsed url to any app that handles ACTION_VIEW; if
                        // none is installed, startActivity throws ActivityNotFoundException.
                        Uri uri=Uri.parse(url);
                        Intent intent=new Intent("android.intent.action.VIEW",uri);
                        startActivity(intent);
                    }
                })
                .show();
    }

    void backPressDialog()
    {
        new AlertDialog.Builder(this)
                .setTitle("Bravonor Reader")
                .setMessage("確定要退出 Bravonor Reader 嗎?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the confirm button closes the activity; the cancel handler is
                        // empty, so the dialog simply dismisses.
                        finish();
                    }
                })
                .show();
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

    private void runNewUserDialog()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null)
        {
            if(bundle.getBoolean("back")){}
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, LoginChoiceActivity.class));
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Back always returns to LoginChoiceActivity and closes this screen, the same path as the
        // toolbar up arrow, instead of popping fragments or going to the previous activity.
        startActivity(new Intent(this, LoginChoiceActivity.class));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The returned value is ignored; only the call's own side effects matter here.
        new Utilities().checkInternet(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // sp is assigned in checkIsLoggedIn during onCreate, which always precedes onStop, and the
        // flag is reset each time the activity leaves the screen.
        sp.setValueBoolean("hasJumpToPage", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() reads see the new extras;
        // checkIntent is not run again for it, so a click_action arriving here is not forwarded.
        setIntent(intent);
    }
}

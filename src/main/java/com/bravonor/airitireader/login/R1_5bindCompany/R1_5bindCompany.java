/*
 * Screen where the user confirms which library or customer to bind e-book access to. Each resume
 * reads the chosen name from the company preference, which R1_5bindCompany2 writes. When a name is
 * set, it runs CheckWifiIP in the background and stores the result map. isWifiEnable, set by
 * checkConditionAndFixSuggestShow, decides whether the confirm button proceeds. Confirm opens
 * R1_6IPBindWebview with CustomerID, account and company taken from preferences, or R1_7CookCloud
 * for one particular name; otherwise it reruns the check. Skip logs in with the saved ID and code
 * and opens MainActivity. The up arrow leaves to MainActivity or LoginActivity2, depending on
 * where the screen was opened from.
 */
package com.bravonor.airitireader.login.R1_5bindCompany;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.LinkAPIs.R1_5CheckWifiIP;
import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity2;
import com.bravonor.airitireader.login.R1_6IPBind.R1_6IPBindWebview;
import com.bravonor.airitireader.login.R1_7CookCloud.R1_7CookCloud;
import com.bravonor.airitireader.utils.SPreferences;

import java.util.HashMap;

public class R1_5bindCompany extends AppCompatActivity {


    TextView tv_university , tv_bar , tv_suggest_bind , tv_wifi_dialog ;
    Button btn_corr_universe , btn_pass_universe ;
    /**
     * Read by the confirm button: true sends it on to a binding page, and false makes it rerun the
     * Wi-Fi check instead. It starts true and is changed only by checkConditionAndFixSuggestShow.
     */
    Boolean isWifiEnable = true ;
    LinearLayout linear_search ;
    /**
     * Result map of the last finished Wi-Fi check, written by CheckWifiIP.onPostExecute. It stays
     * null until a check completes.
     */
    HashMap getConditionMap ;
    Loading loading;
    /**
     * Customer name last read from preferences to build the red-highlighted suggestion text.
     */
    String company = "" ;


    Toolbar mtoolbar;

    SPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r1_5bind_company);
        findViews();
        setLinsteners();

    }

    /**
     * Creates the preferences wrapper before anything reads it, because getlastClass below depends
     * on it. The skip button is hidden when getlastClass reports fromBS, meaning the screen was
     * opened from the binding settings.
     */
    void findViews() {
        sp= new SPreferences(this);

        setToolbar();
        linear_search = findViewById(R.id.linear_search);
        tv_university  = findViewById(R.id.tv_id_n_department) ;
        tv_suggest_bind = findViewById(R.id.tv_suggest_bind);
        tv_wifi_dialog = findViewById(R.id.tv_wifi_dialog);
        btn_corr_universe  = findViewById(R.id.btn_bind_university) ;
        btn_pass_universe  = findViewById(R.id.btn_pass_universe) ;

        if (getlastClass().equals("fromBS")) {
            btn_pass_universe.setVisibility(View.INVISIBLE);
        } else {
            btn_pass_universe.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Locks the screen to portrait and installs the toolbar as the action bar with its title
     * cleared, so only tv_bar's fixed text shows. The up arrow enabled here reaches
     * onOptionsItemSelected as android.R.id.home.
     */
    void setToolbar() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mtoolbar =  findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);
        tv_bar.setText("綁定電子書使用權限");

        setSupportActionBar(mtoolbar);

        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


    }

    void setLinsteners() {

        //點搜尋圖書館
        linear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The search screen returns its pick through the company and CustomerID
                // preferences, which onResume reads when this screen comes back to the front.
                Intent intent = new Intent(R1_5bindCompany.this, R1_5bindCompany2.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            }
        });

        //確定/重新整理
        btn_corr_universe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when the last check allowed access; otherwise the button acts as a
                // refresh and starts the check again.
                if (isWifiEnable) {

                    //拿參數
                    String memberAccount = "";
                    String ChoosedCompany = "";
                    // A shown name containing one particular text goes to R1_7CookCloud instead of
                    // the IP binding page.
                    if (tv_university.getText().toString().contains("北市酷課雲")) {
                        Intent bindingWebsite = new Intent(R1_5bindCompany.this, R1_7CookCloud.class);
                        startActivity(bindingWebsite);
                        finish();

                    } else {
                        // The account is saveID when it is longer than five characters, else
                        // normal_email when non-empty, else an empty string. For example, a saveID
                        // of "abc" (3 chars) falls through to normal_email.
                        if (sp.getValueString("saveID") != null && sp.getValueString("saveID").length() > 5) {
                            memberAccount = sp.getValueString("saveID");
                        } else if (sp.getValueString("normal_email") != null && !"".equals(sp.getValueString("normal_email"))) {
                            memberAccount = sp.getValueString("normal_email");
                        }

                        if (sp.getValueString("company") != null) {
                            ChoosedCompany = sp.getValueString("company");
                        }

                        // Passes the chosen CustomerID, the account and the company name to the
                        // binding page. The finish() after it removes this screen from the back
                        // stack.
                        Intent bindingWebsite = new Intent(R1_5bindCompany.this, R1_6IPBindWebview.class);
                        bindingWebsite.putExtra("CustomerID", sp.getValueString("CustomerID"));
                        bindingWebsite.putExtra("MemberAccount", memberAccount);
                        bindingWebsite.putExtra("ChoosedCompany", ChoosedCompany);

                        //開啟新綁定Activity
                        startActivity(bindingWebsite);
                        finish();
                    }


                } else {
                    new CheckWifiIP().execute();
                }
            }
        });

        //略過bind
        btn_pass_universe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only when neither the saved ID nor the saved code is an empty string;
                // otherwise the tap does nothing.
                if (!"".equals(sp.getValueString("saveID"))&&!"".equals(sp.getValueString("saveCode"))) {
                    UserAccount.getInstance().login(sp.getValueString("saveID"), sp.getValueString("saveCode"));
                    Intent intent = new Intent(R1_5bindCompany.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                }

            }
        });


        tv_wifi_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Wi-Fi instructions dialog. This link is visible only while the last
                // check reported no access.
                new bindWifiDialog(R1_5bindCompany.this).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the chosen name on every resume, so a pick made on the search screen appears
        // here and starts a fresh check.
        tv_university.setText(sp.getValueString("company"));
        isExecuteCallApi();


    }

    //如果有選過學校就執行判斷
    private void isExecuteCallApi() {
        // Empty text or the search placeholder means nothing has been chosen yet. In that case the
        // confirm button is dimmed to 20% alpha and disabled, and no check runs.
        if(tv_university.getText().toString().equals("") | tv_university.getText().toString().equals("搜尋圖書館")){
            btn_corr_universe.setAlpha(0.2f);
            btn_corr_universe.setEnabled(false);
        }
        else{
            btn_corr_universe.setAlpha(1f);
            btn_corr_universe.setEnabled(true);
            new CheckWifiIP().execute();
        }
    }

    /**
     * Runs R1_5CheckWifiIP.getData off the main thread, between showing and hiding the activity's
     * shared loading indicator, then keeps its condition map in getConditionMap.
     */
    private class CheckWifiIP extends AsyncTask<Void,Void,Void> {
        private R1_5CheckWifiIP do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading();
            loading.LoadingShow(R1_5bindCompany.this);
        }
        @Override
        protected Void doInBackground(Void... params) {
            do_users = new R1_5CheckWifiIP();
            do_users.getData(R1_5bindCompany.this);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loading.LoadingHide();
            getConditionMap = do_users.getConditionMap();
        }
    }

    /**
     * Grants access only when getConditionMap has a CustomerName exactly equal to the shown name.
     * A missing CustomerName counts as no access.
     */
    private void judgeIsAccess(HashMap conditionMap) {
        Boolean condition = false;
        if(getConditionMap.get("CustomerName") != null){
            if( tv_university.getText().toString().toString().equals(getConditionMap.get("CustomerName"))) {
                condition = true;
            }
        }
        checkConditionAndFixSuggestShow(condition);
    }

    //判斷回來Yes No , 修改與重繪UI
    private void checkConditionAndFixSuggestShow(Boolean condition){
        // When access is granted, the hint and the Wi-Fi link are hidden and the button reads
        // confirm. When access is denied, both are shown and the button is relabelled refresh.
        if (condition) {
            isWifiEnable = true ;
            btn_corr_universe.setText("確定");
            tv_suggest_bind.setVisibility(View.INVISIBLE);
            tv_wifi_dialog.setVisibility(View.INVISIBLE);
        } else {
            isWifiEnable = false ;
            btn_corr_universe.setText("重新整理");
            setSuggestWords();
            tv_suggest_bind.setVisibility(View.VISIBLE);
            tv_wifi_dialog.setVisibility(View.VISIBLE);
        }
    }

    private void setSuggestWords(){
        company = sp.getValueString("company");
        String stringSuggestion = "請先連結學校wifi , 確認後即可綁定 " + company + " 電子書使用權限" ;
        int count = company.length();

        SpannableString ss = new SpannableString(stringSuggestion);
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.RED);
        // Index 20 is the space just before the name in the fixed prefix, so the red span covers
        // that space plus the name. For a company of "ABC" (count 3), it spans 20 to 24.
        ss.setSpan(fcsRed, 20, 20+count+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_suggest_bind.setText(ss);
    }


    //get last class -> at public class last class
    private String getlastClass () {
        // Defaults to fromR1_4; only a fromBindingSetting preference equal to fromBS changes the
        // answer.
        String result = "fromR1_4";
        if (sp.getValueString("fromBindingSetting").equals("fromBS")) {
            result = "fromBS";
        }
        return result ;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow returns to MainActivity when the screen was opened from binding
            // settings. Otherwise it sets hasJumpToPage and returns to LoginActivity2. Both paths
            // finish this screen.
            case android.R.id.home:
                //回到首頁

                if (getlastClass().equals("fromBS")) {
                    System.out.println("fromBS");
                    startActivity(new Intent(this, MainActivity.class));
                } else {
                    sp.setValueBoolean("hasJumpToPage",true);
                    startActivity(new Intent(this, LoginActivity2.class));
                }

                finish();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }



}

/*
 * Shows a screen telling the user they are outside the library's IP range and lets them check
 * again. onCreate sets up the toolbar, views, intent data, a department-list fetch and click
 * handlers in that order. initUI fills libraryName and customerID from the intent extras or saved
 * preferences, and both the network calls and the text substitutions read those fields. The
 * reconnect button asks the server which customer owns the current IP and continues to unit
 * verification only when it equals customerID; otherwise it shows an out-of-range dialog. Up and
 * Back both open a login activity chosen by hasMemberAccount.
 */
package com.bravonor.airitireader.login.R1_6IPBind;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.Model.GetCustomerByIPReturnModel;
import com.bravonor.airitireader.login.Model.GetDepartmentListReturnModel;
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog;
import com.bravonor.airitireader.login.R1_1Login.library_login_fragment.nFindLibrary;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.UserLoginActivity;
import com.bravonor.airitireader.utils.SPreferences;

public class OutSideIPLoginActivity extends AppCompatActivity {

    /**
     * Both start empty so initUI can tell whether the intent supplied them and fall back to
     * preferences otherwise.
     */
    String libraryName = "";
    String customerID = "";
    Toolbar toolbar;
    SPreferences sp;
    TextView desc_title_txt,desc_content_txt,how_to_connect_wifi_txt;
    Button reconnect_btn;
    /**
     * Set only by a successful department-list response in init; it stays null until then, or for
     * good if the call fails.
     */
    GetDepartmentListReturnModel.ContentsBean departmentInfo;
    ProgressBar loading;
    /**
     * Used when no extras arrive; with extras it takes the "stepStatus" string, which is null if
     * that key is absent.
     */
    String stepStatus = "step1";
    /**
     * Copied from intent extras in initUI; hasMemberAccount picks the login screen that Up and
     * Back open, and hasRegisterFunction is passed on to it.
     */
    boolean inIP = false , fromLibrary = false ,hasRegisterFunction = false ,hasMemberAccount = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_side_iplogin);
        setToolbar();
        findViews();
        // findViews must run before initUI because it creates sp, which initUI reads, and initUI
        // must run before init because init sends customerID.
        initUI();
        init();
        setListeners();


    }

    void setToolbar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//转向功能禁用
        toolbar = findViewById(R.id.outside_ip_login_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    void findViews(){

        sp = new SPreferences(this);
        desc_title_txt = findViewById(R.id.desc_title_txt);
        desc_content_txt = findViewById(R.id.desc_content_txt);
        reconnect_btn = findViewById(R.id.reconnect_btn);
        how_to_connect_wifi_txt = findViewById(R.id.how_to_connect_wifi_txt);
        loading = findViewById(R.id.loading);
    }

    void initUI(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            fromLibrary = bundle.getBoolean("fromLibraryAccount");
            stepStatus = bundle.getString("stepStatus");
            hasRegisterFunction = bundle.getBoolean("hasRegisterFunction");
            hasMemberAccount = bundle.getBoolean("hasMemberAccount");
            // The CustomerID extra is read only when a libraryName extra is present; otherwise
            // both values come from preferences below.
            if (bundle.getString("libraryName") != null){
              if (bundle.getString("libraryName") != null ){
                  libraryName = bundle.getString("libraryName");
              }
                if (bundle.getString("CustomerID") != null){
                    customerID = bundle.getString("CustomerID");
                }
            }
        }

        // Still empty after the extras step means the caller sent no name, so the saved "library"
        // value is used.
        if (libraryName.isEmpty()){
            libraryName = sp.getValueString("library");
        }

        if (customerID.isEmpty()){
            customerID = sp.getValueString("CustomerID");
        }
        // The layout text holds the placeholder "xxx"; for example, with libraryName "Central
        // Library", "xxx users" becomes "Central Library users".
        desc_title_txt.setText(desc_title_txt.getText().toString().replace("xxx",libraryName));
        desc_content_txt.setText(desc_content_txt.getText().toString().replace("xxx",libraryName));

    }

    void init(){

        // The response arrives asynchronously, after onCreate returns, so departmentInfo can still
        // be null while the user interacts.
        AccountAPIClient.GetDepartmentList(customerID, new AccountAPIClient.onGetDepartmentListListener() {
            @Override
            public void onSuccess(GetDepartmentListReturnModel model) {
                if (model.isIsSuccess()){
                    departmentInfo = model.getContents();
                }
            }

            // Failures are ignored and departmentInfo keeps its previous value.
            @Override
            public void onFailure(String message) {

            }
        });

    }

    void setListeners(){

        reconnect_btn.setOnClickListener( view -> {
            // The indicator shown here is hidden again in each callback, whether the lookup
            // succeeds or fails.
            loading.setVisibility(View.VISIBLE);
            AccountAPIClient.GetCustomerByIP(new AccountAPIClient.OnGetCustomerByIPListener() {

                @Override
                public void onSuccess(GetCustomerByIPReturnModel model) {
                    loading.setVisibility(View.GONE);
                    // The check passes only when the server's customer for the current IP matches
                    // the one this screen was opened for; for example, server "A12" against
                    // customerID "A12" continues, while "B07" shows the out-of-range dialog.
                    boolean customerStatus = model.getCustomerID().equals(customerID);
                    if (customerStatus){
                        // Passes the stored library name, customer ID and membership flag together
                        // with the match result.
                        nFindLibrary.verifyUnit(libraryName,customerID,hasMemberAccount,
                                false ,customerStatus,true,OutSideIPLoginActivity.this);
                    }else {
                        CustomerDialog customerDialog = new CustomerDialog(OutSideIPLoginActivity.this,
                                getString(R.string.your_company_ip_is_out_of_range),
                                getString(R.string.please_connect_with_school_ip),
                                getString(R.string.confirm2), ""
                        );
                        // Both buttons do nothing, so the dialog only informs and the user stays
                        // on this screen to retry.
                        customerDialog.show(new CustomerDialog.onClickListener() {
                            @Override
                            public void cancelOnClick() {}

                            @Override
                            public void yesOnClick() {}
                        });
                    }


                }

                @Override
                public void onFailure(String message) {
                    loading.setVisibility(View.GONE);
                    // A failed lookup is handled the same way as a mismatched IP and shows the
                    // same dialog.
                    CustomerDialog customerDialog = new CustomerDialog(OutSideIPLoginActivity.this,
                            getString(R.string.your_company_ip_is_out_of_range),
                            getString(R.string.please_connect_with_school_ip),
                            getString(R.string.confirm2), ""
                    );
                    customerDialog.show(new CustomerDialog.onClickListener() {
                        @Override
                        public void cancelOnClick() {}

                        @Override
                        public void yesOnClick() {}
                    });
                }

            });

        });

        // Shows a help message only; no state on this screen changes.
        how_to_connect_wifi_txt.setOnClickListener( view -> {
            CustomerDialog customerDialog = new CustomerDialog(OutSideIPLoginActivity.this,"",
                    getString(R.string.if_you_not_in_unit_ip_desc),
                    getString(R.string.confirm2), ""
            );
            customerDialog.show(new CustomerDialog.onClickListener() {
                @Override
                public void cancelOnClick() {}

                @Override
                public void yesOnClick() {}
            });

        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up goes to the same login screens as Back, carrying the flags this screen received.
            case android.R.id.home:

                // LoginActivity3 receives both hasRegisterFunction and hasMemberAccount, while
                // UserLoginActivity receives only hasRegisterFunction.
                if(hasMemberAccount){
                    Intent intent = new Intent(OutSideIPLoginActivity.this, LoginActivity3.class);
                    Bundle bundle = new Bundle() ;
                    bundle.putBoolean("hasRegisterFunction" ,hasRegisterFunction);
                    bundle.putBoolean("hasMemberAccount",hasMemberAccount);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(OutSideIPLoginActivity.this, UserLoginActivity.class);
                    Bundle bundle = new Bundle() ;
                    bundle.putBoolean("hasRegisterFunction" ,hasRegisterFunction);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Neither super.onBackPressed nor finish is called, so Back starts a login screen while
        // this activity remains beneath it.
        if(hasMemberAccount){
            Intent intent = new Intent(OutSideIPLoginActivity.this, LoginActivity3.class);
            Bundle bundle = new Bundle() ;
            bundle.putBoolean("hasRegisterFunction" ,hasRegisterFunction);
            bundle.putBoolean("hasMemberAccount",hasMemberAccount);
            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            Intent intent = new Intent(OutSideIPLoginActivity.this, UserLoginActivity.class);
            Bundle bundle = new Bundle() ;
            bundle.putBoolean("hasRegisterFunction" ,hasRegisterFunction);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }
}

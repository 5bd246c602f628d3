/*
 * Shows a fixed description page in portrait with a back arrow in the toolbar. onCreate sets up
 * the toolbar and then looks up the title and content text views; initUI adds nothing, so the page
 * shows only what the layout provides. Both the up arrow and Back just finish the activity.
 */
package com.bravonor.airitireader.login.R1_1Login.user_login_fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.utils.SPreferences;

public class WhatIsBravonorAccountActivity extends AppCompatActivity {

    TextView desc_content_txt,desc_title_txt;
    Toolbar toolbar;

    SPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_is_bravonor_account);
        setToolbar();
        findViews();

        initUI();
    }
    void setToolbar(){
        // Portrait is forced on every device here, tablets included.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        toolbar = findViewById(R.id.what_is_bravonor_account_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(null);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }
    void findViews(){
        // sp is created here alongside the views.
        sp = new SPreferences(WhatIsBravonorAccountActivity.this);

        desc_content_txt = findViewById(R.id.desc_content_txt);
        desc_title_txt = findViewById(R.id.desc_title_txt);


    }
    void initUI(){
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow closes this page and returns to the screen that opened it, without starting
        // a new activity.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back finishes this page the same way as the up arrow.
        finish();
    }
}

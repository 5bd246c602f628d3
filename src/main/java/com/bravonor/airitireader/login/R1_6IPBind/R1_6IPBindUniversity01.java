/*
 * Handles the first step of choosing a university identity: three radio buttons set choice,
 * identityNum and the label of btn_next together. When btn_next is tapped, identityNum is saved in
 * SPreferences under "identityNum" and choice is passed as the "identity" extra. The first two
 * options continue to R1_6IPBindUniversity02 to pick a department, and the third returns straight
 * to R1_6IPBind. The Up arrow goes back to R1_6IPBind without saving anything.
 */
package com.bravonor.airitireader.login.R1_6IPBind;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.utils.SPreferences;

public class R1_6IPBindUniversity01 extends AppCompatActivity {
    SPreferences sp;
    /**
     * Matches the pre-checked radio_btn0; check() runs before the listener is attached, so this
     * default and identityNum 0 stay in effect until the user changes the selection.
     */
    String choice = "學生"; //預設選學生

    // toolbar
    Toolbar mtoolbar;
    TextView tv_bar;

    Button btn_next;
    RadioGroup rg_1;
    RadioButton radio_btn0;
    RadioButton radio_btn1;
    RadioButton radio_btn2;
    /**
     * 0, 1 and 2 follow the radio button indices; the value is persisted only when btn_next is
     * clicked.
     */
    int identityNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r1_6_ipbind_university01);
        findViews();
        setLinsteners();
    }

    void findViews(){
        setToolbar();
        // sp is created here, before setLinsteners, because the click handler writes through it.
        sp = new SPreferences(this);
        //RadioButton
        radio_btn0 = (RadioButton)findViewById(R.id.radio_btn0);
        radio_btn1 = (RadioButton)findViewById(R.id.radio_btn1);
        radio_btn2 = (RadioButton)findViewById(R.id.radio_btn2);
        rg_1 = (RadioGroup) findViewById(R.id.rg_1);
        rg_1.check(R.id.radio_btn0);

        //Button
        btn_next = (Button)findViewById(R.id.btn_next);

    }
    void setToolbar(){
        // lock to portrait
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mtoolbar = (Toolbar)findViewById(R.id.mtoolbar);
        tv_bar = (TextView)findViewById(R.id.tv_bar);
        tv_bar.setText("選擇身分與系所");
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    void setLinsteners(){
        rg_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case keeps choice, identityNum and the button label in step; only
                // radio_btn2 relabels the button as the final step, which matches judgeIdentity
                // sending that choice straight back to R1_6IPBind.
                switch (checkedId) {
                    case R.id.radio_btn0:
                        choice = "學生";
                        btn_next.setText("下一步");
                        identityNum = 0;
                        break;
                    case R.id.radio_btn1:
                        choice = "教師";
                        btn_next.setText("下一步");
                        identityNum = 1;
                        break;
                    case R.id.radio_btn2:
                        choice = "職員";
                        identityNum = 2;
                        btn_next.setText("完成");
                        break;
                    default:
                        choice = "學生";
                        identityNum = 0;
                        btn_next.setText("下一步");
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both branches save identityNum and pass choice; they differ only in the target
                // screen, which judgeIdentity chooses.
                if(judgeIdentity()) {
                    sp.setValueInt("identityNum", identityNum);
                    Intent intent = new Intent();
                    intent.setClass(R1_6IPBindUniversity01.this, R1_6IPBindUniversity02.class);
                    intent.putExtra("identity", choice);
                    startActivity(intent);
                    finish();
                }else{
                    sp.setValueInt("identityNum", identityNum);
                    Intent intent = new Intent();
                    intent.setClass(R1_6IPBindUniversity01.this, R1_6IPBind.class);
                    intent.putExtra("identity", choice);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    /**
     * Returns true for the first two choice values and false otherwise; for example, after
     * radio_btn2 is checked, choice holds the third literal, so the result is false and the flow
     * goes to R1_6IPBind.
     */
    private boolean judgeIdentity(){
        boolean judgeBool=false;

        //學生或教師就要到下一頁
        if(choice=="學生"|choice=="教師")
            judgeBool=true;
        else
            judgeBool=false;

        return judgeBool;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Up always returns to R1_6IPBind, so a choice not yet confirmed with btn_next is not stored.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(this, R1_6IPBind.class));
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

/*
 * Lets the user pick one unit from fifteen radio buttons and sends that button's label back to
 * R1_6IPBind. onCreate inflates the layout, then findViews binds the views, sets up the toolbar
 * and pre-checks the first button, and then setLinsteners attaches the change listener.
 * setLinsteners must come after findViews because it dereferences rg_dep and the buttons. The
 * checked button's text is kept in choicehospital, and the done menu item passes it as the
 * "department" extra. Both the done item and the Up arrow start R1_6IPBind and finish this screen,
 * but only the done item sends the selection.
 */
package com.bravonor.airitireader.login.R1_6IPBind;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bravonor.airitireader.R;

public class R1_6IPBindHospital extends AppCompatActivity {

    // toolbar
    Toolbar mtoolbar;
    TextView tv_bar;

    /**
     * Stands for the pre-checked first option: rg_dep.check runs in findViews before the listener
     * exists, so no callback copies radio_btn0's text here, and this literal is what gets sent if
     * the user never changes the selection.
     */
    String choicehospital = "內科";
    /**
     * Holds all fifteen buttons; its checked id is what the switch in setLinsteners maps to a
     * label.
     */
    RadioGroup rg_dep;
    RadioButton radio_btn0;
    RadioButton radio_btn1;
    RadioButton radio_btn2;
    RadioButton radio_btn3;
    RadioButton radio_btn4;
    RadioButton radio_btn5;
    RadioButton radio_btn6;
    RadioButton radio_btn7;
    RadioButton radio_btn8;
    RadioButton radio_btn9;
    RadioButton radio_btn10;
    RadioButton radio_btn11;
    RadioButton radio_btn12;
    RadioButton radio_btn13;
    RadioButton radio_btn14;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r1_6_ipbind_hospital);
        // Order matters: setLinsteners calls rg_dep.setOnCheckedChangeListener, which would throw
        // NullPointerException if findViews had not assigned rg_dep yet.
        findViews();
        setLinsteners();
    }

    void findViews(){
        setToolbar();
        radio_btn0 = (RadioButton)findViewById(R.id.radio_btn0);
        radio_btn1 = (RadioButton)findViewById(R.id.radio_btn1);
        radio_btn2 = (RadioButton)findViewById(R.id.radio_btn2);
        radio_btn3 = (RadioButton)findViewById(R.id.radio_btn3);
        radio_btn4 = (RadioButton)findViewById(R.id.radio_btn4);
        radio_btn5 = (RadioButton)findViewById(R.id.radio_btn5);
        radio_btn6 = (RadioButton)findViewById(R.id.radio_btn6);
        radio_btn7 = (RadioButton)findViewById(R.id.radio_btn7);
        radio_btn8 = (RadioButton)findViewById(R.id.radio_btn8);
        radio_btn9 = (RadioButton)findViewById(R.id.radio_btn9);
        radio_btn10 = (RadioButton)findViewById(R.id.radio_btn10);
        radio_btn11 = (RadioButton)findViewById(R.id.radio_btn11);
        radio_btn12 = (RadioButton)findViewById(R.id.radio_btn12);
        radio_btn13 = (RadioButton)findViewById(R.id.radio_btn13);
        radio_btn14 = (RadioButton)findViewById(R.id.radio_btn14);
        rg_dep = (RadioGroup) findViewById(R.id.rg_dep);
        // Pre-checks the first option so that a selection exists even if the user taps done
        // straight away.
        rg_dep.check(R.id.radio_btn0);

    }

    /**
     * Locks the screen to portrait, shows the heading in the custom TextView while clearing the
     * built-in title, and enables the Up arrow; getSupportActionBar() is only usable after
     * setSupportActionBar, so these calls must stay in this order.
     */
    void setToolbar(){
        // lock to portrait
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mtoolbar = (Toolbar)findViewById(R.id.mtoolbar);
        tv_bar = (TextView)findViewById(R.id.tv_bar);
        tv_bar.setText("選擇所屬單位");
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    void setLinsteners(){
        rg_dep.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case copies the visible text of the matching button, so the value sent is
                // whatever label the layout shows; for example, checking radio_btn3 sends
                // radio_btn3's text.
                switch (checkedId) {
                    case R.id.radio_btn0:
                        choicehospital = radio_btn0.getText().toString();
                        break;
                    case R.id.radio_btn1:
                        choicehospital = radio_btn1.getText().toString();
                        break;
                    case R.id.radio_btn2:
                        choicehospital = radio_btn2.getText().toString();
                        break;
                    case R.id.radio_btn3:
                        choicehospital = radio_btn3.getText().toString();
                        break;
                    case R.id.radio_btn4:
                        choicehospital = radio_btn4.getText().toString();
                        break;
                    case R.id.radio_btn5:
                        choicehospital = radio_btn5.getText().toString();
                        break;
                    case R.id.radio_btn6:
                        choicehospital = radio_btn6.getText().toString();
                        break;
                    case R.id.radio_btn7:
                        choicehospital = radio_btn7.getText().toString();
                        break;
                    case R.id.radio_btn8:
                        choicehospital = radio_btn8.getText().toString();
                        break;
                    case R.id.radio_btn9:
                        choicehospital = radio_btn9.getText().toString();
                        break;
                    case R.id.radio_btn10:
                        choicehospital = radio_btn10.getText().toString();
                        break;
                    case R.id.radio_btn11:
                        choicehospital = radio_btn11.getText().toString();
                        break;
                    case R.id.radio_btn12:
                        choicehospital = radio_btn12.getText().toString();
                        break;
                    case R.id.radio_btn13:
                        choicehospital = radio_btn13.getText().toString();
                        break;
                    case R.id.radio_btn14:
                        choicehospital = radio_btn14.getText().toString();
                        break;
                    // Any other id, such as the -1 reported when the group is cleared, falls back
                    // to the first button's label.
                    default:
                        choicehospital = radio_btn0.getText().toString();

                }
            }
        });
    }

    /**
     * Inflates the menu that holds the department_done item; returning true makes the menu
     * visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bindip_identify_done, menu);
        return true;
    }

    /**
     * Up (android.R.id.home) starts a new R1_6IPBind with no extras instead of popping the back
     * stack, while department_done attaches "department"; both call finish so this screen does not
     * stay behind R1_6IPBind.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(this, R1_6IPBind.class));
                this.finish();
                return true;
            case R.id.department_done:
                Intent intent = new Intent();
                intent.setClass(this, R1_6IPBind.class);
                intent.putExtra("department", choicehospital);
                startActivity(intent);
                finish();
                // The navigation has already happened; super is only consulted for the return
                // value.
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

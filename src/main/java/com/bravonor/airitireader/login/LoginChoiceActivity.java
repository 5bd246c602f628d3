/*
 * Lets the user pick between two login routes, and skips the choice when a login type is already
 * set. onCreate wires the two cards, then reads the login type from UserAccount. "2L" opens
 * LoginActivity3 and "2C" opens MainActivity, each finishing this screen. Any other type leaves
 * the choice visible.
 */
package com.bravonor.airitireader.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3;

public class LoginChoiceActivity extends AppCompatActivity {

    CardView login_2C_cardview;
    CardView login_2L_cardview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_choice);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);


        findViews();
        setListeners();



        // The redirect runs after the listeners are set, but finish() means the cards are never
        // used on these paths.
        if (UserAccount.getInstance().getLoginType().equals("2L")) {
            Intent intent = new Intent(LoginChoiceActivity.this, LoginActivity3.class);
            startActivity(intent);
            finish();
        } else if (UserAccount.getInstance().getLoginType().equals("2C")) {
            Intent intent = new Intent();
            intent.setClass(LoginChoiceActivity.this, MainActivity.class);

            Bundle bundle = new Bundle();
            // The loginType extra is added only when UserAccount's logged-in check passes;
            // otherwise MainActivity opens with no extras.
            if (UserAccount.getInstance().isTaazeLoggedIn()) {
                bundle.putString("loginType", "2C");
                intent.putExtras(bundle);
                UserAccount.getInstance().setLoginType("2C");
            }

            startActivity(intent);
            finish();
        }
    }

    void findViews(){
        login_2C_cardview = (CardView)findViewById(R.id.bookcase_2C_card_view);
        login_2L_cardview = (CardView)findViewById(R.id.bookcase_2L_card_view);
    }

    void setListeners(){

        // Each card finishes this screen after starting its target, so pressing back from the
        // login screen does not return to the choice.
        login_2L_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginChoiceActivity.this, LoginActivity3.class);
                startActivity(intent);
                finish();
            }
        });

        login_2C_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginChoiceActivity.this, LoginMyOnlineBookStoreActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }
}

/*
 * Lets the user pick one of two library sources and enters MainActivity in library (2L) mode. The
 * two SelectLibraryButton views act as a radio pair: checking one clears the other. The go button
 * is disabled in init and enabled by the first selection. Pressing go records the choice in the
 * UserAccount singleton, starts MainActivity and finishes.
 */
package com.bravonor.airitireader.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.custom_ui.SelectLibraryButton;

//選擇資料庫店家
public class SelectLibraryActivity extends AppCompatActivity{
    SelectLibraryButton in_select_btn;
    SelectLibraryButton ainosco_select_btn;
    Button go_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_library);

        findView();
        setListeners();
        init();
    }

    void findView(){
        in_select_btn = findViewById(R.id.in_select_btn);
        ainosco_select_btn = findViewById(R.id.ainosco_select_btn);
        go_btn = findViewById(R.id.go_btn);
    }

    void init() {
        // Stays disabled until a selector is checked.
        go_btn.setEnabled(false);
    }

    void setListeners(){
        in_select_btn.setOnButtonClick(() -> {
            // Tapping an already-checked selector leaves it checked. A selector is cleared only by
            // choosing the other, so once go is enabled exactly one is checked.
            if (!in_select_btn.getChecked()){
                in_select_btn.setChecked(true);
                go_btn.setEnabled(true);

            }
            if (ainosco_select_btn.getChecked()){
                ainosco_select_btn.setChecked(false);
            }
        });

        ainosco_select_btn.setOnButtonClick(() -> {
            if (!ainosco_select_btn.getChecked()){
                ainosco_select_btn.setChecked(true);
                go_btn.setEnabled(true);

            }
            if (in_select_btn.getChecked()){
                in_select_btn.setChecked(false);
            }
        });

        go_btn.setOnClickListener(view -> {
            if (in_select_btn.getChecked()) {
                // in_select maps to "abcin"; the else branch therefore means the other selector,
                // which maps to "ingram".
                UserAccount.getInstance().setConnectDBStatus("abcin");
            } else{
                UserAccount.getInstance().setConnectDBStatus("ingram");
            }
            Intent intent = new Intent(SelectLibraryActivity.this, MainActivity.class);
            Bundle b = new Bundle();
            b.putString("loginType", "2L");
            intent.putExtras(b);
            startActivity(intent);
            finish();
        });
    }

}

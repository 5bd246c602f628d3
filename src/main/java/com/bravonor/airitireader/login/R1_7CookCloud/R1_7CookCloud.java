package com.bravonor.airitireader.login.R1_7CookCloud;

import android.os.Bundle;

import com.bravonor.airitireader.login.R1_6IPBind.R1_6IPBindWebview;
import com.bravonor.airitireader.utils.SPreferences;

/**
 * Binding for the 北市酷課雲 unit. It is started without extras, so it takes the member account and
 * the chosen library from the stored values, the way R1_5bindCompany fills them for the IP binding
 * page, and then runs that identity-verification page.
 */
public class R1_7CookCloud extends R1_6IPBindWebview {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SPreferences sp = new SPreferences(this);
        // saveID only when it is longer than 5 characters, otherwise a non-empty normal_email.
        String memberAccount = "";
        if (sp.getValueString("saveID") != null && sp.getValueString("saveID").length() > 5) {
            memberAccount = sp.getValueString("saveID");
        } else if (sp.getValueString("normal_email") != null && !"".equals(sp.getValueString("normal_email"))) {
            memberAccount = sp.getValueString("normal_email");
        }
        String chosenCompany = "";
        if (sp.getValueString("company") != null) {
            chosenCompany = sp.getValueString("company");
        }
        getIntent().putExtra("CustomerID", sp.getValueString("CustomerID"));
        getIntent().putExtra("MemberAccount", memberAccount);
        getIntent().putExtra("ChoosedCompany", chosenCompany);
        super.onCreate(savedInstanceState);
    }
}

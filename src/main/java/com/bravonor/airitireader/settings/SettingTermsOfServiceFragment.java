/*
 * Shows a card that opens the terms-of-service page through an ACTION_VIEW intent, letting the
 * system pick an app for the URL. It also copies four login-related preference strings into
 * fields, once in onCreateView and again on every onStart.
 */
package com.bravonor.airitireader.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.utils.SPreferences;

public class SettingTermsOfServiceFragment extends Fragment {
/*
* 會員 - 服務條款
* */
    CardView taaze_terms_of_service_cardview;

    SPreferences sp;
    String taazeLoginStatus;        //登入狀態
    String taazeAccount;            //會員帳號
    String taazeNickname;           //會員名稱
    String taazeLoginMessage;       //登入訊息

    /**
     * Both parameters are ignored, and the arguments Bundle is empty.
     */
    public static SettingTermsOfServiceFragment newInstance(String param1, String param2) {
        SettingTermsOfServiceFragment fragment = new SettingTermsOfServiceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_setting_terms_of_service, container, false);

        // findViews must run first, because setListeners uses the card and initUI uses sp.
        findViews(view);
        setListeners();

        initUI();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reading again here picks up preference changes made while the fragment was stopped.
        initUI();
    }

    void findViews(View view){
        sp = new SPreferences(view.getContext());
        taaze_terms_of_service_cardview = view.findViewById(R.id.terms_of_service_2c_card_view);
    }

    void setListeners(){
        taaze_terms_of_service_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With an http URI, the system resolves this to an installed app that can show web
                // pages.
                intent.setAction(Intent.ACTION_VIEW);
                // terms_of_use url
                intent.setData(Uri.parse("http://www.bookstore.example/static_act/ebookpolicy/index.htm"));
                startActivity(intent);
            }
        });
    }

    void initUI(){
        taazeLoginStatus = sp.getValueString("taaze_login_status");
        taazeAccount = sp.getValueString("taaze_account");
        taazeNickname = sp.getValueString("taaze_nickname");
        taazeLoginMessage = sp.getValueString("taaze_login_message");
    }
}

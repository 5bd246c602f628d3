/*
 * Lets the user pick an institution and then starts binding the account to it. onCreateView
 * inflates the layout, then findViews and setLinsteners wire the widgets. onResume shows the
 * institution stored under "company" and, when that is a real choice, enables the bind button and
 * starts a background CheckWifiIP. The search row opens the institution list screen. The bind
 * button opens either a special-case screen or a webview carrying the customer ID, the account and
 * the institution, then closes the hosting activity.
 */
package com.bravonor.airitireader.settings.BindingSettings;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.LinkAPIs.R1_5CheckWifiIP;
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5bindCompany2;
import com.bravonor.airitireader.login.R1_5bindCompany.bindWifiDialog;
import com.bravonor.airitireader.login.R1_6IPBind.R1_6IPBindWebview;
import com.bravonor.airitireader.login.R1_7CookCloud.R1_7CookCloud;
import com.bravonor.airitireader.utils.SPreferences;

import java.util.HashMap;

public class BindCompanyFragment extends Fragment {
//R1-5

    LinearLayout linear_search;
    TextView tv_university,tv_wifi_dialog;        //綁定機構
    Button btn_corr_universe;                   //機構綁定

    SPreferences sp;
    /**
     * Filled on the main thread by CheckWifiIP.onPostExecute from R1_5CheckWifiIP, and stays null
     * until the first check finishes.
     */
    HashMap getConditionMap;
    /**
     * While true, the bind button navigates straight away; while false, a click only starts
     * another CheckWifiIP.
     */
    Boolean isWifiEnable = true;    //判別是否在公司wifi內
    String company = "";            //綁定機構

    /**
     * Both parameters are ignored, and the fragment gets an empty arguments Bundle.
     */
    public static BindCompanyFragment newInstance(String param1, String param2) {
        BindCompanyFragment fragment = new BindCompanyFragment();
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
        View view = inflater.inflate(R.layout.fragment_bind_company, container, false);
        findViews(view);
        setLinsteners();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is read again on every resume, so a choice stored under "company" while another
        // screen was on top shows up on return. It must come before isExecuteCallApi, which reads
        // this label.
        tv_university.setText(sp.getValueString("company"));
        isExecuteCallApi();
    }



    void findViews(View view){
        // sp is created here, so findViews must run before the listeners and onResume, which all
        // read it.
        sp = new SPreferences(view.getContext());
        linear_search = view.findViewById(R.id.linear_search);
        tv_university = view.findViewById(R.id.tv_id_n_department);
        tv_wifi_dialog = view.findViewById(R.id.tv_wifi_dialog);
        btn_corr_universe = view.findViewById(R.id.btn_bind_university);

    }

    void setLinsteners(){
        linear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到機構名稱清單
                Intent intent = new Intent(v.getContext(), R1_5bindCompany2.class);
                startActivity(intent);
                ((Activity) v.getContext()).overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            }
        });
        btn_corr_universe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Button按鍵事件
                if(isWifiEnable){
                    // This branch is chosen by the label text, not by a stored id, so any name
                    // containing this text takes it.
                    if(tv_university.getText().toString().contains("北市酷課雲")){
                        startActivity(new Intent(getContext(), R1_7CookCloud.class));
                        ((Activity) v.getContext()).finish();
                    }else{
                        //有saveID用saveID，沒有再用電子信箱
                        String memberAccount = "";
                        // saveID is used only when it is longer than 5 characters; for example,
                        // "12345" falls through to the email. If neither applies, memberAccount
                        // stays empty.
                        if(sp.getValueString("saveID") != null && sp.getValueString("saveID").length() > 5 ){
                            memberAccount = sp.getValueString("saveID");
                        }else{
                            if((sp.getValueString("normal_email") != null && "" != sp.getValueString("normal_email"))){
                                memberAccount = sp.getValueString("normal_email");
                            }
                        }
                        //綁定機構名稱
                        String chosenCompany = "";
                        if(sp.getValueString("company") != null){
                            chosenCompany = sp.getValueString("company");
                        }
                        //跳轉到WEBview的頁面
                        Intent intent = new Intent(getContext(), R1_6IPBindWebview.class);
                        intent.putExtra("CustomerID", sp.getValueString("CustomerID"));
                        intent.putExtra("MemberAccount", memberAccount);
                        intent.putExtra("ChoosedCompany",chosenCompany );
                        startActivity(intent);

                        ((Activity) v.getContext()).finish();
                    }
                }else{
                    new CheckWifiIP().execute();
                }
            }
        });
        tv_wifi_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //連線問題dialog
                bindWifiDialog dialog = new bindWifiDialog(v.getContext());
                dialog.show();
            }
        });
    }


    /* 透過sp抓從哪一個class過來的 */
    private String getlastClass(){
        // Any stored value other than "fromBS" yields "fromR1_4".
        String tmpName;
        if(sp.getValueString("fromBindingSetting").equals("fromBS")){
            //從BindingSettingFragment.class 過來
            tmpName = "fromBS";
        }else{
            //從R1-4.class 過來
            tmpName = "fromR1_4";
        }
        return tmpName;
    }


    /**
     * The button is enabled at full opacity only when the label is neither empty nor the search
     * placeholder. Otherwise it is dimmed to 0.2 and disabled. Only the enabled path starts a
     * check, so each resume with a valid choice launches a new task.
     */
    private void isExecuteCallApi(){
        //根據機構tv判別開或關button
        if(!tv_university.getText().toString().equals("") && !tv_university.getText().toString().equals("搜尋圖書館")){
            btn_corr_universe.setAlpha(1F);
            btn_corr_universe.setEnabled(true);
            new CheckWifiIP().execute();
        }else{
            btn_corr_universe.setAlpha(0.2F);
            btn_corr_universe.setEnabled(false);
        }
    }


    /*
     * AsyncTask方法
     * 呼叫:R1_5CheckWifiIP
     * */
    private class CheckWifiIP extends AsyncTask<Void, Void, Void> {
        /**
         * This is set in doInBackground and read in onPostExecute, which the framework runs after
         * it, so it is non-null there.
         */
        private R1_5CheckWifiIP do_users;

        private CheckWifiIP(){
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {
            do_users = new R1_5CheckWifiIP();
            do_users.getData(getActivity());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            getConditionMap = do_users.getConditionMap();
        }
    }



}

/*
 * Shows the library name saved in preferences, opens a library search screen, and lets the user
 * start a library web login only once a library has been chosen. onCreateView inflates the layout
 * and calls findViews, which creates the preferences helper, looks up the views and wires the
 * click listeners, so sp exists before onResume or any click reads it. onResume runs each time the
 * fragment comes back, for example after the search screen closes, so it refreshes the label and
 * then has checkEnableLogin enable or dim the bind button to match.
 */
package com.bravonor.airitireader.login.R1_1Login.library_login_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity2;
import com.bravonor.airitireader.utils.SPreferences;

/**
 * 圖書館帳號登入 UI.
 */
public class Fragment_library_login extends Fragment {


    private LinearLayout linear_search;
    private TextView tv_university, tv_login_library_suggest;
    private Button btn_corr_universe;
    TextView tv_how_to_login;
    /**
     * Created in findViews; onResume and the bind-button click both read it, so they rely on
     * findViews having run first.
     */
    private SPreferences sp;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_a_library_login, container, false);

        //找元件
        findViews(view);
        return view;
    }

    void findViews(View view) {

        // Built here rather than in a field initializer because getActivity() only returns the
        // host once the fragment is attached, which is true by the time the view is created.
        sp = new SPreferences(getActivity());
        //初始化元件 及 設定元件
        linear_search = view.findViewById(R.id.linear_search);
        tv_university = view.findViewById(R.id.tv_id_n_department);
        tv_login_library_suggest = view.findViewById(R.id.tv_login_library_suggest);
        btn_corr_universe = view.findViewById(R.id.btn_bind_university);
        tv_how_to_login = view.findViewById(R.id.tv_how_to_login);
        setLinsteners();

    }

    //設定元件方法
    void setLinsteners(){

        linear_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //收尋圖書館
                Intent intent = new Intent(getActivity(), nFindLibrary.class);
                startActivity(intent);
                // Must follow startActivity so the bottom_up entry animation and the nothing exit
                // animation apply to this transition.
                getActivity().overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
            }
        });

        btn_corr_universe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //使用圖書館帳號登入
                Intent intent = new Intent(getActivity(), LibraryLoginWebView.class);
                Bundle bundle = new Bundle();
                // The customer id is read from preferences at click time, so it reflects whatever
                // the search screen stored, and it travels under the key "CustomerID".
                bundle.putString("CustomerID", sp.getValueString("customer_id"));
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing the host removes the login screen from the back stack, so leaving the
                // web view does not return here.
                getActivity().finish();

            }
        });

        tv_login_library_suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //發現您的電子圖書館未再本APP服務範圍內？
            }
        });

        tv_how_to_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //回到一般使用者登入頁並噴登入說明訊息
                if(getActivity() != null) {
                    ((LoginActivity2) getActivity()).switchAnnounceFragment().commit();
                }


            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();

        //從SP取圖書館名稱
        String s = sp.getValueString("library");

        // A null value leaves the label as inflated, an empty string shows the search prompt
        // resource, and any other value is shown as the library name.
        if(s != null) {
            if(s.equals("")) {
                tv_university.setText(R.string.search_library);
            } else {
                tv_university.setText(s);
            }

        }

        //確認登入按鈕
        checkEnableLogin();

    }


    public void checkEnableLogin(){

        //判断输入框是否为空
        boolean isDisable = tv_university.getText().toString().equals("") | tv_university.getText().toString().equals("搜尋圖書館");
        if(isDisable){
            //不允许登录
            btn_corr_universe.setAlpha(0.2f);
            btn_corr_universe.setEnabled(false);

        }else{
            //允许登录
            btn_corr_universe.setAlpha(1.0f);
            btn_corr_universe.setEnabled(true);


        }
    }

}

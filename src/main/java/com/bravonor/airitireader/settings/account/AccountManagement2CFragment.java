/*
 * Shows an account screen where a card with a disabled checkbox mirrors UserAccount's second login
 * state and a button moves the app to library service. onCreateView must run findViews,
 * setListeners and initUI in that order, because the latter two use the views and SPreferences
 * that findViews fills. initUI runs again on every onStart, so returning from the login activity
 * refreshes the checkbox. Tapping the card either confirms a logout or opens LoginTaazeActivity.
 * The switch button goes through showDialog unless a stored skip flag is set, and both paths end
 * in switchToLibraryService, which replaces the host activity.
 */
package com.bravonor.airitireader.settings.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.LoginTaazeActivity;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity2;
import com.bravonor.airitireader.utils.SPreferences;

import java.util.Objects;

public class AccountManagement2CFragment extends Fragment {

    /**
     * These views are assigned in findViews and stay null until onCreateView has run it.
     */
    CardView taaze_login_cardview;
    CheckBox taaze_login_checkbox;
    /**
     * Refreshed from SPreferences keys on each initUI call.
     */
    String taazeLoginStatus;
    String taazeAccount;
    String taazeNickname;
    String taazeLoginMessage;

    /**
     * Created in findViews from the inflated view's context and shared by initUI, the switch
     * button and the dialog.
     */
    SPreferences sp;
    Button switch_library_service_btn;

    /**
     * Creates the fragment with an empty arguments Bundle.
     */
    public static AccountManagement2CFragment newInstance(String param1, String param2) {
        AccountManagement2CFragment fragment = new AccountManagement2CFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View layout = inflater.inflate(R.layout.fragment_account_manage_2c, container, false);
        findViews(layout);
        setListeners();
        initUI();
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reads login state whenever the fragment becomes visible, so the checkbox is current
        // after returning from LoginTaazeActivity or after a logout made elsewhere.
        initUI();
    }

    void findViews(View v){
        sp = new SPreferences(v.getContext());
        taaze_login_cardview = v.findViewById(R.id.login_2c_card_view);
        taaze_login_checkbox = v.findViewById(R.id.login_2c_checkbox);
        switch_library_service_btn = v.findViewById(R.id.switch_library_service_btn);

    }

    void setListeners(){
        taaze_login_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch follows live UserAccount state, not the checkbox, which is only a
                // display.
                if(UserAccount.getInstance().isTaazeLoggedIn()) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Bravonor Reader")
                            .setMessage("您將無法閱讀於讀冊購買之電子書。\r\n確定登出?")
                            .setCancelable(true)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    UserAccount.getInstance().logoutTaaze();
                                    // Unchecking fires the change listener below, which switches
                                    // the label to unverified and the colour to gray.
                                    taaze_login_checkbox.setChecked(false);
                                }
                            })
                            .show();
                } else {
                    Intent cardIntent = new Intent(getContext(), LoginTaazeActivity.class);
                    // Passes the launching screen's name under the "from" extra.
                    cardIntent.putExtra("from", "AccountManagement2CFragment");
                    startActivity(cardIntent);
                }
            }
        });

        // Because the checkbox is disabled, this fires only on setChecked calls from code, and
        // only when the checked state actually changes.
        taaze_login_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    buttonView.setText(R.string.verified_2c_checkbox);
                    buttonView.setTextColor(getResources().getColor(R.color.colorPrimary, null));
                } else {
                    buttonView.setText(R.string.unverified_2c_checkbox);
                    buttonView.setTextColor(getResources().getColor(R.color.grayDark, null));
                }
            }
        });

        switch_library_service_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The dialog appears only while the stored flag is false; once the user ticks
                 // "not show next time" and presses OK, the flag becomes true and later clicks
                 // switch directly.
                 if (sp.getValueBoolean("not_show_switch_library_service_dialog") == false) {

                    showDialog();
                } else {
                    switchToLibraryService();
                }
            }
        });

    }

    void initUI(){
        taazeLoginStatus = sp.getValueString("taaze_login_status");
        taazeAccount = sp.getValueString("taaze_account");
        taazeNickname = sp.getValueString("taaze_nickname");
        taazeLoginMessage = sp.getValueString("taaze_login_message");


        // The text is set here as well, because setChecked with an unchanged state does not
        // trigger the listener; the colour then stays as the listener or the layout last set it.
        if(UserAccount.getInstance().isTaazeLoggedIn()){
            taaze_login_checkbox.setChecked(true);
            taaze_login_checkbox.setText(R.string.verified_2c_checkbox);
        } else {
            taaze_login_checkbox.setChecked(false);
            taaze_login_checkbox.setText(R.string.unverified_2c_checkbox);
        }

        // Disabled so the user cannot toggle it; only code changes its state.
        taaze_login_checkbox.setEnabled(false);


    }


    public void showDialog() {
        // Inflated with a null root because the Dialog supplies its own window.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.switch_library_service_dialog, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        AppCompatButton ok_btn = dialogView.findViewById(R.id.ok_switch_btn);
        AppCompatButton cancel_btn = dialogView.findViewById(R.id.cancel_btn);
        CheckBox not_show_next_time_checkbox=dialogView.findViewById(R.id.not_show_next_time_checkbox);


        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Writes the checkbox state on every OK press, both true and false, so the stored
                // flag always matches the last confirmed choice.
                if (not_show_next_time_checkbox.isChecked()) {
                    sp.setValueBoolean("not_show_switch_library_service_dialog", true);
                } else {
                    sp.setValueBoolean("not_show_switch_library_service_dialog", false);
                }
                // The dialog is dismissed before switching, because switching finishes the host
                // activity.
                switchToLibraryService();
            }
        });

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Chooses between switching to library mode and opening the library login, based on
     * UserAccount.isLoggedIn; both branches finish the host activity.
     */
    public void switchToLibraryService(){
        if(UserAccount.getInstance().isLoggedIn()){ //如果使用者有登入圖資，則更換圖資登入狀態為2L
            FragmentActivity fragmentActivity = getActivity();
            // Throws NullPointerException if the fragment is detached, before any finish or
            // navigation happens.
            Objects.requireNonNull(fragmentActivity);
            (fragmentActivity).finish();
            Intent switch_intent = new Intent(getActivity(), MainActivity.class);
            Bundle bundle = new Bundle();
            // The "2L" mode is passed to MainActivity as the "loginType" extra and is also stored
            // in UserAccount, so both sources agree.
            bundle.putString("loginType", "2L");
            switch_intent.putExtras(bundle);
            UserAccount.getInstance().setLoginType("2L");

            startActivity(switch_intent);
        } else { //如果使用者根本沒登入圖資，則跳出圖資登入頁面
            // The login screen is started before the host is finished, so back navigation does not
            // return to this screen.
            startActivity(new Intent(getActivity(), LoginActivity2.class));
            FragmentActivity fragmentActivity = getActivity();
            Objects.requireNonNull(fragmentActivity);
            (fragmentActivity).finish();
        }
    }

}

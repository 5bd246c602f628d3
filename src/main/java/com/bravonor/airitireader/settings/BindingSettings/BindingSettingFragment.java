/*
 * Lists the customers bound to the signed-in account and lets the user re-verify or unbind each
 * one. findViews fetches account info with RxJava and fills getList in place; the adapter shares
 * that list and reports row taps through onPositionClicked. A re-verify tap runs GetIPBind, then
 * judgeIsInArea, which opens R1_6IPBindWebview or shows NotInAreaWifiDialog. An unbind tap runs
 * DelBinding, then judgeIsAccessdel and accessMsgDialog, whose OK button reloads rows through
 * GetRecycleContent. The tasks and click handler share chooseCustomID, getChooseCustomName,
 * getConditionMap and loading, so a tap must set the chosen row's fields before its task starts.
 */
package com.bravonor.airitireader.settings.BindingSettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.ApiHelper;
import com.bravonor.airitireader.ReaderViewer.Model.AccountInfoInputModel;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.LinkAPIs.R1_5CheckWifiIP;
import com.bravonor.airitireader.login.LinkAPIs.R2_2SettingBindingLinkAPI;
import com.bravonor.airitireader.login.LinkAPIs.R2_2_2UnbindingLinkAPI;
import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5bindCompany;
import com.bravonor.airitireader.login.R1_6IPBind.R1_6IPBindWebview;
import com.bravonor.airitireader.settings.AccountManager;
import com.bravonor.airitireader.settings.BindingSettings.API.ProfileAPI;
import com.bravonor.airitireader.settings.BindingSettings.Model.AccountInfoReturnModel;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;
import com.facebook.FacebookSdk;

import org.json.JSONObject;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The adapter calls back into onPositionClicked with an index into getList and an option string
 * naming the tapped view.
 */
public class BindingSettingFragment extends Fragment implements BindSettingsAdapter.ClickListener{

    Loading loading;
    RecyclerView recyclerView;
    SPreferences sp;

    private Button btn_new_permission;
    private BindSettingsAdapter adapter;
    private Disposable accountInfoDisposable;

    /**
     * Raw maps from R2_2SettingBindingLinkAPI, replaced by each GetRecycleContent result.
     */
    private ArrayList<HashMap<String, Object>> userList;
    /**
     * This same instance is passed to the adapter in findViews, so every refresh clears and
     * refills it in place; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<R2_2Item> getList = new ArrayList<>();
    /**
     * Counts GetRecycleContent retries; it is never reset, so only one automatic retry can happen
     * while this fragment exists.
     */
    private int tag1 = 0;
    String Class1 = "fromBS";//這支程式從哪裡來:「fromBS」Binding Settings

    /**
     * Set by onPositionClicked before a task runs, then read by DelBinding's request body and by
     * judgeIsInArea's intent extra.
     */
    private String chooseCustomID = "";
    private String getChooseCustomName = "";
    /**
     * Last unbind outcome; judgeIsAccessdel overwrites it only when the response map has an
     * isSuccess key.
     */
    Boolean bool = false;

    /**
     * Result map of whichever task finished last, written in onPostExecute of both DelBinding and
     * GetIPBind.
     */
    private HashMap getConditionMap;

    String err = "";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new Utilities().checkInternet(getActivity());

        View view = inflater.inflate(R.layout.activity_r2_2bind_layout, container, false);
        findViews(view);

        setListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing stops onNext and onError from touching the adapter or showing toasts after
        // this view is gone.
        if (accountInfoDisposable != null) {
            accountInfoDisposable.dispose();
        }
        super.onDestroyView();
    }

    private void findViews(View view) {
        userList = new ArrayList<>();
        sp = new SPreferences(getActivity());
        recyclerView = view.findViewById(R.id.recycle_bind);
        // The adapter is built over getList before the request starts, so onNext only has to fill
        // the list and notify.
        adapter = new BindSettingsAdapter(getActivity(), getList, this);
        btn_new_permission = view.findViewById(R.id.btn_new_permission);
        setRecycleView();

        AccountInfoInputModel input = new AccountInfoInputModel();
        input.setAccount(AccountManager.INSTANCE.getAccount());
        input.setPassword(AccountManager.INSTANCE.getPassword());
        // The call runs on the io scheduler and its results arrive on the main thread, which is
        // what lets onNext update the adapter and show toasts directly.
        ApiHelper.getInstance().buildRetrofit("https://api.example/").createService(ProfileAPI.class).AccountInfo(input)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AccountInfoReturnModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroyView can cancel a request that is still pending.
                        accountInfoDisposable = d;
                    }

                    @Override
                    public void onNext(AccountInfoReturnModel response) {
                        if (response.isIsSuccess()) {
                            // Clearing first makes a repeated success replace the rows instead of
                            // appending duplicates.
                            getList.clear();
                            // One R2_2Item is added per customer in the response; for example,
                            // three customers give three rows.
                            for (int i = 0; i < response.getContents().getCustomers().size(); i++) {
                                String CustomerID = response.getContents().getCustomers().get(i).getCustomerID();
                                String CustomerName = response.getContents().getCustomers().get(i).getCustomerName();
                                String IsUseLibID = response.getContents().getCustomers().get(i).getIsUseLibID();
                                String LoginType = response.getContents().getCustomers().get(i).getLoginType();
                                String SpecialParam = response.getContents().getCustomers().get(i).getSpecialParam();
                                Boolean isIPCheck = response.getContents().getCustomers().get(i).isIsIPCheck();
                                String LastCheckIPDate = response.getContents().getCustomers().get(i).getLastCheckIPDate();
                                String IsAllowUnbinding = response.getContents().getCustomers().get(i).getIsAllowUnbinding();

                                getList.add(new R2_2Item(CustomerID, CustomerName, IsUseLibID, LoginType, SpecialParam,
                                        isIPCheck, LastCheckIPDate, IsAllowUnbinding));
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // On a failed response the list is left unchanged and only a toast is
                            // shown.
                            Toast.makeText(getActivity(), "暫時無法取得綁定單位，請稍後再試！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getActivity(), "取得綁定單位錯誤，請稍後再試！",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        /** 有會員帳號時才顯示新增權限按鈕 **/
        if (sp.getValueBoolean("hasMemberAccount")) {
            btn_new_permission.setVisibility(View.VISIBLE);
        } else {
            btn_new_permission.setVisibility(View.GONE);
        }
    }

    void setRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(this.adapter);
    }


    private void setListeners() {
        btn_new_permission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records in preferences, and in the caller extra as fromBS, that the bind flow
                // started here. Finishing the host activity keeps Back from returning to this
                // screen.
                sp.setValueString("fromBindingSetting", "fromBS");
                Intent it = new Intent();
                it.setClass(getActivity(), R1_5bindCompany.class);
                it.putExtra("caller", Class1);
                startActivity(it);
                getActivity().finish();
            }
        });
    }

    /**
     * Options are matched as exact strings and any other value is ignored. The position indexes
     * getList, so it must refer to a row that is currently in the list.
     */
    public void onPositionClicked(int position, String options) {
        switch (options) {
            case "tv_re_verify":
                sp.setValueString("fromBindingSetting", "fromBS");
                // The name is captured because judgeIsInArea compares it with the customer name
                // that the network check returns.
                getChooseCustomName = getList.get(position).getCustomerName();
                chooseCustomID = getList.get(position).getCustomerID();

                new BindingSettingFragment.GetIPBind().execute();
                break;
            case "tv_logout_bind":
                chooseCustomID = getList.get(position).getCustomerID();

                new BindingSettingFragment.DelBinding().execute();
                break;
            default:
        }
    }


    /**
     * Sends the unbind request for chooseCustomID off the main thread, then hands the response map
     * to judgeIsAccessdel.
     */
    private class DelBinding extends AsyncTask<Void, Void, Void> {
        private R2_2_2UnbindingLinkAPI do_users;
        String strAccount = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading();
            loading.LoadingShow(getActivity());

            if (sp.getValueString("normal_email") != "")
                strAccount = sp.getValueString("normal_email");
        }

        @Override
        protected Void doInBackground(Void... urls) {
            String JSONStr;
            // JSONObject.quote adds the surrounding quotes and escapes characters such as quotes
            // and backslashes inside the account and ID.
            JSONStr = "{\"Account\": " + JSONObject.quote(strAccount) + ", ";
            JSONStr += "\"CustomerID\": " + JSONObject.quote(chooseCustomID) + ", ";
            JSONStr += "}";
            //回傳結果
            do_users = new R2_2_2UnbindingLinkAPI();
            // getData runs inside doInBackground, so it stays off the main thread; its result is
            // read later in onPostExecute.
            do_users.getData(getActivity(), JSONStr);

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // onPostExecute runs on the main thread, so the loading view can be hidden and dialogs
            // shown here.
            loading.LoadingHide();
            getConditionMap = do_users.getConditionMap();

            // A null map only hides the loading view and shows no message.
            if (getConditionMap != null) {
                judgeIsAccessdel(getConditionMap);
            }
        }
    }


    /**
     * Checks which customer the current network belongs to, then passes the result to
     * judgeIsInArea.
     */
    private class GetIPBind extends AsyncTask<Void, Void, Void> {
        private R1_5CheckWifiIP do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = new Loading();
            loading.LoadingShow(getActivity());

        }

        @Override
        protected Void doInBackground(Void... urls) {
            //回傳結果
            do_users = new R1_5CheckWifiIP();
            do_users.getData(getActivity());

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            loading.LoadingHide();
            getConditionMap = do_users.getConditionMap();

            // If no map comes back, nothing is shown after the loading view hides.
            if (getConditionMap != null) {
                judgeIsInArea(getConditionMap);
            }
        }
    }

    /**
     * Re-verification continues only when the network's customer name equals the chosen row's
     * name. A missing or different name shows NotInAreaWifiDialog instead. The customer ID extra
     * comes from chooseCustomID; the other extras are read from preferences.
     */
    private void judgeIsInArea(HashMap map) {
        // This reads the getConditionMap field, which onPostExecute has just set to the same map
        // passed in.
        if (getConditionMap.get("CustomerName") != null) {
            if (getChooseCustomName.equals(getConditionMap.get("CustomerName").toString())) {
                // The rows are cleared because this screen's activity is finished right after the
                // webview starts.
                getList.clear();
                adapter.notifyDataSetChanged();
                Intent intent = new Intent(getActivity(), R1_6IPBindWebview.class);
                intent.putExtra("CustomerID", chooseCustomID);
                intent.putExtra("MemberAccount", sp.getValueString("normal_email"));
                intent.putExtra("ChoosedCompany", sp.getValueString("company"));
                intent.putExtra("isReNew", true);
                startActivity(intent);
                getActivity().finish();
            } else {
                NotInAreaWifiDialog myDialog = new NotInAreaWifiDialog(getActivity());
                myDialog.show();
            }
        } else {
            NotInAreaWifiDialog myDialog = new NotInAreaWifiDialog(getActivity());
            myDialog.show();
        }
    }


    /**
     * For example, {isSuccess: true} shows the success text, while {isSuccess: false, message:
     * "X"} shows X. A false result with no message shows nothing.
     */
    private void judgeIsAccessdel(HashMap map) {
        if (getConditionMap.get("isSuccess") != null) {
            // The cast requires isSuccess to hold a Boolean.
            bool = (Boolean) getConditionMap.get("isSuccess");
        }

        if (bool) {
            accessMsgDialog("", "解除綁定成功!");
        } else if (getConditionMap.get("message") != null) {
            err = (String) getConditionMap.get("message");
            accessMsgDialog("", err);
        }
    }


    /**
     * The OK handler is the only place that reloads the list after an unbind attempt. The success
     * path is chosen when msg contains the fixed success text that judgeIsAccessdel passes.
     */
    public void accessMsgDialog(String Title, String msg) {
        new AlertDialog.Builder(getActivity())
                .setTitle(Title)
                .setMessage(msg)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // GetRecycleContent appends rows, so the list is emptied first to avoid
                        // duplicates.
                        getList.clear();
                        adapter.notifyDataSetChanged();
                        new BindingSettingFragment.GetRecycleContent().execute();
                        if (msg.contains("解除綁定成功!")) {
                            sp.setValueString("fromBindingSetting", "fromBS");
                            // On success the account is logged in again with the stored email
                            // credentials and MainActivity is started, so the main screen is
                            // rebuilt for the changed bindings.
                            getActivity().finish();
                            // 更新user資訊
                            UserAccount.getInstance().login(sp.getValueString("normal_email"), sp.getValueString("normal_email_code"));
                            // 重新draw
                            Intent it = new Intent();
                            it.setClass(getActivity(), MainActivity.class);
                            startActivity(it);
                        }
                    }
                })
                .show();
    }


    /**
     * Reloads the bound customers with R2_2SettingBindingLinkAPI and appends them to getList.
     */
    private class GetRecycleContent extends AsyncTask<Void, Void, Void> {
        private R2_2SettingBindingLinkAPI do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        String account, pass;

        @Override
        protected Void doInBackground(Void... urls) {

            // Both normal_email and normal_email_code must be non-empty to be used; for example,
            // an email with an empty code falls back to saveID and saveCode.
            if (!"".equals((sp.getValueString("normal_email"))) && !"".equals((sp.getValueString("normal_email_code")))) {
                account = sp.getValueString("normal_email");
                pass = sp.getValueString("normal_email_code");
            } else {
                account = sp.getValueString("saveID");
                pass = sp.getValueString("saveCode");
            }

            String JSONStr;
            JSONStr = "{\"Account\": " + JSONObject.quote(account) + ", ";
            JSONStr += "\"Password\": " + JSONObject.quote(pass) + ", ";
            JSONStr += "}";
            //回傳結果
            do_users = new R2_2SettingBindingLinkAPI();
            do_users.getData(getActivity(), JSONStr);

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            // Each map value is cast directly, so IsIPCheck must be a Boolean and the other fields
            // must be Strings or null.
            userList = do_users.getUserList();

            for (int i = 0; i < userList.size(); i++) {
                String CustomerID = (String) userList.get(i).get("CustomerID");
                String CustomerName = (String) userList.get(i).get("CustomerName");
                String IsUseLibID = (String) userList.get(i).get("IsUseLibID");
                String LoginType = (String) userList.get(i).get("LoginType");
                //沒有SpecialParam時使用空字串
                String SpecialParam = userList.get(i).get("SpecialParam") != null ? (String) userList.get(i).get("SpecialParam") : "";
                Boolean isIPCheck = (Boolean) userList.get(i).get("IsIPCheck");
                String LastCheckIPDate = (String) userList.get(i).get("LastCheckIPDate");
                String IsAllowUnbinding = (String) userList.get(i).get("IsAllowUnbinding");

                getList.add(new R2_2Item(CustomerID, CustomerName, IsUseLibID, LoginType, SpecialParam,
                        isIPCheck, LastCheckIPDate, IsAllowUnbinding));
            }

            // Retry rule: if the first reload yields no rows, tag1 goes from 0 to 1 and one more
            // reload starts. A second empty result does not retry, because tag1 is now 1.
            if (tag1 == 0 && getList.size() == 0) {
                System.out.println("tag1:" + tag1);
                tag1++;
                new BindingSettingFragment.GetRecycleContent().execute();
            }
            adapter.notifyDataSetChanged();
        }
    }
}

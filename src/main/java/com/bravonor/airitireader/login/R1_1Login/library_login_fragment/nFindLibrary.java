/*
 * Shows a searchable list of libraries fetched from a server and sends the user to the right login
 * screen for the one they pick. GetContacts fetches the list on a background thread and refills
 * getList, the list handed to bindCompanyAdapter; typing in the SearchView starts a new fetch and
 * also filters the adapter at once. Tapping an entry stores the chosen customer in SPreferences
 * and calls verifyUnit. verifyUnit chains server queries (integration unit, redirect URL,
 * department list, ID or IP) to pick and start one of several login activities, finishing the
 * caller. currentCustomerID, the customer the device's IP resolves to, is filled in the background
 * by initUI and read on each tap.
 */
package com.bravonor.airitireader.login.R1_1Login.library_login_fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.API.AccountAPIClient;
import com.bravonor.airitireader.login.LinkAPIs.R1_5CustomerListLinkAPI;
import com.bravonor.airitireader.login.Model.GetCustomerByIPReturnModel;
import com.bravonor.airitireader.login.Model.GetDepartmentListReturnModel;
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.UserLoginActivity;
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5ItemCompany;
import com.bravonor.airitireader.login.R1_5bindCompany.bindCompanyAdapter;
import com.bravonor.airitireader.login.R1_6IPBind.ID_PublicAccountActivity;
import com.bravonor.airitireader.login.R1_6IPBind.ID_Unit_In_IP_Activity;
import com.bravonor.airitireader.login.R1_6IPBind.OutSideIPLoginActivity;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Hosts the library list and acts as the adapter's click listener, so row taps arrive in
 * onNoteClick with the adapter position.
 */
public class nFindLibrary extends AppCompatActivity implements bindCompanyAdapter.OnNoteListener {


    /**
     * Handed to the adapter in findViews; GetContacts clears and refills this same list, then
     * notifies the adapter.
     */
    ArrayList<R1_5ItemCompany> getList = new ArrayList<>();
    /**
     * Starts empty and is replaced by the server's rows in GetContacts.onPostExecute; each row
     * maps field names to String values.
     */
    ArrayList<HashMap<String,Object>> userList;
    RecyclerView recyclerView;
    ProgressBar progress_schoollist;
    private bindCompanyAdapter adapter;
    /**
     * Read from the launching intent in initUI; Bundle.getBoolean gives false when the extra is
     * absent. It drops one customer from the list and selects the routing branch in verifyUnit.
     */
    boolean hasMemberAccount = false;
    SearchView searchView;

    TextView tv_cancel_search;

    /**
     * Stays empty until the IP lookup started in initUI answers with a non-null ID; a failed
     * lookup leaves it empty.
     */
    String currentCustomerID = "";
    /**
     * Set on each tap in onNoteClick by comparing currentCustomerID with the tapped row's
     * customer.
     */
    boolean inIP = false;
    String IDorIP = "";
    String chooseStr = "";
    String CustomerID = "";
    GetDepartmentListReturnModel.ContentsBean departmentInfo ;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep the default orientation.
        setContentView(R.layout.activity_r1_5bind_company2);
        if(!Utilities.isTablet(this)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // findViews must run before getSearchView and the first fetch, because both use the
        // adapter and the progress bar it sets up.
        findViews();
        initUI();
        getSearchView();
        // Initial load with no keyword, which builds the query string "?IsUseLibID=A".
        new GetContacts().execute("","A");
    }


    /**
     * Reads hasMemberAccount from the intent synchronously, then starts the asynchronous IP lookup
     * that fills currentCustomerID.
     */
    void initUI(){


        Bundle args = getIntent().getExtras();
        if (args != null) {
            hasMemberAccount = args.getBoolean("hasMemberAccount");
        }

        AccountAPIClient.GetCustomerByIP(new AccountAPIClient.OnGetCustomerByIPListener() {
            @Override
            public void onSuccess(GetCustomerByIPReturnModel getCustomerByIPReturnModel) {

                // A null ID leaves currentCustomerID empty, so later taps compute inIP as false
                // for any non-empty customer ID.
                if ( getCustomerByIPReturnModel.getCustomerID() != null)
                    currentCustomerID = getCustomerByIPReturnModel.getCustomerID();
            }

            // A failed lookup is ignored, with the same effect as a null ID.
            @Override
            public void onFailure(String str) {
            }
        });


    }

    /**
     * Creates the adapter over getList before setRecycleView attaches it to the RecyclerView.
     */
    private void findViews()
    {
        userList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new bindCompanyAdapter(getList, this,this);
        progress_schoollist = (ProgressBar) findViewById(R.id.progress_schoollist);
        setRecycleView();
    }

    /**
     * Wires the cancel text and the SearchView; it relies on the adapter already existing.
     */
    void getSearchView(){
        tv_cancel_search = findViewById(R.id.tv_cancel_search);
        tv_cancel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first and then overriding the transition applies the slide-down
                // animation to this exit.
                finish();
                overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
            }
        });

        searchView = findViewById(R.id.sv);
        // Keeps the search field expanded instead of showing only an icon.
        searchView.setIconifiedByDefault(false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; results already update
                // while typing.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change starts a separate server fetch for the new text. When it finishes,
                // it replaces getList and the adapter's full list.
                new GetContacts().execute(newText,"A");
                // Filters the rows already loaded so the list reacts before the new fetch returns.
                adapter.getFilter().filter(newText);
                return false;
            }
        });


    }


    /**
     * Uses a vertical linear layout with a divider between rows.
     */
    void setRecycleView(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Position indexes getList, so it must be a position in the list the adapter currently shows.
     */
    @Override
    public void onNoteClick(int position) {
        SPreferences spre = new SPreferences((Activity) this);
        chooseStr = getList.get(position).getText2(); // library
        CustomerID = getList.get(position).getCustomerID(); // customerID

        // Exact string comparison. If the IP lookup has not answered yet, currentCustomerID is ""
        // and inIP is false for any non-empty ID.
        inIP = currentCustomerID.equals(CustomerID);
        // The customer ID is stored under two keys, "CustomerID" and "customer_id", so readers
        // using either key see the same value.
        spre.setValueString("CustomerID", CustomerID);
        spre.setValueString( "library", chooseStr);
        spre.setValueString("customer_id", CustomerID);


        // Routes with renew false and reverify false. A user without a member account therefore
        // goes straight to UserLoginActivity whatever inIP is.
        nFindLibrary.verifyUnit(chooseStr,CustomerID, hasMemberAccount, false, inIP,false, nFindLibrary.this);
        // Applies the slide-down transition even though verifyUnit has only started its server
        // queries.
        overridePendingTransition(R.anim.nothing,R.anim.bottom_down);

    }



    /**
     * Works out inIP before routing by comparing the customer the device's IP resolves to with the
     * chosen one. The seven-argument overload is reached with reverify false. When the lookup
     * returns no ID or fails outright, it is reached with inIP false.
     */
    public static void verifyUnit(final String LibraryName, final String CustomerID, final Boolean hasMemberAccount, final Boolean renew, final Activity context) {
        AccountAPIClient.GetCustomerByIP(new AccountAPIClient.OnGetCustomerByIPListener() {
            @Override
            public void onSuccess(GetCustomerByIPReturnModel getCustomerByIPReturnModel) {


                if ( getCustomerByIPReturnModel.getCustomerID() != null) {
                    // equals is exact and case-sensitive, so an ID that differs only in letter
                    // case gives false.
                    boolean inIP = getCustomerByIPReturnModel.getCustomerID().equals(CustomerID);
                    verifyUnit(LibraryName, CustomerID, hasMemberAccount, renew, inIP,false, context);
                } else {
                    verifyUnit(LibraryName, CustomerID, hasMemberAccount, renew, false, false, context);
                }
            }

            @Override
            public void onFailure(String str) {
                verifyUnit(LibraryName, CustomerID, hasMemberAccount, renew, false, false,context);
            }
        });
    }

    /**
     * Picks the login screen through a chain of server queries, starting it and finishing context
     * in each routed case. Example: integration answer "false", hasMemberAccount true, inIP false,
     * ID-or-IP answer "IP" ends in OutSideIPLoginActivity. The Boolean parameters are unboxed in
     * the tests and bundle puts, so none may be null.
     */
    public static void verifyUnit(final String LibraryName, final String CustomerID, final Boolean hasMemberAccount, final Boolean renew,  final Boolean inIP, Boolean reverify, Activity context) {
        AccountAPIClient.IsIntegrationUnit(CustomerID, new AccountAPIClient.onListener() {
            @Override
            public void onSuccess(String Isintegration) {
                // A null or empty answer starts nothing and shows no message, so the current
                // screen stays.
                if (Isintegration != null && !Isintegration.isEmpty()) {
                    // Only the exact string "true" counts as an integration unit; any other
                    // non-empty value, such as "false", takes the branch below.
                    if(Isintegration.equals("true")) {
                        AccountAPIClient.IsRedirectURL(CustomerID, new AccountAPIClient.onListener() {
                            @Override
                            public void onSuccess(String IsRedirect) {
                                // As above, a null or empty redirect answer routes nowhere.
                                if(IsRedirect != null && !IsRedirect.isEmpty()){

                                    // "true" opens the web-view login; any other non-empty value
                                    // opens the native library login. Both receive the same four
                                    // extras.
                                    if(IsRedirect.equals("true")) {
                                        Intent intent = new Intent(context, LibraryLoginWebView.class);
                                        Bundle b = new Bundle();
                                        b.putString("CustomerID", CustomerID);
                                        b.putBoolean("hasMemberAccount", hasMemberAccount);
                                        b.putString("libraryName", LibraryName);
                                        b.putBoolean("renew", renew);
                                        intent.putExtras(b);
                                        context.startActivity(intent);
                                        // The chooser is finished so going back skips it.
                                        context.finish();
                                    }
                                    else {
                                        Intent intent = new Intent(context, LibraryLoginActivity.class);
                                        Bundle b = new Bundle();
                                        b.putString("CustomerID", CustomerID);
                                        b.putBoolean("hasMemberAccount", hasMemberAccount);
                                        b.putString("libraryName", LibraryName);
                                        b.putBoolean("renew", renew);
                                        intent.putExtras(b);
                                        context.startActivity(intent);
                                        context.finish();
                                    }
                                }
                            }
                            @Override
                            public void onFailure(String str) {
                                // Shows a fixed message when the redirect query fails and leaves
                                // the screen in place.
                                Toast.makeText(context, "\u662f\u5426\u8f49\u5740\u55ae\u4f4d\u932f\u8aa4", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    else {
                        // Member accounts always go through IP/ID routing. Callers without one
                        // reach the same routing only when reverify is true.
                        if (hasMemberAccount){
                            // Inside the customer's IP range, the user picks a department, so the
                            // department list is fetched first.
                            if (inIP){
                                AccountAPIClient.GetDepartmentList(CustomerID, new AccountAPIClient.onGetDepartmentListListener() {
                                    @Override
                                    public void onSuccess(GetDepartmentListReturnModel departmentListReturnModel) {
                                        // When the server reports no success, nothing starts and
                                        // no message is shown.
                                        if (departmentListReturnModel.isIsSuccess()) {
                                            Intent intent = new Intent(context, ID_Unit_In_IP_Activity.class);
                                            Bundle b = new Bundle();
                                            b.putBoolean("hasMemberAccount", hasMemberAccount);
                                            b.putString("libraryName", LibraryName);
                                            b.putString("CustomerID", CustomerID);
                                            b.putBoolean("renew", renew);
                                            // The department contents travel as a separate extra.
                                            // putExtras on the next line adds the bundle's keys
                                            // alongside it.
                                            intent.putExtra("departmentInfo", departmentListReturnModel.getContents());
                                            intent.putExtras(b);
                                            context.startActivity(intent);
                                            context.finish();

                                        }

                                    }
                                    @Override
                                    public void onFailure(String str) {
                                        // Shows a fixed message when the department query fails.
                                        Toast.makeText(context, "\u53d6\u5f97\u90e8\u9580\u932f\u8aa4", Toast.LENGTH_SHORT).show();
                                    }
                                });


                            }
                            else{
                                // Outside the IP range, the server says whether the unit uses ID
                                // login or IP login.
                                AccountAPIClient.IDorIP(CustomerID, new AccountAPIClient.onListener() {
                                    @Override
                                    public void onSuccess(String idORip) {

                                        // Only the exact answer "ID" opens the public-account
                                        // screen; every other answer opens the outside-IP login.
                                        if(idORip.equals("ID")){

                                            Intent intent = new Intent(context, ID_PublicAccountActivity.class);
                                            Bundle b = new Bundle();
                                            b.putBoolean("fromLibraryAccount", false);
                                            // Tells the public-account screen to begin at its
                                            // second step.
                                            b.putString("idPublicAccountStep", "step2");
                                            b.putBoolean("hasRegisterFunction", false);
                                            b.putBoolean("hasMemberAccount", hasMemberAccount);
                                            b.putString("libraryName", LibraryName);
                                            b.putString("CustomerID", CustomerID);
                                            b.putBoolean("renew", renew);
                                            intent.putExtras(b);
                                            context.startActivity(intent);
                                            context.finish();
                                        }
                                        else {

                                            // Gets the same extras as the ID branch except
                                            // idPublicAccountStep.
                                            Intent intent = new Intent(context, OutSideIPLoginActivity.class);

                                            Bundle b = new Bundle();
                                            b.putBoolean("hasRegisterFunction", false);
                                            b.putBoolean("fromLibraryAccount", false);
                                            b.putBoolean("hasMemberAccount", hasMemberAccount);
                                            b.putString("libraryName", LibraryName);
                                            b.putString("CustomerID", CustomerID);
                                            b.putBoolean("renew", renew);
                                            intent.putExtras(b);
                                            context.startActivity(intent);
                                            context.finish();
                                        }


                                    }
                                    @Override
                                    public void onFailure(String str) {
                                        // Shows a fixed message when the ID-or-IP query fails.
                                        Toast.makeText(context, "\u662f\u5426\u70baipid\u932f\u8aa4", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }
                        else {
                            // With reverify true, a caller without a member account takes the same
                            // department or ID/IP routing as a member. This block repeats the
                            // member branch's extras and targets.
                            if (reverify){
                                if (inIP){
                                    AccountAPIClient.GetDepartmentList(CustomerID, new AccountAPIClient.onGetDepartmentListListener() {
                                        @Override
                                        public void onSuccess(GetDepartmentListReturnModel departmentListReturnModel) {
                                            if (departmentListReturnModel.isIsSuccess()) {
                                                Intent intent = new Intent(context, ID_Unit_In_IP_Activity.class);
                                                Bundle b = new Bundle();
                                                b.putBoolean("hasMemberAccount", hasMemberAccount);
                                                b.putString("libraryName", LibraryName);
                                                b.putString("CustomerID", CustomerID);
                                                b.putBoolean("renew", renew);
                                                intent.putExtra("departmentInfo", departmentListReturnModel.getContents());
                                                intent.putExtras(b);
                                                context.startActivity(intent);
                                                context.finish();

                                            }

                                        }
                                        @Override
                                        public void onFailure(String str) {
                                            Toast.makeText(context, "\u53d6\u5f97\u90e8\u9580\u932f\u8aa4", Toast.LENGTH_SHORT).show();
                                        }
                                    });


                                }
                                else{
                                    AccountAPIClient.IDorIP(CustomerID, new AccountAPIClient.onListener() {
                                        @Override
                                        public void onSuccess(String idORip) {

                                            if(idORip.equals("ID")){

                                                Intent intent = new Intent(context, ID_PublicAccountActivity.class);
                                                Bundle b = new Bundle();
                                                b.putBoolean("fromLibraryAccount", false);
                                                b.putString("idPublicAccountStep", "step2");
                                                b.putBoolean("hasRegisterFunction", false);
                                                b.putBoolean("hasMemberAccount", hasMemberAccount);
                                                b.putString("libraryName", LibraryName);
                                                b.putString("CustomerID", CustomerID);
                                                b.putBoolean("renew", renew);
                                                intent.putExtras(b);
                                                context.startActivity(intent);
                                                context.finish();
                                            }
                                            else {

                                                Intent intent = new Intent(context, OutSideIPLoginActivity.class);

                                                Bundle b = new Bundle();
                                                b.putBoolean("hasRegisterFunction", false);
                                                b.putBoolean("fromLibraryAccount", false);
                                                b.putBoolean("hasMemberAccount", hasMemberAccount);
                                                b.putString("libraryName", LibraryName);
                                                b.putString("CustomerID", CustomerID);
                                                b.putBoolean("renew", renew);
                                                intent.putExtras(b);
                                                context.startActivity(intent);
                                                context.finish();
                                            }


                                        }
                                        @Override
                                        public void onFailure(String str) {
                                            Toast.makeText(context, "\u662f\u5426\u70baipid\u932f\u8aa4", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            }
                            else {
                                // Plain account login for non-members when reverify is false.
                                // Unlike the other routes, it sends hasRegisterFunction true and
                                // no renew or hasMemberAccount extras.
                                Intent intent = new Intent(context, UserLoginActivity.class);
                                Bundle b = new Bundle();
                                b.putBoolean("hasRegisterFunction", true);
                                // An empty customer ID is left out, so the login screen finds the
                                // key absent rather than empty.
                                if(!CustomerID.isEmpty()){
                                    b.putString("CustomerID", CustomerID);
                                }
                                b.putString("libraryName", LibraryName);
                                intent.putExtras(b);
                                context.startActivity(intent);
                                context.finish();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String str) {
                // Shows the error text passed back by the integration query.
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            }
        });

    }




    /**
     * Takes two execute arguments: the search keyword and the IsUseLibID value. Each search
     * creates a new instance because an AsyncTask runs only once.
     */
    private class GetContacts extends AsyncTask<String, Void, Void> {
        String isUseLibID,keyword;
        private R1_5CustomerListLinkAPI do_users;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background fetch, showing the spinner.
            progress_schoollist.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... arg0) {
            // Both arguments are required; a call with fewer would throw on the array access.
            keyword = arg0[0];
            isUseLibID = arg0[1];
            String uri = "";

            // Only non-empty parts are added. Example: keyword "a b" with "A" gives
            // "?KeyWord=a%20b&IsUseLibID=A"; an empty keyword gives "?IsUseLibID=A"; both empty
            // give "".
            if(keyword != null && !keyword.equals("")) {
                uri += "?KeyWord=" + Uri.encode(keyword);
                if(isUseLibID != null && !isUseLibID.equals("")) { uri += "&IsUseLibID="+isUseLibID; }
            } else {
                if(isUseLibID != null && !isUseLibID.equals("")) { uri += "?IsUseLibID="+isUseLibID; }
            }


            // The fetch runs on the worker thread. The result stays in do_users until
            // onPostExecute reads it on the UI thread.
            do_users = new R1_5CustomerListLinkAPI();
            do_users.getData(nFindLibrary.this, uri);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Clearing first means the list holds only the latest result, not a union with earlier
            // searches.
            getList.clear();
            userList = do_users.getUserList();
            for(int i = 0;i < userList.size();i++){

                // Each value is cast to String, so a row whose field holds another type would
                // throw ClassCastException; a missing field becomes null.
                String tmp_companyID =  (String) userList.get(i).get("CustomerID");
                String tmp_companyname = (String) userList.get(i).get("CustomerName");
                String tmp_IsUseLibID = (String)userList.get(i).get("IsUseLibID");
                String tmp_logintype = (String)userList.get(i).get("LoginType");
                String tmp_SpecialParam = (String)userList.get(i).get("SpecialParam");

                // members do not get this customer in the list
                if(hasMemberAccount && !Objects.equals(tmp_companyID, "201212170020")) {
                    // Objects.equals is null-safe, so a row with a null CustomerID is kept for
                    // members.
                    getList.add(new R1_5ItemCompany( tmp_companyID, tmp_companyname,tmp_IsUseLibID,tmp_logintype,tmp_SpecialParam));
                }
                else if(!hasMemberAccount){
                    getList.add(new R1_5ItemCompany( tmp_companyID, tmp_companyname,tmp_IsUseLibID,tmp_logintype,tmp_SpecialParam));
                }
            }

            // INVISIBLE hides the spinner but keeps its layout space, so the list does not shift.
            progress_schoollist.setVisibility(View.INVISIBLE);
            // The filter's base list is a copy of the fresh results, so later filtering starts
            // from every row of this fetch.
            adapter.exampleListFull = new ArrayList<>(getList);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onBackPressed() {
        // The slide-down transition is set after finishing so it applies to this exit.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utilities util = new Utilities();
        // Runs the connectivity check each time the screen becomes visible again, not only on
        // first creation.
        util.checkInternet(this);
    }
}

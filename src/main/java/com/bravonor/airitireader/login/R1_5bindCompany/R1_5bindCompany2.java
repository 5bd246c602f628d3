/*
 * Search screen that loads the customer list from R1_5CustomerListLinkAPI once on creation and
 * lets the user narrow it locally by name. GetContacts turns each returned map into an
 * R1_5ItemCompany appended to getList, which is the very list bindCompanyAdapter shows and filters
 * in place. It then retakes the adapter's full snapshot. Tapping a row saves its CustomerID and
 * name to preferences and closes the screen with a slide-down, which is how R1_5bindCompany learns
 * the pick when it resumes. Cancel and back close the screen the same way without saving anything.
 */
package com.bravonor.airitireader.login.R1_5bindCompany;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.LinkAPIs.R1_5CustomerListLinkAPI;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;

public class R1_5bindCompany2 extends AppCompatActivity implements bindCompanyAdapter.OnNoteListener {


    RecyclerView recyclerView;
    private bindCompanyAdapter adapter;


    SearchView searchView;
    TextView tv_cancel_search;
    ProgressBar progress_schoollist;

    /**
     * Raw rows from the request, replaced by the list the API object hands back.
     */
    ArrayList<HashMap<String, Object>> userList;
    /**
     * The same list object the adapter displays and filters in place, so a position reported by
     * the adapter indexes it directly.
     */
    ArrayList<R1_5ItemCompany> getList = new ArrayList<>();
    String chooseStr = "";
    String CustomerID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r1_5bind_company2);
        findViews();
        getSearchView();
        // Two empty arguments mean the request carries no query string and fetches the whole list.
        new GetContacts().execute("", "");

    }


    private void findViews() {
        userList = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        // The adapter keeps getList by reference. The full-list snapshot it takes here is empty
        // and must be replaced after loading.
        adapter = new bindCompanyAdapter(getList, this, this);
        progress_schoollist = findViewById(R.id.progress_schoollist);

        setRecycleView();

    }

    void getSearchView() {
        tv_cancel_search = findViewById(R.id.tv_cancel_search);

        //cancel button OnClickListener
        tv_cancel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                R1_5bindCompany2.this.finish();
                overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
            }
        });

        searchView = (SearchView) findViewById(R.id.sv);
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters the already loaded list on each keystroke, so no new request is made.
                // Returning false leaves SearchView's default handling in place.
                adapter.getFilter().filter(newText);
                return false;
            }
        });
    }


    void setRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onNoteClick(int position) {
        //put list in shareperfence and close the page -> finish
        SPreferences sp = new SPreferences(this);
        // The position is valid against getList because filtering rewrites that same list.
        chooseStr = getList.get(position).getText2();
        CustomerID = getList.get(position).getCustomerID();
        sp.setValueString("CustomerID", CustomerID);
        // A name containing a certain word gets a fixed suffix before being saved as company. The
        // binding screen then shows and compares the suffixed name.
        if(chooseStr.contains("大學")){
            chooseStr = chooseStr + "圖書館";
        }
        sp.setValueString("company", chooseStr);
        R1_5bindCompany2.this.finish();
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same slide-down exit animation as the cancel button.
        R1_5bindCompany2.this.finish();
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs the internet check each time the screen becomes visible, not only on creation.
        new Utilities().checkInternet(this);
    }


    private class GetContacts extends AsyncTask<String, Void, Void> {
        private String keyword;//關鍵字
        private String isUseLibID;
        private R1_5CustomerListLinkAPI do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progress_schoollist.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... strings) {

            // Builds the query string. Keyword "abc" with IsUseLibID "1" gives
            // ?KeyWord=abc&IsUseLibID=1, IsUseLibID "1" alone gives ?IsUseLibID=1, and both empty
            // give an empty string.
            keyword = strings[0];
            isUseLibID = strings[1];
            String parameters = "";
            if (keyword != null && !keyword.equals("")) {
                parameters = "?KeyWord=" + keyword;
                if (isUseLibID != null && !isUseLibID.equals("")) {
                    parameters += "&IsUseLibID=" + isUseLibID;
                }
            } else {
                if (isUseLibID != null && !isUseLibID.equals("")) {
                    parameters = "?IsUseLibID=" + isUseLibID;
                }
            }
            // The network call runs here on the background thread; its results are read back on
            // the UI thread in onPostExecute.
            do_users = new R1_5CustomerListLinkAPI();
            do_users.getData(R1_5bindCompany2.this, parameters);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            userList = do_users.getUserList();

            for (int i = 0; i < userList.size(); i++) {
                // Each map value is cast to String to build one R1_5ItemCompany, which is appended
                // to getList.
                String CustomerID = (String) userList.get(i).get("CustomerID");
                String CustomerName = (String) userList.get(i).get("CustomerName");
                String IsUseLibID = (String) userList.get(i).get("IsUseLibID");
                String LoginType = (String) userList.get(i).get("LoginType");
                String SpecialParam = (String) userList.get(i).get("SpecialParam");
                getList.add(new R1_5ItemCompany(CustomerID,CustomerName,IsUseLibID,LoginType,SpecialParam));
            }
            progress_schoollist.setVisibility(View.INVISIBLE);

            // The snapshot must be retaken at this point, or filtering would search the empty list
            // captured when the adapter was built.
            adapter.exampleListFull = new ArrayList<>(getList);
            adapter.notifyDataSetChanged();
            // Reapplies any query typed during loading, so the list matches the search box.
            if (searchView.getQuery().length() > 0) {
                adapter.getFilter().filter(searchView.getQuery());
            }

        }
    }

}

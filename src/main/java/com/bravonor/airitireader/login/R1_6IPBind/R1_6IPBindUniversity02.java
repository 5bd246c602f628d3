/*
 * Loads the department list for the current unit in the background, shows it in a RecyclerView and
 * returns the chosen department to R1_6IPBind. findViews sets up the toolbar, creates sp, builds
 * the adapter over getList, reads the unit id into unitNumber and wires up the RecyclerView.
 * onCreate then starts GetContacts, which shows Loading and calls R1_6SchoolDepLinkApi off the UI
 * thread. Back on the UI thread, GetContacts turns each result map into an R1_6DepartItem and
 * notifies the adapter. The done menu item stores the selected department's id and forwards its
 * name, together with the identity received from R1_6IPBindUniversity01.
 */
package com.bravonor.airitireader.login.R1_6IPBind;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.login.LinkAPIs.R1_6SchoolDepLinkApi;
import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.utils.SPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class R1_6IPBindUniversity02 extends AppCompatActivity {
    Loading loading;
    SPreferences sp;
    // toolbar
    Toolbar mtoolbar;
    TextView tv_bar;

    //RecyclerView
    private RecyclerView recyclerView;
    private bindDepAdapter adapter;
    /**
     * The adapter is built over this list, and items are appended to it in onPostExecute before
     * notifyDataSetChanged is called.
     */
    ArrayList<R1_6DepartItem> getList = new ArrayList<>();
    ArrayList<HashMap<String, Object>> userList;
    private ProgressDialog pDialog;
    /**
     * The literal is replaced in findViews by getUnitID before GetContacts runs, so the request
     * uses the stored "CustomerID" value.
     */
    private String unitNumber = "1319";
    String choiceDepartment = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r1_6_ipbind_university02);
        findViews();
        setLinsteners();

        // Runs after findViews so that sp, unitNumber and the adapter are ready when the
        // background request starts.
        new GetContacts().execute();
    }

    void findViews(){
        setToolbar();
        sp = new SPreferences(this);
        recyclerView = (RecyclerView)findViewById(R.id.recycle_dep);
        adapter = new bindDepAdapter(this, getList);
        // Must run after sp is created and before the task starts, because doInBackground reads
        // unitNumber.
        getUnitID();
        setRecycleView();
    }

    void setToolbar(){
        // lock to portrait
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mtoolbar = (Toolbar)findViewById(R.id.mtoolbar);
        tv_bar = (TextView)findViewById(R.id.tv_bar);
        tv_bar.setText("選擇身分與系所");
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.bindip_identify_done, menu);
        return true;
    }

    /**
     * Returns an empty string when the "identity" extra is absent, so the extra forwarded later is
     * never null.
     */
    private String getIdentity(){
        String identity = getIntent().getStringExtra("identity");
        if(identity!=null) {
            return identity;
        }

        return "";
    }

    private String getUnitID(){
        return unitNumber = sp.getValueString("CustomerID");
    }

    void setLinsteners(){
    }

    //RecyclerView
    void setRecycleView(){
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
    }
    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker; do_users
     * carries the API object from the background step to the post step.
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {
        private R1_6SchoolDepLinkApi do_users;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Kept in the activity field so that onPostExecute can hide the same Loading instance.
            loading = new Loading();
            loading.LoadingShow(R1_6IPBindUniversity02.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            do_users = new R1_6SchoolDepLinkApi(unitNumber);
            do_users.getData(R1_6IPBindUniversity02.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            loading.LoadingHide();
            userList = do_users.getUserList();

            // Each map is expected to hold "College" as a String, "DepartmentID" as an Integer and
            // "DepartName" as a String, and the casts depend on this; items keep the order of the
            // response.
            for(int i=0; i<userList.size(); i++) {
                String college = (String) userList.get(i).get("College");
                int departmentID = (int) userList.get(i).get("DepartmentID");
                String departName = (String) userList.get(i).get("DepartName");

                getList.add(new R1_6DepartItem(college, departmentID, departName));
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up steps back to the identity screen rather than to R1_6IPBind.
            case android.R.id.home:
                startActivity(new Intent(this, R1_6IPBindUniversity01.class));
                this.finish();
                return true;
            case R.id.department_done:
                Intent intent = new Intent();
                intent.setClass(this, R1_6IPBind.class);
                intent.putExtra("identity", getIdentity());

                // Used as the index into getList; when nothing was loaded, the size check skips
                // the lookup, so only "identity" is sent and the stored "DepartmentID" is left
                // unchanged.
                int clickID = adapter.getLastSelectedPosition();

                if(getList.size()!=0) {
                    choiceDepartment = getList.get(clickID).getDepartName();
                    // The id is turned into a String because it is saved through setValueString.
                    String departID = String.valueOf(getList.get(clickID).getDepartmentID());
                    sp.setValueString("DepartmentID", String.valueOf(departID));
                    intent.putExtra("department", choiceDepartment);
                }

                startActivity(intent);
                finish();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

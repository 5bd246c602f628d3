/*
 * Lets a user whose device is inside an organisation's IP range bind that organisation's e-book
 * access to their account. The organisation name saved in preferences drives both the highlighted
 * prompt and sort. Sort decides the labels, whether a member number is required, and which
 * selection page the choose button opens. Binding runs in the GetContacts task, which gathers
 * identity, department and member number and sends them as JSON through R1_6BindUnitLinkAPI.
 * judgeIsAccess then reads the returned map and either shows the success dialog, which logs in and
 * opens MainActivity, or shows the server's message.
 */
package com.bravonor.airitireader.login.R1_6IPBind;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravonor.airitireader.MainActivity;
import com.bravonor.airitireader.R;
import com.bravonor.airitireader.integration.UserAccount;
import com.bravonor.airitireader.login.LinkAPIs.R1_6BindUnitLinkAPI;
import com.bravonor.airitireader.login.Loading;
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5bindCompany;
import com.bravonor.airitireader.utils.SPreferences;
import com.bravonor.airitireader.utils.Utilities;

import org.json.JSONObject;

import java.util.HashMap;

public class R1_6IPBind extends AppCompatActivity {

    Toolbar mtoolbar;
    TextView tv_bar,tv_ip_suggest,tv_choose_identity, tv2;
    Button btn_choose_dep ,btn_bind_university;
    EditText et_id_n_department, et_id_num;
    ConstraintLayout layout_idnum; // 學號,員工編號 的 layout
    SPreferences sp;
    /**
     * Replaced by the bind API's map after each request; the keys read from it are "isSuccess" and
     * "message".
     */
    HashMap getConditionMap = new HashMap();
    /**
     * Stays -1 until judgeCompanySort runs, and can also become 2 for organisations that are
     * neither schools nor hospitals.
     */
    private int sort = -1;                           //1代表大學, 0代表醫院
    Loading loading;
    /**
     * Keeps its value across requests, so a response without "isSuccess" reuses the previous
     * outcome.
     */
    Boolean bool = false;
    String err = "";
    /**
     * Assigned by setSuggestWords from preferences and read by judgeCompanySort.
     */
    String company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r1_6_ipbind_);
        findViews();
    }

    void findViews(){
        sp = new SPreferences(this);
        setToolbar();
        tv_ip_suggest = findViewById(R.id.tv_ip_suggest);
        // Must run before judgeCompanySort below because it is what assigns company; with company
        // still null, the contains calls would throw.
        setSuggestWords();
        tv_choose_identity = findViewById(R.id.tv_choose_identity);
        btn_choose_dep = findViewById(R.id.btn_choose_dep);
        et_id_n_department = findViewById(R.id.et_id_n_department);
        et_id_num = findViewById(R.id.et_id_num);
        layout_idnum = findViewById(R.id.layout_idnum);
        tv2 = findViewById(R.id.tv2);
        btn_bind_university = findViewById(R.id.btn_bind_university);

        judgeCompanySort(company);
        // Runs after judgeCompanySort, so identity text from the intent replaces the "一般" value
        // that sort 2 sets.
        getbackIdentity();
        setLinsteners();
    }

    private void judgeCompanySort(String company) {
        //因為有些機構沒用特定的字眼, 故用 ( | ) 來連接
        if((company.contains("醫院") | company.contains("療養院"))) {
            sort = 0;//是療養院or醫院
            tv_choose_identity.setText("所屬單位*");
            tv2.setText("編號");
        }else if (!(( company.contains("大學") | company.contains("學院") )|( company.contains("專科")| company.contains("學院"))) ) {
            sort = 2;//非學校 或 醫院
            tv_choose_identity.setText("單位身分*");
            layout_idnum.setVisibility(View.INVISIBLE);//隱藏 學號/員工編號
            et_id_n_department.setText("一般");
            et_id_n_department.setFocusable(false);
        } else {
            sort = 1;//是學校
        }
    }

    private void getbackIdentity() {
        Intent intent = getIntent();
        String identity = intent.getStringExtra("identity");
        String department = intent.getStringExtra("department");

        // Combines the two as "identity / department", for example "Student / Physics"; with only
        // one extra that value is shown alone, and with neither the field is left unchanged.
        if (identity != null && department != null){
            String identityAndDepartment = identity + " / " + department;
            et_id_n_department.setText(identityAndDepartment);
        }else if (identity != null){
            et_id_n_department.setText(identity);
        }else if (department != null){
            et_id_n_department.setText(department);
        }

    }

    void setToolbar() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//转向功能禁用
        mtoolbar = findViewById(R.id.mtoolbar);
        tv_bar = findViewById(R.id.tv_bar);
        tv_bar.setText("綁定電子書使用權限");
        setSupportActionBar(mtoolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setSuggestWords() {
        company = sp.getValueString("company");
        String ip_suggest = "您目前位於 " + company + " IP範圍內,欲加入此單位的電子書使用權限至您的個人帳號,請先填寫以下個人資訊再綁定";
        int len = company.length();
        SpannableString ss = new SpannableString(ip_suggest);

        // The prefix before the name is five characters plus a space, so the name starts at index
        // 6; for example, a 4-character company name is coloured red over [6, 10).
        int startIdx = 6;
        int endIdx = startIdx + (len);
        ss.setSpan(new ForegroundColorSpan(Color.RED), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_ip_suggest.setText(ss);

    }

    void setLinsteners(){
        btn_choose_dep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSelectIDnDepPage();
            }
        });

        btn_bind_university.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //學號/員工編號有輸入 -> 進行API
                if (et_id_num.getText().length() != 0){
                    GetContacts getContacts = new GetContacts();
                    getContacts.execute();
                    //當 學號/員工編號沒輸入
                }else {
                    if (sort == 0) {
                        new Utilities().openAlertDialog(R1_6IPBind.this,"","請輸入員工編號");
                    }else if (sort == 1){
                        new Utilities().openAlertDialog(R1_6IPBind.this,"","請輸入學號或編號");
                    }else {
                        GetContacts getContacts = new GetContacts();
                        getContacts.execute();
                    }
                }
            }


        });
    }

    private void goToSelectIDnDepPage() {
        // Sort 2 and -1 have no case, so the button does nothing for them; finish removes this
        // screen while the selection page is open.
        switch (sort){
            case 0:
                startActivity(new Intent(R1_6IPBind.this,R1_6IPBindHospital.class));
                finish();
                break;
            case 1:
               startActivity(new Intent(R1_6IPBind.this, R1_6IPBindUniversity01.class));
               finish();
               break;
        }
    }

    // back to R1_5bindCompany
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Starts R1_5bindCompany explicitly and finishes this screen rather than relying
                // on the back stack.
                startActivity(new Intent(this, R1_5bindCompany.class));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //API
    private class GetContacts extends AsyncTask<Void,Void,Void> {
        private R1_6BindUnitLinkAPI bindLinkAPI;
        /**
         * These defaults are sent when checkParams' condition fails, for example for sort 2 with
         * no member number: Identity "3", DepartmentID "0", MemberNo "0".
         */
        private String Identity ="3", DepartmentID = "0", MemberNo = "0";

        private void checkParams(){
            // If any one of the three is missing, none of the defaults is replaced.
            if( (sp.getValueInt("identityNum") != -1 &&  ! "".equals(sp.getValueString("DepartmentID"))) && ! et_id_num.getText().toString().equals("") ) { //身分與科系, 學號/編號 是彼此相關的資料, 故一起判斷
                Identity =  String.valueOf(sp.getValueInt("identityNum"));
                DepartmentID = sp.getValueString("DepartmentID");
                MemberNo = et_id_num.getText().toString();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so et_id_num is read here; doInBackground does
            // not touch views.
            checkParams();
            loading = new Loading();
            loading.LoadingShow(R1_6IPBind.this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String json;
            String emailInput = "";

            //從輸入帳號頁來 -> normal account (未綁定時)
            if (!"".equals(sp.getValueString("fromBindingSetting"))) {
                emailInput = sp.getValueString("normal_email");
            }else if(!"".equals(sp.getValueString("saveID"))){ //有註冊帳號(有綁定或未綁定時)
                emailInput = sp.getValueString("saveID");
            }

            // values are quoted and escaped so input cannot break the JSON
            json = "{\"Account\": ";
            json += JSONObject.quote(emailInput) + ", ";
            json += "\"CustomerID\": ";
            json += JSONObject.quote(sp.getValueString("CustomerID")) + ", ";
            json += "\"Identity\": ";
            json += JSONObject.quote(Identity) + ", ";
            json += "\"DepartmentID\": ";
            json += JSONObject.quote(DepartmentID) + ", ";
            json += "\"MemberNo\": ";
            json += JSONObject.quote(MemberNo) + ", ";
            json += "}";

            bindLinkAPI = new R1_6BindUnitLinkAPI();
            // onPostExecute reads the outcome from this same bindLinkAPI instance through
            // getConditionMap.
            bindLinkAPI.getData(R1_6IPBind.this,json);
            return null;

            }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loading.LoadingHide();
            getConditionMap = bindLinkAPI.getConditionMap();
            judgeIsAccess(getConditionMap);

        }
    }

    private void judgeIsAccess(HashMap getConditionMap) {

        // If the request fails and the map has no "message" key, nothing is shown after the
        // loading indicator hides.
        if(getConditionMap.get("isSuccess") != null){ bool = (Boolean)getConditionMap.get("isSuccess") ; }
        if (bool){
            accessSuccessDialog("綁定成功!");

        }else {
            if(getConditionMap.get("message") != null){
                err = (String)getConditionMap.get("message") ;
                new Utilities().openAlertDialog(R1_6IPBind.this,"",err);
            }
        }


    }

    void accessSuccessDialog(String message){
        new AlertDialog.Builder(R1_6IPBind.this)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logs in with the same account source the request used: the normal email
                        // and its code when "fromBindingSetting" is set, otherwise the saved ID
                        // and code.
                        if(!"".equals(sp.getValueString("fromBindingSetting"))){
                            UserAccount.getInstance().login(sp.getValueString("normal_email"),sp.getValueString("normal_email_code"));
                        }else {
                            UserAccount.getInstance().login(sp.getValueString("saveID"),sp.getValueString("saveCode"));
                        }
                        // MainActivity opens and this screen finishes only after the user
                        // confirms.
                        startActivity(new Intent(R1_6IPBind.this, MainActivity.class));
                        finish();
                    }
                })
                .show();
    }
}

/*
 * Fetches the departments under one customer by GET, using the address URLWebAPI builds from the
 * number given to the constructor, and flattens the reply into userList. The reply is an array of
 * colleges, each with a Departs array; each department becomes one row carrying its college name,
 * integer DepartmentID and DepartName.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import com.bravonor.airitireader.login.URLWebAPI;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 當登入之後透過學校代號來找此學校底下的所有學系 api
 */

public class R1_6SchoolDepLinkApi extends CallWebApiUtil {
    private ArrayList<HashMap<String, Object>> userList = new ArrayList<HashMap<String, Object>>();
    /**
     * Set once by the constructor and only read by getData.
     */
    String number;

    public ArrayList<HashMap<String, Object>> getUserList() {
        return userList;
    }



    public R1_6SchoolDepLinkApi(String number) {
        this.number = number;
    }

    public boolean getData(Context context) {
        URLWebAPI urlWebAPI = new URLWebAPI();
        try {
            URL schoolDepURL = new URL(urlWebAPI.getCustomerDep(number));

            String schoolDepJsonStr = doHttpUrlGet(schoolDepURL, 10000, 10000, true);
            JSONArray jsonData = new JSONArray(schoolDepJsonStr);

            // A reply of two colleges with 3 and 0 departments yields 3 rows; a college with an
            // empty Departs array adds none. A parse failure partway keeps the rows already added.
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject jsonAccount = jsonData.getJSONObject(i);
                String college = jsonAccount.getString("College");
                JSONArray jsonDepart = jsonAccount.getJSONArray("Departs");
                for (int j = 0; j < jsonDepart.length(); j++) {
                    JSONObject jsonDepartment = jsonDepart.getJSONObject(j);
                    int DepartmentID = jsonDepartment.getInt("DepartmentID");
                    String DepartName = jsonDepartment.getString("DepartName");

                    HashMap<String, Object> userMap = new HashMap<String, Object>();
                    userMap.put("College", college);
                    userMap.put("DepartmentID", DepartmentID);
                    userMap.put("DepartName", DepartName);

                    userList.add(userMap);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }
}

/*
 * Searches customers by keyword with a GET and turns the JSON array reply into userList, one
 * HashMap per element holding five string fields under their reply names. The keyword is appended
 * to the path as given. Results accumulate because the list is never cleared, so calling getData
 * twice on one instance appends the second batch after the first.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 透過關鍵字搜尋單位 api
 */

public class R1_5CustomerListLinkAPI extends CallWebApiUtil {
    private ArrayList<HashMap<String, Object>> userList = new ArrayList<HashMap<String, Object>>();

    public ArrayList<HashMap<String, Object>> getUserList() {
        return userList;
    }

	/* WebAPI 使用方式：Account/SearchCustomer/{keyword}
       // REST: GET
       // 參數說明：keyword表搜尋關鍵字
       // 回傳值：JSON Array
	 */

    public R1_5CustomerListLinkAPI() {
    }

    public boolean getData(Context context, String keyword) {
        try {
            URL gatCustomerListURL = new URL("https://www.airitibooks.com//BravonorService/api/Account/SearchCustomer/" + keyword);

            // The two 30000 values are three times those the other calls in this package pass to
            // the same helper.
            String gatCustomerListJsonStr = doHttpUrlGet(gatCustomerListURL, 30000, 30000, true);
            JSONArray jsonData = new JSONArray(gatCustomerListJsonStr);

            // If element 3 of 5 lacks a key, elements 0 to 2 stay in userList, the loop stops, and
            // getData still returns true.
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject jsonAccount = jsonData.getJSONObject(i);
                String CustomerID = jsonAccount.getString("CustomerID");
                String CustomerName = jsonAccount.getString("CustomerName");
                String IsUseLibID = jsonAccount.getString("IsUseLibID");
                String LoginType = jsonAccount.getString("LoginType");
                String SpeicalParam = jsonAccount.getString("SpecialParam");

                HashMap<String, Object> usermap = new HashMap<String, Object>();
                usermap.put("CustomerID", CustomerID);
                usermap.put("CustomerName", CustomerName);
                usermap.put("IsUseLibID", IsUseLibID);
                usermap.put("LoginType", LoginType);
                usermap.put("SpecialParam", SpeicalParam);

                userList.add(usermap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }
}

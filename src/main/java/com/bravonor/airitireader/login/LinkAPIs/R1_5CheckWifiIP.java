/*
 * Asks the service, with a GET and no body, which customer the current network address belongs to,
 * and stores six fields of the JSON reply in conditionMap under the same names for callers to read
 * via getConditionMap. All six reads come before any store, so a reply that lacks a key throws
 * JSONException and leaves the map as it was. getData returns true on every path, even after a
 * caught IOException or JSONException, so an empty map is how a failed lookup shows.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 透過 IP 的方式判斷目前使用者的使用權限 api
 */

public class R1_5CheckWifiIP extends CallWebApiUtil {
    private HashMap conditionMap = new HashMap();

    public HashMap getConditionMap() {
        return conditionMap;
    }

    public R1_5CheckWifiIP() {
    }

    public boolean getData(Context context) {
        try {
            URL FollowerURL = new URL("https://www.airitibooks.com//BravonorService/api/Account/GetCustomerByIP");

            String RegJsonStr = doHttpUrlGet(FollowerURL, 10000, 10000, Boolean.valueOf(true));
            JSONObject jsonAccount = new JSONObject(RegJsonStr);

            String CustomerID;
            String CustomerName;
            String IsUseLibID;
            Object LoginType;
            Object SpeicalParam;
            Object CustomerTypeID;

            // getString throws if the key is absent; the three Object-typed fields keep whatever
            // JSON type the reply gives them.
            CustomerID=jsonAccount.getString("CustomerID");
            CustomerName=jsonAccount.getString("CustomerName");
            IsUseLibID=jsonAccount.getString("IsUseLibID");
            LoginType=jsonAccount.get("LoginType");
            SpeicalParam=jsonAccount.get("SpecialParam");
            CustomerTypeID=jsonAccount.get("CustomerTypeID");

            addToArrayConditionList("CustomerID", CustomerID);
            addToArrayConditionList("CustomerName", CustomerName);
            addToArrayConditionList("IsUseLibID", IsUseLibID);
            addToArrayConditionList("LoginType", LoginType);
            addToArrayConditionList("SpecialParam", SpeicalParam);
            addToArrayConditionList("CustomerTypeID", CustomerTypeID);


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }


    private void addToArrayConditionList(String conditionName, Object CON_MoDel) {
        conditionMap.put(conditionName, CON_MoDel);
    }
}

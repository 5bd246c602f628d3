/*
 * Sends a change-password request by POST and stores the reply's message and isSuccess in
 * conditionMap, which callers read through getConditionMap.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改密碼 api
 */

public class R2_1_2ChangePWLinkAPI extends CallWebApiUtil {
    private HashMap conditionMap = new HashMap();

    public HashMap getConditionMap() {
        return conditionMap;
    }

    public R2_1_2ChangePWLinkAPI() {
    }

    public boolean getData(Context context, String ChangePost) {
        try {
            // ChangePost is used twice: it is appended to the endpoint path here and also sent as
            // the request body below.
            URL changPwURL = new URL("https://www.airitibooks.com//BravonorService/api/Account/ChangePassword" + ChangePost);


            String FollowerJsonStr = doHttpUrlPost(changPwURL, 10000, 10000, Boolean.valueOf(true), ChangePost);
            JSONObject jsonAccount = new JSONObject(FollowerJsonStr);

            Object message;
            Boolean isSuccess;

            message=jsonAccount.get("message");
            isSuccess=jsonAccount.getBoolean("isSuccess");

            addToArrayConditionList("message", message);
            addToArrayConditionList("isSuccess", isSuccess);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned whether or not the request and parse succeeded, so the isSuccess entry in the
        // map, which is absent after a failure, is the outcome to check.
        return true;
    }


    private void addToArrayConditionList(String conditionName, Object CON_MoDel) {
        conditionMap.put(conditionName, CON_MoDel);
    }
}

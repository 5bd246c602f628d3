/*
 * Posts an unbinding request body built by the caller and records the reply's message and
 * isSuccess in conditionMap for getConditionMap readers.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解除單位綁定 api
 */

public class R2_2_2UnbindingLinkAPI extends CallWebApiUtil {
    private HashMap conditionMap = new HashMap();

    public HashMap getConditionMap() {
        return conditionMap;
    }

    public R2_2_2UnbindingLinkAPI() {
    }

    public boolean getData(Context context, String UnbindPost) {
        try {
            URL FollowerURL = new URL("https://www.airitibooks.com//BravonorService/api/Account/DeleteBinding");


            String FollowerJsonStr = doHttpUrlPost(FollowerURL, 10000, 10000, Boolean.valueOf(true), UnbindPost);
            JSONObject jsonAccount = new JSONObject(FollowerJsonStr);

            Boolean isSuccess;
            String message;

            isSuccess=jsonAccount.getBoolean("isSuccess");
            // Unlike the other calls here, message is read with getString, so a missing message
            // key throws and neither value is stored.
            message=jsonAccount.getString("message");

            addToArrayConditionList("message", message);
            addToArrayConditionList("isSuccess", isSuccess);


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // True on every path, so an empty conditionMap after the call is the sign that the request
        // or the parse failed.
        return true;
    }


    private void addToArrayConditionList(String conditionName, Object CON_MoDel) {
        conditionMap.put(conditionName, CON_MoDel);
    }
}

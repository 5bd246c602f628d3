/*
 * Posts a forgot-password request body supplied by the caller and keeps the reply's message and
 * isSuccess in conditionMap, which is read through getConditionMap.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘記密碼 api
 */

public class R2_1_1ForgetPWLinkAPI extends CallWebApiUtil {
    private HashMap conditionMap = new HashMap();

    public HashMap getConditionMap() {
        return conditionMap;
    }

    public R2_1_1ForgetPWLinkAPI() {
    }

    public boolean getData(Context context, String ForgetPost) {
        try {
            URL ForgetURL = new URL("https://www.airitibooks.com//BravonorService/api/Account/ForgetPassword");


            // No values are stored unless both keys parse; after a caught IOException or
            // JSONException the map stays empty while getData still returns true.
            String ForgetJsonStr = doHttpUrlPost(ForgetURL, 10000, 10000, Boolean.valueOf(true), ForgetPost);
            JSONObject jsonAccount = new JSONObject(ForgetJsonStr);

            Object message;
            Boolean isSuccess;

            // message is kept as a raw Object, so it may be a string or JSONObject.NULL when the
            // reply holds a JSON null.
            message=jsonAccount.get("message");
            isSuccess=jsonAccount.getBoolean("isSuccess");

            addToArrayConditionList("message", message);
            addToArrayConditionList("isSuccess", isSuccess);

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

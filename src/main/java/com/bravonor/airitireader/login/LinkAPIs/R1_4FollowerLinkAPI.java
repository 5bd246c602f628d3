/*
 * Posts a caller-built request body to the account follower endpoint and copies five top-level
 * fields of the JSON reply into conditionMap, which callers read through getConditionMap after
 * getData returns. All five values are read before any is stored, so a reply missing one key
 * leaves the map unchanged. Network and parse failures are caught and printed, and getData still
 * returns true, so the stored isSuccess entry tells whether the call worked, not the return value.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 傳送使用者追蹤 api
 */

public class R1_4FollowerLinkAPI extends CallWebApiUtil {
    /**
     * Keyed by the reply's field names; a later call on the same instance overwrites the same
     * keys.
     */
    private HashMap conditionMap = new HashMap();

    public HashMap getConditionMap() {
        return conditionMap;
    }

    public R1_4FollowerLinkAPI() {
    }

    public boolean getData(Context context, String tempPost) {
        System.out.println("At_API:" + getClass());
        try {
            URL followerURL = new URL("https://www.airitibooks.com//BravonorService/api/Account/Follower");
            String follorJsonStr = doHttpUrlPost(followerURL, 10000, 10000, Boolean.valueOf(true), tempPost);
            JSONObject jsonAccount = new JSONObject(follorJsonStr);

            Object page;
            Object contents;
            Object facetClassifies;
            Object message;
            Boolean isSuccess;
            page = jsonAccount.get("page");
            contents = jsonAccount.get("contents");
            facetClassifies = jsonAccount.get("facetClassifies");
            message = jsonAccount.get("message");
            isSuccess = jsonAccount.getBoolean("isSuccess");
            addToArrayConditionList("page", page);
            addToArrayConditionList("contents", contents);
            addToArrayConditionList("facetClassifies", facetClassifies);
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

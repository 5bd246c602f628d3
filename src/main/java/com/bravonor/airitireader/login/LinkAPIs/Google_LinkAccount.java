/*
 * Links an account through the LinkAccountGmail profile endpoint. The caller's JSON body is posted
 * with the inherited doHttpUrlPost, and the reply's message and isSuccess values are recorded in a
 * map for getConditionMap. Callers must run getData first and then inspect the map, because
 * getData returns true on every path, including failures, which add no entries.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Google_LinkAccount extends CallWebApiUtil {

    public Google_LinkAccount(){}
    /**
     * Returns the live map, so its contents change if getData runs again on this instance.
     */
    public HashMap getConditionMap() {return conditionMap_Or_list;}
    /**
     * Keys are the reply's JSON names. Each call overwrites values but never removes old keys.
     */
    private HashMap conditionMap_Or_list = new HashMap();
    public boolean getData(Context context, String json) {

        //get content from network
        JSONObject result = null;
        try {
            String url                =   "https://www.bookservice.example//BravonorService/api/Profile/LinkAccountGmail";
            int readTimeout                       =   10000;
            int connectTimeout                    =   10000;
            boolean isPost                       =   true;
            String response = null;

            try {
                response = doHttpUrlPost(new URL(url), readTimeout, connectTimeout, isPost,json);
                result = new JSONObject(response);
            } catch (IOException e) {e.printStackTrace();
                // The I/O error path exits before parsing, so nothing is recorded.
                return true;
            }

        } catch (JSONException e) {e.printStackTrace(); return true; }
        // Both values are read before anything is stored. When either key is absent, the swallowed
        // JSONException leaves the map untouched for this reply.
        try {

            Object message                    =                             result.get("message");
            Boolean isSuccess                  =          result.getBoolean("isSuccess");

            // add to array & condition list
            addToArrayConditionList("message"                        ,message                         );
            addToArrayConditionList("isSuccess"                      ,isSuccess                       );
        } catch (JSONException e) {
        }
        return true;

    }
    private void addToArrayConditionList(String k , Object o){
        conditionMap_Or_list.put(k,o);
    }

}

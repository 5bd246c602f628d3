/*
 * Links an account through the LinkAccountFB profile endpoint. The caller's JSON is posted via the
 * inherited doHttpUrlPost. The reply's message and isSuccess values are stored in a map that
 * getConditionMap exposes after getData returns. getData returns true on every path, so the map is
 * the only result. An I/O or JSON failure adds nothing to it.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FB_LinkAccount extends CallWebApiUtil {

    public FB_LinkAccount(){}
    /**
     * Hands back the same map the instance keeps writing to, not a copy.
     */
    public HashMap getConditionMap() {return conditionMap_Or_list;}
    /**
     * Entries persist across getData calls on one instance. A new reply overwrites the keys it
     * supplies.
     */
    private HashMap conditionMap_Or_list = new HashMap();


    public boolean getData(Context context ,String json) {

        //get content from network
        JSONObject result = null;
        try {
            String url                =   "https://www.bookservice.example//BravonorService/api/Profile/LinkAccountFB";
            int readTimeout                       =   10000;
            int connectTimeout                    =   10000;
            boolean isPost                       =   true;
            String response = null;

            try {
                response = doHttpUrlPost(new URL(url), readTimeout, connectTimeout, isPost,json);
                result = new JSONObject(response);
            } catch (IOException e) {
                e.printStackTrace();
                // A network failure returns before any entry is written.
                return true;
            }
        } catch (JSONException e) { e.printStackTrace(); return true; }
        // The empty catch below swallows a missing message or isSuccess. Because both reads come
        // before the puts, a partial reply stores neither value.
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

/*
 * Registers an account by posting the caller's JSON to one of two account endpoints. getData
 * targets Register and getDataFromCustomer targets RegisterFromCustomer, with identical timeouts
 * and reply handling. Both copy page, contents, facetClassifies, message and isSuccess from the
 * reply into the single condition map. Running one after the other on the same instance therefore
 * overwrites the first call's values key by key. Each method returns true on every path. The map
 * is how callers learn the result, and a transport or parse failure adds no new entries.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class R1_2RegisterLinkAPI extends CallWebApiUtil {

    public R1_2RegisterLinkAPI(){}
    /**
     * Both register methods write into this one map, and the caller receives it live.
     */
    public HashMap getConditionMap() {return conditionMap_Or_list;}
    private HashMap conditionMap_Or_list = new HashMap();
    public boolean getData(Context context, String json) {

        //get content from network
        JSONObject result = null;
        try {
            String url                =   "https://www.bookservice.example//BravonorService/api/Account/Register";
            // 20000 is passed for both timeouts, twice the value used by the mail verification
            // calls.
            int readTimeout                       =   20000;
            int connectTimeout                    =   20000;
            boolean isPost                       =   true;
            String response = null;
            System.out.println("At_API:"+getClass());
            try {
                response = doHttpUrlPost(new URL(url), readTimeout, connectTimeout, isPost,json);
                if(response=="連線逾時，請檢查網路狀態") addToArrayConditionList("message", response);
                result = new JSONObject(response);
            } catch (IOException e) {e.printStackTrace();
                // Network failure exits before any reply field is read.
                return true;
            }

        } catch (JSONException e) {e.printStackTrace(); return true; }
        // All five keys are read before the first put, so a missing key in the reply stores none
        // of them.
        try {
            Object page                   =                            result.get("page");
            // contents is kept as a raw Object, whatever JSON type it is, including
            // JSONObject.NULL.
            Object contents               =                            result.get("contents");
            Object facetClassifies        =                            result.get("facetClassifies");
            Object message                =                            result.get("message");
            Boolean isSuccess             =         result.getBoolean("isSuccess");
            // add to array & condition list
            addToArrayConditionList("page"                        ,page                         );
            addToArrayConditionList("contents"                    ,contents                     );
            addToArrayConditionList("facetClassifies"             ,facetClassifies              );
            addToArrayConditionList("message"                     ,message                      );
            addToArrayConditionList("isSuccess"                   ,isSuccess                    );

        } catch (JSONException e) {
        }
        return true;

    }

    /**
     * Follows the same steps as getData and differs only in the endpoint. A change to reply
     * parsing has to be made in both methods.
     */
    public boolean getDataFromCustomer(Context context, String json) {

        //get content from network
        JSONObject result = null;
        try {
            String url                =   "https://www.bookservice.example//BravonorService/api/Account/RegisterFromCustomer";
            int readTimeout                       =   20000;
            int connectTimeout                    =   20000;
            boolean isPost                       =   true;
            String response = null;
            System.out.println("At_API:"+getClass());
            try {
                response = doHttpUrlPost(new URL(url), readTimeout, connectTimeout, isPost,json);
                if(response=="連線逾時，請檢查網路狀態") addToArrayConditionList("message", response);
                result = new JSONObject(response);
            } catch (IOException e) {e.printStackTrace();
                // As in getData, an I/O error returns with no reply fields recorded.
                return true;
            }

        } catch (JSONException e) {e.printStackTrace(); return true; }
        // The same five keys are read before any is stored, so a missing one leaves the map as it
        // was before this reply.
        try {
            Object page                   =                            result.get("page");
            Object contents               =                            result.get("contents");
            Object facetClassifies        =                            result.get("facetClassifies");
            Object message                =                            result.get("message");
            Boolean isSuccess             =         result.getBoolean("isSuccess");
            // add to array & condition list
            addToArrayConditionList("page"                        ,page                         );
            addToArrayConditionList("contents"                    ,contents                     );
            addToArrayConditionList("facetClassifies"             ,facetClassifies              );
            addToArrayConditionList("message"                     ,message                      );
            addToArrayConditionList("isSuccess"                   ,isSuccess                    );

        } catch (JSONException e) {
        }
        return true;

    }
    /**
     * HashMap.put overwrites an existing key, which is how a later call replaces values from an
     * earlier one.
     */
    private void addToArrayConditionList(String k , Object o){
        conditionMap_Or_list.put(k,o);
    }

}

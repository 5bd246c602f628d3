/*
 * Asks the service to resend the verification mail by posting the caller's JSON to the
 * Account/ReCertification endpoint through doHttpUrlPost. The reply's isSuccess and message values
 * are kept in a map for getConditionMap, which callers read after getData returns. getData reports
 * true on every path, so only the map shows whether the request worked. Failures add no entries.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class R1_3ReSendMailLinkAPI extends CallWebApiUtil {

    public R1_3ReSendMailLinkAPI(){}
    /**
     * The same map instance is returned each time and is updated by later getData calls.
     */
    public HashMap getConditionMap() {return conditionMap_Or_list;}
    private HashMap conditionMap_Or_list = new HashMap();
    public boolean getData(Context context, String json) {

        //get content from network
        JSONObject result = null;
        try {
            String url                =   "https://www.bookservice.example//BravonorService/api/Account/ReCertification";
            int readTimeout                       =   10000;
            int connectTimeout                    =   10000;
            boolean isPost                       =   true;

            String response = null;
            try {
                response = doHttpUrlPost(new URL(url), readTimeout, connectTimeout, isPost,json);
                result = new JSONObject(response);
            } catch (IOException e) {e.printStackTrace();
                // An I/O error returns early with the map unchanged.
                return true;
            }
        } catch (JSONException e) {e.printStackTrace(); return true; }
        // If isSuccess or message is absent, the swallowed JSONException means neither is stored,
        // because both reads precede the puts.
        try {
            Boolean isSuccess                  =          result.getBoolean("isSuccess");
            // getString stores message as a String rather than as the raw JSON value.
            Object message                    =         result.getString("message");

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

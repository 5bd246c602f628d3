/*
 * Submits a mail verification by posting the caller's JSON to the Account/Certification endpoint
 * through doHttpUrlPost. The reply's isSuccess and message values are stored in a condition map
 * that callers read with getConditionMap after getData. getData returns true on every path, and an
 * I/O or parse failure adds nothing to the map.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class R1_3MailIdentifyLinkAPI extends CallWebApiUtil {

    public R1_3MailIdentifyLinkAPI(){}
    /**
     * Returns the live map, so a repeated getData changes it in place.
     */
    public HashMap getConditionMap() {return conditionMap_Or_list;}
    private HashMap conditionMap_Or_list = new HashMap();

    public boolean getData(Context context, String json) {

        JSONObject result = null;
        try {
            String url                =   "https://www.bookservice.example//BravonorService/api/Account/Certification";
            int readTimeout                       =   10000;
            int connectTimeout                    =   10000;
            boolean isPost                       =   true;

            String response = null;
            System.out.println("At_API:"+getClass());

            try {
                response = doHttpUrlPost(new URL(url), readTimeout, connectTimeout, isPost,json);
                result = new JSONObject(response);
            } catch (IOException e) {e.printStackTrace();
                // A connection failure returns here, before the reply is parsed.
                return true;
            }

        } catch (JSONException e) {e.printStackTrace(); return true; }
        // isSuccess is read first. If it is missing, neither value is stored.
        try {

            // getBoolean accepts a JSON boolean or the text "true" or "false", and throws on
            // anything else.
            Boolean isSuccess                  =          result.getBoolean("isSuccess");
            // message is read with getString, so it is stored as a String rather than as the raw
            // JSON value.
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

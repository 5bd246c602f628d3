/*
 * Unlinks an account by posting the caller's JSON to the DelLinkAccount profile endpoint through
 * the inherited doHttpUrlPost, then waits for the reply string. The reply is parsed, and its
 * message and isSuccess values are copied into a map that callers read with getConditionMap once
 * getData has returned. getData returns true on every path, so callers learn the outcome only from
 * the map. An I/O or parse failure adds no entries to it.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DelLinkToken extends CallWebApiUtil {

    public DelLinkToken(){}
    /**
     * Returns the live map rather than a snapshot, so a later getData call on the same instance
     * changes what the caller already holds.
     */
    public HashMap getConditionMap() {return conditionMap_Or_list;}
    /**
     * Keyed by the reply's JSON names. Entries are overwritten, never cleared, across calls.
     */
    private HashMap conditionMap_Or_list = new HashMap();
    public boolean getData(Context context, String json) {

        //get content from network
        JSONObject result = null;
        try {
            String url                =   "https://www.bookservice.example//BravonorService/api/Profile/DelLinkAccount";
            int readTimeout                       =   10000;
            int connectTimeout                    =   10000;
            boolean isPost                       =   true;
            String response = null;

            try {
                response = doHttpUrlPost(new URL(url), readTimeout, connectTimeout, isPost,json);
                result = new JSONObject(response);
            } catch (IOException e) {e.printStackTrace();
                // A connection failure returns here, before any map entry is written.
                return true;
            }

        } catch (JSONException e) {e.printStackTrace(); return true; }
        // Both keys are read before either put. A missing message or isSuccess throws
        // JSONException, which the empty catch swallows, so in that case nothing from this reply
        // is stored.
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
    /**
     * HashMap.put replaces any value already stored under the same key.
     */
    private void addToArrayConditionList(String k , Object o){
        conditionMap_Or_list.put(k,o);
    }
}

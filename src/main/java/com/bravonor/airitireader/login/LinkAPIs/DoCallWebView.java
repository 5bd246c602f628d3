/*
 * Fetches the service root with the inherited doHttpUrlGet, parses the reply as a JSON object and
 * walks its contents array. For each entry it reads five customer fields into a map and prints the
 * customer name to standard output. The constructor is private, so only code inside this class can
 * create an instance. getData returns true on every path, including network and parse failures.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoCallWebView  extends CallWebApiUtil {
    private DoCallWebView(){}

    public boolean getData(Context context){

        JSONObject result = null;
        try {
            System.out.println("DoCallWebView");
            String url="https://www.bookservice.example/";
            int readTimeout=0;
            int connectTimeout=0;
            boolean isPost=false;


            String  response = null;
            try {
                response = doHttpUrlGet(new URL(url), readTimeout, connectTimeout, isPost);
                result = new JSONObject(response);

            } catch (IOException e) {
                e.printStackTrace();
                // An I/O failure ends the call here, before any field is read.
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not a JSON object, for example an HTML page, fails in the JSONObject
            // constructor and lands here.
            return true;
        }


        // All five top-level keys must be present. If any is missing, a JSONException jumps to the
        // catch below before the loop starts.
        try {
            Object page                   =                            result.get("page");
            Object facetClassifies        =                            result.get("facetClassifies");
            Object msg                    =                            result.get("message");
            Boolean isSuccess             =         result.getBoolean("isSuccess");
            JSONArray contents= result.getJSONArray("contents");
            String TAG="CustomerName";
            // The catch sits outside the loop, so a bad entry stops the walk. With three entries
            // where the second lacks LoginType, the first is processed, the second throws, and the
            // third is never read.
            for(int i=0;i<contents.length();i++) {

                JSONObject obj = contents.getJSONObject(i);
                String CustomerID = obj.getString("CustomerID");
                String CustomerName = obj.getString("CustomerName");
                // Prints one line per entry in the form "CustomerName:<name>".
                System.out.println(TAG+":"+CustomerName);
                String IsUseLibID = obj.getString("IsUseLibID");
                String LoginType = obj.getString("LoginType");
                String SpecialParam = obj.getString("SpecialParam");
                HashMap map=new HashMap();
                map.put("CustomerID", CustomerID);
                map.put("CustomerName", CustomerName);
                map.put("IsUseLibID", IsUseLibID);
                map.put("LoginType", LoginType);
                map.put("SpecialParam", SpecialParam);

            }




        } catch (JSONException e) {
        }
        return true;
    }
}

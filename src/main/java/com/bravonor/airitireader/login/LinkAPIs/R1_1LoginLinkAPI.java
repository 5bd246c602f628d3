/*
 * Logs in by posting the caller's JSON to the Account/Login endpoint through doHttpUrlPost and
 * splitting the reply. The page, facetClassifies, a normalised message and isSuccess values go
 * into the condition map. Each element of the contents array becomes a customer map appended to
 * userList. Callers run getData and then read getConditionMap and getUserList. getData returns
 * true on every path, so those collections are the only report of success or failure.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class R1_1LoginLinkAPI extends CallWebApiUtil {

    public R1_1LoginLinkAPI(){}
    /**
     * Returns the live list of customer maps, not a copy.
     */
    public ArrayList<HashMap<String,Object>> getUserList() {return userList;}
    private ArrayList<HashMap<String,Object>> userList = new ArrayList<HashMap<String,Object>>();
    public HashMap getConditionMap() {return conditionMap_Or_list;}
    private HashMap conditionMap_Or_list = new HashMap();

    public boolean getData(Context context ,String json) {

        //get content from network
        JSONObject result = null;
        try {
            String url                =   "https://www.bookservice.example//BravonorService/api/Account/Login";
            int readTimeout                       =   20000;
            int connectTimeout                    =   20000;
            boolean isPost                       =   true;

            String response = null;
            System.out.println("At_API:"+getClass());
            try {
                response = doHttpUrlPost(new URL(url), readTimeout, connectTimeout, isPost,json);
if(response=="連線逾時，請檢查網路狀態") addToArrayConditionList("message", response);
                result = new JSONObject(response);
            }
            catch (IOException e) {
                e.printStackTrace();
                // An I/O failure returns before anything is stored. The condition map may still
                // hold entries from an earlier call.
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not a JSON object ends here, without touching the map or the list.
            return true;
        }
        try {
            Object page                   =                            result.get("page");
            Object facetClassifies        =                            result.get("facetClassifies");
            Object msg                    =                            result.get("message");
            Object msg21=null;
            // A missing or JSON-null message, or "AL帳號不存在", is turned into the plain "帳號不存在".
            // Every other message is kept as sent.
            if(msg==null||JSONObject.NULL.equals(msg)||msg.equals("AL帳號不存在")){
                msg21="帳號不存在";
            }else{
                msg21=msg;
            }
            Boolean isSuccess             =         result.getBoolean("isSuccess");
            // add to array & condition list
            addToArrayConditionList("page"                        ,page                         );
            addToArrayConditionList("facetClassifies"             ,facetClassifies              );
            addToArrayConditionList("message"               ,msg21             );
            addToArrayConditionList("isSuccess"                   ,isSuccess                    );

            // Unlike the OAuth lookup, contents is read here as an array of customer records
            // rather than a single member object.
            JSONArray contents= result.getJSONArray("contents");
            String TAG="CustomerName";
            // With three records where the second lacks LoginType, the first map is added, the
            // second throws before its add, and the third is never read. That leaves one new entry
            // in userList.
            for(int i=0;i<contents.length();i++) {

                JSONObject obj = contents.getJSONObject(i);
                String CustomerID = obj.getString("CustomerID");
                String CustomerName = obj.getString("CustomerName");
                // Prints "CustomerName:<name>" for each record as it is parsed.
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
                // Entries accumulate across calls because userList is never cleared.
                userList.add(map);

            }

        } catch (JSONException e) {
        }
        return true;

    }
    private void addToArrayConditionList(String k , Object o){
        conditionMap_Or_list.put(k,o);
    }

}

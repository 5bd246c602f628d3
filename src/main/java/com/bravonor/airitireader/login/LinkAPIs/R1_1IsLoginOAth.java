/*
 * Requests an OAuth login by appending the caller's string directly to the LoginOAuth account URL
 * and fetching it through doHttpUrlGet. The JSON reply is split two ways. The top-level page,
 * facetClassifies, message and isSuccess values go into the condition map, and the member fields
 * of the contents object become one map appended to userList. Callers run getData and then read
 * getConditionMap and getUserList. Those collections carry the outcome, because getData returns
 * true on every path.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class R1_1IsLoginOAth extends CallWebApiUtil {

    public R1_1IsLoginOAth(){}
    /**
     * Returns the live list, which keeps growing with each successful call.
     */
    public ArrayList<HashMap<String,Object>> getUserList() {return userList;}
    private ArrayList<HashMap<String,Object>> userList = new ArrayList<HashMap<String,Object>>();
    public HashMap getConditionMap() {return conditionMap_Or_list;}
    private HashMap conditionMap_Or_list = new HashMap();

    public boolean getData(Context context ,String json) {

        //get content from network
        JSONObject result = null;
        try {
            // The json argument is concatenated onto the path without any encoding, so the caller
            // must pass it already in URL form.
            String url                =   "https://www.bookservice.example//BravonorService/api/Account/LoginOAuth"+json;
            int readTimeout                       =   20000;
            int connectTimeout                    =   20000;
            boolean isPost                       =   true;
            String response = null;
            System.out.println("At_API:"+getClass());
            try {
                response = doHttpUrlGet(new URL(url), readTimeout, connectTimeout, isPost);
                if(response=="連線逾時，請檢查網路狀態") addToArrayConditionList("message", response);
                result = new JSONObject(response);
            } catch (IOException e) {e.printStackTrace();
                return true;
            }

        } catch (JSONException e) {e.printStackTrace(); return true; }
        // Four top-level keys are read before any is stored. If one is missing, a JSONException
        // skips every put below.
        try {
            Object page                   =                            result.get("page");
            Object facetClassifies        =                            result.get("facetClassifies");
            Object msg                    =                            result.get("message");
            Object msg21=null;
            // A null message, a JSON null, or the text "AL帳號不存在" is replaced by the plain "帳號不存在"
            // (account does not exist). Any other message passes through unchanged.
            if(msg==null||JSONObject.NULL.equals(msg)||msg.equals("AL帳號不存在")){
                msg21="帳號不存在";
            }else{
                msg21=msg;
            }
            // getBoolean throws unless isSuccess is a boolean or the text "true" or "false".
            Boolean isSuccess             =         result.getBoolean("isSuccess");
            // add to array & condition list
            addToArrayConditionList("page"                        ,page                         );
            addToArrayConditionList("facetClassifies"             ,facetClassifies              );
            addToArrayConditionList("message" ,msg21);
            addToArrayConditionList("isSuccess"                   ,isSuccess                    );

            // contents must be a JSON object here. If it is null or an array, getJSONObject throws
            // and userList gains nothing, while the four condition entries above are already
            // stored.
            JSONObject json_contents = result.getJSONObject("contents");
            String 		    memberAccount             =    json_contents.getString("MemberAccount"           )       ;
            String 		    memberPwd     =    json_contents.getString("MemberPwd"           )       ;
            String 		    memberStatus              =    json_contents.getString("MemberStatus"            )       ;
            String 		    accountType               =    json_contents.getString("AccountType")       ;

            HashMap map=new HashMap();
            map.put("MemberAccount"                  ,memberAccount                 )      ;
            map.put("MemberPwd"                      ,memberPwd                     )      ;
            map.put("MemberStatus"                   ,memberStatus                  )      ;
            map.put("AccountType",accountType);
            // userList is not cleared, so two successful calls leave two member maps in it.
            userList.add(map);

        } catch (JSONException e) {
        }
        return true;

    }
    private void addToArrayConditionList(String k , Object o){
        conditionMap_Or_list.put(k,o);
    }

}

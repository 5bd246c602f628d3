/*
 * Posts the caller's request body to the account-info endpoint, parses the JSON reply and exposes
 * the results through two getters meant to be read after getData returns. Envelope fields go into
 * the condition map, and each entry of contents.Customers becomes one string map in the user list.
 * Every path through getData returns true, so callers read the outcome from the map's isSuccess
 * entry.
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

public class R2_3AccountInFoAPI extends CallWebApiUtil {
	/**
	 * Customer maps accumulate across getData calls because nothing here clears the list.
	 */
	private ArrayList<HashMap<String,Object>> UserList = new ArrayList<HashMap<String,Object>>();
	/**
	 * Keyed by envelope field name, and a key is absent when parsing stops before it is stored.
	 */
	private HashMap conditionMap = new HashMap();
	public R2_3AccountInFoAPI() {
		super();  
	}

	public ArrayList<HashMap<String, Object>> getUserList() {
		return UserList;
	}
	public HashMap getConditionMap() {
		return conditionMap;
	}

	public boolean getData(Context context, String strPostData ) {

		String getURLTail = "/BravonorService/api/Profile/AccountInfo" ;

		HashMap<String ,Object> usersMap;

		try {
			System.out.println("At_API:"+this.getClass());
			String strRet = doHttpUrlPost(new URL("https://api-host.example/" + getURLTail),20000,20000,true, strPostData);

			// Storing the message before parsing keeps it in the map, because a non-JSON reply
			// makes the JSONObject constructor throw and the outer catch leaves the map untouched.
			if (strRet == "連線逾時，請檢查網路狀態") {

				addToArrayConditionList("message", strRet);
			}

			JSONObject jsonObject = new JSONObject(strRet);
			// errors while reading the parsed fields are ignored silently
			try {
				// All four envelope lookups run before any store, so one missing key or a
				// non-boolean isSuccess adds nothing to the map.
				Object page = jsonObject.get("page");
				Object facetClassifies = jsonObject.get("facetClassifies");
				Object message = jsonObject.get("message");
				Boolean isSuccess = jsonObject.getBoolean("isSuccess");

				addToArrayConditionList("page", page);
				addToArrayConditionList("facetClassifies", facetClassifies);
				// A Java null, JSONObject.NULL and one specific service text all become the same
				// fixed message.
				if (message == null || JSONObject.NULL.equals(message) || message.equals("AL帳號不存在")) {
					message = "帳號不存在";
				}
				addToArrayConditionList("message", message);
				addToArrayConditionList("isSuccess", isSuccess);
				JSONArray contents = jsonObject.getJSONObject("contents").getJSONArray("Customers");
				// A customer lacking any of the five keys throws, so earlier customers stay in the
				// list and later ones are skipped.
				for (int i = 0; i < contents.length(); i++) {
					JSONObject jsonObjectContents = contents.getJSONObject(i);
					String CustomerID = jsonObjectContents.getString("CustomerID");
					String CustomerName = jsonObjectContents.getString("CustomerName");
					System.out.println("CustomerName:"+CustomerName);
					String IsUseLibID = jsonObjectContents.getString("IsUseLibID");
					String LoginType = jsonObjectContents.getString("LoginType");
					String SpecialParam = jsonObjectContents.getString("SpecialParam");


					usersMap = new HashMap<String, Object>();
					usersMap.put("CustomerID", CustomerID);
					usersMap.put("CustomerName", CustomerName);
					usersMap.put("IsUseLibID", IsUseLibID);
					usersMap.put("LoginType", LoginType);
					usersMap.put("SpecialParam", SpecialParam);
					UserList.add(usersMap);
				}


				return true;
			} catch (JSONException e) {
				return true;
			}
		}catch (IOException e){
			e.printStackTrace();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return true;
		}
	}
	private void addToArrayConditionList(String key,Object data){
		this.conditionMap.put(key,data);
	}
}

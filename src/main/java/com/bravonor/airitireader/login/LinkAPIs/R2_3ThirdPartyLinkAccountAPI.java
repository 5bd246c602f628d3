/*
 * Posts the request body to the link-account endpoint through doHttpUrlPostTest and copies the
 * reply's message and isSuccess into the condition map. Every path returns true, so callers read
 * isSuccess from the map to learn the result.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class R2_3ThirdPartyLinkAccountAPI extends CallWebApiUtil {
	private ArrayList<HashMap<String,Object>> UserList = new ArrayList<HashMap<String,Object>>();
	private HashMap conditionMap = new HashMap();

	public R2_3ThirdPartyLinkAccountAPI() {
		super();  
	}

	public ArrayList<HashMap<String, Object>> getUserList() {
		return UserList;
	}
	public HashMap getConditionMap() {
		return conditionMap;
	}

	public boolean getData(Context context, String strPostData ) {


		String getURLTail = "/BravonorService/api/Profile/LinkAccount" ;


		try {
			System.out.println("At_API:"+this.getClass());
			String strRet = doHttpUrlPostTest(new URL("https://api-host.example/" + getURLTail),20000,20000,true, strPostData);

			// Stored first so the message survives when a non-JSON reply makes parsing throw into
			// the outer catch.
			if (strRet == "連線逾時，請檢查網路狀態") {
				addToArrayConditionList("message", strRet);
			}

			JSONObject jsonObject = new JSONObject(strRet);

			// errors while reading the parsed fields are ignored silently
			try {
				// Both lookups come before the stores, so a missing key or a non-boolean isSuccess
				// leaves out both entries, keeping only any message stored earlier.
				Object message = jsonObject.get("message");
				Boolean isSuccess = jsonObject.getBoolean("isSuccess");

				addToArrayConditionList("message", message);
				addToArrayConditionList("isSuccess", isSuccess);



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

/*
 * Posts a binding request body, built by the caller, to the account binding endpoint and stores
 * the reply's message and isSuccess in conditionMap for getConditionMap readers. Both values are
 * read before either is stored, so a reply missing either key leaves the map empty.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 當在登入的時候，透過選擇的單位代號來綁定此個人的單位關係 api
 */

public class R1_6BindUnitLinkAPI extends CallWebApiUtil {

	private HashMap conditionMap = new HashMap();
	
	public HashMap getConditionMap() {
		return conditionMap;
	}


	/*  Web API URL : Account/Binding
	 REST:POST
	 附註：HTTP Request Header:Authorization ex:bearer:{imdc_access_token}
	 JSON 格式：{"accountName":"A000000000","customerId":1001227,"keepAlive":true}
	 回傳值：json
	 ex:{"message":"user update and tracked.","isSuccess":true}
	 */

	public R1_6BindUnitLinkAPI() {
	}

	public boolean getData(Context context, String BindPost) {
		try {
			URL BindURL = new URL("https://www.airitibooks.com//BravonorService/api/Account/Binding");

			String RegJsonStr = doHttpUrlPost(BindURL, 10000, 10000, Boolean.valueOf(true), BindPost);
			JSONObject jsonAccount = new JSONObject(RegJsonStr);

			Object message;
			Boolean isSuccess;

			message=jsonAccount.get("message");
			isSuccess=jsonAccount.getBoolean("isSuccess");

			addToArrayConditionList("message", message);
			addToArrayConditionList("isSuccess", isSuccess);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached on success and after any caught exception alike; callers should check
		// conditionMap for isSuccess, which is absent when the call failed.
		return true;
	}

	private void addToArrayConditionList( String conditionName, Object CON_MoDel){
		conditionMap.put(conditionName, CON_MoDel);
	}
}

/*
 * Posts the given body to the favorite-book endpoint and converts the JSON reply into a condition
 * map of page, message and isSuccess, plus a list of one map per book with DocID, Cover, Title,
 * ISBN and Author. Callers invoke getData and then use the getters. Results accumulate across
 * calls, because nothing here clears the list or the map.
 */
package com.bravonor.airitireader.search.searchfavorite;

import com.bravonor.airitireader.login.LinkAPIs.CallWebApiUtil;

import android.content.Context;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFavoriteBookCall extends CallWebApiUtil {
	/**
	 * Book maps appended in the order of the reply's contents array.
	 */
	private ArrayList<HashMap<String, Object>> userList;
	private HashMap conditionMap;
	
	public SearchFavoriteBookCall(){
		userList = new ArrayList<HashMap<String, Object>>();
		conditionMap = new HashMap();
	}
	
	public ArrayList<HashMap<String, Object>> getUserList(){
		return userList;
	}
	
	public HashMap getConditionMap(){
		return conditionMap;
	}
	
	/**
	 * Gives true even when the request or parsing fails, so the outcome lives in the condition
	 * map's isSuccess entry.
	 */
	public boolean getData(Context context, String body) {

		String strUrl = SearchURLWebAPI.FavoriteHistory;
		try {
			URL url = new URL(strUrl);
			String jsonResponseStr = doHttpUrlPost(url, 5000, 5000, true, body);

			if (jsonResponseStr == "連線逾時，請檢查網路狀態或稍後再試")
			{
				addToArrayConditionList("message", jsonResponseStr);
			}

			// Parsing a body that isn't a JSON object throws, is printed by the outer handler, and
			// adds nothing to either collection.
			JSONObject jsonArrayResult = new JSONObject(jsonResponseStr);

			try {
				// page and message may be any JSON type and are stored as-is; isSuccess must be a
				// boolean or the text "true" or "false".
				Object JSONpage = jsonArrayResult.get("page");
				Object JSONmessage = jsonArrayResult.get("message");
				Boolean JSONisSuccess = jsonArrayResult.getBoolean("isSuccess");

				addToArrayConditionList("page", JSONpage);
				addToArrayConditionList("message", JSONmessage);
				addToArrayConditionList("isSuccess",JSONisSuccess);



				if(true){

					// A missing contents array throws after the three status entries are already
					// stored.
					JSONArray jsonArray = jsonArrayResult.getJSONArray("contents");
					for(int i = 0 ; i < jsonArray.length() ;i++){
						// The first entry missing any of the five fields ends the loop, and the
						// books before it are kept.
						JSONObject jsonInfo = jsonArray.getJSONObject(i);
						String DocID = jsonInfo.getString("DocID");
						String Cover = jsonInfo.getString("Cover");
						String Title = jsonInfo.getString("Title");
						String ISBN = jsonInfo.getString("ISBN");
						String Author = jsonInfo.getString("Author");
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("DocID", DocID);
						item.put("Cover", Cover);
						item.put("Title", Title);
						item.put("ISBN", ISBN);
						item.put("Author", Author);
						userList.add(item);
					}
				}
			} catch (JSONException ignored) {
				// a missing or malformed field keeps whatever was collected so far
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}
	
	private void addToArrayConditionList(String key,Object object) {
		conditionMap.put(key, object);
	}
}

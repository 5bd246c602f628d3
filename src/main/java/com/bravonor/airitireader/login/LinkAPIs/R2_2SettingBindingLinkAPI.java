/*
 * Posts an account-info request body and splits the JSON reply into three outputs. The top-level
 * page, facetClassifies, message and isSuccess go into conditionMap, each entry of
 * contents.Customers becomes a HashMap row in userList, and each entry of contents.LinkAccounts
 * becomes a LinkAccountsBean in linkAccountList. The condition entries are stored before contents
 * is parsed, so a reply whose contents is missing or malformed still fills conditionMap but leaves
 * both lists short. The lists are never cleared, so repeated calls on one instance append. getData
 * returns true even after a caught failure.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import com.bravonor.airitireader.settings.BindingSettings.Model.AccountInfoReturnModel;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帳號資料 api
 */

public class R2_2SettingBindingLinkAPI extends CallWebApiUtil {
    /**
     * Holds one row per bound customer, with eight fields including the IsIPCheck Boolean, and is
     * filled before linkAccountList.
     */
    private ArrayList<HashMap<String, Object>> userList = new ArrayList<HashMap<String, Object>>();
    private HashMap conditionMap = new HashMap();
    private List<AccountInfoReturnModel.ContentsBean.LinkAccountsBean> linkAccountList = new ArrayList<AccountInfoReturnModel.ContentsBean.LinkAccountsBean>();
    public ArrayList<HashMap<String, Object>> getUserList() {
        return userList;
    }


    public HashMap getConditionMap() {
        return conditionMap;
    }

    public List<AccountInfoReturnModel.ContentsBean.LinkAccountsBean> getLinkAccountList() { return linkAccountList; }




    public R2_2SettingBindingLinkAPI() {
    }

    public boolean getData(Context context, String AccountInfo) {
        try {
            URL AccountInforURL = new URL("https://www.airitibooks.com//BravonorService/api/Profile/AccountInfo");


            String FollowerJsonStr = doHttpUrlPost(AccountInforURL, 10000, 10000, Boolean.valueOf(true), AccountInfo);
            JSONObject jsonAccount = new JSONObject(FollowerJsonStr);

            Object Page;
            Object facetClassifies;
            Object message;
            Boolean isSuccess;

            Page=jsonAccount.get("page");
            facetClassifies=jsonAccount.get("facetClassifies");
            message=jsonAccount.get("message");
            // All four top-level reads happen before any store, so if one key is missing nothing
            // at all is recorded.
            isSuccess=jsonAccount.getBoolean("isSuccess");

            addToArrayConditionList("page", Page);
            addToArrayConditionList("facetClassifies", facetClassifies);

            //message 為 null 或 "AL帳號不存在" 時，改回傳 "帳號不存在"
            if (message == null||JSONObject.NULL.equals(message)||message.equals("AL帳號不存在")) {
                message="帳號不存在";
            }
            addToArrayConditionList("message", message);

            addToArrayConditionList("isSuccess", isSuccess);

            int j;
            // getJSONObject throws if contents is absent or not an object, which ends parsing
            // after the four condition entries are already in place.
            JSONObject contents =jsonAccount.getJSONObject("contents");
            JSONArray Customers = contents.getJSONArray("Customers");
            // If the third of four customers lacks a key, two rows are kept, the loop stops, and
            // LinkAccounts is never read.
            for(j=0;j<Customers.length();j++){
                JSONObject jsonContent = Customers.getJSONObject(j);
                String CustomerID=jsonContent.getString("CustomerID");
                String CustomerName=jsonContent.getString("CustomerName");
                String IsUseLibID=jsonContent.getString("IsUseLibID");
                String LoginType=jsonContent.getString("LoginType");
                String SpeicalParam=jsonContent.getString("SpecialParam");
                Boolean isIPCheck=jsonContent.getBoolean("IsIPCheck");
                String LastCheckIPDate=jsonContent.getString("LastCheckIPDate");
                String IsAllowUnbinding=jsonContent.getString("IsAllowUnbinding");

                HashMap<String, Object> userMap = new HashMap<String, Object>();
                userMap.put("CustomerID", CustomerID);
                userMap.put("CustomerName", CustomerName);
                userMap.put("IsUseLibID", IsUseLibID);
                userMap.put("LoginType", LoginType);
                userMap.put("SpecialParam", SpeicalParam);
                userMap.put("IsIPCheck", isIPCheck);
                userMap.put("LastCheckIPDate", LastCheckIPDate);
                userMap.put("IsAllowUnbinding", IsAllowUnbinding);

                userList.add(userMap);
            }

            JSONArray LinkAccounts=contents.getJSONArray("LinkAccounts");
            // Only Account and SourceSys are copied into each bean, and j is reset here after the
            // Customers loop.
            for(j=0;j<LinkAccounts.length();j++){
                JSONObject jsonContent = LinkAccounts.getJSONObject(j);
                AccountInfoReturnModel.ContentsBean.LinkAccountsBean linkAccountInfo = new AccountInfoReturnModel.ContentsBean.LinkAccountsBean();
                linkAccountInfo.setAccount(jsonContent.getString("Account"));
                linkAccountInfo.setSourceSys(jsonContent.getString("SourceSys"));

                linkAccountList.add(linkAccountInfo);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }
    private void addToArrayConditionList(String conditionName, Object CON_MoDel) {
        conditionMap.put(conditionName, CON_MoDel);
    }
}

/*
 * Holds one bound-customer row for BindSettingsAdapter, built by BindingSettingFragment from
 * either the account-info response or the R2_2SettingBindingLinkAPI maps. Each constructor fills a
 * separate set of fields and leaves the other set null.
 */
package com.bravonor.airitireader.settings.BindingSettings;

public class R2_2Item {

    private Boolean isSuccess;
    private Object message;
    private Object page;
    private Object facetClassifies;


    private String CustomerID;
    private String CustomerName;
    private String IsUseLibID;
    private String LoginType;
    private String SpecialParam;
    private Boolean isIPCheck;
    private String LastCheckIPDate;
    private String IsAllowUnbinding;

    public R2_2Item(String CustomerID, String CustomerName,  String IsUseLibID,
                    String LoginType, String SpecialParam, Boolean isIPCheck, String lastCheckIPDate, String isAllowUnbinding){
        this.CustomerID = CustomerID;
        this.CustomerName = CustomerName;
        this.IsUseLibID = IsUseLibID;
        this.LoginType = LoginType;
        this.SpecialParam = SpecialParam;
        this.isIPCheck = isIPCheck;
        LastCheckIPDate = lastCheckIPDate;
        IsAllowUnbinding = isAllowUnbinding;
    }

    /**
     * Only the status fields are set here, so LoginType is null and getLoginType must not be
     * called on such an item.
     */
    public R2_2Item (Boolean isSuccess, Object page, Object facetClassifies, Object message) {
        this.isSuccess = isSuccess;
        this.page = page;
        this.facetClassifies = facetClassifies;
        this.message = message;
    }

    public String getCustomerName(){
        return CustomerName;
    }

    public String getCustomerID(){
        return CustomerID;
    }

    public Boolean getIsSuccess(){
        return isSuccess;
    }

    public Boolean getIsIPCheck(){
        return isIPCheck;
    }

    /**
     * Maps LoginType to a marker: "2" gives an empty string and any other value, such as "1",
     * gives NOT_NULL. A null LoginType throws NullPointerException.
     */
    public String getLoginType(){
        if(!LoginType.equals("2"))
            return "NOT_NULL";
        else
            return "";
    }

    public String getLastCheckIPDate(){
        return LastCheckIPDate;
    }
    public String getIsAllowUnbinding(){
        return IsAllowUnbinding;
    }
}

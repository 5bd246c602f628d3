/*
 * Bean for one customer record: five string fields named like the keys R2_3AccountInFoAPI copies
 * for each customer, plus six more fields. Fields start at Java defaults: null for objects, false
 * for IsIPCheck and 0 for CheckB2B2CIP.
 */
package com.bravonor.airitireader.login.Model;

public class GetCustomerByIPReturnModel {

    private String CustomerID;
    private String CustomerName;
    private String IsUseLibID;
    private String LoginType;
    private String SpecialParam;
    /**
     * A primitive boolean cannot hold null, so an unset value reads as false.
     */
    private boolean IsIPCheck;
    /**
     * Primitive int, so an unset value reads as 0.
     */
    private int CheckB2B2CIP;
    /**
     * Typed as Object, these four fields accept any value, including null, and callers must check
     * or cast the runtime type before use.
     */
    private Object LastCheckIPDate;
    private Object Datestamp;
    private Object IsAllowUnbinding;
    private Object CustomerTypeID;

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public String getIsUseLibID() {
        return IsUseLibID;
    }

    public void setIsUseLibID(String IsUseLibID) {
        this.IsUseLibID = IsUseLibID;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String LoginType) {
        this.LoginType = LoginType;
    }

    public String getSpecialParam() {
        return SpecialParam;
    }

    public void setSpecialParam(String SpecialParam) {
        this.SpecialParam = SpecialParam;
    }

    /**
     * The getter for IsIPCheck uses the is-prefix form, which yields the name isIsIPCheck.
     */
    public boolean isIsIPCheck() {
        return IsIPCheck;
    }

    public void setIsIPCheck(boolean IsIPCheck) {
        this.IsIPCheck = IsIPCheck;
    }

    public int getCheckB2B2CIP() {
        return CheckB2B2CIP;
    }

    public void setCheckB2B2CIP(int CheckB2B2CIP) {
        this.CheckB2B2CIP = CheckB2B2CIP;
    }

    public Object getLastCheckIPDate() {
        return LastCheckIPDate;
    }

    public void setLastCheckIPDate(Object LastCheckIPDate) {
        this.LastCheckIPDate = LastCheckIPDate;
    }

    public Object getDatestamp() {
        return Datestamp;
    }

    public void setDatestamp(Object Datestamp) {
        this.Datestamp = Datestamp;
    }

    public Object getIsAllowUnbinding() {
        return IsAllowUnbinding;
    }

    public void setIsAllowUnbinding(Object IsAllowUnbinding) {
        this.IsAllowUnbinding = IsAllowUnbinding;
    }

    public Object getCustomerTypeID() {
        return CustomerTypeID;
    }

    public void setCustomerTypeID(Object CustomerTypeID) {
        this.CustomerTypeID = CustomerTypeID;
    }
}

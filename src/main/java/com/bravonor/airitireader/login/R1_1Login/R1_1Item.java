/*
 * Data holder with two constructors for two response shapes. One is a customer entry with ID,
 * name, library-ID flag, login type and extra parameter. The other is a result envelope with a
 * success flag plus page, facets and message objects. The fields of whichever shape was not used
 * stay null.
 */
package com.bravonor.airitireader.login.R1_1Login;

public class R1_1Item {

    private String CustomerID;
    private String CustomerName;
    private String IsUseLibID;
    private String LoginType;
    private String SpecialParam;
    private Boolean isSuccess;
    private Object page;
    private Object facetClassifies;
    private Object message;
    public R1_1Item(String CustomerID, String CustomerName, String IsUseLibID,String LoginType,String SpecialParam) {
       this.CustomerID=CustomerID;
       this.CustomerName=CustomerName;
       this.IsUseLibID=IsUseLibID;
       this.LoginType=LoginType;
       this.SpecialParam=SpecialParam;
    }
    public R1_1Item(Boolean isSuccess,Object page,Object facetClassifies,Object message) {
        this.isSuccess=isSuccess;
        this.page=page;
        this.facetClassifies=facetClassifies;
        this.message=message;
    }
    /**
     * Returns the customer name, which is null for items built as result envelopes.
     */
    public String getText2() {
        return this.CustomerName;
    }
    public String getCustomerID() {return this.CustomerID;}
    /**
     * Null for items built as customer entries.
     */
    public Boolean getIsSuccess() {
        return this.isSuccess;
    }
}

/*
 * Holds one customer entry from the list request as five strings set once in the constructor. Only
 * two can be read back: the ID through getCustomerID and the name through getText2.
 */
package com.bravonor.airitireader.login.R1_5bindCompany;

public class R1_5ItemCompany {

    private String CustomerID;
    private String CustomerName;
    private String IsUseLibID;
    private String LoginType;
    private String SpecialParam;

    /**
     * Returns the customer name. The adapter displays it and filters against it, and the picker
     * saves it.
     */
    public String getText2() {
        return CustomerName;
    }


    public R1_5ItemCompany(String CustomerID,String CustomerName,String IsUseLibID,String LoginType,String SpecialParam) {
        this.CustomerID = CustomerID;
        this.CustomerName = CustomerName;
        this.IsUseLibID = IsUseLibID;
        this.LoginType = LoginType;
        this.SpecialParam = SpecialParam;

    }

    public String getCustomerID() {
        return CustomerID;
    }



}

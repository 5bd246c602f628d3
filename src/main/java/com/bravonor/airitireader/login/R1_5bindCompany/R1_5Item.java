/*
 * Holds one customer entry as five strings fixed at construction. Only the ID and the name can be
 * read back, and getText2 returns the name.
 */
package com.bravonor.airitireader.login.R1_5bindCompany;

public class R1_5Item {

    private String CustomerID;
    private String CustomerName;
    private String IsUseLibID;
    private String LoginType;
    private String SpecialParam;

    /**
     * Returns the customer name, which is the text a list row shows for this entry.
     */
    public String getText2() {
        return CustomerName;
    }


    public R1_5Item(String CustomerID,String CustomerName,String IsUseLibID,String LoginType,String SpecialParam) {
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

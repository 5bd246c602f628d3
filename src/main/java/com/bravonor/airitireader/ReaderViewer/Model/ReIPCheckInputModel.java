/*
 * Holds a member account and a customer ID as two strings with getters and setters and no checks.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

/**
 * IP判別與IP登入API Input參數
 * MemberAccount 個人帳號
 * CustomerID 單位代碼
 */

public class ReIPCheckInputModel {

    /**
     * MemberAccount : user@example.com
     * CustomerID : TKW
     */

    private String MemberAccount;
    /**
     * The same kind of code that CustomerIDs holds in its CustomerID field.
     */
    private String CustomerID;

    public String getMemberAccount() {
        return MemberAccount;
    }

    public void setMemberAccount(String memberAccount) {
        MemberAccount = memberAccount;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

}

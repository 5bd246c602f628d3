/*
 * Plain holder for an account, a customer ID and that customer's account, each set and read
 * through its own accessor pair; all three fields start null.
 */
package com.bravonor.airitireader.login.Model;

public class AccountBindingInputModel {

    private String Account;
    private String CustomerID;
    private String CustomerAccount;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public String getCustomerAccount() {
        return CustomerAccount;
    }

    public void setCustomerAccount(String CustomerAccount) {
        this.CustomerAccount = CustomerAccount;
    }
}

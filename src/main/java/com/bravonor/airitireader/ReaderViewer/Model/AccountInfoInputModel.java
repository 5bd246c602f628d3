package com.bravonor.airitireader.ReaderViewer.Model;

/**
 * Body of Profile/AccountInfo and of GetMemberAccountBindingLibraryFromABCorAE. Gson uses the field
 * names as JSON keys; a field left unset is not sent.
 */
public class AccountInfoInputModel {
    /**
     * Account : xxx3
     * Password : xxx
     * CustomerID : xxx
     */

    private String Account;
    private String Password;
    private String CustomerID;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }
}

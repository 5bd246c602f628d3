/*
 * Holds an account, a password and a customer name for a library-account login request; each stays
 * null until its setter is called, and the getters return the stored values unchanged.
 */
package com.bravonor.airitireader.login.Model;

public class LoginForLibraryAccountInputModel {

    private String Account;
    private String Pwd;
    private String CustomerName;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String Pwd) {
        this.Pwd = Pwd;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }
}

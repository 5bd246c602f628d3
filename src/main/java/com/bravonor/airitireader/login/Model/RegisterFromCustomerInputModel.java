/*
 * Holds an account, a password, an email, a customer ID and a customer account, each set and read
 * through its own accessor pair; every field starts null.
 */
package com.bravonor.airitireader.login.Model;

public class RegisterFromCustomerInputModel {

    /**
     * All five fields are private strings, and the setters do no checking, so empty or null values
     * pass through unchanged.
     */
    private String Account;
    private String Password;
    private String Email;
    private String CustomerID;
    private String CustomerAccount;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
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

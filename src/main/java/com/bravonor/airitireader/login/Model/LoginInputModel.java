/*
 * A mutable holder for the two login strings. Both fields stay null until their setters run, and
 * each getter returns the value last set.
 */
package com.bravonor.airitireader.login.Model;

/**
 * Body of Account/Login: the member account and its password.
 */
public class LoginInputModel {

    private String Account;
    private String Password;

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
}

/*
 * Holds only an account string, null until setAccount runs; the empty constructor sets nothing.
 */
package com.bravonor.airitireader.login.Model;

public class ForgetPasswordInputModel {

    public ForgetPasswordInputModel(){

    }
    private String Account;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }
}

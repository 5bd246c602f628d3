/*
 * Holds a single account string, which stays null until setAccount is called.
 */
package com.bravonor.airitireader.login.Model;

public class ReCertificationInputModel {

    private String Account;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }
}

/*
 * Plain holder pairing an account with a verification code; both fields stay null until their
 * setters run.
 */
package com.bravonor.airitireader.login.Model;

public class CertificationInputModel {

    private String Account;
    private String VerifyCode;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getVerifyCode() {
        return VerifyCode;
    }

    public void setVerifyCode(String VerifyCode) {
        this.VerifyCode = VerifyCode;
    }
}

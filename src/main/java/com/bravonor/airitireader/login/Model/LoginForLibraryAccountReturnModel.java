/*
 * Holds account, CID, result, memberaccount and password strings for a library-login reply; each
 * starts null until it is set.
 */
package com.bravonor.airitireader.login.Model;

public class LoginForLibraryAccountReturnModel {
    /**
     * These fields have no access modifier, so code in the same package can read or write them
     * directly and bypass the setters.
     */
    String account;
    String CID;
    String result;
    String memberaccount;
    String password;

    public String getAccount() {
        return account;
    }

    public String getCID() {
        return CID;
    }

    public String getResult() {
        return result;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMemberaccount() {
        return memberaccount;
    }

    public void setMemberaccount(String memberaccount) {
        this.memberaccount = memberaccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

/*
 * Holds an account, a password and a document ID as plain strings, with no checks.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

/**
 * 依全文(次數售)閱讀雜誌Input參數
 * Account 使用者帳號
 * DocID 文章ID
 */

public class ByTimesReadInputModel {
    /**
     * Account : user@example.com
     * DocID : MG201701500025
     */

    private String Account;
    /**
     * The password travels in the same object, though the sample above lists only Account and
     * DocID.
     */
    private String Password;
    private String DocID;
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
    public String getDocID() {
        return DocID;
    }

    public void setDocID(String docID) {
        DocID = docID;
    }
}

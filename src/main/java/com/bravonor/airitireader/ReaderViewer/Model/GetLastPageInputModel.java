/*
 * Pairs a document ID with an account as two plain strings.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

public class GetLastPageInputModel {
    /**
     * DocID : GD201000000021
     * Account : user@example.com
     */

    private String DocID;
    /**
     * Both fields start null and change only through the setters.
     */
    private String Account;

    public String getDocID() {
        return DocID;
    }

    public void setDocID(String docID) {
        DocID = docID;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }
}

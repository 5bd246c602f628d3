/*
 * Ties a document ID and member account to one DocBookMark that holds the page and memo.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

public class BookMark {
    /**
     * The field has the same simple name as its type, and the accessors below spell the type out
     * with its full package path.
     */
    private DocBookMark DocBookMark;

    private String DocID;
    private String MemberAccount;

    public BookMark() {
    }

    public String getDocID() {
        return DocID;
    }

    public void setDocID(String docID) {
        DocID = docID;
    }

    public String getMemberAccount() {
        return MemberAccount;
    }

    public void setMemberAccount(String memberAccount) {
        MemberAccount = memberAccount;
    }

    public com.bravonor.airitireader.ReaderViewer.Model.DocBookMark getDocBookMark() {
        return DocBookMark;
    }

    public void setDocBookMark(com.bravonor.airitireader.ReaderViewer.Model.DocBookMark docBookMark) {
        DocBookMark = docBookMark;
    }
}

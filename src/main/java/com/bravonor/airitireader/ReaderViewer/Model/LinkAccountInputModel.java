/*
 * Links a member account to another account and records a source-system code.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

public class LinkAccountInputModel {
    /**
     * MemberAccount : xxx3
     * LinkAccount : user@example.com
     * SourceSys:B
     */

    private String MemberAccount;
    private String LinkAccount;
    /**
     * Plain text; the sample shows "B", the same code subNoteFragment puts on new notes.
     */
    private String SourceSys;
    public String getMemberAccount() {
        return MemberAccount;
    }

    public void setMemberAccount(String memberAccount) {
        MemberAccount = memberAccount;
    }

    public String getLinkAccount() {
        return LinkAccount;
    }

    public void setLinkAccount(String linkAccount) {
        LinkAccount = linkAccount;
    }

    public String getSourceSys() {
        return SourceSys;
    }

    public void setSourceSys(String sourceSys) {
        SourceSys = sourceSys;
    }
}

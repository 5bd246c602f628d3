/*
 * Holds the request body for the account-link call. The client uses Gson with default settings,
 * which takes JSON keys from field names, so these capitalized field names are the keys the server
 * receives and renaming a field changes the request.
 */
package com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit;

public class ThirdPartyInputModel {
    private String MemberAccount;
    private String LinkAccount;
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

/*
 * Holds either member account data or a result envelope. The first constructor fills only the
 * account, password, status and type fields, and the second fills only the success, page, facet
 * and message fields, so the other group stays null.
 */
package com.bravonor.airitireader.login.R1_1Login.user_login_fragment;

public class R1_1ItemOAuth {
    private Boolean isSuccess;
    private Object page;
    private Object facetClassifies;
    private Object message;
    private String MemberAccount;
    private String MemberPwd;
    private String MemberStatus;
    private String AccountType;

    public R1_1ItemOAuth(String membership, String accountPassword, String powerGender, String accountType) {
        this.MemberAccount = membership;
        this.MemberPwd = accountPassword;
        // The powerGender argument is stored as MemberStatus.
        this.MemberStatus=powerGender;
        this.AccountType=accountType;
    }


    public R1_1ItemOAuth(Boolean isSuccess, Object page, Object facetClassifies, Object message) {
        this.isSuccess = isSuccess;
        this.page = page;
        this.facetClassifies = facetClassifies;
        this.message = message;
    }

    /**
     * Returns the stored MemberPwd, which is null for objects built with the second constructor.
     */
    public String getText2() {
        return MemberPwd ;
    }
    public String getMemberAccount() {
        return MemberAccount ;
    }
    public Boolean getIsSuccess() {
        return isSuccess;
    }
}

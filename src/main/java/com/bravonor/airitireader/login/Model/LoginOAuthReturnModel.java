package com.bravonor.airitireader.login.Model;

/**
 * Reply to Account/LoginOAuth: the member account linked to a Facebook or Google account, and its
 * password (Base64-encoded by the server).
 */
public class LoginOAuthReturnModel {

    /**
     * contents : {"MemberAccount":"xxx3","MemberPwd":"xxx"}
     * message : null
     * isSuccess : true
     */

    private boolean isSuccess;
    private String message;
    private ContentsBean contents;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public ContentsBean getContents() {
        return contents;
    }

    public static class ContentsBean {

        private String MemberAccount;
        private String MemberPwd;

        public String getMemberAccount() {
            return MemberAccount;
        }

        public String getMemberPwd() {
            return MemberPwd;
        }
    }
}

package com.bravonor.airitireader.login.Model;

import java.util.List;

/**
 * Reply to Account/Login. contents lists the customers (units) the member account is bound to.
 */
public class LoginReturnModel {

    /**
     * contents : [{"CustomerID":"xxx"}]
     * message : null
     * isSuccess : true
     */

    private boolean isSuccess;
    private String message;
    private List<ContentsBean> contents;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public static class ContentsBean {

        private String CustomerID;

        public String getCustomerID() {
            return CustomerID;
        }
    }
}

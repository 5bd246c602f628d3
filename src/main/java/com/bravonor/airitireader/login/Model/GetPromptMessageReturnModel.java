/*
 * Models a prompt-message reply: the page, facetClassifies, isSuccess and message envelope around
 * a list of ContentsBean. Each ContentsBean carries one customer's ID and names, plus account,
 * password and login text fields. Unlike the department reply, contents here is a list, and
 * nothing in this model is Parcelable.
 */
package com.bravonor.airitireader.login.Model;

import java.util.List;

public class GetPromptMessageReturnModel {

    /**
     * page, facetClassifies and message are typed Object, so they hold whatever value is set,
     * including null, and need a cast before use.
     */
    private Object page;
    private Object facetClassifies;
    /**
     * Primitive boolean that defaults to false and is read through isIsSuccess.
     */
    private boolean isSuccess;
    private Object message;
    /**
     * Null until setContents runs; the getter hands back the same list, so edits made through it
     * change this model.
     */
    private List<ContentsBean> contents;

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    public Object getFacetClassifies() {
        return facetClassifies;
    }

    public void setFacetClassifies(Object facetClassifies) {
        this.facetClassifies = facetClassifies;
    }

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public void setContents(List<ContentsBean> contents) {
        this.contents = contents;
    }

    /**
     * As a static nested class it can be created without an outer instance; all nine fields are
     * strings and start null.
     */
    public static class ContentsBean {

        private String CustomerID;
        private String CustomerName;
        private String CustomerEName;
        private String AccountNotes;
        private String PwdNotes;
        private String LoginDesc;
        /**
         * LoginURL is kept as plain text, and nothing here checks that it forms a valid URL.
         */
        private String LoginURL;
        private String LoginTopic;
        private String LoginNum;

        public String getCustomerID() {
            return CustomerID;
        }

        public void setCustomerID(String CustomerID) {
            this.CustomerID = CustomerID;
        }

        public String getCustomerName() {
            return CustomerName;
        }

        public void setCustomerName(String CustomerName) {
            this.CustomerName = CustomerName;
        }

        public String getCustomerEName() {
            return CustomerEName;
        }

        public void setCustomerEName(String CustomerEName) {
            this.CustomerEName = CustomerEName;
        }

        public String getAccountNotes() {
            return AccountNotes;
        }

        public void setAccountNotes(String AccountNotes) {
            this.AccountNotes = AccountNotes;
        }

        public String getPwdNotes() {
            return PwdNotes;
        }

        public void setPwdNotes(String PwdNotes) {
            this.PwdNotes = PwdNotes;
        }

        public String getLoginDesc() {
            return LoginDesc;
        }

        public void setLoginDesc(String LoginDesc) {
            this.LoginDesc = LoginDesc;
        }

        public String getLoginURL() {
            return LoginURL;
        }

        public void setLoginURL(String LoginURL) {
            this.LoginURL = LoginURL;
        }

        public String getLoginTopic() {
            return LoginTopic;
        }

        public void setLoginTopic(String LoginTopic) {
            this.LoginTopic = LoginTopic;
        }

        public String getLoginNum() {
            return LoginNum;
        }

        public void setLoginNum(String LoginNum) {
            this.LoginNum = LoginNum;
        }
    }
}

/*
 * Holds the account-information response returned by ProfileAPI.AccountInfo: an envelope with a
 * success flag, message and paging data, and a nested ContentsBean carrying the profile and its
 * customer list. ContentsBean holds the user's details plus a list of CustomersBean entries. Every
 * class is a plain getter/setter holder with no validation. Any field the converter leaves unset
 * keeps its Java default: null for objects, false for booleans and 0 for ints.
 */
package com.bravonor.airitireader.settings.BindingSettings.Model;

import java.util.List;

public class AccountInfoReturnModel {

    /**
     * Null when the response carries no contents, so callers must check it before reading any
     * profile field.
     */
    private ContentsBean contents;
    /**
     * page, facetClassifies and message are typed Object, so they accept whatever shape the
     * response holds, and callers must inspect or cast them before use.
     */
    private Object page;
    private Object facetClassifies;
    /**
     * Primitive, so a response without this flag reads as false, the same as an explicit failure.
     */
    private boolean isSuccess;
    private Object message;

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    public ContentsBean getContents() {
        return contents;
    }

    public void setContents(ContentsBean contents) {
        this.contents = contents;
    }

    public Object getFacetClassifies() {
        return facetClassifies;
    }

    public void setFacetClassifies(Object facetClassifies) {
        this.facetClassifies = facetClassifies;
    }

    /**
     * The getter name repeats "Is" because it is formed from the field name isSuccess.
     */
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

    /**
     * Profile payload with plain strings for the user's details and default customer, plus two
     * lists that are null, not empty, when left unset.
     */
    public static class ContentsBean {

        private String Name;
        private String Email;
        private String PhotoURL;
        /**
         * Kept as a plain string; nothing here checks it against the CustomerID values in
         * Customers.
         */
        private String DefaultCustomerID;
        private String SearchType;
        private String DownloadType;
        private String ClassifyID;
        /**
         * Declared with a wildcard, so its elements are whatever objects the converter produces,
         * and typed entries cannot be added through this type.
         */
        private List<?> LinkAccounts;
        /**
         * Each element is one CustomersBean; the list may be empty or null, so iterate
         * defensively.
         */
        private List<CustomersBean> Customers;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public String getPhotoURL() {
            return PhotoURL;
        }

        public void setPhotoURL(String PhotoURL) {
            this.PhotoURL = PhotoURL;
        }

        public String getDefaultCustomerID() {
            return DefaultCustomerID;
        }

        public void setDefaultCustomerID(String DefaultCustomerID) {
            this.DefaultCustomerID = DefaultCustomerID;
        }

        public String getSearchType() {
            return SearchType;
        }

        public void setSearchType(String SearchType) {
            this.SearchType = SearchType;
        }

        public String getDownloadType() {
            return DownloadType;
        }

        public void setDownloadType(String DownloadType) {
            this.DownloadType = DownloadType;
        }

        public String getClassifyID() {
            return ClassifyID;
        }

        public void setClassifyID(String ClassifyID) {
            this.ClassifyID = ClassifyID;
        }

        public List<?> getLinkAccounts() {
            return LinkAccounts;
        }

        public void setLinkAccounts(List<?> LinkAccounts) {
            this.LinkAccounts = LinkAccounts;
        }

        public List<CustomersBean> getCustomers() {
            return Customers;
        }

        public void setCustomers(List<CustomersBean> Customers) {
            this.Customers = Customers;
        }

        /**
         * One third-party account linked to the member account (LinkAccounts[]).
         */
        public static class LinkAccountsBean {
            private String Account;
            private String SourceSys;

            public void setAccount(String Account) {
                this.Account = Account;
            }

            public void setSourceSys(String SourceSys) {
                this.SourceSys = SourceSys;
            }
        }

        /**
         * One customer entry: identifier and name as strings, login and IP-check settings, and two
         * date values kept as raw strings.
         */
        public static class CustomersBean {

            private String CustomerID;
            private String CustomerName;
            /**
             * IsUseLibID and IsAllowUnbinding are strings, not booleans, so callers compare text
             * values rather than test truth.
             */
            private String IsUseLibID;
            private String LoginType;
            private String SpecialParam;
            /**
             * Unlike the string flags, IsIPCheck is a real boolean and defaults to false when
             * absent.
             */
            private boolean IsIPCheck;
            /**
             * An int, so an absent value reads as 0.
             */
            private int CheckB2B2CIP;
            /**
             * LastCheckIPDate and Datestamp are unparsed strings; any formatting or date
             * comparison is up to the caller.
             */
            private String LastCheckIPDate;
            private String Datestamp;
            private String IsAllowUnbinding;
            /**
             * Object-typed, so it can hold a number, a string or null as delivered.
             */
            private Object CustomerTypeID;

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

            public String getIsUseLibID() {
                return IsUseLibID;
            }

            public void setIsUseLibID(String IsUseLibID) {
                this.IsUseLibID = IsUseLibID;
            }

            public String getLoginType() {
                return LoginType;
            }

            public void setLoginType(String LoginType) {
                this.LoginType = LoginType;
            }

            public String getSpecialParam() {
                return SpecialParam;
            }

            public void setSpecialParam(String SpecialParam) {
                this.SpecialParam = SpecialParam;
            }

            public boolean isIsIPCheck() {
                return IsIPCheck;
            }

            public void setIsIPCheck(boolean IsIPCheck) {
                this.IsIPCheck = IsIPCheck;
            }

            public int getCheckB2B2CIP() {
                return CheckB2B2CIP;
            }

            public void setCheckB2B2CIP(int CheckB2B2CIP) {
                this.CheckB2B2CIP = CheckB2B2CIP;
            }

            public String getLastCheckIPDate() {
                return LastCheckIPDate;
            }

            public void setLastCheckIPDate(String LastCheckIPDate) {
                this.LastCheckIPDate = LastCheckIPDate;
            }

            public String getDatestamp() {
                return Datestamp;
            }

            public void setDatestamp(String Datestamp) {
                this.Datestamp = Datestamp;
            }

            public String getIsAllowUnbinding() {
                return IsAllowUnbinding;
            }

            public void setIsAllowUnbinding(String IsAllowUnbinding) {
                this.IsAllowUnbinding = IsAllowUnbinding;
            }

            public Object getCustomerTypeID() {
                return CustomerTypeID;
            }

            /**
             * Assigns the capitalised field directly; the parameter differs in case, so no this.
             * qualifier is needed.
             */
            public void setCustomerTypeID(Object customerTypeID) {
                CustomerTypeID = customerTypeID;
            }
        }
    }
}

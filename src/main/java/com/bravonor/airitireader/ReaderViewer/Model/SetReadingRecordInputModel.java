/*
 * Builds the input for setting a reading record. Customer, document and account identifiers sit at
 * the top level, and a nested DocRecordBean holds StartDate, TimeS, TimeE, Pages, OSType and
 * NowPage. Every value, page fields included, is a String stored and returned through plain
 * accessors with no validation.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

public class SetReadingRecordInputModel {

    private String CustomerID;
    private String DocID;
    private String Account;
    /**
     * Null until setDocRecord is called, because the outer object never creates the nested bean
     * itself, so callers must build one and attach it.
     */
    private DocRecordBean DocRecord;

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public String getDocID() {
        return DocID;
    }

    public void setDocID(String DocID) {
        this.DocID = DocID;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public DocRecordBean getDocRecord() {
        return DocRecord;
    }

    public void setDocRecord(DocRecordBean DocRecord) {
        this.DocRecord = DocRecord;
    }

    /**
     * Being static, it can be created without an outer instance, as new
     * SetReadingRecordInputModel.DocRecordBean(), then filled and passed to setDocRecord.
     */
    public static class DocRecordBean {

        private String StartDate;
        private String TimeS;
        private String TimeE;
        /**
         * Pages and NowPage are Strings here, unlike the int page fields of
         * StartReadRecordInputModel and UpdateReadRecordInputModel, so numeric pages must be
         * turned into text before they are set.
         */
        private String Pages;
        private String OSType;
        private String NowPage;

        public String getStartDate() {
            return StartDate;
        }

        public void setStartDate(String StartDate) {
            this.StartDate = StartDate;
        }

        public String getTimeS() {
            return TimeS;
        }

        public void setTimeS(String TimeS) {
            this.TimeS = TimeS;
        }

        public String getTimeE() {
            return TimeE;
        }

        public void setTimeE(String TimeE) {
            this.TimeE = TimeE;
        }

        public String getPages() {
            return Pages;
        }

        public void setPages(String Pages) {
            this.Pages = Pages;
        }

        public String getOSType() {
            return OSType;
        }

        public void setOSType(String OSType) {
            this.OSType = OSType;
        }

        public String getNowPage() {
            return NowPage;
        }

        public void setNowPage(String NowPage) {
            this.NowPage = NowPage;
        }
    }
}

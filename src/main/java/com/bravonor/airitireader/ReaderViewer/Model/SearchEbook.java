package com.bravonor.airitireader.ReaderViewer.Model;

import java.util.List;

/**
 * Holds an ebook search request: account, customer ID, keyword and field, a publish-date window,
 * sort, paging, a purchase flag and a list of group codes. Nothing is validated here.
 */
public class SearchEbook {

    /**
     * Account : user@example.com
     * CustomerID : ISTA
     * Keyword : ruby
     * Field : K
     * PublishDateS : 20100101
     * PublishDateE : 20181231
     * Sort : 0
     * PageNum : 1
     * PageSize : 10
     * IsBuy : false
     * GroupIDs: ["CDMG00","JDMG00","MBEG00","JDEG00","ODNG00","JBQG00","EDLG00","OBQG00","OBEG00","MBQG00","ADDG00","QDEG00","QBQG00","SBEG00","JBPG00","QBPG00","EEEG00","MBPG00","QMBG00","SDSG00"]
     */
    private String Account;
    /**
     * The same kind of unit code that ReIPCheckInputModel and CustomerIDs carry.
     */
    private String CustomerID;
    private String Keyword;
    private String Field;
    /**
     * yyyyMMdd strings, such as 20100101 to 20181231, stored without parsing or range checks.
     */
    private String PublishDateS;
    private String PublishDateE;
    private int Sort;
    private int PageNum;
    /**
     * A bare int with no bound; zero or a negative value is stored unchanged.
     */
    private int PageSize;
    /**
     * Held as text, "false" in the sample, not as a boolean.
     */
    private String IsBuy;
    /**
     * Group codes as strings; the list is null until set, not empty.
     */
    private List<String> GroupIDs;


    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public String getField() {
        return Field;
    }

    public void setField(String field) {
        Field = field;
    }

    public String getPublishDateS() {
        return PublishDateS;
    }

    public void setPublishDateS(String publishDateS) {
        PublishDateS = publishDateS;
    }

    public String getPublishDateE() {
        return PublishDateE;
    }

    public void setPublishDateE(String publishDateE) {
        PublishDateE = publishDateE;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public int getPageNum() {
        return PageNum;
    }

    public void setPageNum(int pageNum) {
        PageNum = pageNum;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public String getIsBuy() {
        return IsBuy;
    }

    public void setIsBuy(String isBuy) {
        IsBuy = isBuy;
    }

    public List<String> getGroupIDs() {
        return GroupIDs;
    }

    public void setGroupIDs(List<String> groupIDs) {
        GroupIDs = groupIDs;
    }
}

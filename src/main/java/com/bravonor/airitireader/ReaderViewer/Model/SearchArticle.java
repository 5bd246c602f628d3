/*
 * Holds an article search request: account, search field and keyword, a publish-date window, sort,
 * paging and three lists of filter codes. All values are stored as given, with no checks.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

import java.util.List;

public class SearchArticle {
    /**
     * Account : user@example.com
     * Field : K
     * Keyword : AGV
     * IsAllContent : true
     * PublishDateS : 20100101
     * PublishDateE : 20191231
     * Sort : 0
     * PageNum : 1
     * PageSize : 10
     * PublicationType : ["C30","C4E"]
     * SubjectClassIDs : ["CCMC00","CCMG00"]
     * Lang : ["G1","G4"]
     */

    private String Account;
    /**
     * Field is a code string, "K" in the sample, and is not checked against any set here.
     */
    private String Field;
    private String Keyword;
    /**
     * Held as the text "true" or "false" rather than a boolean.
     */
    private String IsAllContent;
    /**
     * Both dates are yyyyMMdd strings, such as 20100101 to 20191231. They are not parsed or
     * ordered, so a start after the end is kept as-is.
     */
    private String PublishDateS;
    private String PublishDateE;
    /**
     * Sort is a bare int, 0 in the sample, with no named values in this class.
     */
    private int Sort;
    /**
     * PageNum and PageSize are ints with no bounds check; zero or negative values are stored
     * unchanged.
     */
    private int PageNum;
    private int PageSize;
    /**
     * The three filter lists start null and hold code strings such as "C30"; an unset list stays
     * null rather than empty.
     */
    private List<String> PublicationType;
    private List<String> SubjectClassIDs;
    private List<String> Lang;

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getField() {
        return Field;
    }

    public void setField(String field) {
        Field = field;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public String getIsAllContent() {
        return IsAllContent;
    }

    public void setIsAllContent(String isAllContent) {
        IsAllContent = isAllContent;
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

    public List<String> getPublicationType() {
        return PublicationType;
    }

    public void setPublicationType(List<String> publicationType) {
        PublicationType = publicationType;
    }

    public List<String> getSubjectClassIDs() {
        return SubjectClassIDs;
    }

    public void setSubjectClassIDs(List<String> subjectClassIDs) {
        SubjectClassIDs = subjectClassIDs;
    }

    public List<String> getLang() {
        return Lang;
    }

    public void setLang(List<String> lang) {
        Lang = lang;
    }
}

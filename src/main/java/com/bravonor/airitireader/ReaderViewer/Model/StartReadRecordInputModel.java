/*
 * Collects the values for starting a read record: a token, customer, publication and account IDs,
 * the ISBN, start and end dates, two page counters, and client details such as OS, IP, user agent,
 * use type and usage rights. It is a plain mutable bean in which nothing is checked or derived,
 * and each getter returns exactly what its setter last stored.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

public class StartReadRecordInputModel {

    // 系統Access Key，後端分享給前端
    private String Token;
    // 使用者customerid
    private String CustomerID;
    /**
     * These two IDs are stored separately from CustomerID and set independently, and nothing here
     * links or checks them against each other.
     */
    private String PublicationID;
    private String AccountID;
     // ISBN
    private String ISBN;
    // 開始閱讀日期
    private String StartReadDate;
    // 結束閱讀日期
    private String EndReadDate;
    // 翻頁次數 (P)
    private int TurnPageTimes;
    // 目前頁次
    private int NowPage;
    // 使用者終端作業系統，例如：Android、iOS、Window、Windows 8、Windows 8.1
    private String OSType;
    // 使用者IP位址
    private String ClientIP;
    // C: Single  E:Multiply (多人共用)
    private String UseType;
    // 使用者終端瀏覽資訊字串，例如：GoogleBot/2.1
    private String UserAgent;
    // 使用者使用權 => 體驗、借閱、專業版、購買eBookLib
    // D
    // B
    // P
    // E
    private String UsageRights;

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    /**
     * Assigns without this, which works because the parameter name differs in case from the field
     * name.
     */
    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getPublicationID() {
        return PublicationID;
    }

    public void setPublicationID(String PublicationID) {
        this.PublicationID = PublicationID;
    }

    public String getAccountID() {
        return AccountID;
    }

    public void setAccountID(String accountID) {
        this.AccountID = accountID;
    }

    public String getISBN() {
        return ISBN;
    }

    public void setISBN(String ISBN) {
        this.ISBN = ISBN;
    }

    public String getStartReadDate() {
        return StartReadDate;
    }

    public void setStartReadDate(String StartReadDate) {
        this.StartReadDate = StartReadDate;
    }

    public String getEndReadDate() {
        return EndReadDate;
    }

    public void setEndReadDate(String EndReadDate) {
        this.EndReadDate = EndReadDate;
    }

    /**
     * Both int counters default to 0, so a record built without calling their setters reports no
     * page turns and page 0.
     */
    public int getTurnPageTimes() {
        return TurnPageTimes;
    }

    public void setTurnPageTimes(int TurnPageTimes) {
        this.TurnPageTimes = TurnPageTimes;
    }

    public int getNowPage() {
        return NowPage;
    }

    public void setNowPage(int NowPage) {
        this.NowPage = NowPage;
    }

    public String getOSType() {
        return OSType;
    }

    public void setOSType(String OSType) {
        this.OSType = OSType;
    }

    public String getClientIP() {
        return ClientIP;
    }

    public void setClientIP(String ClientIP) {
        this.ClientIP = ClientIP;
    }

    public String getUseType() {
        return UseType;
    }

    /**
     * Stores any string, and the C and E codes noted at the field are not enforced.
     */
    public void setUseType(String UseType) {
        this.UseType = UseType;
    }

    public String getUserAgent() {
        return UserAgent;
    }

    public void setUserAgent(String UserAgent) {
        this.UserAgent = UserAgent;
    }

    public String getUsageRights() {
        return UsageRights;
    }

    /**
     * Stores any string, and nothing restricts it to the D, B, P or E codes listed at the field.
     */
    public void setUsageRights(String UsageRights) {
        this.UsageRights = UsageRights;
    }
}

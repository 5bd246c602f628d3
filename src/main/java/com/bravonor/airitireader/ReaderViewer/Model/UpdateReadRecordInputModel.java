/*
 * Holds the smaller set of values for updating a read record: a token, an end date, a page-turn
 * count and the current page. The two counters are ints that default to 0 until set.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

public class UpdateReadRecordInputModel {

    private String Token;
    private String EndReadDate;
    private int TurnPageTimes;
    private int NowPage;

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getEndReadDate() {
        return EndReadDate;
    }

    public void setEndReadDate(String EndReadDate) {
        this.EndReadDate = EndReadDate;
    }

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
}

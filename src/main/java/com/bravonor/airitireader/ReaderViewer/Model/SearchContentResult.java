package com.bravonor.airitireader.ReaderViewer.Model;

/**
 * One hit of the in-book text search: the zero-based page and the text around the match.
 */
public class SearchContentResult {

    private int No;
    private String Content;

    public int getNo() {
        return No;
    }

    public void setNo(int no) {
        No = no;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }
}

package com.bravonor.airitireader.ReaderViewer.Model;

/**
 * One row of the reader's article-search list. Type "ebook" opens the book detail, anything
 * else the article detail.
 */
public class SearchResult {

    private String DocID;
    private String Title;
    private String Type;

    public String getDocID() {
        return DocID;
    }

    public void setDocID(String docID) {
        DocID = docID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}

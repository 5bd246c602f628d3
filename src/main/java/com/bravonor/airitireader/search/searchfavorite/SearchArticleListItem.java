/*
 * Immutable holder for an article list entry's document id, cover, title and source strings; only
 * the id, title and source have getters.
 */
package com.bravonor.airitireader.search.searchfavorite;

public class SearchArticleListItem {
    private String DocID;
    private String Cover;
    private String Title;
    private String Source;

    public SearchArticleListItem(String DocID, String Cover, String Title, String Source) {
        this.DocID = DocID;
        this.Cover = Cover;
        this.Title = Title;
        this.Source = Source;
    }

    public String getDocID() {
        return DocID;
    }

    public String getTitle() {
        return Title;
    }

    public String getSource() {
        return Source;
    }
}

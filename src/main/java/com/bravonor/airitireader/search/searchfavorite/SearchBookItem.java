/*
 * Immutable holder for one book's document id, cover, title and ISBN strings, built by
 * DoFavoriteBooks; getters expose only the id and title.
 */
package com.bravonor.airitireader.search.searchfavorite;

public class SearchBookItem {
    private String DocID;
    private String Cover;
    private String Title;
    private String ISBN;

    public SearchBookItem(String DocID, String Cover, String Title, String ISBN) {
        this.DocID = DocID;
        this.Cover = Cover;
        this.Title = Title;
        this.ISBN = ISBN;
    }

    public String getDocID() {
        return DocID;
    }

    public String getTitle() {
        return Title;
    }


}

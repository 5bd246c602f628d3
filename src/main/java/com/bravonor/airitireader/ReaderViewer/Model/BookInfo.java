/*
 * A plain holder with a getter and a setter for each of its seven fields, and no checks or derived
 * values. The capitalised field names match the reply's keys, so a key the reply lacks leaves its
 * field null.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

/**
 * Reply to Browse/SearchByDocID: the basic facts of one book.
 */
public class BookInfo {

    /**
     * Key : xxx
     * Title : xxx
     * Author : xxx
     * Publisher : xxx
     * PublishYear : 2019
     * ISBN : xxx
     * Cover : https://...
     */

    private String Key;
    private String Title;
    private String Author;
    private String Publisher;
    /**
     * Kept as text although the sample shows a bare number, so callers get the year unconverted.
     */
    private String PublishYear;
    private String ISBN;
    /**
     * Holds an image URL, as the sample shows.
     */
    private String Cover;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getPublisher() {
        return Publisher;
    }

    public void setPublisher(String publisher) {
        Publisher = publisher;
    }

    public String getPublishYear() {
        return PublishYear;
    }

    public void setPublishYear(String publishYear) {
        PublishYear = publishYear;
    }

    public String getISBN() {
        return ISBN;
    }

    public void setISBN(String iSBN) {
        ISBN = iSBN;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String cover) {
        Cover = cover;
    }
}

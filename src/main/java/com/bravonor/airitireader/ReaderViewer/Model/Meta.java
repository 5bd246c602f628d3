/*
 * Holds a document's title, total page count and reading direction.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

/**
 * "Meta": {
 * "Title": "國中英文試題庫題目編寫研習會手冊_52pic_99.pdf",
 * "TotalPages": 1,
 * "Direction": "Left"
 * }
 */

public class Meta {
    private String Title;
    /**
     * An int that reads 0 until set, so an unset count cannot be told apart from a real zero.
     */
    private int TotalPages;
    /**
     * Text such as "Left" in the sample; no values are checked or converted here.
     */
    private String Direction;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getTotalPages() {
        return TotalPages;
    }

    public void setTotalPages(int totalPages) {
        TotalPages = totalPages;
    }

    public String getDirection() {
        return Direction;
    }

    public void setDirection(String direction) {
        Direction = direction;
    }
}

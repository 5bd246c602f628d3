package com.bravonor.airitireader.ReaderViewer.Model;

/**
 * One entry of a book's Media.json, listed per page: {"<page>":[{"ID":"<page>\\<path>","Type":"audio"}]}.
 * Type is "audio" or "video".
 */
public class Media {

    private String ID;
    private String Type;

    public String getID() {
        return ID;
    }

    public String getType() {
        return Type;
    }
}

/*
 * Holds six mutable fields for one bookmark entry: four strings and two boxed integers, each read
 * and written through its own getter and setter, with no validation or cross-field checks.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

public class DocBookMarkEpub {

    private String Type;
    private String Chapter;
    private String Paragraph;
    /**
     * Boxed Integer, so it stays null until set, and unboxing it to int while null throws a
     * NullPointerException.
     */
    private Integer SelectionS;
    private Integer SelectionE;
    private String Memo;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getChapter() {
        return Chapter;
    }

    public void setChapter(String chapter) {
        Chapter = chapter;
    }

    public String getParagraph() {
        return Paragraph;
    }

    public void setParagraph(String paragraph) {
        Paragraph = paragraph;
    }

    public Integer getSelectionS() {
        return SelectionS;
    }

    public void setSelectionS(Integer selectionS) {
        SelectionS = selectionS;
    }

    public Integer getSelectionE() {
        return SelectionE;
    }

    public void setSelectionE(Integer selectionE) {
        SelectionE = selectionE;
    }

    public String getMemo() {
        return Memo;
    }

    /**
     * Stores the value as given, including null or empty text.
     */
    public void setMemo(String memo) {
        Memo = memo;
    }
}

/*
 * Holds a list of EPUB notes with an overall success flag and message. Each ContentsBean gives
 * chapter, paragraph, data code, mark colour, memo path, timestamp and CFI as strings.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

import java.util.List;

public class GetNoteEpubReturnModel {


    /**
     * facetClassifies : null
     * contents : [{"Type":"P","Chapter":"忠貞英烈","Paragraph":"天性愛死好看書","DataCode":"17","MarkColor":"BG127548","Memo":"p_0.dat#/9/8/16","NoteTime":"20191114173706","Epubcfi":"/6/36[igi1500]!/4/18/4:24"}]
     * page : null
     * message : null
     * isSuccess : true
     */

    private Object facetClassifies;
    private Object page;
    private String message;
    /**
     * A boxed Boolean, so it can stay null when the value was never set.
     */
    private Boolean isSuccess;
    private List<ContentsBean> contents;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Unboxes isSuccess, so the call throws NullPointerException while the field is still null.
     */
    public boolean isIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean success) {
        isSuccess = success;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public void setContents(List<ContentsBean> contents) {
        this.contents = contents;
    }

    /**
     * Static nested, so entries can be built without an outer instance.
     */
    public static class ContentsBean {
        /**
         * Chapter : 忠貞英烈
         * Paragraph : 天性愛死好看書
         * DataCode : 17
         * MarkColor : BG127548
         * Memo : p_0.dat#/9/8/16
         * NoteTime : 20191114173706
         * Epubcfi : /6/36[igi1500]!/4/18/4:24
         */

        private String Chapter;
        private String Paragraph;
        /**
         * DataCode is held as text, "17" in the sample, and is not converted to a number here.
         */
        private String DataCode;
        /**
         * MarkColor is kept as an opaque string and not parsed here.
         */
        private String MarkColor;
        private String Memo;
        /**
         * Uses the same 14-digit yyyyMMddHHmmss form as the other note times.
         */
        private String NoteTime;
        private String Epubcfi;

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

        public String getEpubcfi() {
            return Epubcfi;
        }

        public void setEpubcfi(String epubcfi) {
            Epubcfi = epubcfi;
        }

        public String getDataCode() {
            return DataCode;
        }

        public void setDataCode(String dataCode) {
            DataCode = dataCode;
        }

        public String getMarkColor() {
            return MarkColor;
        }

        public void setMarkColor(String markColor) {
            MarkColor = markColor;
        }

        public String getMemo() {
            return Memo;
        }

        public void setMemo(String memo) {
            Memo = memo;
        }

        public String getNoteTime() {
            return NoteTime;
        }

        public void setNoteTime(String noteTime) {
            NoteTime = noteTime;
        }

    }
}

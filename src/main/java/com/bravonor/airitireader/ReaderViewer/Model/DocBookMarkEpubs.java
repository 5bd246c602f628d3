/*
 * Wraps a list of EPUB bookmark entries, each placing a passage by chapter, paragraph text, memo
 * path and EPUB CFI, with a type code and timestamp.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

import java.util.List;

public class DocBookMarkEpubs {


    /**
     * No default is set, so the list is null until setBookMarkEpubs is called.
     */
    private List<DocBookMarkEpub> bookMarkEpubs;

    public List<DocBookMarkEpub> getBookMarkEpubs() {
        return bookMarkEpubs;
    }

    public void setBookMarkEpubs(List<DocBookMarkEpub> bookMarkEpubs) {
        this.bookMarkEpubs = bookMarkEpubs;
    }

    /**
     * Static nested, so entries can be built without a DocBookMarkEpubs instance.
     */
    public static class DocBookMarkEpub {


        /**
         * Type : P
         * Chapter : 忠貞英烈
         * Paragraph : 天性愛死好看書
         * Memo : p_0.dat#/9/8/16
         * NoteTime : 20191114173706
         * Epubcfi : /6/36[igi1500]!/4/18/4:24
         */

        private String Type;
        /**
         * Type is free text; the sample shows "P" and no values are checked here.
         */
        private String Chapter;
        private String Paragraph;
        /**
         * The sample memo joins a file name and a fragment path with "#", held as one unparsed
         * string.
         */
        private String Memo;
        /**
         * Same 14-digit yyyyMMddHHmmss form that subNoteFragment builds for note times.
         */
        private String NoteTime;
        /**
         * An EPUB Canonical Fragment Identifier kept as raw text; nothing here parses or checks
         * it.
         */
        private String Epubcfi;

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

        public String getEpubcfi() {
            return Epubcfi;
        }

        public void setEpubcfi(String epubcfi) {
            Epubcfi = epubcfi;
        }
    }
}

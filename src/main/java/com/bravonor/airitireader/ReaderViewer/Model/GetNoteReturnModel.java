/*
 * Wraps the reply's success flag and its notes. Each ContentsBean has a getter and a setter per
 * field and orders itself by page number. Sorting a list of them with Collections.sort puts the
 * notes in page order.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

import java.util.List;

/**
 * Reply to GetNote: the notes of one page. The note fields are the ones AddNoteInputModel sends.
 */
public class GetNoteReturnModel {

    /**
     * contents : [{"DocID":"xxx","MemberAccount":"xxx3","PageNumV":3,"PageNumR":"","Note":"...","NoteTime":"20190920120058","SourceSys":"B"}]
     * message : null
     * isSuccess : true
     */

    private boolean isSuccess;
    /**
     * Null unless the reply carries contents, so callers must check before iterating.
     */
    private List<ContentsBean> contents;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    /**
     * One note. Notes sort by page (PageNumV), as the note lists show them.
     */
    public static class ContentsBean implements Comparable<ContentsBean> {

        private String DocID;
        private String MemberAccount;
        /**
         * The only field compareTo looks at; PageNumR is a separate text page field and may be
         * empty, as in the sample.
         */
        private int PageNumV;
        private String PageNumR;
        private String Note;
        private String NoteTime;
        private String SourceSys;

        public String getDocID() {
            return DocID;
        }

        public void setDocID(String docID) {
            DocID = docID;
        }

        public String getMemberAccount() {
            return MemberAccount;
        }

        public void setMemberAccount(String memberAccount) {
            MemberAccount = memberAccount;
        }

        public int getPageNumV() {
            return PageNumV;
        }

        public void setPageNumV(int pageNumV) {
            PageNumV = pageNumV;
        }

        public String getPageNumR() {
            return PageNumR;
        }

        public void setPageNumR(String pageNumR) {
            PageNumR = pageNumR;
        }

        public String getNote() {
            return Note;
        }

        public void setNote(String note) {
            Note = note;
        }

        public String getNoteTime() {
            return NoteTime;
        }

        public void setNoteTime(String noteTime) {
            NoteTime = noteTime;
        }

        public String getSourceSys() {
            return SourceSys;
        }

        public void setSourceSys(String sourceSys) {
            SourceSys = sourceSys;
        }

        @Override
        public int compareTo(ContentsBean other) {
            // Integer.compare cannot overflow as subtraction could, and it gives 0 for notes on
            // the same page; Collections.sort is stable, so pages 7, 3, 3 sort to 3, 3, 7 with the
            // two page-3 notes in their former order.
            return Integer.compare(this.PageNumV, other.PageNumV);
        }
    }
}

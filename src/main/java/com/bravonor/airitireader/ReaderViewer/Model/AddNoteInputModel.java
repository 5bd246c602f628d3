/*
 * Carries one note's fields, filled by subNoteFragment both when posting a new note and when
 * sending a stored note back to delete it.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

public class AddNoteInputModel {

    /**
     * DocID : MT201700400809
     * MemberAccount : user@example.com
     * PageNumV: 1
     * PageNumR: "1"
     * Note : 2017/9/8下午 05:04:45jkjhjmmm
     * SourceSys: B
     * NoteTime : 20180906
     */

    private String DocID;
    private String MemberAccount;
    /**
     * PageNumV is an int, while PageNumR holds the same kind of page value as text;
     * subNoteFragment fills both from one page number.
     */
    private int PageNumV;
    /**
     * For new notes, subNoteFragment fills this with a 14-digit yyyyMMddHHmmss string, and
     * deletion copies the stored value back.
     */
    private String NoteTime;
    private String PageNumR;
    private String Note;


    /**
     * New notes use "B" here; deletion copies whatever the stored note holds.
     */
    private String SourceSys;

    public String getSourceSys() {
        return SourceSys;
    }

    public void setSourceSys(String sourceSys) {
        SourceSys = sourceSys;
    }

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

    public String getNoteTime() {
        return NoteTime;
    }

    public void setNoteTime(String noteTime) {
        NoteTime = noteTime;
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
}

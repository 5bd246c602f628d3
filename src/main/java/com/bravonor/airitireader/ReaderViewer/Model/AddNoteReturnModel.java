package com.bravonor.airitireader.ReaderViewer.Model;

/**
 * Reply to AddNote and DelNote.
 */
public class AddNoteReturnModel {

    /**
     * isSuccess : true
     */

    private boolean isSuccess;

    public boolean isIsSuccess() {
        return isSuccess;
    }
}

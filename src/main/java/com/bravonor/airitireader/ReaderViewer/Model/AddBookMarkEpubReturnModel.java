package com.bravonor.airitireader.ReaderViewer.Model;

/**
 * Reply to the EPUB bookmark and note uploads (AddBookMarkEpubs, AddNoteEpubs).
 */
public class AddBookMarkEpubReturnModel {

    /**
     * message : null
     * isSuccess : true
     */

    private String message;
    private boolean isSuccess;

    public String getMessage() {
        return message;
    }

    public boolean isIsSuccess() {
        return isSuccess;
    }
}

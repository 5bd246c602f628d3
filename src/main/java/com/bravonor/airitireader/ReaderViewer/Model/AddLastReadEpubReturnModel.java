/*
 * With no setters or constructor, both fields are filled only from the reply; callers just read
 * them.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

/**
 * Reply to AddLastReadEpub.
 */
public class AddLastReadEpubReturnModel {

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

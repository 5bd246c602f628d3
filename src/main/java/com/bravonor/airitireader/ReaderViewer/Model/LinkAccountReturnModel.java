package com.bravonor.airitireader.ReaderViewer.Model;

/**
 * Reply to Profile/LinkAccount and DelLinkAccount.
 */
public class LinkAccountReturnModel {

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

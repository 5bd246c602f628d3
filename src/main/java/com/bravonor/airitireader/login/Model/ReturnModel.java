package com.bravonor.airitireader.login.Model;

/**
 * The plain reply envelope: whether the call succeeded and the server's message.
 */
public class ReturnModel {

    /**
     * message : null
     * isSuccess : true
     */

    private boolean isSuccess;
    private String message;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }
}

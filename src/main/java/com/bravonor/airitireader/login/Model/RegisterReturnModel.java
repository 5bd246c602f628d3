package com.bravonor.airitireader.login.Model;

/**
 * Reply to Register and RegisterFromCustomer: whether the account was made and the server's message.
 */
public class RegisterReturnModel {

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

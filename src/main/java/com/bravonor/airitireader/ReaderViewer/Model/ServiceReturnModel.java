/*
 * Carries the outcome of a service call as five mutable fields: an int return value and error
 * number, plus message, stack trace and data strings. Each field has a plain getter and setter
 * with no checks, so any field never set reads as 0 or null.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

public class ServiceReturnModel {

    private int ReturnValue;
    private String ReturnMessage;
    private String ReturnStackTrace;
    private int ReturnErrNum;
    /**
     * The payload is held as raw text, and any structure inside it is left to the caller to parse.
     */
    private String ReturnData;

    public int getReturnValue() {
        return ReturnValue;
    }

    public void setReturnValue(int ReturnValue) {
        this.ReturnValue = ReturnValue;
    }

    public String getReturnMessage() {
        return ReturnMessage;
    }

    public void setReturnMessage(String ReturnMessage) {
        this.ReturnMessage = ReturnMessage;
    }

    public String getReturnStackTrace() {
        return ReturnStackTrace;
    }

    public void setReturnStackTrace(String ReturnStackTrace) {
        this.ReturnStackTrace = ReturnStackTrace;
    }

    public int getReturnErrNum() {
        return ReturnErrNum;
    }

    public void setReturnErrNum(int ReturnErrNum) {
        this.ReturnErrNum = ReturnErrNum;
    }

    public String getReturnData() {
        return ReturnData;
    }

    public void setReturnData(String ReturnData) {
        this.ReturnData = ReturnData;
    }
}

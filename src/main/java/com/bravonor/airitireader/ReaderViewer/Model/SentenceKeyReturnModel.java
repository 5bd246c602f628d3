/*
 * Holds a response whose ReturnData is a list of strings, next to return value, message, stack
 * trace and error number.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

import java.util.List;

public class SentenceKeyReturnModel {

    /**
     * ReturnValue : 1
     * ReturnMessage :
     * ReturnStackTrace :
     * ReturnErrNum : 0
     * ReturnData : []
     */

    private int ReturnValue;
    private String ReturnMessage;
    private String ReturnStackTrace;
    private int ReturnErrNum;
    /**
     * Can be an empty list, as in the sample, or null if never set, so callers that read its size
     * must handle both.
     */
    private List<String> ReturnData;

    public int getReturnValue() {
        return ReturnValue;
    }

    public void setReturnValue(int returnValue) {
        ReturnValue = returnValue;
    }

    public String getReturnMessage() {
        return ReturnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        ReturnMessage = returnMessage;
    }

    public String getReturnStackTrace() {
        return ReturnStackTrace;
    }

    public void setReturnStackTrace(String returnStackTrace) {
        ReturnStackTrace = returnStackTrace;
    }

    public int getReturnErrNum() {
        return ReturnErrNum;
    }

    public void setReturnErrNum(int returnErrNum) {
        ReturnErrNum = returnErrNum;
    }

    public List<String> getReturnData() {
        return ReturnData;
    }

    public void setReturnData(List<String> returnData) {
        ReturnData = returnData;
    }

}

/*
 * Holds a document's content as HTML fragments keyed by an integer index, with return value,
 * messages and error number.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

import java.util.TreeMap;

public class GetContentByDocIdReturnModel {

    /**
     * ReturnValue : 1
     * ReturnMessage : null
     * ReturnStackTrace : null
     * ReturnErrNum : 0
     * ReturnData : {"0":"<div class=\"title\">...<\/div>","1":"<div class=\"title\">...<\/div>"}
     */

    private int ReturnValue;
    private String ReturnMessage;
    private String ReturnStackTrace;
    private int ReturnErrNum;
    /**
     * Integer keys sort numerically, so indexes 0, 1, 2, 10 iterate in that order rather than the
     * string order 0, 1, 10, 2.
     */
    private TreeMap<Integer, String> ReturnData;

    public int getReturnValue() {
        return ReturnValue;
    }

    public void setReturnValue(int returnValue) {
        ReturnValue = returnValue;
    }

    /**
     * Declared to return Object though the field is a String, so callers must cast or call
     * toString; the same holds for getReturnStackTrace.
     */
    public Object getReturnMessage() {
        return ReturnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        ReturnMessage = returnMessage;
    }

    public Object getReturnStackTrace() {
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

    public TreeMap<Integer, String> getReturnData() {
        return ReturnData;
    }

    public void setReturnData(TreeMap<Integer, String> returnData) {
        ReturnData = returnData;
    }

}

/*
 * Holds a response of named entities grouped by kind: ReturnData maps a category such as Person or
 * Location to the strings found. The usual return value, message, stack trace and error number
 * come with it.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

import java.util.List;
import java.util.TreeMap;

public class EntitiesReturnModel {

    /**
     * ReturnValue : 1
     * ReturnMessage :
     * ReturnStackTrace :
     * ReturnErrNum : 0
     * ReturnData : {"Person":["Donald Trump"],"Location":["Korea"],"Organization":["nation","UN"]}
     */

    private int ReturnValue;
    private String ReturnMessage;
    private String ReturnStackTrace;
    private int ReturnErrNum;
    /**
     * A TreeMap keeps categories sorted by key, so the sample iterates Location, Organization,
     * Person whatever order the response used.
     */
    private TreeMap<String, List<String>> ReturnData;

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

    /**
     * Plain int, so it reads 0 both when the response says 0 and when the field was never set.
     */
    public int getReturnErrNum() {
        return ReturnErrNum;
    }

    public void setReturnErrNum(int returnErrNum) {
        ReturnErrNum = returnErrNum;
    }

    public TreeMap<String, List<String>> getReturnData() {
        return ReturnData;
    }

    public void setReturnData(TreeMap<String, List<String>> returnData) {
        ReturnData = returnData;
    }


}

package com.bravonor.airitireader.login.Model;

/**
 * Reply to TaazeViewer/IsLoginOK. contents is the text handed on to the Taaze login listener.
 */
public class IsLoginOKReturnModel {

    private String contents;

    public String getContents() {
        return contents;
    }
}

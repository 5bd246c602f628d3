/*
 * Holds one string, DocOfPage, behind a plain getter and setter.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

public class AbstractOfPage {

    private String DocOfPage;

    public String getDocOfPage() {
        return DocOfPage;
    }

    public void setDocOfPage(String docOfPage) {
        DocOfPage = docOfPage;
    }
}

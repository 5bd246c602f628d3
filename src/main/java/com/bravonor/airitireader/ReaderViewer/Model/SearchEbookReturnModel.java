package com.bravonor.airitireader.ReaderViewer.Model;

import java.util.List;

/**
 * Reply to Search/SearchEbook, as far as the reader's article search reads it.
 */
public class SearchEbookReturnModel {

    /**
     * contents : [{"DocID":"xxx","Title":"xxx"}]
     * message : null
     * isSuccess : true
     */

    private String message;
    private boolean isSuccess;
    private List<ContentsBean> contents;

    public String getMessage() {
        return message;
    }

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public List<ContentsBean> getContents() {
        return contents;
    }

    public static class ContentsBean {

        private String DocID;
        private String Title;

        public String getDocID() {
            return DocID;
        }

        public String getTitle() {
            return Title;
        }
    }
}

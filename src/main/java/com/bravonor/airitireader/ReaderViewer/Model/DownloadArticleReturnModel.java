package com.bravonor.airitireader.ReaderViewer.Model;

import java.util.List;

/**
 * Reply to DownloadArticle: where the article's page images are. Page i is URL + "/" +
 * FileNames[i]. ViewerActivity stores the whole model as article.json and reads it back.
 */
public class DownloadArticleReturnModel {

    /**
     * contents : {"URL":"https://...","PageCount":3,"FileNames":["1.jpg","2.jpg","3.jpg"]}
     * message : null
     * isSuccess : true
     */

    private ContentsBean contents;

    public ContentsBean getContents() {
        return contents;
    }

    public void setContents(ContentsBean contents) {
        this.contents = contents;
    }

    public static class ContentsBean {

        private String URL;
        private int PageCount;
        private List<String> FileNames;

        public String getURL() {
            return URL;
        }

        public int getPageCount() {
            return PageCount;
        }

        public List<String> getFileNames() {
            return FileNames;
        }
    }
}

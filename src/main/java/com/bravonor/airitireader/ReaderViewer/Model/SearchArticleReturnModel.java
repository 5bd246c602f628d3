package com.bravonor.airitireader.ReaderViewer.Model;

import java.util.List;

/**
 * Reply to Search/SearchArticle, as far as the reader's article search reads it. An article's key
 * is its DocID.
 */
public class SearchArticleReturnModel {

    /**
     * contents : {"NumFound":1,"Docs":[{"Key":"xxx","Title":"xxx"}]}
     * message : null
     * isSuccess : true
     */

    private boolean isSuccess;
    private ContentsBean contents;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public ContentsBean getContents() {
        return contents;
    }

    public static class ContentsBean {

        private List<DocsBean> Docs;

        public List<DocsBean> getDocs() {
            return Docs;
        }

        public static class DocsBean {

            private String Key;
            private String Title;

            public String getKey() {
                return Key;
            }

            public String getTitle() {
                return Title;
            }
        }
    }
}

/*
 * Holds one bookmark as a numeric page, a page label string and a memo, and orders bookmarks by
 * the numeric page.
 */
package com.bravonor.airitireader.ReaderViewer.Model;

public class DocBookMark implements Comparable {

    private int PageNumV;
    private String PageNumR;
    private String Memo;

    public int getPageNumV() {
        return PageNumV;
    }

    public void setPageNumV(int pageNumV) {
        PageNumV = pageNumV;
    }

    public String getPageNumR() {
        return PageNumR;
    }

    public void setPageNumR(String pageNumR) {
        PageNumR = pageNumR;
    }

    public String getMemo() {
        return Memo;
    }

    public void setMemo(String memo) {
        Memo = memo;
    }


    /**
     * Compares PageNumV alone: pages 3 and 7 give -1, equal pages give 0 whatever PageNumR and
     * Memo hold. The raw Comparable cast throws ClassCastException for any other type.
     */
    @Override
    public int compareTo(Object obj) {
        return this.getPageNumV() < ((DocBookMark)obj).getPageNumV() ? -1 : this.getPageNumV() == ((DocBookMark)obj).getPageNumV() ?0:1;
    }
}

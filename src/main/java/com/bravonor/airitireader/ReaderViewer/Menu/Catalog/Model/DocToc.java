/*
 * A node in a tree of table-of-contents entries holding a title, two page fields and its child
 * nodes. For the tree-view library it always renders with the catalog_item layout, and it reports
 * whether it has children to expand.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Catalog.Model;

import com.bravonor.airitireader.R;

import java.util.ArrayList;

import tellh.com.recyclertreeview_lib.LayoutItemType;

//第 n 層目錄
public class DocToc implements LayoutItemType {
    public String Title;
    public int PageNumV;
    public String PageNumR;
    public ArrayList<DocToc> DocTocChild;

    public DocToc() {
    }

    public DocToc(String title, int pageNumV, String pageNumR, ArrayList<DocToc> docTocChild) {
        Title = title;
        PageNumV = pageNumV;
        PageNumR = pageNumR;
        DocTocChild = docTocChild;
    }

    @Override
    public int getLayoutId() {
        return R.layout.catalog_item;
    }

    /**
     * Returns true only when the child list exists and holds at least one node, so a null list and
     * an empty list both count as a leaf.
     */
    public boolean checkExistChildNode() {
        boolean isExistChildNode = false;

        if (DocTocChild != null) {
            if (DocTocChild.size() > 0) {
                isExistChildNode = true;
            }
        }

        return isExistChildNode;
    }
}

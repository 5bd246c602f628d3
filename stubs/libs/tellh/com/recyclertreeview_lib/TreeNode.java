/*
 * Stand-in for RecyclerTreeView's TreeNode (com.github.TellH:RecyclerTreeView), which no registry
 * here serves. One node of the tree: its content, its parent and children, and whether it is
 * expanded (shown with its children) in a TreeViewAdapter.
 */
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T extends LayoutItemType> {
    private final T content;
    private TreeNode parent;
    private final List<TreeNode> childList = new ArrayList<>();
    private boolean isExpand;

    public TreeNode(T content) {
        this.content = content;
    }

    public TreeNode<T> addChild(TreeNode node) {
        node.parent = this;
        childList.add(node);
        return this;
    }

    public T getContent() {
        return content;
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    List<TreeNode> getChildList() {
        return childList;
    }

    /** Depth below the top: 0 for a node with no parent. */
    int getHeight() {
        return parent == null ? 0 : parent.getHeight() + 1;
    }

    void toggle() {
        isExpand = !isExpand;
    }
}

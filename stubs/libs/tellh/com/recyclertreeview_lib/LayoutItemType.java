/*
 * Stand-in for RecyclerTreeView's LayoutItemType (com.github.TellH:RecyclerTreeView), which no
 * registry here serves. A tree node's content names the layout its row is drawn with.
 */
package tellh.com.recyclertreeview_lib;

public interface LayoutItemType {
    int getLayoutId();
}

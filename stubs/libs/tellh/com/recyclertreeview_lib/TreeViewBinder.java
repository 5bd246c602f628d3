/*
 * Stand-in for RecyclerTreeView's TreeViewBinder (com.github.TellH:RecyclerTreeView), which no
 * registry here serves. Makes and fills the view holders for the rows of one layout
 * (getLayoutId()) in a TreeViewAdapter.
 */
package tellh.com.recyclertreeview_lib;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}

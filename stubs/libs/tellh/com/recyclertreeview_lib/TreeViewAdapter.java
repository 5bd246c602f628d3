/*
 * Stand-in for RecyclerTreeView's TreeViewAdapter (com.github.TellH:RecyclerTreeView), which no
 * registry here serves. Shows the given nodes and the descendants of expanded nodes, each row
 * indented by its depth. A row click goes to the listener first; unless the listener consumes it,
 * a node with children is expanded (children shown right below) or collapsed (descendants hidden).
 */
package tellh.com.recyclertreeview_lib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int INDENT_PX = 30;

    private final List<TreeNode> displayNodes = new ArrayList<>();
    private final List<? extends TreeViewBinder> viewBinders;
    private OnTreeNodeListener onTreeNodeListener;

    public interface OnTreeNodeListener {
        /** Returns true when the click is consumed, so the node is not expanded or collapsed. */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        for (TreeNode node : nodes) {
            displayNodes.add(node);
            displayNodes.addAll(shownDescendants(node));
        }
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /** The descendants an expanded node shows, in row order; none if it is collapsed. */
    private List<TreeNode> shownDescendants(TreeNode node) {
        List<TreeNode> result = new ArrayList<>();
        if (node.isExpand()) {
            for (Object child : node.getChildList()) {
                result.add((TreeNode) child);
                result.addAll(shownDescendants((TreeNode) child));
            }
        }
        return result;
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        return viewBinders.get(0);
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).provideViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        View itemView = holder.itemView;
        itemView.setPaddingRelative(node.getHeight() * INDENT_PX, itemView.getPaddingTop(),
                itemView.getPaddingEnd(), itemView.getPaddingBottom());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                TreeNode clicked = displayNodes.get(pos);
                if (onTreeNodeListener != null && onTreeNodeListener.onClick(clicked, holder)) {
                    return;
                }
                if (clicked.isLeaf()) {
                    return;
                }
                if (clicked.isExpand()) {
                    int count = shownDescendants(clicked).size();
                    displayNodes.subList(pos + 1, pos + 1 + count).clear();
                    clicked.toggle();
                    notifyItemRangeRemoved(pos + 1, count);
                } else {
                    clicked.toggle();
                    List<TreeNode> shown = shownDescendants(clicked);
                    displayNodes.addAll(pos + 1, shown);
                    notifyItemRangeInserted(pos + 1, shown.size());
                }
            }
        });
        binderFor(getItemViewType(position)).bindView(holder, position, node);
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }
}

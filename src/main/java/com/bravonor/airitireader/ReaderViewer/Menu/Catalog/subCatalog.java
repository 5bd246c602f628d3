/*
 * Builds a collapsible table of contents for the current document from a Toc.json file in its book
 * folder and shows it through a tree-view RecyclerView adapter. changeCatalog loads the entries
 * with GetTocFromJsonToObject, falls back to a single cover entry when nothing loads, and passes
 * the first entry to initData, which turns it and its descendants into TreeNodes via recursive.
 * NodeBinder fills each row with the title, a one-based page number and an expand arrow. Tapping a
 * leaf returns to the viewer at that page, while tapping a branch only swaps its arrow icon.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bravonor.airitireader.ReaderViewer.Menu.Catalog.Model.DocToc;
import com.bravonor.airitireader.ReaderViewer.ViewerActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewAdapter;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class subCatalog extends Fragment {
    private ViewerActivity act = null;
    private RecyclerView recyclerView;
    private TreeViewAdapter adapter;
    private List<DocToc> docToc;
    public static subCatalog newInstance(String parm) {
        subCatalog fragment = new subCatalog();
        Bundle args = new Bundle();
        args.putString("parm", parm);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_catalog, container, false);
        act = (ViewerActivity) getActivity();
        recyclerView = view.findViewById(R.id.catalogRecyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(act, DividerItemDecoration.VERTICAL));
        // act must be set first, because changeCatalog does nothing while act is null.
        changeCatalog(act.viewerFragment.DocID);
        return view;
    }

    public void changeCatalog(String mDocID){
        if(act != null){
            docToc = GetTocFromJsonToObject(mDocID);
            // A missing file, a null parse or an empty list all end up here, giving one cover
            // entry at page value 0 with an empty child list so the tree always has a root.
            if(docToc == null || docToc.isEmpty()){
                docToc = new ArrayList<>();
                ArrayList<DocToc> childList = new ArrayList<>();
                DocToc dToc = new DocToc("封面", 0, "封面", childList);
                docToc.add(dToc);
            }

            // recursive iterates the root's child list directly, so a null list is replaced by an
            // empty one before initData runs.
            if(docToc.get(0).DocTocChild == null){
                docToc.get(0).DocTocChild = new ArrayList<>();
            }
            // Only the first top-level entry becomes the tree root; GetTocFromJsonToObject wraps
            // any list whose size is not one under a single synthetic root, so the other entries
            // still appear as its children.
            initData(docToc.get(0));
        }
    }

    /**
     * Returns an empty list when Toc.json is missing or parses to null, and the parsed list as-is
     * when it has exactly one entry. Any other size, including zero, is wrapped as the children of
     * one synthetic "目錄" entry with page value 0; for example, three top-level chapters become one
     * root with three children.
     */
    public List<DocToc> GetTocFromJsonToObject(String DocID) {
        act = (ViewerActivity) getActivity();
        File bookFolder = new File(Utils.getBookFolderPath(act, "J", DocID));
        File TocFile = new File(bookFolder.getAbsolutePath() + File.separator + "Toc.json");
        Gson gson = new Gson();
        List<DocToc> ReturnObject = new ArrayList<>();
        if (TocFile.exists()) {
            String TocJson =ReadJson(TocFile);
            ReturnObject = gson.fromJson(TocJson,  new TypeToken<List<DocToc>>() {}.getType());
            if(ReturnObject == null){
                return new ArrayList<>();
            }
            if(ReturnObject.size()!=1){
                // The JSON is parsed a second time to get the list placed under the synthetic
                // root.
                ArrayList<DocToc> returnChild = gson.fromJson(TocJson, new TypeToken<List<DocToc>>() {}.getType());
                List<DocToc> docTocs = new ArrayList<>();
                DocToc docToc = new DocToc("目錄", 0, "0", returnChild);
                docTocs.add(docToc);
                return docTocs;
            }
        }
        return ReturnObject;
    }


    /**
     * Depth-first: each entry's subtree is built before the entry is attached, so children keep
     * their JSON order. An entry titled "封面" is skipped only when its child list is null; with an
     * empty, non-null list it is kept.
     */
    public void recursive(List<DocToc> tocChild, TreeNode<DocToc> parentNode){
        for (DocToc toc :tocChild) {
            TreeNode<DocToc> firstChild = new TreeNode<>(toc);
            List<DocToc> child = toc.DocTocChild;
            if (child != null) {
                recursive(child, firstChild);
            }

            if(toc.Title.equals("封面") && child == null){
                continue;
            }
            parentNode.addChild(firstChild);
        }
    }

    private void initData(DocToc docToc) {


        // Holds a single top-level node, the root built from the first TOC entry.
        List<TreeNode> dataList = new ArrayList<>();

        /*** Level 0 ***/
        TreeNode<DocToc> root = new TreeNode<>(docToc);

        /*** Level 1 ***/
        recursive(docToc.DocTocChild, root);
        dataList.add(root);

        recyclerView.setLayoutManager(new LinearLayoutManager(act));
        // NodeBinder is the only binder, so every node uses the catalog_item row layout.
        adapter = new TreeViewAdapter(
                dataList, Arrays.asList(new NodeBinder()));
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                NodeBinder.ViewHolder viewHolder = (NodeBinder.ViewHolder) holder;
                AppCompatTextView no = viewHolder.getNo();
                // For a branch, the negation of node.isExpand() is passed on to swap the arrow
                // icon; no page move happens.
                if (!node.isLeaf()) {
                    // update arrow image.
                    onToggle(!node.isExpand(), holder);
                } else {
                    act.switchFragment(act.viewerFragment).commit();
                    // The label was bound as PageNumV + 1, so parsing it and subtracting one gives
                    // PageNumV back; for example, PageNumV 9 is shown as "10" and moves to page 9.
                    act.viewerFragment.moveToPageFromCatalog(Integer.parseInt((String) no.getText())-1);
                    act.viewerFragment.menuFlag = true;
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
                NodeBinder.ViewHolder viewHolder = (NodeBinder.ViewHolder) holder;
                AppCompatImageView ivArrow = viewHolder.getIvArrow();
                // Uses the same icon mapping as bindView, s_close when expanded and s_add when
                // collapsed, so a toggled row matches a freshly bound one.
                if (isExpand) {
                    ivArrow.setImageResource(R.drawable.s_close);
                } else {
                    ivArrow.setImageResource(R.drawable.s_add);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public class NodeBinder extends TreeViewBinder<NodeBinder.ViewHolder> {

        @Override
        public NodeBinder.ViewHolder provideViewHolder(View itemView) {
            return new NodeBinder.ViewHolder(itemView);
        }

        @Override
        public void bindView(NodeBinder.ViewHolder holder, int position, TreeNode node) {
            if (node.isExpand()) {
                holder.img.setImageResource(R.drawable.s_close);
            } else {
                holder.img.setImageResource(R.drawable.s_add);
            }

            DocToc docToc = (DocToc) node.getContent();
            holder.tvName.setText(docToc.Title);
            // Page values are zero-based, so one is added for display; the leaf click handler
            // subtracts it again.
            holder.no.setText(String.valueOf(docToc.PageNumV+1));

            if( node.isLeaf()){
                // INVISIBLE rather than GONE keeps the arrow's space in the row, so leaf rows keep
                // the same spacing as branch rows.
                holder.img.setVisibility(View.INVISIBLE);
            }else{
                holder.img.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getLayoutId() {
            return R.layout.catalog_item;
        }

        public class ViewHolder extends TreeViewBinder.ViewHolder {
            public AppCompatTextView tvName;
            public AppCompatImageView img;
            public AppCompatTextView no;

            public ViewHolder(@NonNull View rootView) {
                super(rootView);
                this.tvName = rootView.findViewById(R.id.tv_name);
                this.img = rootView.findViewById(R.id.iv_arrow);
                this.no = rootView.findViewById(R.id.catalogNo);
            }
            public AppCompatImageView getIvArrow() {
                return img;
            }
            public AppCompatTextView getTvName() {
                return tvName;
            }
            public AppCompatTextView getNo(){
                return no;
            }
        }
    }

    /**
     * Lines are joined without separators, which leaves a JSON document's meaning unchanged. On an
     * I/O error the stack trace is printed and whatever was read so far is returned, possibly an
     * empty string, which Gson parses to null and GetTocFromJsonToObject turns into an empty list.
     */
    public static String ReadJson(File file) {
        StringBuilder content = new StringBuilder();
        try {
            InputStream intemp = new FileInputStream(file);
            InputStreamReader reader = new InputStreamReader(intemp);
            BufferedReader buffreader = new BufferedReader(reader);
            String line = "";
            while ((line = buffreader.readLine()) != null) {
                content.append(line);
            }
            buffreader.close();
            intemp.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content.toString();
    }
}

/*
 * Shows the viewer's bookmarks as a vertical list with dividers, building its adapter from the
 * bookmark list, document ID, URL list and article type held by the hosting ViewerActivity and its
 * viewerFragment. Tapping a row switches back to the viewer fragment, jumps to the page printed in
 * that row minus one, and sets menuFlag. changeBookMark swaps in a new adapter for a new list, but
 * only after onCreateView has set act and the RecyclerView.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.Model.DocBookMark;
import com.bravonor.airitireader.ReaderViewer.ViewerActivity;

import java.util.List;

public class subBookMark extends Fragment {
    private ViewerActivity act = null;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private BookMarkAdapter bookMarkAdapter;
    private List<DocBookMark> bookMarks = null;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_sub_book_mark, container, false);
        // The cast assumes the host is a ViewerActivity; act stays null until this line runs, and
        // changeBookMark relies on that to tell whether the view exists yet.
        act = (ViewerActivity) getActivity();
        //宣告
        mRecyclerView = view.findViewById(R.id.bookMarkRecyclerView);
        layoutManager = new LinearLayoutManager(act);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(act, DividerItemDecoration.VERTICAL));
        bookMarks = act.viewerFragment.bookMarks;
        bookMarkAdapter = new BookMarkAdapter(bookMarks, act.viewerFragment.DocID, act, act.viewerFragment.urlList,act.EbookArticleType);
        bookMarkAdapter.setBookMarkClickCallback(new BookMarkClickCallback() {
            @Override
            public void onClick(int position, @NonNull BookMarkAdapter.ViewHolder holder) {
                act.switchFragment(act.viewerFragment).commit();
                // The row label is a one-based page number as text, so a label of "5" moves to
                // index 4; a label that is not an integer makes parseInt throw
                // NumberFormatException.
                act.viewerFragment.moveToPageFromCatalog(Integer.parseInt((String) holder.mPageIndex.getText())-1);
                act.viewerFragment.menuFlag = true;
            }
        });
        mRecyclerView.setAdapter(bookMarkAdapter);
        return view;
    }
    /**
     * Builds a new adapter with the same click behaviour instead of updating the old one; if
     * called before onCreateView, act is null and the new list is dropped, which also avoids
     * touching the still-null mRecyclerView.
     */
    public void changeBookMark(List<DocBookMark> mBookMarks){
        if(act != null) {
            this.bookMarks = mBookMarks;

            bookMarkAdapter = new BookMarkAdapter(this.bookMarks, act.viewerFragment.DocID, act, act.viewerFragment.urlList,act.EbookArticleType);
            bookMarkAdapter.setBookMarkClickCallback(new BookMarkClickCallback() {
                @Override
                public void onClick(int position, @NonNull BookMarkAdapter.ViewHolder holder) {
                    act.switchFragment(act.viewerFragment).commit();
                    act.viewerFragment.moveToPageFromCatalog(Integer.parseInt((String) holder.mPageIndex.getText()) - 1);
                    act.viewerFragment.menuFlag = true;
                }
            });
            mRecyclerView.setAdapter(bookMarkAdapter);
        }
    }
}

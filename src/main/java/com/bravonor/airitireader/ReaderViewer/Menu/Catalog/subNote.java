/*
 * Lists every note of the current document from viewerFragment.totalNoteList. Tapping a note first
 * prepares the drawing fragment for that note's page, then asks APIClient.GetNote for that page's
 * notes. On success the result is stored in viewerFragment.noteList, the viewer is shown at that
 * page, and the note fragment is shown with its sub-fragment told to load the notes. Progress and
 * failure callbacks are empty, so a failed request leaves only the initDrawFragment call's effect.
 * changeNoteList rebuilds the adapter once the view exists.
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
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Model.GetNoteReturnModel;
import com.bravonor.airitireader.ReaderViewer.ViewerActivity;

import java.util.List;

public class subNote extends Fragment {
    private ViewerActivity act = null;
    private RecyclerView mTotalNoteRecyclerview;
    private LinearLayoutManager layoutManager;
    private List<GetNoteReturnModel.ContentsBean> totalNoteList;
    private NoteAdapter noteAdapter;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_sub_note, container, false);
        act = (ViewerActivity) getActivity();
        //宣告
        mTotalNoteRecyclerview = view.findViewById(R.id.totalNoteRecyclerView);
        layoutManager = new LinearLayoutManager(act);
        mTotalNoteRecyclerview.setLayoutManager(layoutManager);
        mTotalNoteRecyclerview.addItemDecoration(new DividerItemDecoration(act, DividerItemDecoration.VERTICAL));
        // The field keeps a reference to the list, while the adapter below is handed
        // viewerFragment.totalNoteList directly.
        totalNoteList = act.viewerFragment.totalNoteList;
        noteAdapter = new NoteAdapter(act.viewerFragment.totalNoteList, act.viewerFragment.DocID, act, act.viewerFragment.urlList,act.EbookArticleType);
        noteAdapter.setNoteClickCallback(new NoteClickCallback() {
            @Override
            public void onClick(int position, @NonNull GetNoteReturnModel.ContentsBean contentsBean) {
                // Runs before the request is sent, so the drawing fragment is set to this page
                // whether or not the request succeeds.
                act.viewerFragment.initDrawFragment(contentsBean.getPageNumV());

                APIClient.GetNote(contentsBean.getSourceSys(), contentsBean.getDocID(), contentsBean.getMemberAccount(), contentsBean.getPageNumV(), new APIClient.OnGetNoteListener() {
                    @Override
                    public void onProgress() {

                    }

                    @Override
                    public void onSuccess(@NonNull GetNoteReturnModel result) {
                        // The page's notes are stored before the fragment switch and before
                        // LoadNote is called.
                        act.viewerFragment.noteList = result.getContents();

                        act.switchFragment(act.viewerFragment).commit();

                        // The note's page value is passed unchanged, unlike the bookmark and
                        // catalog lists, which subtract one from a displayed label.
                        act.viewerFragment.moveToPageFromCatalog(contentsBean.getPageNumV());
                        act.viewerFragment.menuFlag = true;

                        act.showFragment(act.noteFragment).commit();
                        act.noteFragment.subNoteFragment.LoadNote();


                    }

                    @Override
                    public void onFailure(String message) {
                    }
                });
            }
        });
        mTotalNoteRecyclerview.setAdapter(noteAdapter);


        return view;
    }
    /**
     * Does nothing when called before onCreateView has set act.
     */
    public void changeNoteList(List<GetNoteReturnModel.ContentsBean> mTotalNoteList){
        if(act != null) {
            this.totalNoteList = mTotalNoteList;
            // The adapter is built from act.viewerFragment.totalNoteList, not from the
            // mTotalNoteList argument, which is only stored in the field.
            noteAdapter = new NoteAdapter(act.viewerFragment.totalNoteList, act.viewerFragment.DocID, act, act.viewerFragment.urlList,act.EbookArticleType);
            noteAdapter.setNoteClickCallback(new NoteClickCallback() {
                @Override
                public void onClick(int position, @NonNull GetNoteReturnModel.ContentsBean contentsBean) {
                    act.viewerFragment.initDrawFragment(contentsBean.getPageNumV());

                    APIClient.GetNote(contentsBean.getSourceSys(), contentsBean.getDocID(), contentsBean.getMemberAccount(), contentsBean.getPageNumV(), new APIClient.OnGetNoteListener() {
                        @Override
                        public void onProgress() {

                        }

                        @Override
                        public void onSuccess(@NonNull GetNoteReturnModel result) {
                            act.viewerFragment.noteList = result.getContents();

                            act.switchFragment(act.viewerFragment).commit();

                            act.viewerFragment.moveToPageFromCatalog(contentsBean.getPageNumV());
                            act.viewerFragment.menuFlag = true;

                            act.showFragment(act.noteFragment).commit();
                            act.noteFragment.subNoteFragment.LoadNote();


                        }

                        @Override
                        public void onFailure(String message) {
                        }
                    });
                }
            });
            mTotalNoteRecyclerview.setAdapter(noteAdapter);
        }
    }
}

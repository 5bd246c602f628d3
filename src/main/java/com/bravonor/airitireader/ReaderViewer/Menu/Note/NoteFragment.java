/*
 * Hosts the reader's note panel. Its toolbar buttons swap between a text-note sub-panel and a
 * drawing sub-panel. Its back button returns the activity to the viewer, then handles the drawing
 * for the page on screen. If anything was drawn, the drawing is saved under .png names in the book
 * folder. Otherwise the page's local PNG is deleted and its server memo image removed, in one-page
 * or two-page form depending on the rotate mode. When the view is built, the page's notes are also
 * requested from the server.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Note;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.API.APIClient;
import com.bravonor.airitireader.ReaderViewer.Helper.Utils;
import com.bravonor.airitireader.settings.BindingSettings.Model.AccountInfoReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.GetNoteReturnModel;
import com.bravonor.airitireader.ReaderViewer.ViewerActivity;
import com.bravonor.airitireader.ReaderViewer.ViewerAdapter;
import com.bravonor.airitireader.ReaderViewer.ViewerAdapterLandscape;

import java.io.File;

public class NoteFragment extends Fragment {

    /**
     * Host activity, cast in onCreateView. The buttons and the note request read the viewer state,
     * document and account through it, so this fragment works only inside a ViewerActivity.
     */
    private ViewerActivity act = null;
    /**
     * Sub-panel now shown. switchFragment hides it before showing the next one, so it has to match
     * what is visible in the container.
     */
    public Fragment currentFragment = new Fragment();
    public subDrawFragment subDrawFragment;
    public subNoteFragment subNoteFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Notes for the current page. The GetNote callbacks replace it, and reset it to an empty model
     * when the call fails or reports no success.
     */
    private GetNoteReturnModel getNoteReturnModel;
    private AccountInfoReturnModel accountInfoReturnModel;


    private Toolbar note_toolbar;

    private AppCompatImageButton back_btn;
    private AppCompatImageButton note_btn;
    private AppCompatImageButton draw_btn;


    public NoteFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_note, container, false);
        act = (ViewerActivity)getActivity();

        note_toolbar = view.findViewById(R.id.note_toolbar);

        note_btn = view.findViewById(R.id.subNote_btn);
        note_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one of the two tab buttons is left selected, marking the active sub-panel.
                draw_btn.setSelected(false);
                note_btn.setSelected(true);
                // switchFragment only builds the transaction, so it is committed here.
                switchFragment(subNoteFragment).commit();
            }
        });

         draw_btn = view.findViewById(R.id.subDraw_btn);
        draw_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                draw_btn.setSelected(true);
                note_btn.setSelected(false);
                switchFragment(subDrawFragment).commit();
            }
        });

        back_btn = view.findViewById(R.id.note_back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer is brought back first. The steps below then read its current page,
                // file lists and recycler directly.
                act.switchFragment(act.viewerFragment).commit();
                act.viewerFragment.switchToolBar();

                // File of the page on screen. Its name, with every .jpg changed to .png, names the
                // drawing file: for example, p.jpg gives p.png.
                File currentFile = new File(act.viewerFragment.filePathList.get(act.viewerFragment.currentPageNumber));
                // Rotate mode 0 is the single-page layout. Any other value uses the two-page
                // spread, whose drawing is split across a left overlay and a right overlay.
                if(Utils.getRotateMode(act) == 0){
                    ViewerAdapter.ViewHolder currentViewHolder = (ViewerAdapter.ViewHolder) act.viewerFragment.mRecyclerView.findViewHolderForAdapterPosition(act.viewerFragment.currentPageNumber);
                    // If anything was drawn, the drawing is written into the book folder.
                    // Otherwise any saved drawing for this page is removed both locally and on the
                    // server.
                    if (act.noteFragment.subDrawFragment.checkAnyDraw()) {
                        act.noteFragment.subDrawFragment.saveImage(currentFile.getName().replace(".jpg",".png"),
                                Utils.getBookFolderPath(act,"J",act.docID));
                    } else {
                        // The local drawing sits beside the page image, with the same name ending
                        // in .png.
                        File file = new File(currentFile.getAbsolutePath().replace(".jpg", ".png"));
                        if (file.exists()) {
                            // delete the file
                            file.delete();
                        }

                        // The server copy is deleted by the page's real page number. The listener
                        // ignores every outcome.
                        APIClient.DelPageMemoImage(act.docID, String.valueOf(act.viewerFragment.realCurrentPage), act.account, new APIClient.OnDelPageMemoImageListener() {
                            @Override
                            public void onSuccess(boolean result) {}
                            @Override
                            public void onFailure(boolean result) {}
                            @Override
                            public void onProgress() {}
                        });
                    }
                    // Rebinds every visible page after the drawing file changed on disk.
                    act.viewerFragment.mAdapter.notifyDataSetChanged();
                }else {
                    ViewerAdapterLandscape.ViewHolderLandscape currentViewHolder = (ViewerAdapterLandscape.ViewHolderLandscape) act.viewerFragment.mRecyclerView.findViewHolderForAdapterPosition(act.viewerFragment.currentPageNumber);
                    if (act.noteFragment.subDrawFragment.checkAnyDraw()) {
                        // The spread drawable holds both pages side by side, so each half is half
                        // its width at full height.
                        int tempWidth = currentViewHolder.photoImg.getDrawable().getBounds().width()/2;
                        int tempHeight = currentViewHolder.photoImg.getDrawable().getBounds().height();
                        float[] floatsL = new float[9];
                        float[] floatsR = new float[9];

                        currentViewHolder.double_left_draw.getImageMatrix().getValues(floatsL);
                        currentViewHolder.double_right_draw.getImageMatrix().getValues(floatsR);

                        // Each half's size is scaled by its overlay's matrix scale. Example: a
                        // 2000x1400 spread gives halves of 1000x1400, and a scale of 0.5 yields
                        // 500x700.
                        int leftDrawWidth = (int) (tempWidth*floatsL[Matrix.MSCALE_X]);
                        int leftDrawHeight = (int) (tempHeight*floatsL[Matrix.MSCALE_Y]);
                        int rightDrawWidth = (int) (tempWidth*floatsR[Matrix.MSCALE_X]);
                        int rightDrawHeight = (int) (tempHeight*floatsR[Matrix.MSCALE_Y]);

                        // The left and right page files of the current spread name the two drawing
                        // files.
                        File doubleLeft = new File(act.viewerFragment.doubleLeftList.get(act.viewerFragment.currentPageNumber));
                        File doubleRight = new File(act.viewerFragment.doubleRightList.get(act.viewerFragment.currentPageNumber));

                        act.noteFragment.subDrawFragment.saveDoubleImage(leftDrawWidth, leftDrawHeight, rightDrawWidth, rightDrawHeight,
                                doubleLeft.getName().replace(".jpg",".png"),
                                doubleRight.getName().replace(".jpg",".png"),
                                Utils.getBookFolderPath(act,"J",act.docID));
                    } else {
                        // Each half's drawing is removed under its own page name, as
                        // saveDoubleImage uploads it. The blank padding page (not a .jpg) has none.
                        for (String half : new String[] {act.viewerFragment.doubleLeftList.get(act.viewerFragment.currentPageNumber),
                                act.viewerFragment.doubleRightList.get(act.viewerFragment.currentPageNumber)}) {
                            File page = new File(half);
                            if (!page.getName().endsWith(".jpg")) {
                                continue;
                            }
                            File file = new File(page.getAbsolutePath().replace(".jpg", ".png"));
                            if (file.exists()) {
                                file.delete();
                            }
                            // Unlike the one-page case, the memo is identified by the half's file
                            // name without .jpg: for example, page.jpg is deleted as page.
                            APIClient.DelPageMemoImage(act.docID, page.getName().replace(".jpg", ""), act.account, new APIClient.OnDelPageMemoImageListener() {
                                @Override
                                public void onSuccess(boolean result) {}
                                @Override
                                public void onFailure(boolean result) {}
                                @Override
                                public void onProgress() {}
                            });
                        }
                    }
                    // Rebinds the landscape pages so they reflect the saved or removed drawings.
                    act.viewerFragment.mAdapterLandscape.notifyDataSetChanged();
                }
            }
        });


        {
            // Both sub-panels are added to the note container at once, with the drawing panel
            // hidden. The note panel therefore shows first, and later switches only hide and show.
            subNoteFragment = new subNoteFragment();
            subDrawFragment = new subDrawFragment();
            fragmentManager = getFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.note_container, subNoteFragment);
            fragmentTransaction.add(R.id.note_container, subDrawFragment);
            fragmentTransaction.hide(subDrawFragment);
            fragmentTransaction.commit();

            // Matches the panel left visible above, so the first switch hides the right one.
            currentFragment = subNoteFragment;
            note_btn.setSelected(true);
        }

        {
            // Starts as an empty model, so the field holds a value before the asynchronous GetNote
            // reply arrives.
            getNoteReturnModel = new GetNoteReturnModel();
            // Requests notes of type B for this document, account and real page number. The reply
            // replaces the field in the callbacks below.
            APIClient.GetNote("B", act.docID, act.account, act.viewerFragment.realCurrentPage, new APIClient.OnGetNoteListener() {
                @Override
                public void onSuccess(GetNoteReturnModel getNoteReturnModel) {
                    if(getNoteReturnModel.isIsSuccess())
                        NoteFragment.this.getNoteReturnModel = getNoteReturnModel;
                    else
                        NoteFragment.this.getNoteReturnModel = new GetNoteReturnModel();

                }

                @Override
                public void onFailure(String noteReturnModelString) {
                    getNoteReturnModel = new GetNoteReturnModel();
                }

                @Override
                public void onProgress() {
                }

            });
        }
        return view;
    }

    /**
     * Builds, but does not commit, a transaction that hides the current sub-panel and shows the
     * target. A target not yet added is added to R.id.container instead. currentFragment is
     * updated at once, before the caller commits.
     */
    public FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null)
                transaction.hide(currentFragment);
            transaction.add(R.id.container, targetFragment);
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        currentFragment = targetFragment;
        return transaction;
    }

    /**
     * Shows the note toolbar, or sets it to GONE, which also frees its layout space, unlike
     * INVISIBLE.
     */
    public void switchTitleBar(boolean switchVis) {
        if(switchVis)
            note_toolbar.setVisibility(View.VISIBLE);
        else
            note_toolbar.setVisibility(View.GONE);
    }

}

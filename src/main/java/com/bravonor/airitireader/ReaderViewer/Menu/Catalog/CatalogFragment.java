/*
 * Hosts the three lists as child fragments that are added once and afterwards only shown or
 * hidden, so switching tabs keeps each list's view and state. currentSub records the visible list
 * and outlives a rebuilt view, which restores the tab highlight from it. The back and search
 * buttons move the host ViewerActivity between its fragments through switchFragment, whose
 * transaction is committed here.
 */
package com.bravonor.airitireader.ReaderViewer.Menu.Catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravonor.airitireader.R;
import com.bravonor.airitireader.ReaderViewer.ViewerActivity;

/**
 * The catalog screen: three tabs holding the table of contents (subCatalog), the bookmarks
 * (subBookMark) and the notes (subNote), a back button to the viewer and a search button that
 * opens SearchContentFragment. The three lists are made with this fragment and get their views
 * with it, so the viewer can hand them data as soon as it switches here.
 */
public class CatalogFragment extends Fragment {
    /**
     * Set in onCreateView; the host must be a ViewerActivity, or the cast throws.
     */
    private ViewerActivity act = null;
    /**
     * Created with this fragment rather than in onCreateView, so the same instances live across
     * view rebuilds and the activity can reach them through these public fields.
     */
    public subCatalog msubCatalog = new subCatalog();
    public subBookMark msubBookMark = new subBookMark();
    public subNote msubNote = new subNote();
    /**
     * The list now shown; starts as the table of contents.
     */
    private Fragment currentSub = msubCatalog;

    private AppCompatImageButton mBack;
    private AppCompatImageButton mSearch;
    private AppCompatTextView mTabCatalog;
    private AppCompatTextView mTabBookMark;
    private AppCompatTextView mTabNote;

    public static CatalogFragment newInstance(String parm) {
        CatalogFragment fragment = new CatalogFragment();
        Bundle args = new Bundle();
        args.putString("parm", parm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog, container, false);
        act = (ViewerActivity) getActivity();

        mBack = view.findViewById(R.id.catalog_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // switchFragment hands back a transaction that takes effect only once committed
                // here.
                act.switchFragment(act.viewerFragment).commit();
            }
        });

        mSearch = view.findViewById(R.id.catalog_search);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.switchFragment(act.searchContentFragment).commit();
            }
        });

        mTabCatalog = view.findViewById(R.id.catalog_tab_catalog);
        mTabBookMark = view.findViewById(R.id.catalog_tab_bookmark);
        mTabNote = view.findViewById(R.id.catalog_tab_note);
        mTabCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSub(msubCatalog, mTabCatalog);
            }
        });
        mTabBookMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSub(msubBookMark, mTabBookMark);
            }
        });
        mTabNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSub(msubNote, mTabNote);
            }
        });

        // On a rebuilt view the lists are already in the child manager and adding them again would
        // fail, so this runs only for the first view.
        if (!msubCatalog.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.catalog_container, msubCatalog);
            transaction.add(R.id.catalog_container, msubBookMark);
            transaction.add(R.id.catalog_container, msubNote);
            // Adding all three and hiding two lets showSub switch by visibility alone, without
            // recreating any list.
            transaction.hide(msubBookMark);
            transaction.hide(msubNote);
            transaction.commit();
            currentSub = msubCatalog;
        }
        // Restores the highlight from currentSub, which may be bookmarks or notes when the view is
        // rebuilt.
        mTabCatalog.setSelected(currentSub == msubCatalog);
        mTabBookMark.setSelected(currentSub == msubBookMark);
        mTabNote.setSelected(currentSub == msubNote);

        checkCatalogSearch();
        return view;
    }

    private void showSub(Fragment sub, AppCompatTextView tab) {
        // Tapping the tab already shown commits nothing but still refreshes the highlight.
        if (sub != currentSub) {
            getChildFragmentManager().beginTransaction().hide(currentSub).show(sub).commit();
            currentSub = sub;
        }
        mTabCatalog.setSelected(tab == mTabCatalog);
        mTabBookMark.setSelected(tab == mTabBookMark);
        mTabNote.setSelected(tab == mTabNote);
    }

    /**
     * The search button shows only when the activity holds the book's text (Text.json), which is
     * what SearchContentFragment searches.
     */
    public void checkCatalogSearch() {
        // Before onCreateView both mSearch and act are null, so an early call does nothing.
        if (mSearch == null) {
            return;
        }
        // A null or empty map hides the button.
        if (act.textTreeMap != null && !act.textTreeMap.isEmpty()) {
            mSearch.setVisibility(View.VISIBLE);
        } else {
            mSearch.setVisibility(View.GONE);
        }
    }
}

/*
 * A static page with no arguments or state. It inflates its layout without attaching it, and the
 * pager adds the view itself.
 */
package com.bravonor.airitireader.login.R1_1Login.user_login_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bravonor.airitireader.R;

/**
 * The announcement page that explains the library login, shown in AnnounceFragment's pager.
 */
public class LibraryAnnounceFragment extends Fragment {

    /**
     * The empty public constructor lets the framework recreate the fragment.
     */
    public LibraryAnnounceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library_announce, container, false);
    }
}

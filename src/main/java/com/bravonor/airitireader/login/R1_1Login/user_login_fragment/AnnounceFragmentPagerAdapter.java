package com.bravonor.airitireader.login.R1_1Login.user_login_fragment;

import androidx.fragment.app.FragmentManager;

/**
 * The announcement pages (user login, library login) of AnnounceFragment.
 */
public class AnnounceFragmentPagerAdapter extends LoginFragmentPagerAdapter {

    public AnnounceFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}

/*
 * Declares a fragment subclass with no views, state or behaviour of its own.
 */
package com.bravonor.airitireader.settings;

import androidx.fragment.app.Fragment;

public class BindingSettingFragment extends Fragment {

    public BindingSettingFragment() {
        // Required empty public constructor
    }
}

/*
 * Hosts a two-page ViewPager of announcement fragments inside the login screen, with the user page
 * first and the library page second. It keeps a RadioGroup indicator and the hosting activity's
 * tab in step with the visible page. Each page change records the index in the static
 * lastPosition, checks the matching radio button and asks the activity to switch to the same tab.
 * The skip image commits a transaction supplied by the activity and then switches its tab to index
 * 1. The host must be LoginActivity2, because both paths cast getActivity() to it.
 */
package com.bravonor.airitireader.login.R1_1Login.user_login_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bravonor.airitireader.R;

public class AnnounceFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;
    private ImageView skip;
    ViewPager mViewPager;
    private UserAnnounceFragment userAnnounceFragment;
    private LibraryAnnounceFragment libraryAnnounceFragment;
    private RadioGroup radioGroup;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Static, so the last selected index is shared by every instance and outlives this fragment;
     * here it is written only in onPageSelected and keeps its default 0 until then.
     */
    public static int lastPosition;

    public AnnounceFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AnnounceFragment.
     */
    public static AnnounceFragment newInstance(String param1, String param2) {
        AnnounceFragment fragment = new AnnounceFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the no-argument constructor and no setArguments call has null
        // arguments, so both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_announce, container, false);

        skip = (ImageView) view.findViewById(R.id.announce_skip_img);
        radioGroup = view.findViewById(R.id.radioGroup);

        userAnnounceFragment = new UserAnnounceFragment();
        libraryAnnounceFragment = new LibraryAnnounceFragment();

        // The child fragment manager ties the pages' lifecycles to this fragment. The insertion
        // order below fixes page 0 as the user page and page 1 as the library page.
        final AnnounceFragmentPagerAdapter adapter = new AnnounceFragmentPagerAdapter(getChildFragmentManager());
        adapter.addFragment(userAnnounceFragment,"user login");
        adapter.addFragment(libraryAnnounceFragment,"library login");
        mViewPager =  view.findViewById(R.id.announce_viewpager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                lastPosition = position;
                // The adapter holds two pages, so only 0 and 1 occur; any other index would update
                // lastPosition but neither the radio group nor the activity tab.
                switch (position){
                    case 0:
                        radioGroup.check(R.id.radioButton0);
                        // getActivity() returns null while the fragment is detached, so a late
                        // page event then only moves the radio check.
                        if(getActivity() != null)
                        ((LoginActivity2)getActivity()).switchTab(position);
                        break;
                    case 1:
                        radioGroup.check(R.id.radioButton1);
                        if(getActivity() != null)
                        ((LoginActivity2)getActivity()).switchTab(position);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setAdapter(adapter);

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // The activity's transaction is committed before the tab switch; with no activity
              // attached the click does nothing.
              if(getActivity() != null){
                  ((LoginActivity2)getActivity()).switchAnnounceFragment().commit();
                  ((LoginActivity2)getActivity()).switchTab(1);
              }
            }
        });


        return view;
    }

}

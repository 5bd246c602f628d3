/*
 * Displays one image file in a zoomable PhotoView, with a close button that switches the host back
 * to its epubViewerFragment. onCreateView inflates the layout, stores the host as a ViewerActivity
 * and finds the image view. loadImage needs both of these, so it works only after the view has
 * been created. The two string arguments go from newInstance into the fragment's Bundle, and
 * onCreate reads them back into fields.
 */
package com.bravonor.airitireader.ReaderViewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bravonor.airitireader.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link EpubImageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EpubImageFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onCreateView by casting the host activity, so hosting this fragment in any other
     * activity throws ClassCastException there. It stays null until then.
     */
    private ViewerActivity act = null;

    /* ============================= UI relative ============================= */
    public PhotoView epub_img;
    public ImageButton close_button;
    
    public EpubImageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EpubImageFragment.
     */
    public static EpubImageFragment newInstance(String param1, String param2) {
        EpubImageFragment fragment = new EpubImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor instead of
        // newInstance, and both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_epub_image2, container, false);
        act = (ViewerActivity) getActivity();

        epub_img = (PhotoView) view.findViewById(R.id.epub_img);

        close_button = (ImageButton) view.findViewById(R.id.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commits what switchFragment returns for the activity's epubViewerFragment, which
                // is how closing leaves the image view.
                act.switchFragment(act.epubViewerFragment).commit();
            }
        });

        return view;
    }

    public void loadImage(String absPath) {
        // A started progress spinner is the placeholder until the file is decoded, and fitCenter
        // scales the image to fit inside the view without cropping.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(act);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();

        File imgFile = new File(absPath);

        RequestOptions option = new RequestOptions().
                placeholder(circularProgressDrawable).fitCenter();
        // A missing file loads nothing, so epub_img keeps whatever it showed before. Both Glide
        // caches are bypassed, so a file rewritten at the same path is read again instead of being
        // served from cache.
        if(imgFile.exists()){
            Glide.with(act)
                    .load(imgFile.getAbsolutePath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .apply(option)
                    .into(epub_img);
        }
    }
}

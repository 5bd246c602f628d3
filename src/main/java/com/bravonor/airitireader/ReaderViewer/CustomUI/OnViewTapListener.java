package com.bravonor.airitireader.ReaderViewer.CustomUI;

import android.view.View;

/**
 * Interface definition for callbacks to be invoked when the view is tapped with a single tap.
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a view.
     * 
     * @param view - View the user tapped.
     * @param x - x position of the tap.
     * @param y - y position of the tap.
     */
    void onViewTap(View view, float x, float y);
}

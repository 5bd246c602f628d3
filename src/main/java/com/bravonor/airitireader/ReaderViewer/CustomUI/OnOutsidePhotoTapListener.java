package com.bravonor.airitireader.ReaderViewer.CustomUI;

import android.widget.LinearLayout;

/**
 * It has one method, so a lambda can implement it.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * The outside of the photo has been tapped
     */
    void onOutsidePhotoTap(LinearLayout imageView);
}

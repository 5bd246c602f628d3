/*
 * Callback for a tap on a LinearLayout at coordinates x and y.
 */
package com.bravonor.airitireader.ReaderViewer.CustomUI;

import android.widget.LinearLayout;

public interface OnCustomZoomViewTapListener {

    void onPhotoTap(LinearLayout view, float x, float y);
}

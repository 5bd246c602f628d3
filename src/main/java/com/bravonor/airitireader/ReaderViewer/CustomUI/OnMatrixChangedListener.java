package com.bravonor.airitireader.ReaderViewer.CustomUI;

import android.graphics.RectF;

/**
 * It has one method, so a lambda can implement it.
 */
public interface OnMatrixChangedListener {

    /**
     *  Callback for when the Matrix displaying the Drawable has changed. This could be because
     *  the View's bounds have changed, or the user has zoomed.
     *  
     * @param rect - Rectangle displaying the Drawable's new bounds.
     */
    void onMatrixChanged(RectF rect);
}

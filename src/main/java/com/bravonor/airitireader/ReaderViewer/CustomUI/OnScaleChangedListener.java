/*
 * Callback for a change of scale by a factor around a focus point.
 */
package com.bravonor.airitireader.ReaderViewer.CustomUI;

public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}

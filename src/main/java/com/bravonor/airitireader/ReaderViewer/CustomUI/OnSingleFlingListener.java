/*
 * Callback for a fling between two motion events at given velocities, returning a boolean.
 */
package com.bravonor.airitireader.ReaderViewer.CustomUI;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}

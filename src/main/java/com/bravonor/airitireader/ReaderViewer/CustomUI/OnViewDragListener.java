/*
 * Callback that receives a drag as horizontal and vertical offsets.
 */
package com.bravonor.airitireader.ReaderViewer.CustomUI;

public interface OnViewDragListener {

    public void onDrag(float dx, float dy);
}

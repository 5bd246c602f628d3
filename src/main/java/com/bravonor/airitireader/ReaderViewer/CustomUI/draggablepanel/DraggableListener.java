/*
 * Declares four callbacks for a draggable panel that is maximized, minimized, or closed to the
 * left or right.
 */
package com.bravonor.airitireader.ReaderViewer.CustomUI.draggablepanel;

public interface DraggableListener {
    void onMaximized();
    void onMinimized();
    void onClosedToLeft();
    void onClosedToRight();
}

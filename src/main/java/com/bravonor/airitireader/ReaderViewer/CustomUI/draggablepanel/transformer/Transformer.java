package com.bravonor.airitireader.ReaderViewer.CustomUI.draggablepanel.transformer;

import android.view.View;

/**
 * Moves the drag view of a DraggableView between its full size (offset 0) and its minimized box
 * in the bottom-right corner of the parent (offset 1), at half its size.
 */
public abstract class Transformer {

    static final float MINIMIZED_SCALE = 0.5f;

    protected final View view;
    protected final View parent;

    Transformer(View view, View parent) {
        this.view = view;
        this.parent = parent;
    }

    /**
     * Places the view for offset, from 0 (full size, where the layout put it) to 1 (minimized).
     */
    public abstract void updateOffset(float offset);

    /**
     * Size factor of the view at offset: 1 at offset 0, MINIMIZED_SCALE at offset 1.
     */
    float scaleAt(float offset) {
        return 1f - (1f - MINIMIZED_SCALE) * offset;
    }
}

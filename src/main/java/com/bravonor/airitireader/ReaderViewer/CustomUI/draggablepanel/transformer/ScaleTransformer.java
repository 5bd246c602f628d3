package com.bravonor.airitireader.ReaderViewer.CustomUI.draggablepanel.transformer;

import android.view.View;

/**
 * Shrinks the view with its scale, pivoting on its bottom-right corner, and moves it down to the
 * bottom of the parent. The layout size does not change.
 */
public class ScaleTransformer extends Transformer {

    public ScaleTransformer(View view, View parent) {
        super(view, parent);
    }

    @Override
    public void updateOffset(float offset) {
        float scale = scaleAt(offset);
        view.setPivotX(view.getWidth());
        view.setPivotY(view.getHeight());
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setTranslationY((parent.getHeight() - view.getBottom()) * offset);
    }
}

package com.bravonor.airitireader.ReaderViewer.CustomUI.draggablepanel.transformer;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shrinks the view by changing its layout size, keeps it against the right edge and moves it down
 * to the bottom of the parent. At offset 0 the layout size it started with is put back.
 */
public class ResizeTransformer extends Transformer {

    private int originalLayoutWidth;
    private int originalLayoutHeight;
    private int originalWidth;
    private int originalHeight;
    private boolean originalsKept = false;

    public ResizeTransformer(View view, View parent) {
        super(view, parent);
    }

    @Override
    public void updateOffset(float offset) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!originalsKept) {
            originalLayoutWidth = params.width;
            originalLayoutHeight = params.height;
            originalWidth = view.getWidth();
            originalHeight = view.getHeight();
            originalsKept = true;
        }
        if (offset <= 0f) {
            params.width = originalLayoutWidth;
            params.height = originalLayoutHeight;
            view.setTranslationX(0f);
            view.setTranslationY(0f);
        } else {
            float scale = scaleAt(offset);
            params.width = (int) (originalWidth * scale);
            params.height = (int) (originalHeight * scale);
            view.setTranslationX(originalWidth - params.width);
            view.setTranslationY((parent.getHeight() - view.getTop() - params.height) * offset);
        }
        view.setLayoutParams(params);
    }
}

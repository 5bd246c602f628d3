/*
 * Picks a Transformer for two views: ResizeTransformer when scalingEnabled is true, otherwise
 * ScaleTransformer, with the views passed in the same order.
 */
package com.bravonor.airitireader.ReaderViewer.CustomUI.draggablepanel.transformer;

import android.view.View;

public class TransformerFactory {

    public Transformer getTransformer(boolean scalingEnabled, View firstView, View secondView) {
        return scalingEnabled ? new ResizeTransformer(firstView, secondView) : new ScaleTransformer(firstView, secondView);
    }
}

package com.zenlerel.core.widgets.fabric.view;

import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.zenlerel.core.widgets.fabric.drawable.LocalLayerWrapper;

/**
 * A ViewGroup with the fabric layers, plus a foreground image placed by a weight and zoomed on
 * focus. The Fabric layouts hand every call to a ViewGroupLayerWrapperImpl.
 */
public interface ViewGroupLayerWrapper extends ViewLayerWrapper {

    ImageView getForegroundView();

    void setForegroundScaleRatio(float foregroundScaleRatio);

    float getForegroundScaleRatio();

    void setForegroundWeight(LocalLayerWrapper.AlignWeight foregroundWeight);

    LocalLayerWrapper.AlignWeight getForegroundWeight();

    /**
     * The wrapper's side for a ViewGroup: it attaches the foreground view when drawn.
     */
    interface ViewGroupLayerWrapperKit extends ViewLayerWrapperKit {

        void drawForeground(Canvas canvas);

        void addView(View view);

        void addView(View view, int index);
    }
}

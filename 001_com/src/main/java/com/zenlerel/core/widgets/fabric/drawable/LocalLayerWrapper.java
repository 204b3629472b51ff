/*
 * Extends the focus-layer contract with an explicit width, height and one of nine alignment
 * choices: four edges, four corners or centre.
 */
package com.zenlerel.core.widgets.fabric.drawable;

/**
 * 可指定宽高及对齐方向的本地Layer
 */
public interface LocalLayerWrapper extends FilmLayerWrapper {

    void setWidth(int width);
    int getWidth();

    void setHeight(int height);
    int getHeight();

    void setAlignWeight(AlignWeight alignWeight);
    AlignWeight getAlignWeight();

    /**
     * 对齐方向:左 上 右 下 及四角、居中
     */
    enum AlignWeight{
        left,top,right,bottom,left_top,right_top,left_bottom,right_bottom,centre
    }
}

/*
 * Declares the contract a drawable layer must meet to take part in focus-frame rendering. A layer
 * is tied to a host view, exposes its Drawable, draws its current frame to a canvas, and carries
 * alpha, padding, clip, id, type and stack order. Callers set these properties and then call
 * onDraw, whose boolean result is defined by each implementation. setCallback gives the layer a
 * way to trigger invalidation, and LayerOrder names lace, focus, subscript or foreground, or none
 * for an unplaced layer.
 */
package com.zenlerel.core.widgets.fabric.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 焦点框能够识别的，涉及到RenderContext过程的
 * 动画Drawable必须需实现的接口
 */
public interface FilmLayerWrapper {
    /**
     * 设置Drawable所依附的view
     */
    public void setAttachView(View view);

    /**
     * 获取Drawable所依附的View
     */
    public View getAttachView();

    /**
     * 获取焦点框可识别的Layer所在的Drawabe对象
     */
    public Drawable getDrawable();

    /**
     * 将底片的动画静态帧，以某种方式绘制到指定的Canvas上
     */
    public boolean onDraw(Canvas canvas);

    /**
     * 设置底片的透明度，0~255
     */
    public void setLayerAlpha(int layerAlpha);

    /**
     * 获取底片透明度
     */
    public int getLayerAlpha();

    /**
     * 设置所谓的神奇间距
     */
    public void setCorrectPadding(Rect padding);

    /**
     * 获取所谓的神奇间距
     */
    public Rect getCorrectPadding();

    /**
     * 是否裁剪图层的画布
     */
    public void setClipLayerCanvas(boolean clipLayerCanvas);

    /**
     * 是否裁剪图层的画布
     */
    public boolean isClipLayerCanvas();

    /**
     * 获取本层Layer的ID
     */
    public int getLayerId();

    /**
     * 本层Layer设置ID
     */
    public void setLayerId(int id);

    /**
     * 获取可识别Layer类型ID
     */
    public int getLayerType();

    /**
     * 本层Layer设置类型
     */
    public void setLayerType(int tp);


    /**
     * Places this layer in the frame's stack by one of the LayerOrder values; none leaves its
     * position undefined.
     */
    public void setLayerOrder(LayerOrder layerOrder);

    public LayerOrder getLayerOrder();

    /**
     * 设置回调，之后可以通过回调手动invalidate()界面
     *
     * @param callback 回调
     */
    public void setCallback(Drawable.Callback callback);

    /**
     * 底片Layer的顺序，也用于区分焦点框(Layer)的特异性
     */
    public static enum LayerOrder {
        /**
         * 蕾丝层
         */
        lace,
        /**
         * 焦点框层
         */
        focus,
        /**
         * 参照于节点的角标框
         */
        subscript,
        /**
         * 节点前景层
         */
        foreground,
        /**
         * 不定义此layer在栈中的位置
         */
        none
    }
}

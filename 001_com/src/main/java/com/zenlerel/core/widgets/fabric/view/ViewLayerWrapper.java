package com.zenlerel.core.widgets.fabric.view;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.zenlerel.core.widgets.fabric.drawable.LocalLayerWrapper;
import com.zenlerel.core.widgets.fabric.engine.FilmLayerFactory;

/**
 * A view that draws the fabric layers over itself: the focus frame, the lace base image and the
 * subscript, with an optional zoom on focus. The Fabric views implement it by handing every call
 * to a ViewLayerWrapperImpl.
 */
public interface ViewLayerWrapper {

    /**
     * Why a view shows its focus frame: it took focus, it was selected inside a focused parent,
     * or it was asked to directly (none).
     */
    enum FocusCause {
        none, focused, selected
    }

    View getSelfView();

    boolean isFocusShowing();

    void setFocusVisible(boolean visible);

    boolean isFocusVisible();

    void setAutoDisplayFocus(boolean autoDisplay);

    boolean isAutoDisplayFocus();

    void redrawFocus();

    FilmLayerFactory getFilmLayerFactory();

    void setResourceId(int type, int resId);

    void setActivityResume(Activity activity);

    void setActivityPause(Activity activity);

    void setFocusResourceId(int resId);

    void setCorrectPadding(Rect correctPadding);

    Rect getCorrectPadding();

    void setLaceResourceId(int resId);

    void setLaceVisible(boolean visible);

    boolean isLaceVisible();

    boolean isLaceShowing();

    void setLacePadding(Rect padding);

    Rect getLacePadding();

    void setRestrictedBounds(boolean restricted);

    boolean isRestrictedBounds();

    void setUseZoomAnimation(boolean zoom);

    boolean isUseZoomAnimation();

    void setZoomAnimationRatio(float ratio);

    float getZoomAnimationRatio();

    void setBringToFrontWhenZoomAnimation(boolean bringToFront);

    boolean isBringToFrontWhenZoomAnimation();

    void setSubscriptResourceId(int resId);

    void setSubscriptShow(boolean isShow);

    boolean isSubscriptShowing();

    void setSubscriptSize(int width, int height);

    void setSubscriptCorrectPadding(Rect subscriptCorrectPadding);

    Rect getSubscriptCorrectPadding();

    void setSubscriptWeight(LocalLayerWrapper.AlignWeight weight);

    LocalLayerWrapper.AlignWeight getSubscriptWeight();

    void setFocusCause(FocusCause focusCause);

    void setFocusAlpha(int alpha);

    int getFocusAlpha();

    /**
     * The wrapper's side, called by the view that owns it (focus change, drawable state, draw).
     */
    interface ViewLayerWrapperKit {

        void setFocusShowing(boolean showing);

        void setLaceShowing(boolean showing);

        void setSubscriptShowing(boolean showing);

        void onDraw(Canvas canvas);

        void drawableStateChanged();

        void refreshSubscript();

        void refreshFocus();

        int getResourceId(int type);

        void focusEventHandler(boolean focused, boolean preventShow, View childFooterView, FocusCause focusCause);

        void onFocusAnimationStart(Animator animator, boolean is);

        void onFocusAnimationEnd(Animator animator, boolean is);
    }
}

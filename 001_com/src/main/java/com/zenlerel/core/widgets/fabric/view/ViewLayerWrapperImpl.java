/*
 * Draws up to three decoration layers on the host view's overlay: a focus highlight, a "lace" base
 * layer and a subscript layer. Each layer is built lazily through the host's FilmLayerFactory from
 * a resource id stored under a type key (0 focus, 6 lace, 7 subscript), then added to or removed
 * from a ViewOverlayDoppelganger wrapped around the view overlay. All on/off state shares one int
 * bit field: "visible" bits hold what callers ask for, and "showing" bits record whether a
 * drawable is currently in the overlay, so each add and remove happens once. Focus changes enter
 * through focusEventHandler, lace state is synced in onDraw, and subscript state in
 * setSubscriptShow. An optional zoom animation reports back through two hook methods.
 */
package com.zenlerel.core.widgets.fabric.view;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.widgets.fabric.FabricUtils;
import com.zenlerel.core.widgets.fabric.drawable.FilmLayerWrapper;
import com.zenlerel.core.widgets.fabric.drawable.LocalLayerWrapper;
import com.zenlerel.core.widgets.fabric.engine.FilmLayerFactory;
import com.zenlerel.core.widgets.fabric.engine.ViewOverlayDoppelganger;

public class ViewLayerWrapperImpl implements ViewLayerWrapper, ViewLayerWrapper.ViewLayerWrapperKit {
    /**
     * Each constant is one distinct bit of FLOG_SHOW_STATE, so all nine switches can be set and
     * cleared independently with OR and AND-NOT masks.
     */
    private static final int FLOG_SHOW_FOCUS = 0x1; //焦点的show、hide状态FLAG
    private static final int FLOG_VISIBLE_FOCUS = 0x1 << 1; //焦点的visible、invisible状态FLAG
    private static final int FLOG_AUTO_DISPLAY_FOCUS = 0x1 << 2; //是否自动显示焦点
    private static final int FLOG_SHOW_LACE = 0x1 << 3; //规范底图的show、hide状态FLAG
    private static final int FLOG_VISIBLE_LACE = 0x1 << 4; //规范底图的visible、invisible状态FLAG
    private static final int FLOG_SHOW_SUBSCRIPT = 0x1 << 5; //角标的show、hide状态FLAG
    private static final int FLOG_VISIBLE_RESTRICT = 0x1 << 6; //图层绘制是否受View边框的界限约束
    private static final int FLOG_VISIBLE_ZOOMANIM = 0x1 << 7; //是否使用焦点缩放动画
    private static final int FLOG_VISIBLE_FRONTZOOM = 0x1 << 8; //是否使用缩放动画的时候提到最前面显示

    /**
     * Host that supplies the view and the layer factory; every getSelfView and getFilmLayerFactory
     * call here is delegated to it.
     */
    ViewLayerWrapper mViewLayerWrapper;
    /**
     * Keeps the ordered set of layer drawables on the view overlay; every add goes through
     * addByOrder, using the order set on each layer.
     */
    protected ViewOverlayDoppelganger mViewOverlayDoppelganger;
    /**
     * Starts at 0, so focus, lace and subscript all begin hidden and not requested, and the
     * restrict, zoom, front and auto-display options all begin off.
     */
    protected int FLOG_SHOW_STATE = 0x0; //焦点、角标、规范底图状态

    //焦点、规范底图、角标 图层
    protected FilmLayerWrapper mFilmLayer, mWidgetLaceLayer, mSubscriptLayer;
    /**
     * These paddings may stay null; they are handed to a layer only at the moment it is added to
     * the overlay, so later changes take effect at the next add.
     */
    protected Rect mCorrectPadding, mLacePadding, mSubscriptCorrectPadding; //焦点图层、规范底图、角标图层的Padding修正值

    /**
     * Applied to the subscript layer each time it is added.
     */
    protected LocalLayerWrapper.AlignWeight mSubscriptWeight = LocalLayerWrapper.AlignWeight.left_top; //角标显示位置

    /**
     * focusEventHandler ignores any event whose cause differs from this one, unless that event's
     * cause is none.
     */
    protected FocusCause mFocusCause = FocusCause.focused; //焦点获取原因，默认是focused
    protected Animator.AnimatorListener mAnimatorListener;
    /**
     * Passed to FabricUtils.scaleXY on every focus change while the zoom bit is set.
     */
    protected float mFocusScaleRatio = 1.1f; //焦点缩放比率，默认是1.1f倍缩放

    //资源集合
    protected SparseArray<Integer> mResourceIdArray = new SparseArray<>();

    //角标的宽、高值
    protected int mWidth, mHeight;

    /**
     * The host must already return a view here, because its overlay is captured once and reused
     * for every later add and remove.
     */
    public ViewLayerWrapperImpl(ViewLayerWrapper viewLayerWrapper) {
        mViewLayerWrapper = viewLayerWrapper;
        mViewOverlayDoppelganger = new ViewOverlayDoppelganger(getSelfView().getOverlay());
    }

    @Override
    public View getSelfView() {
        return mViewLayerWrapper.getSelfView();
    }

    @Override
    public boolean isFocusShowing() {
        // True only when the focus drawable has been added to the overlay and not yet removed.
        return (FLOG_SHOW_STATE & FLOG_SHOW_FOCUS) == FLOG_SHOW_FOCUS;
    }

    @Override
    public void setFocusShowing(boolean showing) {
        // Only flips the bit; callers add or remove the drawable themselves and then call this, so
        // the bit and the overlay stay in step.
        if (showing) {
            FLOG_SHOW_STATE |= FLOG_SHOW_FOCUS;
        } else {
            FLOG_SHOW_STATE &= ~FLOG_SHOW_FOCUS;
        }
    }

    @Override
    public void setFocusVisible(boolean visible) {
        if (visible) {
            FLOG_SHOW_STATE |= FLOG_VISIBLE_FOCUS;
        } else {
            FLOG_SHOW_STATE &= ~FLOG_VISIBLE_FOCUS;
        }
    }

    @Override
    public boolean isFocusVisible() {
        return (FLOG_SHOW_STATE & FLOG_VISIBLE_FOCUS) == FLOG_VISIBLE_FOCUS;
    }

    @Override
    public void setAutoDisplayFocus(boolean autoDisplay) {
        if (autoDisplay) {
            FLOG_SHOW_STATE |= FLOG_AUTO_DISPLAY_FOCUS;
        } else {
            FLOG_SHOW_STATE &= ~FLOG_AUTO_DISPLAY_FOCUS;
        }
    }


    @Override
    public boolean isAutoDisplayFocus() {
        return (FLOG_SHOW_STATE & FLOG_AUTO_DISPLAY_FOCUS) == FLOG_AUTO_DISPLAY_FOCUS;
    }

    /**
     * Invalidates only a focus layer that is in the overlay; the cast assumes the factory's layers
     * are Drawables.
     */
    @Override
    public void redrawFocus() {
        if (isFocusShowing() && mFilmLayer != null) {
            ((Drawable) mFilmLayer).invalidateSelf();
        }
    }

    @Override
    public FilmLayerFactory getFilmLayerFactory() {
        return mViewLayerWrapper.getFilmLayerFactory();
    }

    /**
     * Replaces any id already stored for the same type key.
     */
    @Override
    public void setResourceId(int type, int resId) {
        mResourceIdArray.put(type, resId);
    }

    @Override
    public void setActivityResume(Activity activity) {
        // Restores the focus layer to full opacity; it has no effect if no focus layer has been
        // built yet.
        setFocusAlpha(255);
    }

    @Override
    public void setActivityPause(Activity activity) {
        // Dims the focus layer to 80 of 255; focusEventHandler raises it back to 255 the next time
        // focus is shown.
        setFocusAlpha(80);
    }

    /**
     * Rebuilds only when an id was already set, the id changes and the new id is positive.
     * Example: stored 0 then 5 gives no refresh, and the layer is built at the next focus; stored
     * 5 then 9 calls refreshFocus; stored 5 then 0 only stores 0 and leaves the current layer as
     * it is.
     */
    @Override
    public void setFocusResourceId(int resId) {
        boolean isRefresh = false;
        if (getResourceId(0) > 0 && getResourceId(0) != resId) {
            isRefresh = true;
        }
        setResourceId(0, resId);
        if (resId > 0 && isRefresh) {
            refreshFocus();
        }
    }

    @Override
    public void setCorrectPadding(Rect correctPadding) {
        this.mCorrectPadding = correctPadding;
    }

    @Override
    public Rect getCorrectPadding() {
        return mCorrectPadding;
    }


    /**
     * Stores the id only; onDraw reads it just while no lace layer exists, so a change after the
     * layer is built does not replace it.
     */
    @Override
    public void setLaceResourceId(int resId) {
        setResourceId(6, resId);
    }

    @Override
    public void setLaceVisible(boolean visible) {
        if (visible) {
            FLOG_SHOW_STATE |= FLOG_VISIBLE_LACE;
        } else {
            FLOG_SHOW_STATE &= ~FLOG_VISIBLE_LACE;
        }
    }

    @Override
    public boolean isLaceVisible() {
        return (FLOG_SHOW_STATE & FLOG_VISIBLE_LACE) == FLOG_VISIBLE_LACE;
    }

    @Override
    public void setLaceShowing(boolean showing) {
        if (showing) {
            FLOG_SHOW_STATE |= FLOG_SHOW_LACE;
        } else {
            FLOG_SHOW_STATE &= ~FLOG_SHOW_LACE;
        }
    }


    /**
     * Runs on every draw pass and brings the lace layer in line with the lace-visible bit.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (isLaceVisible()) {
            // Built once from key 6; if the factory returns null, the attempt is repeated on the
            // next draw.
            if (mWidgetLaceLayer == null) {
                mWidgetLaceLayer = getFilmLayerFactory().createLayer(getResourceId(6));
                if (mWidgetLaceLayer != null) {
                    mWidgetLaceLayer.setLayerOrder(FilmLayerWrapper.LayerOrder.lace);
                    mWidgetLaceLayer.setAttachView(getSelfView());
                    mWidgetLaceLayer.setCallback(getSelfView());
                }
            }
            // Padding and clipping are applied only at add time; clipping is on when drawing is
            // not restricted to the view bounds.
            if (!isLaceShowing() && mWidgetLaceLayer != null) {
                mWidgetLaceLayer.setCorrectPadding(mLacePadding);
                mWidgetLaceLayer.setClipLayerCanvas(!isRestrictedBounds());
                mViewOverlayDoppelganger.addByOrder(mWidgetLaceLayer.getDrawable());
                setLaceShowing(true);
            }
        } else {
            // The showing bit is cleared even when no layer exists, so a later visible request can
            // add the layer again.
            if (isLaceShowing()) {
                if (mWidgetLaceLayer != null) {
                    mViewOverlayDoppelganger.remove(mWidgetLaceLayer.getDrawable());
                }
                setLaceShowing(false);
            }
        }
    }

    @Override
    public void setSubscriptShowing(boolean showing) {
        if (showing) {
            FLOG_SHOW_STATE |= FLOG_SHOW_SUBSCRIPT;
        } else {
            FLOG_SHOW_STATE &= ~FLOG_SHOW_SUBSCRIPT;
        }
    }

    /**
     * Acts only for views whose focus follows the selected state, not focus itself.
     */
    @Override
    public void drawableStateChanged() {
        if (mFocusCause == FocusCause.selected) {

            DebugLog.d("drawableStateChanged isSelected:", getSelfView().isSelected() + " ; class name :"
                    , getSelfView().getClass().getSimpleName(), " ; view id :", getSelfView().getId());

            // The view's own selected state drives the focus layer only while its parent ViewGroup
            // holds focus; with no parent, or a parent that is not a ViewGroup, nothing happens.
            boolean isParentFocused = false;
            ViewParent vp = mViewLayerWrapper.getSelfView().getParent();
            if (vp != null && vp instanceof ViewGroup) {
                isParentFocused = ((ViewGroup) vp).isFocused();
            }
            DebugLog.d("drawableStateChanged isParentFocused :", isParentFocused);
            if (isParentFocused) {
                // Passes the auto-display bit as preventShow, so the highlight appears on
                // selection only if auto display is also enabled.
                focusEventHandler(mViewLayerWrapper.getSelfView().isSelected(), isAutoDisplayFocus(), mViewLayerWrapper.getSelfView(), FocusCause.selected);
            }
        }
    }

    @Override
    public boolean isLaceShowing() {
        return (FLOG_SHOW_STATE & FLOG_SHOW_LACE) == FLOG_SHOW_LACE;
    }

    @Override
    public void setLacePadding(Rect padding) {
        this.mLacePadding = padding;
    }

    @Override
    public Rect getLacePadding() {
        return this.mLacePadding;
    }

    @Override
    public void setRestrictedBounds(boolean restricted) {
        if (restricted) {
            FLOG_SHOW_STATE |= FLOG_VISIBLE_RESTRICT;
        } else {
            FLOG_SHOW_STATE &= ~FLOG_VISIBLE_RESTRICT;
        }
    }

    @Override
    public boolean isRestrictedBounds() {
        return (FLOG_SHOW_STATE & FLOG_VISIBLE_RESTRICT) == FLOG_VISIBLE_RESTRICT;
    }

    @Override
    public void setUseZoomAnimation(boolean zoom) {
        if (zoom) {
            FLOG_SHOW_STATE |= FLOG_VISIBLE_ZOOMANIM;
        } else {
            FLOG_SHOW_STATE &= ~FLOG_VISIBLE_ZOOMANIM;
        }
    }

    @Override
    public boolean isUseZoomAnimation() {
        return (FLOG_SHOW_STATE & FLOG_VISIBLE_ZOOMANIM) == FLOG_VISIBLE_ZOOMANIM;
    }

    @Override
    public void setZoomAnimationRatio(float ratio) {
        this.mFocusScaleRatio = ratio;
    }

    @Override
    public float getZoomAnimationRatio() {
        return mFocusScaleRatio;
    }

    @Override
    public void setBringToFrontWhenZoomAnimation(boolean bringToFront) {
        if (bringToFront) {
            FLOG_SHOW_STATE |= FLOG_VISIBLE_FRONTZOOM;
        } else {
            FLOG_SHOW_STATE &= ~FLOG_VISIBLE_FRONTZOOM;
        }
    }

    @Override
    public boolean isBringToFrontWhenZoomAnimation() {
        return (FLOG_SHOW_STATE & FLOG_VISIBLE_FRONTZOOM) == FLOG_VISIBLE_FRONTZOOM;
    }



    /**
     * Same rule as setFocusResourceId, but for key 7 and refreshSubscript.
     */
    @Override
    public void setSubscriptResourceId(int resId) {
        boolean isRefresh = false;
        if (getResourceId(7) > 0 && getResourceId(7) != resId) {
            isRefresh = true;
        }
        setResourceId(7, resId);
        if (resId > 0 && isRefresh) {
            refreshSubscript();
        }
    }

    @Override
    public void setSubscriptShow(boolean isShow) {
        // Showing needs a layer built from key 7; hiding removes the drawable and clears the bit.
        DebugLog.d("----setSubscriptShow ---isShow :", isShow);
        if (isShow) { //显示角标
            // Built once; a null result from the factory leaves the subscript hidden and is
            // retried on the next show request.
            if (mSubscriptLayer == null) {
                mSubscriptLayer = getFilmLayerFactory().createLayer(getResourceId(7));
                if (mSubscriptLayer != null) {
                    mSubscriptLayer.setLayerOrder(FilmLayerWrapper.LayerOrder.subscript);
                    mSubscriptLayer.setAttachView(getSelfView());
                    mSubscriptLayer.setCallback(getSelfView());
                }
                DebugLog.d("create SubscriptLayer :", mSubscriptLayer);
            }
            // Size, alignment, padding and clipping are set just before the add; the casts require
            // the factory to return a LocalLayerWrapper for this id, or a ClassCastException is
            // thrown.
            if (!isSubscriptShowing() && mSubscriptLayer != null) {
                mSubscriptLayer.setClipLayerCanvas(!isRestrictedBounds());
                mSubscriptLayer.setCorrectPadding(mSubscriptCorrectPadding);
                ((LocalLayerWrapper) mSubscriptLayer).setWidth(mWidth);
                ((LocalLayerWrapper) mSubscriptLayer).setHeight(mHeight);
                ((LocalLayerWrapper) mSubscriptLayer).setAlignWeight(mSubscriptWeight);
                DebugLog.d("addByOrder mSubscriptLayer:", mSubscriptLayer);
                mViewOverlayDoppelganger.addByOrder(mSubscriptLayer.getDrawable());
                setSubscriptShowing(true);
            }
        } else { //隐藏角标
            if (isSubscriptShowing()) {
                if (mSubscriptLayer != null) {
                    mViewOverlayDoppelganger.remove(mSubscriptLayer.getDrawable());
                }
                setSubscriptShowing(false);
            }
        }
    }

    @Override
    public boolean isSubscriptShowing() {
        return (FLOG_SHOW_STATE & FLOG_SHOW_SUBSCRIPT) == FLOG_SHOW_SUBSCRIPT;
    }

    /**
     * Rebuilds from the current key 7 id only when a subscript is showing; otherwise the new id is
     * used at the next show.
     */
    @Override
    public void refreshSubscript() {
        if (isSubscriptShowing() && mSubscriptLayer != null) {
            // Removing the drawable and clearing the bit first makes the check below pass, so the
            // new layer is added in place of the old one.
            mViewOverlayDoppelganger.remove(mSubscriptLayer.getDrawable());
            setSubscriptShowing(false);


            mSubscriptLayer = getFilmLayerFactory().createLayer(getResourceId(7));
            if (mSubscriptLayer != null) {
                mSubscriptLayer.setLayerOrder(FilmLayerWrapper.LayerOrder.subscript);
                mSubscriptLayer.setAttachView(getSelfView());
                mSubscriptLayer.setCallback(getSelfView());
            }
            DebugLog.d("refreshSubscript create SubscriptLayer :", mSubscriptLayer);

            // If the factory returned null, the subscript ends up hidden with its showing bit
            // cleared.
            if (!isSubscriptShowing() && mSubscriptLayer != null) {
                mSubscriptLayer.setClipLayerCanvas(!isRestrictedBounds());

                mSubscriptLayer.setCorrectPadding(mSubscriptCorrectPadding);
                ((LocalLayerWrapper) mSubscriptLayer).setWidth(mWidth);
                ((LocalLayerWrapper) mSubscriptLayer).setHeight(mHeight);
                ((LocalLayerWrapper) mSubscriptLayer).setAlignWeight(mSubscriptWeight);
                DebugLog.d("addByOrder mSubscriptLayer:", mSubscriptLayer);
                mViewOverlayDoppelganger.addByOrder(mSubscriptLayer.getDrawable());
                setSubscriptShowing(true);
            }
        }
    }

    /**
     * Swaps in a layer from the current key 0 id only while focus is showing; a hidden focus picks
     * up the new id when it is next shown.
     */
    @Override
    public void refreshFocus() {
        if (isFocusShowing() && mFilmLayer != null) {
            mViewOverlayDoppelganger.remove(mFilmLayer.getDrawable());
            setFocusShowing(false);

            // The new layer starts with whatever alpha the factory gives it; the dimmed alpha set
            // by setActivityPause is not carried over.
            mFilmLayer = getFilmLayerFactory().createLayer(getResourceId(0));
            if (mFilmLayer != null) {
                mFilmLayer.setLayerOrder(FilmLayerWrapper.LayerOrder.focus);
                mFilmLayer.setAttachView(getSelfView());
                mFilmLayer.setCallback(getSelfView());
            }
            DebugLog.d("refreshFocus mFilmLayer :", mFilmLayer);
            if (mFilmLayer != null) {
                mFilmLayer.setCorrectPadding(mCorrectPadding);
                mFilmLayer.setClipLayerCanvas(!isRestrictedBounds());
                mViewOverlayDoppelganger.addByOrder(mFilmLayer.getDrawable());
                setFocusShowing(true);
            }
        }
    }

    /**
     * Unset keys read as 0, which the resource setters treat as "no previous id".
     */
    @Override
    public int getResourceId(int type) {
        Integer resVal = mResourceIdArray.get(type);
        return resVal != null ? resVal : 0;
    }

    @Override
    public void setSubscriptSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    public void setSubscriptCorrectPadding(Rect subscriptCorrectPadding) {
        this.mSubscriptCorrectPadding = subscriptCorrectPadding;
    }

    @Override
    public Rect getSubscriptCorrectPadding() {
        return mSubscriptCorrectPadding;
    }

    @Override
    public void setSubscriptWeight(LocalLayerWrapper.AlignWeight weight) {
        mSubscriptWeight = weight;
    }

    @Override
    public LocalLayerWrapper.AlignWeight getSubscriptWeight() {
        return mSubscriptWeight;
    }

    @Override
    public void setFocusCause(FocusCause onFocusCause) {
        // Null is ignored, so the cause always holds a value for the comparison in
        // focusEventHandler.
        if(onFocusCause != null) {
            this.mFocusCause = onFocusCause;
        }
    }

    @Override
    public void setFocusAlpha(int alpha) {
        if(mFilmLayer != null) {
            mFilmLayer.setLayerAlpha(alpha);
        }
    }

    @Override
    public int getFocusAlpha() {
        // Reports 255 (fully opaque) when no focus layer has been built.
        if(mFilmLayer != null) {
            return mFilmLayer.getLayerAlpha();
        }
        return 255;
    }


    @Override
    public void focusEventHandler(final boolean focused, boolean preventShow, final View childFooterView, FocusCause focusCause) {
        // Proceeds only for the configured cause or the neutral none cause; every other event is
        // dropped, zoom animation included.
        if (mFocusCause == focusCause || focusCause == FocusCause.none) {

            // Showing needs both the focus-visible bit and preventShow true; if either is false
            // the highlight is removed, whatever the focus flag says.
            if (isFocusVisible() && preventShow) {
                if (focused) {
                    if (!isFocusShowing()) {

                        // The layer is reused across focus changes, so the factory is called only
                        // on the first show or after a failed build.
                        if (mFilmLayer == null) {
                            mFilmLayer = getFilmLayerFactory().createLayer(getResourceId(0));
                            if (mFilmLayer != null) {
                                mFilmLayer.setLayerOrder(FilmLayerWrapper.LayerOrder.focus);
                                mFilmLayer.setAttachView(getSelfView());
                                mFilmLayer.setCallback(getSelfView());
                            }
                        }

                        DebugLog.d("focusEventHandler mFilmLayer :", mFilmLayer + " ; class name :"
                                , getSelfView().getClass().getSimpleName(), " ; view id :" + getSelfView().getId());

                        if (mFilmLayer != null) {
                            // Undoes any dimming from setActivityPause so a newly focused view
                            // shows at full opacity.
                            if(mFilmLayer.getLayerAlpha() < 255) {
                                mFilmLayer.setLayerAlpha(255);
                            }
                            mFilmLayer.setCorrectPadding(mCorrectPadding);
                            mFilmLayer.setClipLayerCanvas(!isRestrictedBounds());
                            mViewOverlayDoppelganger.addByOrder(mFilmLayer.getDrawable());
                            setFocusShowing(true);
                        }
                    }
                } else {
                    // Losing focus removes the drawable but keeps the layer object for the next
                    // show.
                    if (isFocusShowing()) {
                        if (mFilmLayer != null) {
                            mViewOverlayDoppelganger.remove(mFilmLayer.getDrawable());
                        }
                        setFocusShowing(false);
                    }
                }
            } else {
                if (isFocusShowing()) {
                    if (mFilmLayer != null) {
                        mViewOverlayDoppelganger.remove(mFilmLayer.getDrawable());
                    }
                    setFocusShowing(false);
                }
            }

            // The animation runs whenever the zoom bit is set, even when the highlight was not
            // drawn. Start and end events are forwarded with the focus flag; cancel and repeat are
            // ignored.
            if (isUseZoomAnimation()) {
                if(focused) {
                    // The last argument decides whether scaleXY may bring the view to the front
                    // while it scales.
                    FabricUtils.scaleXY(focused, mViewLayerWrapper.getSelfView(), mFocusScaleRatio, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            ViewLayerWrapperImpl.this.onFocusAnimationStart(animation, focused);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewLayerWrapperImpl.this.onFocusAnimationEnd(animation, focused);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }, isBringToFrontWhenZoomAnimation());
                } else {
                    // Called with the same ratio, listener and front flag as the branch above;
                    // only the focus flag passed to scaleXY, here false, differs.
                    FabricUtils.scaleXY(focused, mViewLayerWrapper.getSelfView(), mFocusScaleRatio, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            ViewLayerWrapperImpl.this.onFocusAnimationStart(animation, focused);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ViewLayerWrapperImpl.this.onFocusAnimationEnd(animation, focused);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }, isBringToFrontWhenZoomAnimation());
                }
            }
        }
    }

    /**
     * Empty here; subclasses can override it to react as each focus zoom starts, with the focus
     * flag passed as is.
     */
    @Override
    public void onFocusAnimationStart(Animator animator, boolean is) {
        /**
         * 焦点缩放前回调，具体实现由子类负责
         */
    }

    /**
     * Empty here; subclasses can override it to react when a focus zoom ends, for both gaining and
     * losing focus.
     */
    @Override
    public void onFocusAnimationEnd(Animator animator, boolean is) {
        /**
         * 焦点缩放后回调，具体实现由子类负责
         */
    }

}

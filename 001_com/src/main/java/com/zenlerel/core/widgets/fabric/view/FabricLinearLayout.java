/*
 * A LinearLayout that hands every focus, lace, subscript, padding and zoom-animation setting to a
 * ViewGroupLayerWrapperImpl built around this layout. It keeps only that wrapper and a
 * FilmLayerFactory made on first request. Focus changes, drawable-state changes and drawing reach
 * the wrapper through its ViewGroupLayerWrapperKit side, so the object in mViewGroupLayerWrapper
 * must implement both interfaces. The foreground members required by ViewGroupLayerWrapper have no
 * backing here: getters return null or 0 and setters do nothing.
 */
package com.zenlerel.core.widgets.fabric.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.widgets.fabric.drawable.LocalLayerWrapper;
import com.zenlerel.core.widgets.fabric.engine.FilmLayerFactory;
import com.zenlerel.core.widgets.fabric.engine.LayerProcessor;

public class FabricLinearLayout extends LinearLayout implements ViewGroupLayerWrapper {

    /**
     * Null until the first getFilmLayerFactory call, then the same instance is returned every
     * time.
     */
    protected FilmLayerFactory mFilmLayerFactory;
    /**
     * Java assigns this after the LinearLayout constructor chain returns but before initView. A
     * subclass replacing it must supply an object that also implements ViewGroupLayerWrapperKit,
     * since the focus, state and draw hooks cast to that type.
     */
    protected ViewGroupLayerWrapper mViewGroupLayerWrapper = new ViewGroupLayerWrapperImpl(this);


    public FabricLinearLayout(Context context) {
        super(context);
        initView();
    }

    public FabricLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FabricLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }



    /**
     * Called last in each constructor, with the wrapper already assigned. A subclass's own field
     * initializers have not run yet when this is reached from these constructors.
     */
    protected void initView() {
    }

    /**
     * 焦点改变事件
     *
     * @param gainFocus 是否获得
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Superclass handling comes first; the wrapper then gets the auto-display setting as its
        // display flag and the cause focused. For example, with auto display off, gaining focus
        // sends isFocus=true, isDisplayFocus=false.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusEventHandler(gainFocus, isAutoDisplayFocus(), FabricLinearLayout.this, ViewLayerWrapper.FocusCause.focused);
    }

    protected void focusEventHandler(boolean isFocus, boolean isDisplayFocus, View focusedView, ViewLayerWrapper.FocusCause focusCause) {
        // Logs the focus-visible flag and the focus arguments (not the cause), then forwards all
        // four values to the wrapper's Kit handler.
        DebugLog.d("focusEventHandler mIsFocusVisible:",isFocusVisible(),"; isDisplayFocus:",isDisplayFocus," ; isFocus :",isFocus);
        ((ViewGroupLayerWrapperKit)mViewGroupLayerWrapper).focusEventHandler(isFocus, isDisplayFocus, focusedView, focusCause);
    }

    /**
     * 手动调用更新焦点状态
     *
     * @param isFocus - 是否为焦点状态
     */
    public void focusEventHandler(boolean isFocus) {
        // Manual route for callers that change the highlight without a real focus change. It
        // passes true for display even when auto display is off, and cause none.
        focusEventHandler(isFocus, true, FabricLinearLayout.this, ViewLayerWrapper.FocusCause.none);
    }

    @Override
    public View getSelfView() {
        return this;
    }

    @Override
    public boolean isFocusShowing() {
        return mViewGroupLayerWrapper.isFocusShowing();
    }

    @Override
    public void setFocusVisible(boolean focusVisible) {
        mViewGroupLayerWrapper.setFocusVisible(focusVisible);
    }

    @Override
    public boolean isFocusVisible() {
        return mViewGroupLayerWrapper.isFocusVisible();
    }

    @Override
    public void setAutoDisplayFocus(boolean autoDisplayFocus) {
        mViewGroupLayerWrapper.setAutoDisplayFocus(autoDisplayFocus);
    }

    @Override
    public boolean isAutoDisplayFocus() {
        return mViewGroupLayerWrapper.isAutoDisplayFocus();
    }

    @Override
    public void redrawFocus() {
        mViewGroupLayerWrapper.redrawFocus();
    }

    @Override
    public FilmLayerFactory getFilmLayerFactory() {
        if (mFilmLayerFactory == null) {
            // The factory is built once from the context and onCreateLayerProcessor(); overriding
            // the processor hook has effect only if it is in place before this first call.
            mFilmLayerFactory = new FilmLayerFactory(getContext(), onCreateLayerProcessor());
        }
        return mFilmLayerFactory;
    }

    /**
     * 创建图层处理器
     */
    protected LayerProcessor onCreateLayerProcessor() {
        // The default null processor is handed to the factory; subclasses return their own here.
        return null;
    }

    @Override
    public void setResourceId(int resourceId, int reservedResId) {
        // Pure forwarding: the layout keeps no copy of this or any other wrapper setting.
        mViewGroupLayerWrapper.setResourceId(resourceId,reservedResId);
    }

    @Override
    public void setActivityResume(Activity activity) {
        mViewGroupLayerWrapper.setActivityResume(activity);
    }

    @Override
    public void setActivityPause(Activity activity) {
        mViewGroupLayerWrapper.setActivityPause(activity);
    }

    @Override
    public void setFocusResourceId(int focusResId) {
        mViewGroupLayerWrapper.setFocusResourceId(focusResId);
    }

    @Override
    public void setCorrectPadding(Rect correctPadding) {
        mViewGroupLayerWrapper.setCorrectPadding(correctPadding);
    }

    @Override
    public Rect getCorrectPadding() {
        return mViewGroupLayerWrapper.getCorrectPadding();
    }

    @Override
    public void setLaceResourceId(int focusResId) {
        mViewGroupLayerWrapper.setLaceResourceId(focusResId);
    }

    @Override
    public void setLaceVisible(boolean laceVisible) {
        mViewGroupLayerWrapper.setLaceVisible(laceVisible);
    }

    @Override
    public boolean isLaceVisible() {
        return mViewGroupLayerWrapper.isLaceVisible();
    }

    @Override
    public boolean isLaceShowing() {
        return mViewGroupLayerWrapper.isLaceShowing();
    }

    @Override
    public void setLacePadding(Rect lacePadding) {
        mViewGroupLayerWrapper.setLacePadding(lacePadding);
    }

    @Override
    public Rect getLacePadding() {
        return mViewGroupLayerWrapper.getLacePadding();
    }

    @Override
    public void setRestrictedBounds(boolean restrictedBounds) {
        mViewGroupLayerWrapper.setRestrictedBounds(restrictedBounds);
    }

    @Override
    public boolean isRestrictedBounds() {
        return mViewGroupLayerWrapper.isRestrictedBounds();
    }

    @Override
    public void setUseZoomAnimation(boolean useZoomAnimation) {
        mViewGroupLayerWrapper.setUseZoomAnimation(useZoomAnimation);
    }

    @Override
    public boolean isUseZoomAnimation() {
        return mViewGroupLayerWrapper.isUseZoomAnimation();
    }

    @Override
    public void setZoomAnimationRatio(float zoomAnimationRatio) {
        mViewGroupLayerWrapper.setZoomAnimationRatio(zoomAnimationRatio);
    }

    @Override
    public float getZoomAnimationRatio() {
        return mViewGroupLayerWrapper.getZoomAnimationRatio();
    }

    @Override
    public void setBringToFrontWhenZoomAnimation(boolean bringToFrontWhenZoomAnimation) {
        mViewGroupLayerWrapper.setBringToFrontWhenZoomAnimation(bringToFrontWhenZoomAnimation);
    }

    @Override
    public boolean isBringToFrontWhenZoomAnimation() {
        return mViewGroupLayerWrapper.isBringToFrontWhenZoomAnimation();
    }

    @Override
    public void setSubscriptResourceId(int resId) {
        mViewGroupLayerWrapper.setSubscriptResourceId(resId);
    }

    @Override
    public void setSubscriptShow(boolean show) {
        mViewGroupLayerWrapper.setSubscriptShow(show);
    }

    @Override
    public boolean isSubscriptShowing() {
        return mViewGroupLayerWrapper.isSubscriptShowing();
    }

    @Override
    public void setSubscriptSize(int width, int height) {
        mViewGroupLayerWrapper.setSubscriptSize(width,height);
    }

    @Override
    public void setSubscriptCorrectPadding(Rect correctPadding) {
        mViewGroupLayerWrapper.setSubscriptCorrectPadding(correctPadding);
    }

    @Override
    public Rect getSubscriptCorrectPadding() {
        return mViewGroupLayerWrapper.getSubscriptCorrectPadding();
    }

    @Override
    public void setSubscriptWeight(LocalLayerWrapper.AlignWeight weight) {
        mViewGroupLayerWrapper.setSubscriptWeight(weight);
    }

    @Override
    public LocalLayerWrapper.AlignWeight getSubscriptWeight() {
        return  mViewGroupLayerWrapper.getSubscriptWeight();
    }

    @Override
    public void setFocusCause(ViewLayerWrapper.FocusCause cause) {
        mViewGroupLayerWrapper.setFocusCause(cause);
    }

    @Override
    public void setFocusAlpha(int alpha) {
        mViewGroupLayerWrapper.setFocusAlpha(alpha);
    }

    @Override
    public int getFocusAlpha() {
        return mViewGroupLayerWrapper.getFocusAlpha();
    }

    @Override
    protected void drawableStateChanged() {
        // The superclass updates drawable state first, so the wrapper is notified with the state
        // already current.
        super.drawableStateChanged();
        ((ViewGroupLayerWrapperKit)mViewGroupLayerWrapper).drawableStateChanged();
    }

    /**
     * ViewGroup sets willNotDraw by default, so the framework calls onDraw only when the layout
     * has a background or setWillNotDraw(false) was called. When it runs, the wrapper draws before
     * the layout's own drawing and before children, which dispatchDraw paints afterwards.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        ((ViewGroupLayerWrapperKit)mViewGroupLayerWrapper).onDraw(canvas);
        super.onDraw(canvas);
    }


    /**
     * There is no foreground view in this layout; callers get null and must handle that case.
     */
    @Override
    public ImageView getForegroundView() {
        return null;
    }

    /**
     * The ratio is ignored: nothing is stored, and getForegroundScaleRatio keeps returning 0.
     */
    @Override
    public void setForegroundScaleRatio(float foregroundScaleRatio) {

    }

    @Override
    public float getForegroundScaleRatio() {
        // Constant 0 regardless of any earlier setForegroundScaleRatio call.
        return 0;
    }

    /**
     * The weight is discarded; getForegroundWeight returns null afterwards.
     */
    @Override
    public void setForegroundWeight(LocalLayerWrapper.AlignWeight weight) {

    }

    @Override
    public LocalLayerWrapper.AlignWeight getForegroundWeight() {
        return null;
    }

}

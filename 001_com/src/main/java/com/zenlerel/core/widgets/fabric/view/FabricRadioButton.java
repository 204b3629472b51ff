/*
 * A RadioButton that hands every focus, lace, subscript, padding and zoom-animation setting to a
 * ViewLayerWrapperImpl built around this button, keeping only that wrapper and a FilmLayerFactory
 * made on first request. Focus changes, both automatic and manual, go to the wrapper through its
 * ViewLayerWrapperKit side, as do drawable-state changes and drawing. That makes implementing both
 * interfaces a requirement for any object placed in mViewLayerWrapper. The state hook checks the
 * wrapper for null, because it can be reached before the field is assigned.
 */
package com.zenlerel.core.widgets.fabric.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.widgets.fabric.drawable.LocalLayerWrapper;
import com.zenlerel.core.widgets.fabric.engine.FilmLayerFactory;
import com.zenlerel.core.widgets.fabric.engine.LayerProcessor;

public class FabricRadioButton extends RadioButton implements ViewLayerWrapper {

    /**
     * Created by the first getFilmLayerFactory call and kept afterwards.
     */
    protected FilmLayerFactory mFilmLayerFactory;

    /**
     * Java runs this initializer only after the RadioButton constructor chain returns, so the
     * field is null for any callback made during super(...) and set by the time initView runs.
     */
    protected ViewLayerWrapper mViewLayerWrapper = new ViewLayerWrapperImpl(this);

    public FabricRadioButton(Context context) {
        super(context);
        initView();
    }

    public FabricRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FabricRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called last in each constructor with the wrapper ready; subclass fields are still
     * uninitialized when this runs from these constructors.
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
        // The superclass focus handling runs first, then the wrapper is told. The display flag
        // comes from the auto-display setting and the cause is focused.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusEventHandler(gainFocus, isAutoDisplayFocus(), FabricRadioButton.this, FocusCause.focused);
    }

    protected void focusEventHandler(boolean isFocus, boolean isDisplayFocus, View focusedView, FocusCause focusCause) {
        // Logs the focus-visible flag, arguments and cause, then forwards them to the wrapper's
        // Kit handler; a wrapper lacking ViewLayerWrapperKit makes the cast throw.
        DebugLog.d("focusEventHandler mIsFocusVisible:", isFocusVisible(), "; isDisplayFocus:",
                isDisplayFocus, " ; isFocus :", isFocus, "; cause :", focusCause);        ((ViewLayerWrapperKit) mViewLayerWrapper).focusEventHandler(isFocus, isDisplayFocus, focusedView, focusCause);
    }

    /**
     * 手动调用更新焦点状态
     *
     * @param isFocus - 是否为焦点状态
     */
    public void focusEventHandler(boolean isFocus) {
        // Passes true for display regardless of the auto-display setting, with cause none, so a
        // manual call can show the highlight even when auto display is off.
        focusEventHandler(isFocus, true, FabricRadioButton.this, FocusCause.none);
    }

    @Override
    public View getSelfView() {
        return this;
    }

    @Override
    public boolean isFocusShowing() {
        return mViewLayerWrapper.isFocusShowing();
    }

    @Override
    public void setFocusVisible(boolean focusVisible) {
        mViewLayerWrapper.setFocusVisible(focusVisible);
    }

    @Override
    public boolean isFocusVisible() {
        return mViewLayerWrapper.isFocusVisible();
    }

    @Override
    public void setAutoDisplayFocus(boolean autoDisplayFocus) {
        mViewLayerWrapper.setAutoDisplayFocus(autoDisplayFocus);
    }

    @Override
    public boolean isAutoDisplayFocus() {
        return mViewLayerWrapper.isAutoDisplayFocus();
    }

    @Override
    public void redrawFocus() {
        mViewLayerWrapper.redrawFocus();
    }

    @Override
    public FilmLayerFactory getFilmLayerFactory() {
        // Builds once from the context and onCreateLayerProcessor(); afterwards the cached factory
        // is returned and the processor hook is not consulted again.
        if (mFilmLayerFactory == null) {
            mFilmLayerFactory = new FilmLayerFactory(getContext(), onCreateLayerProcessor());
        }
        return mFilmLayerFactory;
    }

    /**
     * 创建图层处理器
     */
    protected LayerProcessor onCreateLayerProcessor() {
        // The default null processor goes into the factory; subclasses override this to provide
        // one.
        return null;
    }

    @Override
    public void setResourceId(int resourceId, int reservedResId) {
        // Forwarded unchanged; the button keeps none of the wrapper's settings, so the getters
        // here read the wrapper's current values.
        mViewLayerWrapper.setResourceId(resourceId, reservedResId);
    }

    @Override
    public void setActivityResume(Activity activity) {
        mViewLayerWrapper.setActivityResume(activity);
    }

    @Override
    public void setActivityPause(Activity activity) {
        mViewLayerWrapper.setActivityPause(activity);
    }

    @Override
    public void setFocusResourceId(int focusResId) {
        mViewLayerWrapper.setFocusResourceId(focusResId);
    }

    @Override
    public void setCorrectPadding(Rect correctPadding) {
        mViewLayerWrapper.setCorrectPadding(correctPadding);
    }

    @Override
    public Rect getCorrectPadding() {
        return mViewLayerWrapper.getCorrectPadding();
    }

    @Override
    public void setLaceResourceId(int focusResId) {
        mViewLayerWrapper.setLaceResourceId(focusResId);
    }

    @Override
    public void setLaceVisible(boolean laceVisible) {
        mViewLayerWrapper.setLaceVisible(laceVisible);
    }

    @Override
    public boolean isLaceVisible() {
        return mViewLayerWrapper.isLaceVisible();
    }

    @Override
    public boolean isLaceShowing() {
        return mViewLayerWrapper.isLaceShowing();
    }

    @Override
    public void setLacePadding(Rect lacePadding) {
        mViewLayerWrapper.setLacePadding(lacePadding);
    }

    @Override
    public Rect getLacePadding() {
        return mViewLayerWrapper.getLacePadding();
    }

    @Override
    public void setRestrictedBounds(boolean restrictedBounds) {
        mViewLayerWrapper.setRestrictedBounds(restrictedBounds);
    }

    @Override
    public boolean isRestrictedBounds() {
        return mViewLayerWrapper.isRestrictedBounds();
    }

    @Override
    public void setUseZoomAnimation(boolean useZoomAnimation) {
        mViewLayerWrapper.setUseZoomAnimation(useZoomAnimation);
    }

    @Override
    public boolean isUseZoomAnimation() {
        return mViewLayerWrapper.isUseZoomAnimation();
    }

    @Override
    public void setZoomAnimationRatio(float zoomAnimationRatio) {
        mViewLayerWrapper.setZoomAnimationRatio(zoomAnimationRatio);
    }

    @Override
    public float getZoomAnimationRatio() {
        return mViewLayerWrapper.getZoomAnimationRatio();
    }

    @Override
    public void setBringToFrontWhenZoomAnimation(boolean bringToFrontWhenZoomAnimation) {
        mViewLayerWrapper.setBringToFrontWhenZoomAnimation(bringToFrontWhenZoomAnimation);
    }

    @Override
    public boolean isBringToFrontWhenZoomAnimation() {
        return mViewLayerWrapper.isBringToFrontWhenZoomAnimation();
    }

    @Override
    public void setSubscriptResourceId(int resId) {
        mViewLayerWrapper.setSubscriptResourceId(resId);
    }

    @Override
    public void setSubscriptShow(boolean show) {
        mViewLayerWrapper.setSubscriptShow(show);
    }

    @Override
    public boolean isSubscriptShowing() {
        return mViewLayerWrapper.isSubscriptShowing();
    }

    @Override
    public void setSubscriptSize(int width, int height) {
        mViewLayerWrapper.setSubscriptSize(width, height);
    }

    @Override
    public void setSubscriptCorrectPadding(Rect correctPadding) {
        mViewLayerWrapper.setSubscriptCorrectPadding(correctPadding);
    }

    @Override
    public Rect getSubscriptCorrectPadding() {
        return mViewLayerWrapper.getSubscriptCorrectPadding();
    }

    @Override
    public void setSubscriptWeight(LocalLayerWrapper.AlignWeight weight) {
        mViewLayerWrapper.setSubscriptWeight(weight);
    }

    @Override
    public LocalLayerWrapper.AlignWeight getSubscriptWeight() {
        return mViewLayerWrapper.getSubscriptWeight();
    }

    @Override
    public void setFocusCause(FocusCause cause) {
        mViewLayerWrapper.setFocusCause(cause);
    }

    @Override
    public void setFocusAlpha(int alpha) {
        mViewLayerWrapper.setFocusAlpha(alpha);
    }

    @Override
    public int getFocusAlpha() {
        return mViewLayerWrapper.getFocusAlpha();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The field is still null if the superclass constructor chain triggers this callback
        // before the wrapper initializer has run. In that case only the superclass update happens.
        if (mViewLayerWrapper != null) {
            ((ViewLayerWrapperKit) mViewLayerWrapper).drawableStateChanged();
        }
    }

    /**
     * The wrapper paints first, so the button's own drawing lands on top of whatever the wrapper
     * drew.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        ((ViewLayerWrapperKit) mViewLayerWrapper).onDraw(canvas);
        super.onDraw(canvas);
    }
}

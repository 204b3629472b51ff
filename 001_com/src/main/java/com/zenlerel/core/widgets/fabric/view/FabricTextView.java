/*
 * Adds focus-driven drawing and zoom behaviour to a TextView by sending its focus, drawable-state
 * and draw callbacks into a ViewLayerWrapperImpl built around this view. onFocusChanged passes the
 * auto-display setting along with the event. The one-argument focusEventHandler lets an enclosing
 * view force the focus look on. Almost all other public methods forward unchanged, so the wrapper
 * holds the settings while the view keeps only that reference and a lazily built FilmLayerFactory.
 * The wrapper must also implement ViewLayerWrapperKit for the casting paths to work.
 */
package com.zenlerel.core.widgets.fabric.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.widgets.fabric.drawable.LocalLayerWrapper;
import com.zenlerel.core.widgets.fabric.engine.FilmLayerFactory;
import com.zenlerel.core.widgets.fabric.engine.LayerProcessor;

/**
 * This class FabricTextView 支持在焦点变化时, 显示/隐藏焦点框，动画放大。
 */
public class FabricTextView extends TextView implements ViewLayerWrapper {

    /**
     * 显示/隐藏焦点框，替换背景，放大缩小动画
     */
    protected ViewLayerWrapper mViewLayerWrapper = new ViewLayerWrapperImpl(this);

    /**
     * 胶片工厂，首次调用 getFilmLayerFactory 时创建
     */
    protected FilmLayerFactory mFilmLayerFactory;

    /**
     * Each constructor calls initView last. The wrapper field is already assigned then, but fields
     * declared in a subclass are still at their defaults.
     */
    public FabricTextView(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflation constructor. The attrs are consumed only by TextView; the wrapper gets none.
     */
    public FabricTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FabricTextView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Empty hook for subclasses, run once when construction finishes.
     */
    protected void initView() {
    }

    @Override
    protected void onFocusChanged(boolean isFocus, int direction,
                                  Rect previouslyFocusedRect) {

        // Framework focus handling runs first. The wrapper then receives the change with cause
        // focused and with display governed by isAutoDisplayFocus.
        super.onFocusChanged(isFocus, direction, previouslyFocusedRect);
        focusEventHandler(isFocus, isAutoDisplayFocus(), this, ViewLayerWrapper.FocusCause.focused);
    }

    /**
     * 焦点事件处理器，子类可以使用此事件处理器，保留焦点框，放大缩小功能。
     */
    protected void focusEventHandler(boolean isFocus, boolean isDisplayFocus, View view, ViewLayerWrapper.FocusCause focusCause) {
        // Logs the visibility flag, inputs and cause, then forwards to the wrapper through its Kit
        // interface. The cast throws ClassCastException if the field holds an object lacking that
        // interface.
        DebugLog.d("focusEventHandler mIsFocusVisible:", isFocusVisible(), "; isDisplayFocus:", isDisplayFocus, " ; isFocus :", isFocus, "; cause :", focusCause);

        ((ViewLayerWrapperKit) this.mViewLayerWrapper).focusEventHandler(isFocus, isDisplayFocus, view, focusCause);
    }

    /**
     * for parent focus event handler；
     * @param isFocus
     */
    public void focusEventHandler(boolean isFocus) {
        // Lets a parent switch this text view's focus look on or off without moving focus. Display
        // is forced to true and the cause is none, so auto-display is not consulted. Example:
        // focusEventHandler(true) from a focused parent.
        focusEventHandler(isFocus, true, this, ViewLayerWrapper.FocusCause.none);
    }

    /*===================================================================
    *========================== 透传给装饰器 ============================
    * =================================================================*/

    @Override
    public View getSelfView() {
        // Exposes the TextView itself through the interface.
        return this;
    }

    @Override
    public boolean isFocusShowing() {
        // The wrapper is the only holder of this state; nothing is cached in the view.
        return this.mViewLayerWrapper.isFocusShowing();
    }

    @Override
    public void setFocusVisible(boolean show) {
        this.mViewLayerWrapper.setFocusVisible(show);
    }

    @Override
    public boolean isFocusVisible() {
        return this.mViewLayerWrapper.isFocusVisible();
    }

    @Override
    public void setAutoDisplayFocus(boolean autoDisplayFocus) {
        this.mViewLayerWrapper.setAutoDisplayFocus(autoDisplayFocus);
    }

    @Override
    public boolean isAutoDisplayFocus() {
        return this.mViewLayerWrapper.isAutoDisplayFocus();
    }

    @Override
    public void redrawFocus() {
        // The view issues no invalidate of its own here.
        this.mViewLayerWrapper.redrawFocus();
    }

    @Override
    public FilmLayerFactory getFilmLayerFactory() {
        // Built lazily on the first call and reused afterwards, so onCreateLayerProcessor is
        // consulted once. The default hook passes null as the processor.
        if (mFilmLayerFactory == null)
            mFilmLayerFactory = new FilmLayerFactory(this.getContext(), this.onCreateLayerProcessor());
        return mFilmLayerFactory;
    }

    /**
     * Subclasses override this to return a LayerProcessor; it takes effect only if in place before
     * the first factory request.
     */
    protected LayerProcessor onCreateLayerProcessor() {
        return null;
    }

    public void setResourceId(int devId, int resourceId) {
        // Both ids are forwarded without validation.
        mViewLayerWrapper.setResourceId(devId, resourceId);
    }

    /**
     * The view does not watch the Activity lifecycle. Callers must pass the Activity here on
     * resume and again on pause.
     */
    public void setActivityResume(Activity activity) {
        this.mViewLayerWrapper.setActivityResume(activity);
    }

    public void setActivityPause(Activity activity) {
        this.mViewLayerWrapper.setActivityPause(activity);
    }

    /**
     * 设置焦点资源id
     */
    public void setFocusResourceId(int focusResourceId) {
        this.mViewLayerWrapper.setFocusResourceId(focusResourceId);
    }

    /**
     * 修正绘制背景图/焦点图
     */
    public void setCorrectPadding(Rect correctPadding) {
        // Passes the Rect reference on without copying it at this level.
        this.mViewLayerWrapper.setCorrectPadding(correctPadding);
    }

    /**
     * 获取修正绘制背景图/焦点图
     */
    public Rect getCorrectPadding() {
        return this.mViewLayerWrapper.getCorrectPadding();
    }

    /**
     * set lace res id
     */
    public void setLaceResourceId(int resourceId) {
        this.mViewLayerWrapper.setLaceResourceId(resourceId);
    }

    /**
     * set lace visible
     */
    public void setLaceVisible(boolean lataVisible) {
        this.mViewLayerWrapper.setLaceVisible(lataVisible);
    }

    /**
     * @return isLaceVisible
     */
    public boolean isLaceVisible() {
        return this.mViewLayerWrapper.isLaceVisible();
    }

    /**
     * @return mLaceShowing true show ，false dismiss
     */
    public boolean isLaceShowing() {
        return this.mViewLayerWrapper.isLaceShowing();
    }

    /**
     * set lace padding
     */
    public void setLacePadding(Rect rect) {
        this.mViewLayerWrapper.setLacePadding(rect);
    }

    /**
     * get lace padding
     */
    public Rect getLacePadding() {
        return this.mViewLayerWrapper.getLacePadding();
    }

    /**
     * set restricted
     */
    public void setRestrictedBounds(boolean restrictedBounds) {
        // Forwarded; the text view does not act on this flag itself.
        this.mViewLayerWrapper.setRestrictedBounds(restrictedBounds);
    }

    /**
     * @return isRestrictedBounds
     */
    public boolean isRestrictedBounds() {
        return this.mViewLayerWrapper.isRestrictedBounds();
    }

    /**
     * set use zoom animation
     */
    public void setUseZoomAnimation(boolean useZoomAnimation) {
        this.mViewLayerWrapper.setUseZoomAnimation(useZoomAnimation);
    }

    /**
     * @return isUseZoomAnimation
     */
    public boolean isUseZoomAnimation() {
        return this.mViewLayerWrapper.isUseZoomAnimation();
    }

    /**
     * @param ratio 缩放动画比例
     */
    public void setZoomAnimationRatio(float ratio) {
        // Any float is accepted here and forwarded without range checks.
        this.mViewLayerWrapper.setZoomAnimationRatio(ratio);
    }

    /**
     * 缩放动画比例
     */
    public float getZoomAnimationRatio() {
        return this.mViewLayerWrapper.getZoomAnimationRatio();
    }

    /**
     * 缩放时是否需要bringToFront
     */
    public void setBringToFrontWhenZoomAnimation(boolean bringToFront) {
        this.mViewLayerWrapper.setBringToFrontWhenZoomAnimation(bringToFront);
    }

    /**
     * 缩放时是否需要bringToFront
     * @return bringToFront
     */
    public boolean isBringToFrontWhenZoomAnimation() {
        return this.mViewLayerWrapper.isBringToFrontWhenZoomAnimation();
    }

    @Override
    public void setSubscriptResourceId(int subscriptResourceId) {
        // All subscript settings go to the wrapper, which keeps them.
        this.mViewLayerWrapper.setSubscriptResourceId(subscriptResourceId);
    }

    @Override
    public void setSubscriptShow(boolean subscriptShow) {
        this.mViewLayerWrapper.setSubscriptShow(subscriptShow);
    }

    @Override
    public boolean isSubscriptShowing() {
        return this.mViewLayerWrapper.isSubscriptShowing();
    }

    @Override
    public void setSubscriptSize(int w, int h) {
        this.mViewLayerWrapper.setSubscriptSize(w, h);
    }

    @Override
    public void setSubscriptCorrectPadding(Rect correctPaddingRect) {
        this.mViewLayerWrapper.setSubscriptCorrectPadding(correctPaddingRect);
    }

    @Override
    public Rect getSubscriptCorrectPadding() {
        return this.mViewLayerWrapper.getSubscriptCorrectPadding();
    }

    @Override
    public void setSubscriptWeight(LocalLayerWrapper.AlignWeight subscriptWeight) {
        this.mViewLayerWrapper.setSubscriptWeight(subscriptWeight);
    }

    @Override
    public LocalLayerWrapper.AlignWeight getSubscriptWeight() {
        return this.mViewLayerWrapper.getSubscriptWeight();
    }

    @Override
    public void setFocusCause(ViewLayerWrapper.FocusCause focusCause) {
        this.mViewLayerWrapper.setFocusCause(focusCause);
    }

    @Override
    public void setFocusAlpha(int alpha) {
        this.mViewLayerWrapper.setFocusAlpha(alpha);
    }

    @Override
    public int getFocusAlpha() {
        return this.mViewLayerWrapper.getFocusAlpha();
    }

    @Override
    protected void drawableStateChanged() {
        // super first so the framework refreshes the drawable state before the wrapper reacts.
        super.drawableStateChanged();
        // Field initializers run only after super(...) returns. If this method is reached while
        // the TextView constructor is still running, the wrapper field is still null, and this
        // check skips the wrapper in that case.
        if (this.mViewLayerWrapper != null)
            ((ViewLayerWrapperKit) this.mViewLayerWrapper).drawableStateChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ((ViewLayerWrapperKit) this.mViewLayerWrapper).onDraw(canvas);
        // The wrapper paints first, so the text drawn by super.onDraw appears over its layer.
        super.onDraw(canvas);
    }

}

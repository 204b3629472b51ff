/*
 * Adds focus-driven drawing and zoom behaviour to a RelativeLayout by routing its callbacks into a
 * ViewGroupLayerWrapperImpl built around this view. Focus changes reach the wrapper through
 * focusEventHandler in two ways: from onFocusChanged, using the auto-display setting, or from an
 * enclosing view through the one-argument overload. Drawable-state and draw callbacks go to the
 * same wrapper. Almost every other public method forwards unchanged, so the wrapper holds the
 * settings and this class keeps only the wrapper reference and a lazily built FilmLayerFactory.
 * The wrapper object must also implement ViewGroupLayerWrapperKit, because the focus, state and
 * draw paths cast to it.
 */
package com.zenlerel.core.widgets.fabric.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.widgets.fabric.drawable.LocalLayerWrapper;
import com.zenlerel.core.widgets.fabric.engine.FilmLayerFactory;
import com.zenlerel.core.widgets.fabric.engine.LayerProcessor;

/**
 * This class FabricRelativeLayout 支持在焦点变化时, 显示/隐藏焦点框，动画放大。
 */
public class FabricRelativeLayout extends RelativeLayout implements ViewGroupLayerWrapper {

    /**
     * 显示/隐藏焦点框，替换背景，放大缩小动画
     */
    protected ViewGroupLayerWrapper mViewGroupLayerWrapper = new ViewGroupLayerWrapperImpl(this);

    /**
     * 胶片工厂，首次调用 getFilmLayerFactory 时创建
     */
    protected FilmLayerFactory mFilmLayerFactory;

    /**
     * Each constructor calls initView as its last step. The field initializer has already created
     * the wrapper by then, so initView overrides may use it. Fields declared in a subclass are
     * still unset at that point, because their initializers run only after this constructor
     * returns.
     */
    public FabricRelativeLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * The form used by layout inflation. The attrs go only to RelativeLayout; the wrapper is built
     * from the view alone and receives none of them.
     */
    public FabricRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FabricRelativeLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Empty hook for subclasses, run once per construction whichever constructor was used.
     */
    protected void initView() {
    }

    @Override
    protected void onFocusChanged(boolean isFocus, int direction,
                                  Rect previouslyFocusedRect) {

        // super runs first so the framework's own focus state is settled before the wrapper
        // reacts. The display flag comes from isAutoDisplayFocus and the cause is marked focused,
        // so an ordinary focus change shows the frame only as that setting allows.
        super.onFocusChanged(isFocus, direction, previouslyFocusedRect);
        focusEventHandler(isFocus, isAutoDisplayFocus(), this, ViewLayerWrapper.FocusCause.focused);
    }

    /**
     * 焦点事件处理器，子类可以使用此事件处理器，保留焦点框，放大缩小功能。
     */
    protected void focusEventHandler(boolean isFocus, boolean isDisplayFocus, View view, ViewLayerWrapper.FocusCause focusCause) {
        // Logs the focus-visible flag and the inputs, then hands the event to the wrapper through
        // its Kit interface. If the protected field has been replaced with an object lacking that
        // interface, the cast throws ClassCastException.
        DebugLog.d("focusEventHandler mIsFocusVisible:", isFocusVisible(), "; isDisplayFocus:", isDisplayFocus, " ; isFocus :", isFocus);

        ((ViewGroupLayerWrapper.ViewGroupLayerWrapperKit) this.mViewGroupLayerWrapper).focusEventHandler(isFocus, isDisplayFocus, view, focusCause);
    }

    /**
     * for parent focus event handler
     *
     * @param isFocus
     */
    public void focusEventHandler(boolean isFocus) {
        // Lets an enclosing view drive this one's focus look without focus actually moving.
        // Display is forced to true and the cause is none, so isAutoDisplayFocus is not consulted
        // on this path. For example, a parent that gains focus can call focusEventHandler(true) on
        // this child.
        focusEventHandler(isFocus, true, this, ViewLayerWrapper.FocusCause.none);

    }

    /*===================================================================
    *========================== 透传给装饰器   ==========================
    * =================================================================*/

    @Override
    public View getSelfView() {
        // Gives code that sees only the wrapper interface a way back to the concrete View.
        return this;
    }

    @Override
    public boolean isFocusShowing() {
        // State reads like this one go straight to the wrapper. The layout keeps no copy, so the
        // wrapper is the only holder of these values.
        return mViewGroupLayerWrapper.isFocusShowing();
    }

    @Override
    public void setFocusVisible(boolean show) {
        mViewGroupLayerWrapper.setFocusVisible(show);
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
        // This view issues no invalidate of its own here; any repaint is left to the wrapper.
        mViewGroupLayerWrapper.redrawFocus();
    }

    @Override
    public FilmLayerFactory getFilmLayerFactory() {
        // Built on the first request and cached, so onCreateLayerProcessor is consulted only once.
        // An override affects only a factory not yet created. With the default hook, null is
        // passed to FilmLayerFactory as the processor.
        if (mFilmLayerFactory == null) {
            mFilmLayerFactory = new FilmLayerFactory(getContext(), onCreateLayerProcessor());
        }
        return mFilmLayerFactory;
    }

    protected LayerProcessor onCreateLayerProcessor() {
        // Default returns null. Subclasses override it to supply a LayerProcessor, and it must be
        // in place before the first getFilmLayerFactory call.
        return null;
    }

    public void setResourceId(int devId, int resourceId) {
        // Both ids are forwarded unchecked; this layout does not validate them.
        mViewGroupLayerWrapper.setResourceId(devId, resourceId);
    }

    @Override
    public void setActivityResume(Activity activity) {
        // The layout does not observe the Activity lifecycle itself. The resume and pause calls
        // must come from outside, with the Activity passed in.
        mViewGroupLayerWrapper.setActivityResume(activity);
    }

    @Override
    public void setActivityPause(Activity activity) {
        mViewGroupLayerWrapper.setActivityPause(activity);
    }

    /**
     * 设置焦点资源id
     */
    public void setFocusResourceId(int focusResourceId) {
        mViewGroupLayerWrapper.setFocusResourceId(focusResourceId);
    }

    /**
     * 修正绘制背景图/焦点图
     */
    public void setCorrectPadding(Rect correctPadding) {
        // The Rect reference is passed as is; no copy is made at this level.
        mViewGroupLayerWrapper.setCorrectPadding(correctPadding);
    }

    /**
     * 获取修正绘制背景图/焦点图
     */
    public Rect getCorrectPadding() {
        return mViewGroupLayerWrapper.getCorrectPadding();
    }

    /**
     * set lace res id
     */
    public void setLaceResourceId(int resourceId) {
        mViewGroupLayerWrapper.setLaceResourceId(resourceId);
    }

    /**
     * set lace visible
     */
    public void setLaceVisible(boolean lataVisible) {
        mViewGroupLayerWrapper.setLaceVisible(lataVisible);
    }

    /**
     * @return isLaceVisible
     */
    public boolean isLaceVisible() {
        return mViewGroupLayerWrapper.isLaceVisible();
    }

    /**
     * @return mLaceShowing true show ，false dismiss
     */
    @Override
    public boolean isLaceShowing() {
        return mViewGroupLayerWrapper.isLaceShowing();
    }

    /**
     * set lace padding
     */
    public void setLacePadding(Rect rect) {
        mViewGroupLayerWrapper.setLacePadding(rect);
    }

    /**
     * get lace padding
     */
    public Rect getLacePadding() {
        return mViewGroupLayerWrapper.getLacePadding();
    }

    /**
     * set restricted
     */
    public void setRestrictedBounds(boolean restrictedBounds) {
        // Forwarded unchanged; this layout does not act on the bounds flag itself.
        mViewGroupLayerWrapper.setRestrictedBounds(restrictedBounds);
    }

    /**
     * @return isRestrictedBounds
     */
    public boolean isRestrictedBounds() {
        return mViewGroupLayerWrapper.isRestrictedBounds();
    }

    /**
     * set use zoom animation
     */
    public void setUseZoomAnimation(boolean useZoomAnimation) {
        mViewGroupLayerWrapper.setUseZoomAnimation(useZoomAnimation);
    }

    /**
     * @return isUseZoomAnimation
     */
    public boolean isUseZoomAnimation() {
        return mViewGroupLayerWrapper.isUseZoomAnimation();
    }

    /**
     * @param ratio 缩放动画比例
     */
    public void setZoomAnimationRatio(float ratio) {
        // No range check happens here; any float, including zero or negative, is forwarded.
        mViewGroupLayerWrapper.setZoomAnimationRatio(ratio);
    }

    /**
     * 缩放动画比例
     */
    public float getZoomAnimationRatio() {
        return mViewGroupLayerWrapper.getZoomAnimationRatio();
    }


    /**
     * 缩放时是否需要bringToFront
     */
    public void setBringToFrontWhenZoomAnimation(boolean bringToFront) {
        mViewGroupLayerWrapper.setBringToFrontWhenZoomAnimation(bringToFront);
    }

    /**
     * 缩放时是否需要bringToFront
     *
     * @return bringToFront
     */
    public boolean isBringToFrontWhenZoomAnimation() {
        return mViewGroupLayerWrapper.isBringToFrontWhenZoomAnimation();
    }

    @Override
    public void setSubscriptResourceId(int subscriptResourceId) {
        // Each subscript setting (resource, visibility, size, correction padding, alignment
        // weight) is forwarded to the wrapper, which keeps it.
        mViewGroupLayerWrapper.setSubscriptResourceId(subscriptResourceId);
    }

    @Override
    public void setSubscriptShow(boolean subscriptShow) {
        mViewGroupLayerWrapper.setSubscriptShow(subscriptShow);
    }

    @Override
    public boolean isSubscriptShowing() {
        return mViewGroupLayerWrapper.isSubscriptShowing();
    }

    @Override
    public void setSubscriptSize(int w, int h) {
        mViewGroupLayerWrapper.setSubscriptSize(w, h);
    }

    @Override
    public void setSubscriptCorrectPadding(Rect correctPaddingRect) {
        mViewGroupLayerWrapper.setSubscriptCorrectPadding(correctPaddingRect);
    }

    @Override
    public Rect getSubscriptCorrectPadding() {
        return mViewGroupLayerWrapper.getSubscriptCorrectPadding();
    }

    @Override
    public void setSubscriptWeight(LocalLayerWrapper.AlignWeight subscriptWeight) {
        mViewGroupLayerWrapper.setSubscriptWeight(subscriptWeight);
    }

    @Override
    public LocalLayerWrapper.AlignWeight getSubscriptWeight() {
        return mViewGroupLayerWrapper.getSubscriptWeight();
    }

    @Override
    public void setFocusCause(ViewLayerWrapper.FocusCause focusCause) {
        mViewGroupLayerWrapper.setFocusCause(focusCause);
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
        // super first so the framework computes the new drawable state; the wrapper then reacts to
        // the updated state.
        super.drawableStateChanged();
        ((ViewGroupLayerWrapper.ViewGroupLayerWrapperKit) this.mViewGroupLayerWrapper).drawableStateChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ((ViewGroupLayerWrapper.ViewGroupLayerWrapperKit) this.mViewGroupLayerWrapper).onDraw(canvas);
        // The wrapper paints before super.onDraw, so its layer lies beneath the layout's own
        // drawing. Children are drawn later by dispatchDraw and therefore appear above it.
        super.onDraw(canvas);
    }

    @Override
    public ImageView getForegroundView() {
        // The foreground ImageView comes from the wrapper. This layout does not add it as a child
        // here.
        return mViewGroupLayerWrapper.getForegroundView();
    }

    @Override
    public void setForegroundScaleRatio(float radio) {
        // The ratio is forwarded with no range check at this level.
        mViewGroupLayerWrapper.setForegroundScaleRatio(radio);
    }

    @Override
    public float getForegroundScaleRatio() {
        return mViewGroupLayerWrapper.getForegroundScaleRatio();
    }

    @Override
    public void setForegroundWeight(LocalLayerWrapper.AlignWeight subscriptWeight) {
        mViewGroupLayerWrapper.setForegroundWeight(subscriptWeight);
    }

    @Override
    public LocalLayerWrapper.AlignWeight getForegroundWeight() {
        return mViewGroupLayerWrapper.getForegroundWeight();
    }

}

/*
 * A Button whose focus, lace, subscript, zoom and alpha settings all live in one
 * ViewLayerWrapperImpl built around the view. The button itself keeps only that wrapper and a
 * lazily built FilmLayerFactory. Focus changes, drawable-state changes and each draw pass are
 * forwarded to the wrapper through a cast to ViewLayerWrapperKit. Most other interface methods are
 * direct pass-throughs, so the wrapper is the one place these settings are read and changed.
 */
package com.zenlerel.core.widgets.fabric.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.widgets.fabric.drawable.LocalLayerWrapper;
import com.zenlerel.core.widgets.fabric.engine.FilmLayerFactory;
import com.zenlerel.core.widgets.fabric.engine.LayerProcessor;

/**
 * @detail 基础布局：用于展示基础的Button按钮，适用于表示简单的几个按钮时，或根据设计和样式无复杂等外层元素时使用。
 */
public class FabricButton extends Button implements ViewLayerWrapper {
    /**
     * Set by a field initializer, so it exists only after the Button constructor returns and
     * before initView runs. A subclass may replace this protected field, but the casts below need
     * the new object to also implement ViewLayerWrapperKit, or the focus, state and draw callbacks
     * throw ClassCastException.
     */
    protected ViewLayerWrapper mViewLayerWrapper = new ViewLayerWrapperImpl(this);
    /**
     * Stays null until getFilmLayerFactory is first called; no constructor creates it.
     */
    protected FilmLayerFactory mFilmLayerFactory;

    /**
     * Every constructor calls initView last, once the wrapper field is set. Field initializers of
     * a subclass have not run yet at that point, so an overriding initView sees those fields at
     * their default values.
     */
    public FabricButton(Context context) {
        super(context);
        initView();
    }

    public FabricButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FabricButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Empty hook for subclasses, run once per instance from whichever constructor was used.
     */
    protected void initView() {
    }

    /**
     * Runs after the platform has updated focus. The current auto-display flag decides whether the
     * focus layer may be shown, and the cause is tagged as focused so the wrapper can tell a real
     * focus change from a manual call.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusEventHandler(gainFocus, isAutoDisplayFocus(), this, FocusCause.focused);
    }

    /**
     * Logs the request, then hands it to the wrapper, which decides what to draw. The log reads
     * isFocusVisible before the wrapper acts, so it shows the value from before this event.
     */
    protected void focusEventHandler(boolean isFocus, boolean isDisplayFocus, View who, FocusCause cause) {
        DebugLog.d("focusEventHandler mIsFocusVisible:", isFocusVisible(), "; isDisplayFocus:", isDisplayFocus, " ; isFocus :", isFocus, "; cause :", cause);
        ((ViewLayerWrapperKit) mViewLayerWrapper).focusEventHandler(isFocus, isDisplayFocus, who, cause);
    }

    /**
     * Manual entry point that forces the display flag to true and tags the cause as none. A caller
     * can show or hide the focus layer this way without a real focus change and whatever the
     * auto-display setting is.
     */
    public void focusEventHandler(boolean isShowFocus) {
        focusEventHandler(isShowFocus, true, this, FocusCause.none);
    }

    /**
     * Lets code that only holds the interface reach the concrete view.
     */
    @Override
    public View getSelfView() {
        return this;
    }

    @Override
    public boolean isFocusShowing() {
        return mViewLayerWrapper.isFocusShowing();
    }

    @Override
    public void setFocusVisible(boolean visible) {
        mViewLayerWrapper.setFocusVisible(visible);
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


    /**
     * Built on the first call and cached; later calls return the same instance.
     * onCreateLayerProcessor is consulted only on that first call, so a processor that depends on
     * state set afterwards is never picked up.
     */
    @Override
    public FilmLayerFactory getFilmLayerFactory() {
        if (mFilmLayerFactory == null) {
            mFilmLayerFactory = new FilmLayerFactory(getContext(), onCreateLayerProcessor());
        }
        return mFilmLayerFactory;
    }

    /**
     * The default returns null, which is handed to FilmLayerFactory as is. Subclasses override
     * this to supply their own processor.
     */
    protected LayerProcessor onCreateLayerProcessor() {
        return null;
    }


    /**
     * 设置焦点图片以及位图Id
     *
     * @param defaultId
     * @param focusId
     */
    @Override
    public void setResourceId(int defaultId, int focusId) {
        mViewLayerWrapper.setResourceId(defaultId, focusId);
    }


    /**
     * @param activity 通过BaseActivity onResume时调用，用于资源释放
     */
    @Override
    public void setActivityResume(Activity activity) {
        mViewLayerWrapper.setActivityResume(activity);
    }

    /**
     * @param activity 通过BaseActivity onPause时调用，用于资源释放
     */
    @Override
    public void setActivityPause(Activity activity) {
        mViewLayerWrapper.setActivityPause(activity);
    }


    /**
     * 设置当前焦点图片的Id
     *
     * @param focusId
     */
    @Override
    public void setFocusResourceId(int focusId) {
        mViewLayerWrapper.setFocusResourceId(focusId);
    }

    /**
     * 设置焦点图显示时，本Item距离ViewGroup外边界的间距
     *
     * @param correctPadding
     */
    @Override
    public void setCorrectPadding(Rect correctPadding) {
        mViewLayerWrapper.setCorrectPadding(correctPadding);
    }

    /**
     * 获取焦点图显示时，本Item距离ViewGroup外边界的间距
     *
     * @return
     */
    @Override
    public Rect getCorrectPadding() {
        return mViewLayerWrapper.getCorrectPadding();
    }

    /**
     * 设置花边资源Id
     *
     * @param id
     */
    @Override
    public void setLaceResourceId(int id) {
        mViewLayerWrapper.setLaceResourceId(id);
    }

    /**
     * 设置花边是否需要显示，若需要显示，并不表示当时就能显示出来，还需根据值判断当前焦点状态后才能决定
     *
     * @param isShowLaceLayer
     */

    @Override
    public void setLaceVisible(boolean isShowLaceLayer) {
        mViewLayerWrapper.setLaceVisible(isShowLaceLayer);
    }

    /**
     * 获取当前花边层的可见性
     *
     * @return
     */

    @Override
    public boolean isLaceVisible() {
        return mViewLayerWrapper.isLaceVisible();
    }

    /**
     * 判断当前是否显示花边
     *
     * @return
     */
    @Override
    public boolean isLaceShowing() {
        return mViewLayerWrapper.isLaceShowing();
    }

    /**
     * 设置花边边距
     *
     * @param lacePadding
     */
    @Override
    public void setLacePadding(Rect lacePadding) {
        mViewLayerWrapper.setLacePadding(lacePadding);
    }

    /**
     * 获取花边边距
     *
     * @return
     */
    @Override
    public Rect getLacePadding() {
        return mViewLayerWrapper.getLacePadding();
    }


    /**
     * 是否限制焦点图范围？
     *
     * @param isRestricted
     */
    @Override
    public void setRestrictedBounds(boolean isRestricted) {
        mViewLayerWrapper.setRestrictedBounds(isRestricted);
    }


    /**
     * 返回当前焦点范围是否受限
     *
     * @return
     */
    @Override
    public boolean isRestrictedBounds() {
        return mViewLayerWrapper.isRestrictedBounds();
    }


    /**
     * 设置是否使用无级缩放
     *
     * @param useZoomAnimation
     */
    @Override
    public void setUseZoomAnimation(boolean useZoomAnimation) {
        mViewLayerWrapper.setUseZoomAnimation(useZoomAnimation);
    }


    /**
     * 获取是否使用无级缩放
     *
     * @return
     */
    @Override
    public boolean isUseZoomAnimation() {
        return mViewLayerWrapper.isUseZoomAnimation();
    }


    /**
     * 设置缩放比率
     *
     * @param zoomAnimationRatio
     */
    @Override
    public void setZoomAnimationRatio(float zoomAnimationRatio) {
        mViewLayerWrapper.setZoomAnimationRatio(zoomAnimationRatio);
    }


    /**
     * 获取缩放比率
     *
     * @return
     */
    @Override
    public float getZoomAnimationRatio() {
        return mViewLayerWrapper.getZoomAnimationRatio();
    }


    /**
     * 无级缩放时，是否在父控件中前置显示
     *
     * @param bringToFrontWhenZoomAnimation
     */
    @Override
    public void setBringToFrontWhenZoomAnimation(boolean bringToFrontWhenZoomAnimation) {
        mViewLayerWrapper.setBringToFrontWhenZoomAnimation(bringToFrontWhenZoomAnimation);
    }


    /**
     * 判断是否在父控件中前置显示
     *
     * @return
     */

    @Override
    public boolean isBringToFrontWhenZoomAnimation() {
        return mViewLayerWrapper.isBringToFrontWhenZoomAnimation();
    }


    /**
     * 设置角标资源
     *
     * @param subscriptId
     */
    @Override
    public void setSubscriptResourceId(int subscriptId) {
        mViewLayerWrapper.setSubscriptResourceId(subscriptId);
    }


    /**
     * 设置在有焦点时角标是否需要显示
     *
     * @param subscriptShow
     */
    @Override
    public void setSubscriptShow(boolean subscriptShow) {
        mViewLayerWrapper.setSubscriptShow(subscriptShow);
    }


    /**
     * 判断当前角标是否显示
     */
    @Override
    public boolean isSubscriptShowing() {
        return mViewLayerWrapper.isSubscriptShowing();
    }


    /**
     * 角标Size
     *
     * @param width
     * @param height
     */
    @Override
    public void setSubscriptSize(int width, int height) {
        mViewLayerWrapper.setSubscriptSize(width, height);
    }


    /**
     * 角标位置
     *
     * @param subscriptCorrectPadding
     */
    @Override
    public void setSubscriptCorrectPadding(Rect subscriptCorrectPadding) {
        mViewLayerWrapper.setSubscriptCorrectPadding(subscriptCorrectPadding);
    }


    /**
     * 获取角标位置
     */
    @Override
    public Rect getSubscriptCorrectPadding() {
        return mViewLayerWrapper.getSubscriptCorrectPadding();
    }

    /**
     * 设置角标的权重
     *
     * @param subscriptWeight
     */
    @Override
    public void setSubscriptWeight(LocalLayerWrapper.AlignWeight subscriptWeight) {
        mViewLayerWrapper.setSubscriptWeight(subscriptWeight);
    }


    /**
     * 返回角标的权重
     *
     * @return
     */
    @Override
    public LocalLayerWrapper.AlignWeight getSubscriptWeight() {
        return mViewLayerWrapper.getSubscriptWeight();
    }


    /**
     * 设置当前焦点state变化的原因
     *
     * @param focusCause
     */
    @Override
    public void setFocusCause(FocusCause focusCause) {
        mViewLayerWrapper.setFocusCause(focusCause);
    }


    /**
     * 设置焦点图片透明度
     *
     * @param alpha
     */
    @Override
    public void setFocusAlpha(int alpha) {
        mViewLayerWrapper.setFocusAlpha(alpha);
    }


    /**
     * 获取透明度值
     *
     * @return
     */
    @Override
    public int getFocusAlpha() {
        return mViewLayerWrapper.getFocusAlpha();
    }

    /**
     * Android can call this from inside the Button constructor, before this class's field
     * initializers have run. At that moment mViewLayerWrapper is still null, so the check skips
     * the forward, and the wrapper only hears state changes made after construction.
     */
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mViewLayerWrapper != null) {
            ((ViewLayerWrapperKit) mViewLayerWrapper).drawableStateChanged();
        }
    }


    /**
     * The wrapper paints onto the canvas before super.onDraw, so its layers land above the
     * background but under the text the Button draws. Swapping the two calls would put the layers
     * over the text.
     */
    protected void onDraw(Canvas canvas) {
        ((ViewLayerWrapperKit) mViewLayerWrapper).onDraw(canvas);
        super.onDraw(canvas);
    }
}

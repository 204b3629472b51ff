/*
 * An ImageView that hands every focus-highlight, lace, subscript, padding and zoom-animation
 * setting to a ViewLayerWrapperImpl built around this view. The view itself keeps only that
 * wrapper and a FilmLayerFactory made on first request. Framework callbacks feed the wrapper
 * through its ViewLayerWrapperKit side: focus changes (automatic or manual), drawable-state
 * changes and drawing. Because of those casts, whatever object sits in mViewLayerWrapper must
 * implement both interfaces.
 */
package com.zenlerel.core.widgets.fabric.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.widgets.fabric.drawable.LocalLayerWrapper;
import com.zenlerel.core.widgets.fabric.engine.FilmLayerFactory;
import com.zenlerel.core.widgets.fabric.engine.LayerProcessor;

public class FabricImageView extends ImageView implements ViewLayerWrapper {

    /**
     * Null until the first getFilmLayerFactory call, then reused for the life of the view.
     */
    protected FilmLayerFactory mFilmLayerFactory;

    /**
     * Java assigns this after the ImageView constructor chain returns but before initView runs. So
     * it is set inside initView but still null for any callback made during super(...). A subclass
     * may replace it, but the replacement must also implement ViewLayerWrapperKit or the casts
     * below throw ClassCastException.
     */
    protected ViewLayerWrapper mViewLayerWrapper = new ViewLayerWrapperImpl(this);

    public FabricImageView(Context context) {
        super(context);
        initView();
    }

    public FabricImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FabricImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs at the end of every constructor; the wrapper is ready here. Fields declared in a
     * subclass are not yet initialized when this is called from these constructors.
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
        // The superclass handling runs first, then the wrapper is told. The display flag comes
        // from the auto-display setting, so a view with auto display off passes false, and the
        // cause is fixed at focused.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusEventHandler(gainFocus, isAutoDisplayFocus(), FabricImageView.this, FocusCause.focused);
    }

    protected void focusEventHandler(boolean isFocus, boolean isDisplayFocus, View focusedView, FocusCause focusCause) {
        // Logs the wrapper's focus-visible flag along with the arguments, then passes all four
        // values to the wrapper's Kit handler.
        DebugLog.d("focusEventHandler mIsFocusVisible:", isFocusVisible(), "; isDisplayFocus:",
                isDisplayFocus, " ; isFocus :", isFocus, "; cause :", focusCause);        ((ViewLayerWrapperKit) mViewLayerWrapper).focusEventHandler(isFocus, isDisplayFocus, focusedView, focusCause);
    }

    /**
     * 手动调用更新焦点状态
     *
     * @param isFocus - 是否为焦点状态
     */
    public void focusEventHandler(boolean isFocus) {
        // Unlike onFocusChanged, this path passes true for display regardless of the auto-display
        // setting and tags the cause as none. For example, focusEventHandler(false) on a view with
        // auto display off still sends isDisplayFocus=true.
        focusEventHandler(isFocus, true, FabricImageView.this, FocusCause.none);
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
        // The first call builds the factory from the current context and onCreateLayerProcessor().
        // Later calls return that same instance, so a processor change after the first call is not
        // picked up.
        if (mFilmLayerFactory == null) {
            mFilmLayerFactory = new FilmLayerFactory(getContext(), onCreateLayerProcessor());
        }
        return mFilmLayerFactory;
    }

    /**
     * 创建图层处理器
     */
    protected LayerProcessor onCreateLayerProcessor() {
        // By default the factory gets a null processor; subclasses override this to supply one.
        return null;
    }

    @Override
    public void setResourceId(int resourceId, int reservedResId) {
        // Both ids go straight to the wrapper; this view stores none of the forwarded settings
        // itself, so every getter below reads back the wrapper's values.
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
        // Runs the superclass first so the view's drawable state is current when the wrapper is
        // notified.
        super.drawableStateChanged();
        ((ViewLayerWrapperKit) mViewLayerWrapper).drawableStateChanged();
    }

    /**
     * The wrapper draws on the canvas before the image content, so anything the image paints lands
     * on top of it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        ((ViewLayerWrapperKit) mViewLayerWrapper).onDraw(canvas);
        super.onDraw(canvas);
    }
}

/*
 * A FrameLayout whose focus, lace, subscript, zoom and alpha settings, plus a foreground image
 * layer, are held by one ViewGroupLayerWrapperImpl built around the layout. The layout keeps only
 * that wrapper and a lazily built FilmLayerFactory. Its own focus changes, drawable-state changes
 * and draw passes reach the wrapper through a cast to ViewGroupLayerWrapperKit. The other
 * interface methods, including the foreground view, scale and weight, forward to the wrapper, so
 * no layer state is stored on the layout itself.
 */
package com.zenlerel.core.widgets.fabric.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.widgets.fabric.drawable.LocalLayerWrapper;
import com.zenlerel.core.widgets.fabric.engine.FilmLayerFactory;
import com.zenlerel.core.widgets.fabric.engine.LayerProcessor;

/**
 * @detail 基础布局：通常用于多控件叠加使用场景，此布局在FabricXXX通用能力基础上，还具备FG能力。
 */
public class FabricFrameLayout extends FrameLayout implements ViewGroupLayerWrapper {
    /**
     * Set by a field initializer, so it exists only once the FrameLayout constructor has returned.
     * If a subclass replaces it, the replacement must also implement ViewGroupLayerWrapperKit, or
     * the casts below throw ClassCastException.
     */
    protected ViewGroupLayerWrapper mViewGroupLayerWrapper = new ViewGroupLayerWrapperImpl(this);
    /**
     * Remains null until getFilmLayerFactory is first called.
     */
    protected FilmLayerFactory mFilmLayerFactory;

    /**
     * All three constructors finish with initView, after the wrapper is in place but before any
     * subclass field initializers have run.
     */
    public FabricFrameLayout(Context context) {
        super(context);
        initView();
    }

    public FabricFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FabricFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Empty hook for subclasses, called once per instance.
     */
    protected void initView() {
    }

    /**
     * Android calls this only when the layout itself gains or loses focus, not when a child does.
     * The auto-display flag read here decides whether the focus layer may show, and the cause is
     * marked as focused.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // FocusCause is referenced through ViewLayerWrapper because that is where the enum is
        // declared.
        focusEventHandler(gainFocus, isAutoDisplayFocus(), this, ViewLayerWrapper.FocusCause.focused);
    }

    /**
     * Logs the visibility from before this event along with the flags, though not the cause, then
     * leaves every display decision to the wrapper.
     */
    protected void focusEventHandler(boolean isFocus, boolean isDisplayFocus, View who, ViewLayerWrapper.FocusCause cause) {
        DebugLog.d("focusEventHandler mIsFocusVisible:", isFocusVisible(), "; isDisplayFocus:", isDisplayFocus, " ; isFocus :", isFocus);
        ((ViewGroupLayerWrapperKit) mViewGroupLayerWrapper).focusEventHandler(isFocus, isDisplayFocus, who, cause);
    }

    /**
     * Forces display on and tags the cause as none. A caller can raise or drop the focus layer
     * without real focus and whatever the auto-display flag holds.
     */
    public void focusEventHandler(boolean isFocus) {
        focusEventHandler(isFocus, true, this, ViewLayerWrapper.FocusCause.none);
    }

    /**
     * Lets interface-only code reach the concrete layout.
     */
    @Override
    public View getSelfView() {
        return this;
    }

    @Override
    public boolean isFocusShowing() {
        return mViewGroupLayerWrapper.isFocusShowing();
    }

    @Override
    public void setFocusVisible(boolean visible) {
        mViewGroupLayerWrapper.setFocusVisible(visible);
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

    /**
     * Creates the factory on first use and caches it. The processor hook is read only at that
     * point, so overriding onCreateLayerProcessor has no effect once a factory exists.
     */
    @Override
    public FilmLayerFactory getFilmLayerFactory() {
        if (mFilmLayerFactory == null) {
            mFilmLayerFactory = new FilmLayerFactory(getContext(), onCreateLayerProcessor());
        }
        return mFilmLayerFactory;
    }

    /**
     * Default null is passed unchanged to FilmLayerFactory; subclasses override this to provide a
     * processor.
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
        mViewGroupLayerWrapper.setResourceId(defaultId, focusId);
    }


    /**
     * @param activity 通过BaseActivity onResume时调用，用于资源释放
     */
    @Override
    public void setActivityResume(Activity activity) {
        mViewGroupLayerWrapper.setActivityResume(activity);
    }

    /**
     * @param activity 通过BaseActivity onPause时调用，用于资源释放
     */
    @Override
    public void setActivityPause(Activity activity) {
        mViewGroupLayerWrapper.setActivityPause(activity);
    }


    /**
     * 设置当前焦点图片的Id
     *
     * @param focusId
     */
    @Override
    public void setFocusResourceId(int focusId) {
        mViewGroupLayerWrapper.setFocusResourceId(focusId);
    }

    /**
     * 设置焦点图显示时，本Item距离ViewGroup外边界的间距
     *
     * @param correctPadding
     */
    @Override
    public void setCorrectPadding(Rect correctPadding) {
        mViewGroupLayerWrapper.setCorrectPadding(correctPadding);
    }

    /**
     * 获取焦点图显示时，本Item距离ViewGroup外边界的间距
     *
     * @return
     */
    @Override
    public Rect getCorrectPadding() {
        return mViewGroupLayerWrapper.getCorrectPadding();
    }

    /**
     * 设置花边资源Id
     *
     * @param id
     */
    @Override
    public void setLaceResourceId(int id) {
        mViewGroupLayerWrapper.setLaceResourceId(id);
    }

    /**
     * 设置花边是否需要显示，若需要显示，并不表示当时就能显示出来，还需根据值判断当前焦点状态后才能决定
     *
     * @param isShowLaceLayer
     */

    @Override
    public void setLaceVisible(boolean isShowLaceLayer) {
        mViewGroupLayerWrapper.setLaceVisible(isShowLaceLayer);
    }

    /**
     * 获取当前花边层的可见性
     *
     * @return
     */

    @Override
    public boolean isLaceVisible() {
        return mViewGroupLayerWrapper.isLaceVisible();
    }

    /**
     * 判断当前是否显示花边
     *
     * @return
     */
    @Override
    public boolean isLaceShowing() {
        return mViewGroupLayerWrapper.isLaceShowing();
    }

    /**
     * 设置花边边距
     *
     * @param lacePadding
     */
    @Override
    public void setLacePadding(Rect lacePadding) {
        mViewGroupLayerWrapper.setLacePadding(lacePadding);
    }

    /**
     * 获取花边边距
     *
     * @return
     */
    @Override
    public Rect getLacePadding() {
        return mViewGroupLayerWrapper.getLacePadding();
    }


    /**
     * 是否限制焦点图范围？
     *
     * @param isRestricted
     */
    @Override
    public void setRestrictedBounds(boolean isRestricted) {
        mViewGroupLayerWrapper.setRestrictedBounds(isRestricted);
    }


    /**
     * 返回当前焦点范围是否受限
     *
     * @return
     */
    @Override
    public boolean isRestrictedBounds() {
        return mViewGroupLayerWrapper.isRestrictedBounds();
    }


    /**
     * 设置是否使用无级缩放
     *
     * @param useZoomAnimation
     */
    @Override
    public void setUseZoomAnimation(boolean useZoomAnimation) {
        mViewGroupLayerWrapper.setUseZoomAnimation(useZoomAnimation);
    }


    /**
     * 获取是否使用无级缩放
     *
     * @return
     */
    @Override
    public boolean isUseZoomAnimation() {
        return mViewGroupLayerWrapper.isUseZoomAnimation();
    }


    /**
     * 设置缩放比率
     *
     * @param zoomAnimationRatio
     */
    @Override
    public void setZoomAnimationRatio(float zoomAnimationRatio) {
        mViewGroupLayerWrapper.setZoomAnimationRatio(zoomAnimationRatio);
    }


    /**
     * 获取缩放比率
     *
     * @return
     */
    @Override
    public float getZoomAnimationRatio() {
        return mViewGroupLayerWrapper.getZoomAnimationRatio();
    }


    /**
     * 无级缩放时，是否在父控件中前置显示
     *
     * @param bringToFrontWhenZoomAnimation
     */
    @Override
    public void setBringToFrontWhenZoomAnimation(boolean bringToFrontWhenZoomAnimation) {
        mViewGroupLayerWrapper.setBringToFrontWhenZoomAnimation(bringToFrontWhenZoomAnimation);
    }


    /**
     * 判断是否在父控件中前置显示
     *
     * @return
     */

    @Override
    public boolean isBringToFrontWhenZoomAnimation() {
        return mViewGroupLayerWrapper.isBringToFrontWhenZoomAnimation();
    }


    /**
     * 设置角标资源
     *
     * @param id
     */
    @Override
    public void setSubscriptResourceId(int id) {
        mViewGroupLayerWrapper.setSubscriptResourceId(id);
    }


    /**
     * 设置在有焦点时角标是否需要显示
     *
     * @param isShowSubscriptDrawableLayer
     */
    @Override
    public void setSubscriptShow(boolean isShowSubscriptDrawableLayer) {
        mViewGroupLayerWrapper.setSubscriptShow(isShowSubscriptDrawableLayer);
    }


    /**
     * 判断当前角标是否显示
     */
    @Override
    public boolean isSubscriptShowing() {
        return mViewGroupLayerWrapper.isSubscriptShowing();
    }


    /**
     * 角标Size
     *
     * @param width
     * @param height
     */
    @Override
    public void setSubscriptSize(int width, int height) {
        mViewGroupLayerWrapper.setSubscriptSize(width, height);
    }


    /**
     * 角标位置
     *
     * @param subscriptCorrectPadding
     */
    @Override
    public void setSubscriptCorrectPadding(Rect subscriptCorrectPadding) {
        mViewGroupLayerWrapper.setSubscriptCorrectPadding(subscriptCorrectPadding);
    }


    /**
     * 获取角标位置
     */
    @Override
    public Rect getSubscriptCorrectPadding() {
        return mViewGroupLayerWrapper.getSubscriptCorrectPadding();
    }

    /**
     * 设置角标的权重
     *
     * @param subscriptWeight
     */
    @Override
    public void setSubscriptWeight(LocalLayerWrapper.AlignWeight subscriptWeight) {
        mViewGroupLayerWrapper.setSubscriptWeight(subscriptWeight);
    }


    /**
     * 返回角标的权重
     *
     * @return
     */
    @Override
    public LocalLayerWrapper.AlignWeight getSubscriptWeight() {
        return mViewGroupLayerWrapper.getSubscriptWeight();
    }


    /**
     * 设置当前焦点state变化的原因
     *
     * @param focusCause
     */
    @Override
    public void setFocusCause(ViewLayerWrapper.FocusCause focusCause) {
        mViewGroupLayerWrapper.setFocusCause(focusCause);
    }


    /**
     * 设置焦点图片透明度
     *
     * @param alpha
     */
    @Override
    public void setFocusAlpha(int alpha) {
        mViewGroupLayerWrapper.setFocusAlpha(alpha);
    }


    /**
     * 获取透明度值
     *
     * @return
     */
    @Override
    public int getFocusAlpha() {
        return mViewGroupLayerWrapper.getFocusAlpha();
    }

    /**
     * Lets the framework update drawable state first, then tells the wrapper, so the wrapper sees
     * the new state.
     */
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        ((ViewGroupLayerWrapperKit) mViewGroupLayerWrapper).drawableStateChanged();
    }


    /**
     * Android runs a ViewGroup's onDraw only when its will-not-draw flag is cleared. When it does
     * run, the wrapper paints before the FrameLayout's own drawing, while the children are drawn
     * afterwards in dispatchDraw, on top of both.
     */
    protected void onDraw(Canvas canvas) {
        ((ViewGroupLayerWrapperKit) mViewGroupLayerWrapper).onDraw(canvas);
        super.onDraw(canvas);
    }
    /**
     * 获取FG视图
     * @return
     */
    @Override
    public ImageView getForegroundView() {
        // Returns the image view the wrapper uses for the foreground layer; the layout creates no
        // view of its own for it.
        return mViewGroupLayerWrapper.getForegroundView();
    }

    /**
     * 设置FG图片缩放比率
     *
     * @param ratio
     */
    @Override
    public void setForegroundScaleRatio(float ratio) {
        // The ratio is stored by the wrapper, which decides how it scales the foreground image.
        mViewGroupLayerWrapper.setForegroundScaleRatio(ratio);
    }

    /**
     * 获取FG图片缩放比率
     *
     * @return
     */
    @Override
    public float getForegroundScaleRatio() {
        return mViewGroupLayerWrapper.getForegroundScaleRatio();
    }

    /**
     * 设置FG的权重
     *
     * @param foregroundWeight
     */
    @Override
    public void setForegroundWeight(LocalLayerWrapper.AlignWeight foregroundWeight) {
        // Alignment weight for the foreground layer, the same AlignWeight type the subscript uses.
        mViewGroupLayerWrapper.setForegroundWeight(foregroundWeight);
    }

    /**
     * 获取FG的权重值
     *
     * @return
     */
    @Override
    public LocalLayerWrapper.AlignWeight getForegroundWeight() {
        return mViewGroupLayerWrapper.getForegroundWeight();
    }
}

/*
 * Extends FabricRelativeLayout with an optional background image view kept at child index 0 and an
 * optional foreground image view added as the last child, both created lazily. Lace, focus and
 * padding settings are stored here and mirrored onto the background view, which also receives the
 * focus events routed through focusEventHandler. The foreground joins the layout on the first
 * onDraw while marked visible. It is repositioned after each layout by checkPosition according to
 * its AlignWeight. On focus gain it gets its pivot from checkWeight and is scaled when the
 * layout's own zoom animation starts.
 */
package com.zenlerel.core.widgets.fabric.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.widgets.fabric.FabricUtils;
import com.zenlerel.core.widgets.fabric.drawable.LocalLayerWrapper;

/**
 * Description：应用场景异常广泛，配置多种功能，具体使用请参照ForegroundWrapper接口注释
 *
 */
public class ForegroundRelativeLayout extends FabricRelativeLayout implements ForegroundWrapper {

    /**
     * Created by getBackgroundView or supplied once through setBackgroundView. While it is null,
     * lace and padding calls either fall back to super or are dropped.
     */
    protected FabricImageView mBackgroundView;

    protected FabricImageView mForegroundView;

    /**
     * Default 0 equals View.VISIBLE, so the foreground counts as visible until
     * setForegroundVisibility says otherwise.
     */
    protected int mForegroundVisibility;

    /**
     * Sizes from the last checkPosition pass. An identical pass returns early, so setLayoutParams,
     * which requests another layout, is not called again from every onLayout.
     */
    protected ForegroundWrapper.PositionHold mPositionHold;

    /**
     * Set once drawForeground adds the view and never cleared in this class, so the foreground is
     * added at most once.
     */
    protected boolean mIsForegroundAdded;
    protected boolean isLaceVisible; //true:use native lace drawable. false:hide lace drawable
    protected boolean isFocusVisible; //true:use native focusChanged drawable. false:hide focusChanged drawable
    public ForegroundRelativeLayout(Context context) {
        super(context);
    }

    public ForegroundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForegroundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();

        // force the children to outside of view to draw
        setClipChildren(false);
        setClipToPadding(false);
        // A ViewGroup skips onDraw by default. Clearing this flag makes onDraw run, and onDraw is
        // where drawForeground adds the foreground view.
        setWillNotDraw(false);

        // This ratio is later read by getForegroundScaleRatio and passed to FabricUtils.scaleXY
        // for the foreground in onFocusChanged.
        setForegroundScaleRatio(1.04545f);
    }

    @Override
    public ImageView getForegroundView() {
        // Double-checked lazy creation under a lock on this. The view is not added as a child
        // here, because drawForeground does that. No layout params are set, so addView supplies
        // default ones.
        if (mForegroundView == null) {
            synchronized (this) {
                if (mForegroundView == null) {
                    mForegroundView = new FabricImageView(getContext());

                    mForegroundView.setFocusable(false);
                    mForegroundView.setLaceVisible(false);
                }
            }
        }
        return mForegroundView;
    }

    @Override
    public boolean hasForegroundView() {
        return mForegroundView != null;
    }

    @Override
    public ImageView getBackgroundView() {
        // Passing -1 for both sizes selects the WRAP_CONTENT branch.
        return getBackgroundView(-1, -1);
    }

    @Override
    public ImageView getBackgroundView(int width, int height) {
        if (mBackgroundView == null) {
            synchronized (this) {
                if (mBackgroundView == null) {
                    mBackgroundView = new FabricImageView(getContext());
                    LayoutParams lp;
                    // Only non-negative sizes are used directly. For example, (200, -1) gives
                    // WRAP_CONTENT for both. The sizes matter only on first creation; later calls
                    // return the existing view unchanged.
                    if (width >= 0 && height >= 0) {
                        lp = new LayoutParams(width, height);
                    } else {
                        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    }
                    mBackgroundView.setLayoutParams(lp);
                    mBackgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
                    mBackgroundView.setFocusable(false);

                    mBackgroundView.setLaceVisible(isLaceVisible);
                    mBackgroundView.setFocusVisible(isFocusVisible);

                    // The resource IDs come from mViewGroupLayerWrapper, which must be a
                    // ViewGroupLayerWrapperKit or this cast throws ClassCastException.
                    mBackgroundView.setLaceResourceId(((ViewGroupLayerWrapper.ViewGroupLayerWrapperKit) mViewGroupLayerWrapper).getResourceId(6));
                    mBackgroundView.setFocusResourceId(((ViewGroupLayerWrapper.ViewGroupLayerWrapperKit) mViewGroupLayerWrapper).getResourceId(0));

                    // Index 0 draws the background beneath every existing child.
                    addView(mBackgroundView,0);
                }
            }
        }
        return mBackgroundView;
    }

    @Override
    public void setBackgroundViewLayoutParams(int width, int height) {
        // Does nothing when no background view exists yet, so the sizes are not remembered for a
        // later one.
        if (mBackgroundView != null) {
            RelativeLayout.LayoutParams lp = null;
            if (width >= 0 && height >= 0) {
                lp = new RelativeLayout.LayoutParams(width, height);
            } else {
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            mBackgroundView.setLayoutParams(lp);
        }
    }

    @Override
    public boolean setBackgroundView(FabricImageView backgroundView) {
        // The view is accepted only when no background exists and the argument is non-null;
        // otherwise it returns false and keeps the current one. Unlike getBackgroundView, this
        // does not add the view to the layout and it switches off the view's zoom animation.
        if (mBackgroundView == null && backgroundView != null) {
            mBackgroundView = backgroundView;
            mBackgroundView.setFocusable(false);

            mBackgroundView.setLaceVisible(isLaceVisible);
            mBackgroundView.setFocusVisible(isFocusVisible);

            mBackgroundView.setUseZoomAnimation(false);

            mBackgroundView.setLaceResourceId(((ViewGroupLayerWrapper.ViewGroupLayerWrapperKit) mViewGroupLayerWrapper).getResourceId(6));
            mBackgroundView.setFocusResourceId(((ViewGroupLayerWrapper.ViewGroupLayerWrapperKit) mViewGroupLayerWrapper).getResourceId(0));
            return true;
        }
        return false;
    }

    @Override
    public void setForegroundVisibility(int visibility) {
        // The value is stored even without a view, because drawForeground and
        // checkForegroundPosition test the stored value rather than the view.
        mForegroundVisibility = visibility;
        if (mForegroundView != null) {
            mForegroundView.setVisibility(visibility);
        }
    }

    public void checkForegroundPosition() {
        // Repositioning happens only while the recorded visibility is VISIBLE.
        if (mForegroundView != null && mForegroundVisibility == VISIBLE) {
            checkPosition(mForegroundView, getForegroundWeight());
        }
    }

    public void drawForeground() {
        // The add happens only once, so children added after that point draw above the foreground.
        if (mForegroundView != null && mForegroundVisibility == VISIBLE && !mIsForegroundAdded) {
            // make sure foreground view always be the last child of view group
            addView(mForegroundView, getChildCount());
            mIsForegroundAdded = true;
        }
    }


    @Override
    public void setFocusVisible(boolean isVisible){
        // The flag is stored so that a background view created later by getBackgroundView or
        // setBackgroundView picks it up.
        isFocusVisible = isVisible;
        if(mBackgroundView!= null){
            mBackgroundView.setFocusVisible(isVisible);
        }
    }

    @Override
    public boolean isFocusVisible(){
        return isFocusVisible;
    }
    @Override
    public void setLaceVisible(boolean isVisible){
        isLaceVisible = isVisible;
        if(mBackgroundView != null){
            mBackgroundView.setLaceVisible(isVisible);
        }
    }

    @Override
    public boolean isLaceVisible(){
        return isLaceVisible;
    }

    @Override
    public void setLaceResourceId(int resourcesId) {
        super.setLaceResourceId(resourcesId);
        if(mBackgroundView != null){
            mBackgroundView.setLaceResourceId(resourcesId);
        }
    }

    @Override
    public boolean isLaceShowing(){
        if(mBackgroundView != null){
           // When a background exists, its lace state answers, not this layout's own.
           return mBackgroundView.isLaceShowing();
        }
        return super.isLaceShowing();
    }

    @Override
    public void setLacePadding(Rect padding) {
        // Without a background view the padding is neither stored nor passed to super.
        if(mBackgroundView != null){
            mBackgroundView.setLacePadding(padding);
        }
    }

    @Override
    public Rect getLacePadding(){
        if(mBackgroundView!= null){
            return mBackgroundView.getLacePadding();
        }
        return super.getLacePadding();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // drawForeground runs before this layout draws on every frame, but it does work only on
        // the first frame where the foreground exists and is marked visible.
        drawForeground();
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super positions children, so the getWidth and getHeight values used by
        // checkPosition reflect this pass.
        checkForegroundPosition();
    }

    @Override
    protected void onFocusChanged(final boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        // adjust the scale pivot of foreground

        if (mForegroundView != null && gainFocus) {
            // The pivot is set only on gain, before super and before the scale animation starts,
            // so the foreground scales about its aligned edge.
            checkWeight(mForegroundView, getForegroundWeight());
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // Both branches scale this layout with the zoom ratio. When that animation starts, the
        // foreground is scaled with the same gainFocus value and the foreground ratio.
        if(isUseZoomAnimation()) {
            if (gainFocus) {
                FabricUtils.scaleXY(gainFocus, this, getZoomAnimationRatio(), new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (mForegroundView != null) {
                            FabricUtils.scaleXY(gainFocus, mForegroundView, getForegroundScaleRatio(), null, true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }, isBringToFrontWhenZoomAnimation());
            } else {
                FabricUtils.scaleXY(gainFocus, this, getZoomAnimationRatio(), new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (mForegroundView != null) {
                            FabricUtils.scaleXY(gainFocus, mForegroundView, getForegroundScaleRatio(), null, true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }, isBringToFrontWhenZoomAnimation());
            }
        }
    }

    @Override
    protected void focusEventHandler(boolean gainFocus, boolean gainChildFocus, View newChild, ViewLayerWrapper.FocusCause cause) {
        // Focus events reach only the background view, which is passed itself as the child.
        // Without a background nothing happens here, and super is not called.
        if(mBackgroundView != null){
            DebugLog.d("focusEventHandler mIsFocusVisible:",isFocusVisible(),"; isDisplayFocus:",gainChildFocus," ; isFocus :",gainFocus);
            mBackgroundView.focusEventHandler(gainFocus,gainChildFocus,mBackgroundView,cause);
        }
    }

    /**
     * change pivot point of scale animation by LocalLayerWrapper.AlignWeight
     * */
    protected void checkWeight(ImageView view , LocalLayerWrapper.AlignWeight weight) {
        // Pivots use the raw layout-param width and height rather than measured size. For example,
        // right_bottom on params of 120x80 gives pivot (120, 80). Centre and unlisted weights
        // leave pivots unchanged.
        LayoutParams LayoutParams = (LayoutParams)view.getLayoutParams();
        if (LayoutParams != null) {
            float w = LayoutParams.width;
            float h = LayoutParams.height;
            switch (weight) {
                case left:
                    view.setPivotX(0);
                    break;
                case top:
                    view.setPivotY(0);
                    break;
                case right:
                    view.setPivotX(w);
                    break;
                case bottom:
                    view.setPivotY(h);
                    break;
                case left_top:
                    view.setPivotX(0);
                    view.setPivotY(0);
                    break;
                case right_top:
                    view.setPivotX(w);
                    view.setPivotY(0);
                    break;
                case left_bottom:
                    view.setPivotX(0);
                    view.setPivotY(h);
                    break;
                case right_bottom:
                    view.setPivotX(w);
                    view.setPivotY(h);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * used to adjust position of foregroundView when LocalLayerWrapper.AlignWeight set.
     * */
    protected void checkPosition(ImageView view, LocalLayerWrapper.AlignWeight weight) {
        // Params that are not MarginLayoutParams are copied into a new one, and setLayoutParams at
        // the end replaces the original params with that copy.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            ViewGroup.MarginLayoutParams mlp;
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                mlp = (ViewGroup.MarginLayoutParams) lp;
            } else {
                mlp = new ViewGroup.MarginLayoutParams(lp);
            }

            // Negative layout sizes such as MATCH_PARENT or WRAP_CONTENT are replaced by the
            // measured size.
            int width = mlp.width >= 0 ? mlp.width : view.getMeasuredWidth();
            int height = mlp.height >= 0 ? mlp.height : view.getMeasuredHeight();
            int drawableWidth = getWidth();
            int drawableHeight = getHeight();
            PositionHold tmpHold = new PositionHold(width, height, drawableWidth, drawableHeight);

            // If the view and layout sizes match the previous pass, margins are left alone and
            // nothing is set.
            if ((mPositionHold == null) || (!mPositionHold.equals(tmpHold))) {
                mPositionHold = tmpHold;
            } else {
                return;
            }

            // Margins align the view within this layout's box, and an oversized view also gets a
            // negative opposite margin. Example for centre: width 110 in 100 gives left and right
            // margins of -5; height 80 in 100 gives topMargin 10 and leaves bottom untouched.
            switch (weight) {
                case left:
                    if (height != drawableHeight) {
                        mlp.topMargin = (drawableHeight - height) / 2;
                    }
                    if (height > drawableHeight) {
                        mlp.bottomMargin = (drawableHeight - height) / 2;
                    }
                    if (width > drawableWidth) {
                        mlp.rightMargin = drawableWidth - width;
                    }
                    break;
                case top:
                    if (width != drawableWidth) {
                        mlp.leftMargin = (drawableWidth - width) / 2;
                    }
                    if (width > drawableWidth) {
                        mlp.rightMargin = (drawableWidth - width) / 2;
                    }
                    if (height > drawableHeight) {
                        mlp.bottomMargin = drawableHeight - height;
                    }
                    break;
                // Example: width 120 in a 100-wide layout gives leftMargin -20, so the view's
                // right edge lines up with the layout's.
                case right:
                    if (width != drawableWidth) {
                        mlp.leftMargin = drawableWidth - width;
                    }
                    if (height != drawableHeight) {
                        mlp.topMargin = (drawableHeight - height) / 2;
                    }
                    if (height > drawableHeight) {
                        mlp.bottomMargin = (drawableHeight - height) / 2;
                    }
                    break;
                case bottom:
                    if (width != drawableWidth) {
                        mlp.leftMargin = (drawableWidth - width) / 2;
                    }
                    if (height != drawableHeight) {
                        mlp.topMargin = drawableHeight - height;
                    }
                    if (width > drawableWidth) {
                        mlp.rightMargin = (drawableWidth - width) / 2;
                    }
                    break;
                case left_top:
                    if (width > drawableWidth) {
                        mlp.rightMargin = drawableWidth - width;
                    }
                    if (height > drawableHeight) {
                        mlp.bottomMargin = drawableHeight - height;
                    }
                    break;
                case right_top:
                    if (width != drawableWidth) {
                        mlp.leftMargin = drawableWidth - width;
                    }
                    if (height > drawableHeight) {
                        mlp.bottomMargin = drawableHeight - height;
                    }
                    break;
                case left_bottom:
                    if (height != drawableHeight) {
                        mlp.topMargin = drawableHeight - height;
                    }
                    if (width > drawableWidth) {
                        mlp.rightMargin = drawableWidth - width;
                    }
                    break;
                case right_bottom:
                    if (width != drawableWidth) {
                        mlp.leftMargin = drawableWidth - width;
                    }
                    if (height != drawableHeight) {
                        mlp.topMargin = drawableHeight - height;
                    }
                    break;
                case centre:
                    if (width != drawableWidth) {
                        mlp.leftMargin = (drawableWidth - width) / 2;
                    }
                    if (width > drawableWidth) {
                        mlp.rightMargin = (drawableWidth - width) / 2;
                    }
                    if (height != drawableHeight) {
                        mlp.topMargin = (drawableHeight - height) / 2;
                    }
                    if (height > drawableHeight) {
                        mlp.bottomMargin = (drawableHeight - height) / 2;
                    }
                    break;
                default:
                    break;
            }

            // setLayoutParams requests another layout, which calls this again through onLayout.
            // The PositionHold check above makes that repeat pass return early.
            view.setLayoutParams(mlp);
        }
    }



    @Override
    public void setFocusResourceId(int resourcesId) {
        super.setFocusResourceId(resourcesId);
        if(mBackgroundView != null){
            mBackgroundView.setFocusResourceId(resourcesId);
        }

    }

    @Override
    public void setCorrectPadding(Rect padding) {

        // Without a background view the padding is dropped.
        if(mBackgroundView != null ){
            mBackgroundView.setCorrectPadding(padding);
        }

    }

    @Override
    public Rect getCorrectPadding(){

        if(mBackgroundView != null){
            return mBackgroundView.getCorrectPadding();
        }

        return super.getCorrectPadding();
    }

    @Override
    public LocalLayerWrapper.AlignWeight getForegroundWeight() {
        return super.getForegroundWeight();
    }

    @Override
    public void setForegroundWeight(LocalLayerWrapper.AlignWeight weight){
        super.setForegroundWeight(weight);
    }
    @Override
    public void setForegroundScaleRatio(float scaleRatio) {
        super.setForegroundScaleRatio(scaleRatio);
    }
    @Override
    public float getForegroundScaleRatio() {
        return super.getForegroundScaleRatio();
    }

}

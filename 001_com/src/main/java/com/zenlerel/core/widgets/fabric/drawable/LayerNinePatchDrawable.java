/*
 * Nine-patch drawable that stretches around an attached view, growing outward by its nine-patch
 * padding plus any extra per-side padding. draw shifts the canvas back by the leading insets and
 * widens the clip. It then sizes the bounds to the view plus both insets on each axis before
 * NinePatchDrawable paints. With no padding at all, the bounds simply match the view. Subclasses
 * can take over with onDraw or change the drawable in prettyColorfulAnimation, which runs before
 * each paint.
 */
package com.zenlerel.core.widgets.fabric.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.view.View;

import com.zenlerel.core.utils.DebugLog;

public class LayerNinePatchDrawable extends NinePatchDrawable implements FilmLayerWrapper {
    /**
     * Copy of the last alpha from setLayerAlpha, read back below API 19.
     */
    protected int mAlpha = 0xFF;

    protected Rect mCorrectPadding;

    protected boolean mIsClipLayerCanvas = true;

    protected String mSrcName;

    protected LayerOrder mLayerOrder;

    protected View mAttachView;
    /**
     * Padding given to the constructor, added to mCorrectPadding when draw places the layer.
     */
    protected Rect mPadding;

    public LayerNinePatchDrawable(Resources res, Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
        super(res, bitmap, chunk, padding, srcName);
        mSrcName = srcName;
        mPadding = padding;
    }

    public LayerNinePatchDrawable(Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
        super(bitmap, chunk, padding, srcName);
        mSrcName = srcName;
        mPadding = padding;
    }

    @Override
    public View getAttachView() {
        return mAttachView;
    }

    @Override
    public void setAttachView(View attachView) {
        this.mAttachView = attachView;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        if (!onDraw(canvas)) {
            // Placement runs only when onDraw leaves it to this class; super.draw paints either
            // way.
            if (mPadding != null || mCorrectPadding != null) {
                // 外边距
                int topDistance = 0, bottomDistance = 0, leftDistance = 0, rightDistance = 0;
                // When both are set, the paddings are summed side by side. topDistance holds the
                // left inset, leftDistance the top, bottomDistance the right and rightDistance the
                // bottom. The translate, clip and bounds below read them in that arrangement.
                if (mPadding != null && mCorrectPadding != null) {
                    topDistance = mPadding.left + mCorrectPadding.left;
                    leftDistance = mPadding.top + mCorrectPadding.top;
                    bottomDistance = mPadding.right + mCorrectPadding.right;
                    rightDistance = mPadding.bottom + mCorrectPadding.bottom;
                } else if (mCorrectPadding != null) {
                    topDistance = mCorrectPadding.left;
                    leftDistance = mCorrectPadding.top;
                    bottomDistance = mCorrectPadding.right;
                    rightDistance = mCorrectPadding.bottom;
                } else if (mPadding != null) {
                    topDistance = mPadding.left;
                    leftDistance = mPadding.top;
                    bottomDistance = mPadding.right;
                    rightDistance = mPadding.bottom;
                }

                // Moves the canvas left by the left inset and up by the top inset, so the
                // nine-patch starts outside the view's top-left corner.
                canvas.translate(-topDistance, -leftDistance);
                if (isClipLayerCanvas()) {
                    Rect cliRect = canvas.getClipBounds();
                    // The clip grows on both sides of an axis by the larger of that axis's two
                    // insets. Example: left 10 and right 30 widen it by 30 each way.
                    cliRect.inset(-(topDistance > bottomDistance ? topDistance : bottomDistance)
                            , -(leftDistance > rightDistance ? leftDistance : rightDistance));
                    if (Build.VERSION.SDK_INT >= 28) {
                        canvas.clipRect(cliRect);
                    } else {
                        canvas.clipRect(cliRect, Region.Op.REPLACE);
                    }
                }
                // The bounds cover the view plus both insets on each axis. Example: left 10, right
                // 30 and a 300-wide view give a width of 340.
                if (mAttachView != null) {
                    Rect bounds = new Rect();
                    bounds.left = 0;
                    bounds.top = 0;
                    bounds.right = mAttachView.getWidth() + (topDistance + bottomDistance);
                    bounds.bottom = mAttachView.getHeight() + (leftDistance + rightDistance);
                    setBounds(bounds);
                }
            } else if (mAttachView != null) {
                Rect bounds = new Rect();
                bounds.left = 0;
                bounds.top = 0;
                bounds.right = mAttachView.getWidth();
                bounds.bottom = mAttachView.getHeight();
                setBounds(bounds);
            }
        }
        // The effect hook runs before every paint, even when onDraw took over placement.
        prettyColorfulAnimation();
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onDraw(Canvas canvas) {
        return false;
    }

    /**
     * Empty here; a subclass overrides it to adjust the drawable just before it is painted.
     */
    protected void prettyColorfulAnimation() {

    }

    @Override
    public void setLayerAlpha(int alpha) {
        setAlpha(alpha);
        mAlpha = alpha;
    }

    @Override
    public int getLayerAlpha() {
        // Drawable.getAlpha is only available from API 19.
        if (Build.VERSION.SDK_INT < 19) {
            return mAlpha;
        }
        return getAlpha();
    }

    @Override
    public Drawable getDrawable() {
        return this;
    }

    @Override
    public void setCorrectPadding(Rect padding) {
        this.mCorrectPadding = padding;
    }

    @Override
    public Rect getCorrectPadding() {
        return mCorrectPadding;
    }

    @Override
    public void setClipLayerCanvas(boolean clipLayerCanvas) {
        this.mIsClipLayerCanvas = clipLayerCanvas;
    }

    @Override
    public boolean isClipLayerCanvas() {
        return mIsClipLayerCanvas;
    }

    @Override
    public void setLayerId(int layerId) {

    }

    @Override
    public int getLayerId() {
        return 0;
    }

    @Override
    public void setLayerOrder(LayerOrder layerOrder) {
        this.mLayerOrder = layerOrder;
    }

    @Override
    public LayerOrder getLayerOrder() {
        return mLayerOrder;
    }

    @Override
    public void setLayerType(int layerType) {

    }

    @Override
    public int getLayerType() {
        return 0;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Logs only when DebugLog reports debug mode and the set is non-empty. Each state is
        // followed by a comma, so {1, 2} prints as [1,2,].
        if (DebugLog.isDebug()) {
            if (stateSet != null && stateSet.length > 0) {
                StringBuilder setBuilder = new StringBuilder();
                setBuilder.append("[");
                int length = stateSet.length;
                for (int i = 0; i < length; i++) {
                    setBuilder.append(stateSet[i]).append(",");
                }
                setBuilder.append("]");
                DebugLog.d("stateSet", setBuilder.toString());
            }
        }
        // The logging does not affect the result; state handling is left to NinePatchDrawable.
        return super.onStateChange(stateSet);
    }

}

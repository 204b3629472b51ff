/*
 * Sizes a TextureView to a video aspect ratio and passes Surface objects built on its
 * SurfaceTexture to one SurfaceEventCallback. The texture listener creates a Surface when the
 * texture is available and when it is resized, and releases the cached one when the texture is
 * destroyed. The aspect ratio and resize mode set through IResizeModeView drive onMeasure.
 * onMeasure keeps the parent's size when it is within a 1% tolerance of the ratio, and otherwise
 * re-measures exactly. Measure results are merged and posted to the AspectRatioListener, and
 * window visibility is reported to the OnSurfaceInVisibleListener.
 */
package com.ixraren.protocols.iplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.ixraren.protocols.utils.LogUtils;

public class RatioTextureView extends TextureView implements IResizeModeView {

    /**
     * The third value is the surfaceUpdated flag from onMeasure: true when the view was
     * re-measured, false when it stayed within tolerance.
     */
    public interface AspectRatioListener {
        void onAspectRatioUpdated(float targetAspectRatio, float naturalAspectRatio, boolean aspectRatioMismatch);
    }

    /**
     * Inside this class, the simple name ResizeMode refers to this member-less annotation. That is
     * why the enum is written with its full name on the field, getter and setter.
     */
    public @interface ResizeMode {}

    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;
    /**
     * This cached Surface wraps the current SurfaceTexture. It is replaced on availability and
     * size change, and set to null on destruction.
     */
    Surface mSurface;
    private float videoAspectRatio;
    @ResizeMode
    private com.ixraren.protocols.iplayer.ResizeMode resizeMode = com.ixraren.protocols.iplayer.ResizeMode.RESIZE_MODE_FULL_FILL;
    private final AspectRatioUpdateDispatcher aspectRatioUpdateDispatcher;
    private AspectRatioListener aspectRatioListener;
    SurfaceEventCallback mCallback;
    private OnSurfaceInVisibleListener lis;

    @Override
    public Surface getSurfaceTarget() {
        // If the texture exists but no Surface is cached, a Surface is created here and kept.
        // Before the texture is available, this returns null.
        if (mSurface == null && getSurfaceTexture() != null) {
            mSurface = new Surface(getSurfaceTexture());
        }
        return mSurface;
    }

    @Override
    public void setOnSurfaceInVisibleListener(OnSurfaceInVisibleListener lis) {
        this.lis = lis;
    }

    @Override
    public void removeSurfaceInVisibleListener() {
        LogUtils.d("mp--", "clear onSurfaceInVisibleListener");
        lis = null;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        LogUtils.d("mp--", "sys_texture vis:" + visibility);
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        LogUtils.d("mp--", "sys_texture window vis:" + visibility);
        if (lis != null) {
            lis.onSurfaceInVisible(visibility == GONE);
        }
        super.onWindowVisibilityChanged(visibility);
    }

    public RatioTextureView(Context context) {
        this(context, null);
    }

    public RatioTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
        aspectRatioUpdateDispatcher = new AspectRatioUpdateDispatcher();

        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                LogUtils.d("mp--", "TextureView--onSurfaceTextureAvailable");
                mSurface = new Surface(surface);
                if (mCallback != null)
                    mCallback.onCreate(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                LogUtils.d("mp--", "textureView--onSurfaceTextureSizeChanged");
                // Each size change wraps the same texture in a new Surface and replaces the cached
                // one. onChange receives the new one.
                mSurface = new Surface(surface);
                if (mCallback != null)
                    mCallback.onChange(mSurface, width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                LogUtils.d("mp--", "textureview--onSurfaceTextureDestroyed");
                // The cache is cleared first, and the callback is told with null. The old Surface
                // is released only after the callback returns.
                Surface oldSurface = mSurface;
                mSurface = null;
                if (mCallback != null)
                    mCallback.onDestroy(null);
                if (oldSurface != null)
                    oldSurface.release();
                // Returning true tells TextureView to release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    public void addCallback(SurfaceEventCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        if (videoAspectRatio != aspectRatio) {
            videoAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setAspectRatioListener(AspectRatioListener listener) {
        aspectRatioListener = listener;
    }

    @ResizeMode
    public com.ixraren.protocols.iplayer.ResizeMode getResizeMode() {
        return resizeMode;
    }

    @Override
    public void setResizeMode(@ResizeMode com.ixraren.protocols.iplayer.ResizeMode resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            // When the view is not attached, there is no handler and no layout is requested, so
            // the new mode waits for the next measure pass.
            if (getHandler() != null) {
                getHandler().post(new Runnable() {
                    public void run() {
                        requestLayout();
                    }
                });
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of 0 or less leaves the parent's size unchanged and notifies no listener.
        if (videoAspectRatio <= 0) {
            // Aspect ratio not set.
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // For a 1920x1080 view (1.778) and 4:3 video (1.333), this gives 0.75 - 1 = -0.25.
        float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
        // The deformation is within 1%, so the first-pass size is kept and the listener is told
        // false.
        if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            aspectRatioUpdateDispatcher.dispatchUpdate(videoAspectRatio, viewAspectRatio, false);
            LogUtils.d("mp--", "[RatioSurfaceView][onMeasure][abandon update with viewAspectRation:" + viewAspectRatio + ",videoAspectRatio:" + videoAspectRatio + "]");
            return;
        }
        switch (resizeMode) {
            // The parent's size is kept but is still applied EXACTLY and reported as true.
            case RESIZE_MODE_FULL_FILL:
                //not-required to calculate,keep width,height
                break;
            case RESIZE_MODE_FIT:
                if (aspectDeformation > 0) {
                    height = (int) (width / videoAspectRatio);
                } else {
                    // Continuing the example, the height of 1080 is kept and the width becomes
                    // 1080 * 1.333 = 1440.
                    width = (int) (height * videoAspectRatio);
                }
                break;
        }
        LogUtils.d("mp--", "[RatioSurfaceView][onMeasure][set surface with  width " + width + ",height:" + height + "]");
        aspectRatioUpdateDispatcher.dispatchUpdate(videoAspectRatio, viewAspectRatio, true);
        // This second pass makes the corrected width and height the final measured size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Stores the latest measure result and posts itself once. Results that arrive before the run
     * overwrite the earlier ones, so the listener gets only the newest values.
     */
    private final class AspectRatioUpdateDispatcher implements Runnable {

        private boolean pending;
        private float aspectRatio;
        private float viewAspectRatio;
        private boolean surfaceUpdated;

        public final void dispatchUpdate(float aspectRatio, float viewAspectRatio, boolean surfaceUpdated) {
            this.aspectRatio = aspectRatio;
            this.viewAspectRatio = viewAspectRatio;
            this.surfaceUpdated = surfaceUpdated;
            if (!pending) {
                pending = true;
                post(this);
            }
        }

        @Override
        public final void run() {
            pending = false;
            // Because the listener is read at run time, a listener set to null after the post is
            // never called.
            if (aspectRatioListener == null) return;
            aspectRatioListener.onAspectRatioUpdated(aspectRatio, viewAspectRatio, surfaceUpdated);
        }
    }
}

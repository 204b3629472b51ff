/*
 * Sizes a SurfaceView to a video aspect ratio and passes its surface lifecycle on to one
 * SurfaceEventCallback. setAspectRatio and setResizeMode store their values and request a layout.
 * onMeasure then compares the ratio with the size the parent allows and either keeps that size or
 * re-measures to an exact corrected size. Each measure result goes to AspectRatioUpdateDispatcher,
 * which posts it later to the AspectRatioListener. Window visibility changes go to the
 * OnSurfaceInVisibleListener, and release() drops every listener, the callback and the holder.
 */
package com.ixraren.protocols.iplayer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ixraren.protocols.utils.LogUtils;

public class RatioSurfaceView extends SurfaceView implements IResizeModeView {

    /**
     * The first value is the video ratio and the second is the view's ratio from the first measure
     * pass. The third is false when the view was within tolerance and kept its size, and true when
     * onMeasure re-measured it.
     */
    public interface AspectRatioListener {
        void onAspectRatioUpdated(float targetAspectRatio,float naturalAspectRatio,boolean aspectRatioMismatch);
    }

    /**
     * This is a relative tolerance. For a video ratio of 1.778 and a view ratio of 1.77, the
     * deformation is about 0.0045, so the view keeps its measured size.
     */
    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;
    /**
     * The holder is set on surface creation and change, and cleared on destruction or release().
     * getSurfaceTarget returns it, so it is null outside the created-to-destroyed span.
     */
    SurfaceHolder surfaceHolder;
    private float videoAspectRatio;
    private ResizeMode resizeMode = ResizeMode.RESIZE_MODE_FULL_FILL;
    private final AspectRatioUpdateDispatcher aspectRatioUpdateDispatcher;
    private AspectRatioListener aspectRatioListener;
    /**
     * Only one receiver is held, and addCallback replaces it.
     */
    SurfaceEventCallback mCallback;
    private OnSurfaceInVisibleListener onSurfaceInVisibleListener;

    public RatioSurfaceView(Context context) {
        this(context, null);
    }

    @Override
    public SurfaceHolder getSurfaceTarget() {
        return surfaceHolder;
    }

    public RatioSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        aspectRatioUpdateDispatcher = new AspectRatioUpdateDispatcher();
        // This callback stays registered after release(). Later surface events still update
        // surfaceHolder but reach no SurfaceEventCallback.
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogUtils.d("MP--", "RatioSurfaceView-surfaceCreated hashcode:" + RatioSurfaceView.this.hashCode());
                surfaceHolder = holder;
                if (mCallback != null)
                    mCallback.onCreate(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                surfaceHolder = holder;
                if (mCallback != null)
                    mCallback.onChange(surfaceHolder, width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtils.d("MP--", "RatioSurfaceView-surfaceDestroyed hashcode:" + RatioSurfaceView.this.hashCode());
                // The holder is cleared before the callback runs, so onDestroy always receives
                // null.
                surfaceHolder = null;
                if (mCallback != null)
                    mCallback.onDestroy(surfaceHolder);
            }
        });
    }

    @Override
    public void addCallback(SurfaceEventCallback callback) {
        mCallback = callback;
    }

    public void release() {
        LogUtils.d("mp--", "RatioSurfaceView release.");
        mCallback = null;
        aspectRatioListener = null;
        onSurfaceInVisibleListener = null;
        surfaceHolder = null;
    }

    @Override
    public void removeSurfaceInVisibleListener() {
        LogUtils.d("mp--", "clear onSurfaceInVisibleListener");
        onSurfaceInVisibleListener = null;
    }

    @Override
    public void setAspectRatio(float aspectRatio) {
        // The floats are compared exactly, so any difference triggers a layout. A value of 0 or
        // less makes onMeasure keep the parent's size.
        if (videoAspectRatio != aspectRatio) {
            videoAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    public void setOnSurfaceInVisibleListener(OnSurfaceInVisibleListener lis) {
        onSurfaceInVisibleListener = lis;
    }

    public void setAspectRatioListener(AspectRatioListener listener) {
        aspectRatioListener = listener;
    }

    public ResizeMode getResizeMode() {
        return resizeMode;
    }

    @Override
    public void setResizeMode(ResizeMode resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            // The layout request is queued on the view's handler. When the view is not attached,
            // getHandler() is null and nothing is queued, so the new mode only applies at the next
            // measure pass.
            Handler handler = getHandler();
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        requestLayout();
                    }
                });
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // This first pass yields the size the parent allows, and the view ratio is derived from
        // that size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (videoAspectRatio <= 0) {
            // Aspect ratio not set.
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // With a height of 0 and a positive width, the ratio is infinite and the deformation is
        // -1. RESIZE_MODE_FIT then shrinks the width to 0.
        float viewAspectRatio = (float) width / height;
        // A positive value means the video is wider than the view. For a 1080x1920 view (0.5625)
        // and 16:9 video (1.778), the value is about 2.16.
        float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            aspectRatioUpdateDispatcher.dispatchUpdate(videoAspectRatio, viewAspectRatio, false);
            LogUtils.d("mp--", "[RatioSurfaceView][onMeasure][abandon update with viewAspectRation:" + viewAspectRatio+",videoAspectRatio:"+videoAspectRatio+"]");
            return;
        }
        switch (resizeMode) {
            // The size is not changed here, but the view is still re-measured EXACTLY and reported
            // as true.
            case RESIZE_MODE_FULL_FILL:
                //not-required to calculate,keep width,height
                break;
            case RESIZE_MODE_FIT:
                // Continuing the example, the width of 1080 is kept and the height becomes 1080 /
                // 1.778 = 607. A taller video instead keeps the height and narrows the width.
                if (aspectDeformation > 0) {
                    height = (int) (width / videoAspectRatio);
                } else {
                    width = (int) (height * videoAspectRatio);
                }
                break;
        }
        LogUtils.d("mp--", "[RatioSurfaceView][onMeasure][set surface with  width " + width + ",height:" + height + "]");
        aspectRatioUpdateDispatcher.dispatchUpdate(videoAspectRatio, viewAspectRatio, true);
        // The second pass fixes the corrected size. Without it, the measured size from the first
        // pass would stand.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.d("MP--", "surface-onDetachedFromWindow hashcode:" + this.hashCode());
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtils.d("MP--", "surface-onAttachedToWindow() hashcode:" + this.hashCode());
        super.onAttachedToWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        LogUtils.d("mp--", "surface vis:" + visibility);
        if (onSurfaceInVisibleListener != null) {
            // The listener gets true only for GONE, and INVISIBLE reports false. It is told before
            // the superclass handles the change.
            onSurfaceInVisibleListener.onSurfaceInVisible(visibility == GONE);
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        LogUtils.d("mp--","surface set_vis:"+visibility);
        super.setVisibility(visibility);
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Merges measure results so the listener is called at most once per posted run, with the
     * latest values.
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
            // When several measures happen before the posted run, each one overwrites the fields,
            // but only the first posts. The listener then sees only the last result.
            if (!pending) {
                pending = true;
                post(this);
            }
        }

        @Override
        public final void run() {
            pending = false;
            // The listener is read when the run happens, so clearing it after the post suppresses
            // the call.
            if (aspectRatioListener == null) return;
            aspectRatioListener.onAspectRatioUpdated(aspectRatio, viewAspectRatio, surfaceUpdated);
        }
    }
}

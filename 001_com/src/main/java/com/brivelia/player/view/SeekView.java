package com.brivelia.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar of the playback and time-shift panels: a track (background, buffered part, played part)
 * with a thumb drawn at the played position. Left/right keys move the progress by the key
 * increment, touches drag it; both report to the listeners.
 */
public class SeekView extends View {

    /** Listener of the time-shift panels. */
    public interface OnSeekChangedListener {
        /** A change by the user; progress equals startProgress while a drag is only beginning. */
        void onSeekChanged(SeekView view, int progress, int startProgress, boolean increase);

        void onProgressChanged(SeekView view, int progress, boolean fromUser);

        /** A key seek begins in the given direction (true = forward). */
        void onShowSeekBarView(boolean increase);
    }

    /** Listener of the playback panel. */
    public interface OnSeekListener {
        void onSeekChanged(int progress, int startProgress);

        void onProgressChanged(int progress);

        void onDragChanged(boolean isDrag);
    }

    /** Where the track lies in the view's height: 0 center, 1 top, 2 bottom. */
    private int progressGravity;
    private int max = 100;
    private int progress;
    private int startProgress;
    private int bufferProgress;
    private int keyProgressIncrement = 1;
    private int thumbOffset;
    private int progressMinHeight;
    private boolean dragging;
    private Drawable backgroundDrawable;
    private Drawable bufferDrawable;
    private Drawable progressDrawable;
    private Drawable focusedProgressDrawable;
    private Drawable thumb;
    private OnSeekChangedListener seekChangedListener;
    private OnSeekListener seekListener;

    public SeekView(Context context) {
        super(context);
        init();
    }

    public SeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(true);
        setWillNotDraw(false);
    }

    public void setOnSeekChangedListener(OnSeekChangedListener listener) {
        seekChangedListener = listener;
    }

    public void setOnSeekChangedListener(OnSeekListener listener) {
        seekListener = listener;
    }

    public void setProgressGravity(int gravity) {
        progressGravity = gravity;
        invalidate();
    }

    /** Track drawables: background, buffered part, played part, played part while focused. */
    public void setDrawable(Drawable background, Drawable buffer, Drawable played, Drawable focusedPlayed) {
        backgroundDrawable = background;
        bufferDrawable = buffer;
        progressDrawable = played;
        focusedProgressDrawable = focusedPlayed;
        invalidate();
    }

    /** Track drawables: background (guide), played part, buffered part. */
    public void setProgressDrawable(Drawable guide, Drawable played, Drawable buffer) {
        setDrawable(guide, buffer, played, null);
    }

    public void setThumb(Drawable thumb) {
        this.thumb = thumb;
        requestLayout();
        invalidate();
    }

    /** Horizontal distance from the thumb's left edge to the progress point. */
    public void setThumbOffset(int offset) {
        thumbOffset = offset;
        invalidate();
    }

    public void setProgressMinHeight(int height) {
        progressMinHeight = height;
        invalidate();
    }

    public void setMax(int max) {
        this.max = Math.max(0, max);
        if (progress > this.max) {
            progress = this.max;
        }
        invalidate();
    }

    /** Sets the progress from the player; it is also the start of the next user seek. */
    public void setProgress(int progress) {
        int value = clamp(progress);
        startProgress = value;
        if (value != this.progress) {
            this.progress = value;
            notifyProgress(false);
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /** Buffered part, in percent of the track. */
    public void setBufferProgress(int percent) {
        bufferProgress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setKeyProgressIncrement(int increment) {
        keyProgressIncrement = Math.max(1, increment);
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(max, value));
    }

    private void notifyProgress(boolean fromUser) {
        if (seekChangedListener != null) {
            seekChangedListener.onProgressChanged(this, progress, fromUser);
        }
        if (seekListener != null) {
            seekListener.onProgressChanged(progress);
        }
    }

    private void notifySeek(boolean increase) {
        if (seekChangedListener != null) {
            seekChangedListener.onSeekChanged(this, progress, startProgress, increase);
        }
        if (seekListener != null) {
            seekListener.onSeekChanged(progress, startProgress);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (code != KeyEvent.KEYCODE_DPAD_LEFT && code != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        boolean increase = code == KeyEvent.KEYCODE_DPAD_RIGHT;
        if (seekChangedListener != null) {
            seekChangedListener.onShowSeekBarView(increase);
        }
        progress = clamp(progress + (increase ? keyProgressIncrement : -keyProgressIncrement));
        notifyProgress(true);
        notifySeek(increase);
        invalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (!dragging) {
                dragging = true;
                if (seekListener != null) {
                    seekListener.onDragChanged(true);
                }
                if (seekChangedListener != null) {
                    seekChangedListener.onSeekChanged(this, progress, progress, false);
                }
            }
            moveTo(event.getX());
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_UP) {
                moveTo(event.getX());
            }
            if (dragging) {
                dragging = false;
                if (seekListener != null) {
                    seekListener.onDragChanged(false);
                }
                notifySeek(progress > startProgress);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        int width = trackRight() - trackLeft();
        if (width <= 0) {
            return;
        }
        int value = clamp((int) ((long) max * (long) (x - trackLeft()) / width));
        if (value != progress) {
            progress = value;
            notifyProgress(true);
            invalidate();
        }
    }

    private int trackLeft() {
        return getPaddingLeft() + thumbOffset;
    }

    private int trackRight() {
        int thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();
        return getWidth() - getPaddingRight() - Math.max(0, thumbWidth - thumbOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thumbHeight = thumb == null ? 0 : thumb.getIntrinsicHeight();
        int height = Math.max(progressMinHeight, thumbHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = trackLeft();
        int right = trackRight();
        if (right <= left) {
            return;
        }
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int barHeight = Math.max(1, progressMinHeight);
        int barTop;
        if (progressGravity == 1) {
            barTop = top;
        } else if (progressGravity == 2) {
            barTop = bottom - barHeight;
        } else {
            barTop = top + (bottom - top - barHeight) / 2;
        }
        int barBottom = barTop + barHeight;
        int width = right - left;
        int playedRight = max == 0 ? left : left + (int) ((long) width * progress / max);
        int bufferRight = left + width * bufferProgress / 100;
        drawPart(canvas, backgroundDrawable, left, barTop, right, barBottom);
        drawPart(canvas, bufferDrawable, left, barTop, bufferRight, barBottom);
        Drawable played = isFocused() && focusedProgressDrawable != null ? focusedProgressDrawable : progressDrawable;
        drawPart(canvas, played, left, barTop, playedRight, barBottom);
        if (thumb != null) {
            int thumbLeft = playedRight - thumbOffset;
            int thumbTop = top + (bottom - top - thumb.getIntrinsicHeight()) / 2;
            drawPart(canvas, thumb, thumbLeft, thumbTop, thumbLeft + thumb.getIntrinsicWidth(), thumbTop + thumb.getIntrinsicHeight());
        }
    }

    private static void drawPart(Canvas canvas, Drawable drawable, int left, int top, int right, int bottom) {
        if (drawable != null && right > left) {
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }
    }
}

/*
 * Shows a QR panel. onShow2 marks the panel active, schedules an auto-hide after 10000 through
 * QqHandler, starts the loading animation 100 ms later and runs FetchQrRunnable on a background
 * executor. When the fetch returns while the panel is still active, ShowQrRunnable on the UI
 * thread encodes and sets the bitmap, and QrLayoutListener stops the loading views after the next
 * layout. onHide undoes all of this: it clears active, cancels the auto-hide, stops loading,
 * clears the image and recycles the bitmap.
 */
package com.brivelia.player.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.brivelia.autofitviews.ImageView;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.xw.app.main.R;

public final class QQController extends BaseController {
    /**
     * true from onShow2 until onHide. FetchQrRunnable reads it after its fetch to decide whether
     * to show the result.
     */
    boolean active = false;
    Context context;
    Handler handler = new QqHandler(this);
    AnimationDrawable runAnimation;
    /**
     * Set by ShowQrRunnable and recycled then nulled in onHide.
     */
    Bitmap qrBitmap;
    ImageView qrImageView;
    private android.widget.ImageView runImageView;
    private android.widget.ImageView loadingImageView;

    public QQController(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The null check on runAnimation also covers the two image views, because createView assigns
     * all three together.
     */
    final void stopLoading() {
        if (this.runAnimation != null) {
            this.runAnimation.stop();
            this.runImageView.setVisibility(View.GONE);
            this.loadingImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final View createView() {
        // "layout_inflater" is the system service name for LayoutInflater.
        View view = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.ly_qq, null);
        this.qrImageView = (ImageView) view.findViewById(R.id.qq_qrcode);
        this.runImageView = (android.widget.ImageView) view.findViewById(R.id.img_run);
        // The run image's drawable must be an AnimationDrawable; any other drawable fails this
        // cast.
        this.runAnimation = (AnimationDrawable) this.runImageView.getDrawable();
        this.loadingImageView = (android.widget.ImageView) view.findViewById(R.id.img_loading);
        return view;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // The listed down keys, including code 114, all close the panel; every other key goes
            // to super.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || keyEvent.getKeyCode() == 114 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                getManager().hide();
                return true;
            }
        }
        return super.onKeyEvent(keyEvent);
    }

    @Override
    public final void onShow2() {
        this.active = true;
        this.handler.removeMessages(1);
        // Removing before sending keeps a single auto-hide pending, even when the panel is shown
        // twice in a row.
        this.handler.sendEmptyMessageDelayed(1, 10000);
        if (!(this.runImageView == null || this.runAnimation == null)) {
            this.runImageView.setVisibility(View.VISIBLE);
            this.loadingImageView.setVisibility(View.VISIBLE);
            // The animation is started by a runnable posted to the view 100 ms later, after both
            // loading images are made visible.
            this.runImageView.postDelayed(new StartAnimationRunnable(this), 100);
        }
        // The fetch runs off the UI thread; FetchQrRunnable checks active again before posting the
        // result.
        BackgroundExecutor.execute(new FetchQrRunnable(this));
    }

    @Override
    public final void onHide() {
        this.active = false;
        if (this.handler != null) {
            this.handler.removeMessages(1);
        }
        stopLoading();
        // The image is cleared before the bitmap is recycled, so the view no longer draws a
        // recycled bitmap.
        this.qrImageView.setImageResource(0);
        if (this.qrBitmap != null && !this.qrBitmap.isRecycled()) {
            this.qrBitmap.recycle();
            this.qrBitmap = null;
        }
        getManager().resetLastId();
    }

    @Override
    public final void release() {
    }
}

/*
 * Glide target for an option label's icon. When the image loads, the bitmap is wrapped in a
 * drawable and handed to OptionsController.setIcon. When loading fails, the local
 * ic_platform_other drawable is set instead, so the label never stays without an icon.
 */
package com.brivelia.player.controller;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.Utils;
import com.xw.app.main.R;

/**
 * 定义图片加载完成回调反应
 */
final class DrawableTarget extends SimpleTarget {

    /*package*/ final OptionsController owner;
    /*package*/ final TextView label;

    /*package*/ DrawableTarget(OptionsController owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public final void onResourceReady(final Object resource, GlideAnimation glideAnimation) {

        // The resource is cast to Bitmap, so the request must load a bitmap; any other type throws
        // here.
        Bitmap temp = (Bitmap) resource;
        Drawable d = new BitmapDrawable(temp);

        owner.setIcon(label, d);
    }


    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        // The base failure handling runs first; then the fallback icon is set.
        super.onLoadFailed(e, errorDrawable);
        Drawable d = Utils
                .getLocalDrawable(owner.getContext(), R.drawable.ic_platform_other);
        owner.setIcon(label, d);
    }
}

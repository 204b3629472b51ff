package com.ixraren.protocols.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** An ImageView that loads its picture from a url. */
public class SimpleUrlImageView extends ImageView {
    private String url;

    public SimpleUrlImageView(Context context) {
        super(context);
    }

    public void setImageURL(String url) {
        this.url = url;
        if (url == null || url.isEmpty()) {
            setImageDrawable(null);
            return;
        }
        try {
            Glide.with(getContext()).load(url).into(this);
        } catch (Exception e) {
            LogUtils.e("SimpleUrlImageView", "load " + url + " failed", e);
        }
    }
}

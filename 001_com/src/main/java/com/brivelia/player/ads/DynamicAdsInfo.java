package com.brivelia.player.ads;

import android.view.View;

/**
 * One dynamic image ad on the video: its position and size in design units, the picture URL and,
 * once shown, the view that holds it.
 */
public class DynamicAdsInfo {
    public int top;
    public int left;
    public int width;
    public int height;
    public String picUrl;
    private View view;

    public DynamicAdsInfo(int top, int left, int width, int height, String picUrl) {
        this.top = top;
        this.left = left;
        this.width = width;
        this.height = height;
        this.picUrl = picUrl;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}

/*
 * Shows a dynamic banner image on top of a VideoView. The constructor captures the video and
 * screen sizes. show then either attaches the banner through layoutBanner or detaches it through
 * hide, and registers a global layout listener that keeps the stored video size current.
 * layoutBanner builds the ImageView once, scales its margins and size through ScreenAdapter, adds
 * it to the VideoView and loads the picture with Glide. notifyListener forwards banner events to a
 * caller-supplied callback.
 */
package com.brivelia.player.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brivelia.dev.common.util.ScreenAdapter;
import com.brivelia.live.db.MainLiveChannel;
import com.brivelia.player.Media.VideoView;
import com.xw.app.main.R;

/**
 * 动态广告显示帮助类
 */
public class AdViewHelper {
    private Context context;
    private VideoView videoView;

    //视频框宽高
    private int videoWidth;
    private int videoHeight;
    //屏幕宽高
    private int screenWidth;
    private int screenHeight;

    //默认的广告数据
    private DynamicAdsInfo defaultBanner;

    /**
     * Sizes are read once here; after that, only the layout listener updates the video size.
     */
    public AdViewHelper(VideoView videoView, DynamicAdsInfo banner) {
        this.videoView = videoView;
        this.context = this.videoView.getContext();

        this.videoWidth = this.videoView.getVideoViewWidth();
        this.videoHeight = this.videoView.getVideoViewHeight();

        this.screenWidth = ScreenAdapter.getScreenWidth(context);
        this.screenHeight = ScreenAdapter.getScreenHeight(context);

        this.defaultBanner = banner;
    }

    /**
     * A null banner does nothing; with isAd false, the banner is removed instead of laid out.
     */
    public void show(DynamicAdsInfo banner, boolean isAd) {
        if (banner != null) {
            if (isAd) layoutBanner(banner); else hide(banner);
            videoView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Removal goes through videoView, so this expects the banner's parent to be the video view;
     * views that were never attached are ignored.
     */
    public void hide(DynamicAdsInfo info){
        if (info != null && info.getView() != null) {
            if(info.getView().getParent() != null)
                videoView.removeView(info.getView());
        }
    }



    //全局监听，记录视频框宽高的变化
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //当视频框大小变化时发生
            if(videoWidth != videoView.getVideoViewWidth()||videoHeight!= videoView.getVideoViewHeight()){
                // This keeps the stored size in step with the video view after rotation or
                // resizing.
                videoWidth = videoView.getVideoViewWidth();
                videoHeight = videoView.getVideoViewHeight();
            }
        }
    };

    //处理过程
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    //布局Banner
    public void layoutBanner(DynamicAdsInfo info) {
        // The ImageView is created once per info and reused on later calls.
        if (info.getView() == null) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(info.width, info.height));
            info.setView(imageView);
        }
        // An already-attached banner is left untouched, so new margins or sizes apply only after
        // hide.
        if (info.getView().getParent() == null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) info.getView().getLayoutParams();
            // Both the left and top margins use horizontal scaling.
            params.setMargins(ScreenAdapter.scaleHorizontal(context, info.left), ScreenAdapter.scaleHorizontal(context, info.top), 0, 0);
            // Negative sizes such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) pass through unscaled,
            // while non-negative design sizes are scaled to the screen.
            if (info.width >= 0) params.width = ScreenAdapter.scaleHorizontal2(context, info.width); else params.width = info.width;
            if (info.height >= 0) params.height = ScreenAdapter.scaleVertical(context, info.height); else params.height = info.height;
            videoView.addView(info.getView(), params);
            // The placeholder shows until the image loads and replaces it on error; SOURCE caching
            // keeps the original download on disk.
            Glide.with(context).load(info.picUrl)
                    .placeholder(R.drawable.ic_live_default)
                    .error(R.drawable.ic_live_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into((ImageView) info.getView());
        }
    }

    //接口 -- Banner回调
    public interface BannerListener {
        void onBannerEvent(MainLiveChannel live, DynamicAdsInfo info);
    }

    /**
     * A null listener makes this a no-op.
     */
    public void notifyListener(DynamicAdsInfo info, MainLiveChannel channel, BannerListener listener) {
        if (listener != null) {
            listener.onBannerEvent(channel, info);
        }
    }
}

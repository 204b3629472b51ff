/*
 * Overlays a NoticeBean as a screen-sized view on top of a VideoView. setNotice removes any
 * current overlay and then stores the bean. show posts a message to the handler, whose showNotice
 * does the display work: it inflates the layout once, picks a background (a bundled drawable, a
 * Glide-loaded bitmap or the default drawable), fills the text views for the notice type, sends an
 * analytics event and adds the view to the video view. A global layout listener compares the video
 * size against cached values and calls updateLayout when it changes. The inflated view and its
 * text views are kept and reused for later notices.
 */
package com.brivelia.player.notice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.stats.analytics.Analytics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.dev.common.util.ScreenAdapter;
import com.brivelia.player.Media.VideoView;
import com.xw.app.main.R;

import java.util.HashMap;
import java.util.Map;

public class NoticeManager {
    private NoticeBean notice;
    /**
     * Set by show and again after showNotice adds the view. hide clears it only when it actually
     * removes the view.
     */
    private boolean shown = false;
    private VideoView videoView;
    private Context context;

    /**
     * The video size is cached so the layout listener can detect a change. The screen size below
     * is read once and used for every layout of the overlay, so the overlay spans the screen
     * rather than the video.
     */
    private int videoWidth;
    private int videoHeight;
    private int screenWidth;
    private int screenHeight;

    private View rootView = null;
    private TextView titleView = null;
    private TextView matchTitleView = null;
    private TextView matchSubTitleView = null;
    private TextView matchDescView = null;

    /**
     * The context and all four sizes are snapshots taken at construction. Later screen-size
     * changes are not picked up, because updateLayout reuses the stored values.
     */
    public NoticeManager(VideoView videoView) {
        this.videoView = videoView;
        context = this.videoView.getContext();

        videoWidth = this.videoView.getVideoViewWidth();
        videoHeight = this.videoView.getVideoViewHeight();
        screenWidth = ScreenAdapter.getScreenWidth(context);
        screenHeight = ScreenAdapter.getScreenHeight(context);
    }

    /**
     * Takes the previous notice's view off before the bean changes. Nothing new is displayed until
     * show is called.
     */
    public void setNotice(NoticeBean item) {
        hide();
        
        notice = item;
    }

    public void show() {
        Logger.log("NoticeManager", "show " + notice + " mRootView = " + rootView);

        if (notice != null) {
            // Display goes through the handler instead of calling showNotice directly. The view
            // work therefore runs later, on the handler's looper.
            Message msg = handler.obtainMessage(MSG_SHOW_NOTICE);
            handler.sendMessage(msg);

            // Starts watching the video view's layout, so that a change in its size re-runs
            // updateLayout.
            videoView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

            shown = true;
        }
    }

    public void hide() {
        Logger.log("NoticeManager", "hide " + notice + " mRootView = " + rootView);

        // All three checks are needed: the view is null before the first showNotice, and it has no
        // parent if removeNotice has already detached it.
        if (shown && rootView != null && rootView.getParent() != null) {
            this.videoView.removeView(rootView);
            shown = false;
        }
    }

    final private int MSG_SHOW_NOTICE = 1;
    final private int MSG_HIDE_NOTICE = 2;

    /**
     * The no-argument constructor binds this handler to the Looper of the thread that builds the
     * NoticeManager. The hide message maps to removeNotice, which, unlike hide, leaves shown
     * unchanged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_NOTICE:
                    showNotice();
                    break;

                case MSG_HIDE_NOTICE:
                    removeNotice();
                    break;
            }
        }
    };

    /**
     * Receives the bitmap Glide loads for a URL background. That can arrive after the view is
     * already attached; a null view or bitmap is ignored.
     */
    private SimpleTarget imageTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            showBitmap(resource, glideAnimation);
        }

        public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
            if (rootView != null && bitmap != null) {
                rootView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
        }
    };

    /**
     * Runs on the handler, and is public so it can also be called directly. It does nothing
     * without a notice.
     */
    public void showNotice() {
        Logger.log("NoticeManager", "showNotice " + notice + " mRootView = " + rootView);

        if (notice != null) {

            // Inflated once with a null parent, so explicit screen-sized params are set here. The
            // four text view references are cached alongside it.
            if (rootView == null) {
                rootView = LayoutInflater.from(context).inflate(R.layout.ly_notice, null);
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(screenWidth, screenHeight);
                rootView.setLayoutParams(layoutParams);

                titleView = (TextView) rootView.findViewById(R.id.txt_title);
                matchTitleView = (TextView) rootView.findViewById(R.id.txt_match_title);
                matchSubTitleView = (TextView) rootView.findViewById(R.id.txt_match_subTitle);
                matchDescView = (TextView) rootView.findViewById(R.id.txt_match_desc);
            }

            // Only a detached view is filled and added. If the overlay is already on screen, this
            // call does nothing, so repeated show calls never add it twice.
            if (rootView.getParent() == null) {

                String bg = null;
                String tag = null;

                if (notice != null) {
                    Log.d("NoticeManager", "mData = " + notice.toString());

                    if (!TextUtils.isEmpty(notice.background)) {
                        bg = notice.background;
                    }
                    tag = notice.tag;

                    // One literal value selects a bundled drawable. Any other non-empty value is
                    // loaded as an image URL through Glide. An empty value uses the default
                    // drawable and forces showText on, so a notice without a background always
                    // shows its text.
                    if ("xwys".equals(bg)) {
                        rootView.setBackgroundResource(R.drawable.bg_xwys_notice);
                    } else if (!TextUtils.isEmpty(bg)) {
                        Glide.with(context).load(bg).asBitmap().into(imageTarget);
                    } else {
                        rootView.setBackgroundResource(R.drawable.bg_notice);
                        notice.showText = true;
                    }

                    // Type 0 shows only titleView, and type 1 shows the three match views. Any
                    // other type leaves the visibility that an earlier notice set.
                    if (notice.showText) {
                        switch (notice.type) {
                            case 0:
                                titleView.setText(notice.title);
                                setContentVisibility(true, false);
                                break;

                            case 1:
                                matchTitleView.setText(notice.title);
                                matchSubTitleView.setText(notice.subTitle);
                                matchDescView.setText(notice.desc);
                                setContentVisibility(false, true);
                                break;
                        }
                    } else {
                        // With an image background and showText false, all four text views are
                        // hidden and only the picture shows.
                        setContentVisibility(false, false);
                    }
                }

                if (TextUtils.isEmpty(tag)) tag = "默认图";
                if (TextUtils.isEmpty(bg)) bg = "copyright";
                Map<String, String> eventValues = new HashMap<>();
                eventValues.put("tag", tag);
                eventValues.put("url", bg);
                Analytics.onEvent(context, "live_xw_copyright_notice",
                        eventValues);

                // Reuses the params set at inflation and refreshes them with the stored screen
                // size before adding the view.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = screenHeight;

                if (notice != null) {
                    videoView.addView(rootView, layoutParams);
                    shown = true;
                }
            }
        }
    }

    /**
     * Hidden views use INVISIBLE rather than GONE, so they keep their layout space.
     */
    private void setContentVisibility(boolean text, boolean match) {
        int textVisible = text ? View.VISIBLE : View.INVISIBLE;
        int matchVisible = match ? View.VISIBLE : View.INVISIBLE;
        titleView.setVisibility(textVisible);
        matchTitleView.setVisibility(matchVisible);
        matchSubTitleView.setVisibility(matchVisible);
        matchDescView.setVisibility(matchVisible);
    }

    /**
     * Detaches the overlay without clearing shown or notice. A later show message can attach the
     * same view again.
     */
    public void removeNotice() {
        if (rootView != null && rootView.getParent() != null) {
            videoView.removeView(rootView);
        }
    }

    // 视频窗口大小变化时重新布局公告
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Only a change in the reported video size triggers a relayout. For example,
                    // going from 1280x720 to 1920x1080 updates the cache and calls updateLayout,
                    // while a layout pass at the same size does nothing.
                    if (videoWidth != videoView.getVideoViewWidth()
                            || videoHeight != videoView.getVideoViewHeight()) {
                        videoWidth = videoView.getVideoViewWidth();
                        videoHeight = videoView.getVideoViewHeight();
                        updateLayout();
                    }
                }
            };

    /**
     * Reapplies the screen size read in the constructor, not the new video size. setLayoutParams
     * is what requests the new layout pass. A detached overlay is only logged.
     */
    public void updateLayout() {
        if (notice != null) {
            if (rootView != null && rootView.getParent() != null) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = screenHeight;
                rootView.setLayoutParams(layoutParams);
            }

            Logger.log("NoticeManager", "video-->(" + videoView.getVideoViewWidth()
                    + "," + videoView.getVideoViewHeight() + ")");
            Logger.log("NoticeManager", "screen-->("
                    + ScreenAdapter.getScreenWidth(context) + ","
                    + ScreenAdapter.getScreenHeight(context) + ")");

        }
    }
}

/*
 * Polls a carousel service for a channel logo (a "logo cover") and places it as an image over a
 * video view, sized and positioned from ratios in the response. After start(), a Handler message
 * triggers getLogoCoverInfo(), which requests the cover and schedules the next request 150 seconds
 * later, until stop() removes the pending message. A successful result that differs from the
 * stored cover has its size converted to display ratios, then is shown through
 * showLogoCoverBean(). That method posts initLogoImage() and updateLogoPosition() onto the video
 * view's thread, and they share the lp layout params and logoCover fields. A separately fetched
 * VOD logo URL can override the cover's image URL, whichever of the URL and the cover arrives
 * second.
 */
package com.ixraren.ottplayer.base;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixraren.ottplayer.api.carousel.OTTSdkCarouselLogoCoverImp;
import com.ixraren.ottplayer.api.carousel.contract.OTTCarouselInfoCallback;
import com.ixraren.protocols.databean.epg.bean.LogoCoverResultBean;
import com.ixraren.protocols.databean.epg.bean.LogoCoverResultBean.LogoCover;
import com.ixraren.protocols.databean.epg.bean.OTTSdkCarouselVodLogoUrlBean;
import com.ixraren.protocols.error.SdkError;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SimpleUrlImageView;
import com.ixraren.protocols.utils.SizeUtil;

import java.lang.ref.WeakReference;

public class UpdateLogoCover {
    public static final String TAG = "UpdateLogoCover";
    public static final int PLAYER_MARK_POSITION_LEFT = 0, PLAYER_MARK_POSITION_BOTTOM = 1, PLAYER_MARK_POSITION_RIGHT = 2, PLAYER_MARK_POSITION_DEFAULT = 3;
    private static final int MSG_START_GET_LOGO = 1;
    public static final int DEFAULT_LOGO_WIDTH = 392, DEFAULT_LOGO_HEIGHT = 182;

    /**
     * Read once when the class is initialised, so later changes in SizeUtil's values are not seen
     * here.
     */
    private static final int DISPLAY_WIDTH = SizeUtil.sysWidth, DISPLAY_HEIGHT = SizeUtil.sysHeight;
    private static final int DELAYED_TIME = 150 * 1000; //default delayed time
    SimpleUrlImageView logoView;
    private LogoCover logoCover;
    /**
     * Both must be non-empty for a poll to send a request; stop() clears them.
     */
    private String mProgramId, mImageCode;
    /**
     * Written by checkResultInfoChanged() and read right after it in the same success callback.
     */
    boolean mResultInfoChanged;
    private RequestFailListener mRequestFailListener;
    private LogoHandler logoHandler;
    /**
     * Starts as WRAP_CONTENT params, but resetLogoView() replaces it with the logo view's own
     * params object, so later edits change that view's params directly.
     */
    FrameLayout.LayoutParams lp;
    private View mVideoView;
    private boolean mRunning;
    private String mVodInnerLogoUrl;

    public void setProgramId(String programId, String imageCode) {
        mProgramId = programId;
        mImageCode = imageCode;
    }

    public void setLogoView(SimpleUrlImageView view) {
        LogUtils.d("VIEW--", "[UpdateLogoCover.setLogoView()] view = " + view);
        // A null view is ignored and leaves any earlier view in place.
        if (view == null) return;
        logoView = view;
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void setLogoViewVisible(int visibility) {
        // Does nothing until a cover has been stored, so the logo cannot be shown before there is
        // an image for it.
        if (logoView == null || logoCover == null) {
            return;
        }
        LogUtils.d("VIEW--", "[UpdateLogoCover][setLogoViewVisible]");
        logoView.setVisibility(visibility);
    }

    public void setRequestFailListener(RequestFailListener listener) {
        mRequestFailListener = listener;
    }

    public UpdateLogoCover(View videoView) {
        mRunning = false;
        mVideoView = videoView;
        // The Handler is created on the constructing thread, so poll messages are handled there.
        logoHandler = new LogoHandler(this);
    }

    private void getLogoCoverInfo() {
        LogUtils.d("VIEW--", "[UpdateLogoCover.getLogoCoverInfo()][id] = " + mProgramId + " [mImageCode] = " + mImageCode);

        // With a missing id or code no request is sent, but a failure is still reported and the
        // next poll is still scheduled below.
        if (!TextUtils.isEmpty(mProgramId) && !TextUtils.isEmpty(mImageCode)) {
            OTTSdkCarouselLogoCoverImp carouselLiveLogo = new OTTSdkCarouselLogoCoverImp();
            carouselLiveLogo.getOTTSdkCarouselLiveLogoCover(mProgramId, mImageCode, new OTTCarouselInfoCallback() {
                @Override
                public void onSuccess(Object o) {
                    LogoCoverResultBean coverResultBean = (LogoCoverResultBean) o;
                    LogoCover cover = coverResultBean.getLogoCover();

                    // A missing cover or empty image URL counts as a failed request.
                    if (cover == null || TextUtils.isEmpty(cover.getUrl())) {
                        callbackResultListener(false);
                        return;
                    }
                    checkResultInfoChanged(cover);
                    // An unchanged cover is neither reported nor redrawn, so a steady poll does
                    // not reload the image every 150 seconds.
                    if (!mResultInfoChanged) {
                        LogUtils.w("VIEW--", "[UpdateLogoCover][onSuccess] logoCover has not changed.");
                        return;
                    }
                    callbackResultListener(true);
                    LogoCover logo = TransRatio(cover);
                    showLogoCoverBean(logo);
                }

                @Override
                public void onFailed(SdkError err) {
                    LogUtils.d("VIEW--", "[UpdateLogoCover.java:onFail()] = " + err.getErrorMsg());
                    callbackResultListener(false);
                }
            });
        } else {
            callbackResultListener(false);
        }
        // Scheduled on every call, whatever the request's outcome, which keeps the polling loop
        // going until stop().
        logoHandler.sendEmptyMessageDelayed(MSG_START_GET_LOGO, DELAYED_TIME);
    }

    /**
     * Turns sizes given in 1920x1080 design pixels into fractions of the display, changing the
     * passed cover in place. Example on a 1280x720 display: width 392 becomes 392 * (1280/1920) =
     * 261.3, then 261.3 / 1280 = 0.204, which equals 392 / 1920.
     */
    final LogoCoverResultBean.LogoCover TransRatio(LogoCoverResultBean.LogoCover cover) {
        LogUtils.i("VIEW--", "[UpdateLogoCover][TransRatio][before]" + cover.toString());
        float screenWidth = 1920;
        float screenHeight = 1080;
        float width = cover.getWidth();
        float height = cover.getHeight();
        // Values of 1 or less are taken as ratios already and returned unchanged.
        if (width <= 1 || height <= 1) return cover;
        // DISPLAY_WIDTH is an int, but dividing by the float gives a float ratio rather than
        // integer division.
        width = width * (DISPLAY_WIDTH / screenWidth);
        height = height * (DISPLAY_HEIGHT / screenHeight);
        float ratioWidth = width / DISPLAY_WIDTH;
        float ratiHeight = height / DISPLAY_HEIGHT;
        cover.setWidth(ratioWidth);
        cover.setHeight(ratiHeight);
        LogUtils.i("VIEW--", "[UpdateLogoCover][TransRatio][after]" + cover.toString());
        return cover;
    }

    public void getVodInnerLogoUrl(String imageCode) {
        LogUtils.i("VIEW--", "[UpdateLogoCover][getVodInnerLogoUrl][imageCode] = " + imageCode);
        if (TextUtils.isEmpty(imageCode)) return;
        // Cleared before the request so a URL from an earlier program cannot be applied while this
        // one is pending.
        mVodInnerLogoUrl = "";
        OTTSdkCarouselLogoCoverImp logoCoverImp = new OTTSdkCarouselLogoCoverImp();
        logoCoverImp.getOTTSdkCarouselVodLogoUrl(imageCode, new OTTCarouselInfoCallback() {
            @Override
            public void onSuccess(Object o) {
                OTTSdkCarouselVodLogoUrlBean logoBean = (OTTSdkCarouselVodLogoUrlBean) o;
                LogUtils.i("VIEW--", "[UpdateLogoCover][getVodInnerLogoUrl][onSuccess]");
                // Stores the URL and, if a cover is already held, applies it to the cover at once.
                setVodInnerLogoUrl(logoBean.data.url);
            }

            @Override
            public void onFailed(SdkError sdkError) {
                LogUtils.i("VIEW--", "[UpdateLogoCover][getVodInnerLogoUrl][onFailed] = " + sdkError.getErrorMsg());
            }
        });
    }

    /**
     * Pairs with setLogoCoverBean(): each stores its value and only shows the logo when both a URL
     * and a cover are present, so the two may arrive in either order.
     */
    public void setVodInnerLogoUrl(String vodInnerLogoUrl) {
        LogUtils.d("VIEW--", "[UpdateLogoCover.setVodInnerLogoUrl][vodInnerLogoUrl] " + vodInnerLogoUrl);
        mVodInnerLogoUrl = vodInnerLogoUrl;
        if (TextUtils.isEmpty(mVodInnerLogoUrl) || logoCover == null) return;
        logoCover.setUrl(mVodInnerLogoUrl);
        showLogoCoverBean(logoCover);
    }

    public void setLogoCoverBean(LogoCover cover) {
        LogUtils.d("VIEW--", "[UpdateLogoCover.setLogoCoverBean()] " + cover);
        logoCover = cover;
        if (TextUtils.isEmpty(mVodInnerLogoUrl) || logoCover == null) return;
        logoCover.setUrl(mVodInnerLogoUrl);
        showLogoCoverBean(logoCover);
    }

    public void showLogoCoverBean(final LogoCover cover) {
        LogUtils.d("VIEW--", "[UpdateLogoCover.showLogoCoverBean()] ");
        logoCover = cover;
        // Posted to the video view so layout work runs on that view's thread, and after the view
        // has its current size.
        mVideoView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    initLogoImage();
                    updateLogoPosition();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.w("VIEW--", "[showLogoCoverBean][run()] logoCover is null.");
                }

            }
        });

    }

    final void checkResultInfoChanged(LogoCover cover) {
        LogUtils.d("VIEW--", "[UpdateLogoCover][checkResultInfoChanged()] ");
        // Compares against the stored cover, which is null after restVodLogoInfo(), so the next
        // result then counts as changed.
        mResultInfoChanged = !cover.equals(logoCover);
    }

    final void initLogoImage() {
        LogUtils.d("VIEW--", "[UpdateLogoCover][initLogoImage][logoCover]" + logoCover.toString());
        resetLogoView();
        // Converts the ratios back to pixels. Example: 0.204 * 1280 gives a width of 261.
        int width = (int) (logoCover.getWidth() * DISPLAY_WIDTH);
        int height = (int) (logoCover.getHeight() * DISPLAY_HEIGHT);
        LogUtils.d("VIEW--", "[UpdateLogoCover][initLogoImage][lp.width]=" + width + "[lp.height]=" + height + "  DISPLAY_WIDTH = " + DISPLAY_WIDTH + "  DISPLAY_HEIGHT = " + DISPLAY_HEIGHT);
        lp.width = width;
        lp.height = height;
        logoView.setLayoutParams(lp);
        logoView.setImageURL(logoCover.getUrl());
    }

    public void updateLogoPosition() {
        LogUtils.d("VIEW--", "[UpdateLogoCover][updateLogoPosition()] ");
        if (logoCover == null) {
            LogUtils.w("VIEW--", "[UpdateLogoCover][updateLogoPosition()] logoCover is null.");
            return;
        }
        // check to update the position of mark
        float xRatio = logoCover.getXRatio();


        float yRatio = logoCover.getYRatio();
        int videoWidth = mVideoView.getWidth();
        int videoHeight = mVideoView.getHeight();
        // Margins are fractions of the video view, not the display. Example: xRatio 0.8 on a
        // 640-pixel-wide view gives leftMargin 512.
        int leftMargin = (int) (videoWidth * xRatio);
        int topMargin = (int) (videoHeight * yRatio);
        LogUtils.d("VIEW--", "[UpdateLogoCover][updateLogoPosition()] xRatio=" + xRatio + ",yRatio=" + yRatio + ",videoWidth=" + videoWidth + ",videoHeight=" + videoHeight + ",mVideoView.getX()=" + mVideoView.getX() + ",mVideoView.getY()=" + mVideoView.getY());
        LogUtils.d("VIEW--", "[UpdateLogoCover][updateLogoPosition()] leftMargin=" + leftMargin + ", topMargin=" + topMargin);
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        logoView.setLayoutParams(lp);
        float pivotX = 0;
        float pivotY = 0;
        // A pivot of 0,0 falls in the top-left case of setLogoPivot(), so the logo scales from its
        // top-left corner.
        setLogoPivot(pivotX, pivotY);
        // Shrinks the logo in proportion to the video view. Example: a 640-pixel video on a
        // 1280-pixel display gives 0.5.
        float scale = videoWidth / (float) DISPLAY_WIDTH;
        scaleLogoView(scale);
    }

    /**
     * Picks the scaling pivot from the quadrant of the given ratios. Top-left keeps 0,0, top-right
     * uses the right edge, and bottom-right uses the bottom-right corner. Any other case,
     * including a ratio of exactly 0.5 or bottom-left, uses the default case with the right edge.
     */
    private void setLogoPivot(float xRatio, float yRatio) {
        int postion = PLAYER_MARK_POSITION_DEFAULT;
        float pivotX = 0, pivotY = 0;
        if (xRatio < 0.5 && yRatio < 0.5) {
            postion = PLAYER_MARK_POSITION_LEFT;
        } else if (xRatio > 0.5 && yRatio < 0.5) {
            postion = PLAYER_MARK_POSITION_RIGHT;
        } else if (xRatio > 0.5 && yRatio > 0.5) {
            postion = PLAYER_MARK_POSITION_BOTTOM;
        }
        switch (postion) {
            case PLAYER_MARK_POSITION_BOTTOM:
                // Measured sizes are 0 before the view has been measured, which leaves the pivot
                // at the top-left.
                pivotX = logoView.getMeasuredWidth();
                pivotY = logoView.getMeasuredHeight();
                break;
            case PLAYER_MARK_POSITION_RIGHT:
                pivotX = logoView.getMeasuredWidth();
                break;
            case PLAYER_MARK_POSITION_DEFAULT:
                pivotX = logoView.getMeasuredWidth();
                break;
            case PLAYER_MARK_POSITION_LEFT:
            default:
                break;

        }

        logoView.setPivotX(pivotX);
        logoView.setPivotY(pivotY);
    }

    private void scaleLogoView(float scale) {
        LogUtils.d("VIEW--", "[UpdateLogoCover][scaleLogoView()] scale=" + scale);
        logoView.setScaleX(scale);
        logoView.setScaleY(scale);
    }


    final void callbackResultListener(boolean success) {
        LogUtils.d("VIEW--", "[UpdateLogoCover][callbackResultListener] success = " + success);
        // Without a listener, results are only logged.
        if (mRequestFailListener == null) return;
        if (success) {
            mRequestFailListener.onRequestSuccess();
        } else {
            mRequestFailListener.onRequestFail();
        }
    }

    public void start() {
        LogUtils.d("VIEW--", "[UpdateLogoCover][start()] mRunning = " + mRunning);
        // A second start() while running would queue a duplicate poll, so it is ignored.
        if (mRunning) return;
        mRunning = true;
        logoHandler.sendEmptyMessage(MSG_START_GET_LOGO);
    }

    public void stop() {
        LogUtils.d("VIEW--", "[UpdateLogoCover][stop()]  mRunning = " + mRunning);
        if (!mRunning) return;
        mRunning = false;
        mProgramId = "";
        mImageCode = "";
        // Only removes the pending poll; a request already sent can still deliver its callback.
        logoHandler.removeMessages(MSG_START_GET_LOGO);
    }

    public void restVodLogoInfo() {
        LogUtils.d("VIEW--", "[UpdateLogoCover][restVodLogoInfo]");
        // After this, a new cover is needed before a VOD URL is applied, and the next polled cover
        // counts as changed.
        logoCover = null;
        mVodInnerLogoUrl = "";
    }


    public interface RequestFailListener {
        void onRequestFail();

        void onRequestSuccess();
    }


    private static class LogoHandler extends Handler {

        /**
         * A weak reference keeps delayed messages from holding the logo object in memory while
         * they wait.
         */
        private WeakReference<UpdateLogoCover> selfView;

        public LogoHandler(UpdateLogoCover selfView) {
            this.selfView = new WeakReference<>(selfView);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d("VIEW--", "[UpdateLogoCover][dispatchMessage()] ");
            if (selfView == null || selfView.get() == null) return;
            switch (msg.what) {
                case MSG_START_GET_LOGO:
                    UpdateLogoCover self = selfView.get();
                    if (self != null) {
                        // Drops any other queued poll before fetching, since getLogoCoverInfo()
                        // schedules its own next one.
                        removeMessages(MSG_START_GET_LOGO);
                        self.getLogoCoverInfo();
                    }
            }
        }
    }

    private void resetLogoView() {
        LogUtils.d("VIEW--", "[UpdateLogoCover][resetLogoView()] ");
        // Cast assumes the logo view sits in a FrameLayout; otherwise the ClassCastException is
        // caught in showLogoCoverBean().
        lp = (FrameLayout.LayoutParams) logoView.getLayoutParams();
        lp.gravity = 0;
        lp.leftMargin = 0;
        lp.topMargin = 0;
        lp.width = DEFAULT_LOGO_WIDTH;
        lp.height = DEFAULT_LOGO_HEIGHT;
        // The posted runnable reads the lp field when it runs, after initLogoImage() and
        // updateLogoPosition() have edited the same params object, so it applies the final size
        // and margins.
        logoView.post(new Runnable() {
            @Override
            public void run() {
                logoView.setLayoutParams(lp);
                logoView.setPivotX(0);
                logoView.setPivotY(0);
            }
        });

    }
}

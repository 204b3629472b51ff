/*
 * A FrameLayout that hosts the video render view, a logo cover image and an optional H5 ad
 * WebView. The render view is a RatioTextureView when DataConfig.cropFunSwitchOn is set and a
 * RatioSurfaceView otherwise, and it can be torn down and rebuilt. Logo work goes to a lazily
 * created UpdateLogoCover, fed either a live program id or a vod image code, and asked to
 * reposition on size changes; this class only toggles the image's visibility. The WebView is
 * created hidden, shown on request, and destroyed when the ad ends or the view leaves its window.
 */
package com.ixraren.ottplayer.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.epg.bean.LogoCoverResultBean;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.iplayer.IResizeModeView;
import com.ixraren.protocols.iplayer.MediaType;
import com.ixraren.protocols.iplayer.RatioSurfaceView;
import com.ixraren.protocols.iplayer.RatioTextureView;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SimpleUrlImageView;

public class BaseVideoView extends FrameLayout implements IBaseVideoView {

    /**
     * Null after removeSurface until resetSurface builds a new one. Its concrete type follows the
     * crop switch at the moment of creation.
     */
    public IResizeModeView playerView;
    /**
     * Package-visible so NatantChromeClient can read its visibility. It is null before the first
     * initH5Player and after finishNatantAdPlay.
     */
    WebView mWebView;
    /**
     * Set only by the live path in setLogoCoverWithId. hideMarkView uses it to decide whether to
     * stop the updater.
     */
    private String playId;

    /**
     * The two logo entry points switch this to LIVE or VOD, and here it is only logged.
     */
    private MediaType mMediaType = MediaType.VOD;
    private UpdateLogoCover updateLogoCover;
    private SimpleUrlImageView logoCoverView;
    /**
     * View width divided by 1920, refreshed on every size change.
     */
    private float markViewScale = 1.0f;

    public BaseVideoView(Context context) {
        super(context);
        // Both constructors make the container non-focusable, so key focus passes over it.
        setFocusable(false);
        setFocusableInTouchMode(false);
        initVideoView();
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setFocusableInTouchMode(false);
        initVideoView();
    }

    /**
     * create the player view and the logo view
     */
    private void initVideoView() {
        LogUtils.i("VIEW--", "[BaseVideoView][initVideoView]");
        // This choice must agree with getHolder, which casts to SurfaceView only when the switch
        // is off.
        if (DataConfig.cropFunSwitchOn) {
            playerView = new RatioTextureView(getContext());
        } else {
            playerView = new RatioSurfaceView(getContext());
        }
        addPlayerView(playerView);

        addLogoView();
    }

    /**
     * add player view to base video view
     *
     * @param resizeModeView resizeModeView
     */
    private void addPlayerView(IResizeModeView resizeModeView) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Fills the container and is centered, so a smaller child stays centered.
        layoutParams.gravity = Gravity.CENTER;
        this.addView(resizeModeView.getView(), layoutParams);
    }

    /**
     * remove player view from base video view
     * */
    public void removePlayerView() {
        // Unlike removeSurface, this leaves playerView set and does not release it.
        this.removeView(playerView.getView());
    }

    /**
     * add the logo cover view, hidden at first
     */
    public void addLogoView() {
        logoCoverView = new SimpleUrlImageView(getContext());
        logoCoverView.setFocusable(false);
        logoCoverView.setVisibility(View.INVISIBLE);
        logoCoverView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A fixed size in pixels that markViewScale does not change here.
        lp1.height = 182;
        lp1.width = 392;
        addView(logoCoverView, lp1);

    }

    /**
     * release and remove the current player view
     */
    @Override
    public void removeSurface() {
        // The child check makes a second call a no-op, and so does a null playerView.
        if (playerView != null && indexOfChild(playerView.getView()) != -1) {
            // Only the surface variant is released; a texture view is just detached.
            if (playerView instanceof RatioSurfaceView) {
                ((RatioSurfaceView) playerView).release();
            }
            this.removeView(playerView.getView());
            playerView = null;
            LogUtils.d("mp--", "[removeSurface][remove surface in BaseVideoView visbility = " + getVisibility() + "]");
        }

    }

    /**
     * remove the current surface and create a new player view
     */
    @Override
    public void resetSurface() {
        // Always rebuilds, even if no view was attached. It reads the crop switch again, so the
        // new view type can differ from the old one.
        removeSurface();
        if (DataConfig.cropFunSwitchOn) {
            playerView = new RatioTextureView(getContext());
        } else {
            playerView = new RatioSurfaceView(getContext());
        }
        addPlayerView(playerView);
        LogUtils.d("mp--", "[resetSurface][create new surface because changeEng basevideoview visbility = " + getVisibility() + "]");
    }

    /**
     * get surface holder
     */
    public SurfaceHolder getHolder() {
        // Returns null while the texture variant is in use, so callers must handle a missing
        // holder.
        if (DataConfig.cropFunSwitchOn) {
            // TextureView has no SurfaceHolder
            return null;
        } else {
            return ((SurfaceView) playerView).getHolder();
        }
    }

    @Override
    public IResizeModeView getPlayerView() {
        return playerView;
    }

    @Override
    public View getSelf() {
        return this;
    }

    /**
     * @param id             playid
     * @param identification identification
     */
    @Override
    public void setLogoCoverWithId(String id, String identification) {
        LogUtils.i("VIEW--", "[BaseVideoView][setLogoCoverWithId][id] = " + id + " [identification] = " + identification);
        // With either value empty the call is ignored, and any logo updates already running keep
        // going.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(identification)) {
            return;
        } else {
            // Created once and shared by the live and vod paths, always bound to the same logo
            // view.
            if (updateLogoCover == null) {
                updateLogoCover = new UpdateLogoCover(this);
                updateLogoCover.setLogoView(logoCoverView);
            }

            // Stopping and resetting first drops the previous program's logo state before the new
            // id is set.
            updateLogoCover.stop();
            updateLogoCover.restVodLogoInfo();
            updateLogoCover.setRequestFailListener(new LogoRequestListener(this));
            this.playId = id;
            mMediaType = MediaType.LIVE;
            updateLogoCover.setProgramId(id, identification);
            updateLogoCover.start();
        }
    }

    @Override
    public void getVodInnerLogoUrl(String imageCode) {
        LogUtils.i("VIEW--", "[BaseVideoView][getVodInnerLogoUrl][imageCode] = " + imageCode);
        if (TextUtils.isEmpty(imageCode)) {
            return;
        } else {
            if (updateLogoCover == null) {
                updateLogoCover = new UpdateLogoCover(this);
                updateLogoCover.setLogoView(logoCoverView);
            }
            // The same stop and reset as the live path, but no fail listener is set and playId
            // keeps its old value.
            updateLogoCover.stop();
            updateLogoCover.restVodLogoInfo();
            mMediaType = MediaType.VOD;
            updateLogoCover.getVodInnerLogoUrl(imageCode);
        }
    }

    /**
     * set the logo cover from the vod inner logo data
     */
    @Override
    public void setLogoCoverData(UpperPlayObj.InnerLogoObj mInnerLogoObj) {
        LogUtils.d("VIEW--", "[BaseVideoView][setLogoCoverData][vod][mInnerLogoObj]");
        // Three guards must all pass: the data is present, one of the two entry points has already
        // created the updater, and the player provides the logo.
        if (mInnerLogoObj == null) {
            LogUtils.d("VIEW--", "[BaseVideoView][setLogoCoverData][vod][mInnerLogoObj][null]");
            return;
        }
        if (updateLogoCover == null) {
            LogUtils.d("VIEW--", "[BaseVideoView][setLogoCoverData][vod][updateLogoCover][null]");
            return;
        }
        if (!mInnerLogoObj.isPlayProvided) {
            LogUtils.d("VIEW--", "[BaseVideoView][setLogoCoverData][vod][isPlayProvided][false]");
            return;
        }

        LogUtils.d("VIEW--", "[BaseVideoView][setLogoCoverData][vod][mInnerLogoObj][before]" + mInnerLogoObj.toString());
        mInnerLogoObj.getInnerLogoObjIncludedPadding(mInnerLogoObj);

        LogoCoverResultBean.LogoCover logoCover = new LogoCoverResultBean.LogoCover();
        // The a-prefixed fields fill the cover bean. ax and ay become the position ratios, awidth
        // and aheight the size, each narrowed to float.
        logoCover.setXRatio((float) mInnerLogoObj.innerLogo_ax);
        logoCover.setYRatio((float) mInnerLogoObj.innerLogo_ay);
        logoCover.setWidth((float) mInnerLogoObj.innerLogo_awidth);
        logoCover.setHeight((float) mInnerLogoObj.innerLogo_aheight);
        logoCover.setPlayProvided(true);

        // The computed position goes to the updater; the view is not changed directly.
        updateLogoCover.setLogoCoverBean(logoCover);

    }

    public void showMarkView() {
        LogUtils.i("VIEW--", "[BaseVideoView][showMarkView][mMediaType] = " + mMediaType);
        // Showing also needs an updater, so the logo stays hidden until a logo source has been
        // set.
        if (logoCoverView == null || updateLogoCover == null) {
            LogUtils.i("VIEW--", "[BaseVideoView][showMarkView][something is null]");
            return;
        }

        logoCoverView.setVisibility(View.VISIBLE);

    }

    public void hideMarkView() {
        LogUtils.i("VIEW--", "[BaseVideoView][hideMarkView][mMediaType] = " + mMediaType);
        // The updater is stopped only after a live id has been set; on the vod path the image is
        // just hidden.
        if (!TextUtils.isEmpty(playId) && updateLogoCover != null) {
            updateLogoCover.stop();
        }
        if (logoCoverView == null) {
            return;
        }
        logoCoverView.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // scale relative to a 1920 px wide screen
        markViewScale = w / 1920f;
        LogUtils.d("VIEW--", "[BaseVideoView][onSizeChanged]-w=" + w + ",h=" + h + ",oldw=" + oldw + ",oldh=" + oldh + ",markViewScale=" + markViewScale);

        setMarkViewScale(markViewScale);
    }

    private void setMarkViewScale(float scale) {
        LogUtils.d("VIEW--", "[BaseVideoView][setMarkViewScale] scale =" + scale);
        // The scale is only logged; updateLogoPosition is called without it.
        if (updateLogoCover != null) {
            updateLogoCover.updateLogoPosition();
        }

    }

    @Override
    public void initH5Player(String h5Url) {
        // An empty url leaves any existing web view untouched.
        if (TextUtils.isEmpty(h5Url)) {
            return;
        }

        if (mWebView == null) {
            // Created invisible with a transparent background, so it stays hidden over the video
            // until showNatantAd.
            mWebView = new WebView(getContext());
            mWebView.setFocusable(false);
            mWebView.setFocusableInTouchMode(false);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            mWebView.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(mWebView, params);
            setWebViewSettings();
        } else {
            // reuse the existing web view, re-attaching it if it was removed
            mWebView.setVisibility(View.INVISIBLE);
            // Re-adds the view only when it has no parent; an attached view keeps its place.
            if (mWebView.getParent() == null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                this.addView(mWebView, params);
            }
        }

        // Each call loads the url again, even when the view is reused.
        mWebView.loadUrl(h5Url);
    }

    @Override
    public void showNatantAd() {
        // Does nothing until initH5Player has created the view.
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finishNatantAdPlay() {
        // The view is removed from its parent before destroy and the field is then nulled. The
        // next initH5Player therefore builds a fresh view, and repeated calls do nothing.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    private void setWebViewSettings() {
        mWebView.setWebViewClient(new NatantWebViewClient(this));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(false);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setWebChromeClient(new NatantChromeClient(this));

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also tears down the ad web view, so it does not outlive the container.
        finishNatantAdPlay();
    }
}

/*
 * Shows a splash ad through the third-party splash SDK. The constructor starts a background thread
 * that starts the ad manager and the splash manager, then requests an ad. Each SDK callback is
 * posted to the UI thread with runOnUiThread before it touches views or mListener. Activity resume
 * and pause are forwarded to SplashManager, and onDestroy stops it.
 */
package com.zalranex.tvs.merge;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.tencent.tads.main.AdManager;
import com.tencent.tads.splash.OttSplashAdView;
import com.tencent.tads.splash.SplashAdViewCreater;
import com.tencent.tads.splash.SplashManager;
import com.zalranex.tvs.utils.TvBlackDebug;

class TXSplashAd extends AdImpl {
    private static final String TAG = "TXSplashAd";
    private OttSplashAdView splashAdView;

    public TXSplashAd(Activity activity, String appkey, String adId, Listener adlistener) {
        super(activity, appkey, adId, adlistener);
        // Setup and the ad request run off the UI thread, so the constructor returns at once and
        // results arrive later through the callbacks below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TvBlackDebug.isDebugMode()) {
                    AdManager.getInstance().setDomain("aiseet.atianqi.com");
                }
                AdManager.getInstance().start(mActivity.getApplicationContext(), "");
                SplashManager.start(mActivity.getApplicationContext());
                SplashManager.requestSplashAd(new SplashManager.OnSplashAdShowListener() {
                    @Override
                    public void onStart(final SplashAdViewCreater splashAdViewCreater) {

                        // onStart may run on an SDK thread, and Android views may only be created
                        // and attached on the UI thread, so all view work is posted there.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null creator means no ad view can be built, so it is reported
                                // as a failure instead.
                                if (splashAdViewCreater != null) {
                                    splashAdView = splashAdViewCreater.createOttSplashAdView(mActivity, null);
                                    splashAdView.showSplashAd();
                                    // The ad view is added over the activity's existing content at
                                    // full width and height; it does not replace that content.
                                    mActivity.addContentView(splashAdView, new FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                } else {
                                    mListener.fail();
                                }
                            }
                        });
                    }

                    @Override
                    public void onNonAd() {
                        TvBlackDebug.e(TAG, "fail");
                        Log.d(TAG, "onNonAd");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.fail();
                            }
                        });
                    }

                    @Override
                    public void onEnd(int i) {
                        TvBlackDebug.e(TAG, "close");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.close();
                            }
                        });
                    }

                    @Override
                    public void onJump() {
                        TvBlackDebug.e(TAG, "jump");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.jump();
                            }
                        });
                    }

                    @Override
                    public void onSplashWillShow() {
                        TvBlackDebug.e(TAG, "show");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mListener.show();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * Resume and pause reach SplashManager only after the superclass has handled them.
     */
    @Override
    public void onResume() {
        super.onResume();
        SplashManager.onResume(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        SplashManager.onPause(mActivity);
    }

    /**
     * The splash manager is stopped after the superclass cleanup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SplashManager.stop();
    }
}

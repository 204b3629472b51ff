/*
 * Wraps the SDK splash ad and relays its callbacks to the AdImpl listener, mapping show, fail and
 * close to mListener's show, fail and close, and logging each event first.
 */
package com.zalranex.tvs.merge;

import android.app.Activity;

import com.zalranex.tvs.s.SplashAD;
import com.zalranex.tvs.s.SplashADListener;
import com.zalranex.tvs.utils.TvBlackDebug;

class SplashAd extends AdImpl implements SplashADListener {
    SplashAD mSplashAD;
    private static final String TAG = "merge SplashAd";

    public SplashAd(Activity activity, String appkey, String adId, Listener adlistener) {
        super(activity, appkey, adId, adlistener);
        // Passing this makes the wrapper the SDK's callback target from construction on.
        mSplashAD = new SplashAD(activity, appkey, adId, this);
    }


    @Override
    public void onShow() {
        TvBlackDebug.e(TAG, "show");
        mListener.show();
    }

    @Override
    public void onFail(String msg) {
        TvBlackDebug.e(TAG, "fail  " + msg);
        mListener.fail();
    }


    /**
     * The SDK ad is destroyed before the superclass cleanup runs.
     */
    @Override
    public void onDestroy() {
        mSplashAD.destory();
        super.onDestroy();
    }

    @Override
    public void onClose(boolean isFinish) {
        TvBlackDebug.e(TAG, "close  " + isFinish);
        mListener.close();
    }
}

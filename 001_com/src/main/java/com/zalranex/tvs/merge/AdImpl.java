/*
 * Holds the activity, app key, ad id and listener shared by ad implementations and gives every
 * lifecycle hook an empty body for subclasses to override. The constructor creates a WebView to
 * read its default user-agent string into the static Constants.ua, so that value is set before any
 * subclass constructor body runs.
 */
package com.zalranex.tvs.merge;

import android.app.Activity;
import android.webkit.WebView;

import com.zalranex.tvs.constants.Constants;

public class AdImpl implements Ad {

    protected Activity mActivity;
    protected String mAppkey;
    protected String mAdId;
    protected Listener mListener;

    public AdImpl(Activity mActivity, String appkey, String adid, Listener listener) {
        WebView webView = new WebView(mActivity);
        Constants.ua = webView.getSettings().getUserAgentString();
        this.mActivity = mActivity;
        this.mAppkey = appkey;
        this.mAdId = adid;
        // A null listener is replaced by one whose methods do nothing, so subclasses can call
        // mListener without checking for null.
        if(listener != null){
            mListener = listener;
        }else{
            mListener = new Listener() {
                @Override
                public void show() {

                }

                @Override
                public void jump() {

                }

                @Override
                public void fail() {

                }

                @Override
                public void close() {

                }
            };
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onDestroy() {

    }
}

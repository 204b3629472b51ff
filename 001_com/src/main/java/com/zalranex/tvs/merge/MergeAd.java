/*
 * Requests a list of ad sources from a merge endpoint and tries them in order: each failure of the
 * current ad moves on to the next source until the list runs out. The class is the listener for
 * both the HTTP request (loaded, loadDeafalt) and the child ad (show, jump, fail, close). It
 * forwards these callbacks to the caller's listener and fires report URLs at each stage. Lifecycle
 * calls are recorded in activityState and passed to the current child, and setState replays the
 * most recent one onto a newly created child.
 */
package com.zalranex.tvs.merge;

import android.app.Activity;
import android.util.Log;

import com.zalranex.tvs.constants.Constants;
import com.zalranex.tvs.http.TVBHttp;
import com.zalranex.tvs.http.TVBHttpLoadListenString;
import com.zalranex.tvs.http.TVBHttpManager;
import com.zalranex.tvs.utils.RequestParamUtils;
import com.zalranex.tvs.utils.TianChengUtil;
import com.zalranex.tvs.utils.http.TvBlackADWebHandler;
import com.zalranex.tvs.utils.sp.ADConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MergeAd extends AdImpl implements TVBHttpLoadListenString, Listener {
    private static final String TAG = "MergeAd";

    private static final String TEST = "{\"code\": 0,\"message\": \"ok\",\"data\": [{\"name\": \"91vst\",\"config\": {\"ssp_appkey\":\"aa\",\"ssp_pos\": \"bb\",\"ssp_secret\":\"cc\"},\"req_succ_urls\": [\"https://www.bejson.com/\",\"https://www.bejson.com/\"],\"req_urls\": [\"https://www.bejson.com/\",\"https://www.bejson.com/\"],\"imp_urls\": [\"https://www.bejson.com/\",\"https://www.bejson.com/\"]},{\"name\": \"Tencent\",\"config\": {\"ssp_appkey\": \"xxx\",\"ssp_pos\": \"yyy\",\"ssp_secret\": \"zzz\"},\"req_succ_urls\": [\"https://www.bejson.com/\",\"https://www.bejson.com/\"],\"req_urls\": [\"https://www.bejson.com/\",\"https://www.bejson.com/\"],\"imp_urls\": [\"https://www.bejson.com/\",\"https://www.bejson.com/\"]}]}";

    /**
     * 当前使用的广告源对象
     */
    AdImpl adImpl;
    private AdEntry adEntry;
    private List<AdEntry> entries;

    /**
     * Codes 0 to 6 stand for onCreate through onDestroy in that order, and setState throws for any
     * other value.
     */
    private int activityState = 0;
    private TVBHttpManager httpManager = TVBHttpManager.getManager();

    public MergeAd(Activity mActivity, String appkey, String adid, Listener listener) {
        // super runs first, which fills Constants.ua before loadAd puts it in the request header.
        super(mActivity, appkey, adid, listener);
        TianChengUtil.start(mActivity);
        entries = new ArrayList<>();
        // entries must already exist here, because a response handled by loaded adds to it.
        loadAd();
    }

    private void loadAd() {
        //加载
        Map<String, String> head = new HashMap<>();
        head.put("Content-Type", "application/json");

        head.put("User-Agent", Constants.ua);
        JSONObject params = createParams();
        // When the request body cannot be built, no request is sent and the default SplashAd is
        // created instead.
        if (params == null) {
            loadDeafalt("createParams failed");
            return;
        }
        // Passing this as the listener makes the response arrive through loaded or loadDeafalt.
        TVBHttp instance = httpManager.stringPostAsynRunnable(Constants.url.getMergeUrl(), null, this);
        instance.setRaw(TvBlackADWebHandler.des3Encode(params.toString()));
        instance.setHead(head);
        httpManager.submit(instance);
    }

    /**
     * Removes the head of entries so each source is tried once. With three entries, two fail()
     * calls move through the second and third, and a third fail() finds the list empty and passes
     * the failure to the caller. An empty list does nothing.
     */
    private synchronized void createAd() {
        Log.e(TAG, "createAd   " + entries.size());
        if (entries.size() > 0) {
            adEntry = entries.get(0);
            entries.remove(adEntry);
            //创建广告
            if (adEntry.source == 0) {
                adImpl = new SplashAd(mActivity, mAppkey, mAdId, this);
            }else if(adEntry.source == 1){
                adImpl = new TXSplashAd(mActivity, mAppkey, mAdId, this);
            }
            //同步状态
            setState();
            //请求上报
            Log.e(TAG, "请求上报");
            report(adEntry.req_urls);
        }
    }

    /**
     * 同步状态
     */
    private void setState() {
        // With no child ad yet, nothing is replayed. The state is applied later, when a child
        // exists.
        if (adImpl != null) {
            switch (activityState) {
                case 0: {
                    adImpl.onCreate();
                    break;
                }
                case 1: {
                    adImpl.onStart();
                    break;
                }
                case 2: {
                    adImpl.onResume();
                    break;
                }
                case 3: {
                    adImpl.onPause();
                    break;
                }
                case 4: {
                    adImpl.onStop();
                    break;
                }
                case 5: {
                    adImpl.onRestart();
                    break;
                }
                case 6: {
                    adImpl.onDestroy();
                    break;
                }
                default:
                    throw new RuntimeException("activity 状态码错误，没有这个状态码"+activityState);
            }
        }
    }

    /**
     * 上报
     *
     * @param urls
     */
    private void report(List<String> urls) {
        // A null or empty list does nothing. Otherwise one asynchronous request is sent per URL,
        // including repeated URLs.
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                httpManager.stringAsyn(url);
            }
        }
    }

    /**
     * Returns null if building any field throws, and loadAd treats that as a failed load.
     */
    private JSONObject createParams() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("sdkVersion", "androidSplash2.0.0.0");
            jsonObject.put("adLocationID", mAdId);
            jsonObject.put("ad_type", 2);
            jsonObject.put("little_game_type", -1);
            jsonObject.put("device", RequestParamUtils.buildDeviceParam(mActivity, false));
            // The app section uses the app key stored in ADConfig, not the mAppkey field.
            jsonObject.put("app", RequestParamUtils.buildAppParam(mActivity, ADConfig.getString(mActivity, "appkey")));
            jsonObject.put("test", 0);
            jsonObject.put("flow_tag", 0);
        } catch (Exception e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * ad 展示执行的回调
     */
    @Override
    public void show() {
        // adEntry is set only by createAd, so ads created through the default path report no URLs
        // here.
        mListener.show();
        if (adEntry != null) {
            Log.e(TAG, "请求成功上报和展示上报");
            report(adEntry.req_succ_urls);
            //展示上报
            report(adEntry.imp_urls);
        }
    }

    /**
     * ad 展示失败执行的回调
     */
    @Override
    public void fail() {
        // Only when every source has been tried does the failure reach the caller's listener.
        if (entries.size() <= 0) {
            mListener.fail();
        }else{
            createAd();
        }
    }

    /**
     * ad 关闭执行的回调
     */
    @Override
    public void close() {
        mListener.close();
    }

    /**
     * ad 跳转回调，由此开始点击上报
     */
    @Override
    public void jump() {
        // Click reporting happens only for ads that came from a merge entry.
        mListener.jump();
        if (adEntry != null) {
            //点击上报
            report(adEntry.click_urls);
        }
    }

    @Override
    public void onCreate() {
        // The state is recorded before forwarding, so a child created later by createAd is brought
        // to this same state.
        activityState = 0;
        super.onCreate();
        if (adImpl != null) {
            adImpl.onCreate();
        }
    }

    @Override
    public void onStart() {
        activityState = 1;
        super.onStart();
        if (adImpl != null) {
            adImpl.onStart();
        }
    }

    @Override
    public void onResume() {
        activityState = 2;
        super.onResume();
        if (adImpl != null) {
            adImpl.onResume();
        }
    }

    @Override
    public void onPause() {
        activityState = 3;
        super.onPause();
        if (adImpl != null) {
            adImpl.onPause();
        }
    }

    @Override
    public void onStop() {
        activityState = 4;
        super.onStop();
        if (adImpl != null) {
            adImpl.onStop();
        }
    }

    @Override
    public void onRestart() {
        activityState = 5;
        super.onRestart();
        if (adImpl != null) {
            adImpl.onRestart();
        }
    }

    @Override
    public void onDestroy() {
        activityState = 6;
        super.onDestroy();
        if (adImpl != null) {
            adImpl.onDestroy();
        }
        // The HTTP manager is shut down only after the child ad has been destroyed.
        httpManager.shutdown();
    }


    @Override
    public void starting() {

    }

    /**
     * 默认情况
     *
     * @param msg
     */
    @Override
    public void loadDeafalt(String msg) {
        Log.e(TAG, msg);
        adImpl = new SplashAd(mActivity, mAppkey, mAdId, this);
        setState();
    }

    /**
     * Parses the merge response, keeps each entry that converts successfully, and starts the first
     * one. A nonzero code or any parsing exception falls back to the default SplashAd.
     */
    @Override
    public void loaded(String resultData) {
        try {
            Log.e(TAG, resultData);
            JSONObject jsonObject = new JSONObject(resultData);
            // code is read as a string and parsed, so a non-numeric value throws and leads to the
            // default ad.
            int code = Integer.valueOf(jsonObject.getString("code"));
            if (code == 0) {
                JSONArray data = jsonObject.getJSONArray("data");
                int count = data.length();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        // Objects that JsonObject2AdEntry turns into null are skipped. For
                        // example, a data array of two objects where one fails to convert yields
                        // one entry.
                        if(AdEntry.JsonObject2AdEntry(data.getJSONObject(i)) != null){
                            entries.add(AdEntry.JsonObject2AdEntry(data.getJSONObject(i)));
                        }
                    }
                    // If no entry converted, the caller is told of failure and no default ad is
                    // shown.
                    if (entries.isEmpty()) {
                        mListener.fail();
                    } else {
                        createAd();
                    }
                } else {
                    //data为空，是个坏的返回数据
                    mListener.fail();
                }
            } else {
                //默认广告
                adImpl = new SplashAd(mActivity, mAppkey, mAdId, this);
                setState();
            }
        } catch (Exception e) {
            e.printStackTrace();
            //默认广告
            adImpl = new SplashAd(mActivity, mAppkey, mAdId, this);
            setState();
        }
    }
}

/*
 * Wraps one ad slot behind the IMergeAD interface and picks which provider fills it, using a
 * configuration fetched at construction. init posts an encoded JSON request asynchronously, with
 * this object as the HTTP listener; loaded parses the reply into a queue of entries, and createAd
 * builds a candidate ad from the head of that queue. Each candidate reports back through
 * closeListen, and prepare either promotes it to the active ad or moves on to the next entry.
 * loadDeafalt builds the manager's own ad for this type when the request or its reply fails. Calls
 * made before an ad is active are kept in isShow and json and replayed by setMergeAd.
 */
package com.zalranex.tv.merge;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zalranex.tv.ad.iface.ADClose;
import com.zalranex.tv.ad.iface.ADCloseListener;
import com.zalranex.tv.ad.iface.ADListener;
import com.zalranex.tv.constants.Constants;
import com.zalranex.tv.entity.Film;
import com.zalranex.tv.entity.MergeADEntity;
import com.zalranex.tv.http.TvbHttp;
import com.zalranex.tv.http.TvbHttpStringLoadListener;
import com.zalranex.tv.utils.ADUtil;
import com.zalranex.tv.utils.Manager;
import com.zalranex.tv.utils.PhoneInfoGetter;
import com.zalranex.tv.utils.RequestParamUtils;
import com.zalranex.tv.utils.TvbLog;
import com.zalranex.tv.utils.http.TvBlackAdWebHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts both as the ad the host holds and as the listener for the config request and for each
 * provider ad, so callbacks from the wrapped ad pass through prepare and the forwarders below
 * before reaching the host's listeners.
 */
public class MergeAdImpl implements ADClose, TvbHttpStringLoadListener, IMergeAD {

    private static final String TAG = "MergeAdImpl";
    /**
     * Set by show and cleared by close; when true, setMergeAd shows an ad that becomes active
     * later, and createAd reports failure once the queue runs out.
     */
    private boolean isShow = false;
    /**
     * Selects which lifecycle callback setState sends to a newly set ad, with 0 through 6 mapping
     * to onCreate through onDestroy; any other value makes setState throw.
     */
    private int activityState = 0;
    /**
     * False while a candidate from the queue is loading, and prepare only retries or promotes
     * while it is false; loadDeafalt and an empty queue set it true, so later prepare calls just
     * forward.
     */
    private boolean isLoad = false;
    /**
     * Index from 0 to 8 chosen by the caller; it picks the manager factory, the request code in
     * adtype and the display name, and any other value throws during init.
     */
    private int adType;
    /**
     * Request code derived from adType by getAdtype and sent as ad_type.
     */
    private int adtype;
    private String AdName;
    /**
     * Holds JSON passed to setJson before any ad is active; setMergeAd hands it to the ad when one
     * arrives.
     */
    private String json;
    /**
     * The active ad that show, setJson and the lifecycle calls forward to; it is null until a load
     * succeeds or the default is built, and null again after close.
     */
    private IMergeAD mergeAd;
    /**
     * Candidate built by createAd from the current entry; it becomes mergeAd only when it reports
     * ready.
     */
    private IMergeAD loadMergeAd;
    /**
     * Host listener that receives each event first; listener receives it second, and either is
     * skipped when null.
     */
    private ADCloseListener closeListener;
    private ADListener listener;
    private Manager manager;
    private Activity activity;
    private Film film;
    private boolean isPreload;
    private String adId;
    private ViewGroup viewGroup;
    private JSONObject filmParam;
    private String param;
    /**
     * Remaining entries from the config reply, consumed from the front by createAd.
     */
    private List<MergeADEntity> entries;
    /**
     * Internal bridge passed to every wrapped ad so its callbacks come back into this object; it
     * is set at the end of init.
     */
    private ADCloseListener closeListen;
    /**
     * Entry currently being tried, or, after promotion, the one whose ad is active.
     */
    private MergeADEntity mergeADEntity;
    /**
     * Caller-supplied value that is passed to patchAd and mapped to flow_tag in createParams.
     */
    private int tag = 0;

    public MergeAdImpl(Manager manager, Activity activity, ViewGroup viewGroup, Film film, boolean isPreload, int adType,
            String adId, int tag)
    {
        // Stored before init because createParams, which runs inside init, reads it to build
        // flow_tag.
        this.tag = tag;
        init(manager, activity, viewGroup, film, isPreload, adType, adId);
    }

    /**
     * Builds the manager's own ad for the slot. The factory is chosen by adType alone and the
     * entity argument is not read, which is why loadDeafalt can pass null. Every factory receives
     * closeListen, so its callbacks route back here.
     */
    private IMergeAD createTvBlackAd(MergeADEntity entity) {
        IMergeAD iMergeAd;
        switch (adType) {
            case 0:
                iMergeAd = manager.splashAd(adId, viewGroup, closeListen, isPreload);
                break;
            case 1:
                iMergeAd = manager.patchAd(adId, viewGroup, film, closeListen, isPreload, tag);
                break;
            case 2:
                iMergeAd = manager.screenAd(adId, viewGroup, closeListen, isPreload);
                break;
            case 3:
                iMergeAd = manager.pauseAd(adId, viewGroup, film, closeListen, isPreload);
                break;
            case 4:
                iMergeAd = manager.quitAd(adId, viewGroup, film, closeListen, isPreload);
                break;
            case 5:
                iMergeAd = manager.interactionAd(adId, closeListen, film);
                break;
            case 6:
                iMergeAd = manager.contentAd(adId, viewGroup, closeListen, isPreload);
                break;
            case 7:
                iMergeAd = manager.appQuitAd(adId, viewGroup, closeListen, isPreload);
                break;
            case 8:
                iMergeAd = manager.plaqueAd(adId, viewGroup, film, closeListen, isPreload);
                break;
            default:
                throw new RuntimeException("广告类型错误，没有广告类型" + adType);
        }
        return iMergeAd;

    }

    /**
     * Makes ad the active one and brings it up to the host's current state: the lifecycle callback
     * for activityState, any buffered JSON, and show if show was already called. A null ad only
     * clears mergeAd. A JSON error here is rethrown, unlike in setJson, where it is only printed.
     */
    private synchronized void setMergeAd(IMergeAD ad) {
        mergeAd = ad;
        if (adIsEmpty()) {
            return;
        }
        setState();
        if (json != null) {
            try {
                ad.setJson(json);
            } catch (Exception e) {
                throw new RuntimeException("请查看json格式是否正确");
            }
        }
        if (isShow) {
            ad.show();
        }

    }

    public void setCloseListener(ADCloseListener adCloseListener) {
        this.closeListener = adCloseListener;
    }

    public void setListener(ADListener adListener) {
        this.listener = adListener;
    }

    /**
     * Replays one lifecycle callback chosen by activityState; for example, 2 calls onResume.
     */
    private synchronized void setState() {
        if (adIsEmpty()) {
            return;
        }
        switch (activityState) {
            case 0:
                mergeAd.onCreate();
                break;
            case 1:
                mergeAd.onStart();
                break;
            case 2:
                mergeAd.onResume();
                break;
            case 3:
                mergeAd.onPause();
                break;
            case 4:
                mergeAd.onStop();
                break;
            case 5:
                mergeAd.onRestart();
                break;
            case 6:
                mergeAd.onDestroy();
                break;

            default:
                throw new RuntimeException("activity 状态码错误，没有这个状态码" + activityState);
        }

    }

    /**
     * Requires an activity. The user agent is set first because the request header below reads it
     * back, and adtype, filmParam and adId must be assigned before createParams reads them to
     * build the body.
     */
    private void init(Manager manager, Activity activity, ViewGroup viewGroup, Film film,
            boolean isPreload, int adType, String adId)
    {
        if (activity == null) {
            throw new RuntimeException("没有宿主activity");
        }
        PhoneInfoGetter.setUA(activity);
        this.manager = manager;
        this.activity = activity;
        this.viewGroup = viewGroup;
        TvbLog.e(TAG, "adType=" + adType);
        this.film = film;
        this.isPreload = isPreload;
        this.adType = adType;
        this.adtype = getAdtype();
        this.AdName = adType2AdName();
        this.filmParam = ADUtil.buildFilmParam(film);
        this.adId = adId;
        this.param = createParams();

        Map<String, String> map = new HashMap<String, String>();
        map.put("Content-Type", "application/json");
        map.put("User-Agent", PhoneInfoGetter.getUA());
        // The POST runs asynchronously with this object as its listener, so starting, loaded or
        // loadDeafalt are called later.
        TvbHttp stringPost = manager.getHttpManager().stringPostAsynRunnable(Constants.MERGE_URL, null, this);
        stringPost.setRaw(this.param);
        stringPost.setHead(map);
        manager.submit(stringPost);

        // Each callback of a wrapped ad maps to the method of the same name here, except close,
        // which goes to mClose so that it does not run this object's own close and tear it down.
        closeListen=new ADCloseListener() {
            
            @Override
            public void success(String desc) {
                MergeAdImpl.this.success(desc);
            }
            
            @Override
            public void prepare(boolean ready) {
                MergeAdImpl.this.prepare(ready);
            }
            
            @Override
            public void failure() {
                MergeAdImpl.this.failure();
                
            }
            
            @Override
            public void click(String desc) {
                MergeAdImpl.this.click(desc);
                
            }
            
            @Override
            public void close() {
                MergeAdImpl.this.mClose();
            }

            @Override
            public void jump() {
                MergeAdImpl.this.jump();
                
            }
        };
    }

    /**
     * Maps adType to the request code; for example, adType 1 gives 6 and adType 8 also gives 6, so
     * two slot types share one code.
     */
    private int getAdtype() {
        int type = 0;
        switch (adType) {
            case 0:
                type = 2;
                break;
            case 1:
                type = 6;
                break;
            case 2:
                type = 5;
                break;
            case 3:
                type = 7;
                break;
            case 4:
                type = 8;
                break;
            case 5:
                type = 11;
                break;
            case 6:
                type = 10;
                break;
            case 7:
                type = 9;
                break;
            case 8:
                type = 6;
                break;
            default:
                throw new RuntimeException("广告类型错误，没有广告类型" + adType);
        }
        return type;
    }

    /**
     * 创建请求的参数，非空时做3DES加密
     */
    private String createParams() {
        String params = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", "0");
            jsonObject.put("uuid", "");
            jsonObject.put("sdkVersion", "android2.3.4.0");
            jsonObject.put("adLocationID", adId);
            jsonObject.put("ad_type", adtype);
            jsonObject.put("device", RequestParamUtils.buildDeviceParam(activity));
            jsonObject.put("app", RequestParamUtils.buildAppParam(activity, manager.getAppId()));
            jsonObject.put("test", 0);
            jsonObject.put("is_tail", 0);
            // flow_tag comes from tag: 1 gives 3, 2 gives 2, and any other value, including 0,
            // leaves 0.
            int fiag = 0;
            if (tag != 0) {
                if (tag == 1) {
                    fiag = 3;

                }
                else if (tag == 2) {
                    fiag = 2;
                }

            }

            jsonObject.put("flow_tag", fiag);
            jsonObject.put("film", filmParam);
            params = jsonObject.toString();
            TvbLog.e(TAG, "加密前");
            TvbLog.e(TAG, params);

            if (params != null && (!"".equals(params)) && (!"{}".equals(params))) {

                 params = TvBlackAdWebHandler.des3Encode(params);
                TvbLog.e(TAG, "加密后");
                TvbLog.e(TAG, params);

            }

        } catch (Exception e) {
            // Any failure, whether in building the JSON or in encoding it, yields an empty body
            // instead of propagating, so the request is still sent.
            return "";
        }
        return params;
    }

    /**
     * Returns the readable name for adType, over the same valid range 0 to 8 as the other
     * switches.
     */
    private String adType2AdName() {
        String AdName = "";
        switch (adType) {
            case 0:
                AdName = "开屏广告";
                break;
            case 1:
                AdName = "影前广告";
                break;
            case 2:
                AdName = "屏保广告";
                break;
            case 3:
                AdName = "暂停广告";
                break;
            case 4:
                AdName = "内容退出广告";
                break;
            case 5:
                AdName = "悬浮小游戏广告";
                break;
            case 6:
                AdName = "悬浮内容广告";
                break;
            case 7:
                AdName = "应用退出广告";
                break;
            case 8:
                AdName = "中插广告";
                break;
            default:
                throw new RuntimeException("广告类型错误，没有广告类型" + adType);
        }
        return AdName;
    }

    /**
     * Closes the active ad and then drops every reference, so afterwards the lifecycle calls and
     * event forwarders find nothing and do nothing.
     */
    @Override
    public synchronized void close() {
        if (!adIsEmpty()) {
            mergeAd.close();
            
        }
        isShow = false;
        mergeAd = null;
        closeListener = null;
        listener = null;
       
        json = null;
        manager = null;
        activity = null;
        adId = null;
        viewGroup = null;
        film = null;
        param = null;
        filmParam = null;
        entries=null;
        mergeADEntity=null;
        
        
    }

    @Override
    public synchronized void show() {
        if (!adIsEmpty()) {
            mergeAd.show();

        }
        isShow = true;
        responseShow(mergeADEntity);
    }

    @Override
    public synchronized void setJson(String json) {
        if (!adIsEmpty()) {
            try {
                mergeAd.setJson(json);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        else {
            this.json = json;
        }

    }

    @Override
    public void setVisibility(int visibility) {
        if (!adIsEmpty()) {
            mergeAd.setVisibility(visibility);

        }

    }

    /**
     * Each lifecycle call reaches only the active ad; with none, the call is dropped.
     */
    @Override
    public void onCreate() {
        if (!adIsEmpty()) {
            mergeAd.onCreate();

        }

    }

    @Override
    public void onStart() {
        if (!adIsEmpty()) {
            mergeAd.onStart();

        }

    }

    @Override
    public void onResume() {
        if (!adIsEmpty()) {
            mergeAd.onResume();

        }

    }

    @Override
    public void onPause() {
        if (!adIsEmpty()) {
            mergeAd.onPause();

        }

    }

    @Override
    public void onStop() {
        if (!adIsEmpty()) {
            mergeAd.onStop();

        }

    }

    @Override
    public void onRestart() {
        if (!adIsEmpty()) {
            mergeAd.onRestart();

        }

    }

    @Override
    public void onDestroy() {
        if (!adIsEmpty()) {
            mergeAd.onDestroy();

        }

    }

    /**
     * The event forwarders share one order: closeListener first, then listener.
     */
    @Override
    public void success(String desc) {
        if (!closeListenIsEmpty()) {
            closeListener.success(desc);
        }
        if (!listenIsEmpty()) {
            listener.success(desc);
        }

    }

    @Override
    public void failure() {
        if (!closeListenIsEmpty()) {
            closeListener.failure();
        }
        if (!listenIsEmpty()) {
            listener.failure();
        }

    }

    @Override
    public void click(String desc) {
        if (!closeListenIsEmpty()) {
            closeListener.click(desc);
        }
        if (!listenIsEmpty()) {
            listener.click(desc);
        }

    }

    /**
     * Ready signal from a candidate or from the active ad. While loading (isLoad false), a failed
     * candidate makes createAd try the next entry and the host hears nothing yet; a ready one is
     * promoted and the host is told. Once isLoad is true, every signal is forwarded, which is how
     * an empty queue reports prepare(false).
     */
    @Override
    public void prepare(boolean ready) {

        if (!isLoad) {

            if (!ready) {
                // 当前平台加载失败，尝试下一个平台
                createAd();
                return;
            }
            else {
                isLoad = true;
                setMergeAd(loadMergeAd);
                // Cleared so that the promoted ad is held only in mergeAd.
                loadMergeAd=null;
            }
        }
        if (!closeListenIsEmpty()) {
            closeListener.prepare(ready);
        }
        if (!listenIsEmpty()) {
            listener.prepare(ready);
        }
        responseLoaded(mergeADEntity);

        
       

    }

    /**
     * Passes a close from the wrapped ad to closeListener only; listener is not told, and nothing
     * here is released.
     */
    @Override
    public void mClose() {
        if (!closeListenIsEmpty()) {
            closeListener.close();
        }
        
    }

    private boolean closeListenIsEmpty() {
        if (closeListener == null) {
            return true;
        }
        return false;
    }

    private boolean listenIsEmpty() {
        if (listener == null) {
            return true;
        }
        return false;
    }

    private boolean adIsEmpty() {
        if (mergeAd == null) {

            return true;
        }

        return false;
    }

    private boolean adEmtryIsEmpty() {
        if (mergeADEntity == null) {
            return true;
        }
        return false;
    }

    private boolean adEntriesIsEmpty() {
        if (entries == null || entries.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void starting() {

        TvbLog.e(TAG, "聚合sdk正在请求配置信息，请稍后");

    }

    @Override
    public synchronized void loadDeafalt(String e) {

        TvbLog.e(TAG, "聚合sdk请求配置信息失败，失败的原因是：" + e);
        isLoad = true;
        IMergeAD iMergeAd = createTvBlackAd(null);
        setMergeAd(iMergeAd);
        
    }

    @Override
    public synchronized void loaded(String t) {
        TvbLog.e(TAG, "聚合sdk请求配置信息成功，配置信息是" + t);
        int code;
        String message;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(t);
            code = Integer.valueOf(jsonObject.getString("code"));

            if (code == 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                int length = jsonArray.length();

                if (length > 0) {
                    entries = new ArrayList<MergeADEntity>();
                    for (int i = 0; i < length; i++) {
                        MergeADEntity jsonObject2AdEntry = MergeADEntity.JsonObject2AdEntry(jsonArray
                                .getJSONObject(i));
                        entries.add(jsonObject2AdEntry);
                    }
                    // Starts with the first entry; later entries are tried only as earlier
                    // candidates report not ready.
                    createAd();
                }
                else {
                    loadDeafalt("没有暂时的内容");
                }

            }
            else {
                message = jsonObject.getString("message");
                loadDeafalt(message);
            }

        } catch (Exception e) {
            loadDeafalt(e.getMessage());
        }

    }

    /**
     * Takes the head of entries and removes it, so a retry moves on, and a null entry is skipped
     * by recursing. For example, with two entries where the first candidate reports not ready,
     * prepare calls back here and the second is tried. If that one also fails, the empty-queue
     * branch sets isLoad and sends prepare(false) to the host, plus failure when show was already
     * called.
     */
    private synchronized void createAd() {
        if (adEntriesIsEmpty()) {
            TvbLog.e(TAG, "没有一个平台有广告");
            isLoad = true;
            
            prepare(false);
            if (isShow) {
                failure();
            }
            return;
        }
        else {
            mergeADEntity = entries.get(0);
            entries.remove(0);
            if (mergeADEntity==null) {
                createAd();
                return;
            }
            isLoad = false;

            // source selects which builder makes the candidate for this entry.
            if (mergeADEntity.source == 0) {
                loadMergeAd = createTvBlackAd(mergeADEntity);

            }

            else if (mergeADEntity.source == 1) {
                loadMergeAd = createTencent(mergeADEntity);

            }
            else if (mergeADEntity.source == 2) {
                loadMergeAd = createXimi(mergeADEntity);

            }

            responseLoad(mergeADEntity);
            return;
        }
    }

    private IMergeAD createXimi(MergeADEntity entry) {
        return null;
    }

    private IMergeAD createTencent(MergeADEntity entry) {
        return null;
    }
    private void responseLoaded(MergeADEntity entry) {

        
    }

    private void responseLoad(MergeADEntity entry) {

    }

    private void responseShow(MergeADEntity entry) {

    }

    /**
     * Forwards a jump from the wrapped ad in the same order as the other events.
     */
    @Override
    public void jump() {

        if (!closeListenIsEmpty()) {
            closeListener.jump();
        }
        if (!listenIsEmpty()) {
            listener.jump();
        }
        

    }

}

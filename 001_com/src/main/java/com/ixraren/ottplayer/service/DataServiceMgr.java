/*
 * Fetches play information for a video on a background thread and hands it to a DataCallback along
 * one of two paths. getPlayApiInThread filters the parameters in PlayApiThread, starts the P2P
 * engine, and once P2PReadyHandler hears the engine is ready it initializes the stream SDK and
 * requests play info, which StreamingResultCallback forwards to onGetUrls. getOnePlayJsonInThread
 * runs PlayJsonTask, which remaps the parameters with filterPlayApiParameters_, initializes the
 * stream SDK and runs a PlayParamsListener query whose result PlayParamsResultListener forwards.
 * Both paths read the static appContext, so init should run first or a null context is passed on.
 */
package com.ixraren.ottplayer.service;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.ixraren.ottplayer.epg.data.remote.RemoteDataReaderListener;
import com.ixraren.ottplayer.query.PlayParamsListener;
import com.ixraren.ottplayer.streamsdk.StreamSdkUtil;
import com.ixraren.ottplayer.utils.P2PEngineAgent;
import com.ixraren.ottplayer.utils.P2PEngineUtil;
import com.ixraren.ottplayer.utils.PlayUrlUtils;
import com.ixraren.ottplayer.utils.UriHelper;
import com.ixraren.protocols.DataConfig;
import com.ixraren.protocols.databean.epg.bean.UpperPlayObj;
import com.ixraren.protocols.datasource.DataCallback;
import com.ixraren.protocols.datasource.P2PReadyCallback;
import com.ixraren.protocols.iplayer.IPlayer;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.SettingPreferenceUtils;

import java.util.HashMap;

public class DataServiceMgr {

    /**
     * Set only by init and never cleared; read by initStreamSdk and PlayApiThread.run.
     */
    private static Context appContext = null;
    /**
     * Shared log prefix, also used by the nested classes through DataServiceMgr.TAG.
     */
    public static final String TAG="PPDATA--";

    /**
     * The log line calls context.toString(), so a null context throws NullPointerException here
     * instead of being stored.
     */
    public static void init(Context context) {
        LogUtils.d(TAG,"[DataServiceMgr][init][INIT]"+context.toString());
        appContext = context;
    }

    /**
     * Only the first call that finds the SDK uninitialized uses its map, joined into one string by
     * UriHelper.join; parameters of later calls never reach the SDK init.
     */
    public static void initStreamSdk(HashMap<String, String> map) {
        if(StreamSdkUtil.isInitialized()){
            return;
        }
        StreamSdkUtil.initStreamSDK(appContext, UriHelper.join(map));
    }

    /**
     * launch the play api request
     * @param params keys must be written with small case
     */
     public static void getPlayApiInThread(String vvid, final HashMap<String,String > params, final DataCallback callback, int playType, int seekTime) {
         // The constructor filters params on the caller's thread before the thread starts, so a
         // null params map fails here rather than in the background.
         PlayApiThread thread = new PlayApiThread(vvid, params, callback, playType, seekTime);
        thread.start();
    }

    /**
     * Filtering and the query run on a new thread; this method returns at once. The result or the
     * error reaches the callback, as with getPlayApiInThread.
     */
    public static void getOnePlayJsonInThread(final String vid, final String vvId,
    final HashMap<String, String> params, final DataCallback callback, int playType, int seekTime) {
        // Unlike getPlayApiInThread, the raw params are kept and filtering runs on the new thread
        // inside PlayJsonTask.run.
        Thread thread = new Thread(new PlayJsonTask(vid, vvId, params, callback, playType, seekTime));
        thread.start();
    }

    /**
     * Maps lower-case incoming keys to the server's camelCase names and copies only non-empty
     * values. A non-empty entry in params wins over the vid or vvId argument: params {vid:"",
     * vvid:"a"} with vid "v1" and vvId "b" gives cid "v1" and vvId "a". The returned map always
     * holds vvId, cid, sdkVer, rf, version and format, even when vid or vvId is null.
     */
    static HashMap filterPlayApiParameters_(String vid, String vvId, HashMap<String,String> params) {
        HashMap<String, String> map = new HashMap();
        if (params.containsKey("vvid") && !TextUtils.isEmpty(params.get("vvid"))) {
            map.put("vvId", params.get("vvid"));
        } else {
            map.put("vvId", vvId);
        }
        if (params.containsKey("vid") && !TextUtils.isEmpty(params.get("vid"))) {
            map.put("cid", params.get("vid"));
        } else {
            map.put("cid", vid);
        }
        // sid falls back to carousel_sid only when sid is missing or empty; with neither, no sid
        // key is written.
        if (params.containsKey("sid") && !TextUtils.isEmpty(params.get("sid"))) {
            map.put("sid", params.get("sid"));
        } else if (params.containsKey("carousel_sid") && !TextUtils.isEmpty(params.get("carousel_sid"))) {
            map.put("sid", params.get("carousel_sid"));
        }
        if (params.containsKey("pid") && !TextUtils.isEmpty(params.get("pid"))) {
            map.put("pid", params.get("pid"));
        }
        if (params.containsKey("appplt") && !TextUtils.isEmpty(params.get("appplt"))) {
            map.put("appPlt", params.get("appplt"));
        }

        if (params.containsKey("appid") && !TextUtils.isEmpty(params.get("appid"))) {
            map.put("appId", params.get("appid"));
        }

        if (params.containsKey("appver") && !TextUtils.isEmpty(params.get("appver"))) {
            map.put("appVer", params.get("appver"));
        }
        // Fixed value, written whatever params contains.
        map.put("sdkVer","5.0.1.285-snottplayer-SNAPSHOT");

        if (params.containsKey("app_channel") && !TextUtils.isEmpty(params.get("app_channel"))) {
            map.put("channel", params.get("app_channel"));
        }
        if (params.containsKey("allowft") && !TextUtils.isEmpty(params.get("allowft"))) {
            map.put("allowFt", params.get("allowft"));
        }
        // Chosen from the global DataConfig flag, not from params: "0" when h265 is enabled, "2"
        // otherwise.
        map.put("rf", DataConfig.h265_enabled ? "0" : "2");

        if (params.containsKey("token") && !TextUtils.isEmpty(params.get("token"))) {
            map.put("token", params.get("token"));
        }
        if (params.containsKey("ppi") && !TextUtils.isEmpty(params.get("ppi"))) {
            map.put("ppi", params.get("ppi"));
        }
        if (params.containsKey("type") && !TextUtils.isEmpty(params.get("type"))) {
            map.put("type", params.get("type"));
        }
        if (params.containsKey("pkg") && !TextUtils.isEmpty(params.get("pkg"))) {
            map.put("pkg", params.get("pkg"));
        }
        if (params.containsKey("contCoprChl") && !TextUtils.isEmpty(params.get("contCoprChl"))) {
            map.put("contCopChl", params.get("contCoprChl"));
        }
        map.put("version", "1");
        map.put("format", "json");
        return map;
    }

    /**
     * Only a positive handle is closed; zero or a negative handle is just logged, so a caller may
     * pass an unopened handle.
     */
    public static  void closeStreamSDK(long mhandle) {
        if (mhandle > 0L) {
            LogUtils.d(TAG,"[DataServiceMgr][closeStreamSDK][----closeStreamSDK with handle="+ mhandle);
            PPStreamingSDK.CloseInfo closeInfo = new PPStreamingSDK.CloseInfo();
            closeInfo.closeType =  1;
            closeInfo.param = "0";
            PPStreamingSDK.closeStreaming(mhandle, closeInfo);
        } else {
            LogUtils.d(TAG,"[DataServiceMgr][closeStreamSDK][close fail with handle="+ mhandle);
        }
    }

    /**
     * The serial number is taken from the URL through P2PEngineUtil.getSerialNum and parsed with
     * Integer.valueOf, which throws NumberFormatException for a non-numeric result.
     */
    public static void closeM3U8Connection(String url){
        if(!TextUtils.isEmpty(url)&&!TextUtils.isEmpty(P2PEngineUtil.getSerialNum(url))){
            LogUtils.v(TAG, "close M3U8Connection url = " + url);
            P2PEngineUtil.closeM3U8Connection(Integer.valueOf(P2PEngineUtil.getSerialNum(url)));
        } else {
            LogUtils.v(TAG, "close M3U8Connection fail with url = " + url);
        }
    }

    /**
     * Passed to the P2P engine by PlayApiThread.run; params is the map already filtered by
     * PlayApiThread.buildParams.
     */
    static class P2PReadyHandler implements P2PReadyCallback {

        DataCallback callback;
        private int playType;
        private HashMap params;


        public P2PReadyHandler(DataCallback callback,int playType, HashMap params) {
            this.callback = callback;
            this.playType = playType;
            this.params = params;
        }

        @Override
        public void onP2PServiceReady(boolean result, String reason) {
            // With a null callback nothing is requested and the outcome is only logged.
            if(callback!=null){
                LogUtils.i(DataServiceMgr.TAG,
                        "[DataServiceMgr][GetUrlThread][onP2PServiceReady:" + result + (result ? "" : reason) + ",tid:" + Thread.currentThread().getId());
                if(result){
                    // The SDK is initialized with the handler's own params, then a copy gets the
                    // missing entries from UriHelper.addMissing, so params itself is left
                    // unchanged.
                    initStreamSdk(params);
                    HashMap hashMap = new HashMap(params);
                    UriHelper.addMissing(hashMap);
                    LogUtils.d(DataServiceMgr.TAG, "[DataServiceMgr][GetUrlThread][streamsdk request begin with param:" + hashMap.toString());
                    PlayUrlUtils.getPlayInfoXmlData(new StreamingResultCallback(this), hashMap,playType);
                } else {
                    // A failed engine start ends the request; only the reason string reaches the
                    // caller.
                    callback.onException(reason);
                }

            }else {
                LogUtils.e(DataServiceMgr.TAG,
                        "[DataServiceMgr][GetUrlThread][onP2PServiceReady fail because callback is null:" + result + (result ? "" : reason) + ",tid:" + Thread.currentThread().getId());
            }
        }

        /**
         * Passes the stream SDK play info on to the handler's callback.
         */
        static class StreamingResultCallback implements PPStreamingSDK.Streaming_Callback {
            /**
             * Kept so the result reaches the handler's callback, which is re-checked for null on
             * each response.
             */
            final DataServiceMgr.P2PReadyHandler handler;
            @Override
            public void invoke(long handle, final long code, PPStreamingSDK.ResponseInfo info, Object obj) {
                LogUtils.d(DataServiceMgr.TAG, "[DataServiceMgr][GetUrlThread][streamsdk response finish," +
                        "with code:" + code + ",tid:" + Thread.currentThread().getId() +",with handle:" +  handle +",with url:" + info.playUrl);

                // The code is forwarded without a check, so failure codes also reach onGetUrls
                // along with the handle, playInfo and playUrl from info.
                if(handler.callback!=null){
                    handler.callback.onGetUrls(code,handle,info.playInfo,info.playUrl);
                }
                LogUtils.d(DataServiceMgr.TAG, "[DataServiceMgr][GetUrlThread][----openStreamSDK with handle=" + handle );
            }

            StreamingResultCallback(final DataServiceMgr.P2PReadyHandler handler) {
                this.handler = handler;
            }
        }
    }

    /**
     * Builds the request map in its constructor, then run hands it to the P2P engine, whose
     * readiness callback continues the request.
     */
    private static class PlayApiThread extends Thread{
        private String vvid;
        private HashMap params;
        private DataCallback callback;
        private int playType;
        private int seekTime;

        public PlayApiThread(String vvid, final HashMap<String,String > params, final DataCallback callback, int playType, int seekTime) {
            // seekTime and vvid are assigned before buildParams runs because it reads both fields.
            this.seekTime = seekTime;
            this.callback = callback;
            this.playType = playType;
            this.vvid = vvid;
            // filter the params to the server required
            this.params = buildParams(params);
        }

        /**
         * Keeps the incoming lower-case key names, unlike filterPlayApiParameters_, and copies
         * only non-empty values, except for userType and contCoprChl.
         */
        private HashMap buildParams(final HashMap<String,String> params) {
            HashMap<String ,String > map = new HashMap<>();
            if (params.containsKey("vid") && !TextUtils.isEmpty(params.get("vid"))) {
                map.put("vid", params.get("vid"));
            }
            if (params.containsKey("sid") && !TextUtils.isEmpty(params.get("sid"))) {
                map.put("sid", params.get("sid"));
            } else if (params.containsKey("carousel_sid") && !TextUtils.isEmpty(params.get("carousel_sid"))) {
                map.put("sid", params.get("carousel_sid"));
            }
            if (params.containsKey("username") && !TextUtils.isEmpty(params.get("username"))) {
                map.put("username", params.get("username"));
            }
            if (params.containsKey("token") && !TextUtils.isEmpty(params.get("token"))) {
                map.put("token", params.get("token"));
            }
            if (params.containsKey("userid") && !TextUtils.isEmpty(params.get("userid"))) {
                map.put("userid", params.get("userid"));
            }
            // A present userType is kept when null, "5" or "3"; any other value, for example "1"
            // or "", becomes "0". An absent key writes nothing.
            if (params.containsKey("userType")) {
                if (params.get("userType") == null || params.get("userType").equals("5") || params.get("userType").equals("3")) {
                    map.put("userType", params.get("userType"));
                } else {
                    map.put("userType", "0");
                }
            }
            if (params.containsKey("type") && !TextUtils.isEmpty(params.get("type"))) {
                map.put("type", params.get("type"));
            }
            if (params.containsKey("ppi") && !TextUtils.isEmpty(params.get("ppi"))) {
                map.put("ppi", params.get("ppi"));
            }
            if (params.containsKey("userLevel") && !TextUtils.isEmpty(params.get("userLevel"))) {
                map.put("userLevel", params.get("userLevel"));
            }
            if (params.containsKey("appplt") && !TextUtils.isEmpty(params.get("appplt"))) {
                map.put("appplt", params.get("appplt"));
            }
            if (params.containsKey("ver") && !TextUtils.isEmpty(params.get("ver"))) {
                map.put("ver", params.get("ver"));
            }
            if (params.containsKey("version") && !TextUtils.isEmpty(params.get("version"))) {
                map.put("version", params.get("version"));
            }
            if (params.containsKey("appver") && !TextUtils.isEmpty(params.get("appver"))) {
                map.put("appver", params.get("appver"));
            }
            if (params.containsKey("appid") && !TextUtils.isEmpty(params.get("appid"))) {
                map.put("appid", params.get("appid"));
            }
            if (params.containsKey("b2b_cid") && !TextUtils.isEmpty(params.get("b2b_cid"))) {
                map.put("b2b_cid", params.get("b2b_cid"));
            }

            if (params.containsKey("allowft") && !TextUtils.isEmpty(params.get("allowft"))) {
                map.put("allowft", params.get("allowft"));
            }
            if (!TextUtils.isEmpty(vvid)) {
                map.put("vvid", vvid);
            }
            // 如果客户端支持265传3，如果不支持传0
            map.put( "h265", DataConfig.h265_enabled?"3":"0");

            // fps is added only when the global 50 fps flag is on; timeout is always "10".
            if(DataConfig.fps50_enabled){
                map.put("fps", "50");
            }
            map.put("timeout","10");

            // Zero is sent as "0"; any negative seekTime leaves the key out.
            if (seekTime >= 0) {
                map.put("seekTime", "" + seekTime);
            }
            if (params.containsKey("Dchannel") && !TextUtils.isEmpty(params.get("Dchannel"))) {
                map.put("Dchannel", params.get("Dchannel"));
            }
            if (params.containsKey("playBackupIP") && !TextUtils.isEmpty(params.get("playBackupIP"))) {
                map.put("playBackupIP", params.get("playBackupIP"));
            }
            // contCoprChl is always present in the result, with a null value when the caller gave
            // none, so later users of the map see a null entry.
            if(params.containsKey("contCoprChl")){
                map.put("contCoprChl", params.get("contCoprChl"));
            }else{
                map.put("contCoprChl",null);
            }
            return map;
        }

        @Override
        public void run() {
            LogUtils.d(DataServiceMgr.TAG,"[DataServiceMgr][GetUrlThread][start p2p engine" + String.valueOf(DataServiceMgr.appContext));
            // Returns once the engine start is requested; the rest of the request continues in
            // P2PReadyHandler.onP2PServiceReady.
            P2PEngineAgent.startP2PEngine(DataServiceMgr.appContext,new P2PReadyHandler(callback, playType, params));

        }
    }

    /**
     * All fields are final and set once; run does the whole request on whatever thread executes
     * it.
     */
    static final class PlayJsonTask implements Runnable {
        final String vid;
        final String vvId;
        final HashMap params;
        final DataCallback callback;
        final int playType;
        final int seekTime;

        PlayJsonTask(final String vid, final String vvId, final HashMap params, final DataCallback callback, int playType, int seekTime) {
            this.vid = vid;
            this.vvId = vvId;
            this.params = params;
            this.callback = callback;
            this.playType = playType;
            this.seekTime = seekTime;
        }

        @Override
        public final void run() {
            HashMap map = DataServiceMgr.filterPlayApiParameters_(vid, vvId, params);
            // As in PlayApiThread.buildParams, a negative seekTime omits the key.
            if (seekTime >= 0) {
                map.put("seekTime", "" + seekTime);
            }
            // Initializes the SDK with the filtered map, or does nothing if it already runs,
            // before the query is issued.
            DataServiceMgr.initStreamSdk(map);
            PlayParamsListener listener = new PlayParamsListener();
            listener.setQueryParams(map);
            // The query result or failure arrives at PlayParamsResultListener, which reads
            // callback and playType from this task.
            listener.queryData(
                    new PlayParamsResultListener(this)
            );
        }

        /**
         * Receives the play-params query result and passes it on to the task's callback like
         * P2PReadyHandler.StreamingResultCallback: the play url is the one of the definition that
         * playType picks. querySucceed casts the result to UpperPlayObj, so any other result type
         * throws ClassCastException.
         */
        static class PlayParamsResultListener implements RemoteDataReaderListener{

            final PlayJsonTask task;

            PlayParamsResultListener(final PlayJsonTask playJsonTask) {
                task = playJsonTask;
            }

            @Override
            public void querySucceed(Object object, String type) {
                UpperPlayObj obj = (UpperPlayObj) object;
                handleResult(obj, type);
            }

            public void handleResult(UpperPlayObj obj, String type) {
                if (task.callback != null) {
                    // A null or empty urls list gives a null url; otherwise rectifyFt picks the
                    // index from the definition matching playType and the available urls.
                    String url = obj.urls == null || obj.urls.isEmpty() ? null
                            : obj.urls.get(SettingPreferenceUtils.rectifyFt(IPlayer.Definition.getDefiniationViaValue(task.playType), obj.urls)).url;
                    task.callback.onGetUrls(obj.result_code, obj.handle, obj.playXml, url);
                }
            }

            @Override
            public void queryFailed(int code, String message, String type) {
                // Only the message is passed on; the failure code and type are dropped.
                if (task.callback != null) {
                    task.callback.onException(message);
                }
            }
        }
    }
}

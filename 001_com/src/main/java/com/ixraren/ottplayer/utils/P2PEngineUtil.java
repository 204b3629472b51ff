/*
 * Bridges the player to a P2P data engine running in PPService. It binds the service, exchanges
 * Bundle-carrying Messages with it, and builds loopback http and rtsp URLs through which the
 * engine serves media. startP2PEngine must run first: its onServiceConnected builds the two
 * Messengers and asks for the engine's ports with code 2, and the code-2 reply stores them, sets
 * portsReady and releases the queued P2PReadyCallback instances. Each send method posts one
 * Message with an integer code and clientMessenger as replyTo, and IncomingHandler turns replies
 * into updates of shared static fields (ports, version, speed, buffer times) or calls on the
 * single stored callback of each kind. URL builders read ports through getPort, so they use the
 * defaults until the code-2 reply arrives, and stopP2PEngine unbinds, kills the engine process and
 * resets the bound state.
 */
package com.ixraren.ottplayer.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixraren.ottplayer.service.PPService;
import com.ixraren.protocols.datasource.P2PInfoCallback;
import com.ixraren.protocols.datasource.P2PReadyCallback;
import com.ixraren.protocols.datasource.SetPlayInfoCallback;
import com.ixraren.protocols.datasource.SwitchStreamCallback;
import com.ixraren.protocols.utils.LogUtils;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class P2PEngineUtil {

    private static final String localHost = "127.0.0.1";
    private static final String httpMp4PPVOD2Format = "http://" + localHost + ":%s/record.mp4?type=ppvod2&playlink=%s";
    private static final String httpM3u8PPVOD2Format = "http://" + localHost + ":%s/record.m3u8?type=ppvod2&playlink=%s&mux.M3U8.segment_duration=5";
    /**
     * Same text as httpM3u8PPVOD2Format, so getHttpM3u8PPVOD2UrlwithChunked and
     * getHttpM3u8PPVOD2Url return equal strings for the same vid and port.
     */
    private static final String httpM3u8PPVOD2ChunkedFormat = "http://" + localHost + ":%s/record.m3u8?type=ppvod2&playlink=%s&mux.M3U8.segment_duration=5";
    private static final String httpM3u8ZALNERA3Format = "http://" + localHost + ":%s/record.m3u8?type=zalnera3&playlink=%s&mux.M3U8.segment_duration=5";
    /**
     * Differs from the zalnera3 m3u8 format only by m3u8seekback=true at the start of the query;
     * used by getHttpM3U8PPLIVELIVEBACKUrl.
     */
    private static final String httpM3u8ZALNERALiveBackFormat = "http://" + localHost + ":%s/record.m3u8?m3u8seekback=true&type=zalnera3&playlink=%s&mux.M3U8.segment_duration=5";
    /**
     * Takes port, type, then playlink; rtspEsFormat below has no type slot and takes only port and
     * playlink.
     */
    private static final String rtspEsTypeFormat = "rtsp://" + localHost + ":%s/play.es?type=%s&playlink=%s";
    private static final String rtspEsFormat = "rtsp://" + localHost + ":%s/play.es?playlink=%s";
    private static final String ppvod2UrlFormat = "ppvod2:///%s";
    private static final String zalnera3UrlFormat = "zalnera3:///%s";

    private static final String httpPlayInfoFormat = "http://" + localHost + ":%s/playinfo.mp4";
    private static final String httpMediaInfoPPVOD2Format = "http://" + localHost + ":%s/mediainfo.mp4?type=ppvod2&playlink=%s";
    private static final String httpCloseFormat = "http://" + localHost + ":%s/close";
    /**
     * Close requests: the bare form is sent by closeAllM3U8Connections, the serialnum form by
     * closeM3U8Connection.
     */
    private static final String httpCloseSerialFormat = "http://" + localHost + ":%s/close?serialnum=%s";
    private static final String protocolHttp = "http";
    private static final String protocolP2p = "p2p";
    private static final String protocolRtsp = "rtsp";

    public static final String TYPE_PPVOD2 = "ppvod2";
    @Deprecated
    public static final String TYPE_PPVOD = "ppvod";
    public static final String TYPE_ZALNERA3 = "zalnera3";
    @Deprecated
    public static final String TYPE_ZALNERA = "zalnera";
    @Deprecated
    public static final String TYPE_ZALNERA2 = "zalnera2";
    public static final String TYPE_UNICOM = "ppliveunicom";
    public static final String TYPE_ZALNERA4 = "rtmp";



    /**
     * Query prefix and values for the bwtype parameter; getP2PMode returns one of these values (or
     * "3" or a configured mode) and addPlaylinkParam appends such a value to a playlink.
     */
    public static final String P2PType = "bwtype=";
    public static final String P2PType_P2P = "0";
    public static final String P2PType_CDNP2P = "1";
    public static final String P2PType_CDN = "2";

    /**
     * Defaults returned by getPort until a code-2 reply overwrites all three; Bundle.getShort
     * yields 0 for a missing key, so a reply lacking a port key sets that port to 0.
     */
    private static short httpPort = 9008;
    private static short p2pPort = 9001;
    private static short rtspPort = 5056;
    /**
     * Engine version from the code-2 reply; null until that reply arrives.
     */
    private static String ppboxVersion;

    static {
        LogUtils.e("PPDATA--", "[P2PEngineUtil][CLASS INIT]");
    }


    public static final String getPPVOD2Url(String vid) {
        return String.format(ppvod2UrlFormat, vid);
    }

    public static final String getZALNERA3Url(String vid) {
        return String.format(zalnera3UrlFormat, vid);
    }

    /**
     * Maps "http", "p2p" and "rtsp" to the current port and any other string to -1; equals is
     * called on the argument, so a null protocol throws NullPointerException.
     */
    public static short getPort(String protocol) {
        if (protocol.equals(protocolHttp)) {
            return httpPort;
        }
        if (protocol.equals(protocolP2p)) {
            return p2pPort;
        }
        if (protocol.equals(protocolRtsp)) {
            return rtspPort;
        }
        return -1;
    }


    /**
     * Only one callback of each kind is kept: a newer request overwrites the field, so a reply to
     * an earlier request reaches the newest callback. IncomingHandler reads these on replies with
     * codes 1, 12 and 10.
     */
    private static SetPlayInfoCallback playInfoCallback;
    private static SwitchStreamCallback switchStreamCallback;
    private static P2PInfoCallback peerInfoCallback;

    /**
     * 切源
     */
    protected static void sendSwitchStream(String serial,String url, String cfg, SwitchStreamCallback callback) {
        // Sends code 11 with the new url, the xml config and the caller's serial; the outcome
        // arrives later as a code-12 reply whose serialnum and switch_result go to
        // switchStreamCallback. With no service messenger the request is dropped and the callback
        // is never called.
        switchStreamCallback = callback;
        Message msg = Message.obtain();
        msg.what = 11;
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("xml", cfg);
        data.putString("serialnum",serial);
        msg.obj = data;
        msg.replyTo = clientMessenger;
        try {
            if (serverMessenger == null) {
                LogUtils.e("PPDATA--","[P2PEngineUtil][setPlayerCurrentPosition][Exception happened,the server messenger is null,may be killed by system .won't set play status for core]");
                return;
            }
            serverMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.e("PPDATA--","[P2PEngineUtil][setPlayerCurrentPosition][Failed to send grep request", e);
        }
    }

    /**
     * xml cfg init
     */
    protected static void setPlayInfo(String invoker, String type, String cfg,String vid, SetPlayInfoCallback callback) {
        // All the work, including storing the callback and reporting failures, happens in
        // sendPlayXml.
        sendPlayXml(invoker,type,cfg,vid,callback);
    }

    /**
     * Sends code 8 with the url and position; IncomingHandler has no case for a reply to it, and
     * the invoker argument is not put in the message.
     */
    protected static void sendPlayerPosition(String invoker,String url,int time){
        Message msg = Message.obtain();
        msg.what = 8;
        Bundle data = new Bundle();
        data.putString("url",url);
        data.putInt("position", time);
        msg.obj = data;
        msg.replyTo = clientMessenger;
        try {
            if (serverMessenger == null) {
                LogUtils.e("PPDATA--", "[P2PEngineUtil][setPlayerCurrentPosition][Exception happened,the server messenger is null,may be killed by system .won't set play status for core]");
                return;
            }
            serverMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.e("PPDATA--", "[P2PEngineUtil][setPlayerCurrentPosition][Failed to send grep request", e);
        }

    }
    /**
     * Sends code 5 with url and status; the invoker is only logged, and send failures are only
     * logged too.
     */
    protected static void sendPlayStatus(String invoker,String url, int status) {
        LogUtils.d("PPDATA--", "[P2PEngineUtil][setPlayStatus][invoke_source:" + (invoker == null ? "null" : invoker) + "url:" + url + ",status:" + status + "]");
        Message msg = Message.obtain();
        msg.what = 5;
        Bundle data = new Bundle();
        data.putString("url",url);
        data.putInt("status", status);
        msg.obj = data;
        msg.replyTo = clientMessenger;
        try {
            if (serverMessenger == null) {
                LogUtils.e("PPDATA--", "[P2PEngineUtil][setPlayStatus][Exception happened,the server messenger is null,may be killed by system .won't set play status for core]");
                return;
            }
            serverMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.e("PPDATA--", "[P2PEngineUtil][setPlayStatus][Failed to send grep request", e);
        }
    }

    /**
     * 设置下载缓存大小
     */
    protected static void sendDownloadBufferSize(String invoker,int size) {
        // Sends code 7 carrying only download_size, unlike sendBufferSize, which also names the
        // url; no reply code is handled for it.
        LogUtils.v("PPDATA--", "[P2PEngineUtil][setDownloadBufferSize][invoke_source:" + (invoker == null ? "null" : invoker) + ",with size value:" + size + "]");
        Message msg = Message.obtain();
        msg.what = 7;

        Bundle data = new Bundle();
        data.putInt("download_size", size);
        msg.obj = data;
        msg.replyTo = clientMessenger;
        try {
            if (serverMessenger == null) {
                LogUtils.e("PPDATA--", "[P2PEngineUtil][setDownloadBufferSize][Exception happened,the server messenger is null,may be killed by system .won't set setDownloadBufferSize for core]");
                return;
            }
            serverMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.e("PPDATA--", "[P2PEngineUtil][setDownloadBufferSize]Failed to send grep request", e);
        }
    }

    /**
     * 设置缓存大小
     */
    protected static void sendBufferSize(String invoker,String url, int size) {
        // Sends code 6 with the url and buffersize; the invoker is unused and failures are only
        // logged.
        Message msg = Message.obtain();
        msg.what = 6;

        Bundle data = new Bundle();
        data.putString("url", url);
        data.putInt("buffersize", size);
        msg.obj = data;
        msg.replyTo = clientMessenger;
        try {
            if (serverMessenger == null) {
                LogUtils.e("PPDATA--", "[P2PEngineUtil][setBufferSize][Exception happened,the server messenger is null,may be killed by system .won't set setBufferSize for core]");
                return;
            }
            serverMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.e("PPDATA--", "[P2PEngineUtil][setBufferSize][Failed to send grep request", e);
        }
    }


    /**
     * Stores the callback, then sends code 1 with vid, type and xml. Success is reported later,
     * when IncomingHandler gets a code-1 reply. Failure is reported at once on the calling thread,
     * with a message naming an interrupted IPC service when there is no messenger, and a lost IPC
     * connection when send throws.
     */
    private static void sendPlayXml(String invoker,String type, String xml, String vid, SetPlayInfoCallback callback) {
        playInfoCallback = callback;
        LogUtils.d("PPDATA--", "[P2PEngineUtil][setPlayXml][invoke_source:" + (invoker == null ? "null" : invoker) + "url:" + vid + ",type:" + type + ",callback:" + (playInfoCallback == null ? "null" : "callback") + "]");
        Message msg = Message.obtain();
        msg.what = 1;

        Bundle data = new Bundle();
        data.putString("vid", vid);
        data.putString("type", type);
        data.putString("xml", xml);

        msg.obj = data;
        msg.replyTo = clientMessenger;
        try {
            if (serverMessenger == null) {
                LogUtils.e("PPDATA--", "[P2PEngineUtil][setPlayXml][Exception happened,the server messenger is null,may be killed by system .resuming the service first]");
                if(playInfoCallback != null){
                    playInfoCallback.setPlayInfoSuccess(false,"播放进程服务异常(IPC服务中断)");
                }else{
                    LogUtils.e("PPDATA--", "[P2PEngineUtil][setPlayXml][callback fail because callback is null]");
                }
                return;
            }
            serverMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.e("PPDATA--", "[P2PEngineUtil][setPlayXml][Failed to send grep request", e);
            if(playInfoCallback != null){
                playInfoCallback.setPlayInfoSuccess(false,"播放进程服务异常(IPC服务失去连接)");
            }else{
                LogUtils.e("PPDATA--", "[P2PEngineUtil][setPlayXml][callback fail because callback is null]");
            }
        }
    }

    /**
     * Last speed reported by a code-3 reply; 0 until the first such reply arrives.
     */
    static int p2pSpeed = 0;

    /**
     * Asynchronous behind a synchronous signature: the request is posted and the method returns
     * whatever an earlier code-3 reply stored, so before any reply it returns 0 and afterwards at
     * best the speed from a previous request. Returns 0 when there is no service messenger.
     */
    public static int getP2PSpeed(String url) {
        Message msg = Message.obtain();
        msg.what = 3;

        Bundle data = new Bundle();
        data.putString("url", url);

        msg.obj = data;
        msg.replyTo = clientMessenger;
        try {
            if (serverMessenger == null) {
                LogUtils.e("PPDATA--", "[P2PEngineUtil][getP2PSpeed][Exception happened,the server messenger is null,may be killed by system .won't set getP2PSpeed for core]");
                return 0;
            }
            serverMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.e("PPDATA--", "[P2PEngineUtil][getP2PSpeed][Failed to send grep request", e);
        }
        return p2pSpeed;
    }



    /**
     * Stores the callback for code-10 notifications and sends code 10 to register it; the return
     * value is the cached p2pSpeed, or 0 when there is no service messenger.
     */
    public static int setPeerInfoCallback(P2PInfoCallback callback){
        LogUtils.d("PPDATA--", "[P2PEngineUtil][setPeerInfoCallback]");
        peerInfoCallback = callback;
        Message msg = Message.obtain();
        msg.what = 10;
        msg.replyTo = clientMessenger;
        try {
            if (serverMessenger == null) {
                LogUtils.e("PPDATA--", "[P2PEngineUtil][setPeerInfoCallback][Exception happened,the server messenger is null,may be killed by system .won't set getP2PSpeed for core]");
                return 0;
            }
            serverMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.e("PPDATA--", "[P2PEngineUtil][setPeerInfoCallback][Failed to send grep request", e);
        }
        return p2pSpeed;
    }

    /**
     * Holds [set time, calculated time] from the latest code-9 reply; getBuffertimes returns this
     * very array, so a reference a caller holds changes when later replies arrive.
     */
    static int[] buffertimes = {0, 0};

    /**
     * Posts code 9 and returns the shared array as filled by earlier replies; with no service
     * messenger both entries are first set to -1, which every other holder of the array also sees.
     */
    public static int[] getBuffertimes(String url) {
        Message msg = Message.obtain();
        msg.what = 9;

        Bundle data = new Bundle();
        data.putString("url", url);

        msg.obj = data;
        msg.replyTo = clientMessenger;
        try {
            if (serverMessenger == null) {
                LogUtils.e("PPDATA--", "[P2PEngineUtil][getBuffertimes][Exception happened,the server messenger is null,may be killed by system .won't set getBufferTime for core]");
                buffertimes[0] = -1;
                buffertimes[1] = -1;
                return buffertimes;
            }
            serverMessenger.send(msg);
        } catch (RemoteException e) {
            LogUtils.e("PPDATA--", "[P2PEngineUtil][getBuffertimes][Failed to send grep request", e);
        }
        return buffertimes;
    }

    /**
     * Created in onServiceConnected, so it runs on the Looper of the thread that ran that
     * callback; every reply the service sends to clientMessenger lands here, keyed by the same
     * codes the send methods use.
     */
    static class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 3:
                    Bundle data_speed = (Bundle) msg.obj;
                    // A speed reply only updates the cache; no callback fires, and getP2PSpeed
                    // returns the value on its next call.
                    p2pSpeed = data_speed.getInt("SPEED");
                    break;
                case 10:
                    if(peerInfoCallback != null ){
                        if(msg.obj != null){
                            Bundle data = (Bundle) msg.obj;
                            int type = data.getInt("type");
                            LogUtils.d("PPDATA--", "[P2PEngineUtil][handleMessage][IPC_P2P_CALLBACK success,code:"+type+"]");
                            // Only the integer type is forwarded; the message argument is always
                            // the fixed text "msg".
                            peerInfoCallback.onP2PInfoCallback(type,"msg");
                        }else{
                            LogUtils.e("PPDATA--", "[P2PEngineUtil][handleMessage][IPC_P2P_CALLBACK fail with msg.obj null]");
                        }

                    } else {
                        LogUtils.d("PPDATA--", "[P2PEngineUtil][handleMessage][IPC_P2P_CALLBACK success but callback is null]");
                    }
                    break;
                case 1:
                    if(playInfoCallback != null ){
                        LogUtils.d("PPDATA--", "[P2PEngineUtil][handleMessage][setPlayInfo success");
                        // A code-1 reply is always treated as success; failures are reported only
                        // from sendPlayXml.
                        playInfoCallback.setPlayInfoSuccess(true,null);
                    } else {
                        LogUtils.d("PPDATA--", "[P2PEngineUtil][handleMessage][setPlayInfo success but callback is null]");
                    }
                    break;
                case 9:
                    Bundle data_buffer = (Bundle) msg.obj;
                    // Bundle.getInt gives 0 for a missing key, so a reply without a key sets that
                    // slot to 0.
                    buffertimes[0] = data_buffer
                            .getInt("get_buffer_set_time");
                    buffertimes[1] = data_buffer
                            .getInt("get_buffer_cal_time");
                    break;
                case 2:
                    Bundle data = (Bundle) msg.obj;
                    // Ports and version are stored before the volatile portsReady is set, so any
                    // thread that reads portsReady as true also sees the new values.
                    httpPort = data.getShort("HTTP_PORT");
                    rtspPort = data.getShort("RTSP_PORT");
                    p2pPort = data.getShort("P2P_PORT");
                    ppboxVersion = data.getString("VERSION");
                    portsReady = true;
                    LogUtils.d("PPDATA--", "[P2PEngineUtil][handleMessage][GET_INFO success httpPort: " + httpPort);
                    if (readyCallbacks != null && readyCallbacks.size() > 0) {
                        // Callbacks run on a new thread, not on the handler's thread; the worker
                        // takes the class lock, the same monitor the static synchronized
                        // startP2PEngine holds, so this flush and the one in startP2PEngine cannot
                        // interleave.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (P2PEngineUtil.class) {
                                if (readyCallbacks != null && readyCallbacks.size() > 0) {
                                    Iterator<P2PReadyCallback> iterator = readyCallbacks.iterator();
                                    while (iterator.hasNext()) {
                                        P2PReadyCallback callback = iterator.next();
                                        callback.onP2PServiceReady(true, null);
                                        LogUtils.d("PPDATA--", "[P2PEngineUtil][startP2PEngine][CALL] " + readyCallbacks.size() + ",tid:" + Thread.currentThread().getName());
                                    }
                                    readyCallbacks.clear();
                                }
                                }
                            }
                        }).start();
                    } else {
                        LogUtils.d("PPDATA--", "[P2PEngineUtil][handleMessage][GET_INFO callback fail because p2pReadyCall= null");
                    }
                    break;
                // serialnum and switch_result go straight to the stored switchStreamCallback;
                // nothing happens when it is null.
                case 12 : {
                    Bundle data_switch = (Bundle) msg.obj;
                    long result = data_switch
                            .getLong("switch_result");
                    String serial = data_switch.getString("serialnum");
                    {
                        if(switchStreamCallback != null) {
                            switchStreamCallback.switchStreamCallback(serial, result);
                        }
                    }
                }
                break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * m3u8 ppvod2
     */


    public static final String getHttpM3u8PPVOD2Url(String vid) {
        // Reads the http port at call time, so a URL built before the code-2 reply uses the
        // default port 9008; any failure, including in encoding, is printed and null is returned.
        try {
            short port = P2PEngineUtil.getPort(protocolHttp);
            String v = URLEncoder.encode(vid, "utf-8");
            return String.format(httpM3u8PPVOD2Format, port, v);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static final String getHttpM3u8PPVOD2UrlwithChunked(String vid) {
        try {
            short port = P2PEngineUtil.getPort(protocolHttp);
            String v = URLEncoder.encode(vid, "utf-8");
            return String.format(httpM3u8PPVOD2ChunkedFormat, port, v);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }


    /**
     * mp4 ppvod2
     */

    public static final String getHttpMp4PPVOD2Url(String vid) {
        // Same steps as the m3u8 getter with the record.mp4 path; null on any failure.
        try {
            short port = P2PEngineUtil.getPort(protocolHttp);
            String v = URLEncoder.encode(vid, "utf-8");
            return String.format(httpMp4PPVOD2Format, port, v);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static final String getHttpM3U8ZALNERA3Url(String vid) {
        try {
            short port = P2PEngineUtil.getPort(protocolHttp);
            String v = URLEncoder.encode(vid, "utf-8");
            return String.format(httpM3u8ZALNERA3Format, port, v);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the zalnera3 m3u8 URL with seek-back enabled, on the current http port; null on any
     * failure.
     */
    public static final String getHttpM3U8PPLIVELIVEBACKUrl(String vid) {
        try {
            short port = P2PEngineUtil.getPort(protocolHttp);
            String v = URLEncoder.encode(vid, "utf-8");
            return String.format(httpM3u8ZALNERALiveBackFormat, port, v);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * The typed rtsp getters go through _getRtspEsUrl, which adds a timestamp; getRtmpZALNERA4Url
     * goes through _getRtspEsUrlType, which does not.
     */
    public static String getRtspEsPPVOD2Url(String vid) {
        return _getRtspEsUrl(vid, TYPE_PPVOD2);
    }

    public static String getRtspEsZALNERA3Url(String vid) {
        return _getRtspEsUrl(vid, TYPE_ZALNERA3);
    }

    public static String getRtmpZALNERA4Url(String vid) {
        return _getRtspEsUrlType(vid, TYPE_ZALNERA4);
    }

    /**
     * type:ppliveunicom
     */

    public static String getRtspEsUnicomUrl(String vid) {
        return _getRtspEsUrl(vid, TYPE_UNICOM);
    }

    private static String _getRtspEsUrl(String vid, String type) {
        vid = vid + "&t=" + System.currentTimeMillis();
        try {
            short port = P2PEngineUtil.getPort(protocolRtsp);
            String v = URLEncoder.encode(vid, "utf-8");
            return String.format(rtspEsTypeFormat, port, type, v);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the untyped rtsp format with the port and the encoded vid and adds no timestamp, so
     * repeated calls give the same URL while the port is unchanged.
     */
    private static String _getRtspEsUrlType(String vid, String type) {
        try {
            short port = P2PEngineUtil.getPort(protocolRtsp);
            String v = URLEncoder.encode(vid, "utf-8");
            return String.format(rtspEsFormat, port, v);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the GET through HttpUtil.simpleHttpGet on the calling thread; its result is not kept,
     * and the method returns null on every path.
     */
    public static final String getMediaInfoPPVOD2(String vid) {
        try {
            short port = P2PEngineUtil.getPort(protocolHttp);
            String v = URLEncoder.encode(vid, "utf-8");
            String httpMediaInfoPPVOD2PlayLink = String.format(httpMediaInfoPPVOD2Format, port, v);
            HttpUtil.simpleHttpGet(httpMediaInfoPPVOD2PlayLink);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Example: vid "123", p2pType "1" and version "x" give "123?bwtype=1&type=x"; a null or empty
     * version leaves out the type part. A '?' is added whether or not vid already has a query, and
     * nothing is encoded.
     */
    @Deprecated
    public static String addPlaylinkParam(String vid, String p2pType, String version) {
        String playlink = vid + "?bwtype=" + p2pType;
        if (!TextUtils.isEmpty(version)) {
            playlink += "&type=" + version;
        }
        return playlink;
    }

    /**
     * Runs the close request on a new thread so the caller never waits on HTTP; the port is read
     * when the thread runs, not when the method is called.
     */
    private static void closeAllM3U8Connections() {
        new Thread() {
            public final void run() {
                short port = P2PEngineUtil.getPort(protocolHttp);
                String HTTP_M3U8_CLOSE_URL = String.format(httpCloseFormat, port);
                LogUtils.d("PPDATA--", "[P2PEngineUtil][closeM3U8Connection][HTTP_M3U8_CLOSE_URL: " + HTTP_M3U8_CLOSE_URL);
                HttpUtil.simpleHttpGet(HTTP_M3U8_CLOSE_URL);
            }
        }.start();
    }

    public static void closeM3U8Connection(final int mSerialNumber) {
        new Thread() {
            public final void run() {
                short port = P2PEngineUtil.getPort(protocolHttp);
                String HTTP_M3U8_CLOSE_URL = String.format(httpCloseSerialFormat, port, mSerialNumber);
                LogUtils.d("PPDATA--", "HTTP_M3U8_CLOSE_URL: " + HTTP_M3U8_CLOSE_URL);
                HttpUtil.simpleHttpGet(HTTP_M3U8_CLOSE_URL);
            }
        }.start();
    }

    /**
     * 跟据规则得到p2p类型
     *
     * @param duration 时长
     */
    public static String getP2PMode(Context context, int duration, String playlink, int videoType, String vid) {
        // Rules are checked in order: a vid equal to the hard-coded literal gives "0"; duration <=
        // 0 gives "2"; a duration no longer than the configured limit gives "0"; a playlink
        // listed, case-insensitively, in the '|'-separated tomp4 config gives "0"; otherwise the
        // network decides. Example: duration 3600, a configured limit of 600, a playlink not in
        // the list, and wifi with TV mode 1 returns ConfigUtil.getP2PPlaymode.
        String bwtype;
        if (vid != null && vid.equalsIgnoreCase("210660")) {
            bwtype = P2PType_P2P;
        } else if (duration <= 0) {
            // 直播
            bwtype = P2PType_CDN;
        } else {
            // 点播
            int tvp2pNetMode = ConfigUtil.getTVP2pNetMode(context);
            int get3GP2pNetMode = ConfigUtil.get3GP2pNetMode(context);
            if (ConfigUtil.getDuration(context) >= duration) {
                // 小于一定时长
                bwtype = P2PType_P2P;
            } else {
                // 从配置中读tomp4
                String p2p_tomp4_strings = ConfigUtil.getTomp4(context);
                boolean isHit = false;
                bwtype = P2PType_P2P;
                // bwtype is already "0" here; a hit matters only because it skips the network
                // rules below.
                if (!TextUtils.isEmpty(p2p_tomp4_strings)) {
                    String[] p2p_tomp4_array = p2p_tomp4_strings.split("\\|");
                    for (String string : p2p_tomp4_array) {
                        if (string.equalsIgnoreCase(playlink)) {
                            bwtype = P2PType_P2P;
                            isHit = true;
                            break;
                        }
                    }
                }
                // 没有命中tomp4文件
                if (!isHit) {
                    // On mobile, 3G mode 1 selects the configured mode unless the TV mode is -1,
                    // which gives "3"; any other 3G mode gives "0". On wifi, only TV mode 1
                    // selects the configured mode.
                    if (NetworkUtil.isMobileNetwork(context)) {
                        // 3g/4g 逻辑
                        if (1 == get3GP2pNetMode) {
                            if (tvp2pNetMode == -1) {
                                bwtype = "3";
                            } else {
                                bwtype = ConfigUtil.getP2PPlaymode(context);
                            }
                        } else {
                            bwtype = P2PType_P2P;
                        }
                    } else {
                        // wifi 逻辑
                        if (1 == tvp2pNetMode) {
                            bwtype = ConfigUtil.getP2PPlaymode(context);
                        } else {
                            bwtype = P2PType_P2P;
                        }
                    }
                }
            }
        }

        return bwtype;
    }

    /**
     * Null until the first code-2 reply.
     */
    public static String getPPBoxVersion() {
        return ppboxVersion;
    }



    /**
     * Set in onServiceConnected and reset by onServiceDisconnected or stopP2PEngine;
     * startP2PEngine binds again only while it is false.
     */
    public static boolean mBound = false;
    /**
     * Set by the code-2 reply; while mBound is true and this is false, startP2PEngine only queues
     * its callback.
     */
    private static volatile boolean portsReady = false;
    /**
     * Pending ready callbacks; copy-on-write, so an iterator walks a snapshot while other threads
     * add to or clear the list.
     */
    static CopyOnWriteArrayList<P2PReadyCallback> readyCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Null until connected, and again after a disconnect or stopP2PEngine; every send method
     * checks it before posting.
     */
    static Messenger serverMessenger;
    static Messenger clientMessenger;
    static IncomingHandler incomingHandler;
    private static ServiceConnection serviceConnection;

    /**
     * Returns true when already bound, otherwise the result of bindService, which only means the
     * bind was started; readiness is reported through the callback. Each unbound call creates and
     * binds a new ServiceConnection, and connections that arrive after the first find mBound set
     * and return without creating messengers.
     */
    protected static synchronized boolean startP2PEngine(Context context, P2PReadyCallback p2pReadyCall) {
        if (context == null) {
            LogUtils.e("PPDATA--", "startP2PEngine fail because context is null");
            return false;
        }
        // The callback is queued before the bound check. If the service is already bound and its
        // ports have arrived, this one and any still pending are all invoked and removed in the
        // block below, on the caller's thread; otherwise the code-2 reply invokes them.
        readyCallbacks.add(p2pReadyCall);
        if (mBound) {
            if (!portsReady) {
                return true;
            }
            // 已绑定，直接回调
            {
                if (readyCallbacks != null && readyCallbacks.size() > 0) {
                    Iterator<P2PReadyCallback> iterator = readyCallbacks.iterator();
                    while (iterator.hasNext()) {
                        P2PReadyCallback callback = iterator.next();
                        callback.onP2PServiceReady(true, null);
                        LogUtils.d("PPDATA--", "[P2PEngineUtil][startP2PEngine][CALL0]");
                    }
                    readyCallbacks.clear();
                }
            }
            return true;
        }

        serviceConnection = new ServiceConnection() {

            // Creates the handler and both messengers, then asks for the ports with code 2; if
            // that send throws, every queued callback gets false with the exception message, and
            // the queue is emptied.
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                LogUtils.d("PPDATA--", "[P2PEngineUtil][startP2PEngine][on data service connected]" + Thread.currentThread().getName());
                if (mBound == true) {
                    LogUtils.d("PPDATA--", "[P2PEngineUtil][startP2PEngine][on data service connected][service already bounded,abandon bound cation!]");
                    return;
                }
                mBound = true;
                incomingHandler = new IncomingHandler();
                clientMessenger = new Messenger(incomingHandler);
                serverMessenger = new Messenger(iBinder);
                Message msg = Message.obtain();
                msg.what = 2;
                msg.replyTo = clientMessenger;
                try {
                    serverMessenger.send(msg);
                } catch (RemoteException e) {
                    LogUtils.e("PPDATA--", "[P2PEngineUtil][startP2PEngine][Failed to send grep request", e);
                    //回调异常
                    {
                        if (readyCallbacks != null && readyCallbacks.size() > 0) {
                            Iterator<P2PReadyCallback> iterator = readyCallbacks.iterator();
                            while (iterator.hasNext()) {
                                P2PReadyCallback callback = iterator.next();
                                callback.onP2PServiceReady(false, "播放数据服务异常(详情:" + (e.getMessage() == null ? "未知" : e.getMessage()) + ")");
                            }
                            readyCallbacks.clear();
                        }
                    }
                }
            }

            // Runs when the connection to the service is lost; clears the messenger and flags so
            // the next startP2PEngine binds again, and drops pending callbacks without calling
            // them.
            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                serverMessenger = null;
                mBound = false;
                portsReady = false;
                //将callback列表：readycallback列表置空
                readyCallbacks.clear();
                LogUtils.d("PPDATA--", "[P2PEngineUtil][startP2PEngine][data service disconnect---");
            }
        };

        // BIND_AUTO_CREATE starts PPService if it is not already running.
        Intent intent = new Intent(context, PPService.class);
        boolean bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        LogUtils.d("PPDATA--", "[P2PEngineUtil][startP2PEngine][start bind p2p service ---");
        return bound;
    }

    /**
     * unbindService does not trigger onServiceDisconnected, so the messenger and flags are reset
     * here after the engine process is killed; when not bound it returns true at once.
     */
    public static boolean stopP2PEngine(Context context) {
        LogUtils.d("PPDATA--", "[P2PEngineUtil][stopP2PEngine][stopP2PEngine mBound---" + mBound);
        if (!mBound) {
            return true;
        }

        context.unbindService(serviceConnection);
        // Any running process whose name contains this text is killed, matched by substring in
        // killService.
        String serviceName = ":ppdata";
        P2PEngineUtil.killService(context, serviceName);
        serverMessenger = null;
        mBound = false;
        portsReady = false;
        return true;
    }

    /**
     * Kills each listed process whose name contains serviceName, using both killProcess and an
     * explicit SIGNAL_KILL; returns without action if the process list is unavailable.
     */
    public static void killService(Context context, String serviceName) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> mList = null;
        if (mActivityManager != null) {
            mList = mActivityManager.getRunningAppProcesses();
        }
        if (mList == null) {
            return;
        }

        for (RunningAppProcessInfo runningAppProcessInfo : mList) {
            if (runningAppProcessInfo.processName.contains(serviceName)) { //如果进程名包含serviceName
                LogUtils.d("PPDATA--", "[P2PEngineUtil][killService][killService pid --- " + runningAppProcessInfo.pid);
                LogUtils.d("PPDATA--", "[P2PEngineUtil][killService][killService processName --- " + runningAppProcessInfo.processName);
                Process.killProcess(runningAppProcessInfo.pid);
                Process.sendSignal(runningAppProcessInfo.pid, Process.SIGNAL_KILL);
            }
        }
    }

    public static String getSerialNum(String playLink) {
        if (!TextUtils.isEmpty(playLink)) {
            String serialnumStr = Uri.parse(playLink).getQueryParameter("serialnum");
            return serialnumStr;
        }
        return null;
    }
}

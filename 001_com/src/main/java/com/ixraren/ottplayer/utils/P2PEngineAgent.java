package com.ixraren.ottplayer.utils;

import android.content.Context;

import com.ixraren.ottplayer.service.DataServiceMgr;
import com.ixraren.protocols.datasource.P2PInfoCallback;
import com.ixraren.protocols.datasource.P2PReadyCallback;
import com.ixraren.protocols.datasource.SetPlayInfoCallback;
import com.ixraren.protocols.datasource.SwitchStreamCallback;

/** The agent's access to the P2P engine service, over P2PEngineUtil. */
public class P2PEngineAgent {

    public static void dataservice_init(Context context) {
        DataServiceMgr.init(context);
    }

    public static boolean startP2PEngine(Context context, P2PReadyCallback callback) {
        return P2PEngineUtil.startP2PEngine(context, callback);
    }

    public static boolean stopP2PEngine(Context context) {
        return P2PEngineUtil.stopP2PEngine(context);
    }

    public static void setPlayInfo(String invoker, String type, String xml, String url, SetPlayInfoCallback callback) {
        P2PEngineUtil.setPlayInfo(invoker, type, xml, url, callback);
    }

    public static void switchStream(String serial, String url, String xml, SwitchStreamCallback callback) {
        P2PEngineUtil.sendSwitchStream(serial, url, xml, callback);
    }

    public static void setP2PInfoCallback(P2PInfoCallback callback) {
        P2PEngineUtil.setPeerInfoCallback(callback);
    }

    public static void setBufferSize(String invoker, String url, int size) {
        P2PEngineUtil.sendBufferSize(invoker, url, size);
    }

    public static void setPlayStatus(String invoker, String url, int status) {
        P2PEngineUtil.sendPlayStatus(invoker, url, status);
    }

    public static void setPlayerCurrentPos(String invoker, String url, int position) {
        P2PEngineUtil.sendPlayerPosition(invoker, url, position);
    }

    public static int[] getBufferTimes(String url) {
        return P2PEngineUtil.getBuffertimes(url);
    }

    public static void setDownloadBufferSize(String invoker, int size) {
        P2PEngineUtil.sendDownloadBufferSize(invoker, size);
    }

    public static void closeStreamSdk(long handle) {
        DataServiceMgr.closeStreamSDK(handle);
    }

    public static void closeM3U8Connection(String url) {
        DataServiceMgr.closeM3U8Connection(url);
    }
}

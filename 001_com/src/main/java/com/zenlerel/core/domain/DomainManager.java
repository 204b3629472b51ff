/*
 * Fetches the server list and config values once the network is up and stores every returned pair
 * in the "tv_domain" preferences. DomainRequest builds its URL from the same preferences, so a
 * fetched platform TMS domain changes where the next fetch goes. startUp builds the single
 * instance; if there is no network, a connectivity receiver waits and fires the fetch on the first
 * broadcast that finds the network available.
 */
package com.zenlerel.core.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.zenlerel.core.http.BaseRequest;
import com.zenlerel.core.pm.ParameterManager;
import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 域名请求管理器
 */
public class DomainManager {

    /**
     * Default base used when the preferences hold no TMS domain; it ends with a slash because the
     * request path is appended directly.
     */
    public static final String TMS_CIBN_DOMAIN = "http://tms.config.example/";

    private static DomainManager mSingleton;

    private Context context;
    private SharedPreferences preferences;
    /**
     * Never cleared, so pairs from earlier results stay and are written again with each new
     * result.
     */
    Map<String, String> param;
    private BroadcastReceiver receiver;

    private DomainManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("tv_domain", Context.MODE_PRIVATE);
        param = new HashMap<>();
        // Either fetch now or wait for a connectivity broadcast; the receiver is registered only
        // in the second case.
        if (NetworkUtils.isNetworkAvaliable(context)) {
            startDomainTask();
        } else {
            registerNetWorkReceiver();
        }
    }

    /**
     * 初始化域名
     *
     * @param context
     */
    public static void startUp(Context context) {
        if (mSingleton == null) {
            synchronized (ParameterManager.class) {
                mSingleton = new DomainManager(context);
            }
        }
    }

    /**
     * 获取此实例
     *
     * @return
     */
    public static DomainManager getInstance() {
        return mSingleton;
    }

    public void onDestroy() {
        DebugLog.i("...onDestroy...");
        unregisterNetWorkObserver();
    }

    final void startDomainTask() {
        DebugLog.i("...startDomainTask...");
        new DomainRequest().startQuery(0, new BaseRequest.QueryResultCallBack<TerminalResult>() {
            @Override
            public void result(int statusCode, TerminalResult result) {
                DebugLog.i("...statusCode==" + statusCode);
                if (statusCode == 200 && result != null) {
                    // Configs are added after the server list, so a key present in both keeps the
                    // config value.
                    param.putAll(result.getServerlist());
                    param.putAll(result.getConfigs());
                    updateData(param);

                }
            }
        }, TerminalResult.class);
    }

    final void updateData(Map<String, String> param) {

        // Returns early on null or an empty map, so nothing is written.
        if (param == null || param.isEmpty()) return;

        Iterator its = param.keySet().iterator();
        while (its.hasNext()) {
            String aKey = (String) its.next();
            putString(aKey, param.get(aKey));
        }

    }

    private void putString(String key, String val) {
        // commit writes synchronously, once per key, on whatever thread runs the callback.
        preferences.edit().putString(key, val).commit();
    }

    private void registerNetWorkReceiver() {

        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (NetworkUtils.isNetworkAvaliable(context)) {
                        // Unregistering first means only one fetch starts per registration; a
                        // failed fetch does not register the receiver again.
                        DomainManager.this.onDestroy();
                        DomainManager.this.startDomainTask();
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

    }

    private void unregisterNetWorkObserver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}

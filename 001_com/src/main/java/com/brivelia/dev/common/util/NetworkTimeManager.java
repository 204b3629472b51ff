/*
 * Keeps an offset between the device clock and a network clock so getCurrentTime can return
 * corrected time. The single instance owns an OkHttp client and a NetworkTimeSyncTask.
 * scheduleSync posts that task ten seconds ahead on a dedicated HandlerThread, and the task calls
 * scheduleSync again at the end of every run, which forms a loop. The task writes the offset on
 * that thread, while getCurrentTime reads it from any thread.
 */
package com.brivelia.dev.common.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 管理网络时间同步功能
 * 通过从网络获取当前时间，计算本地时间与网络时间的偏移
 */
/**
 * 主要功能:
 * 1. 通过HTTP请求从服务器获取准确时间
 * 2. 每10s执行一次检查，距上次同步超过30s时进行同步
 * 3. 使用短连接超时优化响应速度
 * 4. 采用Handler机制实现定时任务调度
 */
public class NetworkTimeManager{

    // 单例实例
    private static volatile NetworkTimeManager instance;
    // 运行状态标志
    private boolean running;
    // 本地时间与网络时间的差值
    long timeOffset = 0L;
    // 上次同步时间
    long lastSyncTime = 0L;
    // HTTP客户端，设置较短的超时时间（5秒）以快速响应
    final OkHttpClient httpClient;
    // 时间同步任务
    private final Runnable syncTask;
    // 专用的处理器,运行在独立线程中
    private static Handler handler;

    // 初始化独立线程和处理器
    static {
        // One thread and Handler are shared by the class and are created when the class is first
        // loaded, before getInstance runs.
        HandlerThread handlerThread = new HandlerThread("TimeManager");
        handlerThread.setPriority(10);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    // 私有构造函数，配置HTTP客户端和同步任务
    NetworkTimeManager() {
        timeOffset = 0L;
        lastSyncTime = 0L;
        // 创建HTTP客户端，设置5秒超时
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();
        // 创建时间同步任务
        syncTask = new NetworkTimeSyncTask(this);
    }

    // 单例模式获取实例
    public static synchronized NetworkTimeManager getInstance() {
        if (instance == null) {
            synchronized (NetworkTimeManager.class) {
                if (instance == null) {
                    instance = new NetworkTimeManager();
                }
            }
        }
        return instance;
    }

    // 获取校准后的当前时间（本地时间 + 时间偏移）
    public final long getCurrentTime() {
        // Before the first successful sync the offset is 0, so this returns plain device time. For
        // example, an offset of -1500 turns a device reading of 10000 into 8500.
        return System.currentTimeMillis() + this.timeOffset;
    }

    // 调度下一次同步任务，每10秒检查一次
    final synchronized void scheduleSync() {
        if (!running) {
            // Removing the task first keeps at most one sync pending, so repeated calls do not
            // stack extra loops.
            handler.removeCallbacks(syncTask);
            handler.postDelayed(syncTask, 10000L);
        }
    }
}

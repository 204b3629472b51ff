/*
 * Runs on the manager's handler thread. It advances lastSyncTime by ten seconds, and when the wall
 * clock is more than 30 seconds ahead of that value, it sets the offset from an HTTP Date header.
 * It then reschedules itself.
 */
package com.brivelia.dev.common.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Date;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 用于同步网络时间并更新本地时间偏移
 * 通过访问百度服务器的HTTP响应头中的Date字段来获取准确的网络时间
 */
//  核心的时间同步逻辑
final class NetworkTimeSyncTask implements Runnable{
    // 网络时间管理器的引用，用于更新时间偏移量
    final NetworkTimeManager manager;

    // 构造函数，初始化管理器引用
    NetworkTimeSyncTask(NetworkTimeManager manager) {
        this.manager = manager;
    }

    // 每隔 10s 唤醒执行一次;
    @Override
    public final void run() {
        // 更新上次同步时间,增加10秒
        manager.lastSyncTime += 10000L;

        // 如果当前时间与上次同步时间相差超过30秒,则进行同步
        if (System.currentTimeMillis() - manager.lastSyncTime > 30000L) {
            // 构建请求，访问百度并获取Date头信息
            Request request = (new Request.Builder())
                    .url("http://www.baidu.com")
                    .build();
            // Each run adds 10000 while about 10 seconds pass. After a sync at T, the runs near
            // T+10s and T+20s therefore keep the difference near zero and send no request. While
            // requests fail, lastSyncTime lags far behind, so every run retries.
            try {
                // 执行请求并获取响应
                Response response = manager.httpClient.newCall(request).execute();
                // 从响应中提取Date头信息（网络时间）
                String internetTime = response.header("Date");

                if (!TextUtils.isEmpty(internetTime)) {
                    // 将时间字符串转换为长整型时间戳
                    long remoteTime = Date.parse(internetTime);

                    // Date.parse throws on an unreadable header, and the catch below absorbs it,
                    // so a bad response leaves the old offset in place.
                    if (remoteTime != 0L) {
                        // 获取当前系统时间,计算与网络时间的偏移量
                        long localTime = System.currentTimeMillis();
                        // The offset is remote minus local. For example, a header 2000 ms ahead of
                        // the device gives an offset of 2000.
                        manager.lastSyncTime = localTime;
                        // 更新时间偏移量
                        manager.timeOffset = remoteTime - localTime;
                    }
                }

                // 打印日志
                Log.d("TimerManager", "internetTime-->" + internetTime);
            } catch (Exception e) {
                // Failures are printed and fall through to scheduleSync, so the loop keeps
                // running.
                ThrowableExtension.printStackTrace(e);
            }
        }

        // 调度下一次同步
        manager.scheduleSync();
    }
}

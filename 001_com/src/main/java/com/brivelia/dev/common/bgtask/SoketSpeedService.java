/*
 * Samples total network throughput every 3 seconds on a Handler and broadcasts the speed in KB/s
 * whenever it changes. run adds device-wide received and sent bytes from TrafficStats, compares
 * them with the previous sample and posts itself again. onDestroy removes the pending run, which
 * ends the loop.
 */
package com.brivelia.dev.common.bgtask;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;

import com.brivelia.dev.common.util.LogUtil;

public class SoketSpeedService extends Service implements Runnable {

    private static final String TAG = SoketSpeedService.class.getSimpleName();
    private Handler handler = null;
    /**
     * The previous sample; all are zero before the first run, which only stores a baseline.
     */
    private long lastTotalBytes, lastTimeMillis, lastSpeed;

    @Override
    public void onCreate() {
        LogUtil.i(TAG, "SoketSpeedService onCreate");
        handler = new Handler();
        handler.post(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void run() {
        long totalBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes(), currentTimeMillis = System
                .currentTimeMillis();
        try {
            // The product is zero while either previous value is zero, so no speed is computed
            // from the first sample.
            if (lastTotalBytes * lastTimeMillis != 0) {
                // Integer division at each step: 3,072,000 bytes over 3,000 ms gives 3,000 KB
                // divided by 3 s, which is 1,000 KB/s.
                int speed = (int) ((totalBytes - lastTotalBytes) / 1024 / ((currentTimeMillis - lastTimeMillis) / 1000));
                if (lastSpeed != speed) {
                    Intent intent = new Intent("live.intent.action.Speed_Changed_BROADCAST");
                    intent.putExtra("SPEED", speed);
                    sendBroadcast(intent);
                }
                lastSpeed = speed;
            }
            lastTotalBytes = totalBytes;
            lastTimeMillis = currentTimeMillis;
            // The repost is inside the try, so anything thrown earlier in run ends the sampling
            // loop.
            handler.postDelayed(this, 3 * 1000);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

}

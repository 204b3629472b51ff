/*
 * Runs background tasks through a Handler on the service's main thread: each task is a message
 * whose what is the task id, and BackupServiceHandler turns that id into a PeriodicTask. Work is
 * queued from three places: an upgrade check 30 seconds after onCreate, Intents carrying "task"
 * and "delay" extras, and connectivity changes from NetListnerReceiver. Losing the connection
 * clears every pending message, so periodic repeats stop until a reconnect queues tasks again.
 * onBind returns null, so the service is only started, never bound.
 */
package com.brivelia.dev.common.bgtask;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brivelia.dev.common.http.NetListnerReceiver;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.Utils;

import java.lang.reflect.Constructor;

public class BackupService extends Service implements NetListnerReceiver.ConnectionListener {

    public static final String TAG = BackupService.class.getSimpleName();

    private Handler handler;
    private NetListnerReceiver netReceiver;


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "BackupService onCreate");
        // The handler must exist before the receiver is registered, because a connectivity
        // callback can arrive and post to it.
        handler = new BackupServiceHandler(this);
        LogUtil.i(TAG, "BackupService registerNetListner");
        netReceiver = new NetListnerReceiver(getApplicationContext(), this);
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        LogUtil.i(TAG, "addAllTask-->");
        int delay = (int) (Math.random() * 3 * 60 * 1000);
        LogUtil.i(TAG, "update check delay = " + delay);
        sendTaskMessage(3, null, 30 * 1000);  // 30 秒后检测更新
    }

    // 根据类的全限定名动态加载并实例化任务
    PeriodicTask createTaskByClassPath(String s) {
        PeriodicTask periodicTask = null;
        LogUtil.i(TAG, "getTaskByCLassPath-->classPath =" + s);
        try {
            Class<?> clazz = Class.forName(s);
            Constructor<?> con = clazz.getConstructor(Context.class);
            if (con != null) {
                periodicTask = (PeriodicTask) con.newInstance(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(TAG, "getTaskByCLassPath-->e = " + e);
        }
        LogUtil.i(TAG, "task = " + periodicTask + " path = " + s);
        return periodicTask;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.i(TAG, "BackupService onStartCommand");
        if (intent != null) {
            // -1 marks an Intent with no task id, and such an Intent queues nothing. A missing
            // delay is 0, which runs the task at once. All extras, "task" and "delay" included,
            // become the task's Bundle.
            int taskId = intent.getIntExtra("task", -1);
            long delayMillis = intent.getLongExtra("delay", 0);
            Bundle data = intent.getExtras();
            if (taskId != -1)
                sendTaskMessage(taskId, data, delayMillis);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "BackupService onDestroy");
        try {
            LogUtil.i(TAG, "BackupService unregisterReceiver");
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered, so the exception is swallowed to let shutdown continue.
            unregisterReceiver(netReceiver);
        } catch (Exception e) {
        }
        // Drops queued and delayed tasks so none of them run after the service is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * An empty Bundle is not attached, so the message carries no data. A delay of 0 or less is
     * sent immediately rather than delayed.
     */
    private synchronized void sendTaskMessage(int taskId, Bundle data, long delayMillis) {
        Message msg = handler.obtainMessage(taskId);
        if (data != null && !data.isEmpty()) {
            msg.setData(data);
        }
        if (delayMillis > 0) {
            handler.sendMessageDelayed(msg, delayMillis);
        } else {
            handler.sendMessage(msg);
        }
    }

    /**
     * Used by BackupServiceHandler both to retry a task that could not be built and to repeat a
     * periodic one.
     */
    final synchronized void scheduleTask(int taskId, long delayMillis) {
        sendTaskMessage(taskId, null, delayMillis);
    }

    /**
     * Run the task right now.
     */
    private synchronized void runTask(int taskId) {
        sendTaskMessage(taskId, null, 0);
    }

    @Override
    public final void onConnectionChanged(boolean connected) {
        // Tasks 1 and 7 run only for the two listed package names when the version code is below
        // 3000. Task 3 runs on every reconnect, in addition to the one queued in onCreate.
        if (connected) {
            if (("com.brivelia.itv52.v1".equals(getPackageName()) || "net.elnerex.v2".equals(getPackageName()))
                    && Utils.getVersionCode(getApplication()) < 3000) {
                runTask(1);
                Bundle data = new Bundle();
                data.putBoolean("force", true);
                runTask(7);  // 获取天气信息
            }
            runTask(3);  // 升级
        } else {
            // Also removes periodic repeats and the delayed upgrade check from onCreate.
            handler.removeCallbacksAndMessages(null);
        }
    }

}

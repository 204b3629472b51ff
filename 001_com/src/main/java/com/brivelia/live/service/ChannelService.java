/*
 * Keeps a push service alive from a scheduled job. onStartCommand schedules a periodic job that
 * targets this same class, and each run of onStartJob checks the running-service list and starts
 * PushService only when its class name is absent.
 */
package com.brivelia.live.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.List;

@TargetApi (Build.VERSION_CODES.LOLLIPOP)
public class ChannelService extends JobService{
    // One fixed id, so every schedule call replaces the earlier job with this id instead of adding
    // another.
    private int jobId = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("svcguard","onStartCommand");
        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(this, ChannelService.class));
        // Asks for a 2000 ms period; the job then runs repeatedly until it is cancelled.
        builder.setPeriodic(2000);
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // scheduling again.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("svcguard","onStartJob");
        if (!isServiceRunning(PushService.class.getName())) {
            Intent it = new Intent(ChannelService.this,PushService.class);
            startService(it);
        }
        // Returning false reports the work as finished synchronously, so jobFinished is never
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("svcguard","onStopJob");
        return false;
    }

    private boolean isServiceRunning(String serviceName) {
        boolean isAlive = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 running services; recent platform releases list only this
        // app's own services here.
        List<ActivityManager.RunningServiceInfo> infoList = am.getRunningServices(100);

        int serviceSize  = infoList.size();
        if (serviceSize > 0) {
            for (int i = 0; i < serviceSize; i++) {
                String serviceAlive = infoList.get(i).service.getClassName().toString();
                Log.d("svcguard","serviceAlive =  " + serviceAlive);
                // Matches on the fully qualified class name, so the caller must pass
                // Class.getName().
                if (serviceAlive.equals(serviceName)) {
                    isAlive = true;
                    break;
                }
            }
        } else {
            // An empty list leaves the result false, so the caller starts the service.
            Log.d("svcguard","serviceAlive size < 0");
        }
        return isAlive;
    }
}

package com.zenlerel.core.watcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlerel.core.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MissionWatcherTest {

    /** Runs `times` times, then reports false; logs each step. */
    static class CountMission extends BaseMission {
        final List<String> log;
        final int times;
        boolean needNetwork;
        int runs;

        CountMission(String name, int times, List<String> log) {
            super(name);
            this.times = times;
            this.log = log;
            setReady(true);
        }

        @Override
        public boolean isNeedNetWork() {
            return needNetwork;
        }

        @Override
        public void onWaitPrecondition() {
            log.add(mMissionName + " waits");
        }

        @Override
        public void onMissionCompleted() {
            log.add(mMissionName + " done");
        }

        @Override
        public void execute(ExecuteResultCallBack callBack) {
            runs++;
            log.add(mMissionName + " run " + runs);
            callBack.result(runs < times, this);
        }
    }

    static class Done implements WatcherCallBack {
        final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void MissionsCompleted() {
            latch.countDown();
        }
    }

    @Test
    public void missionRepeatsWhileItSucceedsThenTheWatcherGoesIdle() throws InterruptedException {
        MissionWatcher watcher = new MissionWatcher();
        Done done = new Done();
        watcher.setWatcherCallBack(done);
        List<String> log = new CopyOnWriteArrayList<>();

        watcher.depositMission(new CountMission("poll", 3, log));

        assertTrue(done.latch.await(5, TimeUnit.SECONDS));
        assertEquals("[poll run 1, poll run 2, poll run 3, poll done]", log.toString());
        assertEquals(WatcherState.idle, watcher.getWatcherState());
        assertTrue(watcher.release());
    }

    @Test
    public void chainedMissionsRunInTurnAndAWaitingOneRunsWhenReady() throws InterruptedException {
        MissionWatcher watcher = new MissionWatcher();
        Done done = new Done();
        watcher.setWatcherCallBack(done);
        List<String> log = new CopyOnWriteArrayList<>();
        CountMission gate = new CountMission("gate", 1, log);
        gate.setReady(false);
        gate.setNeedWaitPrecondition(true);
        gate.setChainId(1);
        CountMission after = new CountMission("after", 1, log);
        after.setChainId(1);

        watcher.depositMission(gate);
        watcher.depositMission(after);
        watcher.depositMission(new CountMission("after", 1, log));
        long end = System.currentTimeMillis() + 5000;
        while (log.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        assertEquals("[gate waits]", log.toString());

        gate.setReady(true);
        watcher.readyCall(gate);

        assertTrue(done.latch.await(5, TimeUnit.SECONDS));
        assertEquals("[gate waits, gate run 1, gate done, after run 1, after done]", log.toString());
        watcher.release();
    }

    @Test
    public void networkMissionWaitsForTheConnection() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MissionWatcher watcher = new MissionWatcher();
        Done done = new Done();
        watcher.setWatcherCallBack(done);
        List<String> log = new CopyOnWriteArrayList<>();
        CountMission fetch = new CountMission("fetch", 1, log);
        fetch.needNetwork = true;

        watcher.depositMission(fetch);
        Thread.sleep(200);
        assertEquals(0, fetch.runs);

        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        long end = System.currentTimeMillis() + 5000;
        while (done.latch.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[fetch run 1, fetch done]", log.toString());
        watcher.release();
    }
}

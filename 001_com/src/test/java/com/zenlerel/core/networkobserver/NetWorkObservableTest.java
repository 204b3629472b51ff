package com.zenlerel.core.networkobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zenlerel.core.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NetWorkObservableTest {

    static class Recorder extends NetWorkObserver {
        final List<Intent> seen = new ArrayList<>();

        Recorder() {
            super(Recorder.class);
        }

        @Override
        public void netWorkChange(Intent intent) {
            seen.add(intent);
        }
    }

    private static void waitFor(List<?> list, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (list.size() < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static int receivers(Application app) {
        return shadowOf(app).getRegisteredReceivers().size();
    }

    @Test
    public void connectivityBroadcastReachesTheObserverOnTheMainThread() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Recorder observer = new Recorder();
        final Thread[] thread = new Thread[1];
        NetWorkObserver threadProbe = new NetWorkObserver() {
            @Override
            public void netWorkChange(Intent intent) {
                thread[0] = Thread.currentThread();
            }
        };
        NetWorkObservable.getInstance().registerObserver(observer);
        NetWorkObservable.getInstance().registerObserver(threadProbe);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(observer.seen, 1);

        assertEquals(1, observer.seen.size());
        assertEquals(ConnectivityManager.CONNECTIVITY_ACTION, observer.seen.get(0).getAction());
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        NetWorkObservable.getInstance().unregisterObserver(observer);
        NetWorkObservable.getInstance().unregisterObserver(threadProbe);
    }

    @Test
    public void sameNamedObserverCountsOnceAndTheLastOneOutStopsListening() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        int before = receivers(app);
        Recorder first = new Recorder();
        Recorder sameName = new Recorder();
        NetWorkObservable.getInstance().registerObserver(first);
        assertEquals(before + 1, receivers(app));
        NetWorkObservable.getInstance().registerObserver(sameName);
        assertEquals("one receiver for all observers", before + 1, receivers(app));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(sameName.seen, 1);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, first.seen.size());
        assertEquals(1, sameName.seen.size());

        NetWorkObservable.getInstance().unregisterObserver(sameName);
        assertEquals(before, receivers(app));
    }
}

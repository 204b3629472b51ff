package com.zenlerel.core.timeobserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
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
public class TimeObservableTest {

    static class Recorder extends TimeObserver {
        final List<String> actions = new ArrayList<>();
        Context context;

        Recorder() {
            super(Recorder.class);
        }

        @Override
        public void onTimeChange(Context context, Intent intent) {
            this.context = context;
            actions.add(intent.getAction());
        }
    }

    @Test
    public void timeBroadcastsReachTheObserverUntilItUnregisters() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Recorder observer = new Recorder();
        observer.setAsync(true);
        TimeObservable.getInstance().registerObserver(observer);

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        long end = System.currentTimeMillis() + 5000;
        while (observer.actions.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, observer.actions.size());
        assertEquals(Intent.ACTION_TIME_CHANGED, observer.actions.get(0));
        assertEquals(Intent.ACTION_TIMEZONE_CHANGED, observer.actions.get(1));
        assertNotNull(observer.context);

        TimeObservable.getInstance().unregisterObserver(observer);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
        assertEquals(2, observer.actions.size());
    }
}

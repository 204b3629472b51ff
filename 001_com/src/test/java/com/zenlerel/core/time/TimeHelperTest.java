package com.zenlerel.core.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenlerel.core.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TimeHelperTest {

    private static final long HOUR = 3600 * 1000L;

    @Test
    public void syncTakesTheServerTimeAndTellsTheCallback() throws InterruptedException {
        final CountDownLatch synced = new CountDownLatch(1);
        final long[] told = new long[1];
        TimeHelperInitCallBack callBack = new TimeHelperInitCallBack() {
            {
                setAsync(true);
            }

            @Override
            protected void timeSyncCallBack(long time) {
                told[0] = time;
                synced.countDown();
            }
        };
        TimeHelper helper = new TimeHelper()
                .setNetURL(StubServer.start().baseUrl() + "/zenlerel/channel.json")
                .registerInitCallBack(callBack);

        helper.syncTime();

        assertTrue(synced.await(5, TimeUnit.SECONDS));
        long now = System.currentTimeMillis();
        // the Date header has whole seconds
        assertTrue(Math.abs(told[0] - now) < 2000);
        assertTrue(Math.abs(helper.getRealTime() - now) < 2000);
        assertTrue(helper.isNetInitialized());
        assertEquals(TimeHelper.INITIALIZATION_FROM_NET, helper.getLastInitialized());
    }

    @Test
    public void clockChangeDropsTheOffsetAndResyncsThroughTheSynchronizer() {
        final int[] syncs = new int[1];
        TimeHelper helper = new TimeHelper().setTimeSynchronizer(new TimeSynchronizer() {
            @Override
            public void syncTime() {
                syncs[0]++;
            }
        }).init();
        helper.setManualTime(System.currentTimeMillis() + HOUR);
        assertTrue(helper.getRealTime() - System.currentTimeMillis() > HOUR - 1000);
        helper.saveNetTime(-1);
        assertFalse("a failed fetch leaves the time as it was", helper.isNetInitialized());
        assertEquals(TimeHelper.INITIALIZATION_FROM_MANUAL, helper.getLastInitialized());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, syncs[0]);
        assertTrue(Math.abs(helper.getRealTime() - System.currentTimeMillis()) < 1000);
        helper.release();
    }
}

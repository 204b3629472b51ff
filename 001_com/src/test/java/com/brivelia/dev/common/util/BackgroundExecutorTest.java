package com.brivelia.dev.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackgroundExecutorTest {

    @Test
    public void aDelayedTaskRunsOnThePoolOnceItsDelayIsOver() throws InterruptedException {
        final CountDownLatch ran = new CountDownLatch(1);
        final Thread[] on = new Thread[1];
        BackgroundExecutor.execute(() -> {
            on[0] = Thread.currentThread();
            ran.countDown();
        }, 3000);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(1, ran.getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertTrue(ran.await(2, TimeUnit.SECONDS));
        assertTrue(on[0] != Looper.getMainLooper().getThread());
    }

    @Test
    public void removingATaskBeforeItsDelayCancelsItAndARepostStartsOver() throws InterruptedException {
        final CountDownLatch ran = new CountDownLatch(2);
        Runnable save = ran::countDown;
        BackgroundExecutor.execute(save, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        // as the channel saver does: drop the pending save, post it again
        BackgroundExecutor.removeRunnable(save);
        BackgroundExecutor.execute(save, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, ran.getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertTrue(waitFor(ran, 1));
        Thread.sleep(100);
        assertEquals(1, ran.getCount());
    }

    private static boolean waitFor(CountDownLatch latch, long count) throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (latch.getCount() > count && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return latch.getCount() == count;
    }
}

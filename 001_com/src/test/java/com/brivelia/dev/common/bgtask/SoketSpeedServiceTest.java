package com.brivelia.dev.common.bgtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SoketSpeedServiceTest {

    @Test
    public void theNetSpeedIsBroadcastInKilobytesPerSecond() throws InterruptedException {
        ShadowTrafficStats.setTotalRxBytes(1000000);
        ShadowTrafficStats.setTotalTxBytes(24000);
        long a0 = System.currentTimeMillis();
        ServiceController<SoketSpeedService> service = Robolectric.buildService(SoketSpeedService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        long a1 = System.currentTimeMillis();

        // 1,048,576 bytes more over the next sample, which comes at least a second later
        ShadowTrafficStats.setTotalRxBytes(1000000 + 1048576);
        Thread.sleep(1100);
        long b0 = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long b1 = System.currentTimeMillis();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent speed = sent.get(sent.size() - 1);
        assertEquals("live.intent.action.Speed_Changed_BROADCAST", speed.getAction());
        // KB over the whole seconds between the samples (1 s on a quick machine: 1024)
        int got = speed.getIntExtra("SPEED", -1);
        boolean matches = false;
        for (long secs = (b0 - a1) / 1000; secs <= (b1 - a0) / 1000; secs++) {
            matches |= secs > 0 && got == 1024 / secs;
        }
        assertTrue("speed " + got, matches);
        service.destroy();
    }
}

package com.brivelia.dev.common.bgtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.SoManager.StubPlugin;
import com.brivelia.dev.common.update.UpgradeTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BackupServiceTest {

    @After
    public void unload() {
        SoManagerUtil.stopSoServer();
    }

    private static boolean upgradeAnnounced(Context ctx) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (Intent i : shadowOf((android.app.Application) ctx).getBroadcastIntents()) {
                if (UpgradeTask.UPGRADE_BROCAST.equals(i.getAction())) {
                    return true;
                }
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void theUpgradeCheckRuns30SecondsAfterTheServiceStarts() throws Exception {
        Context ctx = StubPlugin.pointAtStubServer();
        StubPlugin.load(ctx);
        ServiceController<BackupService> service = Robolectric.buildService(BackupService.class).create();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        Thread.sleep(200);
        assertFalse(hasUpgradeBroadcast(ctx));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(upgradeAnnounced(ctx));
        service.destroy();
    }

    @Test
    public void aTaskAskedForInTheIntentRunsAtOnceWithItsExtras() throws Exception {
        Context ctx = StubPlugin.pointAtStubServer();
        StubPlugin.load(ctx);
        Intent start = new Intent(ctx, BackupService.class).putExtra("task", 3).putExtra("auto", false);
        ServiceController<BackupService> service = Robolectric.buildService(BackupService.class, start).create().startCommand(0, 1);

        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(upgradeAnnounced(ctx));
        Intent sent = null;
        for (Intent i : shadowOf((android.app.Application) ctx).getBroadcastIntents()) {
            if (UpgradeTask.UPGRADE_BROCAST.equals(i.getAction())) {
                sent = i;
            }
        }
        assertFalse(sent.getBooleanExtra(UpgradeTask.AUTO, true));
        assertEquals(9000, sent.getIntExtra(UpgradeTask.VERCODE, 0));
        service.destroy();
    }

    private static boolean hasUpgradeBroadcast(Context ctx) {
        for (Intent i : shadowOf((android.app.Application) ctx).getBroadcastIntents()) {
            if (UpgradeTask.UPGRADE_BROCAST.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }
}

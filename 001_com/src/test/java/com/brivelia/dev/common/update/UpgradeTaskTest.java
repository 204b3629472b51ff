package com.brivelia.dev.common.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.SoManager.StubPlugin;
import com.brivelia.dev.common.util.Md5Helper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpgradeTaskTest {

    @After
    public void unload() {
        SoManagerUtil.stopSoServer();
    }

    private static List<Intent> upgradeBroadcasts(Context ctx) {
        List<Intent> sent = shadowOf((android.app.Application) ctx.getApplicationContext()).getBroadcastIntents();
        sent.removeIf(i -> !UpgradeTask.UPGRADE_BROCAST.equals(i.getAction()));
        return sent;
    }

    @Test
    public void aNewerReleaseIsAnnouncedWithItsApk() throws Exception {
        Context ctx = StubPlugin.pointAtStubServer();
        StubPlugin.load(ctx);

        new UpgradeTask(ctx).run();

        List<Intent> sent = upgradeBroadcasts(ctx);
        assertEquals(1, sent.size());
        Bundle b = sent.get(0).getExtras();
        assertEquals(9000, b.getInt(UpgradeTask.VERCODE));
        assertTrue(b.getBoolean(UpgradeTask.AUTO));
        assertFalse(b.getBoolean(UpgradeTask.MUST));
        String base = StubServer.start().baseUrl();
        assertArrayEquals(new String[]{base + "/upgrade/vst.apk"}, b.getStringArray(UpgradeTask.APKURL));
        assertEquals(Md5Helper.getFileMd5(new File(StubServer.dataDir(), "www/upgrade/vst.apk")), b.getString(UpgradeTask.APKMD5));
        assertEquals(ctx.getPackageName(), sent.get(0).getPackage());
    }

    @Test
    public void onAMobileNetworkNothingIsChecked() throws Exception {
        Context ctx = StubPlugin.pointAtStubServer();
        StubPlugin.load(ctx);
        StubPlugin.setNetwork(ctx, ConnectivityManager.TYPE_MOBILE);

        new UpgradeTask(ctx).run();

        assertTrue(upgradeBroadcasts(ctx).isEmpty());
    }

    @Test
    public void aManualCheckFromTheSettingsPageIsMarkedSo() throws Exception {
        Context ctx = StubPlugin.pointAtStubServer();
        StubPlugin.load(ctx);
        UpgradeTask task = new UpgradeTask(ctx);
        Bundle params = new Bundle();
        params.putBoolean("auto", false);
        params.putBoolean("isdev", true);
        task.addBundle(params);

        task.run();

        Bundle b = upgradeBroadcasts(ctx).get(0).getExtras();
        assertFalse(b.getBoolean(UpgradeTask.AUTO));
        assertTrue(b.getBoolean(UpgradeTask.DEV));
    }
}

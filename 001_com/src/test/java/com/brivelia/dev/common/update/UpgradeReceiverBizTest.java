package com.brivelia.dev.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.SoManager.StubPlugin;
import com.brivelia.dev.common.blur.Blur;
import com.xw.app.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpgradeReceiverBizTest {

    @After
    public void unload() {
        SoManagerUtil.stopSoServer();
        Blur.sCurrentActivity = null;
    }

    @Test
    public void anAnnouncedReleaseOpensTheDialogAndUpdateDownloadsAndInstallsIt() throws Exception {
        Context ctx = StubPlugin.pointAtStubServer();
        StubPlugin.load(ctx);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Blur.sCurrentActivity = new WeakReference<>(screen);
        ctx.registerReceiver(new UpgradeReceiverBiz(), new IntentFilter(UpgradeTask.UPGRADE_BROCAST));

        new UpgradeTask(ctx).run();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog && dialog.isShowing());
        assertEquals("晨星影视9.0.0升级来袭！", ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());

        dialog.findViewById(R.id.btn_update).performClick();
        Intent install = null;
        long end = System.currentTimeMillis() + 5000;
        while (install == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("vst.apk"));
    }

    @Test
    public void aReleaseWithoutAVersionNameShowsNoDialog() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeDialog dialog = new UpgradeDialog(screen);
        Bundle b = new Bundle();
        b.putString("desc", "修复已知问题");
        b.putStringArray("url", new String[]{"http://127.0.0.1:1/vst.apk"});

        dialog.bindData(b);

        assertNull(dialog.bundle);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDownloadThatFailsOfflineSaysSo() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        UpgradeDialog dialog = new UpgradeDialog(screen);
        dialog.urls = new String[]{"http://127.0.0.1:1/vst.apk", "http://127.0.0.1:2/vst.apk"};

        dialog.downloadApk(dialog.urls[0], true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}

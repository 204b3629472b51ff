package com.zalranex.tvs.module.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.zalranex.AdStub;
import com.zalranex.tvs.entity.DownloadListItem;
import com.zalranex.tvs.module.service.OpenPkgService;
import com.zalranex.tvs.utils.TvBlackDebug;
import com.zalranex.tvs.utils.database.DownloadDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import stub.server.AdRoutes;
import stub.server.StubServer;

/**
 * An app that an ad had downloaded gets installed: the system's PACKAGE_ADDED broadcast reaches the
 * SDK's receiver (registered in the manifest), which hands the package to OpenPkgService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallCompleteReceiverTest {

    @Test
    public void theInstallOfADownloadedAdAppIsReportedAndItsApkDeleted() throws Exception {
        StubServer server = AdStub.start(false);
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "game.apk");
        assertTrue(apk.createNewFile());
        // the row the SDK keeps for an APK that an ad's download click fetched
        DownloadListItem item = new DownloadListItem("7", "ad-1", "req-1", "", server.baseUrl() + "/ads/game.apk",
                apk.getAbsolutePath(), DownloadDB.DOWNLOAD_COMPLETE, "",
                new String[] {server.baseUrl() + "/ads/track?e=activate"}, new String[0]);
        item.setPackagename("com.example.game");
        DownloadDB.getInstance(app).insertData(item);
        int reportsBefore = AdRoutes.tracked().size();

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        // the manifest gives the system's broadcast to this receiver (Robolectric's own delivery
        // leaves out the filter's data scheme, so the test hands it over as the system would)
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(InstallCompleteReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new InstallCompleteReceiver().onReceive(app, added);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(OpenPkgService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.game", started.getStringExtra("pkg"));
        // Outside debug mode the SDK fires its reports with input off, which Android's
        // HttpURLConnection sends and the JVM's does not; in debug mode it reads the answer.
        TvBlackDebug.setDebugMode(true);
        try {
            Robolectric.buildService(OpenPkgService.class, started).create().startCommand(0, 1);
            // the activation report reaches the ad server, the APK is gone and so is the download row
            assertTrue(AdStub.await(() -> AdRoutes.tracked().size() > reportsBefore, 5000));
        } finally {
            TvBlackDebug.setDebugMode(false);
        }
        assertEquals("e=activate", AdRoutes.tracked().get(reportsBefore));
        assertFalse(apk.exists());
        assertNull(DownloadDB.getInstance(app).selectData("packagename", "com.example.game"));
    }
}

package com.brivelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpManagerTest {

    @Test
    public void getStringReadsTheServersAnswer() throws Exception {
        String body = HttpManager.getInstance().getString(StubServer.start().baseUrl() + "/so/config", null);

        JSONObject config = new JSONObject(body);
        assertEquals("so-stub-1", config.getString("version"));
        assertTrue(config.getLong("time") > 0);
    }

    @Test
    public void anErrorAnswerGivesNull() {
        assertNull(HttpManager.getInstance().getString(StubServer.start().baseUrl() + "/no/such/file", null));
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aDownloadOfAnErrorAnswerFailsAndSavesNothing() throws Exception {
        File saved = new File(folder.getRoot(), "update/app.apk");
        final AtomicReference<String> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        HttpManager.getInstance().downloadFile(StubServer.start().baseUrl() + "/no/such/file", saved.getPath(),
                new DownloadListener() {
                    @Override
                    public void onSuccess() {
                        result.set("success");
                        done.countDown();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFailure() {
                        result.set("failure");
                        done.countDown();
                    }

                    @Override
                    public void onStart() {
                    }
                });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("failure", result.get());
        assertFalse(saved.exists());
    }
}

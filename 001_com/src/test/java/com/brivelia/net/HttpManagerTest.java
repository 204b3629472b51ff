package com.brivelia.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}

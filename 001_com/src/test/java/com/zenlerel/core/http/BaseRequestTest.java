package com.zenlerel.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenlerel.core.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseRequestTest {

    public static class Channel extends BaseBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    static class PathRequest extends BaseRequest<Channel> {
        final String path;

        PathRequest(String path) {
            this.path = path;
        }

        @Override
        protected String QueryUrl() {
            return StubServer.start().baseUrl() + path;
        }
    }

    static class Result implements BaseRequest.QueryResultCallBack<Channel> {
        Integer status;
        Channel data;

        @Override
        public void result(int status, Channel data) {
            this.status = status;
            this.data = data;
        }
    }

    private static void waitFor(Result result) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (result.status == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void answerIsParsedAndErrorsComeBackAsTheirStatus() throws InterruptedException {
        Result ok = new Result();
        Map<String, String> params = new HashMap<>();
        params.put("id", "1 2");
        assertTrue(new PathRequest("/zenlerel/channel.json").startQuery(ok, Channel.class, params));
        waitFor(ok);
        assertEquals(200, (int) ok.status);
        assertEquals("CCTV-1", ok.data.getName());

        Result missing = new Result();
        assertTrue(new PathRequest("/zenlerel/none.json").startQuery(missing, Channel.class));
        waitFor(missing);
        assertEquals(404, (int) missing.status);
        assertNull(missing.data);
    }

    @Test
    public void withoutNetworkTheQueryIsRefusedAndMinusThreeFollows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Result offline = new Result();

        assertFalse(new PathRequest("/zenlerel/channel.json").startQuery(offline, Channel.class));
        assertNull(offline.status);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(-3, (int) offline.status);
        shadowOf(cm).setActiveNetworkInfo(online);

        BaseRequest.QueryArrayResultCallBack<Channel> list = new BaseRequest.QueryArrayResultCallBack<Channel>() {
            @Override
            public void result(int status, ArrayList<Channel> data) {
            }
        };
        assertFalse("a callback needs its bean class", new PathRequest("/x").startQuery(list, null));
    }
}

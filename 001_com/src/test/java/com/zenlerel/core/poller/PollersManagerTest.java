package com.zenlerel.core.poller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenlerel.core.BaseApplication;
import com.zenlerel.core.http.BaseBean;
import com.zenlerel.core.http.BaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PollersManagerTest {

    public static class Channel extends BaseBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    static class ChannelRequest extends BaseRequest<Channel> {
        @Override
        protected String QueryUrl() {
            return StubServer.start().baseUrl() + "/zenlerel/channel.json";
        }
    }

    static class CountTask extends SyncTask {
        final AtomicInteger runs = new AtomicInteger();

        @Override
        protected ResultMessage doInBackground() {
            ResultMessage message = new ResultMessage();
            message.param1 = runs.incrementAndGet();
            message.arg1 = getTaskName();
            return message;
        }
    }

    @Test
    public void defaultPollerRunsTaskPeriodicallyAndDeliversResults() throws Exception {
        PollersManager manager = PollersManager.getInstance();
        CountTask task = new CountTask();
        final CountDownLatch threeRuns = new CountDownLatch(3);
        final String[] lastName = new String[1];
        task.setResultCallBack(new ResultCallBack() {
            @Override
            public void callBack(ResultMessage message) {
                lastName[0] = message.arg1;
                threeRuns.countDown();
            }
        });

        assertTrue(manager.addTask("tick", task, 0, 20));
        assertTrue(manager.isExistedTask("tick"));
        assertTrue(threeRuns.await(5, TimeUnit.SECONDS));
        assertEquals("tick", lastName[0]);

        manager.remove("tick");
        assertFalse(manager.isExistedTask("tick"));
        Thread.sleep(50); // a run already under way may still finish
        int runs = task.runs.get();
        Thread.sleep(100);
        assertEquals("a removed task stops running", runs, task.runs.get());
    }

    @Test
    public void addTaskRefusesBadPeriodDuplicatesAndAFourthPoller() {
        PollersManager manager = PollersManager.getInstance();
        assertFalse(manager.addTask("zero", new CountTask(), 0, 0));

        CountTask first = new CountTask();
        assertTrue(manager.addTask("same", first, 1000, 1000));
        assertFalse(manager.addTask("same", new CountTask(), 1000, 1000));

        // the default poller takes one of the three places
        assertTrue(manager.addTask("p1", "t", new CountTask(), 1000, 1000));
        assertFalse("one task per named poller", manager.addTask("p1", "t2", new CountTask(), 1000, 1000));
        CountTask second = new CountTask();
        assertTrue(manager.addTask("p2", "t", second, 1000, 1000));
        assertFalse(manager.isCanUseSpecialPoller());
        assertFalse(manager.addTask("p3", "t", new CountTask(), 1000, 1000));

        manager.remove("p2", second);
        assertTrue(manager.isCanUseSpecialPoller());
        manager.remove("p1", new CountTask());
        manager.remove(first);
        assertEquals(0, manager.getPollerSize());
    }

    @Test
    public void requestProxyTaskPollsTheServer() throws InterruptedException {
        final List<String> names = new CopyOnWriteArrayList<>();
        RequestProxyTask<Channel> task = new RequestProxyTask<>(new ChannelRequest(),
                new BaseRequest.QueryResultCallBack<Channel>() {
                    @Override
                    public void result(int status, Channel data) {
                        names.add(status + " " + data.getName());
                    }
                }, Channel.class);
        assertTrue(PollersManager.getInstance().addTask("channels", "refresh", task, 0, 100));

        long end = System.currentTimeMillis() + 10000;
        while (names.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        PollersManager.getInstance().remove("channels", task);
        assertEquals("200 CCTV-1", names.get(0));
        assertEquals("200 CCTV-1", names.get(1));
    }
}

package com.zenlerel.core.poller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PollersManagerTest {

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
}

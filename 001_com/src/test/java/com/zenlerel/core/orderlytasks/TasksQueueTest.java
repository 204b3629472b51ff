package com.zenlerel.core.orderlytasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenlerel.core.BaseApplication;
import com.zenlerel.core.http.BaseBean;
import com.zenlerel.core.http.BaseRequest;
import com.zenlerel.core.orderlytasks.bean.ParameterBean;
import com.zenlerel.core.orderlytasks.bean.RequestTaskParamsBean;
import com.zenlerel.core.orderlytasks.bean.RequestTaskResultBean;
import com.zenlerel.core.orderlytasks.bean.TaskResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TasksQueueTest {

    public static class Number extends TaskResultBean {
        int value;
    }

    /** Starts the chain with the value from its shuck's parameter. */
    public static class SeedTask extends SyncTask<Number> {
        int seed;

        public SeedTask(TasksQueue queue) {
            super(queue);
        }

        @Override
        protected Number onRunTask() {
            Number n = new Number();
            n.value = seed;
            return n;
        }

        @Override
        public void onFillParameters(ParameterBean bean) {
            if (bean instanceof Number) {
                seed = ((Number) bean).value;
            }
        }

        @Override
        public void onNewParameters(ParameterBean bean) {
        }
    }

    /** Doubles the result of the task before it. */
    public static class DoubleTask extends SeedTask {
        public DoubleTask(TasksQueue queue) {
            super(queue);
        }

        @Override
        public void onNewParameters(ParameterBean bean) {
            seed = ((Number) bean).value * 2;
        }
    }

    /** Waits for a precondition that never comes, so only the timeout lets it run. */
    public static class WaitingTask extends SeedTask {
        static boolean timedOut;

        public WaitingTask(TasksQueue queue) {
            super(queue);
        }

        @Override
        public boolean isHasPrecondition() {
            return true;
        }

        @Override
        public void onTimeout() {
            timedOut = true;
        }
    }

    public static class Channel extends BaseBean {
        private String name;
        private int number;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }

    public static class ChannelRequest extends BaseRequest<Channel> {
        @Override
        protected String QueryUrl() {
            return StubServer.start().baseUrl() + "/zenlerel/channel.json";
        }
    }

    static class Recorder implements TaskCallBack {
        int code;
        int taskId;
        TaskResultBean result;
        boolean called;

        @Override
        public void TaskResult(int what, int resultCode, int taskid, TaskResultBean bean) {
            called = true;
            code = resultCode;
            taskId = taskid;
            result = bean;
        }
    }

    private static TaskShuckBean shuck(Class clazz, int id, ParameterBean parameter) {
        TaskShuckBean shuck = new TaskShuckBean();
        shuck.clazz = clazz;
        shuck.id = id;
        shuck.parameter = parameter;
        return shuck;
    }

    @Test
    public void tasksRunInOrderAndEachResultFeedsTheNext() {
        TasksQueue queue = new TasksQueue(7, Looper.getMainLooper());
        Recorder recorder = new Recorder();
        queue.setTaskCallBack(recorder);
        Number seed = new Number();
        seed.value = 21;
        queue.addTask(shuck(SeedTask.class, 1, seed)).addTask(shuck(DoubleTask.class, 2, null));

        queue.startRun();
        assertTrue(queue.isRunning());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TaskCallBack.RESULT_CODE_SUCCESS, recorder.code);
        assertEquals(2, recorder.taskId);
        assertEquals(42, ((Number) recorder.result).value);
        assertFalse(queue.isHasTask());
        assertFalse(queue.isRunning());
    }

    @Test
    public void requestTaskFetchesAndParsesTheAnswer() throws InterruptedException {
        RequestTaskParamsBean params = new RequestTaskParamsBean();
        params.setRequestClass(ChannelRequest.class);
        params.setCallbackClass(BaseRequest.QueryResultCallBack.class);
        params.setBeanClass(Channel.class);
        TasksQueue queue = new TasksQueue(Looper.getMainLooper());
        Recorder recorder = new Recorder();
        queue.setTaskCallBack(recorder);
        queue.addTask(shuck(RequestTask.class, 5, params));

        queue.startRun();
        long end = System.currentTimeMillis() + 10000;
        while (!recorder.called && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(TaskCallBack.RESULT_CODE_SUCCESS, recorder.code);
        RequestTaskResultBean result = (RequestTaskResultBean) recorder.result;
        assertNotNull(result);
        assertEquals(200, result.getStatusCode());
        Channel channel = (Channel) result.getResult();
        assertEquals("CCTV-1", channel.getName());
        assertEquals(1, channel.getNumber());
    }

    @Test
    public void queueReportsNoTaskReleaseAndPreconditionTimeout() {
        Recorder recorder = new Recorder();
        TasksQueue queue = new TasksQueue(Looper.getMainLooper());
        queue.setTaskCallBack(recorder);
        queue.startRun();
        assertEquals(TaskCallBack.RESULT_CODE_NO_TASK, recorder.code);

        WaitingTask.timedOut = false;
        Number seed = new Number();
        seed.value = 3;
        queue.addTask(shuck(WaitingTask.class, 9, seed));
        queue.startRun();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("still waiting", TaskCallBack.RESULT_CODE_NO_TASK, recorder.code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertTrue(WaitingTask.timedOut);
        assertEquals(TaskCallBack.RESULT_CODE_SUCCESS, recorder.code);
        assertEquals(3, ((Number) recorder.result).value);

        queue.release();
        queue.addTask(shuck(SeedTask.class, 1, seed));
        queue.startRun();
        assertEquals(TaskCallBack.RESULT_CODE_QUEUE_WAS_RELEASE, recorder.code);
    }
}

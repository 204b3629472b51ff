/*
 * Base for tasks whose work finishes after onRunTask returns. runTask marks the task running, then
 * checks its precondition and either runs onRunTask at once or waits. While waiting, a timeout
 * runnable is posted on the queue's private handler. When it fires, onTimeout runs, then
 * notifyWakeup reposts onRunTask on that handler. Subclasses must call onRunCompleted when their
 * work ends, or the task stays marked running.
 */
package com.zenlerel.core.orderlytasks;

import com.zenlerel.core.orderlytasks.bean.TaskResultBean;
import com.zenlerel.core.utils.DebugLog;

public abstract class AsyncTask<T extends TaskResultBean> implements BaseTask, Precondition {
    protected boolean isNeed = true;
    protected boolean isNeedCallBack = true;
    protected TasksQueue mTasksQueue;
    protected int mTaskId;
    protected T mResultBean;
    protected Runnable mDelayRunnable;
    protected boolean isCancel;
    protected boolean isValid = true;
    /**
     * Set when runTask starts and cleared only by onRunCompleted. While it is true, further
     * runTask calls are ignored, including during a precondition wait.
     */
    protected boolean  isRunning;

    public AsyncTask(TasksQueue tasksQueue){
        mTasksQueue = tasksQueue;
    }

    @Override
    public void runTask(){
        DebugLog.d(" --AsyncTask--  runTask TaskId :?, class task :?; isRunning :?; threadId:?",mTaskId,this,isRunning,Thread.currentThread().getId());
        if(!isRunning){

            isRunning = true;
            // With the default isHasPrecondition() of false, onRunTask always runs directly on the
            // caller's thread.
            if((isHasPrecondition()&& !isReady())){
                onWait();
                return;
            }
            onRunTask();
        }
    }


    protected void onRunCompleted() {
        isRunning = false;
    }


    /**
     * Implementations end by calling onRunCompleted, directly or through their own completion
     * path.
     */
    protected abstract void onRunTask();

    @Override
    public T getResult() {
        return mResultBean;
    }

    @Override
    public void setTaskQueue(TasksQueue queue) {
            mTasksQueue = queue;
    }

    @Override
    public boolean isNeedRunNext() {
        return isNeed;
    }

    @Override
    public void setNeedCallBack(boolean isNeedCallBack) {
        this.isNeedCallBack = isNeedCallBack;
    }

    @Override
    public void setTaskId(int taskId) {
        mTaskId = taskId;
    }

    @Override
    public int getTaskId() {
        return mTaskId;
    }

    @Override
    public void release() {
        DebugLog.d(" --AsyncTask--  release TaskId :? , task :?; threadId:?",mTaskId,this,Thread.currentThread().getId());
        // Once released, notifyWakeup does nothing and no timeout can run the task through the
        // queue.
        mTasksQueue = null;
    }

    @Override
    public boolean isCancel() {
        return isCancel;
    }

    @Override
    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    @Override
    public boolean isHasPrecondition() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void notifyWakeup() {
        // Reads the field once, so the null check and both handler calls use the same queue.
        TasksQueue queue = mTasksQueue;
        if (queue == null) {
            mDelayRunnable = null;
            return;
        }
        // Cancels a pending timeout so onRunTask is not posted a second time when the delay fires.
        if (mDelayRunnable != null) {
            queue.getPrivateHandler().removeCallbacks(mDelayRunnable);
            mDelayRunnable = null;
        }
        queue.getPrivateHandler().post(new Runnable() {
            @Override
            public void run() {
                onRunTask();
            }
        });
    }

    @Override
    public void onWait() {
        // A timeout of zero or less posts no timer. The task then waits until notifyWakeup is
        // called from outside.
        if (getTimeout() > 0) {
            if (mDelayRunnable != null) {
                mTasksQueue.getPrivateHandler().removeCallbacks(mDelayRunnable);
            }
            mDelayRunnable = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                    mDelayRunnable = null;
                    notifyWakeup();
                }
            };
            // Default delay is 10000 ms. After it, onTimeout runs, then the task runs anyway
            // through notifyWakeup.
            mTasksQueue.getPrivateHandler().postDelayed(mDelayRunnable, getTimeout());
        }
    }

    @Override
    public int getTimeout() {
        return 10000;
    }

    @Override
    public void onTimeout() {

    }
}

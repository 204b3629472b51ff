/*
 * Base for tasks whose work completes inside onRunTask. runTask stores the returned value in
 * mResultBean, clears the running flag and notifies the queue, all on the calling thread. When a
 * precondition is not ready, it waits as AsyncTask does. A timeout runnable is posted on the
 * queue's private handler, and notifyWakeup later runs onRunTask on that handler thread, then
 * finishes the same way.
 */
package com.zenlerel.core.orderlytasks;

import com.zenlerel.core.orderlytasks.bean.TaskResultBean;
import com.zenlerel.core.utils.DebugLog;

public abstract class SyncTask<T extends TaskResultBean> implements BaseTask, Precondition {
    protected boolean isNeed = true;
    protected boolean isNeedCallBack = true;
    protected TasksQueue mTasksQueue;
    public SyncTask(TasksQueue tasksQueue){
        mTasksQueue = tasksQueue;
    }
    protected int mTaskId;
    protected T mResultBean;
    protected Runnable mDelayRunnable;
    protected boolean isValid = true;
    protected boolean isCancel;
    /**
     * True from the start of runTask until the result is stored. Repeat runTask calls during a
     * precondition wait are ignored.
     */
    protected boolean  isRunning;

    @Override
    public void runTask(){
        DebugLog.d(" --SyncTask--  runTask TaskId :? , task :? ; isRunning :?; threadId:?",mTaskId,this,isRunning,Thread.currentThread().getId());
        if(!isRunning){
            isRunning = true;
            // The default precondition is absent, so runTask normally runs the work straight away.
            if((isHasPrecondition()&& !isReady())){
                onWait();
                return;
            }
            // Whatever onRunTask returns, null included, becomes the result that getResult
            // reports.
            mResultBean = onRunTask();
            onRunCompleted();
            // The queue is told only when callbacks are enabled and the task has not been
            // released.
            if(isNeedCallBack && mTasksQueue != null){
                mTasksQueue.taskCompletedCallBack(this);
            }
        }
    }


    protected void onRunCompleted() {
        isRunning = false;
    }


    /**
     * Returns the task's result synchronously. The running flag and queue notification are handled
     * by the caller of this method.
     */
    protected abstract T onRunTask();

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
        DebugLog.d(" --SyncTask--  release TaskId :? , task :?; threadId:?",mTaskId,this,Thread.currentThread().getId());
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
        // Reads the field once, so a released task gives up here and drops its timeout reference.
        TasksQueue queue = mTasksQueue;
        if (queue == null) {
            mDelayRunnable = null;
            return;
        }
        // Removes a pending timeout so the work is not posted twice.
        if (mDelayRunnable != null) {
            queue.getPrivateHandler().removeCallbacks(mDelayRunnable);
            mDelayRunnable = null;
        }
        queue.getPrivateHandler().post(new Runnable() {
            @Override
            public void run() {
                // After a wait, the work runs on the queue's handler thread instead of the thread
                // that called runTask.
                mResultBean = onRunTask();
                onRunCompleted();
                if(isNeedCallBack && mTasksQueue != null){
                    mTasksQueue.taskCompletedCallBack(SyncTask.this);
                }
            }
        });
    }

    @Override
    public void onWait() {
        // A timeout of zero or less posts no timer, and the task waits for an outside notifyWakeup
        // call.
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
            // Fires after getTimeout() ms, 10000 by default. It calls onTimeout, then
            // notifyWakeup, which runs the task.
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

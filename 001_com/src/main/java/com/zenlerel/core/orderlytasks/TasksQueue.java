/*
 * Runs a chain of tasks one after another on the thread of a given Looper, with each task built
 * from a queued TaskShuckBean. Shucks form a singly linked list through nextShuckBean: addTask
 * appends at the tail, and the head is consumed as each task is created. startRun builds the head
 * task through the TaskFactory and posts it to a Handler on the looper. When taskCompletedCallBack
 * receives a finished task, it either builds and posts the next task with the previous result or
 * ends the run. Each ending goes through executeCallBack, which clears the running state and
 * reports a numeric code, the task id and its result to the TaskCallBack.
 */
package com.zenlerel.core.orderlytasks;

import android.os.Handler;
import android.os.Looper;

import com.zenlerel.core.orderlytasks.bean.TaskResultBean;
import com.zenlerel.core.utils.DebugLog;

import java.lang.reflect.InvocationTargetException;

/** 用来在同一线程执行Task*/
public class TasksQueue {

    /**
     * Passed as the first argument of every TaskCallBack.TaskResult call, so one callback can tell
     * several queues apart.
     */
    protected int mQueueId; // the different TasksQueue Id different
    /**
     * Head of the pending list; the rest is reached through nextShuckBean.
     */
    protected TaskShuckBean mTaskShucks;
    protected Looper mLooper;
    protected TaskFactory mTaskFactory;
    /**
     * Task most recently created by the factory; reset to null when a run starts and on every
     * callback.
     */
    protected BaseTask mBaseTask;
    protected TaskCallBack mTaskCallBack;
    /**
     * Created lazily on mLooper and dropped after each callback, so each run gets a fresh Handler.
     */
    protected Handler mPrivateHandler;
    protected boolean isRunning;
    protected boolean isReleased;

    public TasksQueue(Looper looper) {
        this.mLooper = looper;
        if(mLooper == null) {
            throw new NullPointerException("looper is null when TasksQueue structure ");
        }
    }

    public TasksQueue(int queueId, Looper looper) {
        this(looper);
        this.mQueueId = queueId;
    }

    /**
     * Returns null once release has cleared mLooper, which is why startRun checks isReleased
     * before posting.
     */
    protected Handler getPrivateHandler(){
        if(mPrivateHandler == null){
            if(mLooper != null){
                mPrivateHandler = new Handler(mLooper);
            }else{
                DebugLog.e("error !!! create PrivateHandler looper is null");
            }
        }
        return mPrivateHandler;
    }

    private void releasePrivateHandler(){
        mPrivateHandler = null;
    }

    /**
     * Appends to the tail, keeping any chain already linked after the given shuck. Null shucks or
     * shucks without a clazz are ignored, because isHasTask would treat such a head as an empty
     * queue.
     */
    public synchronized TasksQueue addTask(TaskShuckBean shuck){
        TasksQueue self = this;
        DebugLog.d("--TasksQueue--  addTask shuck :?; threadId:?"
                , shuck,Thread.currentThread().getId());
        if(shuck == null || shuck.clazz == null){
            return self;
        }
        if(isHasTask()){
            TaskShuckBean next = mTaskShucks;
            while (next.nextShuckBean != null)
                next = next.nextShuckBean;
            next.nextShuckBean = shuck;
        }else{
            mTaskShucks = shuck;
        }
        return self;
    }

    public boolean isHasTask(){
        return  mTaskShucks != null && mTaskShucks.clazz != null;
    }

    /**
     * Marks the running task invalid, so its later completion reports code 3 instead of running
     * the next task. Then it cuts every link so the dropped shucks no longer reference each other.
     */
    public void clearTasks(){

        if(mBaseTask != null){
            mBaseTask.setValid(false);
        }

        if(mTaskShucks != null){
            TaskShuckBean cur = mTaskShucks ;
            mTaskShucks = null; //disconnect
            while (cur.nextShuckBean != null){
                TaskShuckBean next = cur.nextShuckBean;
                cur.nextShuckBean = null;
                cur = next;
            }
        }
    }

    /**
     * Unlinks the head and makes its successor the new head; returns false only on an empty list.
     */
    private boolean removeFirstTask(){
        if (mTaskShucks != null) {
            TaskShuckBean next = mTaskShucks.nextShuckBean;
            mTaskShucks.nextShuckBean = null;
            mTaskShucks = next;
            return true;
        }
        return false;
    }

    public boolean removeFirstWaitTask(){
        return removeFirstTask();
    }

    /**
     * First drops matching nodes from the front, then drops matching nodes that directly follow
     * the remaining head, stopping at its first non-matching successor. Example: ids 5,5,7,5 with
     * taskId 5 become 7 after both loops.
     */
    public boolean removeTaskById(int taskId){
        boolean isRemoved = false;
        if(mTaskShucks != null){
            while (mTaskShucks != null && taskId == mTaskShucks.id){
                removeFirstTask();
                isRemoved = true;
            }
            if(mTaskShucks != null){
                while (mTaskShucks.nextShuckBean != null && taskId == mTaskShucks.nextShuckBean.id) {
                    removeNextTask(mTaskShucks);
                    isRemoved = true;
                }
            }
        }
        return isRemoved;
    }

    /**
     * Splices out curShuck's successor and clears that node's own link, so the removed node does
     * not keep the list alive.
     */
    private void removeNextTask(TaskShuckBean curShuck){
        if (curShuck != null && curShuck.nextShuckBean != null) {
            if (curShuck.nextShuckBean.nextShuckBean != null) {
                TaskShuckBean next = curShuck.nextShuckBean;
                curShuck.nextShuckBean = curShuck.nextShuckBean.nextShuckBean;
                next.nextShuckBean = null;
            }else
                curShuck.nextShuckBean = null;
        }
    }
    /**
     * Reports code 5 if released and code 4 if nothing is queued. The head is removed only after
     * the factory returns a task, so on a factory exception (code 2) or a null task (code 3) the
     * shuck stays queued.
     */
    public synchronized void startRun(){
        DebugLog.d("--TasksQueue--  startRun queue id :?; mTaskShucks :?; threadId:?"
                , mQueueId,mTaskShucks, Thread.currentThread().getId());
        mBaseTask = null;
        if(isReleased){
            DebugLog.e("error !!! tasks queue is released");
            executeCallBack(5 , mBaseTask);
            return;
        }
        if(isHasTask()){
            isRunning = true;
            onStart();
            if(mTaskFactory == null){
                // The default factory is built with this queue, so the factory can reach the queue
                // it serves.
                createDefaultFactory();
            }
            try {
                mBaseTask = mTaskFactory.createTask(mTaskShucks);
                // A final local copy lets the posted Runnable run this exact task even if
                // mBaseTask is replaced before the looper gets to it.
                final BaseTask task = mBaseTask;
                if(task != null){
                    removeFirstTask();
                    getPrivateHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            task.runTask();
                        }
                    });
                }else {
                    executeCallBack(3,  task);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                executeCallBack(2,  mBaseTask);
            } catch (InstantiationException e) {
                e.printStackTrace();
                executeCallBack(2,  mBaseTask);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                executeCallBack(2,  mBaseTask);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                executeCallBack(2,  mBaseTask);
            }
        }else{
            executeCallBack(4,  mBaseTask);
        }
    }

    /**
     * Checks run in this order: invalid task gives code 3, released queue gives code 5, a missing
     * follow-up or a task that does not ask for the next one gives code 1, and factory errors give
     * code 2.
     */
    protected synchronized void taskCompletedCallBack(final BaseTask task){
        if(task != null){
            DebugLog.d("--TasksQueue-- taskCompletedCallBack task id :? ; isValid :? ; task:?; threadId:?",
                    task.getTaskId(), task.isValid(), task,Thread.currentThread().getId());
            if(!task.isValid()){
                executeCallBack(3,  task);
                return;
            }

            if(isReleased){
                DebugLog.e("error !!! tasks queue is released");
                executeCallBack(5 , task);
                return;
            }

            if(task.isNeedRunNext() && isHasTask()){
                if (mTaskFactory != null){
                    try {
                        mBaseTask = mTaskFactory.createTask(mTaskShucks);

                        final BaseTask task1 = mBaseTask;

                        if(task1 != null ) {
                            // The finished task's result is handed to the next task before it is
                            // posted, which chains outputs to inputs.
                            task1.onNewParameters(task.getResult());
                            removeFirstTask();
                            // A cancelled task is not run; its completion is posted instead, so
                            // the chain goes on to the task after it through this same method.
                            if(task1.isCancel()) {
                                getPrivateHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        taskCompletedCallBack(task1);
                                    }
                                });
                            }else {
                                getPrivateHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        task1.runTask();
                                    }
                                });
                            }
                            // The previous task is released only after its result has been passed
                            // on.
                            task.release();
                            return;
                        }else
                            executeCallBack(3,  task);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        executeCallBack(2,  task);

                    } catch (InstantiationException e) {
                        e.printStackTrace();
                        executeCallBack(2,  task);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        executeCallBack(2,  task);
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        executeCallBack(2,  task);
                    }
                }else {
                    executeCallBack(3,  task);
                }
            }else{
                executeCallBack(1,  task);
            }
        }else{
            DebugLog.d("--TasksQueue-- taskCompletedCallBack task is null ");
            executeCallBack(2,  task);
        }
    }

    // the code is handed on to TaskCallBack.TaskResult
    private void executeCallBack(int callbackType, BaseTask task){
        DebugLog.d("--TasksQueue-- executeCallBack code :? ; task :?; threadId:?",callbackType,task, Thread.currentThread().getId());
        isRunning = false;
        onStop();
        TaskResultBean result = null;
        if(task != null){
            result = task.getResult();
            task.release();
        }
        executeCallBack(callbackType,task == null ? -1:task.getTaskId() , result);
    }

    private void executeCallBack(int callbackType, int taskId, TaskResultBean result){
        mBaseTask = null;
        releasePrivateHandler();
        if(mTaskCallBack != null){
            mTaskCallBack.TaskResult(mQueueId, callbackType, taskId, result);
        }
    }

    /**
     * Empties the queue and tells the current task that no callback is needed, without releasing
     * the handler or factory.
     */
    public void resetQueue(){
        clearTasks();
        if(mBaseTask != null){
            mBaseTask.setNeedCallBack(false);
        }
        isRunning = false;
    }

    /**
     * Clearing mLooper stops getPrivateHandler from creating new handlers. Later startRun or
     * completion calls report code 5.
     */
    public void release(){
        isReleased = true;
        mLooper = null;
        clearTasks();
        if(mTaskFactory != null){
            mTaskFactory.release();
            mTaskFactory = null;
        }
    }

    public TaskFactory getTaskFactory() {
        return mTaskFactory;
    }

    public void setTaskFactory(TaskFactory taskFactory) {
        this.mTaskFactory = taskFactory;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public TaskCallBack getTaskCallBack() {
        return mTaskCallBack;
    }

    public void setTaskCallBack(TaskCallBack taskCallBack) {
        this.mTaskCallBack = taskCallBack;
    }

    private void createDefaultFactory(){
        mTaskFactory = new TaskFactory(this);
    }


    /**
     * Hooks for subclasses: onStart runs when a run begins with a queued task, and onStop runs on
     * every callback.
     */
    protected void onStart(){};

    protected void onStop(){};

    public boolean isReleased() {
        return isReleased;
    }
}

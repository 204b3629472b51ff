/*
 * Keeps a map of task pollers keyed by name, plus one shared default poller whose tasks are also
 * kept in a list so they can be found by instance or by name. addTask with no poller name
 * schedules onto the default poller and creates that poller on first use. With a name, addTask
 * creates a new poller that holds just that one task. Removing from the default poller purges it
 * and tears it down once its list is empty, while removing by poller name cancels and drops that
 * whole poller. Name lookups and existence checks only see default-poller tasks.
 */
package com.zenlerel.core.poller;

import android.text.TextUtils;

import com.zenlerel.core.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计时器管理类，mToilPollerAllTask 保存默认容器中的所有任务，方便寻找、插入。
 * mPollerMap 保存所有的计时器容器。
 */
public class PollersManager {

    /**
     * Marked volatile so that the double-checked lock in getInstance publishes a fully built
     * instance.
     */
    private static volatile PollersManager mPollersManager;
    /**
     * Also holds the default poller under DEFAULT_POLLER_NAME, so that poller counts toward
     * DEFAULT_POLLERS_SIZE.
     */
    private Map<String, TaskPoller> mPollerMap;
    /**
     * Only tasks scheduled on the default poller are listed here; tasks on named pollers are not
     * tracked once scheduled.
     */
    private List<BaseTask> mToilPollerAllTask;
    /**
     * With the default poller present, at most two named pollers can be added; the cap is checked
     * only in addTask's named branch, so getToilPoller can still add the default poller when three
     * named pollers already exist.
     */
    private final int DEFAULT_POLLERS_SIZE = 3;
    private final String DEFAULT_POLLER_NAME = "Toil_Poller";

    private PollersManager() {
        mPollerMap = new HashMap<String, TaskPoller>();
        mToilPollerAllTask = new ArrayList<BaseTask>();
    }

    public static PollersManager getInstance() {
        if (mPollersManager == null) {
            synchronized (PollersManager.class) {
                if (mPollersManager == null) {
                    mPollersManager = new PollersManager();
                }
            }
        }
        return mPollersManager;
    }

    /**
     * A null poller name sends the task to the default poller.
     */
    public boolean addTask(final String taskName, final BaseTask task, long delay, long period) {
        return addTask(null, taskName, task, delay, period);
    }

    /**
     * 添加任务。
     *
     * @param taskName 任务名只是用来区分poller 里面的任务。如果poller 是默认的则poller里面会有多个任务。其它情况一个poller 包含一个任务。
     * @param pollerName 容器名。一个容器包含多个任务。
     * @param task 继承自 BaseTask 的任务
     * @param delay 延迟时间
     * @param period 循环时间必须大于0 否则返回false
     * @return 是否成功
     */
    public boolean addTask(final String pollerName, final String taskName, final BaseTask task,
            long delay, long period) {
        // Rejects an empty name, a null task, a negative delay or a non-positive period; a zero
        // delay is allowed.
        if (TextUtils.isEmpty(taskName)
                || task == null
                || delay < 0 || period <= 0) {
            DebugLog.e("insert task error ! param error "
                    + "taskName:", taskName, " , task :", task,
                    ", delay :", delay, ", period :", period);
            return false;
        }
        // The name is stamped before the duplicate check, so a task rejected as a duplicate is
        // still renamed.
        task.setTaskName(taskName);


        if (TextUtils.isEmpty(pollerName)) {
            /*插入默认的计时器*/
            if (mToilPollerAllTask.contains(task)) {
                DebugLog.e("insert error ! poller has this task:", task.getTaskName());
                return false;
            }
            getToilPoller().schedule(task, delay, period);
            mToilPollerAllTask.add(task);
            return true;
        }
        // A named poller holds exactly one task, so reusing a name that exists fails instead of
        // adding a second task to it.
        TaskPoller mCurPoller = mPollerMap.get(pollerName);
        if (mCurPoller != null) {
            DebugLog.d("error ! poller :", pollerName, " is exist");
            return false;
        }
        /*容器数量已达上限*/
        if (mPollerMap.size() >= DEFAULT_POLLERS_SIZE) {
            DebugLog.d("error ! poller size is max :", DEFAULT_POLLERS_SIZE);
            return false;
        }

        mCurPoller = new TaskPoller(pollerName, true);
        mPollerMap.put(pollerName, mCurPoller);
        mCurPoller.schedule(task, delay, period);
        return true;
    }

    /**
     * Returns the default poller, creating and registering it when absent, so callers always get a
     * non-null poller; remove relies on this when it reads the map entry right after calling it.
     */
    private TaskPoller getToilPoller() {
        TaskPoller poller = mPollerMap.get(DEFAULT_POLLER_NAME);
        if (poller == null) {
            synchronized (PollersManager.class) {
                if (poller == null) {
                    poller = new TaskPoller(DEFAULT_POLLER_NAME);
                    mPollerMap.put(DEFAULT_POLLER_NAME, poller);
                }
            }
        }
        return poller;
    }

    /**
     * 从默认容器中移除任务，默认容器为空时一并移除
     * @param task 任务
     */
    public void remove(final BaseTask task) {
        remove(null, task);
    }

    /**
     * 移除当前任务，如果当前容器只有当前任务也会被移除。
     * @param pollerName 容器名
     * @param task 容器里面的任务
     */
    public void remove(final String pollerName, final BaseTask task) {
        // Default branch: cancel the task, drop it from the list and purge the poller; when the
        // list becomes empty, cancel the poller and remove its entry so the next addTask builds a
        // new one.
        if (TextUtils.isEmpty(pollerName)) {
            task.cancel();
            mToilPollerAllTask.remove(task);
            getToilPoller().purge();
            if (mToilPollerAllTask.size() == 0) {
                mPollerMap.get(DEFAULT_POLLER_NAME).cancel();
                mPollerMap.remove(DEFAULT_POLLER_NAME);
            }
            return;
        }
        // The task is cancelled even if no poller has this name; a poller that does exist is
        // purged, cancelled and removed, which frees its name and a slot under the cap.
        task.cancel();
        TaskPoller mCurPoller = mPollerMap.get(pollerName);
        if (mCurPoller != null) {
            mCurPoller.purge();
            mCurPoller.cancel();
            mPollerMap.remove(pollerName);
        }
    }

    /**
     * 根据名称移除计时器。
     * @param taskName 计时器的名称 如果存在多个只移除第一个
     */
    public void remove(final String taskName) {
        if (TextUtils.isEmpty(taskName)) {
            return;
        }
        BaseTask task = null;
        if (mToilPollerAllTask != null && mToilPollerAllTask.size() > 0) {
            // Scans a copy of the list and removes only the first task whose name matches, through
            // the default path; with two tasks named "a", the second one stays scheduled.
            BaseTask[] tasksArray = new BaseTask[mToilPollerAllTask.size()];
            mToilPollerAllTask.toArray(tasksArray);
            for (BaseTask mTask : tasksArray) {
                if (taskName.equals(mTask.getTaskName())) {
                    task = mTask;
                    break;
                }
            }
        }

        if (task != null) {
            remove(task);
        }
    }

    /**
     * 默认容器中的任务数量
     */
    public int getTaskSize() {
        return mToilPollerAllTask.size();
    }

    /**
     * 使用 contains 判断
     * @param task 需要插入的任务
     * @return 是否存在
     */
    public boolean isExistedTask(final BaseTask task) {
        return mToilPollerAllTask.contains(task);
    }

    /**
     * 使用 equals 判断
     * @param taskName 任务名
     * @return 是否存在
     */
    public boolean isExistedTask(final String taskName) {
        if (TextUtils.isEmpty(taskName)
                || mToilPollerAllTask == null
                || mToilPollerAllTask.size() <= 0) {
            return false;
        }

        // Compares names on a copy of the list and stops at the first match.
        BaseTask[] tasksArray = new BaseTask[mToilPollerAllTask.size()];
        mToilPollerAllTask.toArray(tasksArray);

        for (BaseTask mTask : tasksArray) {
            if (taskName.equals(mTask.getTaskName())) {
                return true;
            }
        }

        return false;
    }

    public boolean isExistedPoller(final String pollerName) {
        // Also true for DEFAULT_POLLER_NAME while the default poller exists.
        return mPollerMap.containsKey(pollerName);
    }

    /**
     * 已创建的容器数量
     * @return 容器的数量
     */
    public int getPollerSize() {
        return mPollerMap.size();
    }

    /**
     * 是否可以使用新的指定容器名称
     */
    public boolean isCanUseSpecialPoller() {
        // The default poller takes a slot too, so this turns false once it and two named pollers
        // exist.
        return getPollerSize() < DEFAULT_POLLERS_SIZE;
    }
}

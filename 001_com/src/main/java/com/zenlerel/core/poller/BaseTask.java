/*
 * Base TimerTask whose identity is its task name: two tasks are equal when they share a class and
 * mTaskName.
 */
package com.zenlerel.core.poller;

import java.util.TimerTask;

public abstract class BaseTask extends TimerTask {

    protected String mTaskName;

    public String getTaskName() {
        return mTaskName;
    }

    public void setTaskName(String taskName) {
        this.mTaskName = taskName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseTask baseTask = (BaseTask) o;

        // mTaskName must be set before equals or hashCode is used, or these calls throw
        // NullPointerException.
        return mTaskName.equals(baseTask.mTaskName);

    }

    @Override
    public int hashCode() {
        return mTaskName.hashCode();
    }

}

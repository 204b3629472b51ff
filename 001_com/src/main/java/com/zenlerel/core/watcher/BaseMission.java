/*
 * Holds the shared state of a Mission (name, delay and interval in milliseconds, precondition,
 * readiness, main-thread and cancel flags) so that subclasses only need to supply the work.
 * Missions can be linked into a chain through a positive chain id and a next-mission reference.
 * Each mission starts as a chain head until setIsChainHead clears it. Cancelling sets the flag and
 * then notifies the Cancelable installed through setCancelable. Equality and hashing depend only
 * on the concrete class and the mission name.
 */
package com.zenlerel.core.watcher;

import android.text.TextUtils;

public abstract class BaseMission implements Mission {
    protected String mMissionName;
    protected int delayTime;
    protected int intervalTime;
    protected boolean isNeedWaitPrecondition;
    protected boolean isReady;
    protected boolean isExecuteOnMainThread;
    protected boolean isCanceled;
    protected int mChainId;
    protected Mission mNextMission;
    protected boolean isChainHead;
    protected boolean isHooked;
    protected Cancelable mCancelable;

    {
        // This instance initializer runs before either constructor body, so every mission starts
        // as a chain head.
        isChainHead = true;
    }

    public BaseMission() {
        // Math.random() is in [0,1), so the cast yields a name from 0 to 99999; for example,
        // 0.123456 gives "12345". Such names can collide, and missions with colliding names count
        // as equal.
        this.mMissionName = String.valueOf((int) (Math.random() * 100000.0));
    }

    public BaseMission(String name) {
        if (!TextUtils.isEmpty(name)) {
            this.mMissionName = name;
        } else {
            // no name given: fall back to a random numeric one
            this.mMissionName = String.valueOf((int) (Math.random() * 100000.0));
        }
    }

    @Override
    public String getMissionName() {
        return this.mMissionName;
    }

    public void setDelayTime(int millis) {
        this.delayTime = millis;
    }

    @Override
    public int getDelayTime() {
        return this.delayTime;
    }

    public void setIntervalTime(int millis) {
        this.intervalTime = millis;
    }

    @Override
    public int getIntervalTime() {
        return this.intervalTime;
    }

    public void setNeedWaitPrecondition(boolean isNeedWaitPrecondition) {
        this.isNeedWaitPrecondition = isNeedWaitPrecondition;
    }

    @Override
    public boolean isNeedWaitPrecondition() {
        return this.isNeedWaitPrecondition;
    }

    public void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    @Override
    public boolean isReady() {
        return this.isReady;
    }

    public void setExecuteOnMainThread(boolean isExecuteOnMainThread) {
        this.isExecuteOnMainThread = isExecuteOnMainThread;
    }

    @Override
    public boolean isExecuteOnMainThread() {
        return this.isExecuteOnMainThread;
    }

    /**
     * Only sets the flag and does not notify the Cancelable, unlike cancel().
     */
    public void setCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    @Override
    public void cancel() {
        // The flag is set first, so isCanceled() already returns true when the Cancelable is
        // called.
        this.isCanceled = true;
        this.mCancelable.cancel(this);
    }

    @Override
    public boolean isCanceled() {
        return this.isCanceled;
    }

    @Override
    public void setChainId(int id) {
        this.mChainId = id;
    }

    @Override
    public int getChainId() {
        return this.mChainId;
    }

    @Override
    public Mission getNextMission() {
        return mNextMission;
    }

    @Override
    public void setNextMission(Mission mission) {
        this.mNextMission = mission;
    }

    @Override
    public boolean isHasChainId() {
        // Zero, which is the field default, and negative ids both mean the mission belongs to no
        // chain.
        return mChainId > 0;
    }

    @Override
    public boolean isHasNextMission() {
        // A next mission that was set without a positive chain id is not reported here.
        return isHasChainId() && mNextMission != null;
    }

    @Override
    public boolean isChainHead() {
        return isChainHead;
    }

    @Override
    public void setIsChainHead(boolean is) {
        isChainHead = is;
    }

    @Override
    public boolean isHooked() {
        return isHooked;
    }

    @Override
    public void setHooked() {
        isHooked = true;
    }

    @Override
    public void setCancelable(Cancelable cancelable) {
        this.mCancelable = cancelable;
    }

    /**
     * Empty hook; subclasses may override it to react to being enqueued.
     */
    @Override
    public void onMissionEnqueue() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() keeps missions of different subclasses unequal even when they share
        // a name.
        if (o == null || getClass() != o.getClass()) return false;

        BaseMission mission = (BaseMission) o;

        if (mMissionName != null ? !mMissionName.equals(mission.mMissionName) : mission.mMissionName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses only the name, matching equals; a null name hashes to 0.
        int result = mMissionName != null ? mMissionName.hashCode() : 0;
        return result;
    }
}

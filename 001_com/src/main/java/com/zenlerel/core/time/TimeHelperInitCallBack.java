/*
 * Turns TimeHelper observer notifications into one timeSyncCallBack call that carries the synced
 * time.
 */
package com.zenlerel.core.time;

import com.zenlerel.core.baseobserver.BaseObserver;

/**
 * 时间功能时间回调类  继承添加
 */
public abstract class TimeHelperInitCallBack extends BaseObserver<TimeHelper.TimeHelperInitializationBean> {

    /**
     * 时间获取完毕
     *
     * @param time 精确到毫秒
     */
    protected abstract void timeSyncCallBack(long time);

    @Override
    protected void Change(TimeHelper.TimeHelperInitializationBean data) {
        // A null notification is reported as -1.
        if (data != null) {
            timeSyncCallBack(data.time);
        } else {
            timeSyncCallBack(-1);
        }
    }
}

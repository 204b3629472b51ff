package com.zenlerel.core.poller;

/**
 * Called on the Timer thread after a SyncTask runs. The message may be null.
 */
public interface ResultCallBack {

    /**
     * 结果消息的回调
     * @param message 任务结果消息
     */
    void callBack(ResultMessage message);
}

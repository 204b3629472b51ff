package com.zenlerel.core.watcher;

/**
 * A job that MissionWatcher runs: named, optionally delayed, repeated at an interval while it
 * reports success, waiting for the network or a precondition, and chained to the missions of
 * the same chain id. execute reports through the callback; a repeat follows a true result.
 */
public interface Mission {

    String getMissionName();

    int getDelayTime();

    int getIntervalTime();

    boolean isNeedWaitPrecondition();

    boolean isReady();

    boolean isExecuteOnMainThread();

    boolean isNeedNetWork();

    void cancel();

    boolean isCanceled();

    void setChainId(int id);

    int getChainId();

    Mission getNextMission();

    void setNextMission(Mission mission);

    boolean isHasChainId();

    boolean isHasNextMission();

    boolean isChainHead();

    void setIsChainHead(boolean is);

    boolean isHooked();

    void setHooked();

    void setCancelable(Cancelable cancelable);

    void onMissionEnqueue();

    void onWaitPrecondition();

    void onMissionCompleted();

    void execute(ExecuteResultCallBack callBack);
}

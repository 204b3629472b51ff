/*
 * Runs named Mission objects one after another on a single background HandlerThread, holding each
 * back until its delay, network, precondition and chain turn allow it. depositMission records a
 * mission in mMissionsList and posts an add message. handleMessage turns that into a delayed
 * execute message, and executeMission asks checkMission whether to run the mission now or park it
 * in mWaitNetList or mWaitPreconditionList. A mission answers through result, readyCall or cancel;
 * a true result repeats it, while a false result or a cancel during a wait ends it in
 * missionsCompleted, which starts the next mission of its chain and returns the watcher to idle
 * once nothing is left. A network observer is registered only when a mission waits for
 * connectivity and is dropped when no remaining mission needs the network.
 */
package com.zenlerel.core.watcher;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zenlerel.core.BaseApplication;
import com.zenlerel.core.networkobserver.NetWorkObservable;
import com.zenlerel.core.networkobserver.NetWorkObserver;
import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.utils.NetworkUtils;
import com.zenlerel.core.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The watcher is both scheduler and callback target: it passes itself to setCancelable and
 * execute, so cancel, result and readyCall come back here from each mission.
 */
public class MissionWatcher implements Handler.Callback, Cancelable, ExecuteResultCallBack, PreconditionCallBack {

    /**
     * An add message only applies the mission's start delay, while an execute message runs
     * checkMission and, if that passes, the mission itself.
     */
    private static final int MSG_WHAT_ADD_MISSION = 101;
    private static final int MSG_WHAT_EXECUTE_MISSION = 102;
    /**
     * Every live mission, including those parked in the wait lists; a mission leaves it only
     * through missionsCompleted. It becomes null after release.
     */
    private volatile List<Mission> mMissionsList = new ArrayList<>();
    /**
     * Missions waiting for connectivity; drained by the network observer, readyCall or
     * missionsCompleted.
     */
    volatile List<Mission> mWaitNetList = new ArrayList<>();
    /**
     * Missions waiting for their precondition; drained by readyCall or missionsCompleted. A
     * mission may sit in both wait lists at once.
     */
    volatile List<Mission> mWaitPreconditionList = new ArrayList<>();
    private WatcherCallBack mWatcherCallBack;
    /**
     * Moves from idle to executing on a deposit, back to idle when mMissionsList empties, and to
     * release only from idle.
     */
    private WatcherState mWatcherState = WatcherState.idle;
    private NetWorkObserver mNetWorkObserver;
    Handler mHandler;

    /**
     * The class object of this nested type, not the instance, is the lock for list changes in
     * saveMission and missionsCompleted.
     */
    private WatcherThread mWatcherThread = new WatcherThread(MissionWatcher.class.getName());

    public MissionWatcher() {
        // The thread must be started first, because getLooper only returns a looper for a running
        // HandlerThread; it blocks until that looper exists, so the handler is bound to the
        // watcher thread.
        mWatcherThread.start();
        mHandler = new Handler(mWatcherThread.getLooper(), this);
    }

    public void setWatcherCallBack(WatcherCallBack callBack) {
        this.mWatcherCallBack = callBack;
    }

    public WatcherState getWatcherState() {
        return mWatcherState;
    }

    class WatcherThread extends HandlerThread {
        public WatcherThread(String name) {
            super(name);
        }
    }

    /**
     * Only the list insertion happens on the caller's thread; all scheduling is handed to the
     * watcher thread through the add message.
     */
    public void depositMission(Mission mission) {
        if (mWatcherState == WatcherState.release) {
            DebugLog.e("error ! mission watcher is released");
            return;
        }
        if (mission == null) {
            DebugLog.e("error ! mission is null");
            return;
        }
        if (TextUtils.isEmpty(mission.getMissionName())) {
            DebugLog.e("error ! mission name is empty");
            return;
        }
        // A mission equal to, or named like, a live non-canceled mission is rejected; a canceled
        // one with that identity is completed during the check, so the new mission takes its
        // place.
        if (!saveMission(mission)) {
            DebugLog.w("waring ! mission is already exist , mission =", mission);
            return;
        }
        // The state flips before the message is queued, so result and readyCall accept callbacks
        // as soon as the mission starts.
        mWatcherState = WatcherState.executing;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_WHAT_ADD_MISSION, mission));
    }

    /**
     * Registers at most one observer; unregisterObserver clears the field so that a later network
     * wait registers a fresh one.
     */
    private void initNetWorkObserver() {
        if (mNetWorkObserver == null) {
            mNetWorkObserver = new NetWorkObserver() {
                @Override
                public void netWorkChange(Intent intent) {
                    DebugLog.d(" mission watcher network Change , net state =", NetworkUtils.isNetworkAvaliable(BaseApplication.getContext()));
                    // Only a change to connected does anything; losing the network leaves waiting
                    // missions parked.
                    if (NetworkUtils.isNetworkAvaliable(BaseApplication.getContext())) {
                        if (mWaitNetList != null && mWaitNetList.size() > 0) {
                            DebugLog.d("wait net list size =", mWaitNetList.size());
                            // A snapshot array is iterated, so removing from mWaitNetList inside
                            // the loop cannot disturb the iteration.
                            Mission missions[] = new Mission[mWaitNetList.size()];
                            mWaitNetList.toArray(missions);
                            for (Mission mission : missions) {
                                DebugLog.d("net ok prepare execute mission name ", mission.getMissionName());
                                // Example: a mission needing network and a precondition with
                                // isReady false stays listed until readyCall; with isReady true it
                                // is removed and queued for execution.
                                if (!mission.isNeedWaitPrecondition() || mission.isReady()) {
                                    mWaitNetList.remove(mission);
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_WHAT_EXECUTE_MISSION, mission));
                                }
                            }
                        }
                    }
                }
            };
            mNetWorkObserver.setAsync(true);
            DebugLog.d("mission watcher register net observer");
            NetWorkObservable.getInstance().registerObserver(mNetWorkObserver);
        }
    }

    /**
     * Returns false with no side effects when the mission is already held; on success the mission
     * is told it was queued and gets this watcher as its Cancelable.
     */
    private boolean saveMission(Mission mission) {
        boolean res;
        if (!isContainsMission(mission)) {
            synchronized (WatcherThread.class) {
                mMissionsList.add(mission);
            }
            res = true;
            mission.onMissionEnqueue();
            mission.setCancelable(this);
        } else {
            res = false;
        }
        return res;
    }

    // Appends the mission to the tail of an existing chain with the same chain id.
    private synchronized boolean hookMission(Mission mission) {
        // The scan runs at most once per mission because setHooked is called after any attempt;
        // later calls return false.
        boolean res = false;
        if (mission.isHasChainId() && !mission.isHooked() && mMissionsList != null && mMissionsList.size() > 0) {
            Mission heardMission = null;
            Mission missions[] = new Mission[mMissionsList.size()];
            mMissionsList.toArray(missions);
            for (Mission element : missions) {
                // Chain ids are compared with ==. The first list entry sharing the id decides, and
                // since add appends, that is the earliest deposit; if it is the mission itself,
                // nothing is hooked.
                if (element != null && element.isHasChainId() && mission.getChainId() == element.getChainId()) {
                    if (!mission.isCanceled()) {
                        if (!mission.equals(element)) {
                            heardMission = element;
                            break;
                        }
                        break;
                    }
                }
            }
            if (heardMission != null) {
                // Walking to the tail keeps followers in deposit order: B is appended to A, then C
                // to B.
                while (heardMission.isHasNextMission()) {
                    heardMission = heardMission.getNextMission();
                }
                heardMission.setNextMission(mission);
                // A non-head mission is never run directly; checkMission refuses it until its
                // predecessor completes and missionsCompleted marks it head and posts it.
                mission.setIsChainHead(false);
                res = true;
            }
            mission.setHooked();
        }
        return res;
    }

    /**
     * Returns false and does nothing while missions are outstanding or after an earlier release;
     * on success the lists and handler are dropped, so the watcher cannot be reused.
     */
    public boolean release() {
        if (mWatcherState == WatcherState.executing || mWatcherState == WatcherState.release) {
            return false;
        }
        mWatcherState = WatcherState.release;
        mMissionsList = null;
        mWaitNetList = null;
        mWaitPreconditionList = null;
        if (mWatcherThread != null) {
            mWatcherThread.getLooper().quit();
        }
        mWatcherThread = null;
        mHandler = null;
        return true;
    }

    /**
     * A true result schedules the same mission again after its interval, so a mission repeats
     * until it reports false or is canceled; false completes it.
     */
    @Override
    public void result(boolean isResultOK, Mission mission) {
        if (mWatcherState != WatcherState.executing) {
            DebugLog.e("result error ! watcher state error , mWatcherState =", mWatcherState);
            return;
        }
        if (mMissionsList != null) {
            // This check also completes a mission found canceled, and the result is then dropped.
            if (!isContainsMission(mission)) {
                DebugLog.e("result error ! no have this mission , mission = ", mission);
                return;
            }
            if (isResultOK) {
                if (mission.getIntervalTime() > 0) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_EXECUTE_MISSION, mission), mission.getIntervalTime());
                } else {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_WHAT_EXECUTE_MISSION, mission));
                }
            } else {
                missionsCompleted(mission);
            }
        } else {
            DebugLog.e("result error ! missions list is null");
        }
    }

    /**
     * Runs on the watcher thread and completes only missions parked in a wait list. A queued
     * mission is completed when checkMission or isContainsMission next sees isCanceled return
     * true.
     */
    @Override
    public void cancel(final Mission mission) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWaitNetList.contains(mission) || mWaitPreconditionList.contains(mission)) {
                    missionsCompleted(mission);
                }
            }
        });
    }

    /**
     * Removes the mission from all three lists, drops the network observer if it was the last
     * network mission, then hands off to its chain follower. Removing an absent entry does
     * nothing, so a mission already out of a wait list is fine.
     */
    final void missionsCompleted(Mission mission) {
        synchronized (WatcherThread.class) {
            mMissionsList.remove(mission);
            mWaitNetList.remove(mission);
            mWaitPreconditionList.remove(mission);

            // Example: two network missions remain and one completes; the other still needs the
            // network, so the observer stays. It is unregistered when the last one completes.
            if (mission.isNeedNetWork()) {
                boolean isHaveNetTask = false;
                for (Mission element : mMissionsList) {
                    if (element.isNeedNetWork()) {
                        isHaveNetTask = true;
                        break;
                    }
                }
                if (!isHaveNetTask) {
                    unregisterObserver();
                }
            }
        }
        mission.onMissionCompleted();

        if (mission.isHasNextMission()) {
            Mission next = mission.getNextMission();
            // The link is cleared so the completed mission no longer holds its follower; the
            // follower, now head, passes checkMission's chain-head test.
            mission.setNextMission(null);
            next.setIsChainHead(true);
            if (next.getDelayTime() > 0) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_EXECUTE_MISSION, next), next.getDelayTime());
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_WHAT_EXECUTE_MISSION, next));
            }
        }
        // Idle and MissionsCompleted follow only when no mission is left, parked ones included; a
        // follower is still listed, so handing off to it keeps the watcher executing.
        if (mMissionsList != null && mMissionsList.size() == 0) {
            mWatcherState = WatcherState.idle;
            if (mWatcherCallBack != null) {
                mWatcherCallBack.MissionsCompleted();
            }
        }
    }

    /**
     * Returns true only for a non-canceled mission whose network and readiness needs are met, that
     * was not hooked behind an earlier chain mission, and that is a chain head. On every false
     * path the mission has been completed, parked, re-posted or left for its predecessor.
     */
    private boolean checkMission(Mission mission) {
        if (mission.isCanceled()) {
            missionsCompleted(mission);
            return false;
        }
        // Network is checked before readiness, so a mission lacking both joins both wait lists
        // here.
        if (mission.isNeedNetWork() && !NetworkUtils.isNetworkAvaliable(BaseApplication.getContext())) {
            if (!mWaitNetList.contains(mission)) {
                mWaitNetList.add(mission);
                DebugLog.d("waiting for net mission name :", mission.getMissionName());
                initNetWorkObserver();
            }
            if (mission.isNeedWaitPrecondition() && !mWaitPreconditionList.contains(mission)) {
                mWaitPreconditionList.add(mission);
                mission.onWaitPrecondition();
            }
            // Hooking still happens while parked, so a follower is attached to its chain even
            // before it can run.
            hookMission(mission);
            return false;
        }
        if (!mission.isReady()) {
            if (mission.isNeedWaitPrecondition()) {
                if (!mWaitPreconditionList.contains(mission)) {
                    mWaitPreconditionList.add(mission);
                    mission.onWaitPrecondition();
                }
                if (mission.isNeedNetWork()) {
                    if (!mWaitNetList.contains(mission)) {
                        mWaitNetList.add(mission);
                        DebugLog.d("waiting for net by Precondition mission name :", mission.getMissionName());
                        initNetWorkObserver();
                    }
                }
                hookMission(mission);
            } else {
                // With no precondition to wait on, a not-ready head polls itself: with an interval
                // of 500 ms it is rechecked every 500 ms, or at once if the interval is zero,
                // until isReady turns true.
                if (!hookMission(mission))
                    if (mission.isChainHead()) {
                        if (mission.getIntervalTime() > 0) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_EXECUTE_MISSION, mission), mission.getIntervalTime());
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_WHAT_EXECUTE_MISSION, mission));
                        }
                    }
            }
            return false;
        }
        // A ready mission that was just appended to an earlier chain mission, or is not the head,
        // is not run now; its predecessor's completion posts it.
        return !hookMission(mission) && mission.isChainHead();
    }

    private void unregisterObserver() {
        if (mNetWorkObserver != null) {
            DebugLog.d("mission watcher unregister net observer");
            NetWorkObservable.getInstance().unregisterObserver(mNetWorkObserver);
            mNetWorkObserver = null;
        }
    }

    /**
     * Messages whose obj is not a Mission are dropped, and returning true marks every message as
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_ADD_MISSION:
                if (msg.obj != null && msg.obj instanceof Mission) {
                    Mission mission = (Mission) msg.obj;
                    // This delay applies only to the first run; repeats use the interval time from
                    // result, and chain followers use their own delay when their predecessor
                    // completes.
                    if (mission.getDelayTime() > 0) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_WHAT_EXECUTE_MISSION, mission), mission.getDelayTime());
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_WHAT_EXECUTE_MISSION, mission));
                    }
                }
                break;
            case MSG_WHAT_EXECUTE_MISSION:
                if (msg.obj != null && msg.obj instanceof Mission) {
                    executeMission((Mission) msg.obj);
                }
                break;
        }
        return true;
    }

    private void executeMission(final Mission mission) {
        if (checkMission(mission)) {
            // Missions flagged for the main thread are posted there with this watcher as callback;
            // the rest run on the watcher thread, holding back other messages until execute
            // returns.
            if (mission.isExecuteOnMainThread()) {
                ThreadUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mission.execute(MissionWatcher.this);
                    }
                });
            } else {
                mission.execute(this);
            }
        }
    }

    /**
     * Called by a mission whose precondition is met; honored only for a mission parked in the
     * precondition list.
     */
    @Override
    public void readyCall(Mission mission) {
        if (mWatcherState != WatcherState.executing) {
            DebugLog.e("readyCall error ! watcher state error , mWatcherState =", mWatcherState);
            return;
        }
        if (mMissionsList != null) {
            if (!isContainsMission(mission)) {
                DebugLog.e("readyCall error ! no have this mission in all list, mission = ", mission);
                return;
            }
            if (mWaitPreconditionList != null && mWaitPreconditionList.contains(mission)) {
                if (mission.isNeedNetWork()) {
                    // Without connectivity the mission stays in both wait lists; the network
                    // observer queues it once connected, provided isReady then returns true.
                    if (!NetworkUtils.isNetworkAvaliable(BaseApplication.getContext())) {
                        return;
                    }
                    mWaitNetList.remove(mission);
                }
                mWaitPreconditionList.remove(mission);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_WHAT_EXECUTE_MISSION, mission));
            } else {
                DebugLog.e("readyCall error ! no have this mission in wait list, mission = ", mission);
            }
        } else {
            DebugLog.e("readyCall error ! missions list is null");
        }
    }

    /**
     * Matches by equals first, then falls back to the name, so distinct missions with the same
     * name count as duplicates. A canceled match is completed on the spot and reported as absent.
     */
    public boolean isContainsMission(Mission mission) {
        boolean res;
        if (mMissionsList != null && mission != null) {
            if (mMissionsList.contains(mission)) {
                try {
                    // Any exception while inspecting or completing the match is printed and the
                    // mission counts as present.
                    if (mMissionsList.get(mMissionsList.indexOf(mission)).isCanceled()) {
                        res = false;
                        DebugLog.i("mission : ", mission, " isCanceled so contains false ");
                        missionsCompleted(mMissionsList.get(mMissionsList.indexOf(mission)));
                    } else {
                        res = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    res = true;
                }
            } else {
                res = false;
                if (isContainsMission(mission.getMissionName())) {
                    res = true;
                }
            }
        } else {
            res = false;
        }
        return res;
    }

    /**
     * Same canceled-entry handling as the overload above, but the mission is looked up only by
     * name.
     */
    public boolean isContainsMission(String missionName) {
        boolean res;
        Mission mission = getMission(missionName);
        if (mMissionsList != null && mission != null) {
            try {
                if (mission.isCanceled()) {
                    res = false;
                    DebugLog.i("mission by name : ", missionName, " isCanceled so contains false ");
                    missionsCompleted(mission);
                } else {
                    res = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = true;
            }
        } else {
            res = false;
        }
        return res;
    }

    /**
     * The scan does not stop at a match, so with several same-named missions the last in list
     * order is returned; null for an empty name, an empty list or after release.
     */
    public Mission getMission(String missionName) {
        Mission mission = null;
        if (!TextUtils.isEmpty(missionName) && mMissionsList != null && mMissionsList.size() > 0) {
            Mission missions[] = new Mission[mMissionsList.size()];
            mMissionsList.toArray(missions);
            for (Mission element : missions) {
                if (element != null && missionName.equals(element.getMissionName())) {
                    mission = element;
                }
            }
        }
        return mission;
    }

    /**
     * Returns null after release; before that, work can be posted onto the watcher thread through
     * it.
     */
    public Handler getWatcherHandler() {
        if (mWatcherState == WatcherState.release) {
            return null;
        }
        return mHandler;
    }
}

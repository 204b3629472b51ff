package com.zenlerel.core.orderlytasks;

/**
 * 
 * <p>Description: 异步任务中的前置条件</p>
 * 
 *  ------------------------------------------------------------------
 *  > wait(时间) ------------------------  wait(时间) ------ wait() --
 *  >  START                            START         START      START
 * 
 * 
 * 前置条件说明：如果该操作有需要前面需要等待另一个task完成结果的,需要实现以下接口;
 * 因为每个task之间都会涉及操作之间的时间间隔，所以前一个需要等待前一步的结果，那么就要知道是否已经满足要求，如果不满足则下一个task不会执行
 * 直到上一个操作结果出来后在重新唤醒该task使其执行，
 *  ------------------------------------------------------------------
 */
public interface Precondition {
    /**
     * <p>Description: 是否有前置条件默认false，如果开发者不需要前置条件则不做覆写</p>
     * @return
     */
    boolean isHasPrecondition();
    /**
     * <p>Description: checking the task is ready or not,.</p>
     * @return
     */
    boolean isReady();
    /**
     * <p>Description: wake up the waiting task and run it.</p>
     */
    void notifyWakeup();
    /**
     * <p>Description: wait timeout option unit is millisecond</p>
     * <p>if getTimeout() <= 0 there is no timeout, the task waits until notifyWakeup() is called</p>
     */
    int getTimeout();
    /**
     * <p>Description:when time out come will be do </p>
     */
    void onTimeout();
    /**
     * <p>Description:when need wait other condition,need do onWait.</p>
     */
    void onWait();
}

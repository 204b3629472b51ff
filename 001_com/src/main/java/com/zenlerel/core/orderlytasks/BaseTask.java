package com.zenlerel.core.orderlytasks;

import com.zenlerel.core.orderlytasks.bean.ParameterBean;
import com.zenlerel.core.orderlytasks.bean.TaskResultBean;

/**
 * 
 * <p>Description: 任务接口</p>
 */
public interface BaseTask<T extends TaskResultBean>{
    /**
     * <p>Description: 运行任务</p>
     */
    void runTask();
    /**
     * <p>Description: 获得任务的结果</p>
     */
    T getResult();
    /**
     * <p>Description: 为task设置队列</p>
     * @param queue
     */
    void setTaskQueue(TasksQueue queue);
    /**
     * <p>Description: 是否需要执行下一个任务，默认执行下一个任务</p>
     */
    boolean isNeedRunNext();
    /**
     * <p>Description: 该任务是否需要回调结果，默认是回调</p>
     */
    void setNeedCallBack(boolean isNeedCallBack);
    /**
     * <p>Description: 设置该任务的标识ID，在队列中唯一，并且不要是负数</p>
     * @param id
     */
    void setTaskId(int id);
    /**
     * <p>Description: 获得该任务的标识ID</p>
     */
    int getTaskId();
    /**
     * <p>Description: 释放资源</p>
     */
    void release();
    /**
     * <p>Description: 是否已取消</p>
     */
    boolean isCancel();
    /**
     * <p>Description: 设置任务是否有效</p>
     */
    void setValid(boolean isValid);
    /**
     * <p>Description: 任务是否有效</p>
     */
    boolean isValid();
    /**
     * <p>Description: 当队列有持久参数时候需要回掉的接口，这里将参数发送给每个任务，如果哪个任务关心该参数则由该任务持有该参数，并作出相关操作</p>
     * <p>如果任务还没有运行则允许将参数填充到任务中，涉及持久参数将需要继续持有该参数，以便和默认参数新赋值或者旧赋值进行覆盖对比</p>
     * @param newBean 持久参数
     */
    void onFillParameters(ParameterBean newBean);
    /**
     * <p>Description: 当任务运行过程中时队列接收到新的请求不同参数，则回调该接口到每个正在运行的task</p>
     * <p>任务尽量不要重新开启一次任务，而是直接更新之前的数据，先关联的任务以任务类为单位，任务未结束之前不会再有二次任务</p>
     * @param newBean 新参数
     */
    void onNewParameters(ParameterBean newBean);
}

/*
 * Describes one task to be created later: the task class, its id in the queue, the parameters to
 * fill in, and a link to the next shell.
 */
package com.zenlerel.core.orderlytasks;

import com.zenlerel.core.http.BaseBean;
import com.zenlerel.core.orderlytasks.bean.ParameterBean;

/**
 * 
 * <p>Description: 任务壳</p>
 */
public class TaskShuckBean<T extends BaseTask> extends BaseBean{
    /**
     * 这里只需要传递一个任务的类的Class过来就行了，后续需要创建该类任务将通过调用这个类的构造初始化，所以这个类的构造必须存在public taskCstu(TasksQueue)的构造函数
     */
    public Class<T> clazz;
    /**
     * 当前task在队列中的标识ID
     */
    public int id;
    /**
     * 下一个任务壳
     */
    TaskShuckBean nextShuckBean;
    public ParameterBean parameter;
}

/*
 * Callback through which a task queue reports an outcome: resultCode is one of the listed
 * constants, passed with the caller's what value, the task id and the task's result bean.
 */
package com.zenlerel.core.orderlytasks;

import com.zenlerel.core.http.BaseBean;
import com.zenlerel.core.orderlytasks.bean.TaskResultBean;

/**
 * 
 * <p>Description: task的回调接口</p>
 */
public interface TaskCallBack<T extends BaseBean>{
    int RESULT_CODE_SUCCESS = 1;//成功，表示队列中的所有任务都已成功
    int RESULT_CODE_ERROR = 2;//通用错误，表示有task执行结果出现自身异常，可能是数据异常等内部本身异常
    int RESULT_CODE_FAIL = 3;//任务执行失败，表示有task执行结果失败
    int RESULT_CODE_NO_TASK = 4;//没有任务存在
    int RESULT_CODE_QUEUE_WAS_RELEASE = 5;//该队列都已经被释放
    /**
     * <p>Description: 结果返回</p>
     */
    void TaskResult(int what,int resultCode,int taskid,TaskResultBean result);
}

/*
 * Builds tasks and requests for one TasksQueue, each by first asking an optional processor
 * callback and falling back to reflection when no processor is set or it returns null. A task
 * comes from a TaskShuckBean: its class is instantiated through a public constructor taking the
 * queue, then given the shell's id and filled with the shell's parameters. Requests are built the
 * same way but through a public no-argument constructor. Reflection failures reach the caller as
 * the declared checked exceptions.
 */
package com.zenlerel.core.orderlytasks;

import com.zenlerel.core.http.BaseRequest;
import com.zenlerel.core.utils.DebugLog;

import java.lang.reflect.InvocationTargetException;

/**
 * 
 * <p>Description: Task 工厂类</p>
 */
public class TaskFactory {
    protected TasksQueue mTasksQueue;
    public TaskFactory(TasksQueue queue){
        mTasksQueue = queue;
    }
    /**
     * <p>Description: 创建任务</p>
     * @param shuckBean
     * @return
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public BaseTask createTask(TaskShuckBean shuckBean) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException{
        // A missing shell or class is logged and yields null instead of an exception.
        if(shuckBean == null || shuckBean.clazz == null){
            DebugLog.e("error ! TaskFactory create task shuckBean is invalid ,shuckBean :",shuckBean);
            return null;
        }
        BaseTask task = null;
        if(mTaskProcessor != null){//如果回调不为空就使用回调替换
            // The processor receives the same queue the default path would pass, so custom tasks
            // can bind to it.
            task =  mTaskProcessor.onCreateTask(mTasksQueue, shuckBean);
        }
        if(task == null){//如果回调为空或回调返回为空则使用默认构造
            task = defaultCreate(shuckBean);
        }
        // Id and parameters are applied after either creation path, so a processor need not set
        // them; the parameter is passed on even when it is null.
        if(task != null){
            task.setTaskId(shuckBean.id);
            task.onFillParameters(shuckBean.parameter);
        }
        return task;
    }
    /**
     * <p>Description: 任务创建回调接口，允许调用着进行其他繁琐处理，用于创建定义的BaseTask子类</p>
     */
    public static interface TaskProcessor{
        BaseTask onCreateTask(TasksQueue queue,TaskShuckBean shuckBean);
    }
    /**
     * <p>Description: 默认的创建方式</p>
     * @param shuckBean
     * @return
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    protected BaseTask defaultCreate(TaskShuckBean shuckBean) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException{
        // The class needs a public constructor taking exactly a TasksQueue, otherwise
        // getConstructor throws NoSuchMethodException; after release the queue passed here is
        // null.
        return (BaseTask)shuckBean.clazz.getConstructor(TasksQueue.class).newInstance(mTasksQueue);
    }
    /**
     * <p>Description: 释放</p>
     */
    public void release(){
        // Only the queue reference is dropped; both processors stay set.
        mTasksQueue = null;
    }
    protected TaskProcessor mTaskProcessor;
    /**
     * <p>Description: 获得 任务创建回调接口</p>
     * @return
     */
    public TaskProcessor getTaskProcessor() {
        return mTaskProcessor;
    }
    /**
     * <p>Description: 设置 任务创建回调接口(所有的任务都是通过该工厂方法创建)</p>
     * @param processor
     */
    public void setTaskProcessor(TaskProcessor processor) {
        mTaskProcessor = processor;
    }
    /**
     * <p>Description: 创建请求</p>
     * @param requestClass
     * @return
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public BaseRequest createRequest(Class<BaseRequest> requestClass) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException{
        if(requestClass == null){
            DebugLog.e("error ! TaskFactory create request null");
            return null;
        }
        BaseRequest request = null;
        if(mRequestProcessor != null){//如果回调不为空就使用回调替换
            request =  mRequestProcessor.onCreateRequest(requestClass);
        }
        if(request == null){//如果回调为空或回调返回为空则使用默认构造
            request = defaultCreateRequest(requestClass);
        }

        return request;
    }
    /**
     * <p>Description: 默认的创建方式</p>
     * @param requestClass
     * @return
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    protected BaseRequest defaultCreateRequest(Class<BaseRequest> requestClass) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException{
        // The request class needs a public no-argument constructor, otherwise getConstructor
        // throws NoSuchMethodException.
        return (BaseRequest)requestClass.getConstructor().newInstance();
    }
    /**
     * <p>Description: 请求创建回调接口，允许调用着进行其他繁琐处理，用于创建定义的BaseRequest子类</p>
     */
    public static interface RequestProcessor{
        BaseRequest onCreateRequest(Class<BaseRequest> request);
    }
    protected RequestProcessor mRequestProcessor;
    /**
     * <p>Description: 获得 请求创建回调接口</p>
     * @return
     */
    public RequestProcessor getRequestProcessor() {
        return mRequestProcessor;
    }
    /**
     * <p>Description: 设置 请求创建回调接口</p>
     * @param mProcessor
     */
    public void setRequestProcessor(RequestProcessor mProcessor) {
        this.mRequestProcessor = mProcessor;
    }
}

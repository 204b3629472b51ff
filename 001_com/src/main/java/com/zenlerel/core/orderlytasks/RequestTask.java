/*
 * Runs a network request as an orderly task. onFillParameters copies the method, bean class,
 * params, callback type and request class from a RequestTaskParamsBean. onRunTask checks these
 * classes, builds a callback for either a single result or a list, creates the request through the
 * queue's task factory and starts the query. A result is wrapped into mResultBean. Each path that
 * the shown code handles ends in onResult, which clears the running flag and reports completion to
 * the queue.
 */
package com.zenlerel.core.orderlytasks;

import com.zenlerel.core.http.BaseBean;
import com.zenlerel.core.http.BaseRequest;
import com.zenlerel.core.http.QueryResult;
import com.zenlerel.core.orderlytasks.bean.ParameterBean;
import com.zenlerel.core.orderlytasks.bean.RequestTaskParamsBean;
import com.zenlerel.core.orderlytasks.bean.RequestTaskResultArrayBean;
import com.zenlerel.core.orderlytasks.bean.RequestTaskResultBean;
import com.zenlerel.core.utils.DebugLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Map;

public class RequestTask extends AsyncTask {
    /**
     * Passed unchanged to startQuery. It stays 0 unless onFillParameters sets it.
     */
    protected int method = 0;
    protected Map<String,String> mParams;
    protected QueryResult mPrivateCall;
    protected Class mCallbackClass;
    protected Class mBeanClass;
    protected Class mRequestClass;
    public RequestTask(TasksQueue tasksQueue) {
        super(tasksQueue);
    }

    @Override
    public void onRunTask() {
        // The request needs all three classes, a BaseRequest subclass, and a callback type from
        // one of the two BaseRequest callback interfaces. Anything else is logged and completed
        // with no result.
        if(mRequestClass != null && mCallbackClass != null && BaseRequest.class.isAssignableFrom(mRequestClass)
                &&  ((BaseRequest.QueryResultCallBack.class.isAssignableFrom(mCallbackClass))||
                (BaseRequest.QueryArrayResultCallBack.class.isAssignableFrom(mCallbackClass))) &&mBeanClass != null){

            // The single-result interface is checked first, so a class implementing both gets the
            // single-result callback.
            if(BaseRequest.QueryResultCallBack.class.isAssignableFrom(mCallbackClass)){
                mPrivateCall = new BaseRequest.QueryResultCallBack() {
                    @Override
                    public void result(final int statusCode, final BaseBean result) {
                        // A null result completes the task at once on the callback's thread, and
                        // mResultBean keeps whatever it held before.
                        if(null != result) {
                            // Posting moves packing and completion onto the queue's handler
                            // thread. When the queue is released or has no handler, they run
                            // inline instead.
                            if (mTasksQueue != null && mTasksQueue.getPrivateHandler() != null) {
                                mTasksQueue.getPrivateHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != result) {
                                            onPackResult(statusCode, result);
                                        }
                                        onResult();
                                    }
                                });
                            } else {
                                if (null != result) {
                                    onPackResult(statusCode, result);
                                }
                                onResult();
                            }
                        }else{
                            onResult();
                        }
                    }
                };
            }else if(BaseRequest.QueryArrayResultCallBack.class.isAssignableFrom(mCallbackClass)){
                mPrivateCall = new BaseRequest.QueryArrayResultCallBack() {
                    @Override
                    public void result(final int statusCode, final ArrayList list) {

                        // Same flow as the single-result callback, except the list is packed into
                        // an array result bean.
                        if(null != list) {
                            if (mTasksQueue != null && mTasksQueue.getPrivateHandler() != null) {
                                mTasksQueue.getPrivateHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != list) {
                                            onPackArrayResult(statusCode, list);
                                        }
                                        onResult();
                                    }
                                });
                            } else {
                                if (null != list) {
                                    onPackArrayResult(statusCode, list);
                                }
                                onResult();
                            }
                        }else{
                            onResult();
                        }
                    }
                };
            }
            try {
                // Each reflection exception from createRequest ends the task through onResult, so
                // the queue is still notified.
                BaseRequest request = mTasksQueue.getTaskFactory().createRequest(mRequestClass);
                if(request != null){
                    // A false return is treated as failure, and the task is completed here with no
                    // result.
                    if (!request.startQuery(method, mPrivateCall, mBeanClass, mParams)) {
                        DebugLog.e("order task  error ! RequestTask startQuery fail");
                        onResult();
                    }
                }else{
                    DebugLog.e("order task  error ! RequestTask is null");
                    onResult();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                onResult();
            } catch (InstantiationException e) {
                e.printStackTrace();
                onResult();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                onResult();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                onResult();
            }
        }else{
            DebugLog.e("order task  error ! RequestTask startQuery fail ; mRequestClass :?, mCallbackClass :? , mBeanClass :?",
                    mRequestClass,mCallbackClass,mBeanClass);
            onResult();
        }
    }

    @Override
    public void onFillParameters(ParameterBean parameterBean) {
        // Any other bean type is ignored and leaves the previous values. If the task was never
        // filled, onRunTask then fails validation.
        if(parameterBean != null && parameterBean instanceof RequestTaskParamsBean) {
            RequestTaskParamsBean requestTaskParamsBean = (RequestTaskParamsBean) parameterBean;
            method = requestTaskParamsBean.getMethod();
            mBeanClass = requestTaskParamsBean.getBeanClass();
            mParams = requestTaskParamsBean.getParams();
            mCallbackClass = requestTaskParamsBean.getCallbackClass();
            mRequestClass = requestTaskParamsBean.getRequestClass();
        }
    }

    @Override
    public void onNewParameters(ParameterBean parameterBean) {

    }

    /**
     * Clears the running flag before notifying. When callbacks are disabled or the task is
     * released, the queue is not told.
     */
    protected void onResult(){
        onRunCompleted();
        if(isNeedCallBack && mTasksQueue != null){
            mTasksQueue.taskCompletedCallBack(this);
        }
    }
    /**
     * Stores the status code with the result so consumers reading getResult can tell success from
     * failure.
     */
    protected void onPackResult(int statusCode, BaseBean result ){
        RequestTaskResultBean requestTaskResultBean = new RequestTaskResultBean();
        requestTaskResultBean.setResult(result);
        requestTaskResultBean.setStatusCode(statusCode);
        mResultBean = requestTaskResultBean;
    }
    protected void onPackArrayResult(int statusCode, ArrayList result ){
        RequestTaskResultArrayBean requestTaskResultBean = new RequestTaskResultArrayBean();
        requestTaskResultBean.setResult(result);
        requestTaskResultBean.setStatusCode(statusCode);
        mResultBean = requestTaskResultBean;
    }

}

/*
 * Timer task that stores the result of doInBackground in mResultMessage, then hands it to the
 * callback on the same thread.
 */
package com.zenlerel.core.poller;

/**
 * 执行任务后将结果消息回调给ResultCallBack
 */
public abstract class SyncTask extends BaseTask {

    protected ResultCallBack mResultCallBack;
    protected ResultMessage mResultMessage;

    public void setResultCallBack(ResultCallBack callBack){
        this.mResultCallBack = callBack;
    }

    @Override
    public void run() {
        mResultMessage = doInBackground();
        onPostExecute();
    }

    protected abstract ResultMessage doInBackground();

    protected void onPostExecute(){
        // Without a callback, the result is only kept in mResultMessage.
        if(mResultCallBack != null)
            mResultCallBack.callBack(mResultMessage);
    }

}

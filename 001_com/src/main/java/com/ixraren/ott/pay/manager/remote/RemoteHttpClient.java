/*
 * Implements both dispatch hooks by wrapping the request in a task and submitting it to
 * TaskExecutor; the task makes the call and notifies the observer.
 */
package com.ixraren.ott.pay.manager.remote;

import com.ixraren.ott.pay.manager.Utils.TaskExecutor;

import okhttp3.Request;

public class RemoteHttpClient extends BaseHttpClient {
    @Override
    protected void requestJson(Request request) {
        TaskExecutor.execute(new JsonRequestTask(this, request));
    }

    @Override
    protected void requestFile(Request request) {
        TaskExecutor.execute(new FileRequestTask(this, request));
    }
}

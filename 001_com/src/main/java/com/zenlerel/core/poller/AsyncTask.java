/*
 * Timer task that only runs doInBackground, producing no result or callback.
 */
package com.zenlerel.core.poller;

public abstract class AsyncTask extends BaseTask {

    @Override
    public void run() {
        doInBackground();
    }

    protected abstract void doInBackground();
}

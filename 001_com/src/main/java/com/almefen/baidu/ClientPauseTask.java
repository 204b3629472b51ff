/*
 * Runnable posted by the activity's onCancel that, on the UI thread, creates the voice session if
 * missing and aborts it.
 */
package com.almefen.baidu;

final class ClientPauseTask implements Runnable {

    final BaiduApiActivity activity;

    ClientPauseTask(BaiduApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.voiceSession == null) {
            activity.initVoiceSession();
        }
        activity.voiceSession.abort();
    }

}

/*
 * Runnable posted by onVoiceStart that, on the UI thread, creates the voice session if missing and
 * starts talking on it.
 */
package com.almefen.baidu;

final class ClientResumeTask implements Runnable {

    final BaiduApiActivity activity;

    ClientResumeTask(BaiduApiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.voiceSession == null) {
            activity.initVoiceSession();
        }
        activity.voiceSession.startTalk();
    }

}

package com.almefen.baidu;

final class ActivityStringTask implements Runnable {
    final BaiduApiActivity activity;
    final String text;

    ActivityStringTask(BaiduApiActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        if (activity.voiceSession == null) {
            activity.initVoiceSession();
        }
        activity.voiceSession.onResult(this.text);
    }
}

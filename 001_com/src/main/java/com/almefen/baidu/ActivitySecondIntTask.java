package com.almefen.baidu;

final class ActivitySecondIntTask implements Runnable {
    final BaiduApiActivity activity;
    final int value;

    ActivitySecondIntTask(BaiduApiActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        if (activity.voiceSession == null) {
            activity.initVoiceSession();
        }
        activity.voiceSession.onVoiceLevel(value);
    }
}

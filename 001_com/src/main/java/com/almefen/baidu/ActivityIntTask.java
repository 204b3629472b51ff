package com.almefen.baidu;

final class ActivityIntTask implements Runnable {
    final BaiduApiActivity activity;
    final int value;

    ActivityIntTask(BaiduApiActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void run() {
        if (activity.voiceSession == null) {
            activity.initVoiceSession();
        }
        activity.voiceSession.onVoiceError(value);
    }
}

package com.almefen.baidu;

import android.content.Context;

/**
 * Routes the voice broadcasts (VoiceReceiver, declared in the manifest) to the voice screen in front:
 * each screen adds itself when it resumes, and the last one added gets the commands.
 */
public final class VoiceReceiverManager {

    private static VoiceReceiverManager instance;

    final Context context;

    private VoiceReceiverManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized VoiceReceiverManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceReceiverManager(context);
        }
        return instance;
    }

    public static void addCallback(VoiceCommandHandler handler) {
        VoiceReceiver.setHandler(handler);
    }
}

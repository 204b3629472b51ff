package com.almefen.baidu;

public interface VoiceCallback {
    void onResult(String result);

    void onVoiceError(int errorCode);

    void onVoiceLevel(int level);

    void onVoiceStart();

    void onCancel();
}

package com.almefen.baidu;

public interface VoiceCallback {
    void onResult(String result);

    void onError2(int errorCode);

    void onVoiceLevel(int level);

    void onStart2();

    void onCancel();
}

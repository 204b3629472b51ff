package com.almefen.baidu;

public interface VoiceListener {
    void onReady();

    void onKeyEvent(UdpVoiceController.KeyName key);

    void onDataReceived(byte[] data, int length);

    void onTimeout();
}

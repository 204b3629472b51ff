package com.ixraren.ottplayer.external;

import android.graphics.Bitmap;

import com.ixraren.protocols.databean.MediaPlayInfo;
import com.ixraren.protocols.error.SdkError;

/** What the SDK reports to the app about playing and ads. */
public interface IPlayerStatusCallback {
    void onStatus(int status, MediaPlayInfo info);

    void onEvent(int what, MediaPlayInfo info);

    void onAdStarted(int adLen);

    void onAdLoading();

    void onAdFinished();

    void onAdCountDown(int adLen);

    void onAdLoadError(int vvid, int errorCode);

    void onDataPreparingError(SdkError sdkError);

    void preparePlayVideo();

    void preparePlayVideoAd();

    void preparePlayImageAd(String adLen, Bitmap adBitmap);
}

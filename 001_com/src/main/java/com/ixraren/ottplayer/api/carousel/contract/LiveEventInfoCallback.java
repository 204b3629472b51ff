package com.ixraren.ottplayer.api.carousel.contract;

import com.ixraren.protocols.error.SdkError;

public interface LiveEventInfoCallback {
    void onSuccess(Object data);

    void onFailed(SdkError sdkError);
}

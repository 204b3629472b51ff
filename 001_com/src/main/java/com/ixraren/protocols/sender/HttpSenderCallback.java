package com.ixraren.protocols.sender;

/** Result of a sender request. */
public abstract class HttpSenderCallback {
    public abstract void onSuccess(Object data);

    public abstract void onFail(ErrorResponseModel model);
}

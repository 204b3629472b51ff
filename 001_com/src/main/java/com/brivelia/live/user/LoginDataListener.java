package com.brivelia.live.user;

import android.graphics.Bitmap;

/**
 * 登录相关结果回调: what {@link LoginBiz} reports back to the login screens.
 */
public interface LoginDataListener {

    void onLoginResponse(boolean success);

    void onBindWeChatResponse(boolean success, String message);

    void onGetVeriyCodeResponse(boolean success, String message);

    void onCheckVeriyCodeResponse(boolean success, String message);

    void onRegisterUserResponse(boolean success, String message);

    void onGetFastLoginQrCode(Bitmap bitmap);

    void onWeiXinLoginResponse(boolean success);
}

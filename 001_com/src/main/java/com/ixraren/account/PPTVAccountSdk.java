package com.ixraren.account;

import com.ixraren.account.datacontract.IDataLoaderCallback;
import com.ixraren.protocols.utils.LogUtils;

/**
 * The account service calls the player makes for a signed-in user. There is no account service
 * here, so each query reports an error and the user plays as a non-member.
 */
public final class PPTVAccountSdk {
    private static final String TAG = "PPTVAccountSdk";
    public static final int ERROR_NO_SERVICE = -1;

    public static void getSportsBuyed(IDataLoaderCallback callback, String username, String token, String type) {
        LogUtils.d(TAG, "[getSportsBuyed] no account service for " + username);
        if (callback != null) {
            callback.onLoadError(ERROR_NO_SERVICE, "account service unavailable");
        }
    }

    public static void getVipInfo(IDataLoaderCallback callback, String username, String token) {
        LogUtils.d(TAG, "[getVipInfo] no account service for " + username);
        if (callback != null) {
            callback.onLoadError(ERROR_NO_SERVICE, "account service unavailable");
        }
    }
}

/*
 * Works out a user's vip tier from the account SDK and reports it through the play parameters.
 * verifyAccount runs the sports check first, and its callback falls back to queryVipInfo. Either
 * callback then calls dispatchVipResult, which posts a message code to UserTypeHandler. That
 * handler writes userType into playParams and notifies the listener. playParams and listener are
 * package-visible so the handler can reach them.
 */
package com.ixraren.ottplayer.account;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixraren.account.PPTVAccountSdk;
import com.ixraren.protocols.utils.LogUtils;

import java.util.HashMap;

/**
 * Resolves the user type (no vip, vip, sports vip) of an account and passes it
 * into the play parameters.
 */

public class VipCheckHelper {
    private static final int MSG_NO_VIP = 10005;
    private static final int MSG_SPORTS_VIP = 10006;
    private static final int MSG_VIP = 10007;
    private static final String TAG = "Account_Play";
    HashMap<String, String> playParams;
    PlayParamsListener listener;
    /**
     * Built on the thread that creates this helper, so results are delivered on that thread's
     * Looper.
     */
    private Handler handler = new UserTypeHandler(this);
    public VipCheckHelper(HashMap<String , String> playParams, PlayParamsListener listener){
        this.listener = listener;
        this.playParams = playParams;
    }

    public void verifyAccount(HashMap<String, String> params) {
        LogUtils.d(TAG, "proofAdControll");
        // Missing or empty credentials skip both network calls and report no vip at once.
        if (!params.containsKey("username") || !params.containsKey("token")) {
            postResult(MSG_NO_VIP);
        } else {
            String username = params.get("username");
            String token = params.get("token");
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(token)) {
                try {
                    // The callback also carries the credentials for the fallback query.
                    PPTVAccountSdk.getSportsBuyed(new SportsVipCallback(this, username, token),username, token, "5");
                } catch (Exception e) {
                    LogUtils.d(TAG, "get sports vip fail with " + e);
                    e.printStackTrace();
                    // If starting the sports request throws, the general vip check runs straight
                    // away.
                    this.queryVipInfo(username, token);
                }
            } else {
                postResult(MSG_NO_VIP);
            }

        }
    }

    final void queryVipInfo(String username, String token) {
        PPTVAccountSdk.getVipInfo(new AccountInfoCallback(this), username, token);
    }

    final void dispatchVipResult(int type) {
        // The labels decide the branch, not their order. 5 still reaches the sports branch
        // although it follows default, and 4 and unknown types act like 0.
        switch(type) {
            case 0:
                postResult(MSG_NO_VIP);
                break;
            case 3:
                postResult(MSG_VIP);
                break;
            case 4:
            default:
                postResult(MSG_NO_VIP);
                break;
            case 5:
                postResult(MSG_SPORTS_VIP);
        }

    }

    public void postResult(int id) {
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = id;
        this.handler.sendMessage(msg);
    }
}

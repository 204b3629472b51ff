/*
 * Receives the result codes posted by VipCheckHelper. For each known code it writes the matching
 * userType into the shared play parameters and passes that same map to the listener. Because it is
 * a Handler built with no Looper argument, this runs on the Looper of the thread that created
 * VipCheckHelper, not on the loader callback's thread.
 */
package com.ixraren.ottplayer.account;

import android.os.Handler;
import android.os.Message;

import com.ixraren.protocols.exception.PlayErrorException;
import com.ixraren.protocols.utils.LogUtils;

class UserTypeHandler extends Handler {
    final VipCheckHelper outer;

    UserTypeHandler(VipCheckHelper vipCheckHelper) {
        this.outer = vipCheckHelper;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes map to userType values: 10005 to "0", 10006 to "5", 10007 to "3". Any other code
        // does nothing.
        switch(msg.what) {
            case 10005:
                this.outer.playParams.put("userType", "0");
                LogUtils.d("Account_Play", "User PlayParameters with " + 0);
                if(outer.listener!=null){
                    try {
                        // A PlayErrorException from the listener is only printed, and userType
                        // stays written in the map.
                        this.outer.listener.onParamsReady(outer.playParams);
                    } catch (PlayErrorException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case 10006:
                this.outer.playParams.put("userType", "5");
                LogUtils.d("Account_Play", "User PlayParameters with " + 5);
                if(outer.listener!=null){
                    try {
                        this.outer.listener.onParamsReady(outer.playParams);
                    } catch (PlayErrorException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10007:
                this.outer.playParams.put("userType", "3");
                LogUtils.d("Account_Play", "User PlayParameters with " + 3);
                if(outer.listener!=null){
                    try {
                        this.outer.listener.onParamsReady(outer.playParams);
                    } catch (PlayErrorException e) {
                        e.printStackTrace();
                    }
                }
            default:
                break;
        }

    }
}

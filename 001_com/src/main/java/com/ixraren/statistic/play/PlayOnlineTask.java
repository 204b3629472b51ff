/*
 * Calls PlayHelper.sendOnline each run; catching Throwable stops one failure from ending the Timer
 * thread.
 */
package com.ixraren.statistic.play;

import java.util.TimerTask;

public class PlayOnlineTask extends TimerTask {

    @Override
    public void run() {
        try {
            PlayHelper.getInstance().sendOnline();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

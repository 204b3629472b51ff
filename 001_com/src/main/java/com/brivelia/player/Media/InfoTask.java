/*
 * Posted info event that unpacks four arguments (source player, what, extra and a Bundle),
 * forwards them to BasePlayer's info listener and logs the call.
 */
package com.brivelia.player.Media;

import android.os.Bundle;

import com.brivelia.dev.common.util.LogUtil;

final class InfoTask extends BasePlayer.ArgsRunnable {
    final BasePlayer player;

    InfoTask(BasePlayer baseplayer, Object... aobj) {
        baseplayer.super(aobj);
        player = baseplayer;
    }

    @Override
    public final void run() {
        VideoPlayer videoplayer;
        int i;
        int j;
        Bundle bundle;
        // args must hold at least four entries. A null source falls back to the owning player,
        // null codes become 0 and a null Bundle stays null, so {null, 702, 0, null} produces
        // onInfo(player, 702, 0, null).
        if (args[0] != null) {
            videoplayer = (VideoPlayer) args[0];
        } else {
            videoplayer = player;
        }
        if (args[1] != null) {
            i = ((Integer) args[1]).intValue();
        } else {
            i = 0;
        }
        if (args[2] != null) {
            j = ((Integer) args[2]).intValue();
        } else {
            j = 0;
        }
        if (args[3] != null) {
            bundle = (Bundle) args[3];
        } else {
            bundle = null;
        }
        // Unlike ErrorTask, no state is changed here, and nothing is logged when no listener is
        // set.
        if (player.mOnInfoListener != null) {
            player.mOnInfoListener.onInfo(videoplayer, i, j, bundle);
            LogUtil.i(BasePlayer.mLabel,"BasePlayer_onInfo--->"+"player = "+videoplayer+","+"what = "+i+","+"extra = "+j+","+"extraData = "+bundle);
        }
    }
}

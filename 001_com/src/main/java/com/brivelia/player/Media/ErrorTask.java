/*
 * Posted error event that unpacks its argument array and calls BasePlayer's error listener. It
 * then puts the player into state -1, whether or not a listener was set.
 */
package com.brivelia.player.Media;

final class ErrorTask extends BasePlayer.ArgsRunnable {
    final BasePlayer player;

    ErrorTask(BasePlayer baseplayer, Object... aobj) {
        baseplayer.super(aobj);
        player = baseplayer;
    }

    @Override
    public final void run() {
        if (player.mOnErrorListener != null) {
            VideoPlayer videoplayer;
            int i;
            int j;
            // args must hold at least three entries. A null source falls back to the owning player
            // and null codes become 0, so {null, 100, null} produces onError(player, 100, 0).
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
            player.mOnErrorListener.onError(videoplayer, i, j);
        }
        player.mCurrentState = -1;
        player.mTargetState = -1;
    }
}

/*
 * Posted prepared event that sets both player states to 2 and then calls the prepared listener
 * with args[0] as the source.
 */
package com.brivelia.player.Media;

final class PreparedTask extends BasePlayer.ArgsRunnable {
    final BasePlayer player;

    PreparedTask(BasePlayer baseplayer, Object... aobj) {
        baseplayer.super(aobj);
        player = baseplayer;
    }

    @Override
    public final void run() {
        player.mCurrentState = 2;
        player.mTargetState = 2;
        if (player.mOnPreparedListener != null) {
            // args[0] is cast without the null fallback that ErrorTask and InfoTask apply.
            player.mOnPreparedListener.onPrepared((VideoPlayer) args[0]);
        }
    }
}

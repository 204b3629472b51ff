/*
 * Posted completion event that calls the player's completion listener and then moves both current
 * and target state to 5.
 */
package com.brivelia.player.Media;

final class CompletionTask extends BasePlayer.ArgsRunnable {
    final BasePlayer player;

    CompletionTask(BasePlayer baseplayer, Object... aobj) {
        baseplayer.super(aobj);
        player = baseplayer;
    }

    @Override
    public final void run() {
        if (player.mOnCompletionListener != null) {
            player.mOnCompletionListener.onCompletion(player);
        }
        // The states change only after the listener returns, so the listener still sees the
        // earlier state.
        player.mCurrentState = 5;
        player.mTargetState = 5;
    }
}

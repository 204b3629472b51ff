/*
 * Posted through the fragment's handler so teardown runs on that handler's thread: it stops both
 * timers, clears the flipper's pages and pending messages, then finishes the host activity.
 */
package com.brivelia.live.fragment;

final class FinishActivityRunnable implements Runnable {

    final GuidePageFragment fragment;

    FinishActivityRunnable(GuidePageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.exitTimer.cancel();
        fragment.countdownTimer.cancel();
        fragment.viewFlipper.removeAllViews();
        fragment.handler.removeCallbacksAndMessages(null);
        fragment.getActivity().finish();
    }
}

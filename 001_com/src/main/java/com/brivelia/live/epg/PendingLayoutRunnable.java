package com.brivelia.live.epg;

/**
 * Dispatches the pending EPG item or channel, or clears the notifying state
 * when neither is set.
 */
final class PendingLayoutRunnable implements Runnable {
    final LiveEpgView.EpgLoadTask pending;

    PendingLayoutRunnable(LiveEpgView.EpgLoadTask pending) {
        this.pending = pending;
    }

    @Override
    public final void run() {
        // An EPG item takes priority over a channel. With neither set, no handler runs, so
        // notifying is cleared here instead.
        if (pending.epg != null) {
            pending.activity.notifyDates(pending.epg);
        } else if (pending.channel != null) {
            pending.activity.notifyChannelEpgs(pending.channel);
        } else {
            pending.activity.notifying = false;
        }
    }
}

package com.brivelia.live.epg;

import android.view.ViewTreeObserver;

import com.brivelia.dev.common.http.MainThreadRunner;

/**
 * Once the date list is laid out, posts the selection update as a runnable.
 */
final class PostLayoutFocusListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LiveEpgView activity;
    final int position;

    PostLayoutFocusListener(LiveEpgView activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onGlobalLayout() {
        // One-shot: detaching first keeps repeated date list layouts from handing over more
        // runnables.
        activity.dateList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The selection update goes through MainThreadRunner instead of running inside the layout
        // callback.
        MainThreadRunner.runOnUiThread(new FocusViewRunnable(this));
    }
}

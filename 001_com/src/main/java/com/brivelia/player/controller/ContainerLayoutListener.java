/*
 * A one-shot layout listener for the PlayerBase container. After the first global layout it
 * unregisters itself and reads the View stored as the container's tag. If there is one, it makes
 * that view focusable and posts a FocusRunnable to it 200 ms later.
 */
package com.brivelia.player.controller;

import android.view.View;
import android.view.ViewTreeObserver;

import com.brivelia.dev.common.util.LogUtil;

final class ContainerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PlayerBase playerBase;

    ContainerLayoutListener(PlayerBase playerBase) {
        this.playerBase = playerBase;
    }

    @Override
    public final void onGlobalLayout() {
        LogUtil.i(PlayerBase.TAG, "textView-->mContainer-->onGlobalLayout-->");
        // The listener is removed before any other work, so later layout passes do not post more
        // focus runnables.
        this.playerBase.container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // The container's tag must be a View or null; any other type fails the cast.
        View view = (View) this.playerBase.container.getTag();
        if (view != null) {
            view.setFocusable(true);
            view.postDelayed(new FocusRunnable(this, view), 200);
        }
    }
}

/*
 * Subclass of Flash with all four hooks left empty, so before, start, after and cancel add no
 * drawing or behaviour.
 */
package com.zenlerel.core.view.flash;

import android.graphics.Canvas;

import com.zenlerel.core.view.IView;

public class FlashSet extends Flash {

    public FlashSet(IView mView) {
        super(mView);
    }

    @Override
    protected void doBefore(Canvas canvas) {

    }

    @Override
    protected void doStart() {

    }

    @Override
    protected void doAfter(Canvas canvas) {

    }

    @Override
    protected void doCancel(boolean runFinish) {

    }
}

/*
 * Glide target that bindData passes when it loads an http icon url as a bitmap; it keeps a dialog
 * reference it never reads.
 */
package com.brivelia.dev.common.update;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

final class IconTarget extends SimpleTarget {
    final UpgradeDialog dialog;

    IconTarget(UpgradeDialog dialog) {
    	this.dialog = dialog;
    }

    @Override
    public final void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        // The loaded icon is not used
    }
}

/*
 * Callback that FrameLayout uses to hide a shadow when its focus is lost.
 */
package com.brivelia.player.widget;

public interface ShadowCallback {

	public void hideShadow();

}

/*
 * Marker type: a FrameLayout whose parent implements it draws no focus border itself.
 */
package com.brivelia.player.widget;

public interface BorderParent {
	
}

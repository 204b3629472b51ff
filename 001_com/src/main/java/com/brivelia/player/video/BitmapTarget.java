/*
 * Glide target that takes a loaded image and installs it as the background drawable of
 * owner.background. Nothing is set when the view or the bitmap is null.
 */
package com.brivelia.player.video;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

final class BitmapTarget extends SimpleTarget {
	final PlayerBase owner;
	BitmapTarget(PlayerBase owner){
		this.owner = owner;
	}
	@Override
	public void onResourceReady(Object resource,GlideAnimation glideAnimation) {
		// The raw SimpleTarget hands over an Object, so this cast assumes the request was made to
		// load a Bitmap.
		Bitmap bmp = (Bitmap) resource;
		if (owner.background != null && bmp != null) {
			final BitmapDrawable bd = new BitmapDrawable(bmp);
			owner.background.setBackgroundDrawable(bd);
		}
	}

}

package com.zalranex.tvs.entity;

/**
 * A width and height of an ad, as SizeHelper fits it into the space it is given.
 */
public class ADSize {

	public int width;
	public int height;

	public ADSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

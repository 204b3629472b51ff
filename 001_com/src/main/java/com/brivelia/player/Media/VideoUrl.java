/*
 * Plain data holder for one video entry: URL, name, quality, subtitle URL, start and end bounds
 * that default to -1, and maps of long keys to strings grouped by a quality string.
 */
package com.brivelia.player.Media;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class VideoUrl {
	public int start = -1;
	public int end = -1;
	public int quality = 0;
	public String srtUrl = null;
	public HashMap<String, LinkedHashMap<Long, String>> urlsByQuality = new HashMap<>();
	public String url = null;
	public String name = null;
	private int mode = 0;

	public String toString() {
		return "VideoUrl [start=" + this.start + ", name =" + this.name + ", end=" + this.end + ", quality=" + this.quality + ", url=" + this.url + ", srtUrl=" + this.srtUrl + "]";
	}
}

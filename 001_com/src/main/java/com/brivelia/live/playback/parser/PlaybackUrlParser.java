package com.brivelia.live.playback.parser;

import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.brivelia.appcommon.SoLoader;
import com.brivelia.dev.common.http.HttpHelper;
import com.brivelia.dev.common.util.Logger;
import com.brivelia.live.db.LiveEpg;
import com.brivelia.live.playback.model.SegmentedPlayUrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：解析中间播放地址
 * 
 */
public class PlaybackUrlParser implements Runnable {
	private static final String TAG = PlaybackUrlParser.class.getSimpleName();

	private ArrayList<Long> durations;
	private ArrayList<String> urls;
	private long totalDuration;
	private long[] durationArray;
	private String[] urlArray;

	private ArrayMap<LiveEpg, SegmentedPlayUrl> urlCache;
	private LiveEpg source;
	private Handler handler;

	public PlaybackUrlParser(LiveEpg source, ArrayMap<LiveEpg, SegmentedPlayUrl> urlCache, Handler handler) {
		this.source = source;
		this.urlCache = urlCache;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (source != null) {
			try {
				String tvbackUrl = SoLoader.getTvbackUrl("", source.huiboUrl, source.startTime, source.endTime);
				Logger.info(TAG, "tvbackUrl=" + tvbackUrl);
				JSONObject jb = new JSONObject(tvbackUrl);
				JSONArray ja = jb.getJSONArray("play");
				int length = ja.length();
				Logger.debug(TAG, "length =" + length);
				durations = new ArrayList<Long>();
				urls = new ArrayList<String>();
				// An empty play array sends no message at all.
				if (length > 0) {
					JSONObject jo;
					for (int i = 0; i < length; i++) {
						boolean isparser = false;
						// last marks where this entry's segments start, so playlist segments are
						// appended in order after those of earlier entries.
						int last = urls.size();
						jo = ja.getJSONObject(i);
						if (jo != null) {
							String url = jo.optString("url");
							Logger.debug(TAG, "playBack-->url = " + url);
							if (url.startsWith("m3u8://")) {
								String substring = url.substring(4, url.length());
								Logger.debug(TAG, "playBack-->substring = " + substring);
								url = "http" + substring;
								Logger.debug(TAG, "playBack-->substring = " + url);
								String body = HttpHelper.getText(url);
								Logger.debug(TAG, "body-->" + body);
								if (!TextUtils.isEmpty(body)) {
									// A body counts as a playlist only if it starts with #EXTM3U
									// and contains at least one #EXTINF tag. Anything else falls
									// back to a single raw URL below.
									if (body.contains("#EXTINF:") && body.startsWith("#EXTM3U")) {
										isparser = true;
										String[] split = body.split("\\n");
										if (split != null && split.length > 0) {
											int j = 0;
											for (String line : split) {
												Logger.debug(TAG, "line = " + line);
												if (!TextUtils.isEmpty(line)) {
													line = line.replace("\\r", "");
													if (line.startsWith("#EXTINF:")) {
														String paths = split[j + 1];
														int k = 0;
														// Blank lines after the tag are skipped, checking at
														// most ten further lines for the segment address.
														while (TextUtils.isEmpty(paths) && k < 10) {
															paths = split[j + 2 + k];
															Logger.debug(TAG, "path = " + paths);
															k++;
														}
														Logger.debug(TAG, "path = " + paths);
														if (paths.startsWith("http")) {
															// Only whole seconds are kept: "#EXTINF:10.5,title"
															// yields "10.5", then "10", then 10000 ms.
															String len = line.substring(8);
															String[] dns = len.split("\\,");
															String dn = dns[0];
															String s = dn.split("\\.")[0];
															long millis = Long.valueOf(s) * 1000;
															urls.add(last, paths.trim());
															durations.add(last, millis);
															last++;
															Logger.debug(TAG, "path = " + paths + ",,,,,,,mdur = " + millis);
														}
													}
												}
												j++;
											}
										}

									}
								}
							}
							// A recognised playlist whose lines hold no http addresses adds no
							// segment here, because isparser is already true.
							if (!isparser) {
								last = urls.size();
								urls.add(last, url);
								durations.add(last, 0L);
							}
						}
					}
					int urlSize = urls.size();
					Logger.debug(TAG, "urlSize = " + urlSize);
					urlArray = new String[urlSize];
					for (int i = 0; i < urlSize; i++) {
						String string = urls.get(i);
						urlArray[i] = string;
					}
					urlSize = durations.size();
					durationArray = new long[urlSize];
					totalDuration = 0;
					for (int i = 0; i < urlSize; i++) {
						Long long1 = durations.get(i);
						durationArray[i] = long1;
						totalDuration = totalDuration + long1;
					}
					SegmentedPlayUrl huibo = new SegmentedPlayUrl(durationArray, urlArray, totalDuration);
					// The cache is filled before the message is sent, so a receiver of message 23
					// can already find the entry in the cache.
					urlCache.put(source, huibo);
					handler.sendMessage(handler.obtainMessage(23, huibo));
				}
			} catch (Throwable e) {
				Logger.debug(TAG, "解析回播地址出现异常-->");
				handler.sendMessage(handler.obtainMessage(23, null));
				e.printStackTrace();
			}
		}
	}
}

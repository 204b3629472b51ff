/*
 * Measures how far the device clock is from a server's by reading the Date header of one HTTP
 * response, and saves serverTime minus deviceTime under deltaTime in the "extra" preferences. For
 * the IP-lookup URL it also parses the JSON body and caches country, province and city there,
 * which getLocationIP reads back. The one-argument verifyServerTime runs verifyServerTimeInternal
 * on ThreadManager, retrying every 3 seconds; getServerTime only delegates to SoManagerUtil.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.brivelia.SoManager.SoManagerUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class StubTime {
	private static final String SINA_IP = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json&ip=";
	private static final String BAIDU_URL = "http://www.baidu.com";
	private static final String DELTA_TIME = "deltaTime";
	private static final String VERIFY_POST_TIME = "requestTime";
	private static final String LOCATION_COUNTRY = "country";
	private static final String LOCATION_PROVINCE = "province";
	private static final String LOCATION_CITY = "city";

	public static void verifyServerTime(final Context ctx) {
		// The retrying task holds only a weak reference, so it does not keep the context alive;
		// once the context is collected, the internal check returns true and the loop ends.
		final WeakReference<Context> ref = new WeakReference<Context>(ctx);
		ThreadManager.execute(new Runnable() {

			@Override
			public void run() {
				// retry every 3 seconds until the request succeeds, the context is gone or the thread is interrupted
				while (!verifyServerTimeInternal(ref, SINA_IP)) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						// Restores the interrupt flag before leaving, so the pooled thread still
						// sees it.
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
		});
	}

	public static void verifyServerTime(Context ctx, long serverTime) {
		long clientTime = System.currentTimeMillis();
		// Positive when the device clock is behind: a server Date of 1,000,000 ms against a device
		// time of 999,400 ms stores 600. The Date header has one-second resolution, so the value
		// can be off by up to a second.
		long deltaTime = serverTime - clientTime;
		SharedPreferences sp = Utils.getSharedPreferences(ctx, "extra");
		sp.edit().putLong(DELTA_TIME, deltaTime).commit();
	}

	public static void verifyServerTime(Context ctx, String url) {
		verifyServerTimeInternal(new WeakReference<Context>(ctx), BAIDU_URL);
	}

	public static long getServerTime(final Context ctx) {
		return SoManagerUtil.getServerTime();
	}

	public static Bundle getLocationIP(Context ctx) {
		// Each value is null until a lookup run has stored it.
		SharedPreferences sp = Utils.getSharedPreferences(ctx, "extra");
		Bundle b = new Bundle();
		b.putString(LOCATION_COUNTRY, sp.getString(LOCATION_COUNTRY, null));
		b.putString(LOCATION_PROVINCE, sp.getString(LOCATION_PROVINCE, null));
		b.putString(LOCATION_CITY, sp.getString(LOCATION_CITY, null));
		return b;
	}

	private static boolean verifyServerTimeInternal(WeakReference<Context> ref,
			String url) {
		boolean success = false;
		Context ctx = ref.get();
		// A collected context counts as success, so the retry loop stops instead of spinning.
		if (ctx == null) {
			return true;
		}
		URL urlClient;
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		try {
			urlClient = new URL(url);
			conn = (HttpURLConnection) urlClient.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.connect();
			// getDate returns 0 when the response has no Date header; success then stays false and
			// the async caller retries.
			long serverTime = conn.getDate();
			if (serverTime > 0) {
				verifyServerTime(ctx, serverTime);
				// Only the lookup URL's body is read; for any other URL the header alone is used.
				if (SINA_IP.equals(url)) {
					SharedPreferences sp = Utils.getSharedPreferences(ctx,
							"extra");
					reader = new BufferedReader(new InputStreamReader(
							conn.getInputStream(), "UTF-8"));
					StringBuffer sb = new StringBuffer();
					String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					String source = sb.toString();
					System.out.println(source);
					JSONObject jo = new JSONObject(source);
					// getString throws JSONException when country or province is missing, which
					// leaves success false even though the offset was already saved. City uses
					// optString, so a missing city is stored as an empty string.
					String country = jo.getString(LOCATION_COUNTRY);
					String province = jo.getString(LOCATION_PROVINCE);
					String city = jo.optString(LOCATION_CITY);
					sp.edit().putString(LOCATION_COUNTRY, country)
							.putString(LOCATION_PROVINCE, province)
							.putString(LOCATION_CITY, city).commit();
				}
				success = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			Utils.closeIO(reader);
		}
		return success;
	}
}

package com.zalranex.tv.ad.iface;

import org.json.JSONException;

/**
 * One ad as Builder and TVBADManager hand it to the app: shown, hidden and closed by the caller.
 */
public interface AD {

	public void show();

	public void close();

	public void setVisibility(int visibility);

	/**
	 * Ads given by the app as a JSON array, shown after the server's own.
	 */
	public void setJson(String json) throws JSONException;
}

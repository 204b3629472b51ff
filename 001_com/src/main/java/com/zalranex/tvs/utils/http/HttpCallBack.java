package com.zalranex.tvs.utils.http;

/**
 * onCallBack takes a url and a response string; error takes one string.
 */
public interface HttpCallBack {
	public void onCallBack(String url, String response);

	public void error(String string);
}

package com.brivelia.dev.common.newanalytic;

import android.content.Context;

import org.json.JSONObject;

/**
 * Implemented by a class loaded at runtime from a separate dex file; StubVstAnalytic holds the
 * only instance.
 */
public interface StubAnalytic {
	//初始化调用
	void init(Context app);
	
	//	activity 回调调用
	void onResume(Context ctx);
	void onPause(Context ctx);
	
	void onEvent(Context ctx, String type, JSONObject entry);
	
	//获取统计代码版本
	String getVersion();

	// The analytics host; an implementation without its own keeps its built-in host.
	default void setApi(String api) {
	}
}

package com.zalranex.tvs.utils;

import android.annotation.SuppressLint;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class JsonUtil {
	public static void put(String key, Object value, JSONObject json) {
		if (json == null || key == null || key.isEmpty() == true || value == null) {
			return;
		}
		try {
			json.put(key, value);
		} catch (Exception e) {}
	}

	public static void put(String key, int value, JSONObject json) {
		if (json == null || key == null || key.isEmpty() == true) {
			return;
		}
		try {
			json.put(key, value);
		} catch (Exception e) {}
	}

	public static void put(String key, boolean value, JSONObject json) {
		if (json == null || key == null || key.isEmpty() == true) {
			return;
		}
		try {
			json.put(key, value);
		} catch (Exception e) {}
	}

	public static void put(String key, long value, JSONObject json) {
		if (json == null || key == null || key.isEmpty() == true) {
			return;
		}
		try {
			json.put(key, value);
		} catch (Exception e) {}
	}

	public static void put(String key, double value, JSONObject json) {
		if (json == null || key == null || key.isEmpty() == true) {
			return;
		}
		try {
			json.put(key, value);
		} catch (Exception e) {}
	}

	public static void put(String key, String value, JSONObject json) {
		if (json == null || key == null || key.isEmpty() == true || value == null) {
			return;
		}
		try {
			json.put(key, value);
		} catch (Exception e) {}
	}

	public static void put(Map<String, Object> params, JSONObject json) {
		if (json == null || params == null || params.size() <= 0) {
			return;
		}
		for (String key : params.keySet()) {
			JsonUtil.put(key, params.get(key), json);
		}
	}

	public static Object get(String key, JSONObject json) {
		if (json == null) {
			return null;
		}
		return json.opt(key);
	}

	public static JSONObject getJSONObject(String key, JSONObject json) {
		if (json == null) {
			return null;
		}
		return json.optJSONObject(key);
	}

	public static JSONArray getJSONArray(String key, JSONObject json) {
		if (json == null) {
			return null;
		}
		return json.optJSONArray(key);
	}

	public static int getInt(String key, JSONObject json, int def) {
		if (json == null) {
			return def;
		}
		return json.optInt(key, def);
	}

	public static String getString(String key, JSONObject json, String def) {
		if (json == null) {
			return def;
		}
		return json.optString(key, def);
	}

	public static String getString(String key, JSONObject json) {
		return getString(key, json, "");
	}

	public static int getInt(String key, JSONObject json) {
		return getInt(key, json, 0);
	}

	public static long getLong(String key, JSONObject json, long def) {
		if (json == null) {
			return def;
		}
		return json.optLong(key, def);
	}

	public static long getLong(String key, JSONObject json) {
		return getLong(key, json, 0);
	}

	public static double getDouble(String key, JSONObject json, double def) {
		if (json == null) {
			return def;
		}
		return json.optDouble(key, def);
	}

	public static double getDouble(String key, JSONObject json) {
		return getDouble(key, json, 0);
	}

	public static boolean getBoolean(String key, JSONObject json, boolean def) {
		if (json == null) {
			return def;
		}
		return json.optBoolean(key, def);
	}

	public static boolean getBoolean(String key, JSONObject json) {
		return getBoolean(key, json, false);
	}

	// ////////// array

	public static void put(int position, Object value, JSONArray params) {
		if (value == null || params == null) {
			return;
		}
		if (position < 0 || position >= params.length()) {
			params.put(value);
		} else {
			try {
				params.put(position, value);
			} catch (Exception e) {}
		}
	}

	public static void put(Object value, JSONArray params) {
		JsonUtil.put(-1, value, params);
	}

	public static void put(int position, int value, JSONArray params) {
		if (params == null) {
			return;
		}
		if (position < 0 || position >= params.length()) {
			params.put(value);
		} else {
			try {
				params.put(position, value);
			} catch (Exception e) {}
		}
	}

	public static void put(int value, JSONArray params) {
		JsonUtil.put(-1, value, params);
	}

	public static void put(int position, boolean value, JSONArray params) {
		if (params == null) {
			return;
		}
		if (position < 0 || position >= params.length()) {
			params.put(value);
		} else {
			try {
				params.put(position, value);
			} catch (Exception e) {}
		}
	}

	public static void put(boolean value, JSONArray params) {
		JsonUtil.put(-1, value, params);
	}

	public static void put(int position, long value, JSONArray params) {
		if (params == null) {
			return;
		}
		if (position < 0 || position >= params.length()) {
			params.put(value);
		} else {
			try {
				params.put(position, value);
			} catch (Exception e) {}
		}
	}

	public static void put(long value, JSONArray params) {
		JsonUtil.put(-1, value, params);
	}

	public static void put(int position, double value, JSONArray params) {
		if (params == null) {
			return;
		}
		if (position < 0 || position >= params.length()) {
			try {
				params.put(value);
			} catch (Exception e) {}
		} else {
			try {
				params.put(position, value);
			} catch (Exception e) {}
		}
	}

	public static void put(int position, String value, JSONArray params) {
		if (params == null || value == null) {
			return;
		}
		if (position < 0 || position > params.length()) {
			params.put(value);
		} else {
			try {
				params.put(position, value);
			} catch (Exception e) {}
		}
	}

	public static void put(List<Object> valueList, JSONArray params) {
		if (params == null || valueList == null || valueList.size() <= 0) {
			return;
		}
		for (Object object : valueList) {
			JsonUtil.put(-1, object, params);
		}
	}

	public static Object get(int position, JSONArray params) {
		if (params == null || position < 0 || position >= params.length()) {
			return null;
		}
		return params.opt(position);
	}

	public static JSONObject getJSONObject(int position, JSONArray params) {
		if (params == null || position < 0 || position >= params.length()) {
			return null;
		}
		return params.optJSONObject(position);
	}

	public static JSONArray getJSONArray(int position, JSONArray params) {
		if (params == null || position < 0 || position >= params.length()) {
			return null;
		}
		return params.optJSONArray(position);
	}

	public static int getInt(int position, JSONArray params, int def) {
		if (params == null || position < 0 || position >= params.length()) {
			return def;
		}
		return params.optInt(position, def);
	}

	public static int getInt(int position, JSONArray params) {
		return JsonUtil.getInt(position, params, 0);
	}

	public static String getString(int position, JSONArray params, String def) {
		if (params == null || position < 0 || position >= params.length()) {
			return def;
		}
		return params.optString(position, def);
	}

	public static String getString(int position, JSONArray params) {
		return JsonUtil.getString(position, params, "");
	}

	public static long getLong(int position, JSONArray params, long def) {
		if (params == null || position < 0 || position >= params.length()) {
			return def;
		}
		return params.optLong(position, def);
	}

	public static long getLong(int position, JSONArray params) {
		return JsonUtil.getLong(position, params, 0);
	}

	public static double getDouble(int position, JSONArray params, double def) {
		if (params == null || position < 0 || position >= params.length()) {
			return def;
		}
		return params.optDouble(position, def);
	}

	public static double getDouble(int position, JSONArray params) {
		return JsonUtil.getDouble(position, params, 0);
	}

	public static boolean getBoolean(int position, JSONArray params, boolean def) {
		if (params == null || position < 0 || position >= params.length()) {
			return def;
		}
		return params.optBoolean(position, def);
	}

	public static boolean getBoolean(int position, JSONArray params) {
		return JsonUtil.getBoolean(position, params, false);
	}
}

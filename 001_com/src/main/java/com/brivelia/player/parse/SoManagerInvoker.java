/*
 * Forwards calls to a plug-in object by reflection. SoManagerUtil.sSoManager holds the plug-in's
 * Class and SoManagerUtil.sSoManObj holds its instance. Every method reads both static fields and
 * returns a fixed fallback when either is null. Otherwise it looks up a public method by name and
 * exact parameter types, invokes it on the instance and casts the result. Nothing is cached, so
 * getMethod runs again on each call. Exceptions from the lookup, the invoke or the cast are caught
 * and also give the fallback. Methods that catch Throwable swallow Errors as well, while those
 * that catch Exception let Errors propagate.
 */
package com.brivelia.player.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.live.config2.DomainConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class SoManagerInvoker {
	private static final String TAG = "a";

	/**
	 * Runs the same null test every other method runs first. True only means both fields are set,
	 * not that any particular plug-in method exists or will succeed.
	 */
	public static boolean isReady() {
		return SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null;
	}

	public static int getLivePlayId() {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("getLivePlayID");
				// The (Integer) cast unboxes the result. A null or non-Integer return throws
				// inside the try and ends at -1, the same as when the plug-in is absent.
				return (Integer) method.invoke(SoManagerUtil.sSoManObj);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return -1;
	}

	/**
	 * Returns "" rather than null on any failure, unlike getEpgJson, so callers should test for
	 * emptiness, not null.
	 */
	public static String getLiveUrl(String url, String playId) {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("getLiveUrl", String.class, String.class);
				return (String) method.invoke(SoManagerUtil.sSoManObj, url, playId);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return "";
	}

	public static String getEpgJson(String url, String domainUrl, String secondLevelId) {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				// getMethod matches parameter types exactly, so the plug-in method must declare
				// exactly three String parameters or the lookup fails and null is returned.
				final Method method = SoManagerUtil.sSoManager.getMethod("getEPG_JSON", String.class, String.class, String.class);
				return (String) method.invoke(SoManagerUtil.sSoManObj, url, domainUrl, secondLevelId);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Failures are neither logged nor distinguished from an absent plug-in; both give null.
	 */
	public static ArrayList<Integer> getCategorySort() {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("getCategorySort");
				// At runtime this cast only checks for ArrayList; element types are not checked at
				// this point.
				return (ArrayList<Integer>) method.invoke(SoManagerUtil.sSoManObj);
			}
		} catch (Exception e) {
		}
		return null;
	}

	public static String getSoVersion() {
		String version = null;
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("getSoVersion");
				version = (String) method.invoke(SoManagerUtil.sSoManObj);
			}
		} catch (Exception e) {
		}
		// TextUtils.isEmpty treats null and "" alike, so an absent plug-in, a failed call and an
		// empty version string all return the same fixed label.
		return TextUtils.isEmpty(version) ? "\u5176\u5b83\u7248\u672c" : version;
	}

	/**
	 * Fire-and-forget: there is no result and no log, so the value is silently dropped when the
	 * plug-in is not set.
	 */
	public static void setDbVersion(String version) {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("setDbVersion", String.class);
				method.invoke(SoManagerUtil.sSoManObj, version);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Silently does nothing when the plug-in is not set or the call fails; notifyPlayBuffering
	 * below behaves the same way.
	 */
	public static void notifyPlaySuccess() {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("JNotifyPlaySuccess");
				method.invoke(SoManagerUtil.sSoManObj);
			}
		} catch (Exception e) {
		}
	}

	public static void notifyPlayBuffering() {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("JNotifyPlayBuffering");
				method.invoke(SoManagerUtil.sSoManObj);
			}
		} catch (Exception e) {
		}
	}

	public static void noticeLivePlay(Bundle live) {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("noticeLivePlay", Bundle.class);
				method.invoke(SoManagerUtil.sSoManObj, live);
			}
		} catch (Exception e) {
		}
	}

	public static void noticePopAdShow(String adid, String adProtal) {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("noticePopAdShow", String.class, String.class);
				method.invoke(SoManagerUtil.sSoManObj, adid, adProtal);
			}
		} catch (Exception e) {
		}
	}

	public static void setIsTouch(boolean isTouch) {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				// boolean.class only matches a plug-in method declared with a primitive boolean
				// parameter. A method taking Boolean would not be found, and the call would be
				// silently skipped.
				final Method method = SoManagerUtil.sSoManager.getMethod("setIsTouch", boolean.class);
				method.invoke(SoManagerUtil.sSoManObj, isTouch);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Here the null check sits outside the try and the catch takes Throwable, so Errors raised
	 * inside the plug-in are caught and logged too.
	 */
	public static String getPushSourceHint() {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("getPushSourceHint");
				return (String) method.invoke(SoManagerUtil.sSoManObj);
			} catch (Throwable e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return null;
	}

	public static String getQqGroupCodeUrl() {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("getQQGroupCodeUrl");
				return (String) method.invoke(SoManagerUtil.sSoManObj);
			} catch (Throwable e) {
			}
		}
		// Fixed fallback link, returned when the plug-in is absent or the call fails.
		return "https://qm.qq.com/cgi-bin/qm/qr?_wv=1027&k=GROUP_KEY_PLACEHOLDER&authKey=AUTH_KEY_PLACEHOLDER&noverify=0&group_code=000000000";
	}

	public static Bundle getQqGroupBundle() {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				// Calls the same plug-in method as getQqGroupCodeUrl but casts the result to
				// Bundle. If the result is not a Bundle, the ClassCastException is caught and the
				// local bundle below is returned.
				final Method method = SoManagerUtil.sSoManager.getMethod("getQQGroupCodeUrl");
				return (Bundle) method.invoke(SoManagerUtil.sSoManObj);
			} catch (Throwable e) {
			}
		}
		// The fallback bundle carries the keys "hint" and "url"; its url is the same link as
		// getQqGroupCodeUrl's fallback.
		final Bundle bundle = new Bundle();
		bundle.putString("hint", "\u83b7\u53d6\u66f4\u591a\u81ea\u5efa\u5206\u4eab\u7801\n\u626b\u4e8c\u7ef4\u7801\u52a0\u5165\u7c89\u4e1d\u7fa4");
		bundle.putString("url","https://qm.qq.com/cgi-bin/qm/qr?_wv=1027&k=GROUP_KEY_PLACEHOLDER&authKey=AUTH_KEY_PLACEHOLDER&noverify=0&group_code=000000000");
		return bundle;
	}

	/**
	 * Returns false and logs whenever the plug-in cannot answer, so callers cannot tell a
	 * non-matching URL from a failed call.
	 */
	public static boolean isCntvUrl(String url) {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("isCNTVUrl", String.class);
				return (Boolean) method.invoke(SoManagerUtil.sSoManObj, url);
			} catch (Throwable e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return false;
	}

	public static long getTvblackPopDelay() {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("getTvblackPopDelay");
				// The (Long) cast needs a boxed Long; an Integer result throws ClassCastException
				// and falls through to the default below.
				return (Long) method.invoke(SoManagerUtil.sSoManObj);
			}
		} catch (Exception e) {
		}
		// The default is 10 * 60 * 1000 = 600000, which is ten minutes if read as milliseconds.
		return 10 * 60 * 1000;
	}

	public static boolean isHideCategory(int category) {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				// Because the lookup uses Integer.class, the plug-in method must take a boxed
				// Integer. The int argument is autoboxed when passed to invoke.
				final Method method = SoManagerUtil.sSoManager.getMethod("isHideCategory", Integer.class);
				return (Boolean) method.invoke(SoManagerUtil.sSoManObj, category);
			} catch (Throwable e) {
			}
		}
		return false;
	}

	public static Map<String, String> getCategoryNameMap() {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("getCategoryNameMap");
				return (Map<String, String>) method.invoke(SoManagerUtil.sSoManObj);
			} catch (Throwable e) {
			}
		}
		return null;
	}

	/**
	 * Returns null when the plug-in cannot supply a path for name, including when it is not
	 * loaded.
	 */
	public static String getSoPath(String name) {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("getSoPath", String.class);
				return (String) method.invoke(SoManagerUtil.sSoManObj, name);
			} catch (Throwable e) {
			}
		}
		return null;
	}

	public static boolean isTvbus(String url) {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("isTvbus", String.class);
				return (Boolean) method.invoke(SoManagerUtil.sSoManObj, url);
			} catch (Throwable e) {
			}
		}
		return false;
	}

	/**
	 * Silently does nothing when the plug-in is not set or the call fails.
	 */
	public static void noticePlayFail(Bundle bundle) {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("noticePlayFail", Bundle.class);
				method.invoke(SoManagerUtil.sSoManObj, bundle);
			}
		} catch (Exception e) {
		}
	}

	public static String getExitJson() {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("getExitJson");
				return (String) method.invoke(SoManagerUtil.sSoManObj);
			} catch (Throwable e) {
			}
		}
		return null;
	}

	public static String getLocalTest() {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("getLocalTest");
				return (String) method.invoke(SoManagerUtil.sSoManObj);
			} catch (Throwable e) {
			}
		}
		return null;
	}

	/**
	 * The default of 2 is used when the plug-in is absent, lacks the method, or returns null or a
	 * non-Integer.
	 */
	public static int getP2pRetryCount() {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("getP2pRetryCount");
				return (Integer) method.invoke(SoManagerUtil.sSoManObj);
			}
		} catch (Exception e) {
		}
		return 2;
	}

	public static boolean isEnableFeedback() {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("isEnableFeedback");
				return (Boolean) method.invoke(SoManagerUtil.sSoManObj);
			} catch (Throwable e) {
			}
		}
		// Defaults to true, so feedback stays enabled when the plug-in cannot be asked;
		// isEnableShareChannel follows the same rule.
		return true;
	}

	public static boolean isEnableShareChannel() {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("isEnableShareChannel");
				return (Boolean) method.invoke(SoManagerUtil.sSoManObj);
			} catch (Throwable e) {
			}
		}
		return true;
	}

	public static ArrayList<Object> getFeedbackList() {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("getFeedbackList");
				return (ArrayList<Object>) method.invoke(SoManagerUtil.sSoManObj);
			} catch (Throwable e) {
			}
		}
		return null;
	}

	public static String getExtraLogInfo() {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("getExtraLogInfo");
				return (String) method.invoke(SoManagerUtil.sSoManObj);
			} catch (Throwable e) {
			}
		}
		return null;
	}

	public static String getLogHost() {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				// The plug-in method is named getLogBaseUrl. On failure the value comes from
				// DomainConfig.logUrl rather than null.
				final Method method = SoManagerUtil.sSoManager.getMethod("getLogBaseUrl");
				return (String) method.invoke(SoManagerUtil.sSoManObj);
			} catch (Throwable e) {
			}
		}
		return DomainConfig.logUrl;
	}

	/**
	 * Failures are logged through ThrowableExtension, unlike most void calls in this class, which
	 * stay silent.
	 */
	public static void avcAnalytic(Bundle bundle) {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("avcAnalytic", Bundle.class);
				method.invoke(SoManagerUtil.sSoManObj, bundle);
			} catch (Throwable e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	public static void avcAnalyticClose() {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("avcAnalyticClose");
				method.invoke(SoManagerUtil.sSoManObj);
			} catch (Throwable e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	public static String getShareJsonByNumber(String number) {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("getShareJsonByNumber", String.class);
				return (String) method.invoke(SoManagerUtil.sSoManObj, number);
			} catch (Throwable e) {
			}
		}
		return null;
	}

	public static String getLocalShareJson() {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("getLocalShareJson");
				return (String) method.invoke(SoManagerUtil.sSoManObj);
			} catch (Throwable e) {
			}
		}
		return null;
	}

	/**
	 * merge is looked up as primitive boolean.class; how json combines with stored data is up to
	 * the plug-in.
	 */
	public static void updateShareJson(String json, boolean merge) {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("updateShareJson", String.class, boolean.class);
				method.invoke(SoManagerUtil.sSoManObj, json, merge);
			} catch (Throwable e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	public static boolean updateLocalCollection(boolean isAdd, String json) {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("updateLocalCollection", boolean.class, String.class);
				// false covers both a false answer from the plug-in and any failure, so callers
				// cannot tell the two apart.
				return (Boolean) method.invoke(SoManagerUtil.sSoManObj, isAdd, json);
			} catch (Throwable e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return false;
	}

	public static void clearShareJson() {
		if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
			try {
				final Method method = SoManagerUtil.sSoManager.getMethod("clearShareJson");
				method.invoke(SoManagerUtil.sSoManObj);
			} catch (Throwable e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	/**
	 * Play time (ms) after which the in-play ad may show; 0 when the plug-in does not say.
	 */
	public static long getShowAdTime() {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("getShowAdTime");
				// As in getTvblackPopDelay, a non-Long result such as an Integer fails the cast
				// and gives 0.
				return (Long) method.invoke(SoManagerUtil.sSoManObj);
			}
		} catch (Exception e) {
		}
		return 0L;
	}

	/**
	 * Reports how long a channel was watched (keys name, duration in s, endTime).
	 */
	public static void notifyPlayTime(Bundle bundle) {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("notifyPlayTime", Bundle.class);
				method.invoke(SoManagerUtil.sSoManObj, bundle);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The server's config text as the plug-in holds it; null when unavailable.
	 */
	public static String getServerConfig() {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("getServerConfig");
				// A String cast of a null result yields null without throwing, so null can come
				// from the plug-in itself as well as from a failure.
				return (String) method.invoke(SoManagerUtil.sSoManObj);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * The server's extra text as the plug-in holds it; null when unavailable.
	 */
	public static String getServerExtra() {
		try {
			if (SoManagerUtil.sSoManager != null && SoManagerUtil.sSoManObj != null) {
				final Method method = SoManagerUtil.sSoManager.getMethod("getServerExtra");
				return (String) method.invoke(SoManagerUtil.sSoManObj);
			}
		} catch (Exception e) {
		}
		return null;
	}
}

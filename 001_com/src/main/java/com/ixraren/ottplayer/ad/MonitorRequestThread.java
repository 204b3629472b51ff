/*
 * Sends ad-monitoring GET requests, one thread per URL, and reports how they went. Each static
 * entry point splits a '|'-separated URL string and starts a thread per piece. run() then tries
 * its URL up to three times and counts any status from 200 to 399 as success. On success the
 * VastAdInfoManager gets sendTracking; it is held only weakly, so a pending request does not keep
 * it alive. After three failures an error log built from the template may be sent, and the manager
 * gets reportRequestError.
 */
package com.ixraren.ottplayer.ad;

import android.content.Context;
import android.text.TextUtils;

import com.ixraren.ottplayer.ad.log.AdLogTemplate;
import com.ixraren.ottplayer.ad.log.AdRequestParams;
import com.ixraren.ottplayer.ad.entity.BaseLocalModel;
import com.ixraren.ottplayer.ad.utils.HttpUtils;
import com.ixraren.protocols.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public final class MonitorRequestThread extends Thread {
	private Pattern jpUrlPattern = Pattern
			.compile("^http://monitor\\.ads\\.example.*[?&]act=1000.*");

	/**
	 * Null for threads built by the three-argument constructor, so those threads make no manager
	 * callbacks.
	 */
	private WeakReference adInfoListenerRef;
	private AdLogTemplate logTemplate;
	private final Context context;
	private final String url;
	private String aid;

	private MonitorRequestThread(String url_, Context context_, AdLogTemplate logTemplate) {
		this.url = url_;
		this.context = context_;
		this.logTemplate = logTemplate;
		LogUtils.e("AD_HTTP:", "url:" + url);
	}

	private MonitorRequestThread(String url_, Context context_, AdLogTemplate logTemplate,
			VastAdInfoManager infoManager, String str) {
		this.url = url_;
		this.context = context_;
		this.logTemplate = logTemplate;
		this.aid = str;
		adInfoListenerRef = new WeakReference(infoManager);
		LogUtils.v("AD_HTTP:", "[SendMonitorRequest][url is " + url + "]");
	}

	public static void sendWithListener(Context context, AdLogTemplate logTemplate, String url,
			String vidStr, VastAdInfoManager infoManager) {
		if (!TextUtils.isEmpty(url)) {
			for (String singleUrl : splitUrls(url)) {
				new MonitorRequestThread(singleUrl, context, null, infoManager, vidStr).start();
			}
		}
	}

	/**
	 * Only this path passes a log template, so only its threads send the error log on failure;
	 * pieces for which AdTrackingUtil.matchesSdkMonitor returns true are not requested at all.
	 */
	public static void sendUnlessCached(Context context, AdLogTemplate logTemplate, String url,
			String vidStr, boolean forced) {
		if (!TextUtils.isEmpty(url)) {
			for (String singleUrl : splitUrls(url)) {
				if (!AdTrackingUtil.matchesSdkMonitor(singleUrl, vidStr, false)) {
					new MonitorRequestThread(singleUrl, context, logTemplate).start();
				}
			}
		}
	}

	public static void sendWithRedirectUrl(Context context, AdLogTemplate logTemplate, String url,
			String vidStr, String redirectUrl, VastAdInfoManager infoManager) {
		if (!TextUtils.isEmpty(url)) {
			for (String singleUrl : splitUrls(url)) {
				// The [RMURL] placeholder is replaced by the form-encoded redirect URL; with no
				// redirect URL the piece is sent unchanged, placeholder included.
				if (TextUtils.isEmpty(singleUrl) || TextUtils.isEmpty(redirectUrl)) {
					new MonitorRequestThread(singleUrl, context, null, infoManager, vidStr).start();
				} else {
					new MonitorRequestThread(singleUrl.replace("[RMURL]",
							URLEncoder.encode(redirectUrl)), context, null, infoManager, vidStr)
							.start();
				}
			}
		}
	}

	/**
	 * Returns null for null or empty input; every caller checks emptiness first, so the loops
	 * never see null.
	 */
	private static String[] splitUrls(String url) {
		if (url == null || url.equals("")) {
			return null;
		}
		LogUtils.e("AD_HTTP:", "OttAds url:" + url);
		String[] urls = url.split("\\|");
		LogUtils.d("AD_HTTP:", "OttAds urls.length:" + urls.length);
		return urls;
	}

	private static boolean isJpUrl(String url) {
		return url != null && url.startsWith("http://monitor.ads.example");
	}

	@Override
	public final void run() {
		try {
			if (url != null && !url.equals("")) {
				String[] urls = splitUrls(url);
				// The sender already split this URL, so the loop normally runs once; each piece's
				// exceptions are caught inside it, so one bad piece does not stop the rest.
				for (int i = 0; i < urls.length; i++) {
					String sinleUrl = urls[i];
					BaseLocalModel localModel = null;
					try {
						int j = 0;
						while (j < 3) {
							localModel = HttpUtils.httpGetForAD(context, sinleUrl, true);
							// Example: status 302 counts as success and ends the retries, while
							// 404 or a null result uses up one of the three attempts.
							if (localModel != null && localModel.getErrorCode() < 400
									&& localModel.getErrorCode() >= 200) {
								if (adInfoListenerRef != null && adInfoListenerRef.get() != null) {
									((VastAdInfoManager) adInfoListenerRef.get()).sendTracking(
											sinleUrl, aid);
								}
								break;
							}
							LogUtils.v("AD_HTTP:",
									"[SendMonitorRequest][doRequest][adlog: send ad monitor fails index "
											+ j + "]");
							j++;
						}
						// every attempt failed
						if (j >= 3) {
							if (localModel != null && logTemplate != null) {
								try {
									// Error fields go on the object clone() returns, not on the
									// template that one sendUnlessCached call hands to every
									// thread it starts.
									AdRequestParams adLog = (AdRequestParams) logTemplate.clone();
									if (isJpUrl(sinleUrl)) {
										adLog.setErrorType(AdErrorType.REQ_JP_FAIL.getCode());
										if (sinleUrl != null
												&& jpUrlPattern.matcher(sinleUrl).matches()) {
											adLog.setActFlag(1);
										}
									} else {
										adLog.setErrorType(AdErrorType.REQ_THIRD_MONITOR_FAIL.getCode());
									}
									adLog.setUrl(sinleUrl);
									adLog.setErrorCode("" + localModel.getErrorCode());
									adLog.send(context);
								} catch (CloneNotSupportedException e) {
									LogUtils.e("AD_HTTP:",
											"adlog: clone ad log fails, message:" + e.getMessage());
								}
							}
							// Reported as type 4 for the prefixed monitor host and 5 otherwise,
							// with -1 as the code when no response model came back; this runs even
							// when no log template is set.
							String monitorType = isJpUrl(sinleUrl) ? "4" : "5";
							if (adInfoListenerRef != null && adInfoListenerRef.get() != null) {
								((VastAdInfoManager) adInfoListenerRef.get())
										.reportRequestError(sinleUrl, String
												.valueOf(localModel == null ? -1
														: localModel.getErrorCode()), monitorType);
							}
						}
					} catch (Exception e2) {
						LogUtils.d("AD_HTTP:", "adlog: 发送第三方检测失败" + sinleUrl);
						LogUtils.e("AD_HTTP:", e2.toString(), e2);
					}
				}
			}
		} catch (Exception e3) {
			LogUtils.e("AD_HTTP:", "发送第三方检测失败:" + e3);
		}
	}
}

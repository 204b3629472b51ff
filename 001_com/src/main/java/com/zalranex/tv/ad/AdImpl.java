/*
 * Fetches ads from a server by HTTP POST, merges them with ads supplied as JSON, and shows them
 * one at a time in a view group, forwarding progress to two listeners. The constructor prepares
 * the container and film parameters. requestAd posts the request and starts a five-second timeout
 * watcher. loaded stores the server ads and rebuilds the play list through add(). show marks the
 * ad as wanted and calls showD once data has arrived. showD rotates through the list by currIndex
 * and can start a background refresh, whose ads are swapped in when the rotation wraps. When apply
 * is false, the container is never attached and most listener callbacks return early.
 */
package com.zalranex.tv.ad;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalranex.tv.ad.iface.ADClose;
import com.zalranex.tv.ad.iface.ADCloseListener;
import com.zalranex.tv.ad.iface.ADListener;
import com.zalranex.tv.constants.Constants;
import com.zalranex.tv.dialog.WebDialog;
import com.zalranex.tv.entity.AdEntity;
import com.zalranex.tv.entity.ADResponseEntity;
import com.zalranex.tv.entity.Film;
import com.zalranex.tv.http.TvbHttp;
import com.zalranex.tv.http.TvbHttpStringLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalranex.tv.merge.IMergeAD;
import com.zalranex.tv.ui.AdView;
import com.zalranex.tv.utils.AdData;
import com.zalranex.tv.utils.ADUtil;
import com.zalranex.tv.utils.IManager;
import com.zalranex.tv.utils.PhoneInfoGetter;
import com.zalranex.tv.utils.TvbLog;
import com.zalranex.tv.utils.other.ThirdAppStarter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdImpl extends TvbActivityImpl implements View.OnClickListener, ADClose, IMergeAD, AdView.Listen {

	private static final String TAG = "AdImpl";
	private static final long REFRESH = 1000 * 60 * 55;

	/**
	 * Delay in ms (5000) after which requestAd's watcher thread reports prepare(false) if nothing
	 * has been loaded and the ad was not closed.
	 */
	private static final long NOT_PREPARE_TIME = 5 * 1000;
	/**
	 * 1,800,000 ms; the constructor adds this to the current time as the first refresh deadline,
	 * so isRefresh stays false for 30 minutes unless a response interval replaces it.
	 */
	private static final long HALF_HOUR = 1000 * 60 * 30;
	protected AdData adData;
	/**
	 * Set by show(); lets loaded() display at once when show was called before the response
	 * arrived.
	 */
	private boolean isShow = false;// 是否点击展示了
	protected ViewGroup viewGroup;
	/** 广告 **/
	List<AdData> adViews;
	/**
	 * Ads from setJson; add() appends them after the server ads only once isLoad is true.
	 */
	List<AdData> jsAdViews;
	/**
	 * Set by loaded() even when the response is null, and cleared by close(); it gates show(), the
	 * timeout watcher and the JSON part of add().
	 */
	boolean isLoad = false;// 界面处于load状态

	/**
	 * True when the constructor created its own FrameLayout; close() then removes that layout from
	 * its parent.
	 */
	private boolean isNew = false;
	/**广告响应的集合**/
	private List<AdEntity> responses;
	/**播放到第几个广告 **/
	int currIndex = 0;
	protected ADCloseListener closeListener;
	protected AdView adView;
	protected boolean isVisibility = true;

	/**
	 * Once set by close(), showD, the timeout watcher and refresh results all stop acting.
	 */
	boolean isClose = false;// 是否点击关闭了
	JSONObject filmParam = null;
	private boolean isPreload = false;

	protected boolean isDismiss = false;
 
	private ADListener listener;
	protected boolean isMute = false;
	/**
	 * When false, the container is not added to the activity, AdView is not attached, and
	 * success/failure/click/prepare callbacks are skipped.
	 */
	private boolean apply = true;// 申请

	/**
	 * Epoch ms after which refresh() may issue a new request; each response moves it to now plus
	 * response.interval.
	 */
	private long freshTime = -1;// 刷新的时间

	public boolean isDismiss() {
		return isDismiss;
	}

	protected void setCloseListener(ADCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	public void setListener(ADListener listener) {
		this.listener = listener;
	}

	/**
	 * With a null viewGroup, a FrameLayout is created, and it fills the activity only when apply
	 * is true; the click listener is attached to whichever container is used.
	 */
	public AdImpl(IManager manager, String adId, ViewGroup viewGroup, Film film, boolean isPreload, boolean apply, int width, int heigth) {
		super(manager, adId);
		freshTime = System.currentTimeMillis() + HALF_HOUR;
		this.isPreload = isPreload;
		if (viewGroup == null) {
			viewGroup = new FrameLayout(activity);
			isNew = true;
			if (apply) {
				activity.addContentView(viewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
		this.apply = apply;
		filmParam = ADUtil.buildFilmParam(film);
		this.viewGroup = viewGroup;
		this.viewGroup.setOnClickListener(this);
		adViews = new ArrayList<AdData>();
		jsAdViews = new ArrayList<AdData>();
		responses = new ArrayList<AdEntity>();
		this.width = width;
		this.heigth = heigth;
	}

	int width;
	int heigth;

	/**
	 * Parse errors on success are caught, so a partly initialised ADResponseEntity still reaches
	 * loaded(). On failure, loaded(null) runs and then prepare(false).
	 */
	protected void requestAd() {
		TvbHttp http = manager.getHttpManager().stringPostAsynRunnable(adUrl(), null, new TvbHttpStringLoadListener() {

			@Override
			public void loadDeafalt(String errorInfo) {
				TvbLog.e(TAG, errorInfo);
				AdImpl.this.loaded(null);
				prepare(false);
			}

			@Override
			public void loaded(String s) {
				TvbLog.e(s);
				ADResponseEntity r = new ADResponseEntity();
				try {
					r.init(new JSONObject(s), width, heigth);
				} catch (Exception e) {
					e.printStackTrace();
				}
				AdImpl.this.loaded(r);
			}

			@Override
			public void starting() {

			}
		});
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", PhoneInfoGetter.getUA());
		http.setHead(headers);
		http.setRaw(ADUtil.createReques(0, filmParam, activity, manager.getAppId(), getType(), adId, width, heigth, -1, manager.getChannel()));

		manager.submit(http);

		// Because the failure path also sets isLoad through loaded(null), this watcher only
		// reports when no answer at all came within NOT_PREPARE_TIME.
		new Thread() {
			public void run() {
				try {
					TvbLog.e(TAG, "开始超时验证");
					sleep(NOT_PREPARE_TIME);
					if (!isClose) {
						if (!isLoad) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									TvbLog.e(TAG, "验证超时");
									isNotPrepare();
								}
							});

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	protected void setTextVisibility(int visibility) {
		if (adView != null) {
			adView.setTextVisibility(visibility);
		}
	}

	protected String adUrl() {
		return Constants.URL;
	}

	final void isNotPrepare() {
		prepare(false);
	}

	/**
	 * Each element must have content and parameter; a missing one throws and stops the remaining
	 * elements. Bad time or type values are caught, leaving type 0, which is treated as an image.
	 * Type 3 stores its content as an image URL but marks the ad as video. Unknown types get no
	 * Type set.
	 */
	@Override
	public synchronized void setJson(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		JSONObject obj;
		AdData ad;
		for (int i = 0; i < array.length(); i++) {
			obj = array.getJSONObject(i);
			String content = obj.getString("content");
			ad = new AdData();
			ad.setParameter(obj.getString("parameter"));
			int type = 0;
			try {
				Object timeObj = obj.opt("time");
				if (timeObj != null) {
					ad.setTime(Integer.valueOf(timeObj.toString()));
				} else {
					ad.setTime(0);
				}
				type = obj.getInt("type");
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (type) {
				case 0:
					ad.setImgUrl(content);
					ad.setType(AdData.Type.RecommendImg);
					break;
				case 1:
					ad.setHtmlurl(content);
					ad.setType(AdData.Type.ADURL);
					break;
				case 2:
					ad.setNewHtml(content);
					ad.setType(AdData.Type.ADHtml);
					break;
				case 3:
					ad.setImgUrl(content);
					ad.setType(AdData.Type.ADVideo);
					break;
				case 4:
					// htmlEncode keeps quotes in the URL from breaking out of the src attribute.
					ad.setNewHtml("<html><body bgcolor='#f3f3f3'><div align=center><img src='" + TextUtils.htmlEncode(content) + "'/></div></body></html>");
					ad.setType(AdData.Type.ADHtml);
					break;
			}
			ad.setJson(true);//标识为json
			jsAdViews.add(ad);
			// Called for each element, so adViews is rebuilt after every JSON ad is added.
			add();
		}
	}

	/**
	 * Rebuilds adViews from scratch, putting server ads first and JSON ads after them. For
	 * example, 2 responses plus 1 JSON ad gives 2 entries before loading and 3 after.
	 */
	private void add() {
		adViews.clear();
		if (responses != null && responses.size() > 0) {
			for (int i = 0; i < responses.size(); i++) {
				AdData ad = new AdData();
				ad.setAdResponse(responses.get(i));
				adViews.add(ad);
			}
		}
		if (isLoad) {
			if (jsAdViews.size() > 0) {
				for (int i = 0; i < jsAdViews.size(); i++) {
					adViews.add(jsAdViews.get(i));
				}
			}
		}
	}

	/**
	 * 当json加载完毕后，或者插播请求完毕
	 * @param response
	 */
	final synchronized void loaded(ADResponseEntity response) {
		Log.e(TAG, "加载完成" + (response == null));
		// A null response leaves the old responses and freshTime unchanged and sends no prepare
		// here; requestAd's failure path sends prepare(false) itself.
		if (response != null) {
			freshTime = System.currentTimeMillis() + response.interval;
			if (response.ads != null) {
				if (response.ads.length > 0) {
					// prepare(true) goes out before responses is replaced, but both happen under
					// this method's lock.
					prepare(true);
					responses.clear();
					for (AdEntity ad : response.ads) {
						responses.add(ad);
					}
				} else {
					prepare(false);
				}
			} else {
				prepare(false);
			}
		}
		isLoad = true;
		add();
		if (isShow) {
			if (adViews.size() == 0) {
				error();
			} else {
				showD();
			}
		}
	}

	/**
	 * When currIndex reaches the end, any pending refresh list replaces responses and add()
	 * rebuilds the list, then the index wraps to 0. The previous AdView is reported and destroyed
	 * before the next ad is chosen.
	 */
	protected void showD() {
		if (isClose) {
			return;
		}
		Log.e(TAG, "展示广告");
		// Locks on the TAG constant, which every instance shares, so rotation across AdImpl
		// objects is serialized.
		synchronized (TAG) {
			if (adViews.size() > 0) {
				if (currIndex == adViews.size()) {
					if (refresh != null && refresh.size() > 0) {
						responses.clear();
						responses.addAll(refresh);
						refresh.clear();
						refresh = null;
					}
					add();
				}
				if (currIndex >= adViews.size()) {
					currIndex = 0;
				}
				if (adView != null) {
					adView.reporter();
					adView.destroy();
				}
				adData = adViews.get(currIndex);
				currIndex++;
				if (adViews.size() == 1) {
					if (currIndex == 1) {
						// Only types 5 and 7 refresh; getType() returns 2 here, so only overriding
						// types reach refresh().
						if (getType() == 7 || getType() == 5) {
							refresh();
						}
					}
				} else {
					// The refresh fires at the midpoint of the list. With 4 ads, currIndex becomes
					// 2 after the second pick; with 3 ads, 3>>1=1, so after the first. With a
					// single ad, every pick triggers it.
					if (currIndex == (adViews.size() >> 1)) {
						if (getType() == 7 || getType() == 5) {
							refresh();
						}
					}
				}
				// A video ad that is not applied reports success and lets AdData show itself
				// through the manager, and no AdView is built.
				if (!apply && adData.isVideo()) {
					success();
					adData.show(manager);
					return;
				}
				adView = new AdView(activity, this, adId, manager);
				adView.setDate(adData);
				TvbLog.e(TAG, "null" + "   " + (adView == null));
				if (isMute) {
					adView.mute();
				}
				adView.setVisibility(View.VISIBLE);
				if (apply) {
					viewGroup.addView(adView);
					enter(adView);
				}
			} else {
				error();
			}
		}
	}

	/**
	 * Hook called right after the AdView is added to the container; empty here.
	 */
	protected void enter(AdView adView) {

	}

	protected void exit(AdView adView) {
		ViewGroup parent = (ViewGroup) adView.getParent();
		if (parent != null) {
			parent.removeView(adView);
		}
	}

	/**
	 * Pending ads from the latest refresh request; showD swaps them in when rotation wraps and
	 * then sets this back to null.
	 */
	private List<AdEntity> refresh;// 刷新

	/**
	 * A null response is ignored. A response with no ads still moves freshTime but keeps any
	 * previously pending list.
	 */
	final void refresh(ADResponseEntity response) {
		if (response == null) {
			return;
		}
		freshTime = System.currentTimeMillis() + response.interval;
		if (response.ads != null && response.ads.length > 0) {
			refresh = new ArrayList<AdEntity>();
			for (AdEntity ad : response.ads) {
				refresh.add(ad);
			}

		}
	}

	/**
	 * Does nothing until freshTime has passed. It sends the same request body as requestAd, and
	 * results are dropped if the ad was closed meanwhile.
	 */
	private void refresh() {
		if (!isRefresh()) {
			return;
		}
		Log.e(TAG, "currIndex " + "刷新");
		TvbHttp http = manager.getHttpManager().stringPostAsynRunnable(adUrl(), null, new TvbHttpStringLoadListener() {
			/**
			 * 请求成功返回
			 */
			@Override
			public void loaded(String s) {
				ADResponseEntity response = new ADResponseEntity();
				try {
					response.init(new JSONObject(s), width, heigth);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!isClose) {
					refresh(response);
				}
			}

			@Override
			public void starting() {
			}

			@Override
			public void loadDeafalt(String errorInfo) {
				TvbLog.e(TAG, "loadDeafalt=" + errorInfo);
				if (!isClose) {
					refresh(null);
				}
			}
		});
		http.setRaw(ADUtil.createReques(0, filmParam, activity, manager.getAppId(), getType(), adId, width, heigth, -1, manager.getChannel()));
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("User-Agent", PhoneInfoGetter.getUA());
		http.setHead(headers);

		manager.submit(http);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroyed() {
		super.onDestroyed();
	}

	/**
	 * Sent in the request; the values 5 and 7 switch on refresh and auto-close behaviour.
	 */
	protected int getType() {
		return 2;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onStarted() {

	}

	@Override
	public void onStopped() {

	}

	@Override
	public void onResume() {

	}

	private boolean move = false;

	/**
	 * A MOVE followed by UP counts as a drag, not a click. An UP whose raw position falls inside
	 * the container's bounds reports the click and opens the landing page if one exists. For type
	 * 5, any other event that did not open a page, including ACTION_DOWN, ends in mClose.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		TvbLog.e(TAG, "onTouchEvent");
		if (viewGroup != null && apply) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				move = true;
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_UP && move) {
				move = false;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (event.getRawX() > viewGroup.getLeft() && event.getRawX() < viewGroup.getRight() && event.getRawY() > viewGroup.getTop() && event.getRawY() < viewGroup.getBottom()) {
					click();
					if (adView != null && apply) {
						adView.getAdData().click(manager);
						AdEntity ad = adView.getAdData().getAdResponse();
						if (ad != null) {
							String landPage = adView.getAdData().getAdResponse().landPage;
							if (landPage != null && !"".equals(landPage)) {
								handleClickAction(ad);
								downClose();
								return true;
							} else {
								TvbLog.e(TAG, "没有跳转接口");
							}
						}
					}
				}
				move = false;
			}
			if (getType() == 5) {
				mClose();
			}
			return false;
		}
		return false;
	}

	protected void downClose() {

	}

	@Override
	public void onResumed() {

	}

	@Override
	public void onPause() {
	}

	private boolean closeCallback = false;

	/**
	 * The closeListener's close fires at most once through closeCallback. With apply false, the
	 * flag is set but close is not called.
	 */
	@Override
	public void completion() {
		if (adView != null) {
			adView.reporter();
			adView.destroy();
		}
		if (!apply) {
			adData.completion(manager);
		}
		if (closeListener != null && !closeCallback) {
			closeCallback = true;
			if (!apply) {
				return;
			}
			closeListener.close();
		}
	}

	@Override
	public void error() {
		Log.e(TAG, "展示广告失败");
		failure();
	}

	@Override
	public void onPaused() {

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Centre/Enter works like a tap, but type 5 closes here only after a landing page was opened.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TvbLog.e(TAG, "点击");
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			click();
			if (adView != null && apply) {
				adView.getAdData().click(manager);
				AdEntity ad = adView.getAdData().getAdResponse();
				if (ad != null) {
					String landPage = adView.getAdData().getAdResponse().landPage;
					if (landPage != null && !"".equals(landPage)) {
						handleClickAction(ad);
						downClose();
						if (getType() == 5) {
							mClose();
						}
						return true;
					} else {
						TvbLog.e(TAG, "没有跳转接口");
					}
				}
			}
		}
		return false;
	}

	/**
	 * In the Google Play version, the download type 1 becomes 3. Type 1 only logs. Because &&
	 * binds tighter than ||, type 2 always builds a WebDialog, while type 3 builds one only when
	 * startBrowser returns false. Both then call jump().
	 */
	private void handleClickAction(AdEntity ad) {
		int clickType = ad.clickType;
		if (Constants.getIsGooglePlayVersion() && clickType == 1) {
			clickType = 3;
		}
		if (clickType == 1) {
			TvbLog.e(TAG, "点击了下载");
		} else if (clickType == 2 || clickType == 3) {
			if (clickType == 2 || clickType == 3 && !ThirdAppStarter.startBrowser(activity, ad.landPage)) {
				WebDialog dialog = new WebDialog(manager, ad.landPage);
			}
			jump();
		}
	}

	protected void setText(String text) {
		if (adView != null) {
			adView.setText(text);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * The text is made visible even when no ad has been chosen yet.
	 */
	@Override
	public void success() {
		setTextVisibility(View.VISIBLE);
		if (adData == null) {
			return;
		}

		success(adData.getParameter());
	}

	/**
	 * Only video ads report a dismissal; adView is assumed set whenever adData is.
	 */
	protected void reporterDismiss() {
		if (adData != null) {
			if (adData.isVideo()) {
				adView.reporterDismiss();
			}
		}
	}

	@Override
	public synchronized void click() {
		if (adView != null) {
			click(adView.getAdData().getParameter());
		}
	}

	public boolean isClick() {
		return false;
	}

	/**
	 * With apply false, failure is sent straight to both listeners, because failure() would return
	 * early. Display still proceeds if data is loaded.
	 */
	@Override
	public synchronized void show() {
		if (!apply) {
			if (closeListener != null) {
				closeListener.failure();
			}
			if (listener != null) {
				listener.failure();
			}
		}
		isShow = true;
		if (isLoad) {
			if (adViews.size() == 0) {
				error();
			} else {
				showD();
			}
		}
	}

	public void recycleBitmap() {
		if (adView != null) {
			adView.destroy();
		}
	}

	/**
	 * Touches views, so it must run on the main thread; from another thread it reposts itself
	 * there. Listeners are cleared first so no callback follows the close.
	 */
	@Override
	public synchronized void close() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			isClose = true;
			isLoad = false;
			closeListener = null;
			listener = null;
			if (isNew) {
				ViewGroup p = (ViewGroup) viewGroup.getParent();
				if (p != null) {
					p.removeView(viewGroup);
				}
			}
			viewGroup.removeView(adView);
			if (adView != null) {
				adView.reporter();
				adView.destroy();
			}
			adViews.clear();
			if (responses != null) {
				responses.clear();
			}
			jsAdViews.clear();
			onDestroy();
			ImageLoader.getInstance().clearMemoryCache();
		} else {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					close();
				}
			});
		}
	}

	@Override
	public synchronized void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			isVisibility = true;
		} else {
			isVisibility = false;
		}
		viewGroup.setVisibility(visibility);
	}

	/**
	 * True once the current time reaches freshTime.
	 */
	protected boolean isRefresh() {
		return System.currentTimeMillis() >= freshTime;
	}

	/**
	 * Forwards to both listeners; skipped entirely when apply is false.
	 */
	@Override
	public synchronized void success(String parameter) {
		if (!apply) {
			return;
		}
		if (closeListener != null) {
			closeListener.success(parameter);
		}
		if (listener != null) {
			listener.success(parameter);
		}
	}

	@Override
	public synchronized void failure() {
		if (!apply) {
			return;
		}
		if (closeListener != null) {
			closeListener.failure();
		}
		if (listener != null) {
			listener.failure();
		}
		if (adView != null) {
			adView.destroy();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public synchronized void click(String parameter) {
		if (!apply) {
			return;
		}
		// A null or empty parameter is dropped without any callback.
		if (parameter != null && !parameter.isEmpty()) {
			if (closeListener != null) {
				closeListener.click(parameter);
			}
			if (listener != null) {
				listener.click(parameter);
			}
		} else {
			return;
		}
	}

	@Override
	public synchronized void prepare(boolean isPrepare) {
		if (!apply) {
			return;
		}
		if (closeListener != null) {
			closeListener.prepare(isPrepare);
		}
		if (listener != null) {
			listener.prepare(isPrepare);
		}
	}

	/**
	 * Notifies closeListener at most once, and only when applied, then releases everything through
	 * close().
	 */
	@Override
	public void mClose() {
		if (closeListener != null && !closeCallback && apply) {
			closeCallback = true;
			closeListener.close();
		}
		close();
	}

	/**
	 * close() calls this after releasing views; it forwards to the base onDestroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroyed();
	}

	protected int getFlowTag() {
		return 0;
	}

	/**
	 * Unlike the other callbacks, this is forwarded even when apply is false.
	 */
	@Override
	public void jump() {
		if (closeListener != null) {
			closeListener.jump();
		}
		if (listener != null) {
			listener.jump();
		}
	}
}

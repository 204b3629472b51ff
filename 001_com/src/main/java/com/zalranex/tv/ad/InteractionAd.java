/*
 * Runs an interactive HTML ad and the mini-game ads embedded in it. show() posts an ad request,
 * and the first returned ad is rendered through LoadHtmlAd. The page then talks back through
 * setEvent: "jsInit" triggers a second request for game ads, "show" sends init data to the page,
 * and "gameOver" reports the impression of the next game ad. close() and destroy() tear down the
 * HTML view and tell the Manager when the next ad may run. isShow and isClose keep a late network
 * reply from reviving a closed ad.
 */
package com.zalranex.tv.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.zalranex.tv.ad.iface.ADCloseListener;
import com.zalranex.tv.constants.Constants;
import com.zalranex.tv.entity.AdEntity;
import com.zalranex.tv.entity.ADResponseEntity;
import com.zalranex.tv.entity.Failed;
import com.zalranex.tv.entity.Film;
import com.zalranex.tv.http.TvbHttp;
import com.zalranex.tv.http.TvbHttpStringLoadListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalranex.tv.interactions.IHtmlFunction;
import com.zalranex.tv.interactions.LoadHtmlAd;
import com.zalranex.tv.merge.IMergeAD;
import com.zalranex.tv.utils.ADUtil;
import com.zalranex.tv.utils.Manager;
import com.zalranex.tv.utils.PhoneInfoGetter;
import com.zalranex.tv.utils.TvBlackDebug;
import com.zalranex.tv.utils.TvbLog;
import com.zalranex.tv.utils.other.PhoneInfoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description:交互广告
 */
public class InteractionAd extends TvbActivityImpl implements IHtmlFunction, IMergeAD {

	private final String PAGE_INDEX="index";
	private final String PAGE_MAIN="main";
	
	private static final String TAG = "InteractionAD";
	private Manager manager;
	private Activity activity;
	private String adId;
	private JSONObject filmParam;
	ADCloseListener listener;
	AdEntity response;
	AdEntity[] responses;
	/**
	 * Holds the game type from the "jsInit" value and is passed as a request parameter by
	 * getGameAd; it stays -1 until then.
	 */
	private int type=-1;
	LoadHtmlAd htmlAD;
	String locationUrl="";
	/**
	 * Points at the next game ad in responses whose impression has not been reported yet.
	 */
	private int index=0;
	boolean isClose=false;

	/**
	 * Delay in seconds before the next ad, taken from the ad's interval; close() turns it into the
	 * Manager's next time.
	 */
	int nextTime=30;
	/**
	 * Sent unchanged in every game slot sent to the page as lotteryCount.
	 */
	int mLotteryCount=0;

	private boolean isShow=false;
	
	public InteractionAd(Manager manager, String adId,ADCloseListener listener,Film film) {
		super(manager,adId);
		this.activity = manager.getTopCreate();
		this.adId = adId;
		this.manager = manager;
		this.listener=listener;
		filmParam = ADUtil.buildFilmParam(film);
		
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onRestart() {
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public AdEntity getResponse() {
		return response;
	}
	

	public void click() {
		if(listener!=null){
			listener.click(null);
		}
	}

	@Override
	public void addTest(ViewGroup group) {
		super.addTest(group);
	}

	
	@Override
	public void show() {
		// Clearing isClose first lets replies to this request through; isShow then blocks
		// duplicate requests until close() clears it.
		isClose=false;
		if(isShow){
			return;
		}
		isShow=true;
		getSuspended();
	}
	
	/**
	 * Needs response to be set before it is called, because it reports that ad's impression right
	 * after showing the HTML.
	 */
	final void htmlShow(String adm,int adType){
		htmlAD=new LoadHtmlAd(manager, this, adm,adType,locationUrl);
		htmlAD.show();
		response.showReport(manager);
	}

	

	public void success() {
		if(listener!=null){
			listener.success(null);
		}
	}

	public void jump() {
		if(listener!=null){
			listener.jump();
		}
	}
	
	@Override
	public void setJson(String data) {
		
	}

	@Override
	public void setEvent(String name, String value) {
		TvbLog.e(TAG, "name="+name+" value "+value);
		
		// Each "gameOver" reports one game ad, in order; once index reaches the array length,
		// further events report nothing.
		if("gameOver".equals(name)){
			if(responses!=null){
				if(responses.length>index){
					responses[index].showReport(manager);
					index++;
				}
			}
			
		}
		
		if(name.equals("jsInit")){
			TvbLog.e(TAG, "初始化小游戏");
			try {
				String str=value;
				// A non-numeric value throws here and is swallowed, so no game request is made.
				this.type=Integer.valueOf(str);
				getGameAd();
			} catch (Exception e) {
			}
		}
		
		if(name.equals("show")){
			enterPage(value);
		}
		
		if(name.equals("gameStart")){
		}
	}
	
	/**
	 * Only the "index" and "main" pages get the init payload; it reads response.placeId, so it
	 * relies on the main ad having loaded.
	 */
	private void enterPage(String page){
		TvbLog.e(TAG, "enterPage  "+page);
		if(page.equals(PAGE_INDEX) || page.equals(PAGE_MAIN)){
			String uuid = PhoneInfoHandler.OnlyId(activity);
			JSONObject obj = new JSONObject();
			try {
				obj.putOpt("uuid", uuid);
				obj.putOpt("url", locationUrl);
				obj.putOpt("campaignId", response.placeId);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(htmlAD!=null){
				htmlAD.requestJs("init", obj.toString());
			}
		}
	}
	
	
	/**
	 * 请求互动广告
	 */
	private void getSuspended(){
		if (activity == null) {
			onFailed(Failed.FAILED_REQUEST_PARAMS_ERROR);
			return;
		}
		// Requests the interactive ad (request kind 10, game type -1). A timeout and an empty
		// reply both go through loadDeafalt, which reports prepare(false) and then failure.
		TvbHttp http=manager.getHttpManager().stringPostAsynRunnable(Constants.URL, null, new TvbHttpStringLoadListener(){

			@Override
			public void loadDeafalt(String data) {
				if(listener!=null){
					listener.prepare(false);
				}
				onFailed(Failed.FAILED_REQUEST_OUTTIME);
			}

			@Override
			public void loaded(String data) {
				TvbLog.e(TAG, data);
				ADResponseEntity entity=new ADResponseEntity();
				try {
					JSONObject object=new JSONObject(data);
					entity.init(object, 0, 0);
				} catch (Exception e) {
				}
				if(entity.ads!=null&&entity.ads.length>0){
					// A reply that arrives after close() is dropped without notifying the
					// listener.
					if(isClose){
						return;
					}else{
						if(listener!=null){
							listener.prepare(true);
						}
						// Only the first returned ad is used.
						response=entity.ads[0];
						nextTime=response.interval;
						// A zero or negative interval falls back to 15 seconds; for example,
						// interval 0 makes close() schedule now+15000 ms.
						if(nextTime<=0){
							nextTime=15;
						}
						int type=response.adType;
						String adm=response.adm;
						// Types 0 and 4 render adm as HTML and type 11 wraps adm as an image URL
						// in a page. Only other types update locationUrl from landPage and require
						// a non-empty adm.
						switch (type) {
						case 0:
							htmlShow(adm,type);
							break;
						case 4:
							htmlShow(adm,type);
							break;
						case 11://图片url
							String adm_image="<HTML><body bgcolor='#f3f3f3' style='padding:0; margin:0;'><div align=left style='padding:0; margin:0;'><IMG width='auto' height='auto' src='"+adm+"'/></div></body></html>";
							htmlShow(adm_image,type);
							break;
						default:
							locationUrl=response.landPage;
							if(adm.equals("")){
								TvBlackDebug.e(TAG, "adm地址未配置");
								onFailed(Failed.FAILED_REQUEST_SYSTEM);
								return;
							}
							htmlShow(adm,type);
							break;
						}
						
					}
				}else{
					if(isClose){
						return;
					}
					loadDeafalt("没有加载到数据");
				}
			}

			@Override
			public void starting() {
				
			}});
		Map<String, String> head=new HashMap<String, String>();
		head.put("User-Agent", PhoneInfoGetter.getUA());
		http.setRaw(ADUtil.createReques(0, filmParam, activity, manager.getAppId(), 10, adId, 0, 0	,-1,manager.getChannel()));
		http.setHead(head);

		manager.submit(http);
	}
	
	/**
	 * 请求小游戏广告
	 */
	private void getGameAd(){
		// Requests game ads (request kind 11) with the type reported by the page, then sends them
		// to the page as "gameAd".
		TvbHttp http = manager.getHttpManager().stringPostAsynRunnable(Constants.URL, null, new TvbHttpStringLoadListener() {

			@Override
			public void loadDeafalt(String data) {
				if (listener != null) {
					listener.prepare(false);
				}
				onFailed(Failed.FAILED_REQUEST_OUTTIME);
			}

			@Override
			public void loaded(String data) {
				ADResponseEntity entity = new ADResponseEntity();
				try {
					JSONObject object = new JSONObject(data);
					entity.init(object, 0, 0);
				} catch (Exception e) {
				}
				if (entity.ads != null && entity.ads.length > 0) {
					if (isClose) {
						return;
					} else {
						responses = entity.ads;
						// An empty "gameAd" call goes out before the payload.
						htmlAD.requestJs("gameAd", "");
						JSONArray array = new JSONArray();
						// The page always receives six slots. An index past the end throws and is
						// swallowed, leaving temp null: with 4 ads, slots 4 and 5 become
						// placeholders with adResult false and campaignId -1.
						for (int i = 0; i < 6; i++) {
							AdEntity temp = null;
							try {
								temp = responses[i];
							} catch (Exception e) {
								
							}
							
							boolean isResult = temp != null;
							JSONObject obj = new JSONObject();
							try {
								obj.putOpt("adResult", isResult);
								obj.putOpt("lotteryCount", mLotteryCount);
								if (isResult) {
									obj.putOpt("code", temp.qrCode);
									obj.putOpt("name", temp.title);
									obj.putOpt("pic", temp.adm);
									obj.putOpt("campaignId", temp.placeId);
								} else {
									obj.putOpt("code", "");
									obj.putOpt("name", "");
									obj.putOpt("pic", "");
									obj.putOpt("campaignId", -1);
								}
								array.put(obj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						htmlAD.requestJs("gameAd", array.toString());
					}
				} else {
					if (isClose) {
						return;
					}
					loadDeafalt("没有加载到数据");
				}
			}

			@Override
			public void starting() {

			}
		});
		Map<String, String> head = new HashMap<String, String>();
		head.put("User-Agent", PhoneInfoGetter.getUA());
		
		http.setRaw(ADUtil.createReques(0, filmParam, activity, manager.getAppId(), 11, adId, 0, 0	,type,manager.getChannel()));
		
		http.setHead(head);
		manager.submit(http);
	}
	
	/**
	 * The failure kind is not passed on; the listener only learns that loading failed.
	 */
	final void onFailed(Failed failed){
		if(listener!=null){
			listener.failure();
		}
	}
	
	/**
	 * The listener hears close only if an HTML view existed. Setting next to Long.MAX_VALUE keeps
	 * the Manager from timing another ad.
	 */
	public void destroy() {
		if(htmlAD!=null){
			htmlAD.hide();
			htmlAD=null;
			if(listener!=null){
				listener.close();
			}
		}
		manager.setNext(Long.MAX_VALUE);
		onDestroyed();
		manager.interactionDestory();
	}
	
	
	@Override
	public void close() {
		// Off the main thread, the call is posted again to the UI thread and this call returns, so
		// teardown always runs on the main thread.
		if(Thread.currentThread()!=Looper.getMainLooper().getThread()){
			activity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					close();
				}});
			return;
		}
		// Later calls do nothing, so the listener is notified at most once per show.
		if(isClose){return;}
		isShow=false;
		isClose=true;
		if(htmlAD!=null){
			htmlAD.hide();
			htmlAD=null;
		}
		if(listener!=null){
			listener.close();
		}
		listener=null;
		long now=System.currentTimeMillis();
		// For example, nextTime 30 schedules the next ad at now+30000 ms.
		manager.setNext(now+nextTime*1000);
		onDestroyed();
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	@Override
	public void onDestroyed() {
		super.onDestroyed();
		TvbLog.e(TAG, "onDestroyed");
	}
	
	@Override
	public void setVisibility(int visibility) {
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The HTML ad gets the key first; keys it does not consume go to the host activity.
		if(htmlAD!=null){
			if(htmlAD.dispatchKeyEvent(event)){
				return true;
			}
		}
		return activity.dispatchKeyEvent(event);
	}
	
	@Override
	public void onPaused() {
		
	}

	@Override
	public void onResumed() {
		
	}

	@Override
	public void onStarted() {
		
	}

	@Override
	public void onStopped() {
		
	}

}

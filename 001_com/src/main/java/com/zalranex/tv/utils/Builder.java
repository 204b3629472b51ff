/*
 * Collects ad settings through chained setters, then build(Type) passes the subset each ad type
 * needs to that ad class's constructor. The setters only store values, and nothing is checked
 * until build. Fields left unset reach the constructors as null, 0 or false. Values persist
 * between build calls, so one builder can produce several ads that share settings.
 */
package com.zalranex.tv.utils;

import android.view.ViewGroup;

import com.zalranex.tv.ad.AppQuitAD;
import com.zalranex.tv.ad.ContentAD;
import com.zalranex.tv.ad.InteractionAd;
import com.zalranex.tv.ad.PatchAd;
import com.zalranex.tv.ad.PauseAD;
import com.zalranex.tv.ad.PlaqueAd;
import com.zalranex.tv.ad.QuitAD;
import com.zalranex.tv.ad.ScreenAD;
import com.zalranex.tv.ad.SplashAD;
import com.zalranex.tv.ad.iface.AD;
import com.zalranex.tv.ad.iface.ADCloseListener;
import com.zalranex.tv.ad.iface.ADListener;
import com.zalranex.tv.entity.Film;

/**
 * Ad对象构造类,不同的广告对象添加不同的参数<br>
 * 
 */
public class Builder {

	public static enum Type {
		SPLASH, SCREEN, QUIT, PLAQUE, PAUSE, PATCH, INTERACTION, CONTENT, APP_QUIT;
	}

	/**
	 * 唯一ID码
	 */
	private String mAdId;

	/**
	 * Passed only to the interaction, patch, pause, plaque and quit ads.
	 */
	private Film mFilm;

	/**
	 * 广告被关闭时，回调的接口
	 */
	private ADCloseListener mCloseListen;

	private boolean mPreload;

	/**
	 * 广告监听回调接口
	 */
	private ADListener mListen;

	/**
	 * 存放广告对象viewgroup
	 */
	private ViewGroup mViewGroup;

	/**
	 * Passed only to the pause and screen ads.
	 */
	private String mJson;
	
	private int mWidth;
	private int mHeigth;

	/**
	 * 广告对象类型控制字段
	 */
	private int mTag = 0;

	private Manager mManager;

	/**
	 * Package-private, so builders are created only by code in this package; the manager is handed
	 * to every ad built.
	 */
	Builder(Manager manager) {
		mManager = manager;
	}

	/**
	 * 设置广告Id
	 */
	public Builder adId(String mAdId) {
		this.mAdId = mAdId;
		return this;
	}

	/**
	 * A null type throws before the switch. The default branch throws for a type with no case,
	 * though each of the nine constants has one.
	 */
	public AD build(Type type) {
		if (type == null) {
			throw new RuntimeException("you type error");
		}
		AD ad = null;
		switch (type) {
		case APP_QUIT:
			ad = new AppQuitAD(mManager, mAdId, mViewGroup, mListen, mPreload, mWidth, mHeigth);
			break;
		case CONTENT:
			ad = new ContentAD(mManager, mAdId, mViewGroup, mListen, mPreload, mWidth, mHeigth);
			break;
		// Calls closeInteraction on the manager's callback before the new ad is made; the cast
		// throws ClassCastException if that callback is not a TvbActivityLifecycleCallback.
		case INTERACTION:
			((TvbActivityLifecycleCallback) mManager.getCallback())
					.closeInteraction();
			ad = new InteractionAd(mManager, mAdId, mCloseListen, mFilm);
			break;
		case PATCH:
			ad = new PatchAd(mManager, mAdId, mViewGroup, mFilm, mCloseListen,
					mPreload, mTag, mWidth, mHeigth);
			break;
		case PAUSE:
			ad = new PauseAD(mManager, mAdId, mViewGroup, mFilm, mListen,
					mPreload, mWidth, mHeigth, mJson);
			break;
		case PLAQUE:
			ad = new PlaqueAd(mManager, mAdId, mViewGroup, mFilm, mCloseListen,
					mPreload, mTag, mWidth, mHeigth);
			break;
		case QUIT:
			ad = new QuitAD(mManager, mAdId, mViewGroup, mFilm, mListen,
					mPreload, mWidth, mHeigth);
			break;
		case SCREEN:
			ad = new ScreenAD(mManager, mAdId, mViewGroup, mListen, mPreload, mWidth, mHeigth, mJson);
			break;
		case SPLASH:
			ad = new SplashAD(mManager, mAdId, mViewGroup, mCloseListen, mPreload, mWidth, mHeigth);
			break;
		default:
			throw new RuntimeException("you type error");
		}
		return ad;
	}

	/**
	 * Used by the splash, interaction, patch and plaque ads; the other types receive mListen
	 * instead.
	 */
	public Builder closeListen(ADCloseListener listen) {
		this.mCloseListen = listen;
		return this;
	}

	public Builder film(Film film) {
		this.mFilm = film;
		return this;
	}

	public Builder heigth(int heigth) {
		this.mHeigth = heigth;
		return this;
	}

	public Builder json(String json){
		this.mJson = json;
		return this;
	}
	
	public Builder listen(ADListener listen) {
		this.mListen = listen;
		return this;
	}

	public Builder preload(boolean preload) {
		this.mPreload = preload;
		return this;
	}

	public Builder tag(int tag) {
		this.mTag = tag;
		return this;
	}

	public Builder viewGroup(ViewGroup viewGroup) {
		this.mViewGroup = viewGroup;
		return this;
	}

	public Builder width(int width) {
		this.mWidth = width;
		return this;
	}

}

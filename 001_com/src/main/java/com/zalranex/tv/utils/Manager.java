package com.zalranex.tv.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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
import com.zalranex.tv.ad.iface.ITvbActivityLifecycleCallback;
import com.zalranex.tv.entity.Film;
import com.zalranex.tv.http.TvbHttpManager;
import com.zalranex.tv.merge.IMergeAD;
import com.zalranex.tv.merge.MergeAdImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's state behind TVBADManager: app id and channel, the top activity, the lifecycle
 * callback that hands each activity's lifecycle to its ads, the http manager and the threads
 * that run requests and timers. Every ad is built here (or by its Builder) with this manager.
 * A "full parent" ad takes the size of the screen; otherwise the server picks the size.
 */
public class Manager implements IManager {

	private static final String TAG = "Manager";

	private final Context context;
	private final String appId;
	private final String channel;
	private final TvbActivityLifecycleCallback callback;
	private final TvbHttpManager httpManager = new TvbHttpManager();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	private Activity topCreate;
	private boolean animation = true;
	/** Earliest time of the next interaction ad, set when one closes. */
	private long next;

	public Manager(Context context, String appId, String channel, TVBADManager tvbadManager) {
		this.context = context;
		this.appId = appId;
		this.channel = channel;
		// The manager is built inside an activity's onCreate, so that activity's own
		// onActivityCreated has passed already: it is the top activity from the start.
		if (context instanceof Activity) {
			topCreate = (Activity) context;
		}
		callback = new TvbActivityLifecycleCallback(context, this);
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	@Override
	public String getAppId() {
		return appId;
	}

	@Override
	public String getChannel() {
		return channel;
	}

	@Override
	public ITvbActivityLifecycleCallback getCallback() {
		return callback;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public String getApps() {
		return context.getPackageName();
	}

	@Override
	public TvbHttpManager getHttpManager() {
		return httpManager;
	}

	@Override
	public Activity getTopCreate() {
		return topCreate;
	}

	public void setTopCreate(Activity activity) {
		this.topCreate = activity;
	}

	@Override
	public void submit(Runnable run) {
		executor.execute(run);
	}

	@Override
	public void submit(final Runnable run, long liveTime) {
		scheduler.schedule(new Runnable() {
			@Override
			public void run() {
				submit(run);
			}
		}, liveTime, TimeUnit.MILLISECONDS);
	}

	@Override
	public boolean isAnimation() {
		return animation;
	}

	@Override
	public void recycle() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public Builder creadBuilder() {
		return new Builder(this);
	}

	public void setNext(long next) {
		this.next = next;
	}

	public void interactionDestory() {
		TvbLog.e(TAG, "interaction destroyed, next " + next);
	}

	public void destory() {
		callback.closeInteraction();
		Application application = context instanceof Activity ? ((Activity) context).getApplication()
				: (Application) context.getApplicationContext();
		application.unregisterActivityLifecycleCallbacks(callback);
		executor.shutdownNow();
		scheduler.shutdownNow();
		httpManager.shutdown();
	}

	private int width(boolean fullParent) {
		return fullParent ? PhoneInfoGetter.getDisplayMetrics(context)[0] : 0;
	}

	private int height(boolean fullParent) {
		return fullParent ? PhoneInfoGetter.getDisplayMetrics(context)[1] : 0;
	}

	// ---- the ads, as MergeAdImpl asks for them ----

	public IMergeAD splashAd(String adId, ViewGroup parent, ADCloseListener listener, boolean fullParent) {
		return new SplashAD(this, adId, parent, listener, false, width(fullParent), height(fullParent));
	}

	public IMergeAD patchAd(String adId, ViewGroup parent, Film film, ADCloseListener listener, boolean fullParent, int type) {
		return new PatchAd(this, adId, parent, film, listener, false, type, width(fullParent), height(fullParent));
	}

	public IMergeAD screenAd(String adId, ViewGroup parent, ADListener listener, boolean fullParent) {
		return new ScreenAD(this, adId, parent, listener, false, width(fullParent), height(fullParent), null);
	}

	public IMergeAD pauseAd(String adId, ViewGroup parent, Film film, ADListener listener, boolean fullParent) {
		return new PauseAD(this, adId, parent, film, listener, false, width(fullParent), height(fullParent), null);
	}

	public IMergeAD quitAd(String adId, ViewGroup parent, Film film, ADListener listener, boolean fullParent) {
		return new QuitAD(this, adId, parent, film, listener, false, width(fullParent), height(fullParent));
	}

	public IMergeAD contentAd(String adId, ViewGroup parent, ADListener listener, boolean fullParent) {
		return new ContentAD(this, adId, parent, listener, false, width(fullParent), height(fullParent));
	}

	public IMergeAD appQuitAd(String adId, ViewGroup parent, ADListener listener, boolean fullParent) {
		return new AppQuitAD(this, adId, parent, listener, false, width(fullParent), height(fullParent));
	}

	public IMergeAD plaqueAd(String adId, ViewGroup parent, Film film, ADCloseListener listener, boolean fullParent) {
		return plaqueAd(adId, parent, film, listener, fullParent, 0);
	}

	public IMergeAD interactionAd(String adId, ADCloseListener listener, Film film) {
		return new InteractionAd(this, adId, listener, film);
	}

	// ---- the forms TVBADManager forwards ----

	public AD splashAD(String adId, ViewGroup parent, ADCloseListener listener) {
		return splashAd(adId, parent, listener, false);
	}

	public AD splashAD(String adId, ViewGroup parent, ADCloseListener listener, boolean fullParent) {
		return splashAd(adId, parent, listener, fullParent);
	}

	public AD patchAD(String adId, ViewGroup parent, Film film, ADCloseListener listener, int type) {
		return patchAd(adId, parent, film, listener, false, type);
	}

	public AD patchAD(String adId, ViewGroup parent, Film film, ADCloseListener listener, boolean fullParent, int type) {
		return patchAd(adId, parent, film, listener, fullParent, type);
	}

	public AD pauseAD(String adId, ViewGroup parent, Film film, ADListener listener) {
		return pauseAd(adId, parent, film, listener, false);
	}

	public AD pauseAD(String adId, ViewGroup parent, Film film, ADListener listener, boolean fullParent) {
		return pauseAd(adId, parent, film, listener, fullParent);
	}

	public AD quitAD(String adId, ViewGroup parent, Film film, ADListener listener) {
		return quitAd(adId, parent, film, listener, false);
	}

	public AD quitAD(String adId, ViewGroup parent, Film film, ADListener listener, boolean fullParent) {
		return quitAd(adId, parent, film, listener, fullParent);
	}

	public AD screenAD(String adId, ViewGroup parent, ADListener listener) {
		return screenAd(adId, parent, listener, false);
	}

	public AD screenAD(String adId, ViewGroup parent, ADListener listener, boolean fullParent) {
		return screenAd(adId, parent, listener, fullParent);
	}

	public AD contentAD(String adId, ViewGroup parent, ADListener listener) {
		return contentAd(adId, parent, listener, false);
	}

	public AD contentAD(String adId, ViewGroup parent, ADListener listener, boolean fullParent) {
		return contentAd(adId, parent, listener, fullParent);
	}

	public AD appQuitAD(String adId) {
		return appQuitAd(adId, null, null, false);
	}

	public AD appQuitAD(String adId, boolean fullParent) {
		return appQuitAd(adId, null, null, fullParent);
	}

	public AD appQuitAD(String adId, ViewGroup parent) {
		return appQuitAd(adId, parent, null, false);
	}

	public AD appQuitAD(String adId, ViewGroup parent, boolean fullParent) {
		return appQuitAd(adId, parent, null, fullParent);
	}

	public AD appQuitAD(String adId, ViewGroup parent, ADListener listener) {
		return appQuitAd(adId, parent, listener, false);
	}

	public AD appQuitAD(String adId, ViewGroup parent, ADListener listener, boolean fullParent) {
		return appQuitAd(adId, parent, listener, fullParent);
	}

	public AD plaqueAd(String adId, ViewGroup parent, Film film, ADCloseListener listener) {
		return plaqueAd(adId, parent, film, listener, false, 0);
	}

	public AD plaqueAd(String adId, ViewGroup parent, Film film, ADCloseListener listener, int type) {
		return plaqueAd(adId, parent, film, listener, false, type);
	}

	public IMergeAD plaqueAd(String adId, ViewGroup parent, Film film, ADCloseListener listener, boolean fullParent, int type) {
		return new PlaqueAd(this, adId, parent, film, listener, false, type, width(fullParent), height(fullParent));
	}

	// ---- merged slots: MergeAdImpl asks the merge config which sources fill the slot ----

	private IMergeAD merge(Activity activity, ViewGroup parent, Film film, boolean fullParent, int adType, String id, int tag,
			ADListener listener, ADCloseListener closeListener) {
		MergeAdImpl merge = new MergeAdImpl(this, activity, parent, film, fullParent, adType, id, tag);
		merge.setListener(listener);
		merge.setCloseListener(closeListener);
		return merge;
	}

	public IMergeAD mergeSplashAD(Activity activity, ViewGroup parent, ADCloseListener listener, boolean fullParent, String id) {
		return merge(activity, parent, null, fullParent, 0, id, 0, null, listener);
	}

	public IMergeAD mergePatchAD(Activity activity, ViewGroup parent, Film film, ADCloseListener listener, boolean fullParent, String id, int type) {
		return merge(activity, parent, film, fullParent, 1, id, type, null, listener);
	}

	public IMergeAD mergeScreenAD(Activity activity, ViewGroup parent, ADListener listener, boolean fullParent, String id) {
		return merge(activity, parent, null, fullParent, 2, id, 0, listener, null);
	}

	public IMergeAD mergePauseAD(Activity activity, ViewGroup parent, Film film, ADListener listener, boolean fullParent, String id) {
		return merge(activity, parent, film, fullParent, 3, id, 0, listener, null);
	}

	public IMergeAD mergeQuitAD(Activity activity, ViewGroup parent, Film film, ADListener listener, boolean fullParent, String id) {
		return merge(activity, parent, film, fullParent, 4, id, 0, listener, null);
	}

	public IMergeAD mergeInteractionAd(Activity activity, ADCloseListener listener, Film film, String id) {
		return merge(activity, null, film, false, 5, id, 0, null, listener);
	}

	public IMergeAD mergeContentAD(Activity activity, ViewGroup parent, ADListener listener, boolean fullParent, String id) {
		return merge(activity, parent, null, fullParent, 6, id, 0, listener, null);
	}

	public IMergeAD mergeAppQuitAD(Activity activity, ViewGroup parent, ADListener listener, boolean fullParent, String id) {
		return merge(activity, parent, null, fullParent, 7, id, 0, listener, null);
	}

	public IMergeAD mergePlaqueAd(Activity activity, String id, ViewGroup parent, Film film, ADCloseListener listener, boolean fullParent) {
		return merge(activity, parent, film, fullParent, 8, id, 0, null, listener);
	}
}

/*
 * Runs the ad flows for one player session: pre-roll and pause VAST ads, the boot (start) ad, the
 * pause image ad, and floating (natant) and marquee ads. Each load method stores the caller's
 * controller and parameters, then hands the request to a VastAdInfoManager, which reports back
 * through the listener methods in this class. Those callbacks either run the playCurrentAd /
 * prepareToPlayNextAd chain, which picks a path by the ad's playMode, or post message codes to
 * messageHandler. The fields currentAdInfo, currentAdIndex, countTimes, adInfoList and
 * materialLoadStates are shared by all of these paths. Timers are delayed handler messages, and
 * several methods remove them as a group.
 */
package com.ixraren.ottplayer.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ixraren.ottplayer.ad.control.MarqueeAdController;
import com.ixraren.ottplayer.ad.entity.AdParam;
import com.ixraren.ottplayer.ad.entity.MarqueeStrategyInfo;
import com.ixraren.ottplayer.ad.entity.NatantStrategyInfo;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.ottplayer.ad.listener.AdStatusListner;
import com.ixraren.ottplayer.ad.listener.IAdMarqueeController;
import com.ixraren.ottplayer.ad.listener.IAdMonitorListener;
import com.ixraren.ottplayer.ad.listener.IAdNatantController;
import com.ixraren.ottplayer.ad.listener.IAdPauseController;
import com.ixraren.ottplayer.ad.listener.IAdPlayController;
import com.ixraren.ottplayer.ad.listener.IAdPlayStatusListener;
import com.ixraren.ottplayer.ad.listener.IPauseAdListener;
import com.ixraren.ottplayer.ad.loader.AdMaterialLoader;
import com.ixraren.ottplayer.ad.utils.AdUtils;
import com.ixraren.ottplayer.ad.utils.ConfigUtil;
import com.ixraren.ottplayer.ad.utils.NetworkUtils;
import com.ixraren.ottplayer.ad.utils.SystemUtil;
import com.ixraren.protocols.databean.AdStatisticsFields;
import com.ixraren.protocols.iplayer.IAdBootController;
import com.ixraren.protocols.storage.AdPosition;
import com.ixraren.protocols.utils.DeviceInfo;
import com.ixraren.protocols.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements both listener interfaces so that the same object is passed as the callback for every
 * kind of ad load.
 */
public final class VastAdController implements IAdPlayStatusListener, IPauseAdListener {
    /**
     * Each controller is set only by its own load method and is not cleared here. After several
     * loads, more than one can be non-null. Routing methods such as onTrackingSend then use the
     * first non-null one in a fixed order.
     */
    IAdBootController bootController;
    IAdPlayController playController;
    IAdPauseController pauseController;
    IAdNatantController natantController;
    IAdMarqueeController marqueeController;
    VastAdInfoManager adLoader;
    /**
     * Holds the VastAdInfo list set by onAdInfosLoadSucceed. Callbacks index it by ad position.
     */
    private ArrayList adInfoList;

    AdMaterialLoader primaryMaterialLoader;
    AdMaterialLoader secondaryMaterialLoader;
    AdMaterialLoader tertiaryMaterialLoader;

    VastAdInfo currentAdInfo;
    /**
     * Has one slot per entry of adInfoList: 0 means not loaded and 1 means loaded. It is
     * allocated, all zero, in onAdInfosLoadSucceed.
     */
    private volatile int[] materialLoadStates;
    /**
     * Starts at -1 and rises by one each time playCurrentAd or onAdOnlinePlay begins an ad.
     * onAdFinished, onAdSkip, destroyAd and restoreAdState set it back to -1.
     */
    private volatile int currentAdIndex = -1;
    private volatile int countTimes = -1;

    /**
     * Message codes posted to messageHandler. They only need to differ from each other and from
     * the timer codes below.
     */
    private static final int ON_AD_MATERIAL_LOAD_SUCCESS = 20001;
    private static final int ON_AD_VIDEO_PREPARE_TO_PLAY = 20002;
    private static final int ON_AD_INFOS_LOAD_FAILED = 20003;
    private static final int ON_AD_FINISHED = 20004;
    private static final int ON_AD_SKIP = 20005;
    private static final int ON_AD_PLAY = 20007;
    private static final int ON_PAUSE_AD_MATERIAL_LOAD_SUCCESS = 20008;

    /**
     * Codes for the delayed timer messages. They are removed together in cancelAllTimers,
     * destroyAd and onAdPaused.
     */
    private static final int LIMIT_COUNT_TIME = 20010;
    private static final int ALL_COUNT_TIME = 20011;
    private static final int BUFFER_TIME = 20012;
    /**
     * Both values are 5000 ms. startCountTime triples COUNT_TIME_STAND to get a 15 s allowance for
     * ads played online.
     */
    private static final int COUNT_TIME_STAND = 5 * 1000;
    private static final int BUFFER_TIME_STAND = 5 * 1000;

    AdMessageHandler messageHandler = new AdMessageHandler(this);
    /**
     * Starts true. onAdOnlinePlay sets it to false for a video ad, which switches startCountTime
     * to its longer, loader-free timeout.
     */
    boolean isCountdownStandard = true;
    private AdStatusListner statusListener;
    /**
     * startAdParam is set only by loadStartAd, and secondaryAdParam by both loadPauseAd and
     * loadMarqueeAd. buildStatisticsFields prefers adParam and falls back to startAdParam.
     */
    private AdParam secondaryAdParam, startAdParam;
    AdParam adParam;

    IAdMonitorListener monitorListener = new AdMonitorCallback(this);
    /**
     * Read from AdPlugin.appContext when the object is built, so it can be null. loadStartAd
     * checks for that.
     */
    Context context = AdPlugin.appContext;

    public VastAdController() {
        adLoader = new VastAdInfoManager();
    }

    /**
     * Stores the current time in epoch seconds under a key chosen by ad position; other positions
     * store nothing. loadVastAd reads the same keys back. Needs adParam, so loadVastAd must have
     * run first.
     */
    final void saveLastAdWatchTime() {
        long currentWatchTime = System.currentTimeMillis() / 1000;
        if (adParam.getAdId().equals(AdPosition.VAST_PREROLL_AD)) {
            ConfigUtil.putLastAdWatchTime(context, "PLAYER_LAST_AD_WATCHTIME", currentWatchTime);
        } else if (adParam.getAdId().equals(AdPosition.VAST_PAUSE_AD)) {
            ConfigUtil.putLastAdWatchTime(context, "PAUSE_LAST_AD_WATCHTIME", currentWatchTime);
        }
    }

    // Reports a generic error for the current ad and moves on to the next one.
    final void playNextAdAfterError() {
        // The next ad is fetched before the error is reported. onAdError(-1, -1) only notifies
        // statusListener and does not advance, so the list moves forward exactly once.
        currentAdInfo = adLoader.nextAdInfo();
        onAdError(-1, -1);
        if (currentAdInfo == null) {
            if (monitorListener != null) {
                monitorListener.onDisplayAdEnd();
            }
            onAdFinished();
        } else {
            playCurrentAd();
        }
    }

    /**
     * Removes only the ALL_COUNT_TIME timer and leaves any LIMIT_COUNT_TIME or BUFFER_TIME message
     * queued, unlike cancelAllTimers.
     */
    public final void stopAdCountdown(){
        messageHandler.removeMessages(ALL_COUNT_TIME);

        if (adLoader != null) {
            adLoader.onCountDownFinished();
        }
    }

    public final void cancelAllTimers() {
        messageHandler.removeMessages(LIMIT_COUNT_TIME);
        messageHandler.removeMessages(ALL_COUNT_TIME);
        messageHandler.removeMessages(BUFFER_TIME);
    }

    public final void setStatusListener(AdStatusListner statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Computes the seconds since the last ad at this position. Example: last watch time 1000 and
     * now 1300 gives 300. For positions other than pre-roll and pause the last time stays 0, so
     * the whole epoch-seconds value is passed on.
     */
    public final void loadVastAd(AdParam adParam, IAdPlayController adPlayController) {
        LogUtils.d("AD--", "loadVastAd.....");
        this.playController = adPlayController;
        this.adParam = adParam;
        long lastAdWatchTime = 0;
        long currentWatchTime = System.currentTimeMillis() / 1000;

        if (this.adParam.getAdId().equals(AdPosition.VAST_PREROLL_AD)) {
            lastAdWatchTime = ConfigUtil.getLastAdWatchTime(context, "PLAYER_LAST_AD_WATCHTIME");
        } else if (this.adParam.getAdId().equals(AdPosition.VAST_PAUSE_AD)) {
            lastAdWatchTime = ConfigUtil.getLastAdWatchTime(context, "PAUSE_LAST_AD_WATCHTIME");
        }
        this.adParam.setWatchTimeSinceLastAd(currentWatchTime - lastAdWatchTime);
        this.adLoader.loadVastAdInfo(context, adParam, this, monitorListener);
    }

    public final void loadStartAd(AdParam adParam, IAdBootController adPlayController) {
        LogUtils.d("AD--", "loadStartAd.....");
        this.bootController = adPlayController;
        this.startAdParam = adParam;
        // Without a context no request is made. Instead, the failure path posts
        // ON_AD_INFOS_LOAD_FAILED at once.
        if (context != null) {
            this.adLoader.loadOpenAdInfo(context, startAdParam, this, monitorListener);
        } else {
            onAdInfosLoadFailed();
            LogUtils.e("AD--", "loadStartAd with context is null, exit.");
        }
    }

    public final void loadPauseAd(AdParam adParam, IAdPauseController iAdPauseController) {
        LogUtils.d("AD--", "loadPauseAd.....");
        this.pauseController = iAdPauseController;
        this.secondaryAdParam = adParam;
        this.adLoader.loadVastPauseAdInfo(context, adParam, this, monitorListener);
    }


    public final void loadNatantAd(AdParam adParam, IAdNatantController iAdNatantController) {
        LogUtils.d("AD--", "loadNatantAd.....");
        this.natantController = iAdNatantController;
        this.adLoader.loadVastNatantAdInfo(context, adParam, this, monitorListener);
    }

    /**
     * Shares secondaryAdParam with loadPauseAd, so whichever of the two ran last sets its value.
     */
    public final void loadMarqueeAd(AdParam adParam, MarqueeAdController marqueeAdController) {
        LogUtils.d("AD--", "loadMarqueeAd.....");
        this.marqueeController = marqueeAdController;
        this.secondaryAdParam = adParam;
        this.adLoader.loadMarqueeAdInfo(context, adParam, this, monitorListener);
    }

    /**
     * Only delegates: pausing calls adLoader.reportStart, and resumeAdPlayback calls
     * adLoader.reportEnd.
     */
    public final void pauseAdPlayback() {
        if (this.adLoader != null) {
            adLoader.reportStart();
        }
    }

    public final void resumeAdPlayback() {
        if (this.adLoader != null) {
            adLoader.reportEnd();
        }
    }
    @Override
    public final void onAdOnlinePlay() {
        ++currentAdIndex;
        if (currentAdInfo != null && currentAdInfo.currentMediaFile != null
                && !TextUtils.isEmpty(currentAdInfo.currentMediaFile.getUrl())) {
            if (bootController != null) {
                bootController.bootAdStarted();
            }
            if (currentAdInfo.playMode == VastAdInfo.PlayMode.IMAGE) {
                prepareToPlayImageAd(currentAdInfo);
            } else if (currentAdInfo.playMode == VastAdInfo.PlayMode.VIDEO) {
                LogUtils.d("AD--", "[VastAdController][prepare to play ad with url "
                        + currentAdInfo.currentMediaFile.getUrl() + "]");

                final Handler handler = adLoader.getCountDownHandler();
                final Bundle bundle = new Bundle();

                // Only the first click entry is used. With no clicks, the bundle has no
                // click_trace key.
                if (currentAdInfo.videoClicks != null && currentAdInfo.videoClicks.size() > 0) {
                    bundle.putString("click_trace", currentAdInfo.videoClicks.get(0).getClickThroughUrl());
                }

                bundle.putString("video_ad_url", "pptv&ad:" + currentAdInfo.currentMediaFile.getUrl());
                isCountdownStandard = false;
                Message msg = Message.obtain();
                msg.what = ON_AD_VIDEO_PREPARE_TO_PLAY;
                msg.obj = handler;
                msg.setData(bundle);
                if (messageHandler != null) {
                    messageHandler.sendMessage(msg);
                }
            }
        } else {
            prepareToPlayNextAd();
        }

    }

    /**
     * Starts a new thread for every call. VideoUrlTask resolves the address and reports it to a
     * VideoAdUrlHandler bound to this ad.
     */
    private void getVideoAdUrl(final VastAdInfo adInfo) {
        final VideoAdUrlHandler handler = new VideoAdUrlHandler(this, adInfo);
        new Thread(new VideoUrlTask(this, adInfo, handler)).start();
        LogUtils.d("AD--", "getVideoAdUrl.....");
    }



    /**
     * A null from nextAdInfo means no ads are left: display end is reported and the session
     * finishes. Otherwise the new ad is played. playCurrentAd calls back here when given no ad,
     * but each round asks the loader again rather than looping on the same value.
     */
    final void prepareToPlayNextAd() {
        LogUtils.d("AD--", "[VastAdController][prepareToPlayNextAd]");
        currentAdInfo = adLoader.nextAdInfo();
        if (currentAdInfo == null) {
            if (monitorListener != null) {
                monitorListener.onDisplayAdEnd();
            }
            onAdFinished();
        } else {
            playCurrentAd();
        }
    }

    /**
     * Reads the image by its URL from local storage. If the read fails, the file is deleted and
     * the flow either signals a boot error or, in the player, ends the display and moves to the
     * next ad. If neither controller is set, nothing more happens. On success the bitmap goes to
     * whichever controllers exist, with "" as the click URL when there are no clicks, and the
     * loader countdown starts.
     */
    private void prepareToPlayImageAd(VastAdInfo adInfo) {
        LogUtils.d("AD--", "prepareToPlayImageAd=" + adInfo.currentMediaFile.getUrl());
        final String adImgUrl = adInfo.currentMediaFile.getUrl();
        Bitmap bitmap = AdUtils.loadImgFromSdcard(context, adImgUrl);

        if (bitmap == null) {
            AdUtils.removeAdFile(adImgUrl);
            if (bootController != null) {
                bootController.bootAdError();
            } else if (playController != null) {
                if (monitorListener != null) {
                    monitorListener.onDisplayAdEnd();
                }
                prepareToPlayNextAd();
            }
        } else {
            if (playController != null) {
                String clickThroughUrl = "";
                if (adInfo.videoClicks != null && adInfo.videoClicks.size() > 0) {
                    clickThroughUrl = adInfo.videoClicks.get(0).getClickThroughUrl();
                }

                playController.prepareToPlayImageAd(bitmap, clickThroughUrl);
            }

            if (bootController != null) {
                bootController.bootAdStarted();
            }

            if (bootController != null) {
                bootController.prepareBootPlayImageAd(bitmap);
            }

            loadAdMaterial(adInfo);
        }
    }

    /**
     * Takes the iframe URL from the first creative only. The ad is shown, and the loader paused,
     * only when a natant controller exists and the URL is non-empty.
     */
    private void prepareToPlayHtmlAd(VastAdInfo adInfo) {
        LogUtils.d("AD--", "prepareToPlayHTMLAd=" + adInfo.currentMediaFile.getUrl());
        String url = adInfo.getInLine().getCreatives().get(0).getLinear().getIFrameResource().getIFrameResourceUrl();
        if (natantController != null && !TextUtils.isEmpty(url)) {
            natantController.prepareToPlayNatantAd(url);
            adLoader.pauseAd();
        }
    }

    /**
     * Builds the marquee settings from the first creative, its first extension and its first media
     * file. A start time that is not a decimal integer makes Integer.parseInt throw
     * NumberFormatException. The loader is paused only when the ad is handed to a marquee
     * controller.
     */
    private void prepareToPlayMarqueeAd(VastAdInfo adInfo) {
        LogUtils.d("AD--", "prepareToPlayMarqueeAd=" + adInfo.currentMediaFile.getUrl());
        MarqueeStrategyInfo i = new MarqueeStrategyInfo();
        i.time = Integer.parseInt(adInfo.getInLine().getCreatives().get(0).getLinear().getCreativeExtensions().get(0).getStartTime());
        i.type = adInfo.getInLine().getCreatives().get(0).getLinear().getMediaFiles().get(0).type;
        i.ImgUrl = adInfo.getInLine().getCreatives().get(0).getLinear().getMediaFiles().get(0).url;
        i.duration = adInfo.duration;
        i.horseFont = adInfo.getInLine().getCreatives().get(0).getLinear().getCreativeExtensions().get(0).getHorseFont();
        i.horseFontColor = adInfo.getInLine().getCreatives().get(0).getLinear().getCreativeExtensions().get(0).getHorseFontColor();
        i.horseImgColor = adInfo.getInLine().getCreatives().get(0).getLinear().getCreativeExtensions().get(0).getHorseImgColor();
        if (marqueeController != null && !TextUtils.isEmpty(i.ImgUrl)) {
            marqueeController.prepareToPlayMarqueeAd(i);
            adLoader.pauseAd();
        }
    }

    public final void resetAdPlayer() {
        adLoader.stopCurrentAd();
    }



    /**
     * Only starts the loader's countdown for this ad; nothing is fetched here.
     */
    private void loadAdMaterial(VastAdInfo vastAdInfo) {
        adLoader.startCountDown(vastAdInfo);
    }

    /**
     * For the carousel pre-roll, currentAdInfo is rewound to the first list entry unless the index
     * is already 0. Other positions set the loader's currentIndex to -1 and then ask it for
     * nextAdInfo. Both paths reset the index to -1 and reset the loader's countdown thread.
     */
    public final void restoreAdState() {
        if (adParam != null && adParam.getAdId().equals(AdPosition.CARSOUSE_PREROLL_AD)) {
            if (currentAdIndex != 0) {
                if (adInfoList != null && adInfoList.size() > 0) {
                    currentAdInfo = (VastAdInfo) adInfoList.get(0);
                }
            }
        } else {
            if (adLoader != null) {
                adLoader.currentIndex = -1;
                currentAdInfo = adLoader.nextAdInfo();
            }
        }
        currentAdIndex = -1;
        adLoader.resetCountDownThread();
    }

    @Override
    public final void onAdMaterialLoadSucceed(int position, boolean isBackupAd,
                                        VastAdInfo vastAdInfo) {
        LogUtils.d("AD--", "condition onAdMaterialLoadSuccess index=" + position
                + ", isBackupAd:" + isBackupAd
                + ", url="
                + vastAdInfo.currentMediaFile.getUrl()
                + ", adMaterialIndexs.length=" + materialLoadStates.length + " => 广告素材加载完成");
        String loadSta = "";
        for (int i = 0; i < materialLoadStates.length; i++) {
            loadSta = loadSta + materialLoadStates[position] + " ";
        }

        if (materialLoadStates != null) {
            materialLoadStates[position] = 1;
        }

        for (int i = 0; i < materialLoadStates.length; i++) {
            if (materialLoadStates[i] == 0) {
                break;
            } else if (materialLoadStates[i] != 1) {
            } else {
                if (i == position) {
                    currentAdInfo = vastAdInfo;
                    if (adParam == null
                            || (!AdPosition.VAST_MIDROLL_AD.equals(adParam.getAdId()))) {
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(ON_AD_MATERIAL_LOAD_SUCCESS);
                        }

                    }
                    break;
                } else {
                    break;
                }
            }
        }
    }

    @Override
    public final void onAdMaterialLoadSucceed(int position) {
        LogUtils.i("AD--", "onAdMaterialLoadSucceed.....index is " + position);
        currentAdInfo = (VastAdInfo) adInfoList.get(position);
        if (adParam == null || (!AdPosition.VAST_MIDROLL_AD.equals(adParam.getAdId()))) {
            if (adLoader != null && adLoader.isAdShowing()) {
                LogUtils.i("AD--", "[VastAdController][prepareToPlayAd getAdPause is true.]");
            } else {
                playCurrentAd();
            }
        }
    }

    /**
     * Dispatches on playMode. A downloaded video has its address resolved on a new thread. A video
     * not downloaded falls back to online play. Any mode not matched below is treated as played,
     * which posts ON_AD_PLAY.
     */
    final void playCurrentAd() {
        if (currentAdInfo == null) {
            prepareToPlayNextAd();
            return;
        }
        ++currentAdIndex;
        if (currentAdInfo.playMode == VastAdInfo.PlayMode.HTML) {
            prepareToPlayHtmlAd(currentAdInfo);
        } else if (currentAdInfo.playMode == VastAdInfo.PlayMode.MARQUEE) {
            prepareToPlayMarqueeAd(currentAdInfo);
        } else if (currentAdInfo.playMode == VastAdInfo.PlayMode.IMAGE) {
            prepareToPlayImageAd(currentAdInfo);
        } else if (currentAdInfo.playMode == VastAdInfo.PlayMode.VIDEO) {
            if (currentAdInfo.isFileDownSuc) {
                getVideoAdUrl(currentAdInfo);
            } else {
                // Undoes the increment, because onAdOnlinePlay increments again. Example: -1 goes
                // to 0, back to -1, then to 0, so one ad counts once.
                --currentAdIndex;
                onAdOnlinePlay();
            }
        } else {
            LogUtils.i("AD--", "prepareToPlayAd.....playMode = " + currentAdInfo.playMode);
            onAdPlayed();
        }
    }

    @Override
    public final void onAdMaterialLoadFail() {
        LogUtils.i("AD--", "onAdMaterialLoadFail");
        if (bootController != null) {
            bootController.bootAdError();
        }
        onAdSkip();
    }

    @Override
    public final void onAdInfosLoadSucceed(ArrayList adInfoList) {
        LogUtils.i("AD--", "ottad condition onAdInfosLoadSuccess => 广告信息加载完成" + adInfoList.size());
        this.adInfoList = adInfoList;
        this.materialLoadStates = new int[this.adInfoList.size()];
        for (int i = 0; i < materialLoadStates.length; i++) {
            materialLoadStates[i] = 0;
        }

        if (natantController != null) {
            ArrayList infoList = new ArrayList();
            Iterator it = this.adInfoList.iterator();
            while (it.hasNext()) {
                VastAdInfo info = (VastAdInfo) it.next();
                NatantStrategyInfo i = new NatantStrategyInfo();
                i.time = Integer.parseInt(info.getInLine().getCreatives().get(0).getLinear().getCreativeExtensions().get(0).getStartTime());
                i.url = info.getInLine().getCreatives().get(0).getLinear().getIFrameResource().getIFrameResourceUrl();
                i.duration = info.duration;
                infoList.add(i);
            }
            natantController.onAdInfoloaded(infoList);
        }

        if (marqueeController != null) {
            ArrayList infoList = new ArrayList();
            Iterator it = adInfoList.iterator();
            while (it.hasNext()) {
                VastAdInfo info = (VastAdInfo) it.next();
                MarqueeStrategyInfo i = new MarqueeStrategyInfo();
                i.time = Integer.parseInt(info.getInLine().getCreatives().get(0).getLinear().getCreativeExtensions().get(0).getStartTime());
                i.type = info.getInLine().getCreatives().get(0).getLinear().getMediaFiles().get(0).type;
                i.ImgUrl = info.getInLine().getCreatives().get(0).getLinear().getMediaFiles().get(0).url;
                i.duration = info.duration;
                infoList.add(i);
            }
            marqueeController.onAdInfoloaded(infoList);
        }
    }

    @Override
    public final void onAdInfosLoadFailed() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(ON_AD_INFOS_LOAD_FAILED);
        }
    }

    @Override
    public final void onAdFinished() {
        LogUtils.d("AD--", "onAdFinished");
        currentAdIndex = -1;
        countTimes = -1;
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(ON_AD_FINISHED);
        }
    }

    public final void destroyAd() {
        LogUtils.d("AD--", "destory ad in VastAdController");
        messageHandler.removeMessages(LIMIT_COUNT_TIME);
        messageHandler.removeMessages(ALL_COUNT_TIME);
        messageHandler.removeMessages(BUFFER_TIME);
        currentAdIndex = -1;
        countTimes = -1;
        if (adLoader != null) {
            adLoader.destroyAd();
        }
    }

    @Override
    public final void onAdPaused() {
        messageHandler.removeMessages(LIMIT_COUNT_TIME);
        messageHandler.removeMessages(ALL_COUNT_TIME);
        messageHandler.removeMessages(BUFFER_TIME);
        adLoader.setAdShowing(true);
    }

    @Override
    public final void onAdStarted(int currentAdPositon) {
        LogUtils.d("AD--", "onAdStarted: mCountTimes=" + countTimes + ", mCurrentAdIndex=" + currentAdIndex
                +"adPostion"+currentAdPositon+"size"+adInfoList.size());
        if (bootController != null) {
            bootController.bootAdStarted();
        }

        if (statusListener != null) {
            statusListener.onAdStarted(currentAdPositon);
        }

        adLoader.setAdShowing(false);

        if (natantController != null && adInfoList != null && adInfoList.size() > currentAdPositon) {
            currentAdInfo = (VastAdInfo) adInfoList.get(currentAdPositon);
            currentAdInfo.monitor = new ProgressEventTracker();
        }


        if (marqueeController != null && adInfoList != null && adInfoList.size() > currentAdPositon) {
            currentAdInfo = (VastAdInfo) adInfoList.get(currentAdPositon);
            currentAdInfo.monitor = new ProgressEventTracker();
        }

        playCurrentAd();
    }

    public final boolean hasCurrentAd() {
        return this.currentAdInfo != null;
    }

    /**
     * With no current ad, nothing is scheduled. In standard mode the loader countdown starts, and
     * only video ads get an overall timeout of 5 s plus the duration, e.g. 15 s gives 20000 ms. In
     * the other mode no loader countdown starts, and the timeout is 15 s plus the duration, e.g.
     * 15 s gives 30000 ms.
     */
    public final void startCountTime() {
        messageHandler.removeMessages(LIMIT_COUNT_TIME);
        if (currentAdInfo == null) {
            LogUtils.d("AD--", "startCountTime fail because currentAdInfo = " + currentAdInfo);
            return;
        }
        if (isCountdownStandard) {
            this.loadAdMaterial(currentAdInfo);
            if (currentAdInfo != null && VastAdInfo.PlayMode.VIDEO == currentAdInfo.playMode) {
                messageHandler.sendEmptyMessageDelayed(ALL_COUNT_TIME, 5000 + currentAdInfo.duration * 1000);
            }

        } else {
            messageHandler.sendEmptyMessageDelayed(ALL_COUNT_TIME, 3 * COUNT_TIME_STAND + currentAdInfo.duration * 1000);
        }
    }

    @Override
    public final void onAdResumed() {
        LogUtils.e("AD--", "onAdResumed: mCountTimes=" + countTimes + ", mCurrentAdIndex="
                + currentAdIndex);
        adLoader.setAdShowing(false);
    }

    @Override
    public final void onTimesCountDown(int index, int countTimes) {

        if (bootController != null) {
            bootController.bootAdcountDown(index, countTimes);
        } else if (statusListener != null) {
            statusListener.onAdCountDown(index);
        }

    }

    @Override
    public final void onAdPlayed() {
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(ON_AD_PLAY);
        }
    }

    @Override
    public final void onAdError(int what, int extra) {
        LogUtils.e("pptv_sdk", "onAdError: what=" + what + ", extra="
                + extra);
        if (what == -1 && extra == -1) {
            if (statusListener != null) {
                statusListener.onAdError(what, extra);
            }
        } else {
            if (bootController != null) {
                bootController.bootAdError();
            } else {
                if (statusListener != null) {
                    statusListener.onAdError(what, extra);
                }
                prepareToPlayNextAd();
            }
        }
    }

    @Override
    public final void onAdBuffering(boolean state) {

    }

    @Override
    public final void onAdBufferStart() {
        messageHandler.sendEmptyMessageDelayed(BUFFER_TIME, BUFFER_TIME_STAND);
    }

    @Override
    public final void onAdBufferEnd() {
        messageHandler.removeMessages(BUFFER_TIME);
    }

    @Override
    public final void onAdDownloadBegin() {

    }

    @Override
    public final void onAdInfosLoading() {
        if (statusListener != null) {
            statusListener.onAdLoading();
        }
    }

    @Override
    public final void onAdSizeChanged(int width, int height) {
        if (statusListener != null) {
            statusListener.onAdSizeChanged(width, height);
        }
    }

    @Override
    public final void onAdSkip() {
        currentAdIndex = -1;
        countTimes = -1;
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(ON_AD_SKIP);
        }
    }

    @Override
    public final void onTrackingSend(AdStatisticsFields adStatisticsFields) {
        if (playController != null) {
            playController.sendTracking(adStatisticsFields);
        } else if (pauseController != null) {
            pauseController.sendTracking(adStatisticsFields);
        } else if (natantController != null) {
            natantController.sendTracking(adStatisticsFields);
        } else if (bootController != null) {
            bootController.sendTracking(adStatisticsFields);
        } else if (marqueeController != null) {
            marqueeController.sendTracking(adStatisticsFields);
        }
    }

    @Override
    public final void onAdRequestError(AdStatisticsFields fields) {
        if (playController != null) {
            playController.adRequestError(fields);
        } else if (pauseController != null) {
            pauseController.adRequestError(fields);
        } else if (natantController != null) {
            natantController.adRequestError(fields);
        } else if (bootController != null) {
            bootController.adRequestError(fields);
        } else if (marqueeController != null) {
            marqueeController.adRequestError(fields);
        }
    }

    /**
     * Only the play and boot controllers take timeouts. With neither set, the report is dropped.
     */
    public final void reportPlayTimeOut(AdStatisticsFields fields) {
        if (playController != null) {
            playController.sendAdPlayTimeOut(fields);
        } else if (bootController != null) {
            bootController.sendAdPlayTimeOut(fields);
        }
    }

    /**
     * Position and vv come from adParam, else from startAdParam, else are left unset. Ad fields
     * are filled only when there is a current ad; lc is "1" if its file was downloaded and "2"
     * otherwise. Version and manufacturer are URL-encoded as UTF-8, a charset every Java platform
     * must support. The event type is written as a decimal string, e.g. 3 becomes "3".
     */
    public final AdStatisticsFields buildStatisticsFields(int eventType) {
        AdStatisticsFields fields = new AdStatisticsFields();
        fields.aci = SystemUtil.getDidOrMacValue(context);

        if (this.adParam != null) {
            fields.posId = this.adParam.getAdId();
            fields.vv = adParam.getVvid();
        } else if (this.startAdParam != null) {
            fields.posId = this.startAdParam.getAdId();
            fields.vv = this.startAdParam.getVvid();
        }

        if (this.currentAdInfo != null) {
            fields.aid = currentAdInfo.getId();
            fields.mul = currentAdInfo.currentMediaFile.getUrl();
            fields.mtp = currentAdInfo.currentMediaFile.type;
            fields.lc = currentAdInfo.isFileDownSuc ? "1" : "2";
        }
        fields.plf = DataService.getPlatform();
        fields.osv = Build.VERSION.RELEASE;
        try {
            fields.ver = URLEncoder.encode(DeviceInfo.getAppVersionName(context), "UTF-8");
            fields.make = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        fields.net_tp = NetworkUtils.getConnectionType(this.context) + "";
        fields.cnt = "1";
        fields.et = eventType + "";

        return fields;
    }


    @Override
    public final void onPauseAdLoading() {
        if (pauseController != null) {
            pauseController.onAdLoading();
        }
    }

    @Override
    public final void onAdinfoloaded() {
        if (pauseController != null) {
            pauseController.onAdInfoLoaded();
        }
    }

    @Override
    public final void onPauseAdLoadingError() {
        if (pauseController != null) {
            pauseController.onAdLoadError();
        }
    }

    @Override
    public final void onPauseAdLoaded(Bitmap imageBitmap) {
        Message msg = Message.obtain();
        msg.what = ON_PAUSE_AD_MATERIAL_LOAD_SUCCESS;
        msg.obj = imageBitmap;
        if (messageHandler != null) {
            messageHandler.sendMessage(msg);
        }
    }
}

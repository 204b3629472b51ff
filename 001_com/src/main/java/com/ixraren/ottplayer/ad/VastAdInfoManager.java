/*
 * Loads VAST ads on background threads, turns each ad's inline or wrapper data into one playable
 * entry, checks or fetches its image or video material, reports tracking milestones and statistics
 * to listeners, and drives the count down across the ad list. Each load entry point stores the
 * context, AdParam and listeners in shared fields and then starts a loader thread that is handed
 * this manager. Count down runs either through a CountDownThread started by startCountDown or
 * through a CountDownHandler on its own HandlerThread from getCountDownHandler. Both read
 * adInfoList, currentIndex and the duration fields, and destroyAd tears down the thread, handler,
 * VAST loader and listeners.
 */
package com.ixraren.ottplayer.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.ixraren.ottplayer.ad.request.AdLogTemplate;
import com.ixraren.ottplayer.ad.request.AdRequestParams;
import com.ixraren.ottplayer.ad.entity.AdLocation;
import com.ixraren.ottplayer.ad.entity.AdParam;
import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.ottplayer.ad.entity.VastAdInfo.AdOrder;
import com.ixraren.ottplayer.ad.entity.VastAdInfo.InLine;
import com.ixraren.ottplayer.ad.listener.IAdMonitorListener;
import com.ixraren.ottplayer.ad.listener.IAdPlayStatusListener;
import com.ixraren.ottplayer.ad.listener.IPauseAdListener;
import com.ixraren.ottplayer.ad.utils.AdUtils;
import com.ixraren.ottplayer.ad.utils.CookieUtils;
import com.ixraren.ottplayer.ad.utils.DataCommon;
import com.ixraren.ottplayer.ad.utils.NetworkUtils;
import com.ixraren.ottplayer.ad.utils.SystemUtil;
import com.ixraren.ottplayer.ad.utils.ThreadPool;
import com.ixraren.protocols.databean.AdStatisticsFields;
import com.ixraren.protocols.storage.AdPosition;
import com.ixraren.protocols.utils.DeviceInfo;
import com.ixraren.protocols.utils.LogUtils;
import com.ixraren.protocols.utils.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * OTT ad info manager: loads VAST ad info, reports playback progress and drives the ad count down.
 */
public final class VastAdInfoManager {
    /**
     * Loader threads for each ad kind; each load call replaces the reference with a new thread,
     * and only vastLoadThread is cancelled by destroyAd.
     */
    private OpenAdLoadThread openLoadThread;
    private VastAdLoadThread vastLoadThread;
    private PauseAdLoadThread pauseLoadThread;
    private HtmlAdLoadThread natantLoadThread;  // 接入浮窗视频
    private MarqueeAdLoadThread marqueeLoadThread;
    /**
     * Context shared by every load call and used by material checks, statistics and tracking
     * sends; a later load call overwrites the one stored by an earlier call.
     */
    Context context;
    /**
     * In this class the lock is only used to create countDownCondition for each new count down.
     */
    private Lock lock = new ReentrantLock();

    /**
     * Ordered ad list that the count down walks; currentIndex points into it, and
     * remainingCountDown and getCountDownHandler expect it to be set before they run.
     */
    volatile ArrayList adInfoList = null;
    /**
     * Preroll list whose first entry is the one reportStart and reportEnd report on; both return
     * silently when it is null or empty.
     */
    volatile ArrayList prerollAdInfos = null;
    private volatile ArrayList cachedAdInfos = null;
    /**
     * Index of the ad now playing in adInfoList; nextAdInfo increments it before checking bounds,
     * so it can move past the end.
     */
    public int currentIndex = 0;   // current ad info index

    /**
     * Request parameters from the last load call; the statistics builders read its ad id and vvid,
     * so it must be non-null before any report is built.
     */
    AdParam adParam;
    /**
     * Ad that statistics are tagged with (aid) and that onCountDownFinished reports on;
     * startCountDown, getCountDownHandler, nextAdInfo and loadPauseAdImage update it.
     */
    VastAdInfo currentAdInfo;

    /**
     * Seconds left across the current ad and every later ad in adInfoList, as summed by
     * remainingCountDown.
     */
    public int countDown;
    private CountDownThread countDownThread = null;
    /**
     * Fresh condition created from lock on each startCountDown, replacing the one from the
     * previous count down.
     */
    private Condition countDownCondition = null;

    // for CountDownHandler
    private Handler countDownHandler;
    /**
     * Background looper thread for countDownHandler; created lazily by getCountDownHandler and
     * quit by destroyAd or by resetCountDownThread when no CountDownThread exists.
     */
    private HandlerThread handlerThread;
    /**
     * Duration in seconds of the current ad, used as the total when progress is reported.
     */
    int totalDuration;
    int currentDuration;

    /** whether an ad is currently showing */
    private boolean adShowing = false;

    /**
     * Receives play, download, tracking and error callbacks; skipAd and destroyAd set it to null,
     * after which those callbacks are dropped.
     */
    IAdPlayStatusListener playStatusListener;
    IAdMonitorListener monitorListener;
    IPauseAdListener pauseAdListener;

    /**
     * Starts loading VAST ads: stores the caller's context, params and listeners, initialises the
     * MMA tracking SDK, then starts a new VastAdLoadThread; any exception while doing so is only
     * logged, so the caller gets no failure callback from here.
     */
    public final void loadVastAdInfo(Context context, AdParam adParam, IAdPlayStatusListener playListener, IAdMonitorListener monitorListener) {
        LogUtils.i("AD--", "[msg][ad][VastAdInfoManager][loadVastAdInfo]");
        try {
            this.context = context;
            this.adParam = adParam;
            playStatusListener = playListener;
            this.monitorListener = monitorListener;
            AdTrackingUtil.initMmaSdk();
            vastLoadThread = new VastAdLoadThread(this, (byte) 0);
            vastLoadThread.start();
        } catch (Exception e1) {
            LogUtils.e("AD--", "OttAds"+e1.toString());
        }
    }

    /**
     * Same setup as the VAST load but starts an OpenAdLoadThread, and without a try block, so an
     * exception from SDK init or thread start reaches the caller.
     */
    public final void loadOpenAdInfo(Context context, AdParam adParam, IAdPlayStatusListener playListener, IAdMonitorListener monitorListener) {
        LogUtils.i("AD--", "[msg][ad][VastAdInfoManager][loadOpenAdInfo]");
        this.context = context;
        this.adParam = adParam;
        playStatusListener = playListener;
        this.monitorListener = monitorListener;
        AdTrackingUtil.initMmaSdk();
        openLoadThread = new OpenAdLoadThread(this, (byte) 0);
        openLoadThread.start();
    }

    /**
     * Pause-ad variant: the listener goes into pauseAdListener rather than playStatusListener,
     * which routes tracking and error callbacks to the pause path while no play listener is set.
     */
    public final void loadVastPauseAdInfo(
            Context context, AdParam adParam, IPauseAdListener playListener, IAdMonitorListener monitorListener) {
        LogUtils.i("AD--", "[msg][ad][VastAdInfoManager][loadVastPauseAdInfo]");
        try {
            this.context = context;
            this.adParam = adParam;
            pauseAdListener = playListener;
            this.monitorListener = monitorListener;
            AdTrackingUtil.initMmaSdk();
            pauseLoadThread = new PauseAdLoadThread(this);
            pauseLoadThread.start();
        } catch (Exception e1) {
            LogUtils.e("AD--", "OttAds"+e1.toString());
        }
    }

    /**
     * Floating-window ad variant; uses the play status listener and a HtmlAdLoadThread, and logs
     * rather than rethrows failures.
     */
    public final void loadVastNatantAdInfo(Context context, AdParam adParam, IAdPlayStatusListener playListener, IAdMonitorListener monitorListener) {
        LogUtils.i("AD--", "[msg][ad][VastAdInfoManager][loadVastNatantAdInfo]");
        try{
            this.context = context;
            this.adParam = adParam;
            this.playStatusListener = playListener;
            this.monitorListener = monitorListener;
            AdTrackingUtil.initMmaSdk();
            natantLoadThread = new HtmlAdLoadThread(this, (byte) 0);
            natantLoadThread.start();
        }catch (Exception e1) {
            LogUtils.e("AD--", "OttAds"+e1.toString());
        }

    }

    /**
     * Marquee ad variant with the same field setup as the others; starting it overwrites context,
     * adParam and listeners set by any earlier load.
     */
    public final void loadMarqueeAdInfo(Context context, AdParam adParam,
                                        IAdPlayStatusListener playListener, IAdMonitorListener monitorListener) {
        LogUtils.i("AD--", "[msg][ad][VastAdInfoManager][loadMarqueeAdInfo]");
        try {
            this.context = context;
            this.adParam = adParam;
            this.playStatusListener = playListener;
            this.monitorListener = monitorListener;
            AdTrackingUtil.initMmaSdk();
            marqueeLoadThread = new MarqueeAdLoadThread(this, (byte) 0);
            marqueeLoadThread.start();
        } catch (Exception e) {
            LogUtils.e("AD--", "OttAds"+e.toString());
        }

    }

    /**
     * Builds the query parameters for an ad request from the stored cookie, AdParam and device
     * info; the position is always the VAST preroll position and firstRequest does not affect the
     * result.
     */
    protected final AdLogTemplate buildAdRequest(boolean firstRequest) {
        AdRequestParams adRequestParams = new AdRequestParams(); // entity bean for url

        // adUid
        adRequestParams.setAdUid(
                CookieUtils.getCookieByKey(context, DataCommon.VAST_AD_INFO_BASE_URL, "aduid"));
        // vvid
        if (adParam != null)
            adRequestParams.setVvid(adParam.getVvid());
        // plf
        adRequestParams.setPlatform("aph");
        // psz
        adRequestParams.setPosition(AdPosition.VAST_PREROLL_AD);
        // osv
        adRequestParams.setOsVersion(Build.VERSION.RELEASE);
        // ver
        adRequestParams.setAppVersion(DeviceInfo.getAppVersionName(context));
        // make
        adRequestParams.setManufacturer(Build.MANUFACTURER);
        // City Code
        adRequestParams.setCityCode(AdLocation.getinstance().getCityCode());
        return adRequestParams;
    }

    /**
     * report start AD play, dac 0
     */
    public final void reportStart() {
        // Reports start on the first preroll ad by passing current=1 against its full duration;
        // which milestone fires is decided by that ad's monitor in reportProgress.
        if (prerollAdInfos != null && !prerollAdInfos.isEmpty()) {
            reportProgress(
                    context, ((VastAdInfo) prerollAdInfos.get(0)).duration, 1, (VastAdInfo) prerollAdInfos.get(0));
        }
    }

    /**
     * report end AD play, dac 5
     */
    public final void reportEnd() {
        // Reports end by passing current equal to total, so the monitor sees the first preroll ad
        // as fully played.
        if (prerollAdInfos != null && !prerollAdInfos.isEmpty()) {
            reportProgress(
                    context, ((VastAdInfo) prerollAdInfos.get(0)).duration, ((VastAdInfo) prerollAdInfos.get(0)).duration,
                    (VastAdInfo) prerollAdInfos.get(0));
        }
    }

    /**
     * Runs AdInfoMigrateTask on a new plain thread; synchronized only serialises starting the
     * thread, not the task itself.
     */
    public final synchronized void updateOpenAd() {
        LogUtils.i("AD--", "[msg][ad][VastAdInfoManager][updateOpenAd]");
        new Thread(new AdInfoMigrateTask(this)).start();
    }

    /**
     * parseAdInfo, parse select one AdInfo from AdInfo
     * target just parse one adInfo
     */
    private void parseAdInfo(final VastAdInfo adInfo) {
        // Fills the runtime fields of one VAST ad (impressions, tracking, clicks, media file,
        // duration, play mode, backup ad) from either its InLine or its Wrapper plus third-party
        // ad, depending on getOrder. Returns early, leaving fields partly filled, when no creative
        // or linear is present, and any exception is logged and swallowed.
        VastAdInfo mAdInfo;
        int duration = 0;
        InLine.Creative.Linear.MediaFile mediaFile = null;
        InLine.Creative.Linear linear = null;
        VastAdInfo backupAdInfo = null;
        try {
            // Inline path: everything comes from the first creative's linear and its first media
            // file.
            if (adInfo.getOrder() == AdOrder.INLINE_FIRST && adInfo.getInLine() != null) {
                // 2.1 place Impression into AdInfo list
                List<String> inLineImpressionStrings = adInfo.getInLine().getImpressions();
                if (inLineImpressionStrings != null && !inLineImpressionStrings.isEmpty()) {
                    adInfo.impressions.addAll(inLineImpressionStrings);
                }
                // creatives
                List<InLine.Creative> adCreatives = adInfo.getInLine().getCreatives();
                // No creatives means no playable media, so mediaFile stays null and no play mode
                // or duration is set.
                if (adCreatives == null || adCreatives.isEmpty()
                        || adCreatives.size() == 0) {
                    return;
                }

                linear = adCreatives.get(0).getLinear();
                if (linear == null || linear.getMediaFiles() == null
                        || linear.getMediaFiles().isEmpty()) {
                    return;
                }

                mediaFile = linear.getMediaFiles().get(0);

                // Duration stays 0 when the linear has none, which then adds nothing to
                // remainingCountDown.
                if (linear.getDuration() != null) {
                    duration = TimeUtil.getSeconds(linear.getDuration());
                }

                // These lists are appended to, not replaced, so parsing the same ad twice would
                // add duplicates; reportProgress removes duplicate URLs before sending.
                if (adInfo.trackingEvents != null) {
                    adInfo.trackingEvents.addAll(linear.getTrackingEvents());
                }
                if (adInfo.clickTrackings != null) {
                    adInfo.clickTrackings.addAll(linear.getClickTrackings());
                }
                if (adInfo.videoClicks != null) {
                    adInfo.videoClicks.addAll(linear.getVideoClicks());
                }
                // Only the first creative extension is read; it supplies the third-party SDK
                // monitor data, mute flag and advertiser.
                if (linear.getCreativeExtensions() != null
                        && !linear.getCreativeExtensions().isEmpty()) {
                    InLine.Creative.Linear.CreativeExtension extension = linear.getCreativeExtensions().get(0);
                    adInfo.sdkMonitor = extension.getSdkMonitor();      // third sdk info
                    adInfo.mute = extension.getMute();                  // mute
                    adInfo.owner = extension.getOwner();                // Advertisers
                }

                List<VastAdInfo> adInfos;
                // Backup ad is the first entry of the first extension's backup list; it is parsed
                // further down only if the main ad produced a media file.
                if (adInfo.getInLine().getExtensions() != null && !adInfo.getInLine().getExtensions().isEmpty()
                        && (adInfos = adInfo.getInLine().getExtensions().get(0).getBackupAdList()) != null && !adInfos.isEmpty())
                    backupAdInfo = adInfos.get(0);

            } else if (adInfo.getOrder() == AdOrder.WRAPPER_FIRST && adInfo.getWrapper() != null) {
                // 2 - 1. put wrapper impressions
                List<String> wrapperImpressionsStrings = adInfo.getWrapper().getImpressions();
                if (wrapperImpressionsStrings != null && !wrapperImpressionsStrings.isEmpty()) {
                    adInfo.impressions.addAll(wrapperImpressionsStrings);
                }

                List<InLine.Creative> adCreativesWrapper = adInfo.getWrapper().getCreatives();
                if (adCreativesWrapper == null || adCreativesWrapper.isEmpty()) {
                    return;
                }

                InLine.Creative.Linear linearWrapper = adCreativesWrapper.get(0).getLinear();
                if (linearWrapper == null) {
                    return;
                }

                // Unlike the inline path there are no null checks on these target lists here.
                adInfo.trackingEvents.addAll(linearWrapper.getTrackingEvents());
                adInfo.clickTrackings.addAll(linearWrapper.getClickTrackings());
                adInfo.videoClicks.addAll(linearWrapper.getVideoClicks());
                if (linearWrapper.getCreativeExtensions() != null
                        && !linearWrapper.getCreativeExtensions().isEmpty()) {
                    adInfo.sdkMonitor = linearWrapper.getCreativeExtensions().get(0).getSdkMonitor();
                    adInfo.mute = linearWrapper.getCreativeExtensions().get(0).getMute();
                }

                // Without a third-party ad the wrapper yields no media file, so the ad ends with
                // no play mode or duration.
                mAdInfo = adInfo.getThirdAdInfo();
                if (mAdInfo != null) {
                    // third-party ad impressions
                    List<String> wrapperImpressionsResourceStrings = mAdInfo.getInLine().getImpressions();
                    if (wrapperImpressionsResourceStrings != null && !wrapperImpressionsResourceStrings.isEmpty()) {
                        adInfo.impressions.addAll(wrapperImpressionsResourceStrings);
                    }

                    List<InLine.Creative> adCreatives2 = mAdInfo.getInLine().getCreatives();
                    if (adCreatives2 != null
                            && !adCreatives2.isEmpty()) {
                        InLine.Creative.Linear linear2 = adCreatives2.get(0).getLinear();
                        if (linear2 != null) {
                            // Takes the first media file of the third-party linear; its duration
                            // overrides the initial 0.
                            mediaFile = linear2.getMediaFiles().get(0);
                            if (linear2.getDuration() != null) {
                                duration = TimeUtil.getSeconds(linear2.getDuration());
                            }
                            adInfo.trackingEvents.addAll(linear2.getTrackingEvents());
                            adInfo.clickTrackings.addAll(linear2.getClickTrackings());
                            adInfo.videoClicks.addAll(linear2.getVideoClicks());
                        }
                    }

                }

                // Backup list lookup mirrors the inline path but reads the wrapper's extensions.
                List<VastAdInfo> adInfoList;
                if (adInfo.getWrapper().getExtensions() != null
                        && !adInfo.getWrapper().getExtensions().isEmpty()) {
                    adInfoList = adInfo.getWrapper().getExtensions().get(0).getBackupAdList();
                    if (adInfoList != null && !adInfoList.isEmpty()) {
                        backupAdInfo = adInfoList.get(0);
                    }
                }
            }

            // Play mode is only assigned when a media file was found; otherwise the ad keeps its
            // previous mode and duration.
            if (mediaFile != null) {
                adInfo.currentMediaFile = mediaFile;
                adInfo.duration = duration;

                // set adinfo play mode
                if (mediaFile != null && mediaFile.getUrl() != null && URLUtil.isValidUrl(mediaFile.getUrl()) && AdUtils.isValidImgUrl(mediaFile.getUrl())) {
                    adInfo.playMode = VastAdInfo.PlayMode.IMAGE;
                } else if (mediaFile != null && mediaFile.getUrl() != null && URLUtil.isValidUrl(mediaFile.getUrl()) && AdUtils.isValidMp4File(mediaFile.getUrl())) {
                    adInfo.playMode = VastAdInfo.PlayMode.VIDEO;
                } else {
                    adInfo.playMode = VastAdInfo.PlayMode.UNKNOW;
                }

                // The backup is parsed recursively with the same rules, so a backup carrying its
                // own backup is parsed too before it is attached.
                if (backupAdInfo != null) {
                    // parse backup ad, encase main fail
                    parseAdInfo(backupAdInfo);
                    adInfo.setBackupAd(backupAdInfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("AD--", e.toString());
        }
    }

    /**
     * Checks the local material of the ad and downloads it when it is missing.
     */
    void requestAdMediaFileMaterial(VastAdInfo adInfo) {
        // Fetches material ahead of playback. HLS (application/x-mpegurl) media is streamed, so it
        // is skipped entirely.
        if (adInfo != null && adInfo.currentMediaFile != null
                && !"application/x-mpegurl".equalsIgnoreCase(adInfo.currentMediaFile.type)) {
            InLine.Creative.Linear.MediaFile mediaFile = adInfo.currentMediaFile;
            try {
                // Images are loaded synchronously on the calling thread; a local copy is used only
                // if the network is up and the local file matches the remote.
                if (adInfo.playMode == VastAdInfo.PlayMode.IMAGE) {
                    if (NetworkUtils.isNetworkAvailable(context)
                            && AdUtils.compareLocalAdFromRemote(mediaFile.getUrl(), adInfo)) {
                        LogUtils.e("AD--", "load local image file success:" + mediaFile.getUrl());
                    } else {
                        try {
                            LogUtils.d("AD--", "load local image file fail begin download from net:" + mediaFile.getUrl());
                            if (monitorListener != null) {
                                monitorListener.onDownloadAdMaterialBegin();
                            }
                            // Only the begin and end monitor callbacks surround the download; the
                            // loaded image is not used here.
                            AdUtils.loadImgFile(context, mediaFile.getUrl());
                            if (monitorListener != null) {
                                monitorListener.onDownloadAdMaterialEnd();
                            }
                        } catch (Exception e) {
                            LogUtils.e("AD--", "loadImgFile failed: " + mediaFile.getUrl());
                        }
                    }
                } else {
                    try {
                        // Video is downloaded when offline or when the local file does not match,
                        // and the download itself runs in the thread pool, so only
                        // onDownloadAdMaterialBegin is signalled here.
                        if (!NetworkUtils.isNetworkAvailable(context)
                                || !AdUtils.compareLocalAdFromRemote(mediaFile.getUrl(), adInfo)) {
                            if (monitorListener != null) {
                                monitorListener.onDownloadAdMaterialBegin();
                            }
                            if (playStatusListener != null) {
                                playStatusListener.onAdDownloadBegin();
                            }
                            downloadVideo(mediaFile.url);
                        }
                    } catch (Exception e) {
                        // Any failure marks the material as not downloaded, which
                        // checkMediaFileReady and the logs then reflect.
                        adInfo.isFileDownSuc = false;
                        LogUtils.e("AD--", "downLoadVideo failed: " + mediaFile.getUrl());
                    }
                }
            } catch (Exception e) {
                adInfo.isFileDownSuc = false;
                LogUtils.e("AD--", "requestAdMediaFileMaterial failed: " + e.toString());
            }
        }
    }

    /**
     * Loads the pause ad image from local storage, or downloads it when the local copy does not match.
     */
    void loadPauseAdImage(VastAdInfo adInfo) {
        // Unlike requestAdMediaFileMaterial this does not check the network or the media type, and
        // it delivers a bitmap to the pause listener only when a matching local file exists.
        if (adInfo != null && adInfo.currentMediaFile != null) {
            InLine.Creative.Linear.MediaFile mediaFile = adInfo.currentMediaFile;
            if (mediaFile != null) {
                // The ad is recorded as current only in the pause flow, so statistics built later
                // carry its id.
                if (pauseAdListener != null) {
                    currentAdInfo = adInfo;
                }
                if (AdUtils.compareLocalAdFromRemote(mediaFile.getUrl(), adInfo)) {
                    adInfo.isFileDownSuc = true;
                    Bitmap bitmap = AdUtils.loadImgFromSdcard(context, mediaFile.getUrl());
                    if (pauseAdListener != null) {
                        pauseAdListener.onPauseAdLoaded(bitmap);
                    }
                } else {
                    try {
                        if (monitorListener != null) {
                            monitorListener.onDownloadAdMaterialBegin();
                        }
                        // Download path hands monitorListener to the downloader; onPauseAdLoaded
                        // is not called from this branch.
                        AdUtils.runDownloadImageFile(context, mediaFile.getUrl(), monitorListener);
                        if (monitorListener != null) {
                            monitorListener.onDownloadAdMaterialEnd();
                        }
                    } catch (Exception e) {
                        adInfo.isFileDownSuc = false;
                        LogUtils.e("AD--", "loadImgFile failed: " + mediaFile.getUrl());
                    }
                }
            }
        }
    }

    /**
     * Downloads the video material of the ad without checking for a local copy.
     */
    void downloadAdVideo(VastAdInfo adInfo) {
        // Forces a background video download with no local-file comparison; HLS media is still
        // skipped.
        if (adInfo != null && adInfo.currentMediaFile != null
                && !"application/x-mpegurl".equalsIgnoreCase(adInfo.currentMediaFile.type)) {
            InLine.Creative.Linear.MediaFile mediaFile = adInfo.currentMediaFile;
            try {
                if (monitorListener != null) {
                    monitorListener.onDownloadAdMaterialBegin();
                }
                if (playStatusListener != null) {
                    playStatusListener.onAdDownloadBegin();
                }
                downloadVideo(mediaFile.url);
            } catch (Exception e) {
                adInfo.isFileDownSuc = false;
                LogUtils.e("AD--", "downLoadVideo failed: " + mediaFile.getUrl());
            }
        }
    }

    /**
     * Fans out a load failure to every registered listener and ends the display on the monitor.
     */
    void notifyAdInfosLoadFailed() {
        if (playStatusListener != null) {
            playStatusListener.onAdInfosLoadFailed();
        }
        if (pauseAdListener != null) {
            ((IAdPlayStatusListener) pauseAdListener).onAdInfosLoadFailed();
        }
        IAdMonitorListener listener = monitorListener;
        if (listener != null) {
            listener.onDisplayAdEnd();
        }
    }

    /**
     * check pic or mp4 file is existed
     */
    final boolean checkMediaFileReady(VastAdInfo adInfo) {
        // Decides whether an ad can be shown now and stores the material state in isFileDownSuc.
        // Missing ad, media file or URL gives false.
        if (adInfo == null || adInfo.currentMediaFile == null || TextUtils.isEmpty(adInfo.currentMediaFile.url))
            return false;
        else {
            InLine.Creative.Linear.MediaFile mediaFile = adInfo.currentMediaFile;
            // HLS is always reported ready (falls through to the final return true) while
            // isFileDownSuc is set false, since nothing is stored locally.
            if ("application/x-mpegurl".equalsIgnoreCase(mediaFile.type)) {/// m3u8 video
                boolean isFileDownSuc = false;
                adInfo.isFileDownSuc = isFileDownSuc;
            } else {
                final String fileUrl = mediaFile.getUrl();
                boolean isFileDownSuc = false;

                try {
                    if (adInfo.playMode == VastAdInfo.PlayMode.IMAGE) {
                        // 1. load image file, match material
                        if (NetworkUtils.isNetworkAvailable(context)
                                && AdUtils.compareLocalAdFromRemote(fileUrl, adInfo)) {
                            LogUtils.e("AD--", "load local image file success:" + fileUrl);
                            adInfo.isFileDownSuc = true;
                        } else {
                            // start load from net
                            try {
                                LogUtils.e("AD--", "load local image file fail begin download from net:" + fileUrl);
                                if (monitorListener != null) {
                                    monitorListener.onDownloadAdMaterialBegin();
                                }

                                Bitmap bitmap = AdUtils.loadImgFile(context, fileUrl);

                                if (monitorListener != null) {
                                    monitorListener.onDownloadAdMaterialEnd();
                                }

                                isFileDownSuc = bitmap != null;
                                adInfo.isFileDownSuc = isFileDownSuc;
                            } catch (Exception e) {
                                adInfo.isFileDownSuc = false;
                                LogUtils.e("AD--", "loadImgFile failed: " + fileUrl);
                            }
                        }

                    } else {
                        // video: only record whether the local file matches, the ad counts as ready either way
                        try {
                            // Video: isFileDownSuc records whether a matching local file exists,
                            // but true is returned either way so playback can stream; only an
                            // exception makes the result false.
                            if (NetworkUtils.isNetworkAvailable(context)
                                    && AdUtils.compareLocalAdFromRemote(fileUrl, adInfo)) {
                                adInfo.isFileDownSuc = true;
                            } else {
                                adInfo.isFileDownSuc = false;
                            }
                            return true;
                        } catch (Exception exception) {
                            adInfo.isFileDownSuc = false;
                            LogUtils.e("AD--", "downLoadVideo failed: " + fileUrl);
                        }
                    }
                } catch (Exception e) {
                    adInfo.isFileDownSuc = false;
                    LogUtils.e("AD--", "requestAdMediaFileMaterial failed: " + e.toString());
                }
                // Reached for images and for failed video checks; the stored flag becomes the
                // answer.
                isFileDownSuc = adInfo.isFileDownSuc;
                return isFileDownSuc;
            }
        }

        // m3u8 needs no local file
        return true;
    }

    /**
     * download the video material in the thread pool
     */
    private void downloadVideo(final String fileUrl) {
        // Queues a MaterialDownloadTask on the shared thread pool and returns at once.
        ThreadPool.add(new MaterialDownloadTask(this, fileUrl));
    }

    /**
     * Moves to the next ad info, or returns null when none is left.
     */
    public final VastAdInfo nextAdInfo() {
        // Pre-increments, so with 3 ads and currentIndex 2 the index becomes 3 and null is
        // returned; repeated calls keep increasing the index.
        currentIndex++;
        if (adInfoList != null && currentIndex < adInfoList.size()) {
            currentAdInfo = (VastAdInfo) adInfoList.get(currentIndex);
            LogUtils.d("AD--", "Ottads:--index:" + currentIndex + "--currentAdInfoId:" +
            currentAdInfo.getId() + "--isFileDownloadSuccess:" + currentAdInfo.isFileDownSuc);
            return currentAdInfo;
        }
        return null;
    }

    /**
     * Reports the flag set through setAdShowing and cleared by skip, stop, pause and destroy.
     */
    public final boolean isAdShowing() {
        return adShowing;
    }

    /**
     * Stores the flag as given; both branches assign the same value.
     */
    public final void setAdShowing(boolean showing) {
        try {
            if (adShowing && !showing) {
                adShowing = showing;
            } else {
                adShowing = showing;
            }
        } catch (Exception e) {
            LogUtils.e("AD--", e.toString());
        }
    }

    /**
     * Sums durations from currentIndex to the end of adInfoList; for durations 15, 30 and 10 with
     * currentIndex 1 the result is 40. Expects adInfoList to be set.
     */
    private int remainingCountDown() {
        int remainCount = 0;
        for (int index = currentIndex; index < adInfoList.size(); index++) {
            VastAdInfo adVideoInfo = (VastAdInfo) adInfoList.get(index);
            remainCount += adVideoInfo.duration;
            LogUtils.d("PLAY_AD", "adinfoindex" + index + "---adinfoCountDown" + remainCount);
        }
        return remainCount;
    }

    /**
     * report ad play progress, with dac 0, 1/4, 1/2, 3/4, 1
     * send tracking url to remote server
     *
     * @param totalDuration         total duration
     * @param currentDuration       current duration
     * @param adVideoInfo current adInfo
     */
    public final void reportProgress(Context context, int totalDuration, int currentDuration, final VastAdInfo adVideoInfo) {
        // Sends the tracking for whichever single milestone the ad's monitor matches at this
        // progress; a null ad does nothing.
        if (adVideoInfo != null) {
            // used to local tracking report
            List<InLine.Creative.Linear.TrackingEvent> trackingEvents = new ArrayList<>();
            for (int i = 0; i < adVideoInfo.trackingEvents.size(); i++) {
                InLine.Creative.Linear.TrackingEvent trackingEvent = adVideoInfo.trackingEvents.get(i);
                String trackingUrl = trackingEvent.getTracking();
                boolean isExisted = false;
                for (final InLine.Creative.Linear.TrackingEvent trackingEvent1 : trackingEvents) {
                    if (trackingEvent1.getTracking().equals(trackingUrl)) {
                        isExisted = true;
                        break;
                    }
                }

                if (!isExisted) {
                    trackingEvents.add(trackingEvent);
                }
            }

            // 2. check impressions
            List<String> impressionsList = new ArrayList<String>();
            for (int i = 0; i < adVideoInfo.impressions.size(); i++) {
                String imp = adVideoInfo.impressions.get(i);
                boolean isExisted = false;
                for (final String imp1 : impressionsList) {
                    if (imp.equals(imp1)) {
                        isExisted = true;
                        break;
                    }
                }

                if (!isExisted) {
                    impressionsList.add(imp);
                }
            }

            // send the tracking events that match the current progress
            if (adVideoInfo.monitor.isStart(totalDuration, currentDuration)) {
                sendTrackingEvents(trackingEvents,"start", "bg", adVideoInfo);
                sendImpressions(impressionsList,"start", "bg", adVideoInfo);
                LogUtils.e("AD--", "ad start dac");
            } else if (adVideoInfo.monitor.isFirstQuartile(totalDuration, currentDuration)) {
                sendTrackingEvents(trackingEvents, "firstQuartile","fq", adVideoInfo);
                LogUtils.v("AD--", "ad dac 1/4");
            } else if (adVideoInfo.monitor.isMidpoint(totalDuration, currentDuration)) {
                sendTrackingEvents(trackingEvents, "midpoint", "md", adVideoInfo);
                LogUtils.v("AD--", "ad dac 1/2");
            } else if (adVideoInfo.monitor.isThirdQuartile(totalDuration, currentDuration)) {
                sendTrackingEvents(trackingEvents, "thirdQuartile","td", adVideoInfo);
                LogUtils.v("AD--", "ad dac 3/4");
            } else if (adVideoInfo.monitor.isComplete(currentDuration)) {
                sendTrackingEvents(trackingEvents,"complete", "ed", adVideoInfo);
                LogUtils.v("AD--", "ad dac complete");
            }

        }
    }

    /**
     * send tracking event to remote server
     */
    private void sendTrackingEvents(List<InLine.Creative.Linear.TrackingEvent> trackingEvents, String eventName,
                                    String tagName, VastAdInfo adVideoInfo) {
        // Sends only the events whose name equals eventName, each through MonitorRequestThread
        // with this manager passed along.
        for (int i = 0; i < trackingEvents.size(); i++) {
            InLine.Creative.Linear.TrackingEvent event = trackingEvents.get(i);
            if (event.getEvent().equals(eventName)) {
                String trackingUrl = event.getTracking();
                if (trackingUrl != null) {
                    LogUtils.v("AD--", "ad trackingUrl=" + trackingUrl);
                    // This check only writes a log line; the URL is still sent like any other.
                    if (trackingUrl.startsWith("http://vtracker.example")) {
                        LogUtils.e("AD--", "find http://vtracker.example");
                    }
                    if ("start".equals(eventName)) {
                        // For start events a URL containing the [RMURL] placeholder goes through
                        // the redirect send together with the material URL: the iframe resource
                        // URL for HTML ads, otherwise the current media file URL.
                        if (trackingUrl != null && trackingUrl.contains("[RMURL]")) {
                            // redirect url
                            if (adVideoInfo.playMode == VastAdInfo.PlayMode.HTML) {
                                String iFrameResourceUrl = adVideoInfo.getInLine().getCreatives().get(0).getLinear().getIFrameResource().getIFrameResourceUrl();
                                MonitorRequestThread.sendWithRedirectUrl(context, null, trackingUrl, tagName, iFrameResourceUrl, this);
                            } else {
                                MonitorRequestThread.sendWithRedirectUrl(context, null, trackingUrl, tagName, adVideoInfo.currentMediaFile.url, this);
                            }
                        } else {
                            MonitorRequestThread.sendWithListener(context, null, trackingUrl, tagName, this);
                        }
                    } else if ("complete".equals(eventName)) {
                        MonitorRequestThread.sendWithListener(context, null, trackingUrl, tagName, this);
                    } else {
                        MonitorRequestThread.sendWithListener(context, null, trackingUrl, tagName, this);
                    }
                }
            }
        }
    }

    /**
     * send impressions to remote server
     */
    private void sendImpressions(List<String> impressionList, String eventName, String eventTag, VastAdInfo adInfo) {
        // Null impression URLs are skipped; for start, each is sent with the current media file
        // URL through the redirect send, so currentMediaFile must be set.
        for (int i = 0; i < impressionList.size(); i++) {
            String impressionUrl = impressionList.get(i);
            // add for pv report
            if (impressionUrl != null) {
                LogUtils.e("AD--", "ad impressionUrl=" + impressionUrl);
                if ("start".equals(eventName)) {
                    MonitorRequestThread.sendWithRedirectUrl(context,
                            null, impressionUrl, eventTag, adInfo.currentMediaFile.url, this);
                } else {
                    MonitorRequestThread.sendWithListener(context, null, impressionUrl, eventTag, this);
                }
            }
        }
    }

    /**
     * send tracking statistics
     */
    public final void sendTracking(String trackingUrl, String trackingTag) {
        // Builds a statistics record for a sent tracking URL and gives it to the play status
        // listener, or to the pause listener only when no play listener is set.
        if (playStatusListener != null) {
            playStatusListener.onTrackingSend(buildStatisticsFields(trackingUrl, trackingTag));
        } else if (pauseAdListener != null) {
            pauseAdListener.onTrackingSend(buildStatisticsFields(trackingUrl, trackingTag));
        }
    }

    /**
     * build statistics bean
     */
    private AdStatisticsFields buildStatisticsFields() {
        // Common statistics fields: device id or MAC, ad position id, current ad id if any,
        // platform, vvid, OS version, app version and manufacturer. Needs adParam to be non-null.
        AdStatisticsFields statisticsBeans = new AdStatisticsFields();
        statisticsBeans.aci = SystemUtil.getDidOrMacValue(context);
        statisticsBeans.posId = adParam.getAdId();
        if (null != currentAdInfo) {
            statisticsBeans.aid = currentAdInfo.getId();
        }

        statisticsBeans.plf = DataService.getPlatform();
        statisticsBeans.vv = adParam.getVvid();
        statisticsBeans.osv = Build.VERSION.RELEASE;
        // App version and manufacturer are URL-encoded as UTF-8; if encoding fails they stay unset
        // and the record is still returned.
        try {
            statisticsBeans.ver = URLEncoder.encode(DeviceInfo.getAppVersionName(context), "UTF-8");
            statisticsBeans.make = URLEncoder.encode(Build.MANUFACTURER, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Connection type is stored as a string; cnt is fixed to 1 and et starts empty so request
        // errors can fill it.
        statisticsBeans.net_tp = NetworkUtils.getConnectionType(context) + "";
        statisticsBeans.cnt = "1";
        statisticsBeans.et = "";

        return statisticsBeans;
    }

    /**
     * build statistics bean, with trackingTag and trackingUrl
     */
    private AdStatisticsFields buildStatisticsFields(String trackingUrl, String trackingTag) {
        // Adds the tracking tag and URL to the common fields.
        AdStatisticsFields adStatisticsFields = buildStatisticsFields();
        adStatisticsFields.url_tp = trackingTag;
        adStatisticsFields.url = trackingUrl;

        return adStatisticsFields;
    }

    /**
     * build request statistics bean
     */
    private AdStatisticsFields buildRequestStatistics(String requestUrl, String requestCode, String remark) {
        // Adds request URL, result code and remark, the remark going into et.
        AdStatisticsFields adReqStatisticsFields = buildStatisticsFields();
        adReqStatisticsFields.rqul = requestUrl;
        adReqStatisticsFields.rqcd = requestCode;
        adReqStatisticsFields.et = remark;

        return adReqStatisticsFields;
    }

    /**
     * report request statistics error
     */
    public final void reportRequestError(String requestUrl, String requestCode, String remark){
        // Each listener present gets its own freshly built record, so both play and pause
        // listeners can receive the error.
        if (playStatusListener != null) {
            playStatusListener.onAdRequestError(buildRequestStatistics(requestUrl, requestCode, remark));
        }

        if (pauseAdListener != null) {
            ((IAdPlayStatusListener) pauseAdListener).onAdRequestError(buildRequestStatistics(requestUrl, requestCode, remark));
        }
    }

    /**
     * report request statistics error, with material url and type
     */
    public final void reportRequestError(String requestUrl, String requestCode, String remark, String materialUrl, String materialCode){
        // Same as the three-argument form plus material URL and type, but both listeners share one
        // record object.
        AdStatisticsFields requestStatistics = buildRequestStatistics(requestUrl, requestCode, remark);
        requestStatistics.mul = materialUrl;
        requestStatistics.mtp = materialCode;

        if (playStatusListener != null) {
            playStatusListener.onAdRequestError(requestStatistics);
        }

        if (pauseAdListener != null) {
            ((IAdPlayStatusListener) pauseAdListener).onAdRequestError(requestStatistics);
        }
    }

    /**
     * Starts a per-ad count down on a CountDownThread; a null ad only logs and returns.
     */
    public final void startCountDown(VastAdInfo adInfo) {
        if (adInfo == null) {
            LogUtils.d("AD--", "countplaytime fail because adinfo = " + adInfo);
            return;
        } else {
            LogUtils.d("AD--", "countplaytime success because with adinfo = " + adInfo);
        }

        // Clears any previous count down first; when no thread exists this also quits the handler
        // thread, so the thread and handler mechanisms do not run together.
        resetCountDownThread();

        // Both durations start at the ad's full length; countDown covers this ad and every later
        // one from currentIndex, so currentIndex should already point at this ad.
        currentDuration = totalDuration = adInfo.duration;
        countDown = remainingCountDown();
        // Only logs short totals; the count down still starts.
        if (countDown < 15)
            LogUtils.e("AD--", "countDown=" + countDown);

        countDownCondition = lock.newCondition();
        currentAdInfo = adInfo;
        // After resetCountDownThread the field is always null, so a new thread is started each
        // time.
        if (countDownThread == null) {
            countDownThread = new CountDownThread(this);
            countDownThread.start();
        }
    }

    /**
     * Handler-based alternative to startCountDown: loads the ad at currentIndex (adInfoList must
     * hold that index), resets the durations and countDown, and returns a handler on a background
     * looper.
     */
    public final Handler getCountDownHandler() {
        currentAdInfo = (VastAdInfo) adInfoList.get(currentIndex);
        // used to calculate process report and total count down
        currentDuration = totalDuration = currentAdInfo.duration;
        countDown = remainingCountDown();

        // clear current thread and create new thread for count down
        if (handlerThread == null || countDownHandler == null) {
            if (handlerThread != null)
                handlerThread.quit();

            handlerThread = new HandlerThread("onLineAdCountDownThread");
            handlerThread.start();
            countDownHandler = new CountDownHandler(this, handlerThread.getLooper());
        }

        return countDownHandler;
    }

    /**
     * Reports progress with current 0 for the ad just finished, then either tells the player one
     * ad played (time is left for later ads) or ends the display when countDown is zero or less.
     */
    public final void onCountDownFinished() {
        reportProgress(context, totalDuration, 0, currentAdInfo);
        if (countDown > 0) {
            if (playStatusListener != null)
                playStatusListener.onAdPlayed();
        } else {
            if (monitorListener != null)
                monitorListener.onDisplayAdEnd();
            if (playStatusListener != null)
                playStatusListener.onAdFinished();
        }
    }

    /**
     * Pauses and then stops the count down thread, and drops the play listener so no further play,
     * tracking or error callbacks reach the player; does nothing when no thread runs.
     */
    public final void skipAd() {
        LogUtils.v("AD--", "skipAd");
        if (countDownThread != null) {

            if (adShowing) {
                adShowing = false;
            }
            countDownThread.pauseCountDown();
            countDownThread.stopThread();
            countDownThread = null;
            if (playStatusListener != null) {
                playStatusListener = null;
            }
        }
    }

    /**
     * Stops the count down thread without pausing it first and keeps the listeners.
     */
    public final void stopCurrentAd() {
        LogUtils.v("AD--", "stopCurrentAd");
        if (countDownThread != null) {
            if (adShowing) {
                adShowing = false;
            }
            countDownThread.stopThread();
            countDownThread = null;
        }
    }

    /**
     * Pauses the thread and drops its reference without stopping it, so the next startCountDown
     * creates a new thread.
     */
    public final void pauseAd() {
        if (countDownThread == null)
            return;
        if (adShowing)
            adShowing = false;

        countDownThread.pauseCountDown();
        countDownThread = null;
    }

    /**
     * Full teardown: stops the count down thread, quits the handler thread, cancels the VAST
     * loader and clears all three listeners; other loader threads are left as they are.
     */
    public final void destroyAd() {
        LogUtils.v("AD--", "destroyAd");
        // stop ad CountDownThread
        if (countDownThread != null) {
            if (adShowing)
                adShowing = false;
            LogUtils.v("AD--", "destroyAd stopThread");
            countDownThread.stopThread();
            countDownThread = null;
        }

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

        if (countDownHandler != null)
            countDownHandler = null;

        if (vastLoadThread != null) {
            vastLoadThread.cancel();
            vastLoadThread = null;
        }

        if (playStatusListener != null)
            playStatusListener = null;
        if (monitorListener != null)
            monitorListener = null;
        pauseAdListener = null;

        // Ad cache is cleared only when the plugin's application context has been set.
        if (AdPlugin.appContext != null) {
            AdUtils.clearAdCache();
        }
    }

    /**
     * Either stops the CountDownThread or, when there is none, quits the handler thread and drops
     * the handler; it never does both in one call.
     */
    public final void resetCountDownThread() {
        LogUtils.v("AD--", "resetCountDownThread");
        if (countDownThread != null) {
            countDownThread.stopThread();
            countDownThread = null;
        } else {
            // thread is null, check Handler and Handler Thread
            if (handlerThread != null) {
                handlerThread.quit();
                handlerThread = null;
            }
            if (countDownHandler != null) {
                countDownHandler = null;
            }
        }
    }
}

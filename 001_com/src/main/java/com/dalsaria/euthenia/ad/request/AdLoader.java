/*
 * Fetches one ad for a placement from the real-time server, sending the ids of locally cached ads.
 * If that request fails, it pulls the placement's distribution data so later loads have ads stored
 * locally. loadAd reads cached ads on a worker (or uses the static splash list for SPLASH) and
 * then calls requestAds. A one-second timer also calls requestAds without cached ads, and the
 * shared loading flag lets only the first of these two calls send a request. reportAdPosition
 * stores ads, distributions, stats, resources and materials through the DAOs and caches downloaded
 * files whose MD5 matches. recordAdShow builds a show record, reports it or saves it, and saves
 * one file record per resource.
 */
package com.dalsaria.euthenia.ad.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.dalsaria.euthenia.core.data.async.callback.ResultCallback;
import com.dalsaria.euthenia.core.data.file.AdFiles;
import com.dalsaria.euthenia.core.data.local.config.AdConfig;
import com.dalsaria.euthenia.core.data.local.dao.AdDao;
import com.dalsaria.euthenia.core.data.local.dao.AdFileDao;
import com.dalsaria.euthenia.core.data.local.dao.AdPositionDao;
import com.dalsaria.euthenia.core.data.local.dao.AdStatDao;
import com.dalsaria.euthenia.core.data.local.dao.AdStore;
import com.dalsaria.euthenia.core.data.local.dao.MaterialDao;
import com.dalsaria.euthenia.core.data.local.dao.provider.DaoProvider;
import com.dalsaria.euthenia.core.data.local.device.DeviceInfo;
import com.dalsaria.euthenia.core.data.local.entity.AdDistribute;
import com.dalsaria.euthenia.core.data.local.entity.AdFileRecord;
import com.dalsaria.euthenia.core.data.local.entity.AdInfo;
import com.dalsaria.euthenia.core.data.local.entity.AdResource;
import com.dalsaria.euthenia.core.data.local.entity.AdShowRecord;
import com.dalsaria.euthenia.core.data.local.entity.AdStat;
import com.dalsaria.euthenia.core.data.local.entity.DistributeInfo;
import com.dalsaria.euthenia.core.data.local.entity.Material;
import com.dalsaria.euthenia.core.data.local.entity.MaterialType;
import com.dalsaria.euthenia.core.data.remote.api.ApiUrls;
import com.dalsaria.euthenia.core.data.remote.api.http.HttpRequest;
import com.dalsaria.euthenia.core.data.remote.api.http.PlayerBase;
import com.dalsaria.euthenia.core.data.remote.api.repository.AdFileRecordRepository;
import com.dalsaria.euthenia.core.data.remote.api.repository.AdStatRepository;
import com.dalsaria.euthenia.core.data.remote.api.repository.AdStatSaver;
import com.dalsaria.euthenia.core.data.remote.api.response.AdResponse;
import com.dalsaria.euthenia.core.data.remote.api.response.DistributeResponse;
import com.dalsaria.euthenia.core.data.remote.api.response.RequestResponse;
import com.dalsaria.euthenia.core.data.remote.api.url.UrlBuilder;
import com.dalsaria.euthenia.core.domain.event.AdShowEvent;
import com.dalsaria.euthenia.core.domain.exception.AdException;
import com.dalsaria.euthenia.core.domain.interactor.base.BaseInteractor;
import com.dalsaria.euthenia.core.domain.interactor.report.AdStatReporter;
import com.dalsaria.euthenia.core.domain.model.AdPosition;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.HashUtils;
import com.dalsaria.euthenia.util.ListUtils;
import com.dalsaria.euthenia.util.function.Converter;
import com.dalsaria.euthenia.util.log.Logger;
import com.dalsaria.euthenia.util.resource.cache.CacheManager;
import com.dalsaria.euthenia.util.resource.download.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each instance has its own requester, loading flag and timer. The request throttle and splash
 * list are static, so every instance shares them, including the one preloadSplashAds creates.
 */
public class AdLoader extends BaseInteractor implements PlayParamsListener {
    static final String TAG = "b";

    /**
     * Static, so the 100 ms throttle in requestAdsFromServer applies across all instances. It
     * starts at 0, so the first request of the process always passes.
     */
    private static long lastRequestTime; // 最后一次请求广告的时间

    /**
     * Carries every network call this class makes; the second constructor lets a substitute be
     * passed in.
     */
    private HttpRequest requester;
    /**
     * Gate for requestAds: loadAd clears it and the first requestAds call sets it. This way the
     * cached-query path and the timeout path cannot both send a request for the same loadAd.
     */
    private boolean loading;
    /**
     * Set by preloadSplashAds and cleared by clearSplashCache. It is null until a preload
     * succeeds, or after one fails, and loadAd passes it unchanged for SPLASH.
     */
    static List<AdInfo> splashCache;

    AdStore adStore;
    AdDao adDao;
    AdStatDao adStatDao;
    AdPositionDao adPositionDao;
    MaterialDao materialDao;
    AdFileDao adFileDao;

    /**
     * Takes every DAO from the DaoProvider singleton after the requester is set; queryCachedAds
     * and reportAdPosition's worker code need these fields.
     */
    public AdLoader() {
        this(new HttpRequest());
        adStore = DaoProvider.getInstance().getAdStore();
        adDao = DaoProvider.getInstance().getAdDao();
        adStatDao = DaoProvider.getInstance().getAdStatDao();
        adPositionDao = DaoProvider.getInstance().getAdPositionDao();
        materialDao = DaoProvider.getInstance().getMaterialDao();
        adFileDao = DaoProvider.getInstance().getAdFileDao();
    }

    /**
     * Sets only the requester; the DAO fields stay null, so paths that query or store through them
     * need the DAOs assigned first.
     */
    @VisibleForTesting
    public AdLoader(HttpRequest requester) {
        this.requester = requester;
    }

    /**
     * Loads one ad for the placement, notifying the callback with the ad or with the real-time
     * request's error.
     */
    @Override
    public void loadAd(final AdPosition adType, @NonNull final ResultCallback<AdInfo> callback) {
        // Cleared so this call's first requestAds is let through even if an earlier load left the
        // flag set.
        loading = false;
        final AdPosition ad = adType;
        // Splash uses the in-memory list from preloadSplashAds instead of a database query, so it
        // requests at once and schedules no timeout.
        if (adType == AdPosition.SPLASH) {
            requestAds(ad, splashCache, callback);
        } else {
            // The query runs on a worker; whichever reaches requestAds first, this callback or the
            // timer below, performs the request.
            queryCachedAds(ad, new ResultCallback<List<AdInfo>>() {
                @Override
                protected void onSuccess(List<AdInfo> result) {
                    requestAds(ad, result, callback);
                }

                @Override
                protected void onError(Throwable throwable) {
                    // A failed query still requests, only without cached ids.
                    requestAds(ad, null, callback);
                }
            });

            // 1秒后若仍未发起请求,则不带缓存广告直接请求该广告位
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        // If the cached-query callback already got through, loading is set and
                        // this call returns without sending anything.
                        requestAds(ad, null, callback);

                        // Cancelling the Timer ends its background thread once this one-shot task
                        // has run.
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (timeoutTask != null) {
                            timeoutTask.cancel();
                        }
                        timeoutTask = null;
                        timer = null;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            timer = new Timer();
            // Single run 1000 ms after loadAd, not repeating.
            timer.schedule(timeoutTask, 1000);
        }
    }

    /**
     * Synchronized so the check and set of loading is atomic between the worker callback and the
     * timer thread. On error it also starts reportAdPosition for the same placement before passing
     * the error on; success passes the ad straight through.
     */
    final synchronized void requestAds(final AdPosition pos, List<AdInfo> cachedAds, final ResultCallback<AdInfo> callback) {
        if (loading) {
            return;
        }
        loading = true;

        requestAdsFromServer(pos, cachedAds, new ResultCallback<AdInfo>() {
            @Override
            public void onSuccess(@Nullable AdInfo result) {
                Logger.info(TAG, "---Request validate available ad placements SUCCEED---> validatedAvailableAdPlacement: " + result);
                callback.notifySuccess(result);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.warn(TAG, "---Request validate available ad placements FAILED, ignore validated and call requestAdvertisementAndStorage. ---> throwable: " + throwable);
                // 实时请求失败时,改为拉取该广告位的投放数据
                reportAdPosition(pos.getCode());

                // The caller still receives the error; the distribution pull only refreshes local
                // storage for later loads.
                callback.notifyError(throwable);
            }
        });
    }

    /**
     * Reads the placement's stored ads on a worker, reports them, then purges expired
     * distributions in the same run. It prefers ads whose distribution status is 0. If none
     * qualify it returns the whole (splash-filtered) list, which may be null when the store
     * returns nothing.
     */
    final void queryCachedAds(final AdPosition adPosition, @NonNull final ResultCallback<List<AdInfo>> callback) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    List<AdInfo> adInfos = adStore.queryByPosition(adPosition);
                    List<AdInfo> ads = new ArrayList<>();
                    if (adInfos != null) {
                        if (adPosition == AdPosition.SPLASH) { // do not show the ad that the video has not been downloaded completely
                            List<AdInfo> badAds = findMissingVideos(adInfos);
                            // badAds holds elements taken from adInfos itself, so each one is
                            // matched and removed.
                            adInfos.removeAll(badAds); // filter the bad ads
                        }
                        for (AdInfo adInfo : adInfos) {
                            // Uses the first distribution row for the ad id. If no row exists,
                            // distribution is null, the throw is caught below and the callback
                            // gets an error instead.
                            AdDistribute distribution = (AdDistribute) adDao.queryFirst(null, "adid = ?", new String[]{String.valueOf(adInfo.getAdId())}, null);
                            if (distribution.getStatus() != null) {
                                if (distribution.getStatus() == 0) {
                                    ads.add(adInfo);
                                }
                            }
                        }
                    }

                    // Example: cached ads whose statuses are 0, 1 and null yield only the first
                    // one. With statuses 1 and 2, ads stays empty and both are returned.
                    callback.notifySuccess(ads.size() > 0 ? ads : adInfos);

                    // 清除过期的数据
                    ArrayList<AdDistribute> distributions = (ArrayList<AdDistribute>) adDao.queryList(null,
                            "close_date < " + System.currentTimeMillis(),
                            null,
                            null);
                    // For each distribution whose close_date is before now, its position and stat
                    // rows are deleted before adDao.cleanUp. This runs after the callback, so the
                    // list just returned can still contain those ads.
                    for (AdDistribute distribution : distributions) {
                        adPositionDao.deleteByDistributeId(distribution.getId());
                        adStatDao.deleteByDistributeId(distribution.getId());
                    }
                    adDao.cleanUp();
                } catch (Throwable e) {
                    Logger.error(TAG, e);
                    callback.notifyError(e);
                }
            }

            // Marks an ad bad only when its first material is a video whose file at
            // AdFiles.getPath(md5) is missing or has zero length. Ads with no material row or with
            // non-video material are kept.
            private List<AdInfo> findMissingVideos(List<AdInfo> ads) {
                List<AdInfo> badAds = new ArrayList<>();
                for (AdInfo ad : ads) {
                    // filter the ads that the video has not been downloaded completely
                    Material material = (Material) materialDao.queryFirst(null, "adid = ?", new String[]{String.valueOf(ad.getAdId())}, null);
                    if (material != null && material.getType() == MaterialType.VIDEO.getCode()) {
                        File materialFile = new File(AdFiles.getPath(material.getMd5()));
                        if (!materialFile.exists() || materialFile.length() == 0) {
                            badAds.add(ad);
                        }
                    }
                }
                return badAds;
            }
        });
    }

    /**
     * Posts a signed request to the real-time URL with 2000 ms connect and read timeouts, sending
     * cached ad ids, the placement code and the sqlposition flag. Success needs a success response
     * and a non-null ad. Otherwise the callback gets an AdException naming the cause, or the
     * transport throwable.
     */
    private void requestAdsFromServer(AdPosition pos, List<AdInfo> cachedAds, @NonNull final ResultCallback<AdInfo> callback) {
        // 距上次请求不超过100毫秒时不再请求
        if (System.currentTimeMillis() - lastRequestTime <= 100) {
            // This return notifies neither success nor error, and loading stays set for this
            // instance.
            return;
        }
        requester.newRequest(ApiUrls.getRealTimeAdUrl(), new AdResponse())
                .setRetryable(pos.getCode() != AdPosition.SPLASH.getCode()
                        && pos.getCode() != AdPosition.AD_EXIT.getCode())
                .setSigned(true)
                .setRetryable(false)
                .setConnectTimeout(2000)
                .setReadTimeout(2000)
                .addParam("adids", ListUtils.join(",", cachedAds, new Converter<AdInfo, Long>() {
                    @Override
                    public Long convert(AdInfo ad) {
                        // Each cached ad contributes its ad id, so cached ads with ids 12 and 40
                        // are sent as adids "12,40".
                        return ad.getAdId();
                    }
                }))
                .addParam("adposition", pos.getCode())
                .addParam("sqlposition", AdConfig.isSqlPosition() ? 1 : 0)
                .post()
                .setCallback(new PlayerBase<AdResponse>() {
                    @Override
                    public void onResponse(@NonNull AdResponse response) {
                        if (response.isSuccess()) {
                            AdInfo ad = response.getAd();
                            if (ad != null) {
                                callback.notifySuccess(ad);
                                return;
                            }
                            callback.notifyError(new AdException("real time interface does not return ads!"));
                            return;
                        }
                        callback.notifyError(new AdException("real time interface return code = " + response.getCode()));
                    }

                    @Override
                    public void onFailure(int code, String msg, @Nullable Throwable throwable) {
                        // throwable is nullable, so the caller can receive a null error.
                        callback.notifyError(throwable);
                    }
                })
                .execute();
        // Stamped after execute is issued: a second load 80 ms later is dropped, while one 150 ms
        // later is sent.
        lastRequestTime = System.currentTimeMillis();
    }

    /**
     * Hold loadAd's one-second fallback so the task can cancel its own Timer after it runs.
     */
    Timer timer;
    TimerTask timeoutTask;

    /**
     * Pulls distribution data for a placement and stores it for later cached loads; the exit
     * placement is skipped. Nothing is stored unless both the ad list and the distribution list
     * are non-empty, and request failures are ignored.
     */
    @Override
    public void reportAdPosition(final Integer adPosition) {
        int mode = AdConfig.isSqlPosition() ? 1 : 0;
        // Unboxes adPosition, so a null code throws here.
        boolean isAdExitPosition = adPosition == AdPosition.AD_EXIT.getCode();
        if (isAdExitPosition) {
            return;
        }
        requester.newRequest(ApiUrls.getDistributeUrl(), new DistributeResponse())
                .setRetryable(true)
                .setSigned(true)
                .addParam("adposition", adPosition)
                .addParam("sqlposition", mode)
                .post()
                .setCallback(new PlayerBase<DistributeResponse>() {
                    @Override
                    public void onResponse(@NonNull DistributeResponse data) {
                        final List<AdInfo> ads = data.getAds();
                        final List<AdDistribute> adsDistributions = data.getDistributes();
                        final String path = data.getPath();
                        final String md5 = data.getMd5();
                        // Built from the response's path and md5 plus the host package name; the
                        // worker inserts it and downloads its file.
                        final DistributeInfo info = new DistributeInfo();
                        info.setPath(path);
                        info.setMd5(md5);
                        info.setPackageName(DalsariaAdManager.getInstance().getPackageName());

                        if (ListUtils.isEmpty(ads)
                                || ListUtils.isEmpty(adsDistributions)) {
                            return;
                        }

                        // Storage and downloads run on a worker because Downloader.download
                        // returns the bytes directly, blocking until done.
                        runOnWorker(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    adStore.insertAll(ads);
                                    adDao.insertAll(adsDistributions);
                                    adFileDao.insert(info);
                                    // The distribution file is cached only if its MD5 equals the
                                    // md5 from the response.
                                    downloadVerifiedFile(info.getMd5(), info.getPath());
                                    for (AdInfo ad : ads) {
                                        AdStat stat = ad.getStat();
                                        List<AdResource> resources = ad.getResources();
                                        adStatDao.insert(stat);
                                        // Old resource rows for the ad are deleted before the new
                                        // ones go in, so repeated pulls replace them instead of
                                        // adding copies.
                                        adPositionDao.deleteByParentId(ad.getId());
                                        adPositionDao.insertAll(resources);
                                    }
                                    for (AdDistribute adsDistribution : adsDistributions) {
                                        // Materials are replaced per distribution in the same
                                        // delete-then-insert way.
                                        materialDao.deleteByParentId(adsDistribution.getId());
                                        materialDao.insertAll(adsDistribution.getMaterials());
                                        for (Material material : adsDistribution.getMaterials()) {
                                            String url = material.getUrl();
                                            // Image distributions download each material's main
                                            // URL. Other types download the secondary URL, and
                                            // splash materials whose main file is missing or empty
                                            // go to AdFiles.cacheMaterial, the same file check
                                            // findMissingVideos applies.
                                            if (MaterialType.isImageType(adsDistribution.getType())) {
                                                downloadVerifiedFile(material.getMd5(), url);
                                            } else {
                                                downloadVerifiedFile(material.getSecondaryMd5(), material.getSecondaryUrl());
                                                if (adsDistribution.getPosition() == AdPosition.SPLASH.getCode()) {
                                                    File materialFile = new File(AdFiles.getPath(material.getMd5()));
                                                    if (!materialFile.exists() || materialFile.length() == 0) {
                                                        AdFiles.cacheMaterial(true, material);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Throwable e) {
                                    Logger.error(TAG, e);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg, @Nullable Throwable throwable) {
                    }
                })
                .execute();
    }

    /**
     * Skips the download when the URL already has a cache entry. Otherwise it stores the bytes
     * under the URL only if their MD5 equals targetMd5. An empty or mismatched download leaves no
     * entry, so a later call tries again.
     */
    private void downloadVerifiedFile(String targetMd5, String url) {
        if (CacheManager.getInstance().get(url) == null) {
            byte[] fileData = new Downloader().download(url, null);
            // Check MD5
            if (fileData != null && fileData.length > 0) {
                if (targetMd5.equals(HashUtils.getInstance().md5(fileData))) {
                    CacheManager.getInstance().getStore().put(url, fileData);
                }
            }
        }
    }

    /**
     * Records one show and one file record per resource. A non-real-time show is reported at once
     * and saved through AdStatSaver only if that report fails. A real-time show goes straight to
     * AdStatRepository. Any exception is logged and swallowed, dropping the rest of the records.
     */
    @Override
    public void recordAdShow(AdShowEvent showEvent, boolean isRealTime) {
        try {
            AdInfo adInfo = showEvent.getAdInfo();
            AdDistribute distribution = adInfo.getDistribute();
            if (distribution != null) {
                if (distribution.getType() == MaterialType.APP.getCode()) { // 应用类型的广告展示不计数
                    return;
                }
            }
            // adId holds getId, the row id, which the file records below use, while the show
            // record takes getAdId.
            Long adId = adInfo.getId();
            String appPackage = DalsariaAdManager.getInstance().getPackageName();
            final AdShowRecord record = new AdShowRecord();
            record.setShowTime(System.currentTimeMillis());
            record.setShowType(showEvent.getShowInfo().getShowType());
            record.setPackageName(appPackage);
            record.setCampaign(adInfo.getCampaign());
            record.setPlan(adInfo.getPlan());
            record.setRealTime(isRealTime ? 1 : 0);
            record.setAdId(adInfo.getAdId());
            // Placement, schedule and stat-window fields are filled only when a distribution is
            // attached; getStat must then be non-null, or the catch swallows the whole record.
            if (distribution != null) {
                record.setPosition(distribution.getPosition());
                record.setSchedule(distribution.getSchedule());
                record.setPeriod(distribution.getPeriod());
                record.setStatus(distribution.getStatus());
                record.setStartTime(adInfo.getStat().getStartTime());
                record.setEndTime(adInfo.getStat().getEndTime());
                record.setFrequency(adInfo.getStat().getFrequency());
            }
            if (!isRealTime) {
                AdStatReporter reporter = new AdStatReporter();
                reporter.setCallback(new AdStatReporter.ReportCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {
                        AdStatSaver.getInstance().save(record);
                    }
                });
                List<AdShowRecord> records = new ArrayList<>();
                records.add(record);
                reporter.report(records);
            } else {
                AdStatRepository.getInstance().save(record);
            }
            List<AdResource> resources = adInfo.getResources();
            if (resources != null) {
                // Each resource gets its own file record. Its URL is built from the real-time URL
                // for real-time shows and the regular URL otherwise, together with the ad's row id
                // and the resource params.
                for (int i = 0; resources.size() > i; i++) {
                    AdResource resource = resources.get(i);
                    final AdFileRecord fileRecord = new AdFileRecord();
                    fileRecord.setAdId(adId);
                    fileRecord.setPackageName(appPackage);
                    if (isRealTime) {
                        fileRecord.setUrl(UrlBuilder.build(resource.getRealTimeUrl(), fileRecord.getAdId(), resource.getParams()));
                    } else {
                        fileRecord.setUrl(UrlBuilder.build(resource.getUrl(), fileRecord.getAdId(), resource.getParams()));
                    }
                    AdFileRecordRepository.getInstance().save(fileRecord);
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Sends each argument under its own key, fireTvName as distributeid and originalApp as
     * appdistribute, plus the device uuid. The caller's PlayerBase receives the response
     * unchanged.
     */
    @Override
    public void requestDistributeInfo(String fireTvName,
                                      String originalApp,
                                      String originalVersionCode,
                                      String originalVersionName,
                                      String mAdChannel, String AppPackage,
                                      PlayerBase<RequestResponse> callback) {
        requester.newRequest(ApiUrls.getAppInfoUrl(), new RequestResponse())
                .setRetryable(true).setSigned(true)
                .addParam("distributeid", fireTvName)
                .addParam("appdistribute", originalApp)
                .addParam("appvcode", originalVersionCode)
                .addParam("appvname", originalVersionName)
                .addParam("appchannel", mAdChannel)
                .addParam("uuid", DeviceInfo.getUuid())
                .addParam("apppackage", AppPackage)
                .setCallback(callback)
                .post()
                .execute();
    }

    /**
     * Loads cached splash ads on a new thread into splashCache, so a later SPLASH loadAd can send
     * their ids without a database query. The callback, if given, gets the list, or null on any
     * failure. synchronized covers only starting the thread, not the load itself.
     */
    public static synchronized void preloadSplashAds(final AdsCallback callback) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    AdLoader adLoader = new AdLoader();
                    adLoader.queryCachedAds(AdPosition.SPLASH, new ResultCallback<List<AdInfo>>() {
                        @Override
                        protected void onSuccess(List<AdInfo> result) {
                            // Assigned before the callback so a load started from inside the
                            // callback already sees the list.
                            splashCache = result;
                            if (callback != null) {
                                callback.onAdsLoaded(splashCache);
                            }
                        }

                        @Override
                        protected void onError(Throwable throwable) {
                            splashCache = null;
                            if (callback != null) {
                                callback.onAdsLoaded(null);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onAdsLoaded(null);
                    }
                }
            }
        }).start();
    }

    /**
     * The next SPLASH loadAd then passes null as its cached list until preloadSplashAds runs
     * again.
     */
    public static void clearSplashCache() {
        splashCache = null;
    }

    /**
     * Receives the splash list from preloadSplashAds, or null when the query or the thread's setup
     * fails.
     */
    public interface AdsCallback {
        void onAdsLoaded(List<AdInfo> ads);
    }
}

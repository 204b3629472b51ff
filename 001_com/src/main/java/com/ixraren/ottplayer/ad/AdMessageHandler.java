/*
 * Dispatches ad playback events for a controller on the handler's looper. Each handled code either
 * advances playback, forwards a prepared video url to the play or boot controller, tears down
 * after a load failure or finish, handles a skip, or reacts to a timeout check. The timeout checks
 * are delayed messages that later messages cancel, so the order of sends matters: a 20002 arms a
 * 5-second 20010, and a 20001 removes pending 20010 and 20012 before playing on. Every case looks
 * the controller up again through the weak reference, and exceptions are logged rather than
 * thrown.
 */
package com.ixraren.ottplayer.ad;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixraren.ottplayer.ad.entity.VastAdInfo;
import com.ixraren.protocols.utils.LogUtils;

import java.lang.ref.WeakReference;

final class AdMessageHandler extends Handler {
    /**
     * Weak, so a queued or delayed message does not keep the controller reachable; once the
     * controller is collected, every message is ignored.
     */
    private WeakReference controllerRef;

    public AdMessageHandler(VastAdController adController) {
        controllerRef = new WeakReference(adController);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (controllerRef != null && controllerRef.get() != null) {
            try {
                switch (msg.what) {
                    // Playback has moved on, so pending start and buffer checks are cancelled
                    // first; then the current ad plays if one is set, otherwise the ad sequence is
                    // finished.
                    case 20001:
                        removeMessages(20010);
                        removeMessages(20012);
                        if (((VastAdController) controllerRef.get()).currentAdInfo != null) {
                            ((VastAdController) controllerRef.get()).playCurrentAd();
                            return;
                        }
                        ((VastAdController) controllerRef.get()).onAdFinished();
                        return;
                    case 20002:
                        // Bundle.getString yields null for absent keys, so a bundle without a
                        // click trace passes null to the controllers rather than the empty
                        // default.
                        Bundle bundle = msg.getData();
                        String clickTrace = "";
                        String videoUrl = "";
                        if (bundle != null) {
                            clickTrace = bundle.getString("click_trace");
                            videoUrl = bundle.getString("video_ad_url");
                        }
                        // msg.obj, when set, must be a Handler; any other type throws a
                        // ClassCastException, which the outer catch only logs.
                        Object obj = msg.obj;
                        Handler videoAdHandler = null;
                        if (obj != null) {
                            videoAdHandler = (Handler) msg.obj;
                        }
                        // The play and boot controllers both receive the url when present, each
                        // with the loader's countdown; only the play path also gets statistics
                        // fields.
                        if (((VastAdController) controllerRef.get()).playController != null) {
                            ((VastAdController) controllerRef.get()).playController.prepareToPlayVideoAd(videoAdHandler, videoUrl, clickTrace, ((VastAdController) controllerRef.get()).adLoader.countDown, ((VastAdController) controllerRef.get()).buildStatisticsFields(100));
                        }
                        if (((VastAdController) controllerRef.get()).bootController != null) {
                            ((VastAdController) controllerRef.get()).bootController.prepareBootPlayVideoAd(videoAdHandler, videoUrl, ((VastAdController) controllerRef.get()).adLoader.countDown);
                        }
                        // Arms the start check: unless a 20001 removes it within 5000 ms, 20010
                        // fires and reports a start timeout.
                        sendEmptyMessageDelayed(20010, 5000);
                        return;
                    case 20003:
                        // Load failure: marks the boot ad absent, destroys the loaded ad, and
                        // tells the play and pause controllers that no ad exists.
                        if (((VastAdController) controllerRef.get()).bootController != null) {
                            ((VastAdController) controllerRef.get()).bootController.isBootAdExist(false);
                        }
                        if (((VastAdController) controllerRef.get()).adLoader != null) {
                            ((VastAdController) controllerRef.get()).adLoader.destroyAd();
                        }
                        LogUtils.d("AD--", "MSG_AD_INFO_LOAD_FAILED");
                        if (((VastAdController) controllerRef.get()).playController != null) {
                            ((VastAdController) controllerRef.get()).playController.isAdExist(false);
                        }
                        if (((VastAdController) controllerRef.get()).pauseController != null) {
                            ((VastAdController) controllerRef.get()).pauseController.isAdExist(false);
                        }
                        return;
                    case 20004:
                        // The loader is destroyed only when neither a natant nor a marquee
                        // controller is attached; both of those still receive onAdPlayEnd below.
                        if ((((VastAdController) controllerRef.get()).adLoader != null) && (((VastAdController) controllerRef.get()).natantController == null) && (((VastAdController) controllerRef.get()).marqueeController == null)) {
                            ((VastAdController) controllerRef.get()).adLoader.destroyAd();
                        }
                        if (((VastAdController) controllerRef.get()).bootController != null) {
                            ((VastAdController) controllerRef.get()).bootController.bootAdFinished();
                        }
                        if (((VastAdController) controllerRef.get()).playController != null) {
                            ((VastAdController) controllerRef.get()).playController.pleasePlayVideo();

                            // Clearing the current ad after resuming the main video means a later
                            // 20001 finishes the sequence instead of replaying an ad.
                            VastAdController.setCurrentAdInfo((VastAdController) controllerRef.get(), null);
                        }

                        if (((VastAdController) controllerRef.get()).natantController != null) {
                            ((VastAdController) controllerRef.get()).natantController.onAdPlayEnd();
                        }
                        if (((VastAdController) controllerRef.get()).marqueeController != null) {
                            ((VastAdController) controllerRef.get()).marqueeController.onAdPlayEnd();
                            return;
                        }
                        return;
                    case 20005:
                        // skip ad
                        LogUtils.d("AD--", "MSG_ON_AD_SKIP");
                        // A boot controller handles its own skip, and the generic skip path below
                        // then does not run.
                        if (((VastAdController) controllerRef.get()).bootController != null) {
                            ((VastAdController) controllerRef.get()).bootController.bootAdSkip();
                            return;
                        }
                        // Without a boot controller, the skipped ad is finished on the controller,
                        // the loader records the skip, and the sequence ends.
                        VastAdController.finishSkippedAd((VastAdController) controllerRef.get());
                        if (((VastAdController) controllerRef.get()).adLoader != null) {
                            ((VastAdController) controllerRef.get()).adLoader.skipAd();
                        }
                        ((VastAdController) controllerRef.get()).onAdFinished();
                        return;
                    // VideoAdUrlHandler sends this code when the downloaded url is not a local
                    // file.
                    case 20007:
                        ((VastAdController) controllerRef.get()).prepareToPlayNextAd();
                        return;
                    case 20008:
                        LogUtils.d("AD--", "MSG_DOWNLOAD_PAUSE_AD");
                        // msg.obj must hold the downloaded pause image as a Bitmap.
                        if (((VastAdController) controllerRef.get()).pauseController != null) {
                            ((VastAdController) controllerRef.get()).pauseController.onAdloaded((Bitmap) msg.obj);
                            return;
                        }
                        return;
                    case 20009:
                        // Replays the current ad's chosen media file straight from its url, with
                        // the first click-through if there is one and no video handler. It needs a
                        // play controller, a current ad and a media file; otherwise nothing
                        // happens.
                        if ((((VastAdController) controllerRef.get()).playController != null) && (((VastAdController) controllerRef.get()).currentAdInfo != null) && (((VastAdController) controllerRef.get()).currentAdInfo.currentMediaFile != null)) {
                            String clickTrace2 = "";
                            if ((((VastAdController) controllerRef.get()).currentAdInfo.videoClicks != null) && (((VastAdController) controllerRef.get()).currentAdInfo.videoClicks.size() > 0)) {
                                clickTrace2 = ((VastAdInfo.InLine.Creative.Linear.ClickThrough) ((VastAdController) controllerRef.get()).currentAdInfo.videoClicks.get(0)).getClickThroughUrl();
                            }
                            ((VastAdController) controllerRef.get()).playController.prepareToPlayVideoAd(null, ((VastAdController) controllerRef.get()).currentAdInfo.currentMediaFile.url, clickTrace2, ((VastAdController) controllerRef.get()).adLoader.countDown, ((VastAdController) controllerRef.get()).buildStatisticsFields(100));
                            return;
                        }
                        return;
                    // No 20001 cancelled the start check, so a timeout is reported with statistics
                    // built from 201, and startAdCheck decides what follows.
                    case 20010:
                        LogUtils.d("AD--", "[VastAdController][MSG_AD_START_CHECK][handle message ad start check.]");
                        ((VastAdController) controllerRef.get()).reportPlayTimeOut(((VastAdController) controllerRef.get()).buildStatisticsFields(201));
                        VastAdController.startAdCheck((VastAdController) controllerRef.get());
                        return;
                    // Playing check: reports a timeout with fields built from 202 and moves on to
                    // the next ad.
                    case 20011:
                        LogUtils.d("AD--", "[VastAdController][MSG_AD_PLAYING_CHECK][handle message ad playing check.]");
                        ((VastAdController) controllerRef.get()).reportPlayTimeOut(((VastAdController) controllerRef.get()).buildStatisticsFields(202));
                        ((VastAdController) controllerRef.get()).prepareToPlayNextAd();
                        return;
                    // Buffer check: reports with 204 and moves on like 20011; a 20001 cancels it
                    // before it fires.
                    case 20012:
                        LogUtils.d("AD--", "[VastAdController][MSG_AD_BUFFER_CHECK][handle message ad buffer timeout.]");
                        ((VastAdController) controllerRef.get()).reportPlayTimeOut(((VastAdController) controllerRef.get()).buildStatisticsFields(204));
                        ((VastAdController) controllerRef.get()).prepareToPlayNextAd();
                        return;
                    default:
                        return;
                }
            } catch (Exception e) {
                LogUtils.e("AD--", "vastAdcontrol exception:" + e.toString());
            }
        }
    }
}

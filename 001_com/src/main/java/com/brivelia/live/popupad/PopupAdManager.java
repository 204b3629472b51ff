/*
 * Process-wide singleton that loads a popup ad's JSON by numeric id, shows it in a PopFrameLayout
 * inside a host container, handles clicks by ad type and downloads the advertised APK when needed.
 * The host first sets the activity, container and controller, then calls loadAd to fill adId and
 * adData. Display then runs through the handler: scheduleRepeatShow queues message 1 (showPopupAd)
 * after showDelay seconds, and startRepeatTimer queues message 2 for controller repeats. The
 * downloading flag, set by startDownload and cleared by DownloadCallback, blocks parallel
 * downloads and suppresses re-showing.
 */
package com.brivelia.live.popupad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.advertisement.popupad.PopFrameLayout;
import com.brivelia.advertisement.popupad.View.RoundProgressBar;
import com.brivelia.advertisement.popupad.model.PopupAdData;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.AnalyticsHelper;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.VstLiveActivity;
import com.brivelia.live.diagnostics.ApkDownloader;
import com.brivelia.live.diagnostics.AppUtils;
import com.brivelia.live.exit.ExitDialog;
import com.brivelia.player.parse.SoManagerInvoker;
import com.xw.app.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PopupAdManager {
    /**
     * Created by the first getInstance call with whatever context was passed; later calls return
     * it unchanged.
     */
    private static PopupAdManager instance = null;
    private Context context;
    LiveControllerManager controllerManager;
    private VstLiveActivity activity;
    private PopFrameLayout popFrame;
    private ViewGroup container;
    /**
     * Written whenever a re-show is scheduled.
     */
    private long lastShowTime;
    private JSONObject adJson;
    /**
     * Static cache of installed package names, filled lazily by isAppNotInstalled and shared by
     * every instance.
     */
    private static ArrayList<String> appList;
    String adId;
    PopupAdData adData;//广告信息
    /**
     * True from the moment startDownload launches a downloader until DownloadCallback reports
     * completion.
     */
    boolean downloading;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * manager, so messages and posted runnables run there.
     */
    Handler handler = new PopupAdHandler(this);

    /**
     * Built at field initialization while adId is still null; loadAd rebuilds it with the real id.
     */
    public String lastShowNormalTimeKey = "last_show_normal_time_" + adId;


    private PopupAdManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation; the context passed after the first call is ignored.
     */
    public static PopupAdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PopupAdManager.class) {
                if (instance == null) {
                    instance = new PopupAdManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前广告的弹窗
     *
     * @return
     */
    public final PopupWindow getPopupWindow() {
        return popFrame != null ? popFrame.getPop() : null;
    }

    /**
     * 设置广告来源的{@link VstLiveActivity}
     *
     * @param activity {@link VstLiveActivity}
     * @return
     */
    public final PopupAdManager setActivity(VstLiveActivity activity) {
        this.activity = activity;
        // Returns the singleton so setters can be chained.
        return instance;
    }

    /**
     * 处理点击广告时的逻辑
     */
    public final void handleAdClick() {
        // Without a loaded ad there is nothing to act on, and no click event is reported.
        if (adData == null) {
            return;
        }
        String what = "";

        // Type 0 opens the main controller, 1 launches or downloads a movie app, 2 downloads an
        // app and 3 switches channel by vid; each case also picks the analytics label.
        switch (adData.type) {
            case 0:
                controllerManager.showMainController();
                what = "广告";
                break;
            case 1:
                if (activity != null && adData.action != null && adData.packageName != null) {
                    String action = adData.action;//动作
                    String packageName = adData.packageName;//包名
                    String params = adData.params;//参数
                    LogUtil.i("PopupAdManager", "pkg = " + packageName);
                    if (!TextUtils.isEmpty(packageName)) {//判断包名是否为空
                        // A missing app is downloaded through the movie button and progress bar
                        // instead of being launched.
                        if (isAppNotInstalled(context, packageName)) {//未安装
                            LogUtil.i("PopupAdManager", "showMovie --downLoadApp");
                            startDownload(getMovieDownloadTextView(), getMovieDownloadProgressBar());
                        } else {
                            if (!TextUtils.isEmpty(action)) {//判断action
                                Intent intent = new Intent(action);
                                intent = ExitDialog.applyQueryParams(intent, params);//设置查询参数
                                intent.setPackage(packageName);//设置包名
                                // An activity started from a context that is not an Activity
                                // requires this flag.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                try {
                                    context.startActivity(intent);
                                    dismissPopup();
                                    // After a successful launch, the popup is closed and the live
                                    // activity finished, leaving the target app in front.
                                    activity.finish();
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                    // For the two alternative packages, the fallback is the app's
                                    // launcher intent; for any other package, a failed launch is
                                    // treated as needing a download.
                                    if ("net.elnerex.v2".equals(packageName) || "com.brivelia.itv52.v1".equals(packageName)) {
                                        PackageManager packageManager = context.getPackageManager();
                                        Intent intent1 = packageManager.getLaunchIntentForPackage(packageName);
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        try {
                                            context.startActivity(intent1);
                                        } catch (Exception ignored1) {
                                            ignored1.printStackTrace();
                                        }
                                    } else {
                                        startDownload(getMovieDownloadTextView(), getMovieDownloadProgressBar());
                                    }
                                }
                            }
                        }
                    }
                }
                // The label is set even when the launch conditions were not met, so the click is
                // still reported.
                what = "影片";
                break;
            case 2:
                startDownload(popFrame != null ? popFrame.getAppDownloadTextView() : null,//textview
                        popFrame != null ? popFrame.getDownloadPb() : null);//进度条
                what = "应用";
                break;
            case 3:
                if (activity != null && adData.vid != null) {
                    dismissPopup();
                    activity.switchChannelByVid(adData.vid, true);
                }
                what = "购物";
                break;

            default:
                what = "其它";
                break;
        }
        // Reports the type label and the title (or a placeholder when the title is empty) to the
        // analytics service.
        if (!TextUtils.isEmpty(what)) {
            Map<String, String> eventCategoryValue = new HashMap<>();
            eventCategoryValue.put("type", what);
            String title = "标题为空";
            if (!TextUtils.isEmpty(adData.title)) {
                title = adData.title;
            }
            eventCategoryValue.put("title", title);
            appendEntry(title);
            AnalyticsHelper.init();
            MobclickAgent.onEvent(context, "live_xw_popup_ad_show_click", eventCategoryValue);
        }
    }

    /**
     * 开始后台下载。启动下载Thread
     *
     * @param cancelView
     * @param progressBar
     */
    private void startDownload(TextView cancelView, RoundProgressBar progressBar) {
        // Button text and countdown change even when the download is refused just below.
        if (cancelView != null) {
            cancelView.setText("正在下载中...");
        }
        if (popFrame != null)
            popFrame.cancelCountdown();
        // Allows only one download at a time and needs both a URL and a package; a second click
        // while downloading changes the text but starts nothing.
        if (downloading || adData.downloadUrl == null || adData.packageName == null) {
            return;
        }
        downloading = true;
        // Runs the downloader off the calling thread; its callback later clears downloading and
        // dismisses the popup via the handler.
        BackgroundExecutor.execute2(
                new ApkDownloader(context, adData.downloadUrl, progressBar, adData.packageName)
                        .withListener(new DownloadCallback(this, cancelView)));
    }

    /**
     * 清空消息队列
     */
    public final void cancelShowMessages() {
        if (handler != null) {
            // A null token removes every pending message (1 and 2) and every posted runnable,
            // including a queued DownloadDoneRunnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 获取弹窗中的影片按钮控件
     * @return
     */
    private TextView getMovieDownloadTextView() {
        return popFrame != null ? popFrame.getMovieAppDownloadTextView() : null;
    }

    /**
     * 关掉弹窗
     */
    public final void dismissPopup() {
        PopupWindow adPop = getPopupWindow();
        // Only a popup that is actually showing is dismissed, so extra calls do nothing.
        if (adPop != null && adPop.isShowing()) {
            adPop.dismiss();
        }
    }

    /**
     * 获取影片的进度条控件
     * @return
     */
    private RoundProgressBar getMovieDownloadProgressBar() {
        return popFrame != null ? popFrame.getMovieAppDownloadPb() : null;
    }

    /**
     * 设置弹窗容器
     *
     * @param container
     * @return
     */
    public final PopupAdManager setContainer(ViewGroup container) {
        this.container = container;
        return instance;
    }

    /**
     * 加载广告
     *
     * @param adId
     */
    public final void loadAd(String adId) {
        //检查广告id
        if (TextUtils.isEmpty(adId) || adId.length() <= 0) {
            // Null or empty ids leave the previously loaded ad untouched.
            return;
        }

        //获取广告JSONObject
        try {
            // A non-numeric id throws NumberFormatException, caught below. In both failure paths,
            // the repeat timer stops but the old adId and adData remain.
            adJson = SoManagerUtil.getPopupAdJsonObject(Integer.parseInt(adId));
            if (adJson == null) {
                stopRepeatTimer();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopRepeatTimer();
            return;
        }

        LogUtil.i("PopupAdManager", "PopupAdJsonObject = " + adJson);

        if (adJson != null) {
            // The id, storage key and parsed data are replaced together, only once a JSON object
            // was obtained.
            this.adId = adId;//广告id
            lastShowNormalTimeKey = "last_show_normal_time_" + adId;
            adData = new PopupAdData(adJson);
            adData.adId = adId;
        }
    }

    /**
     * 定时重新显示广告
     *
     * @param adId
     */
    public final void scheduleRepeatShow(String adId) {
        // The pending show is cancelled first, so even a call with a stale id clears the old
        // schedule before returning.
        handler.removeMessages(1);

        if (!TextUtils.equals(adId, this.adId)) {
            return;
        }

        boolean repeat = false;
        if (adData != null && adJson != null) {//弹窗是否显示
            // Types 0 and 3 always re-show and type 1 only while no download runs. Type 2 re-shows
            // only while the app is missing and not downloading, so an installed app or a null
            // package stops it.
            switch (adData.type) {
                case 0:
                    repeat = true;
                    break;
                case 3:
                    repeat = true;
                    break;
                case 1:
                    repeat = !downloading;//视频
                    break;
                case 2:
                    if (isAppNotInstalled(context, adData.packageName)) {//应用
                        if (downloading) {
                            repeat = false;
                        } else {
                            repeat = true;
                        }
                    }
                    break;
            }
        }

        if (repeat) {//多久再显示一次
            lastShowTime = System.currentTimeMillis();
            // showDelay is in seconds, e.g. 30 becomes a 30000 ms delay before message 1 calls
            // showPopupAd.
            handler.sendEmptyMessageDelayed(1, adData.showDelay * 1000);
        }
    }

    /**
     * 取消显示弹窗
     */
    public final void cancelRepeatShow() {
        handler.removeMessages(1);
    }

    /**
     * 显示弹窗广告
     */
    public final void showPopupAd() {
        // Needs both a container and loaded data; otherwise nothing is shown or reported.
        if (container != null && adData != null) {
            // The frame is built and added to the container only once; later shows reuse it and
            // only refresh its data.
            if (popFrame == null) {
                LogUtil.i("PopupAdManager", "popupmsg-->mPopFrameLayout = " + popFrame);
                View view = View.inflate(context, R.layout.ratingbar, null);
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingbar_chartlet_app_star);
                // The rating bar is made non-focusable so key focus stays with the frame.
                ratingBar.setFocusable(false);

                popFrame = new PopFrameLayout(context, adData, ratingBar);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                popFrame.setLayoutParams(params);

                container.addView(popFrame);
            }

            LogUtil.i("PopupAdManager", "popupmsg-->setData = " + adData);
            popFrame.setData(adData, container);
            if (controllerManager != null) {
                controllerManager.isRepeatShow(false);
            }

            if (popFrame != null) {
                // Making the frame visible, enabled and focused lets remote-control keys reach the
                // ad right away.
                popFrame.setVisibility(View.VISIBLE);
                popFrame.setEnabled(true);
                popFrame.setFocusable(true);
                popFrame.requestFocus();
            }

            if (adData != null && context != null) {
                Map<String, String> eventCategoryValue = new HashMap<>();
                eventCategoryValue.put("url", adData.url);

                String title = "标题为空";
                if (!TextUtils.isEmpty(adData.title)) {
                    title = adData.title;
                }
                eventCategoryValue.put("title", title);
                MobclickAgent.onEvent(context, "live_xw_popup_ad_show", eventCategoryValue);

                // The picture-show report uses the controller entry joined with the label as its
                // path.
                AnalyticsHelper.reportPictureShow(context, appendEntry("弹窗广告"), title, adData.url);

                // Passes the ad id and its notice parameters on to SoManagerInvoker after each
                // show.
                SoManagerInvoker.noticePopAdShow(adData.adId, adData.noticeParam);
            }
        }
    }

    /**
     * 添加路径
     *
     * @param extra
     * @return
     */
    private String appendEntry(String extra) {
        String entry = controllerManager != null ? controllerManager.getEntry() : null;
        // With no controller or an empty entry, the result is extra alone; otherwise it is joined,
        // e.g. entry "home" and extra "影片" give "home|&影片".
        if (!TextUtils.isEmpty(entry)) {
            entry = entry + "|&" + extra;
        } else {
            entry = extra;
        }
        return entry;
    }

    /**
     * 设置当前直播页的控制器
     *
     * @param controllerManager {@link LiveControllerManager}
     */
    public final void setControllerManager(LiveControllerManager controllerManager) {
        this.controllerManager = controllerManager;
    }

    /**
     * 启动repeat定时器
     */
    public final void startRepeatTimer() {
        // The interval goes straight to the handler as milliseconds. Message 2 then keeps renewing
        // itself, so each call starts its own chain until stopRepeatTimer.
        if (adData != null && adData.repeatInterval > 0) {
            handler.sendEmptyMessageDelayed(2, adData.repeatInterval);
        }
    }

    /**
     * 暂停repeat定时器
     */
    public final void stopRepeatTimer() {
        handler.removeMessages(2);
    }

    /**
     * 判断应用是否安装
     *
     * @param context
     * @param pkgName
     * @return {@code true} 应用未安装
     */
    private boolean isAppNotInstalled(Context context, String pkgName) {
        // A missing context or package counts as installed, so callers neither download nor
        // repeat.
        if (context == null || pkgName == null || pkgName.isEmpty()) {
            return false;
        }

        // The list is fetched once and reused until clearAppList empties it, so apps installed
        // later are not seen until then.
        if (appList == null || appList.isEmpty()) {
            appList = AppUtils.getInstalledPackageNames(context);
            LogUtil.i("PopupAdManager", "showMovie =mAppList = " + appList);
        }

        // The two alternative packages are interchangeable, with the first preferred. Whichever is
        // installed is written back into adData.packageName so the later launch targets it, and
        // the app counts as missing only if neither is present.
        if ("net.elnerex.v2".equals(adData.packageName) || "com.brivelia.itv52.v1".equals(adData.packageName)) {
            LogUtil.i("PopupAdManager", "mExitInfo.pkname = " + adData.packageName);
            if (appList.contains("net.elnerex.v2")) {
                adData.packageName = "net.elnerex.v2";
                return false;
            } else if (appList.contains("com.brivelia.itv52.v1")) {
                adData.packageName = "com.brivelia.itv52.v1";
                return false;
            } else {
                return true;
            }
        } else if (appList.contains(pkgName)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 主动获取弹窗广告的焦点
     */
    public final void refocusPopup() {
        // Focus is reclaimed only while the popup window is showing.
        if (popFrame != null) {
            LogUtil.i("PopupAdManager", "popupmsg--->" + popFrame);
            PopupWindow adPop = getPopupWindow();
            LogUtil.i("PopupAdManager", "popupmsg--->" + adPop + ",,,," + "adPop --- = " + (adPop == null ? null : adPop.isShowing()));
            if (adPop != null && adPop.isShowing()) {
                popFrame.setFocusable(true);
                popFrame.requestFocus();
                LogUtil.i("PopupAdManager", "popupmsg--->requestFocus = " + popFrame.hasFocus());
            }
        }
    }

    /**
     * 清空应用列表
     */
    public static void clearAppList() {
        // Emptying the list is enough to force a reload, because isAppNotInstalled refetches
        // whenever the list is empty.
        if (appList != null && !appList.isEmpty()) {
            appList.clear();
        }
    }

}

/*
 * Hosts the live screen. It starts the parse service, and once that is up it wires the VideoView
 * into the LiveControllerManager, starts background services and schedules a DaylyStatRunnable.
 * Key and command hooks overridden from BaseActivity are forwarded to that same controller. The
 * back key works through a chain: program and ad popups close first, then an exit dialog shows,
 * either the ad-backed one from showExitAd or a plain one fed by entries that loadExitJson parses.
 * finish undoes the keyguard, receiver, posted callbacks, player, services and parse service.
 */
package com.brivelia.live;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zalranex.tv.ad.iface.AD;
import com.zalranex.tv.utils.Builder;
import com.zalranex.tv.utils.TVBADManager;
import com.zalranex.tv.utils.TvBlackDebug;
import com.umeng.analytics.MobclickAgent;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.VersionFlags;
import com.brivelia.lifecycle.impl.LifecycleDispatcher;
import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.bgtask.BackupService;
import com.brivelia.dev.common.bgtask.SoketSpeedService;
import com.brivelia.dev.common.prefs.SettingPrefs;
import com.brivelia.dev.common.util.AnalyticsHelper;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.ChannelHelper;
import com.brivelia.dev.common.util.LocationUtils;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.base.BaseActivity;
import com.brivelia.live.config.AppIds;
import com.brivelia.live.diagnostics.DeviceCapability;
import com.brivelia.live.diagnostics.LogCollector;
import com.brivelia.live.db.Channel;
import com.brivelia.live.epg.PopupManager;
import com.brivelia.live.exit.ExitDialog;
import com.brivelia.live.popupad.PopupAdManager;
import com.brivelia.live.entry.ExitInfo;
import com.brivelia.live.reserve.AppListenerReceiver;
import com.brivelia.live.widget.ProgramPop;
import com.brivelia.player.Media.VideoView;
import com.brivelia.player.controller.ControllerManager;
import com.brivelia.player.parse.SoManagerInvoker;
import com.report.ReportHelper;
import com.xw.app.main.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页面
 */

public class VstLiveActivity extends BaseActivity {

    /*
     * 黑名单品牌
     */
    private static final String[] BRAND_BLACKLIST = {
            "nibiru"
    };

    /**
     * These two fields hold the same LiveControllerManager created in onCreate. The handle*
     * overrides check playerController's type before casting it.
     */
    public LiveControllerManager liveControllerManager;    // 控制器
    public ControllerManager playerController;              // 控制器
    public RelativeLayout parentLayout;                     // 主 Layout

    /**
     * 播放器
     */
    VideoView videoView;
    /**
     * Assigned only in onSoServerStarted, as are tsTipView and parentLayout; before that it is
     * null.
     */
    ImageView imageView;
    /**
     * 解析提示 View
     */
    View tsTipView;
    /**
     * 上下文
     */
    Context appContext;
    /**
     * TVB 广告管理类
     */
    public TVBADManager adManager;
    /**
     * TVB 广告配置类
     */
    private Builder adBuilder;
    /**
     * 退出广告的解析状态
     */
    boolean adReady;
    /**
     * 退出广告的退出引导数据准备状态
     */
    boolean exitViewReady;
    /**
     * 再按一次退出的标志
     */
    boolean exitPending;
    /**
     * 实现返回功能取消广告
     */
    public PopupWindow adPopup;
    /**
     * 退出广告view
     */
    private ExitDialog exitEntryDialog;
    /**
     * 生命周期帮助类
     */
    private LifecycleDispatcher helper;

    /**
     * 退出弹框
     */
    private ExitDialog exitDialog;
    /**
     * 退出引导的数据
     */
    private ExitInfo initialEntry;
    /**
     * Applied once by dispatchKeyEvent to an already built exitDialog, then cleared.
     */
    ExitInfo pendingEntry;
    /**
     * 是否显示引导页
     */
    private boolean showBootPage = false;
    /**
     * Built at field initialisation, so it posts to the looper of the thread that constructs the
     * activity. finish removes all of its pending callbacks.
     */
    private Handler handler2 = new Handler();
    /**
     * Set true by startBackgroundInit and onSoServerStarted, cleared in finish; applyImmersiveMode
     * returns it.
     */
    boolean ready = false;
    /**
     * Obtained and disabled in onSoServerStarted, re-enabled in finish.
     */
    KeyguardManager.KeyguardLock keyguardLock = null;
    private AppListenerReceiver appListener;//应用安装监听
    /**
     * 启动时间
     */
    private long startTime = 0;
    /**
     * 退出信息下标
     */
    private int channelIndex = -1;
    /**
     * 退出信息列表
     */
    ArrayList<ExitInfo> channelList = new ArrayList<>();

    static final String TAG = "VstLiveActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        startTime = System.currentTimeMillis();
        // The dispatcher is called before super in onCreate, and the other lifecycle overrides
        // keep this dispatcher-first order.
        helper = new LifecycleDispatcher(this);
        helper.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        appContext = VstLiveActivity.this;

        // With ads off, adManager and adBuilder stay null. That makes showExitAd do nothing and
        // hands the controller a null builder.
        if (ComponentContext.mIsAdEnable) {
            TvBlackDebug.setDebug(false);
            String channel = ChannelHelper.getChannel(this, "live_91vst");
            adManager = TVBADManager.getManager(this, AppIds.appSecret, channel);
            adBuilder = adManager.creadBuilder();
        }

        boolean bootIsOpen=false;
        bootIsOpen=SettingPrefs.getBoolean2("is_show_bootpage", true);
        // The boot page needs the preference on (default true) and a high-end device. A brand
        // found in BRAND_BLACKLIST then turns it off, compared case-insensitively, so an
        // upper-case brand still matches its lower-case entry.
        showBootPage = bootIsOpen && DeviceCapability.isHighEndDevice(this);
        for (String aBRAND_BLACKLIST : BRAND_BLACKLIST) {
            if (aBRAND_BLACKLIST.toLowerCase().equals(Build.BRAND.toLowerCase())) {
                showBootPage = false;
                break;
            }
        }

        LogUtil.i(TAG, "isShowBootPage = " + showBootPage);

        //controller
        liveControllerManager = new LiveControllerManager(VstLiveActivity.this);
        liveControllerManager.setAdBuilder(adBuilder);
        // The same controller seen as a ControllerManager. It gets lifecycle calls, setArguments
        // and the video player.
        playerController = liveControllerManager;
        //player
        videoView = (VideoView) findViewById(R.id.videoView_live);
        SoManagerInvoker.setIsTouch(videoView.isInTouchMode());
        // Touch mode turns off VersionFlags.updateEnabled, and the same touch flag keeps the guide
        // page from opening in onResume.
        if (videoView.isInTouchMode()) { // 触摸模式
            VersionFlags.updateEnabled = false;
        }
        //解析so
        SoManagerUtil.startSoServer(this, new SoManagerInitCallback(this));

        // Views, the player and services are set up later, in onSoServerStarted once the parse
        // service is up, so code running before that cannot use imageView or tsTipView. showExitAd
        // does nothing without an adBuilder.
        showExitAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    final void scheduleNextRefresh() {
        try {
            long delayTime ;
            // Shifts the server time by 8 hours, keeps the remainder of a day, and subtracts that
            // from a full day to get the time left until the next day boundary of the shifted
            // clock.
            delayTime = 8 * 60 * 60 * 1000L + SoManagerUtil.getServerTime();
            delayTime = delayTime % (24 * 60 * 60 * 1000L);
            delayTime = 24 * 60 * 60 * 1000L - delayTime;
            // Adds 5 to just under 10 minutes of random delay. For example, a shifted time of day
            // of 82,800,000 ms leaves 3,600,000, so the task runs 65 to 70 minutes later.
            delayTime = delayTime + 5 * 60 * 1000L + (long) (5 * 60 * 1000L * Math.random());
            Log.d("sean", "delayTime = " + delayTime);
            postDelayed(new DaylyStatRunnable(VstLiveActivity.this), delayTime);
        } catch (Throwable e) {
            // Any failure, including one from getServerTime, only skips scheduling; nothing here
            // retries it.
            ThrowableExtension.printStackTrace(e);
        }
    }

    public final boolean applyImmersiveMode()
    {
        return ready;
    }

    /**
     * Shows imageView with bg_400, placed with margins and size fitted by ScreenParameter.
     * imageView must already be assigned by onSoServerStarted.
     */
    public final void layoutBootImage()
    {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }

        imageView.setBackgroundResource(R.drawable.bg_400);
        android.widget.RelativeLayout.LayoutParams rl = (android.widget.RelativeLayout.LayoutParams) imageView
                .getLayoutParams();
        rl.leftMargin = ScreenParameter.getFitWidth(this,454);
        rl.topMargin = ScreenParameter.getFitHeight(this,612);
        rl.width = ScreenParameter.getFitWidth(this,826);
        rl.height = ScreenParameter.getFitHeight(this,95);
        imageView.setLayoutParams(rl);
    }

    /**
     * Same as layoutBootImage but with the device drawable and another position. Both share
     * imageView, so the last call decides what shows.
     */
    public final void layoutDeviceImage()
    {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        imageView.setBackgroundResource(R.drawable.ic_hqgw_device);
        android.widget.RelativeLayout.LayoutParams rl = (android.widget.RelativeLayout.LayoutParams) imageView.getLayoutParams();
        rl.leftMargin = ScreenParameter.getFitWidth(this,48);
        rl.topMargin = ScreenParameter.getFitHeight(this,644);
        rl.width = ScreenParameter.getFitWidth(this,387);
        rl.height = ScreenParameter.getFitHeight(this,59);
        imageView.setLayoutParams(rl);
    }

    public final void hideBootImage()
    {
        if (imageView != null)
            imageView.setVisibility(View.GONE);
    }

   void startBackgroundInit(final Context context) {
        ready = true;
        Boolean isBootShow = SettingPrefs.getBoolean2("is_show_bootpage", true);
        // Play starts from here only when the boot page preference is off. Otherwise
        // StartPlayRunnable is not posted by this method.
        if (!isBootShow) {
            handler2.post(new StartPlayRunnable(this));
        }

       // The province callback gets both this activity and the context passed in.
       LocationUtils.getProvince(context, new ProvinceCallback(VstLiveActivity.this , context));

       // The exit-ad check runs off the main thread through BackgroundExecutor.execute2.
       BackgroundExecutor.execute2(new AdExitCheckRunnable(this));
    }

    /**
     * 加载 exit json
     *
     * @return 是否存在
     */
   final boolean loadExitJson() {
       String jsonAreaExit = SoManagerInvoker.getExitJson();
       LogUtil.i(TAG, "exitJson = " + jsonAreaExit);
        // The result is true whenever the string is non-empty, even if parsing then throws.
        // Entries parsed before the exception stay in channelList.
        boolean mFlag = false;
        if (!TextUtils.isEmpty(jsonAreaExit)) {
            mFlag = true;
            try {
                // Each array element becomes one ExitInfo. Missing keys read as empty strings from
                // optString and as 0 from optInt.
                JSONArray array = new JSONArray(jsonAreaExit);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    int jsonApp = item.optInt("app");
                    String jsonIcon = item.optString("icon");
                    String jsonLogo = item.optString("min_logo");
                    String jsonBg = item.optString("bg");
                    String jsonTitle = item.optString("title");
                    String jsonTitleId = item.optString("titleId");
                    String jsonSubTitle = item.optString("subTitle");
                    String jsonScore = item.optString("score");
                    String jsonAction = item.optString("action");
                    String jsonExtras = item.optString("extras");
                    String jsonPackageName = item.optString("pkname");
                    String jsonLink = item.optString("apkurl");
                    int focusOnDown = item.optInt("focusOnDown");
                    String app = item.optString("appname");
                    String url = item.optString("applogo");
                    String jsonChannelVid = item.optString("channelVid");
                    JSONArray mExitTopArray = item.optJSONArray("data");
                    ExitInfo info = new ExitInfo(jsonApp, jsonIcon, jsonLogo, jsonBg, jsonTitle, jsonTitleId, jsonSubTitle, jsonScore, jsonAction, jsonExtras, jsonPackageName, jsonLink, jsonChannelVid, app, url);
                    // With no focusOnDown key the default focus is 0.
                    info.defaultFocus = focusOnDown;
                    info.items = new ArrayList<>();
                    // An entry without a non-empty data array keeps an empty, non-null items list.
                    if (mExitTopArray != null && mExitTopArray.length() > 0) {
                        LogUtil.i(TAG, "exitTop --- = " + mExitTopArray.length());
                        for (int j = 0; j < mExitTopArray.length(); j++) {
                            JSONObject jsonObject = mExitTopArray.optJSONObject(j);
                            String dataJsonIcon = jsonObject.optString("icon");
                            String dataJsonTitle = jsonObject.optString("title");
                            String dataJsonTitleId = jsonObject.optString("titleId");
                            String dataJsonSubTitle = jsonObject.optString("subTitle");
                            String dataJsonScore = jsonObject.optString("score");
                            String dataJsonAction = jsonObject.optString("action");
                            String dataJsonExtras = jsonObject.optString("extras");
                            String dataJsonPackageName = jsonObject.optString("pkname");
                            // RecommendItem is an inner class, so each item is created through its
                            // owning ExitInfo.
                            ExitInfo.RecommendItem itemTop = info.new RecommendItem(dataJsonIcon, dataJsonTitle, dataJsonTitleId, dataJsonSubTitle, dataJsonScore, dataJsonAction, dataJsonExtras, dataJsonPackageName);
                            info.items.add(itemTop);
                        }
                        LogUtil.i(TAG, "exitTop--size --- = " + info.items.size());
                    }
                    // Entries are appended and the list is never cleared, so earlier contents
                    // remain.
                    channelList.add(info);
                }
                // Reached only when the whole array parsed. On a fresh index of -1 this picks the
                // first entry for the plain exit dialog.
                initialEntry = nextExitEntry();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return mFlag;
    }

    /**
     * 获取下一个 退出信息
     */
    final ExitInfo nextExitEntry() {
        ExitInfo info = null;
        // Round-robin over channelList: index -1 becomes 0, and later calls wrap with modulo, so
        // three entries give 0, 1, 2, 0. An empty list returns null and leaves the index
        // unchanged.
        if (channelList != null && channelList.size() > 0) {
            if (channelIndex < 0)
                channelIndex = 0;
            else
                channelIndex = (channelIndex + 1) % channelList.size();
            info = channelList.get(channelIndex);
        }
        return info;
    }

    private void initData(Intent intent) {

        Bundle bundle = intent.getExtras();
        LogUtil.i(TAG, "initData-->bundle = " + bundle + " this = " + this);
        // Without extras nothing is forwarded to the controller.
        if (bundle != null) {
            playerController.setArguments(bundle);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity passes its new launch extras to the controller the same way
        // onSoServerStarted does.
        initData(intent);
    }

    @Override
    protected void onResume() {
        helper.onResume();
        super.onResume();
        LogUtil.i(TAG, "onResume-->isShowBootPage = " + showBootPage);

        // The guide page opens at most once per instance, since showBootPage is then cleared. It
        // needs non-touch mode, an SDK level other than 26 and the flag from onCreate. On that
        // resume, ResumeRunnable is not posted.
        if ((videoView != null && !videoView.isInTouchMode() && Build.VERSION.SDK_INT!=26) && showBootPage) {
            Log.d(TAG, "isShowBootPage  show bootPage");
            Intent intentPage = new Intent(VstLiveActivity.this, GuidePageActivity.class);
            startActivity(intentPage);
            showBootPage = false;
        } else {
            // Resume work is posted to handler2, so it runs after onResume returns.
            handler2.post(new ResumeRunnable(this));
        }
    }

    @Override
    protected void onPause() {
        helper.onPause();
        super.onPause();
        LogUtil.i(TAG, "onPause");
        // Pause work is also deferred to handler2, after the dispatcher and super have run.
        handler2.post(new PauseRunnable(this));

    }

    @Override
    protected void onDestroy() {
        helper.onDestroy();
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");
    }

    @Override
    protected void onStart() {
        helper.onStart();
        super.onStart();
        // Start and stop are forwarded to the controller after the dispatcher and super.
        if (null != playerController) {
            playerController.onStart();
        }
    }

    @Override
    protected void onStop() {
        helper.onStop();
        super.onStop();
        if (null != playerController) {
            playerController.onStop();
        }
    }

    @Override
    public void onBackPressed() {
        //退出
        super.onBackPressed();
    }
    /**
     * Finishing is posted to handler2 instead of done inline, and the back key is always reported
     * as handled.
     */
    @Override
    protected final boolean handleKeyBack() {

        //返回
        handler2.post(new FinishRunnable(this));

        return true;
    }

    /**
     * Each handle* override forwards to LiveControllerManager when playerController is one and
     * returns true. Otherwise it defers to BaseActivity.
     */
    @Override
    protected final boolean handleKeyDownOrUp(boolean flag) {

        //下一个频道
        if(playerController instanceof LiveControllerManager)
        {
            ((LiveControllerManager) playerController).changeChannel(flag);
            return true;
        }
        else
            return super.handleKeyDownOrUp(flag);
    }

    @Override
    protected final boolean handleChangeSource() {
        //切换直播源
        if(playerController instanceof LiveControllerManager)
        {
            ((LiveControllerManager) playerController).changeSource();
            return  true;
        }
        else
            return super.handleChangeSource();
    }

    @Override
    protected final boolean handleDecodeType(String str) {
        if(playerController instanceof LiveControllerManager)
        {
            // A non-numeric str such as "abc" throws NumberFormatException and falls back to the
            // BaseActivity handler; handleScaleSize behaves the same way.
            try
            {
                ((LiveControllerManager) playerController).changeDecodeType(Integer.parseInt(str));
                return  true;
            }
            catch (Exception e)
            {
                ThrowableExtension.printStackTrace(e);
                return super.handleDecodeType(str);
            }
        }
        else
            return super.handleDecodeType(str);
    }

    @Override
    protected final boolean handleScaleSize(String str) {
        if(playerController instanceof LiveControllerManager)
        {
            try
            {
                ((LiveControllerManager) playerController).changeScaleSize(Integer.parseInt(str));
                return  true;
            }
            catch (Exception e)
            {
                ThrowableExtension.printStackTrace(e);
                return super.handleScaleSize(str);
            }
        }
        else
            return super.handleScaleSize(str);
    }

    /**
     * dragLen is narrowed to int before seeking, and handleSeekTo narrows its position the same
     * way.
     */
    @Override
    protected final boolean handleSeek(long dragLen) {
        //快进
        if(playerController instanceof LiveControllerManager)
        {
            ((LiveControllerManager) playerController).seek((int) dragLen);
            return true;
        }
        else
            return super.handleSeek(dragLen);
    }

    @Override
    protected final boolean handleSeekTo(long flastPosition) {
        //快进到
        if(playerController instanceof LiveControllerManager)
        {
            ((LiveControllerManager) playerController).seekTo((int) flastPosition);
            return true;
        }
        else
            return super.handleSeekTo(flastPosition);
    }

    @Override
    protected final boolean handlePlay() {
        //播放
        if(playerController instanceof LiveControllerManager)
        {
            ((LiveControllerManager) playerController).vuiPlay();
            return true;
        }
        else
            return super.handlePlay();
    }

    @Override
    protected final boolean handlePause() {
        //暂停
        if(playerController instanceof LiveControllerManager)
        {
            ((LiveControllerManager) playerController).vuiPause();
            return true;
        }
        else
            return super.handlePause();
    }

    @Override
    public final boolean handleShowController() {

        if(playerController instanceof LiveControllerManager)
        {
            ((LiveControllerManager) playerController).showMainController();
            return true;
        }
        else
            return super.handleShowController();
    }

    @Override
    public void finish() {
        // super.finish runs first. All cleanup after it sits in one try, so an exception in any
        // step skips every step after it.
        super.finish();

        try {
            if (keyguardLock != null) {
                keyguardLock.reenableKeyguard();
            }
            if (appListener != null) {
                // Removes the receiver added by registerPackageReceiver; appListener stays null if
                // that was never called.
                appContext.unregisterReceiver(appListener);
            }
            LogCollector.getInstance(appContext).stop();
            // Drops every runnable still pending on handler2, including queued resume, pause,
            // finish and the delayed exit-press task.
            handler2.removeCallbacksAndMessages(null);
            PopupAdManager.getInstance((Context) VstLiveActivity.this).cancelShowMessages();

            if (videoView != null) {
                videoView.stop();
            }

            ready = false;
            // Service stops have their own try, so a failure there still lets the parse service
            // shut down below.
            try {
                stopService(new Intent(this, SoketSpeedService.class));
                stopService(new Intent(this, BackupService.class));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            boolean isfromInterface = false;
            // Only the parse server is stopped when the controller exists and is not from a third
            // party. Otherwise, including a null controller, SoManagerUtil.exit runs.
            // isfromInterface is only logged.
            if (liveControllerManager != null && !liveControllerManager.isFromThird()) {
                isfromInterface = false;
                SoManagerUtil.stopSoServer();
            } else {
                isfromInterface = true;

                SoManagerUtil.exit();

            }
            SoManagerUtil.sSoManager = null;
            LogUtil.i(TAG, "isFromThird =  " + isfromInterface);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * tsTipView is assigned in onSoServerStarted; these two methods only switch its visibility.
     */
    public final void showTsTip()
    {
        tsTipView.setVisibility(View.VISIBLE);
    }
    public final void hideTsTip()
    {
        tsTipView.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        LogUtil.i(TAG, "xwkey-->VstLiveActivity-->dispatchKeyEvent code = " + event.getKeyCode() + " action = " + event.getAction());
        int iCode = event.getKeyCode();

        // Confirm-type keys are blocked while the controller's data is not initialised, but only
        // for 5,000 ms after onCreate. OK pressed 3 s after launch is consumed, at 6 s it passes
        // on. A null controller blocks them at any time.
        boolean isKeyCodes = iCode == KeyEvent.KEYCODE_DPAD_CENTER
                || iCode == KeyEvent.KEYCODE_ENTER
                || iCode == KeyEvent.KEYCODE_SPACE
                || iCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
        if(isKeyCodes)
        {
            long now = System.currentTimeMillis();
            if(liveControllerManager == null  || (!liveControllerManager.isDataInit() && now -startTime < 5000))
            {
                LogUtil.i(TAG, "block show list, data not init");
                return true;
            }
        }
        // Every back key down is reported first, before any popup or dialog logic.
        if(event.getAction() ==KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            ReportHelper.reportReturn(this,"VstLiveActivity");

        }
        // The logic below applies only to back key down with a controller in live state; key up
        // and other states fall through.
        if ((event.getAction() == KeyEvent.ACTION_DOWN && liveControllerManager != null ) && event.getKeyCode() == KeyEvent.KEYCODE_BACK &&liveControllerManager.isLive())
        {
            //频道列表退出的展示
            adPopup = PopupAdManager.getInstance(appContext).getPopupWindow();
            PopupManager programSider = PopupManager.getInstance();

            // The next-program popup is used when it is showing, otherwise the main program popup.
            ProgramPop activePop = programSider.nextProgramPop != null && programSider.nextProgramPop.isShowing() ? programSider.nextProgramPop : programSider.programPop;
            // A showing program popup closes first unless an ad popup is also showing. A showing
            // ad popup closes next. Only with neither showing does an exit dialog open, and each
            // case consumes the key.
            if ((adPopup == null || (adPopup != null && !adPopup.isShowing())) && activePop != null && activePop.isShowing()) {
                activePop.dismiss();
                return true;
            } else if (adPopup != null && adPopup.isShowing()) {

                adPopup.dismiss();
                return true;
            } else {

                if (activePop == null || !activePop.isShowing()) {
                    liveControllerManager.getFullEntry("返回");

                    AnalyticsHelper.init();
                    LogUtil.e(TAG, "mExitDialog = " + exitDialog);
                    // The ad-backed dialog is used once handleAdReady set exitViewReady. The ad
                    // itself is shown only when adReady is also set.
                    if (exitViewReady && exitEntryDialog != null) {
                        exitEntryDialog.setFromPage(liveControllerManager.getEntry());
                        exitEntryDialog.show();
                        if (adReady && exitAd != null)
                            exitAd.show();
                    } else {
                        // The plain dialog is built once, with initialEntry from loadExitJson,
                        // which may be null. After that, a pendingEntry replaces its content once.
                        if (exitDialog == null) {
                            exitDialog = new ExitDialog(appContext, initialEntry);
                            exitDialog.setDismissListener(new ChannelListReadyCallback(VstLiveActivity.this));
                        } else if (pendingEntry != null) {
                            exitDialog.setExitInfo(pendingEntry);
                            pendingEntry = null;
                        }
                        exitDialog.setFromPage(liveControllerManager.getEntry());
                        exitDialog.show();
                    }
                    return true;
                }
            }
        }

        ((LiveControllerManager) playerController).resendTsTip();

        // Keys not consumed above resend the TS tip through the controller before normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 处理返回事件
     */
    public final void handleBackPress()
    {
        // Two presses inside the window exit. The first shows a toast, sets exitPending and posts
        // ActivityDataInitTask 1,500 ms later. The second stops analysis play, logs the click
        // event and runs the default back action.
        if (exitPending)
        {
            stopAnalyPlay();
            ArrayMap<String,String> eventValues=new ArrayMap<String,String>();
            eventValues.put("recommend_type", "连按退出");
            eventValues.put("menu_title", "退出");

            MobclickAgent.onEvent(appContext, "live_back_show_click",eventValues);

            super.onBackPressed();
        }
        else
        {
            Toast.makeText(this, "再按一次退出视频播放！", 1).show();
            exitPending = true;
            handler2.postDelayed(new ActivityDataInitTask(this), 1500L);
        }
    }

    /**
     * 停止分析播放
     */
    public final void stopAnalyPlay()
    {
        if (liveControllerManager != null)
            liveControllerManager.exitAnalyProgramPlay();
    }

    @Override
    protected final boolean isVuiEnabled() {
        return true;
    }

    /**
     * 切换频道
     *
     * @param sourceUrl 频道 vid 或频道号
     */
    public final void switchChannelByVid(String sourceUrl,boolean isShop)
    {
        // The channel found by vid or number goes straight to changeChannel.
        if (liveControllerManager != null)
        {
            Channel channelEntity = liveControllerManager.getChannelByVidOrNum(sourceUrl);
            liveControllerManager.changeChannel(channelEntity, false);
            // The shop flags are set only when isShop is true, after the change starts, and
            // nothing here clears them.
            if(isShop)
            {
                liveControllerManager.mIsWatchExitShopChannel = true;
                liveControllerManager.mIsFromShopActivity = true;
            }
        }
    }


    AD exitAd;


    /**
     * 注册应用安装监听
     */
    public final void registerPackageReceiver() {

        // Package added and removed broadcasts carry a package data URI, so the filter needs the
        // package data scheme to match them.
        appListener = new AppListenerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addDataScheme("package");
        // Registered on appContext, which is this activity, and finish unregisters it on the same
        // object.
        appContext.registerReceiver(appListener, filter);
    }

    /**
     * 设置退出广告
     */
    final void showExitAd() {
        // Guarded by exitAd being null and an adBuilder existing, so repeated calls do nothing
        // while an ad exists.
        if (exitAd == null && adBuilder != null) {
            // The back key ignores the ad dialog until handleAdReady sets exitViewReady again.
            exitViewReady = false;
            // A placeholder entry with empty strings and null items backs the ad dialog.
            ExitInfo info = new ExitInfo(11, "", "", "", "", "", "", "", "", "", "", "", "", "", "");
            info.items = null;
            exitEntryDialog = new ExitDialog(appContext, info);
            exitEntryDialog.setDismissListener(new PlayerCloseCallback(this));
            try {
                // The ad is drawn into the dialog's ad container at a fitted 600 by 400 size, with
                // no close listener set.
                exitAd = adBuilder
                        .viewGroup(exitEntryDialog.getAdContainer())
                        .width(ScreenParameter.getFitSize(appContext, 600))
                        .heigth(ScreenParameter.getFitSize(appContext, 400)).adId(AppIds.idOne)
                        .listen(new TvBlackAdListener(this))
                        .closeListen(null).build(Builder.Type.APP_QUIT);
            } catch (Exception e) {
                // If building throws, exitAd stays null, so a later call builds a new dialog and
                // tries again.
                Log.d(TAG, "构建退出广告错误");
            }
        }
    }

    @Override
    public final void onConnectionChanged(boolean flag) {
        // Only a connection becoming available restarts the parse service; losing it does nothing
        // here.
        if (flag)
        {// 启动解析服务
            SoManagerUtil.startSoServer(getApplicationContext(), new SoInitCallback(this,this));
        }
    }

    /**
     * No player utility of this build needs the parse service's data before the screen is set up.
     */
    static void initPlayerUtils() {
    }

    /**
     * Static entry point that runs onSoServerStarted on the given activity.
     */
    static void onSoManagerReady(VstLiveActivity activity) {
        activity.onSoServerStarted();
    }

    /**
     * 退出广告准备好后用广告退出框
     */
    static void handleAdReady(VstLiveActivity activity) {
        activity.exitViewReady = true;
    }

    /**
     * 退出广告关闭后清掉，showExitAd 再建一个新的
     */
    static void onExitAdClosed(VstLiveActivity activity) {
        activity.exitAd = null;
        activity.adReady = false;
        activity.exitViewReady = false;
    }

    /**
     * 再按一次退出的时限到了
     */
    static void initData(VstLiveActivity activity) {
        activity.exitPending = false;
    }

    /**
     * 解析服务启动后初始化播放界面和后台服务
     */
    void onSoServerStarted() {
        // Server config and extra are copied into VersionFlags before any view or player setup.
        VersionFlags.serverConfig = SoManagerInvoker.getServerConfig();
        VersionFlags.serverExtra = SoManagerInvoker.getServerExtra();
        parentLayout = (RelativeLayout) findViewById(R.id.rlayout_parent);
        imageView = (ImageView) findViewById(R.id.img_400);
        videoView.requestFocus();
        tsTipView = findViewById(R.id.video_ts_tip);
        // ready is set before the controller gets the player and before initData forwards the
        // launch extras.
        ready = true;
        // The controller receives the VideoView before initData calls setArguments.
        playerController.setVideoPlayer(videoView);
        initData(getIntent());
        // Both services started here are stopped again in finish.
        startService(new Intent(this, SoketSpeedService.class));
        Intent intent = new Intent(appContext.getApplicationContext(), BackupService.class);
        appContext.startService(intent);
        startBackgroundInit(this);
        // The keyguard stays disabled for the activity's life and is re-enabled in finish.
        keyguardLock = ((KeyguardManager) getSystemService("keyguard")).newKeyguardLock("");
        keyguardLock.disableKeyguard();
        // Schedules the first DaylyStatRunnable, timed by scheduleNextRefresh.
        scheduleNextRefresh();
    }
}

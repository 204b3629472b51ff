/*
 * Bootstraps the app process: installs MultiDex before anything else loads, then in onCreate runs
 * one-time setup only when this is the main process. Setup registers the application in
 * ComponentContext, starts Umeng analytics with the install channel, wires up two crash reporters,
 * submits two background tasks and hands off to AppStarter. Any exception in that sequence is
 * printed and ends the remaining setup for this process. The static flags are shared process-wide
 * with other classes, such as LauncherActivity reading enableServices.
 */
package com.brivelia.live;

import android.content.Context;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.analytic.StubVstAnalytic;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.http.MainThreadRunner;
import com.brivelia.dev.common.util.AndroidUtils;
import com.brivelia.dev.common.util.BackgroundExecutor;
import com.brivelia.dev.common.util.ChannelHelper;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.base.AppStarter;
import com.brivelia.live.crash.CrashHandler2;
import com.brivelia.net.HttpManager;

public class Application extends android.app.Application{
	
	/**
	 * Read by LauncherActivity.onCreate; while false, none of the push, P2P or channel services
	 * are started.
	 */
	public static boolean enableServices = false;
	public static boolean isAppReady = true;
	public static boolean isSoLoaded = false;
	public static boolean isSoServerStarted = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded by the rest of startup.
        MultiDex.install(base);
    }

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.i("zack", "onCreate-->");

		// Runs before the process-name check, so every process of the app gets the HttpManager
		// instance, not only the main one.
		HttpManager.getInstance();
		try {
			String processName = AndroidUtils.getProcessName(this, Process.myPid());
			Log.d("zack", "Application  oncreate -->"+processName);
			// A name equal to the package is the main process; an empty name is also treated as
			// main, so init still runs if the lookup fails.
			if (TextUtils.isEmpty(processName) || TextUtils.equals(processName, getPackageName())) {
				Log.d("zack", "----start init app");
				// Set before the SDKs and background tasks below start, so code they reach can use
				// ComponentContext.
				ComponentContext.setContext(this);
				ComponentContext.setApplication(this);
				String channel = ChannelHelper.getChannel(this, "91vst_live");
				LogUtil.i("zack", channel);
				MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", channel, MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM));
				CrashHandler2.getInstance().init(this);
				CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
				// Pairs with the delayed onPause 500 ms later, so the launch is counted as one
				// short analytics session.
				MobclickAgent.onResume(this);
				MainThreadRunner.runAfterDelay(() -> {
					MobclickAgent.onPause(Application.this);
				}, 500L);
				StubVstAnalytic.init(this);
				BackgroundExecutor.execute2(new Xiaorunnable2(this));
				BackgroundExecutor.execute2(new Xiaorunnable(this));
				AppStarter.startApp(this);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	final static void startSoServer(Context context) {
        // The callback runs once the so server has started and switches SoManagerUtil into
        // single-app mode.
        SoManagerUtil.startSoServer(context, () -> {
            SoManagerUtil.stubSetIsSingleApp(true);
            LogUtil.i("zack", "loadingSucess--> ComponentContext.isDebug = " + ComponentContext.isDebug);
        });
    }
}

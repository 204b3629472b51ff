/*
 * Drives plugin loading at startup. init clears Application.HAS_INIT and asks UpgradeManager for
 * upgrade info; when that finishes it calls setUp. setUp runs PngUtils.pushLib on a worker thread
 * and then starts Small on the UI thread. When Small completes, HAS_INIT becomes true in debug
 * builds and otherwise takes the result of checkoutUpate, which may restart the app; isSetUp and
 * the preference small_last_time_reset_flag carry state across these steps.
 */
package com.brivelia.live.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.http.HandlerUtils;
import com.brivelia.dev.common.sp.PreferenceUtil;
import com.brivelia.dev.common.util.ListUtils;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.PngUtils;
import com.brivelia.dev.common.util.ThreadManager;
import com.brivelia.live.Application;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.wequick.small.Small;

/**
 * 启动加载
 */
public class LoadInit {
	public static boolean isSetUp = false;
	/**
	 * Set in init and read in onComplete to log how long plugin setup took.
	 */
	private static long stime = 0L;
	private static final String TAG = "zack";

	public static void init(final Context ctx) {
		Log.d("zack", "wjn  LoadInit  debug = " + ComponentContext.isDebug);

		stime = System.currentTimeMillis();

		Application.HAS_INIT = false;

		//应用插件相关适配(更新检查)
		UpgradeManager.getManager().requestUpgradeInfo(new UpgradeManager.OnUpdateListenear() {
			@Override
			public void updateFinish() {
				//开始注册插件
				setUp(ctx);
			}
		});
	}


	public static void setUp(final Context ctx) {
		LogUtil.i("wjn", "load isSetUp  = " + isSetUp);
		if (!isSetUp) {
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					PngUtils.pushLib();
					HandlerUtils.runUITask(new Runnable() {
						@Override
						public void run() {
							try {
								LogUtil.i("zack", "wjn-->setup start");
								// Set before Small.setUp, so a setup that throws into the catch
								// below is still not retried by a later setUp call.
								isSetUp = true;
								Small.setUp(ctx, new Small.OnCompleteListener() {
									@Override
									public void onComplete() {
										LogUtil.i("zack", "wjn-->setup time = " + (System.currentTimeMillis() - stime));
										// In debug builds the upgrade comparison and any restart
										// are skipped entirely.
										Application.HAS_INIT = ComponentContext.isDebug ? ComponentContext.isDebug : checkoutUpate(ctx);
										//直播插件版本统计
										Map<String, Integer> localVersions = Small.getBundleVersions();
										if (localVersions != null) {
											if (localVersions.containsKey("com.xw.app.main")) {
												MobclickAgent.onEvent(ctx, "live_xw_app_plugin_version", "" + localVersions.get("com.xw.app.main"));
											}
										}
									}
								});
							} catch (Throwable e) {
								e.printStackTrace();
								LogUtil.i("zack", "wjn-->set up fail");
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Returns false only when it schedules a restart. Example: local {a:3}, upgrade {a:4}, flag
	 * false, so it resets, stores true, writes a=4 and restarts. On the next run the flag is true,
	 * so nothing resets, false is stored and the method returns true.
	 */
	private static boolean checkoutUpate(final Context ctx) {
		try {
			Map<String, Integer> localVersions = Small.getBundleVersions();
			Set<String> keyset = localVersions.keySet();
			boolean isReset = false;
			Map<String, Integer> upgradeVersions = UpgradeManager.getManager().getMapVersion();
			LogUtil.i("zack", "wjn-->checkoutUpate localVersions = " + localVersions + ", upgradeVersions =" + upgradeVersions);

			boolean isLastTimeReset = isLastTimeReset();
			LogUtil.d("zack", "isLastTimeReset = " + isLastTimeReset);

			// An empty upgrade map skips the comparison and leaves the stored flag unchanged.
			if (!ListUtils.isEmpty(upgradeVersions)) {
				if (keyset != null && !keyset.isEmpty()) {
					for (String container : keyset) {
						int v = localVersions.get(container);
						Integer vs = upgradeVersions.get(container);
						// A bundle missing from the upgrade data counts as version 0, so it can
						// never trigger a reset.
						int upgradeVersion = vs != null ? vs : 0;
						Log.i("zack", "wjn-->pkg = " + container + " ;  local version = " + v + ",upgradeVersion=" + upgradeVersion);
						if (upgradeVersion > v && (!isLastTimeReset)) {
							isReset = true;
							break;
						}
					}
				} else {
					// With upgrade data but no local bundles, a reset happens unless the
					// previous run already reset.
					isReset = !isLastTimeReset;
				}
				// Saving the outcome each time makes resets alternate: a run that resets prevents
				// the next run from resetting.
				setLastTimeResetFlag(isReset);
				//如果重置过以下，本次取消重置。
				if (isReset) {
					//增加重启提示
					HandlerUtils.runUITask(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ctx, "软件初始化失败,正在为您重启软件", Toast.LENGTH_SHORT).show();
						}
					});
					// 更新change logcal的sp中的版本
					SharedPreferences sp = ctx.getSharedPreferences("small.app-versions", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					Set<String> keys = upgradeVersions.keySet();
					for (String key : keys) {
						int vs = upgradeVersions.get(key);
						editor.putInt(key, vs);
					}
					// commit writes synchronously, so the versions are saved before System.exit
					// ends the process.
					editor.commit();
					LogUtil.d("zack", "change logcal sp version to update");
					HandlerUtils.postDelayed(new Runnable() {
						@Override
						public void run() {
							LogUtil.e("zack", "wjn-->正在重启应用");

							PackageManager pm = ctx.getPackageManager();
							Intent intent = pm.getLaunchIntentForPackage(ctx.getPackageName());
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							ctx.startActivity(intent);
							System.exit(0);
						}
					}, 0);
					return false;
				} else {//一切安好
					// Upgrade data is discarded only on the no-reset path.
					UpgradeManager.getManager().clear();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when nothing was compared, when no reset was needed, or after any exception.
		return true;
	}

	private static void setLastTimeResetFlag(boolean flag) {
		PreferenceUtil.putBoolean("small_last_time_reset_flag", flag);
	}

	private static boolean isLastTimeReset() {
		return PreferenceUtil.getBoolean("small_last_time_reset_flag", false);
	}
}

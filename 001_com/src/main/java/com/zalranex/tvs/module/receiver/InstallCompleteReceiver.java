/*
 * Turns a package-install broadcast into a start request for OpenPkgService, passing the installed
 * package name under the "pkg" extra.
 */
package com.zalranex.tvs.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalranex.tvs.module.service.OpenPkgService;
import com.zalranex.tvs.utils.TvBlackDebug;

/**
 * 应用安装完成广播接收器
 * <p>
 * 取出安装完成的应用包名，交给OpenPkgService进行处理。
 */
public class InstallCompleteReceiver extends BroadcastReceiver {
	private static final String TAG = "InstallCompleteReceiver";// 应用收集日志的TAG

	@Override
	public void onReceive(Context context, Intent intent) {
		// 只处理应用安装成功的监听
		String pkg = intent.getDataString().split(":")[1];

		TvBlackDebug.v(TAG,"监听到有应用安装完成，应用包名:" + pkg + "，启交给ReportService进行处理...");

			// pkg came from a data string of the form package:<name>; index 1 after splitting on
			// ':' gives, for example, com.example.app from package:com.example.app.
			Intent reportService = new Intent(context, OpenPkgService.class);
			reportService.putExtra("pkg", pkg);
			context.startService(reportService);
	}

}

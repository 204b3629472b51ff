/*
 * Runs after an install with a package name and checks whether DownloadDB holds a record for that
 * package. If it does, it builds an activation ReportEntity from stored config values and the
 * record's request data. It then deletes the downloaded file if present, sends the report through
 * Reporter, removes the record, and launches the installed app. Packages without a record are only
 * logged. Each command is handled synchronously inside onStartCommand.
 */
package com.zalranex.tvs.module.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zalranex.tvs.entity.DownloadListItem;
import com.zalranex.tvs.entity.ReportEntity;
import com.zalranex.tvs.utils.TvBlackDebug;
import com.zalranex.tvs.utils.database.DownloadDB;
import com.zalranex.tvs.utils.http.Reporter;
import com.zalranex.tvs.utils.other.ThirdAppStarter;
import com.zalranex.tvs.utils.sp.ADConfig;

import java.io.File;

public class OpenPkgService extends Service {
	private static final String TAG = "OpenPkgService";// 服务的日志记录TAG

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding returns no interface.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		TvBlackDebug.v(TAG, "服务创建！");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 获取Context
		Context context = getApplicationContext();

		// 获取包名
		String pkg = intent.getStringExtra("pkg");

		// 查询数据库
		DownloadListItem data = DownloadDB.getInstance(context).selectData(
				"packagename", pkg);

		// A row keyed by packagename is the only test for whether this install came from a tracked
		// download.
		if (data != null) {
			TvBlackDebug.v(TAG, "包名：" + pkg + "存在于待安装的表中，认为是广告sdk下载的该应用安装成功...");

			TvBlackDebug.v(TAG, "将激活事件上报到服务器...");
			// Ad type 5, action 1, score 9999 and position 1 are fixed for every activation
			// report; times and coordinates are zeroed and the custom, URL and next-action fields
			// are null.
			ReportEntity renew = new ReportEntity(
					ADConfig.getString(context, "appkey"),// userAppKey
					ADConfig.getString(context, "uuid"),// udid
					data.getRequestid(),// requestId
					data.getAdid(), // adId
					5, // adType
					1, // action
					9999, // score
					1, // position
					ADConfig.getString(context, "initBackData"),// initBackData
					data.getRequestbackdata(), // requestBackData
					null, // customParameter
					null, // originalUrl
					null, // nextAction
					0L, // adRequestTime
					0L, // adShowTime
					0, // locationX
					0);// locationY

			// 应用安装成功后删除文件
			File file = new File(data.getPath());
			// The path is the one DownloadCompleteReceiver wrote back when the download finished;
			// a missing file is skipped silently.
			if (file.exists()) {
				file.delete();
			}

			// 报告数据
			Reporter
					.reportEvent(context, data.getAdactivateTrackerUrl(), data
							.getChangeUrl(), renew);

			// 从待安装任务的表中删除数据
			DownloadDB.getInstance(context).deleteData("id",
					String.valueOf(data.getId()));

			// 开启该应用。
			ThirdAppStarter.startApp(context, pkg);

			TvBlackDebug.v(TAG, "上报激活：getAdactivateTrackerUrl："
					+ data.getAdactivateTrackerUrlS() + "  ||  getChangeUrl:"
					+ data.getChangeUrl());
		} else {
			TvBlackDebug.v(TAG, "包名：" + pkg
					+ "不存在于待安装的表中，认为不是广告sdk下载的该应用，不进行任何处理...");
		}

		return START_NOT_STICKY;// 服务被杀掉后不重启
	}

}

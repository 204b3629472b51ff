/*
 * Handles the system download-complete broadcast. It looks up the finished download's ID in
 * DownloadDB and ignores IDs that have no record. For a known ID it asks DownloadManager for the
 * task's status. On success it turns the reported local URI into an absolute file path, writes
 * that path back onto the record, and passes the ID and path to DownloadHandler. Any exception
 * along the way is logged and swallowed, so the receiver returns normally.
 */
package com.zalranex.tvs.module.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zalranex.tvs.entity.DownloadListItem;
import com.zalranex.tvs.utils.TvBlackDebug;
import com.zalranex.tvs.utils.database.DownloadDB;
import com.zalranex.tvs.utils.file.DownloadHandler;

import java.io.File;
import java.net.URI;

/**
 * 下载完成广播接收器
 * <p>
 * 这里接收到了downloadComplete的广播后，判断是否是本应用的下载任务，如果不是，则不予理睬；<br>
 * 如果下载成功，则更新本地数据库中记录的保存路径，并交给DownloadHandler处理。
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {
	private static final String TAG = "DownloadCompleteReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		TvBlackDebug.v(TAG, "接收到了downloadComplete的广播...");
		Long downloadID;
		// A missing extra gives -1, which is still used as the lookup key below.
		long downloadID_long = intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		downloadID = (Long) downloadID_long;
		TvBlackDebug.v(TAG, "该次下载任务ID：" + downloadID);
		DownloadListItem data;
		try {
			DownloadDB downloadDB = DownloadDB.getInstance(context);
			data = downloadDB.selectData(
					"downloadid",
					String.valueOf(downloadID));
			
			// A null record means the download is not tracked in this database, so nothing is
			// updated or passed on.
			if (data == null) {
				TvBlackDebug.v(TAG, "非本应用下载，无操作");
				return;
			}

			TvBlackDebug.v(TAG, "查询该次下载的详细信息...");
			// 构建查询条件
			DownloadManager.Query query = new DownloadManager.Query();

			// 按下载任务ID过滤
			query.setFilterById(downloadID);

			// 获得Downloadmanager
			DownloadManager dowloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);

			// 查找
			Cursor c = dowloadManager.query(query);
			// The query filters by one ID, so only the first row is read; an empty cursor means
			// nothing happens.
			if (c.moveToNext()) {
				int columnIndex = c
						.getColumnIndex(DownloadManager.COLUMN_STATUS);
				// 获取状态
				int status = c.getInt(columnIndex);
				// Only STATUS_SUCCESSFUL is acted on; failed, paused or other statuses leave the
				// record unchanged.
				switch (status) {
				// 下载成功
				case DownloadManager.STATUS_SUCCESSFUL:
					TvBlackDebug.v(TAG, "该次下载任务下载成功了...");
					String local_uri = c
							.getString(c
									.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					// File(URI) accepts only an absolute file: URI and throws otherwise, which the
					// outer catch logs.
					URI localUri = URI.create(local_uri);
					// 转成File类型
					File path = new File(localUri);
					TvBlackDebug.v(TAG, "设定保存路径：" + data.getPath());
					String result = path.getAbsolutePath();
					// The planned path logged above is overwritten with the actual location before
					// the handler is called.
					data.setPath(path.getAbsolutePath());
					DownloadDB.getInstance(context).updateData(data);
					TvBlackDebug.v(TAG, "真实保存路径：" + result);
					DownloadHandler.handleDownloadComplete(context, String.valueOf(downloadID), result, true);
					break;
				}
			}
		} catch (Exception e) {
			TvBlackDebug.e(TAG, e.getMessage(), e);
		}
	}
}

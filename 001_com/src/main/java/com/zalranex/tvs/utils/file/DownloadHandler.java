/*
 * Carries finished downloads back to the caller. DownloadTask posts a Bundle holding flag,
 * success, path and fileType. handleMessage unpacks it and calls the Downloader's listener on the
 * thread that owns this Handler. The static handleDownloadComplete serves downloads finished by
 * the system download service: it looks up the stored item by download id before the installer
 * opens.
 */
package com.zalranex.tvs.utils.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalranex.tvs.entity.DownloadListItem;
import com.zalranex.tvs.http.TvbHttpManager;
import com.zalranex.tvs.utils.TvBlackDebug;
import com.zalranex.tvs.utils.database.DownloadDB;

import java.io.File;

public class DownloadHandler extends Handler
{

	final Downloader downloader;

	/**
	 * Built in the Downloader constructor with the no-argument Handler constructor. It binds to
	 * the Looper of the thread that created the Downloader, which must have one.
	 */
	DownloadHandler(Downloader downloader)
	{
		this.downloader = downloader;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		Bundle data = msg.getData();
		int flag = data.getInt("flag");
		boolean success = data.getBoolean("success");
		String path = data.getString("path");
		String fileType = data.getString("fileType");
		// A null listener drops the result. The flag lets a listener match this result to the
		// value startDownload returned.
		if (downloader.listener != null)
		{
			downloader.listener.onDownloadComplate(success, flag, path, fileType);
		}
	}


	/**
	 * An ad's APK has been downloaded by the system DownloadManager: its "downloaded" trackers are
	 * called and the installer is opened for it. OpenPkgService takes over once it is installed.
	 */
	public static void handleDownloadComplete(Context context, String downloadId, String path, boolean success)
	{
		// A failed download fires no trackers and opens no installer.
		if (!success)
		{
			return;
		}
		DownloadListItem item = DownloadDB.getInstance(context).selectData("downloadid", downloadId);
		// A missing database row or tracker list skips the trackers, but the installer still
		// opens.
		if (item != null && item.getDownloadedTrackerUrl() != null)
		{
			for (String url : item.getDownloadedTrackerUrl())
			{
				TvbHttpManager.getManager().stringAsyn(url);
			}
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// Required because the given context may not be an Activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(install);
		}
		catch (Exception e)
		{
			// If no activity can take the APK, the exception is logged and dropped.
			TvBlackDebug.e("DownloadHandler", "no installer: " + e);
		}
	}
}

/*
 * Runs one download on its own thread and posts the outcome, tagged with the flag chosen at start,
 * to the Downloader's handler.
 */
package com.zalranex.tvs.utils.file;

import android.os.Bundle;
import android.os.Message;

import com.zalranex.tvs.utils.TvBlackDebug;

class DownloadTask implements Runnable
{
	final String path;

	final String url;

	final int flag;

	final Downloader downloader;

	DownloadTask(Downloader d, String p, String u, int f)
	{
		downloader = d;
		path = p;
		url = u;
		flag = f;
	}

	@Override
	public void run()
	{
		TvBlackDebug.v("Downloader", "startDownload------3" + path);
		boolean success = downloader.download(url, path);
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putInt("flag", flag);
		data.putBoolean("success", success);
		// Read on the same thread that ran download, since fileType is a ThreadLocal. The path
		// gets the extension the file was renamed with, e.g. /x/ad becomes /x/ad.mp4.
		data.putString("path", path + downloader.fileType.get());
		data.putString("fileType", downloader.fileType.get());
		msg.setData(data);
		downloader.handler.sendMessage(msg);
	}

}

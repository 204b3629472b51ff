package com.zalranex.tvs.utils.file;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Runs on the Looper thread of whoever created the Downloader. It unpacks the keys set in
 * DownloadTask.run and passes them to the listener, if there is one.
 */
class DownloadHandler extends Handler
{

	final Downloader downloader;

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
		if (downloader.listener != null)
		{
			downloader.listener.onDownloadComplate(success, flag, path, fileType);
		}
	}

}

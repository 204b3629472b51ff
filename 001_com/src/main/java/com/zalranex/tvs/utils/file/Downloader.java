/*
 * Downloads a URL to a file, starting a new thread per call and reporting back through
 * DownloadListener. startDownload picks a random flag and starts a DownloadTask, which calls
 * download and posts the outcome through DownloadHandler. download starts streaming only after
 * free memory and free storage each reach twice the reported content length. It streams the body
 * to the given path, then renames the file with an extension chosen from the URL or the content
 * type. deleteDirectory removes a single file or a whole tree.
 */
package com.zalranex.tvs.utils.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.zalranex.tvs.utils.TvBlackDebug;
import com.zalranex.tvs.utils.other.PhoneInfoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class Downloader
{

	private static final String TAG = "Downloader";

	private Context context;

	/**
	 * The handler is created here, so this constructor must run on a thread with a Looper;
	 * listener calls arrive on that thread.
	 */
	public Downloader(Context context, DownloadListener downloadListener)
	{
		this.listener = downloadListener;
		this.context = context;
		handler = new DownloadHandler(this);
	}

	DownloadListener listener;

	Handler handler;

	public interface DownloadListener
	{

		/**
		 * call back when download completed
		 */
		public void onDownloadComplate(boolean success, int flag, String path, String fileType);
	}

	/**
	 * start download
	 * 
	 * @return the flag identifying this download
	 */
	public int startDownload(String url, String path)
	{
		Random random = new Random();
		TvBlackDebug.v(TAG, "startDownload------2");
		// The flag falls in 0 to 196608 inclusive, and two downloads can receive the same flag.
		int flag = random.nextInt(0x30001);
		new Thread(new DownloadTask(this, path, url,flag)).start();
		return flag;
	}

	public boolean deleteDirectory(String filePath)
	{
		// A plain file is deleted and reported directly; any other path is treated as a directory.
		if (deleteFile(filePath)) return true;
		boolean flag = false;
		if (!filePath.endsWith(File.separator))
		{
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		if (!dirFile.exists() || !dirFile.isDirectory())
		{
			return false;
		}
		flag = true;
		File[] files = dirFile.listFiles();
		// Subdirectories are handled recursively. The loop stops at the first child that fails to
		// delete, and the directory itself is then kept.
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isFile())
			{
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) break;
			}
			else
			{
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) break;
			}
		}
		if (!flag) return false;
		if (dirFile.delete())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private boolean deleteFile(String filePath)
	{
		File file = new File(filePath);
		// Returns false for directories and missing paths, which is how deleteDirectory tells a
		// file from a directory.
		if (file.isFile() && file.exists())
		{
			return file.delete();
		}
		return false;
	}

	/** Per download thread, so concurrent downloads on one Downloader keep their own type. */
	final ThreadLocal<String> fileType = new ThreadLocal<String>();

	@SuppressLint("NewApi")
	private void GetFileTypeByContentType(String str)
	{
		// A null or empty type also ends in the final else branch, so it yields .mp4.
		if (str == null || str.isEmpty())
		{
			fileType.set(".mp4");
		}
		if ("application/x-mpegURL;charset=UTF-8".equals(str))
		{
			fileType.set(".m3u8");
			return;
		}
		else if ("application/x-mpegURL".equals(str))
		{
			fileType.set(".m3u8");
			return;
		}
		else if ("application/octet-stream".equals(str))
		{
			fileType.set(".m3u8");
			return;
		}
		else if ("vnd.apple.mpegURL".equals(str))
		{
			fileType.set(".m3u8");
			return;
		}
		else
		{
			fileType.set(".mp4");
		}
	}

	/**
	 * download file
	 * 
	 * @param url
	 * @param path
	 */
	final boolean download(String url, String path)
	{
		TvBlackDebug.v(TAG, "-------download" + path);
		FileOutputStream os = null;
		URL httpUrl = null;
		try
		{
			httpUrl = new URL(url);
			// getParentFile is null for a bare file name. The resulting exception is caught below,
			// and the method returns false.
			File parent = new File(path).getParentFile();
			if (!parent.exists())
			{
				if (!parent.mkdirs())
				{
					TvBlackDebug.v(TAG, "mkdirs");
					return false;
				}
			}
		}
		catch (Exception e)
		{
			TvBlackDebug.e(TAG, e.getMessage(), e);
			return false;
		}
		InputStream is = null;
		byte buf[] = new byte[1024];
		int len = -1;
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) httpUrl.openConnection();
			conn.setDoInput(true);
			// Two-second connect and five-second read timeouts apply; a stalled read throws, and
			// the method returns false.
			conn.setConnectTimeout(2000);
			conn.setInstanceFollowRedirects(true);
			conn.setReadTimeout(5000);
			// Holds -1 when the server sends no length.
			long length = conn.getContentLength();
			// A URL ending in .m3u8 takes precedence over the content type.
			if (url.endsWith(".m3u8"))
			{
				fileType.set(".m3u8");
			}
			else if (conn != null)
			{
				GetFileTypeByContentType(conn.getContentType());
			}
			TvBlackDebug.v(TAG, "url---:" + url);
			File file = new File(path);
			long mem_UNUSED = 0;
			mem_UNUSED= PhoneInfoHandler.getmem_UNUSED(context);
			TvBlackDebug.v(TAG,"download:mem_UNUSED:" + mem_UNUSED);
			TvBlackDebug.v(TAG,"download:content:" + length);
			// Doubled for both checks: a 10 MB body needs 20 MB of free memory and 20 MB of free
			// storage. An unknown length of -1 becomes -2, so both checks pass.
			length = length<<1;
			if(mem_UNUSED<length){
				TvBlackDebug.v(TAG,"download:mem_UNUSED1:" + mem_UNUSED);
				return false;
			}
			// Free space is measured at the root chosen by FileHandler.getFinalRootDir, not at the
			// target path.
			long availableSize = PhoneInfoHandler.getAvailableSize(FileHandler.getFinalRootDir(context));
			if(availableSize<length){
				TvBlackDebug.v(TAG,"download:availableSize1:" + availableSize);
				return false;
			}
			TvBlackDebug.e(TAG, "下载文件");
			is = conn.getInputStream();
			// Overwrites any existing file at the path without an extension.
			os = new FileOutputStream(file);
			while ((len = is.read(buf)) != -1)
			{
				os.write(buf, 0, len);
			}
			os.flush();
			// Moves the file to the path plus .m3u8 or .mp4, the name DownloadTask reports.
			file.renameTo(new File(path + fileType.get()));
		}
		catch (Exception e)
		{
			TvBlackDebug.e(TAG, e.getMessage(), e);
			return false;
		}
		finally
		{
			if (os != null)
			{
				try
				{
					os.close();
				}
				catch (IOException e)
				{
					TvBlackDebug.e(TAG, e.getMessage(), e);
				}
			}
		}
		return true;
	}

}

/*
 * Downloads an APK into the app cache directory, shows progress on a plain or a percentage bar,
 * and passes the file to AppUtils.installApk. run checks the URL, installs an already cached file
 * whose MD5 matches, and otherwise calls download, which streams the file, may verify its MD5,
 * then installs. A listener set through withListener is called just before each install. The
 * ProgressBar constructor carries an expected MD5; the RoundProgressBar constructor sets
 * roundProgressEnabled and uses no MD5.
 */
package com.brivelia.live.diagnostics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import com.brivelia.advertisement.popupad.View.RoundProgressBar;
import com.brivelia.dev.common.util.Md5Helper;
import com.brivelia.net.HttpManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * 责任描述：下载app更新并提示安装
 */
public class ApkDownloader implements Runnable {

	/** 日志标签 */
	private static final String LOG_TAG = "com.brivelia.live.j.b";
	/**是否启用带有百分比的progressBar*/
	private boolean roundProgressEnabled =false;
	/** 上下文 */
	private Context context;
	/** responseUrl */
	private String url;

	/** 进度条 */
	private ProgressBar progressBar;
	/** file path */
	private String apkPath;
	/** 即将安装的监听事件 */
	private BeforeInstallListener listener;
	/** MD5 */
	private String expectedMd5;
	/** 带有百分比的progressBar */
	private RoundProgressBar roundProgressBar;

	/**
	 * 构造方法
	 * @param context 上下文
	 * @param url 升级地址
	 * @param progressBar 进度条
	 * @param version 版本号
	 * @param expectedMd5 目标文件MD5
	 */
	public ApkDownloader(Context context, String url, ProgressBar progressBar, String version, String expectedMd5) {
		if (context != null) {
			this.context = context;
			// version must be non-null; its dots become underscores, so "1.2.3" gives
			// cacheDir/1_2_3.apk. If context is null, no field is set, and run later returns at
			// the URL check because url stays null.
			this.apkPath = this.context.getCacheDir() + "/" + version.replace(".", "_") + ".apk";
			this.url = url;
			this.progressBar = progressBar;
			this.expectedMd5 = expectedMd5;
		}
	}

	/**
	 * 构造方法
	 * @param context 上下文
	 * @param url 升级地址
	 * @param progressBar 进度条
	 * @param version 版本号
	 */
	public ApkDownloader(Context context, String url, RoundProgressBar progressBar, String version) {
		if (context != null) {
			this.context = context;
			this.apkPath = this.context.getCacheDir() + "/" + version.replace(".", "_") + ".apk";
			this.url = url;
			this.roundProgressBar = progressBar;
			//有百分比在就不判断MD5了
			roundProgressEnabled = true;
			// With no expected MD5, verifyMd5 in run returns false, so this mode never reuses a
			// cached file and always downloads again, and download skips the MD5 check.
			this.expectedMd5 = null;
		}
	}

	/** 设置监听事件 */
	public final Runnable withListener(final BeforeInstallListener listener) {
		this.listener = listener;
		// Returns this, so the listener can be set in the same expression that hands the object to
		// a thread or executor.
		return this;
	}

	/**
	 * setter
	 * @param mProgressBar 进度条
	 */
	public final void setProgressBar(final ProgressBar mProgressBar) {
		this.progressBar = mProgressBar;
	}

	/**
	 * 释放资源
	 * @param closeable Closeable
	 */
	private static void closeQuietly(final Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 安装app
	 */
	private void installApk(final String mApkPath) {
		if (this.listener != null) {
			this.listener.onBeforeInstall();
		}
		// The listener runs first, on the same thread that called run, and the install call
		// follows even if the listener does nothing.
		AppUtils.installApk(this.context, new File(mApkPath));
	}

	/**
	 * 更新进度条
	 * @param progress 当前进度
	 */
	private void updateProgress(final int progress) {
		if (this.progressBar != null) {
			// The maximum is set to 100 on every call so the value passed in is always read as a
			// percentage.
			this.progressBar.setMax(100);
			this.progressBar.setProgress(progress);
		}
	}

	/**
	 * 更新进度条
	 * @param progress 当前进度
	 */
	private void updateRoundProgress(final int progress) {
		if (this.roundProgressBar != null) {
			this.roundProgressBar.setMax(100);
			this.roundProgressBar.setProgress(progress);
		}
	}

	/**
	 * 监测文件合法性
	 * @param filePath 文件路径
	 * @param expectMd5 预期MD5
	 * @return 文件是否存在且MD5一致
	 */
	public static boolean verifyMd5(final String filePath, final String expectMd5) {
		// 没有MD5时直接返回false
		if(TextUtils.isEmpty(expectMd5)){
			return false;
		}
		final File apkFile = new File(filePath);
		if (apkFile.exists()) {
			// A missing file or an empty expected MD5 both give false, so run treats either case
			// as needing a download.
			return expectMd5.equals(Md5Helper.getFileMd5(apkFile));
		}
		return false;
	}

	/***
	 * 下载apk文件
	 */
	private void download() {
		InputStream is = null;
		FileOutputStream fos = null;
		int length = 0;
		int progress = 0;
		int downloaded = 0;

		try {

			ResponseBody body = HttpManager.getInstance().getBody(url, null);
			// A null body means no response to read; nothing is written and nothing installs.
			if(body==null) {
				Log.d(LOG_TAG, "httpConnection error");
				return;
			}
			// contentLength is a long narrowed to int; -1 means the length is unknown and is
			// replaced by 1 so the percentage divisions never divide by zero.
			final int filesize = (int) body.contentLength();
			final int fileSize = filesize == -1 ? 1 : filesize;
			final byte[] buffer = new byte[1024 * 4];
            is = body.byteStream();
            fos = new FileOutputStream(this.apkPath);
			// divide is the byte count of one percent: for 250000 bytes it is 2500, so about 2500
			// bytes build up in progress before downloaded grows and the bar moves. With an
			// unknown length fileSize is 1, divide is 0, and every chunk triggers an update.
			int divide = fileSize/100;
			//是否启用带有百分比的progressBar
			if(roundProgressEnabled){
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
					progress += length;
					if (progress >= divide || progress > fileSize){//跨越一个显示单位再更新进度，否则只累加
						downloaded+=progress;
						// Percent is the running total over the size, e.g. 125000 of 250000 bytes
						// gives 50.
						updateRoundProgress((int) (((double) downloaded / (double) fileSize) * 100));
						progress = 0;
					}
				}
				// The stream can end between thresholds, so 100 is set explicitly once reading
				// stops.
				updateRoundProgress(100);
			}else{
				while ((length = is.read(buffer)) != -1) {
					fos.write(buffer, 0, length);
					progress += length;
					if (progress >= divide || progress > fileSize) {//跨越一个显示单位再更新进度，否则只累加
						downloaded += progress;
						this.updateProgress((int) (((double) downloaded / (double) fileSize) * 100));
						progress = 0;
					}
				}
				this.updateProgress(100);
			}
			// The output stream is closed before the MD5 check so the digest covers the complete
			// file; nulling it stops the finally block from closing it again.
			closeQuietly(fos);
			fos = null;
			if (!TextUtils.isEmpty(this.expectedMd5) && !verifyMd5(this.apkPath, this.expectedMd5)) {
				Log.d(LOG_TAG, "md5 mismatch");
				// A file whose MD5 does not match is deleted, so a later run downloads it afresh,
				// and no install happens.
				new File(this.apkPath).delete();
				return;
			}
			//完成安装
			this.installApk(this.apkPath);

		} catch (IOException e) {
			// Any open, read or write failure ends the download without installing.
			e.printStackTrace();
		} finally {
			closeQuietly(is);
			closeQuietly(fos);
		}
	}


	@Override
	public void run() {
        Log.e(LOG_TAG, "update-->" + this.url);

		boolean isValidUrl = this.url != null && !this.url.equals("");
		if (!isValidUrl) {
			return;
		}
		// A cached file whose MD5 matches expectedMd5 is installed without any network request.
		if (ApkDownloader.verifyMd5(this.apkPath, this.expectedMd5)) {
			this.installApk(this.apkPath);
			return;
		}
		this.download();
	}


	/** 即将安装监听 */
	public interface BeforeInstallListener {
		/**
		 * Called on the thread running the downloader, just before AppUtils.installApk.
		 */
		void onBeforeInstall();
	}

}

/*
 * Splash screen that checks for a newer package before the app continues. onCreate runs
 * updateCheckTask on App.executor when a network is available, else shows a retry dialog.
 * checkUpdate compares the server's verCode with the installed versionCode and posts a dialog,
 * init or reload task to the handler. downloadApk streams the package into the cache directory and
 * checks it against the advertised MD5. fetchChannelList separately refreshes the cached channel
 * list file.
 */
package net.elnerex.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.brivelia.dev.common.http.NetworkUtils2;
import com.brivelia.live.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

import net.elnerex.tool.App;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
	/**
	 * Read by checkUpdate; the response must contain all five keys it tests, or a reload task is
	 * posted.
	 */
	private static String updateUrl = "http://update.kestrel.example/626951519A23DC.json";
	Handler handler;
	Runnable updateCheckTask;
	Runnable channelFetchTask;
	private android.app.AlertDialog.Builder alertBuilder;
	ProgressDialog progressDialog;
	String apkUrl;
	String apkMd5;
	String instruction;
	String apkName;

	/**
	 * The Handler binds to the looper of the thread constructing the activity, the main thread, so
	 * tasks posted from executor threads run there.
	 */
	public StartActivity() {
		handler = new Handler();
		updateCheckTask = new UpdateChecker(this);
		channelFetchTask = new ApkDownloader(this);
	}

	final void enterLiveActivity() {
		startActivity(new Intent(this, LiveEnterActivity.class));
		finish();
	}

	/**
	 * Runs chmod -R 755 and waits for it to exit; any failure is silently ignored.
	 */
	public static void chmodRecursive(File startPath) {
		try {
			String cmdStr = (new StringBuilder("chmod -R 755 ")).append(
					startPath.getAbsolutePath()).toString();
			Process child = Runtime.getRuntime().exec(cmdStr);
			child.waitFor();
		} catch (Exception exception) {
		}
	}

	/**
	 * The builder is created once and reused, so each call shows a fresh dialog with the retry
	 * button.
	 */
	void showRetryDialog(String message) {
		if (alertBuilder == null) {
			alertBuilder = new android.app.AlertDialog.Builder(this);
		}
		alertBuilder.setTitle("Kestrel提示").setMessage(message);
		alertBuilder.setPositiveButton("重试", new NetworkRetryListener(this));
		alertBuilder.show();
	}

	/**
	 * Spaces in the model name become %20 and colons are stripped from the MAC. Only a response
	 * over 50 characters that contains "list" replaces the cache file, which is deleted before
	 * being rewritten.
	 */
	static void fetchChannelList(android.content.Context context) {
		String requestUrl = (new StringBuilder(String.valueOf(App.tvListUrl)))
				.append("?v=v3&app=vstlive&name=")
				.append(android.os.Build.MODEL.replace(" ", "%20"))
				.append("&ver=").append(android.os.Build.VERSION.RELEASE)
				.append("&uuid=").append(App.getDeviceUuid(context)).append("&mac=")
				.append(App.userMac.replace(":", "")).toString();
		String list = App.httpGet(requestUrl);
		if (list != null && list.length() > 50 && list.indexOf("list") > -1) {
			File cacheFile = new File(App.cachedValue);
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
			FileOutputStream fout = null;
			try {
				cacheFile.createNewFile();
				fout = new FileOutputStream(cacheFile);
				fout.write(list.getBytes());
			} catch (FileNotFoundException fnf) {
				fnf.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/** True when the package was downloaded, matches its MD5 and is readable for the installer. */
	final boolean downloadApk(String apkUrl) {
		File apkFile = new File(getCacheDir(), App.cachedLiveDataFileName);
		InputStream is = null;
		try {
			URL downloadUrl = new URL(apkUrl);
			URLConnection connection = downloadUrl.openConnection();
			connection.setRequestProperty("User-Agent", App.userAgent);
			connection.connect();
			is = connection.getInputStream();
			// An unknown (-1) or zero content length counts as failure and writes nothing.
			int contentSize = connection.getContentLength();
			if (is != null && contentSize > 0) {
				FileOutputStream fos = new FileOutputStream(apkFile);
				byte buffer[] = new byte[4096];
				int bufferSize = 0;
				while ((bufferSize = is.read(buffer)) != -1) {
					fos.write(buffer, 0, bufferSize);
				}
				is.close();
				fos.close();
			} else {
				if (is != null) {
					is.close();
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached after a printed exception, so a partial or older file is still checked. A
		// null apkMd5 skips the check, while a null digest never matches and causes deletion.
		if (apkFile.exists()) {
			if (apkMd5 != null
					&& !apkMd5.trim().equalsIgnoreCase(md5Of(apkFile))) {
				apkFile.delete();
				return false;
			}
			chmodRecursive(new File(apkFile.getAbsolutePath()));
			return true;
		}
		return false;
	}

	/**
	 * Returns lowercase hex or null on any error. b & 0xff keeps negative bytes positive, so -1
	 * prints as ff, and each byte gives two digits.
	 */
	private static String md5Of(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	final AlertDialog buildUpdateDialog(String instruction) {
		AlertDialog dialog = (new android.app.AlertDialog.Builder(this))
				.setTitle("发现新版本").setMessage(instruction).create();
		DialogInterface.OnClickListener listener = new UpdateDialogListener(this);
		// -1 is the positive button and -3 the neutral one; one listener tells them apart by that
		// value.
		dialog.setButton(-1, "更新", listener);
		dialog.setButton(-3, "取消", listener);
		return dialog;
	}

	/**
	 * Keys are checked by substring before parsing. On a JSONException nothing is posted. The
	 * local instruction shadows the field, which stays unset here.
	 */
	final void checkUpdate() throws PackageManager.NameNotFoundException {
		String response = App.httpGet(updateUrl);
		if (response != null && response.indexOf("apkname") > -1
				&& response.indexOf("verCode") > -1
				&& response.indexOf("apkmd5") > -1
				&& response.indexOf("apkurl") > -1
				&& response.indexOf("instruction") > -1) {
			JSONObject obj;
			try {
				obj = new JSONObject(response);
				int curVerCode = getPackageManager().getPackageInfo(
						getApplication().getPackageName(), 0).versionCode;
				int newVercode = obj.getInt("verCode");
				if (newVercode > curVerCode) {
					apkMd5 = obj.getString("apkmd5");
					apkUrl = obj.getString("apkurl");
					apkName = obj.getString("apkname");
					String instruction = obj.getString("instruction");
					handler.post(new ShowDialogTask(this, instruction));
				} else {
					handler.post(new InitTask(this));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			handler.post(new ReloadTask(this));
		}
	}

	/**
	 * Resets App.timeOffset, stores the MAC and sets App.cachedValue before any network task can
	 * use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.timeOffset = 0L;
		App.setUserMac(App.getMacAddress());
		App.cachedValue = (new StringBuilder(String.valueOf(getCacheDir()
				.getAbsolutePath()))).append("/tvlist.json").toString();
		ImageView splash = new ImageView(this);
		splash.setScaleType(ImageView.ScaleType.FIT_XY);
		splash.setImageResource(R.drawable.home_bg);
		setContentView(splash);
		if (NetworkUtils2.isNetworkAvailable(this)) {
			App.executor.execute(updateCheckTask);
		} else {
			showRetryDialog("检测到您的网络不通，请连接网络后再操作！");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back ends the whole process rather than only this activity.
		case KeyEvent.KEYCODE_BACK:
			System.exit(0);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		 TCAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		super.onResume();

	}
}

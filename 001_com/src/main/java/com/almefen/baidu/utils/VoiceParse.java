package com.almefen.baidu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.brivelia.common.R;
import com.brivelia.dev.common.util.Utils;

import dalvik.system.DexFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceParse {

	private final static String DEXLIB_NAME = "voice_lib";
	private final static String DEX_NAME = "voice_dex";
	private final static String ODEX_NAME = "voice_odex";
	private final static String PREFER_VOICE = "voice";
	private final static String LIBRARY = "library";

	private final static String VERSION = "version";
	private final static String JAR_NAME = "VoiceControlparse.jar";
	private static String PRE_URL = "";
	private static String INIT_URL = "/api3.0/checkvoicejar.action?version=%1$s";
	private static String ANALYTICS_URL = "http://stats.example:8989/mylove/voice?msg=%1$s&explain=%2$s";
	private static final int DURATION_TIME_OUT = 10000;
	private static final String CLASS_NAME = "net.elnerex.voice.deximpl.VoiceControlParse";
	private static final String CLASS_INFO_NAME = "net.elnerex.voice.deximpl.VoiceReg";
	private static Handler workHandler;
	
	static{
		HandlerThread voiceThread = new HandlerThread("voice");
		voiceThread.start();
		workHandler = new Handler(voiceThread.getLooper());
	}

	public static boolean initParse(Context context, String preUrl) {
		PRE_URL = preUrl;
		File libDir = context.getDir(DEXLIB_NAME, Context.MODE_PRIVATE);
		File dexFile = new File(libDir, DEX_NAME);
		SharedPreferences pfs = context.getSharedPreferences(PREFER_VOICE, Context.MODE_PRIVATE);

		String finalUrl = PRE_URL + INIT_URL;
		Bundle bundle = getLatestJarInfo(String.format(finalUrl, pfs.getLong(VERSION, 0) + ""));
		String url = null;
		if (bundle == null) {

		} else {
			url = bundle.getString(LIBRARY, "");
		}

		if (!TextUtils.isEmpty(url)) {
			boolean result = downloadFromNet(context, url);
			if (result) {
				pfs.edit().putLong(VERSION, bundle.getLong(VERSION)).commit();
			} else if (!dexFile.exists()) {
				downloadFromAsset(context, JAR_NAME);
			}
		} else if (!dexFile.exists()) {
			downloadFromAsset(context, JAR_NAME);
		}
		return dexFile.exists() ? true : false;
	}

	public static String VoiceControlparse(Context mContext, String msg) {
		String result = "";
		File libDir = mContext.getDir(DEXLIB_NAME, Context.MODE_PRIVATE);
		File dexFile = new File(libDir, DEX_NAME);
		File odexFile = new File(libDir, ODEX_NAME);
		
		try {
			// Load the parser from the downloaded dex and call it reflectively
			DexFile dexLoader = DexFile.loadDex(dexFile.getAbsolutePath(), odexFile.getAbsolutePath(), 0);
			dexLoader.loadClass(CLASS_INFO_NAME, mContext.getClassLoader());
			Class<?> loadClass = dexLoader.loadClass(CLASS_NAME, mContext.getClassLoader());
			Method method = loadClass.getMethod("getInstance");

			Object obj = method.invoke(null);
			method = loadClass.getMethod("parseVoiceInput", String.class);
			result = (String) method.invoke(obj, msg);

		} catch (Exception e) {
			e.printStackTrace();
		}
		sendData(msg, result);
		return result;
	}

	public static void sendData(String value, String explain) {
		String analytics = String.format(ANALYTICS_URL, Uri.encode(value), Uri.encode(explain));
		workHandler.post(new Runnable() {
			@Override
			public void run() {
				sendAnalytics(analytics);
			}
		});
	}

	public static boolean isVodType(Context context, String string) {
		boolean type;
		if (!TextUtils.isEmpty(string)) {
			Resources res = context.getResources();
			type = string.equals(res.getString(R.string.vod_sport))
					|| string.equals(res.getString(R.string.vod_film)) || string.equals(res.getString(R.string.vod_variety))
					|| string.equals(res.getString(R.string.vod_child)) || string.equals(res.getString(R.string.vod_tv));
		} else {
			type = false;
		}
		return type;
	}

	private static boolean downloadFromAsset(Context ctx, String assetName) {
		File libDir = ctx.getDir(DEXLIB_NAME, Context.MODE_PRIVATE);
		InputStream is = null;
		OutputStream os = null;
		boolean result = false;
		File dexFile = new File(libDir, DEX_NAME);

		Utils.deleteFile(libDir, false);
		try {
			is = ctx.getAssets().open(assetName);
			os = new FileOutputStream(dexFile);
			byte buffer[] = new byte[8 * 1024];

			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}

			result = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeIO(is);
			Utils.closeIO(os);
		}

		return result;
	}

	private static boolean downloadFromNet(Context ctx, String url) {
		File libDir = ctx.getDir(DEXLIB_NAME, Context.MODE_PRIVATE);
		boolean result = false;
		File dexFile = new File(libDir, DEX_NAME);
		Utils.deleteFile(libDir, false);
		for (int i = 0; i < 3; i++) {
			if (Utils.downLoafFileFromNet(dexFile, url)) {
				System.out.println("jar file size =" + dexFile.length());
				result = true;
				break;
			}
		}
		return result;
	}

	private static Bundle getLatestJarInfo(String strUrl) {
		Bundle bundle = new Bundle();

		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();

			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
			StringBuffer json = new StringBuffer();
			String temp = null;
			while ((temp = reader.readLine()) != null) {
				json.append(temp);
			}
			reader.close();

			temp = json.toString();
			JSONObject obj = new JSONObject(temp);
			long version = obj.optLong(VERSION);
			String library = obj.getString(LIBRARY);

			System.out.println("getLatestJarInfo  " + version + "," + library);
			bundle.putLong(VERSION, version);
			bundle.putString(LIBRARY, library);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return bundle;
	}

	private static String sendAnalytics(String url) {
		HttpClient httpclient = new DefaultHttpClient();
		String result = "";
		httpclient.getParams().setParameter("http.connection.timeout",
				DURATION_TIME_OUT);
		httpclient.getParams().setParameter("http.socket.timeout",
				DURATION_TIME_OUT);
		HttpUriRequest httpGet = (HttpUriRequest) new HttpGet(url);
		try {
			httpGet.setHeader(HTTP.CONTENT_ENCODING, "UTF-8");
			HttpResponse httpResponse = httpclient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
}

/*
 * Static helpers shared across the app. They cache the package version after init, resolve the
 * distribution channel with a preference cache, and choose a storage root that is chmod-ed
 * recursively. They also download and serialize files, gzip strings, manage cache-dir files, read
 * CPU info, merge JSON and delete recursively. The ad-targeting checks match comma-separated allow
 * and block lists against location strings stored in the "setting" preferences and against
 * Build.MODEL.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.AnalyticsConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeUtils {
	/**
	 * Stays 0, and VERSION_NAME stays null, until init runs; a NameNotFoundException in init
	 * leaves both unchanged.
	 */
	private static int VERSION_CODE = 0;
	private static String VERSION_NAME = null;

	public static void init(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
			VERSION_CODE = info.versionCode;
			VERSION_NAME = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static int getVersionCode() {
		return VERSION_CODE;
	}

	public static String getVersionName() {
		return VERSION_NAME;
	}

	public static String getUmengChannel(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("setting",
				Context.MODE_MULTI_PROCESS);
		// Lookup order is the cached preference, then AnalyticsConfig, then the fixed default. An
		// empty channel from AnalyticsConfig is not cached but is still returned, because only
		// null triggers the default.
		String channel = sp.getString("VSTChannel", null);
		if (channel == null) {
			channel = AnalyticsConfig.getChannel(ctx);
			if (!TextUtils.isEmpty(channel)) {
				sp.edit().putString("VSTChannel", channel).commit();
			}
		}
		if (channel == null) {
			channel = "91vst";
		}
		return channel;
	}

	private static final String ROOT_NAME = "VST";
	private static final String TEMP_DIR = "temp";

	public static String setupFinalRootDir(Context ctx) {
		File rootDir = null;
		String status = Environment.getExternalStorageState();
		// Uses VST on external storage when it is mounted and the folder exists or can be made;
		// otherwise the app cache dir, throwing IllegalArgumentException if even that cannot be
		// created.
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			File sdCard = Environment.getExternalStorageDirectory();
			rootDir = new File(sdCard, ROOT_NAME);
			if (!rootDir.exists()) {
				rootDir.mkdirs();
			}
			// Checked again because mkdirs can fail, for example without storage permission; the
			// method then falls through to the cache dir.
			if (rootDir.exists()) {
				// Every call re-runs chmod on the chosen root, including each call made through
				// getTempDir.
				modifyFile(rootDir);
				return rootDir.getAbsolutePath();
			}
		}
		rootDir = ctx.getCacheDir();
		if (!rootDir.exists()) {
			rootDir.mkdirs();
		}
		if (!rootDir.exists()) {
			throw new IllegalArgumentException("您的设备不支持缓存目录的创建，会影响你的使用体验！！！");
		} else {
			modifyFile(rootDir);
			return rootDir.getAbsolutePath(); // internal disk space.
		}
	}

	public static String getTempDir(Context ctx) {
		File temp = new File(setupFinalRootDir(ctx), TEMP_DIR);
		if (!temp.exists()) {
			temp.mkdirs();
		}
		return temp.getAbsolutePath();
	}

	/**
	 * 修改文件权限
	 * 
	 * @param file
	 *            The file whose permissions are changed.
	 */
	public static void modifyFile(File file) {
		modifyFile(file.getAbsolutePath());
	}

	public static void modifyFile(String filePath) {
		modifyFile(filePath, "755");
	}

	/**
	 * 修改文件的权限,例如"777"等
	 * 
	 * @param filePath
	 *            The path whose permissions are changed, recursively.
	 * @param mode
	 *            The chmod mode, e.g. "777"
	 */
	public static void modifyFile(String filePath, String mode) {
		try {
			// Runtime.exec(String) splits the command on whitespace into arguments. The process is
			// not waited for, so permissions may change after this returns, and any failure is
			// silently ignored.
			String command = "chmod -R " + mode + " " + filePath;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (Exception e) {

		}
	}

	public static void closeIO(Closeable ob) {
		// A null stream is ignored, and errors from close are printed rather than thrown.
		if (null != ob) {
			try {
				ob.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public static ByteArrayOutputStream compress(String str) throws IOException {
		// Returns null, not an empty stream, for null or empty input, so callers must check.
		if (str == null || str.length() == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes());
		// Closing writes the gzip trailer; reading out before this gives truncated data.
		gzip.close();
		return out;
	}

	/**
	 * 下载文件
	 */
	public static boolean downLoafFileFromNet(String path, String url) {
		return downLoafFileFromNet(new File(path), url);
	}

	/**
	 * 下载文件
	 */
	public static boolean downLoafFileFromNet(File file, String url) {
		// The result is true only after the whole body has been copied.
		boolean flag = false;
		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		try {
			URL finalURL = new URL(url);
			conn = (HttpURLConnection) finalURL.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.connect();
			byte[] buffer = new byte[2048];
			// The target file is created or truncated before the body is opened.
			// HttpURLConnection's getInputStream throws for error status codes, so such responses
			// return false and leave an empty or partial file.
			os = new FileOutputStream(file);
			is = conn.getInputStream();
			int temp;
			while ((temp = is.read(buffer)) != -1) {
				os.write(buffer, 0, temp);
			}
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			closeIO(os);
			closeIO(is);
		}
		return flag;
	}

	public static boolean isAddThisAdPic(Context context, String openCity, String blockCity, String openBox,
			String blockBox) {
		// The model lists are checked only when the city check passes; both must allow the ad.
		boolean m = isAdd(context, openCity, blockCity);
		if (m) {
			m = isAdd(openBox, blockBox);
		}
		return m;
	}

	/**
	 * When no city is stored, this returns true and both lists are ignored. Otherwise areas is
	 * "area,province,city". An allow list that is empty or "0" admits all, else it admits if any
	 * entry is a substring of areas. Any block entry found in areas then forces false. Example:
	 * with areas "East,Guangdong,Shenzhen", allow "Beijing,Shen" matches through "Shen", but block
	 * "Guangdong" makes the result false.
	 */
	private static boolean isAdd(Context ctx, String model, String sModel) {
		boolean b = false;
		if (TextUtils.isEmpty(getCity(ctx))) {
			b = true;
		} else {
			String areas = getArea(ctx) + "," + getProvince(ctx) + "," + getCity(ctx);
			if (!TextUtils.isEmpty(model) && !TextUtils.equals(model, "0")) {
				String[] models = model.split("\\,");
				for (int i = 0; i < models.length; i++) {
					if (!TextUtils.isEmpty(areas) && areas.indexOf(models[i]) == -1) {
						b = false;
						continue;
					} else {
						b = true;
						break;
					}
				}
			} else {
				b = true;
			}
			if (!TextUtils.isEmpty(sModel)) {
				String[] sModels = sModel.split("\\,");
				for (int i = 0; i < sModels.length; i++) {
					if (!TextUtils.isEmpty(areas) && areas.indexOf(sModels[i]) != -1) {
						b = false;
						break;
					} else {
						continue;
					}
				}
			}
		}
		return b;
	}

	private static boolean isAdd(String model, String sModel) {
		boolean b = false;
		if (!TextUtils.isEmpty(model) && !TextUtils.equals(model, "0")) {
			String[] models = model.split("\\,");
			for (int i = 0; i < models.length; i++) {
				// When Build.MODEL is empty, the first allow entry counts as a match, and no block
				// entry can match below.
				if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.indexOf(models[i]) == -1) {
					b = false;
					continue;
				} else {
					b = true;
					break;
				}
			}
		} else {
			b = true;
		}
		// Unlike the city check, "0" here also means an empty block list.
		if (!TextUtils.isEmpty(sModel) && !TextUtils.equals(sModel, "0")) {
			String[] sModels = sModel.split("\\,");
			for (int i = 0; i < sModels.length; i++) {
				if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.indexOf(sModels[i]) != -1) {
					b = false;
					break;
				} else {
					continue;
				}
			}
		}
		return b;
	}

	public final static String KEY_AREA = "area";
	public final static String KEY_CITY = "city";
	public final static String KEY_REGION = "region";
	public final static String KEY_COUNTRY = "country";
	public final static String KEY_IP = "ip";
	public final static String KEY_ISP = "isp";
	public final static String KEY_VIP = "vip";

	/**
	 * The location getters read the "setting" preferences; getProvince uses the region key, and a
	 * missing key yields an empty string.
	 */
	public static String getCity(Context ctx) {
		return getLocationForKey(ctx, KEY_CITY);
	}

	public static String getArea(Context ctx) {
		return getLocationForKey(ctx, KEY_AREA);
	}

	public static String getProvince(Context ctx) {
		return getLocationForKey(ctx, KEY_REGION);
	}

	public static String getCountry(Context ctx) {
		return getLocationForKey(ctx, KEY_COUNTRY);
	}

	public static String getIP(Context ctx) {
		return getLocationForKey(ctx, KEY_IP);
	}

	public static String getIsp(Context ctx) {
		return getLocationForKey(ctx, KEY_ISP);
	}

	public static boolean getVIP(Context ctx) {
		return ctx.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).getBoolean(KEY_VIP, false);
	}

	public static void setVIP(Context ctx, boolean vip) {
		ctx.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).edit().putBoolean(KEY_VIP, vip).commit();
	}

	public static String getLocationForKey(Context ctx, String key) {
		return ctx.getSharedPreferences("setting", Context.MODE_MULTI_PROCESS).getString(key, "");
	}

	public static void saveObject(Object ob, String name) {
		ObjectOutputStream objectOutputStream = null;
		try {
			// name is a filesystem path. An object that is not Serializable throws inside and is
			// only printed, which can leave a partial file.
			objectOutputStream = new ObjectOutputStream(new FileOutputStream(name));
			objectOutputStream.writeObject(ob);
			objectOutputStream.flush();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			closeIO(objectOutputStream);
		}
	}

	public static Object readObject(String name) {
		ObjectInputStream objectInputStream = null;
		Object result = null;
		File f = new File(name);
		// Returns null for a missing file or any read error, which the caller cannot tell apart
		// from a stored null.
		if (f.exists()) {
			try {
				objectInputStream = new ObjectInputStream(new FileInputStream(name));
				result = objectInputStream.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeIO(objectInputStream);

			}
		}
		return result;
	}

	public static String getMD5Path(Context ctx, String parentDir, String info) {
		// Plain string concatenation adds no separator, so parentDir must start and end with one:
		// "/img/" gives <cacheDir>/img/<md5 of info>.
		String path = ctx.getCacheDir() + parentDir;
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		path += MD5Util.getMD5String(info);
		Log.d("big", "getMD5Path-->" + path);
		return path;
	}

	public static void clearCache(Context ctx, String parentDir) {
		String path = ctx.getCacheDir() + parentDir;
		File dir = new File(path);
		if (dir.exists() && dir.listFiles() != null) {
			// Only direct children are deleted; subdirectories that are not empty stay, because
			// File.delete fails on them.
			for (File f : dir.listFiles()) {
				f.delete();
			}
		}
	}

	public static String getRunningActivityName(Context context) {
		String contextString = context.toString();
		// With the default Object.toString format, ClassName@hash, this yields the fully qualified
		// class name.
		String InstanceId = contextString.split("@")[0];
		return InstanceId;
	}

	/**
	 * Gets the number of cores available in this device, across all processors.
	 * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
	 * 
	 * @return The number of cores, or 1 if failed to get result
	 */
	public static int getCpuNumCores() {
		// The pattern matches single-digit names only, so cpu10 and higher are not counted. If
		// listFiles returns null, the resulting NullPointerException is caught and 1 is returned.
		try {

			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					// Check if filename is "cpu", followed by a single digit
					// number
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}

			});
			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch (Exception e) {
			// Default to return 1 core
			return 1;
		}
	}

	public static String getCpuName() {
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			// Only the first line of /proc/cpuinfo is read, and the text after its first colon and
			// whitespace is returned. A missing line or colon throws an unchecked exception that
			// is not caught here.
			String text = br.readLine();
			String[] array = text.split(":\\s+", 2);
			for (int i = 0; i < array.length; i++) {
			}
			fr.close();
			return array[1];
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject mergeJson(JSONObject json1, JSONObject json2) {
		// Writes every key of json2 into json1 in place, overwriting keys they share, and returns
		// json1 itself.
		Iterator<?> ite = json2.keys();
		String tmpKey = "";
		while (ite.hasNext()) {
			tmpKey = (String) ite.next();
			try {
				json1.put(tmpKey, json2.opt(tmpKey));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json1;
	}

	/**
	 * Children are always removed; own decides whether the directory itself goes too, so
	 * deleteFile(dir, false) empties dir but keeps it.
	 */
	public static void deleteFile(File file, boolean own) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else {
				File f[] = file.listFiles();
				if (f != null && f.length > 0) {
					for (File f1 : f) {
						deleteFile(f1, true);
					}
				}
				if (own) {
					file.delete();
				}
			}
		}
	}
}

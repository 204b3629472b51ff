/*
 * Obtains a server-issued identifier stored under "vuid" in the "extra" preferences. When none is
 * stored, registerDeviceVuid makes sure a random install id exists and passes it with the app
 * details to a VuidFetchTask on BackgroundExecutor. buildDeviceParams assembles device fields into
 * a query string with a check value derived from them. Each field getter returns "" instead of
 * null when its source is missing or fails.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class StubAndroidVuid {
	private static final String URL = "http://device.example:8989/mylove/device";
	private static final String INSTALL_ID = "install_id";
	private static final String VUID = "vuid";

	/**
	 * Returns at once when a vuid is already stored, so repeated calls start no new work; the
	 * callback is handed only to the task.
	 */
	public static synchronized void registerDeviceVuid(final Context context, String appid, int version_code,
                                                       String channel_num, VuidCallback callback) {
		String vuid = getAndroidVuid(context);
		if (null != vuid) {
			return;
		}

		String installId = getInstallID(context);

		VuidFetchTask task = new VuidFetchTask(context, installId, appid, version_code, channel_num, callback);
		BackgroundExecutor.execute2(task);
	}

	/**
	 * Each value is URL-encoded on its own, and an encoding failure turns just that field into ""
	 * instead of aborting. The check value is computed from the encoded values, so a receiver must
	 * apply the same encoding before comparing.
	 */
	static String buildDeviceParams(Context context) {
		String device_id = null;
		String android_id = null;
		String serial_number = null;
		String wlan0_mac = null;
		String eth0_mac = null;
		String build_board = null;
		String build_model = null;
		String build_cpu_abi = null;
		try {
			device_id = URLEncoder.encode(getDeviceID(context), "UTF_8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			device_id = "";
		}
		try {
			android_id = URLEncoder.encode(getAndroidID(context), "UTF_8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			android_id = "";
		}
		try {
			serial_number = URLEncoder.encode(getSerialNumber(), "UTF_8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			serial_number = "";
		}
		try {
			wlan0_mac = URLEncoder.encode(getWlan0Mac(), "UTF_8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			wlan0_mac = "";
		}
		try {
			eth0_mac = URLEncoder.encode(getEth0Mac(), "UTF_8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			eth0_mac = "";
		}
		try {
			build_model = URLEncoder.encode(Build.MODEL, "UTF_8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			build_model = "";
		}
		try {
			build_cpu_abi = URLEncoder.encode(Build.CPU_ABI, "UTF_8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			build_cpu_abi = "";
		}
		try {
			build_board = URLEncoder.encode(Build.BOARD, "UTF_8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			build_board = "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append("device_id=").append(device_id).append("&");
		builder.append("android_id=").append(android_id).append("&");
		builder.append("serial_number=").append(serial_number).append("&");
		builder.append("wlan0_mac=").append(wlan0_mac).append("&");
		builder.append("eth0_mac=").append(eth0_mac).append("&");
		builder.append("build_model=").append(build_model).append("&");
		builder.append("build_CPU_ABI=").append(build_cpu_abi).append("&");
		builder.append("build_board=").append(build_board);
		// The result is eight key=value pairs joined by "&", followed by "&valid=" and the check
		// value.
		String valid = genValidCode(device_id, android_id, serial_number, wlan0_mac, eth0_mac, build_model, build_cpu_abi, build_board);
		builder.append("&").append("valid=").append(valid);
		return builder.toString();
	}

	/**
	 * Has no methods; registerDeviceVuid only hands the given instance to VuidFetchTask.
	 */
	public interface VuidCallback {
	}

	public static synchronized String getAndroidVuid(Context context) {
		SharedPreferences sp = Utils.getSharedPreferences(context, "extra");
		// Returns null until a vuid has been stored.
		return sp.getString(VUID, null);
	}

	// Joins the first and last character of each value ("00" when empty) and Base64-encodes the result
	private static String genValidCode(String mDeviceId, String mAndroidId, String mSerialNumber, String mWlan0Mac, String mEth0Mac, String mBuildModel, String mBuildCpuAbi, String mBuildBoard) {
		try {
			StringBuffer buffer = new StringBuffer();
			// For example, a model "X1" contributes "X1", and a one-character board "B"
			// contributes "BB" because its first and last characters are the same. A null or empty
			// value contributes "00", so eight pairs always give a sixteen-character string before
			// encoding.
			buffer.append(mDeviceId != null && mDeviceId.length() != 0 ? mDeviceId.substring(0, 1) + mDeviceId.substring(mDeviceId.length() - 1) : "00").
					append(mAndroidId != null && mAndroidId.length() != 0 ? mAndroidId.substring(0, 1) + mAndroidId.substring(mAndroidId.length() - 1) : "00").
					append(mSerialNumber != null && mSerialNumber.length() != 0 ? mSerialNumber.substring(0, 1) + mSerialNumber.substring(mSerialNumber.length() - 1) : "00").
					append(mWlan0Mac != null && mWlan0Mac.length() != 0 ? mWlan0Mac.substring(0, 1) + mWlan0Mac.substring(mWlan0Mac.length() - 1) : "00").
					append(mEth0Mac != null && mEth0Mac.length() != 0 ? mEth0Mac.substring(0, 1) + mEth0Mac.substring(mEth0Mac.length() - 1) : "00").
					append(mBuildModel != null && mBuildModel.length() != 0 ? mBuildModel.substring(0, 1) + mBuildModel.substring(mBuildModel.length() - 1) : "00").
					append(mBuildCpuAbi != null && mBuildCpuAbi.length() != 0 ? mBuildCpuAbi.substring(0, 1) + mBuildCpuAbi.substring(mBuildCpuAbi.length() - 1) : "00").
					append(mBuildBoard != null && mBuildBoard.length() != 0 ? mBuildBoard.substring(0, 1) + mBuildBoard.substring(mBuildBoard.length() - 1) : "00");
			// NO_WRAP keeps the encoded value on one line so it fits inside the query string.
			String base64Str = Base64.encodeToString(buffer.toString().getBytes(), Base64.NO_WRAP);
			return base64Str;
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the check value is null, which the builder appends as "valid=null".
			return null;
		}
	}

	private static String getInstallID(Context context) {
		SharedPreferences sp = Utils.getSharedPreferences(context, "extra");
		String installID = sp.getString(INSTALL_ID, null);
		// Generated only once; after the commit every call returns the same id until the
		// preferences are cleared.
		if (installID == null) {
			installID = makeInstallID();
			sp.edit().putString(INSTALL_ID, installID).commit();
		}
		return installID;
	}

	private static String makeInstallID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	public static String getDeviceID(Context context) {
		TelephonyManager man = null;
		String deviceID = null;
		try {
			man = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any Throwable, such as a SecurityException when phone-state permission is missing,
			// leaves the id empty.
			deviceID = man.getDeviceId();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (deviceID == null) {
			deviceID = "";
		}
		return deviceID;
	}

	public static String getAndroidID(Context context) {
		String value = "";
		try {
			// Read through Settings.System with the ANDROID_ID key; a null result becomes "".
			value = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
			if (value == null) value = "";
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return value;
	}

	public static String getSerialNumber() {
		String value = Build.SERIAL;
		if (null == value) {
			value = "";
		}
		return value;
	}

	public static String getWlan0Mac() {
		String value = "";
		InputStreamReader is = null;
		LineNumberReader lnr = null;
		try {
			// Reads the interface address from sysfs by running cat and keeps only the first line,
			// trimmed; no output or any error returns "".
			java.lang.Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			is = new InputStreamReader(process.getInputStream());
			lnr = new LineNumberReader(is);
			String line = "";
			while (null != line) {
				line = lnr.readLine();
				if (null != line) {
					value = line.trim();
					break;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			Utils.closeIO(lnr);
			Utils.closeIO(is);
		}
		return value;
	}

	public static String getEth0Mac() {
		String value = "";
		InputStreamReader is = null;
		LineNumberReader lnr = null;
		try {
			// Same as the wlan0 reader, but for the eth0 interface.
			java.lang.Process process = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address");
			is = new InputStreamReader(process.getInputStream());
			lnr = new LineNumberReader(is);
			String line = "";
			while (null != line) {
				line = lnr.readLine();
				if (null != line) {
					value = line.trim();
					break;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			Utils.closeIO(lnr);
			Utils.closeIO(is);
		}
		return value;
	}
}

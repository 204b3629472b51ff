package com.zalranex.tvs.utils.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalranex.tv.utils.PermissionUti;
import com.zalranex.tvs.utils.TvBlackDebug;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TvBlackADWebHandler {
	private static final String TAG = "TvBlackADWebHandler";

	public static boolean isNetWorkAvaliable(Context mContext) {
		try {
			if (isWifiContected(mContext) || isNetContected(mContext)
					|| checkEthernet(mContext)) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean checkEthernet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!PermissionUti.check(context,
				"android.permission.ACCESS_NETWORK_STATE"))
			return false;
		return connectivityManager.getNetworkInfo(9).isConnected();
	}

	public static String GetNetworkType(Context context) {
		String netWorkType = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (!PermissionUti.check(context,
				"android.permission.ACCESS_NETWORK_STATE"))
			return "";
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		if ((activeNetworkInfo != null) && (activeNetworkInfo.isConnected())) {
			if (activeNetworkInfo.getType() == 1) {
				netWorkType = "WIFI";
			} else if (activeNetworkInfo.getType() == 0) {
				netWorkType = activeNetworkInfo.getSubtypeName();
				TvBlackDebug.v(TAG, "Network getSubtypeName  : " + netWorkType);
				int type = activeNetworkInfo.getSubtype();
				switch (type) {
				case 7:
				case 1:
				case 2:
				case 4:
				case 11:
					netWorkType = "2G";
					break;

				case 3:
				case 8:
				case 10:
				case 5:
				case 6:
				case 9:
				case 12:
				case 15:
				case 14:
					netWorkType = "3G";
					break;
				case 13:
					netWorkType = "4G";
					break;
				default:
					if ((netWorkType.equalsIgnoreCase("TD-SCDMA"))
							|| (netWorkType.equalsIgnoreCase("WCDMA"))
							|| (netWorkType.equalsIgnoreCase("CDMA2000"))) {
						netWorkType = "3G";
					}
				}
				TvBlackDebug.v(TAG, "Network getSubtype : "
						+ Integer.valueOf(type).toString());
			}
		}
		TvBlackDebug.v(TAG, "Network Type : " + netWorkType);
		return netWorkType;
	}

	/**
	 * WIFI是否能链接
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isWifiContected(Context mContext) {
		if (mContext != null) {
			ConnectivityManager manager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo false_ip = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (false_ip != null && false_ip.isConnected()) {
				return true;
			}

		}
		return false;
	}

	/**
	 * 移动网络是否能连接
	 * 
	 * @param mContext
	 * @return
	 */
	private static boolean isNetContected(Context mContext) {
		if (mContext != null) {
			ConnectivityManager manager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo false_ip = manager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (false_ip != null && false_ip.isConnected()) {
				return true;
			}

		}

		return false;
	}

	private static final String secretKey = "REPLACE_WITH_3DES_SECRET_KEY";
	private static final String iv = "76540125";
	private static final String ENCODING = "UTF-8";

	/**
	 * 用于3des加密
	 * 
	 * @param plainText
	 * @return
	 */

	@SuppressLint("TrulyRandom")
	public static String des3Encode(String plainText) {
		String encrypedTrack = null;
		try {

			// key的长度24字节
			SecretKey deskey;
			DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
			SecretKeyFactory keyfactory = SecretKeyFactory
					.getInstance("desede");
			deskey = keyfactory.generateSecret(spec);
			// 设置向量 8字节
			IvParameterSpec ips = new IvParameterSpec(iv.getBytes());

			Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
			byte[] encryPwd = cipher.doFinal(plainText.getBytes(ENCODING));
			return BASE64Encoder(encryPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypedTrack;
	}

	private static final char LEGAL_CHARS[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	public static String BASE64Encoder(byte data[]) {
		int start = 0;
		int len = data.length;
		StringBuffer buf = new StringBuffer(data.length * 3 / 2);
		int end = len - 3;
		int i = start;
		for (int n = 0; i <= end;) {
			int d = ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8)
					| (data[i + 2] & 0xff);
			buf.append(LEGAL_CHARS[(d >> 18) & 0x3f]);
			buf.append(LEGAL_CHARS[(d >> 12) & 0x3f]);
			buf.append(LEGAL_CHARS[(d >> 6) & 0x3f]);
			buf.append(LEGAL_CHARS[d & 0x3f]);
			i += 3;

			if (n >= 14) {
				n = 0;
				buf.append(" ");
			} else {
				n++;
			}
		}

		if (i == start + len - 2) {
			int d = ((data[i] & 0xff) << 16) | ((data[i + 1] & 255) << 8);
			buf.append(LEGAL_CHARS[(d >> 18) & 0x3f]);
			buf.append(LEGAL_CHARS[(d >> 12) & 0x3f]);
			buf.append(LEGAL_CHARS[(d >> 6) & 0x3f]);
			buf.append("=");
		} else if (i == start + len - 1) {
			int d = (data[i] & 0xff) << 16;
			buf.append(LEGAL_CHARS[(d >> 18) & 0x3f]);
			buf.append(LEGAL_CHARS[(d >> 12) & 0x3f]);
			buf.append("==");
		}

		return buf.toString();
	}

	public static String doMD5Encode(String s) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(s.getBytes("utf-8"));
		} catch (NoSuchAlgorithmException e) {
		} catch (UnsupportedEncodingException e) {
		}
		byte[] md5hash;
		md5hash = md.digest();

		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < md5hash.length; i++) {
			if (Integer.toHexString(0xFF & md5hash[i]).length() == 1) {
				hexString.append("0").append(
						Integer.toHexString(0xFF & md5hash[i]));
			} else {
				hexString.append(Integer.toHexString(0xFF & md5hash[i]));
			}
		}
		return hexString.toString();
	}

}

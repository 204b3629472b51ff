package com.zalranex.tvs.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.zalranex.tv.utils.PermissionUti;

public class NewWorkUtils {

	/**
	 * Network detection result
	 * 
	 * @return Network type
	 *         <ul>
	 *         <li>2g=0</li>
	 *         <li>3g=1</li>
	 *         <li>4g=2</li>
	 *         <li>wifi=3</li>
	 *         <li>unknown=6</li>
	 *         </ul>
	 */
	@SuppressWarnings("deprecation")
	public static int getConnectionType(Context context) {
		// Returns the codes listed above. This mapping must stay in step with getConnectedNetName:
		// 0="2g", 1="3g", 2="4g", 3="wifi".
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (PermissionUti.check(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
			info = connectivityManager.getActiveNetworkInfo();

		}
		// Null means either no active network or the ACCESS_NETWORK_STATE permission was denied;
		// both report unknown.
		if (info == null) {
			return 6;
		}

		if (info.getTypeName().trim().equalsIgnoreCase("WIFI")) {
			return 3;
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int networkType = telephonyManager.getNetworkType();
			System.err.println(networkType);
			switch (networkType) {
			case 7: // nct_1xRTT
			case 4: // nct_CDMA
			case 2: // nct_EDGE
			case 1: // nct_GPRS
			case 11: // iDEN
				return 0;

			case 8: // nct_HSDPA
			case 10: // nct_HSPA
			case 9: // nct_HSUPA
			case 5: // nct_EVDO_0
			case 6: // nct_EVDO_A
			case 12: // nct_EVDO_B
			case 14: // nct_EHRPD
			case 15: // nct_HSPAP
			case 3: // nct_UMTS
				return 1;

			case 13: // nct_LTE
				return 2;

			// Radio types not listed here, including any newer than 15, report unknown.
			case 0: // nct_UNKNOWN
			default:// Unknown
				return 6;
			}
		}
	}

	public static String getConnectedNetName(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (PermissionUti.check(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
			info = connectivityManager.getActiveNetworkInfo();
		}
		// Null info gives "unknown". A type name of WIFI, with case and surrounding spaces
		// ignored, gives "wifi"; anything else is classified by radio type.
		return info != null ? info.getTypeName().trim().equalsIgnoreCase("WIFI") ? "wifi" : getMobileConnectionType(context)
				: "unknown";
	}

	private static String getMobileConnectionType(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		int netWorkType = manager.getNetworkType();
		System.err.println(netWorkType);
		String type = "unknown";
		// The groups match the numeric codes returned by getConnectionType.
		switch (netWorkType) {
		case 1:
		case 2:
		case 4:
		case 7:
		case 11:
			type = "2g";
			break;
		case 3: // nct_UMTS
		case 5: // nct_EVDO_0
		case 6: // nct_EVDO_A
		case 8: // nct_HSDPA
		case 9: // nct_HSUPA
		case 10: // nct_HSPA
		case 12: // nct_EVDO_B
		case 14: // nct_EHRPD
		case 15: // nct_HSPAP
			type = "3g";
			break;
		case 13:
			type = "4g";
			break;
		default:
			type = "unknown";
			break;

		}
		return type;
	}
}

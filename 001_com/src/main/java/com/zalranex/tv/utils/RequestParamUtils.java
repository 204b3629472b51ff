/*
 * Builds the JSON pieces of an ad request: app, user and device objects, with a geo object nested
 * in the device, and impression arrays for banner, interstitial, splash, video and generic ad
 * types. Each builder creates a fresh JSONObject or JSONArray, fills a fixed set of keys and
 * catches any exception by printing its stack trace. A failure part way through therefore returns
 * an object holding only the keys put before it, not null. buildDeviceParam calls buildGeoParam
 * and nests its result under "geo". No state is shared, so the methods can be called in any order.
 */
package com.zalranex.tv.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.zalranex.tv.constants.Constants;
import com.zalranex.tv.utils.display.ScreenModeHandler;
import com.zalranex.tv.utils.display.WindowSizeUtils;
import com.zalranex.tv.utils.other.AppInfoHandler;
import com.zalranex.tv.utils.other.ConfigValueHandler;
import com.zalranex.tv.utils.other.PhoneInfoHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户的请求参数构造工具类
 *
 */
public class RequestParamUtils {
	public static final String TAG = "RequestParamUtils";

	/**
	 * 构造Geo的json参数
	 */
	public static JSONObject buildGeoParam(Activity activity) {
		JSONObject geo = null;
		try {
			geo = new JSONObject();
			
			PackageManager pm =  activity.getPackageManager();
			PackageInfo info = null;
			try {
				// GET_PERMISSIONS asks the package manager to fill requestedPermissions, which is
				// read below.
				info = pm.getPackageInfo(AppInfoHandler.getPackageName(activity), PackageManager.GET_PERMISSIONS);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			String [] permisions=info.requestedPermissions;
			if (permisions!=null) {
				for (String p : permisions) {
					Manifest.permission.ACCESS_COARSE_LOCATION.equals(p);
					Manifest.permission.ACCESS_FINE_LOCATION.equals(p);
				}
			}
			
			// 经纬度固定为0
			geo.put("lat", 0.0);
			geo.put("lon", 0.0);
			geo.put("type", 1);
			geo.put("country",PhoneInfoGetter.getISOCountryCode(activity));
			// Region, city and zip are empty strings, so the keys are present in the output
			// without values.
			geo.put("region", "");
			geo.put("city", "");
			geo.put("zip", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return geo;
	}

	/**
	 * 构造User的json参数
	 */

	public static JSONObject buildUserParam() {
		JSONObject userObj = null;
		try {
			userObj = new JSONObject();
			// All three user fields are sent as empty strings, so the object only carries the
			// expected keys.
			userObj.put("gender", "");
			userObj.put("age", "");
			userObj.put("keywords", "");
			userObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userObj;
	}
	
	/**
	 * 构造App的json参数
	 */
	public static JSONObject buildAppParam(Activity context, String appKey) {
		JSONObject appObj = null;
		try {
			appObj = new JSONObject();
			appObj.put("appKey", appKey);
			// If either package lookup fails, the outer catch returns an object holding only
			// "appKey", because that key is put before the lookups.
			PackageManager pm = context.getApplicationContext().getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), 0);
			PackageInfo packageInfo = pm.getPackageInfo(
					context.getPackageName(), 0);
			
			appObj.put("appChannel", ConfigValueHandler.getChannel(context));
			appObj.put("name", (String) pm.getApplicationLabel(appInfo));
			appObj.put("ver", packageInfo.versionName);
			appObj.put("bundle", context.getPackageName());
			// The payment flag, store URL, keywords and sspId are constant placeholders.
			appObj.put("paid", 0);
			appObj.put("storeurl", "");
			appObj.put("keywords", "");
			appObj.put("sspId", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return appObj;
	}

	/**
	 * 构造Device的json参数
	 * 
	 * @param activity
	 *            app的Activity
	 * @return 构造的json参数
	 */

	public static JSONObject buildDeviceParam(Activity activity) {
		JSONObject device = null;
		try {
			device = new JSONObject();
			// The SDK version is a fixed literal and does not follow the app's own version, which
			// is sent separately as "appVersion".
			device.put("sdkVersion", "android2.3.4.2");
			device.put("brand", PhoneInfoHandler.getBrand());
			
			// Width and height come from the activity's current resource configuration in pixels,
			// so they follow the current orientation.
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			int dpi = dm.densityDpi;
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			
			device.put("imei", PhoneInfoHandler.getDeviceID(activity));
			device.put("imsi", PhoneInfoHandler.getIMSI(activity));
			device.put("androidId", PhoneInfoHandler.getAndroidID(activity));
			device.put("idfa", "");
			
			String mac = PhoneInfoGetter.getMAC(activity);
			// The MAC value is logged before it is added.
			TvBlackDebug.v(TAG, "MAC="+mac);
			device.put("mac", mac);
			
			device.put("model", PhoneInfoHandler.getModel());
			
			device.put("androidAdId ", "");
			
			device.put("plmn", PhoneInfoHandler.getPLMN(activity));
			device.put("w", width);// 设备的宽
			device.put("h", height);// 设备的高
			device.put("dpi", dpi);// 设备的dpi
			device.put("appVersion",AppInfoHandler.getAppVersionName(activity));// 应用版本

			device.put("os", 0);
			device.put("osv", PhoneInfoHandler.getAndroidVersionCode());// 操作系统版本号
			device.put("make", PhoneInfoHandler.getManufacture());

			device.put("devicetype",WindowSizeUtils.getDeviceType(activity));
			device.put("dnt", 0);
			device.put("adt", 1);
			device.put("connectiontype", NewWorkUtils.getConnectionType(activity));
			device.put("orientation", ScreenModeHandler.getScreenMode(activity));

			device.put("idfv", "");
			device.put("openudid", "");

			// The geo object is attached only when the builder returns one.
			JSONObject jo = buildGeoParam(activity);
			if (jo != null) {// 添加经纬度信息
				device.put("geo", jo);
			}

			device.put("local", PhoneInfoHandler.getLanguage());// 设备的语言

			// wifiList is always an empty array.
			device.put("wifiList", new JSONArray());

			device.put("ua", PhoneInfoGetter.getUA());// user-agent

			// In the Google Play build cellInfo is fixed at 0 and the telephony service is never
			// queried.
			if(Constants.getIsGooglePlayVersion()){
				device.put("cellInfo", 0);
			}else
			{
				TelephonyManager telephonyManager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
				int cellId = 0;
				CellLocation cellLocation = null;
				// Below API 23 there are no runtime permissions, so the cell location is read
				// directly. From API 23 on it is read only when coarse location has been granted
				// at runtime.
				if (Build.VERSION.SDK_INT < 23)
				{
					cellLocation = telephonyManager.getCellLocation();
				}
				else
				{
					int permission = activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);				
					if (permission == PackageManager.PERMISSION_GRANTED)
					{
						cellLocation = telephonyManager.getCellLocation();
					}
					else
					{
						cellLocation = null;
					}
				}
				// A GSM location yields its cell id and a CDMA location its base station id. A
				// null location or any other type leaves cellId at 0, so a device without the
				// permission reports 0.
				if(cellLocation != null && (cellLocation instanceof GsmCellLocation))
				{
					TvBlackDebug.v(TAG, "GSM");
					cellId = ((GsmCellLocation) cellLocation).getCid();    
				}
				if(cellLocation != null && (cellLocation instanceof CdmaCellLocation))
				{
					cellId = ((CdmaCellLocation) cellLocation).getBaseStationId();      
					TvBlackDebug.v(TAG, "CDMA");
				}
				device.put("cellInfo", cellId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return device;
	}
	

	
	/**
	 * 创建请求Json参数的impression字段的方法<br/>
	 * 主要指定广告类型：开屏、插屏及bannar广告；并且指定机顶盒上广告的的宽与高
	 * 
	 * @param boxWidth 机顶盒的宽
	 * @param boxHeight 机顶盒的高
	 * @return 广告类型参数
	 */
	public static JSONArray buildImpressionBannerParam(Activity activity, int boxWidth, int boxHeight)
	{
		// Builds one banner item with instl and splash both 0 and adtype 0. For example, boxWidth
		// 1280 and boxHeight 720 give
		// [{"id":"0","instl":0,"splash":0,"adtype":0,"banner":{"w":1280,"h":720,"pos":0}}].
		JSONArray imp = new JSONArray();
		try 
		{
			JSONObject item = new JSONObject();
			item.put("id", "0");

			item.put("instl", 0);// 插屏广告
			item.put("splash", 0);// 开屏广告
			item.put("adtype", 0);
			
			JSONObject bannerItem = new JSONObject();
			
			bannerItem.put("w", boxWidth);
			bannerItem.put("h", boxHeight);
			bannerItem.put("pos", 0);
			item.put("banner", bannerItem);
			
			imp.put(item);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return imp;
	}
	
	/**
	 * 创建请求Json参数的impression字段的方法
	 * 
	 * @return 构造好的impression字段参数，它是一个JSONArray，下面指定插屏广告类型
	 */
	public static JSONArray buildImpressionIntersititialParam() 
	{
		// The interstitial item sets instl 1 and adtype 1 and carries no banner object.
		JSONArray imp = new JSONArray();
		try 
		{
			JSONObject item = new JSONObject();
			item.put("id", "0");
			item.put("instl", 1);// 插屏广告
			item.put("splash", 0);// 开屏广告
			item.put("adtype", 1);
			imp.put(item);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return imp;
	}

	/**
	 * 创建请求Json参数的impression字段的方法
	 * 
	 * @return 构造好的impression字段参数，它是一个JSONArray，下面指定开屏广告类型
	 */
	public static JSONArray buildImpressionSplashParam() 
	{
		// The splash item sets splash 1 and adtype 2 and carries no banner object.
		JSONArray imp = new JSONArray();
		try
		{
			JSONObject item = new JSONObject();
			item.put("id", "0");

			item.put("instl", 0);// 插屏广告
			item.put("splash", 1);// 开屏广告
			item.put("adtype", 2);
			imp.put(item);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return imp;
	}
	
	/**
	 * 创建请求Json参数的impression字段的方法
	 * 
	 * @return 构造好的impression字段参数，它是一个JSONArray，下面指定视频素材的宽与高及格式
	 */
	public static JSONArray buildImpressionVedioParam(Activity context, int boxWidth, int boxHeight) 
	{
		// The video item has no instl, splash or adtype keys, only the size and accepted MIME
		// types of the video.
		JSONArray imp = new JSONArray();
		try 
		{
			JSONObject item = new JSONObject();
			item.put("id", "0");
			
			JSONObject videoItem = new JSONObject();
			videoItem.put("w", boxWidth);// 支持的视频素材的宽度
			videoItem.put("h", boxHeight);// 支持的视频素材的高度
			JSONArray mimeTypes = new JSONArray();
			mimeTypes.put("video/x-ms-wmv");// wmv格式文件
			mimeTypes.put("video/x-flv");// flv格式文件
			videoItem.put("mimes", mimeTypes);
			
			item.put("video", videoItem);
			
			imp.put(item);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return imp;
	}

	/**
	 * 构造广告ADType的json参数
	 */
	public static JSONArray buildImpressionADParam(int adType)
	{
		// These overloads fill in defaults and delegate to the five-argument form: littleGameType
		// -1 and a 0 by 0 banner at pos 0. For example, adType 3 gives adtype 3, little_game_type
		// -1 and banner {"w":0,"h":0,"pos":0}.
		return buildImpressionADParam(adType, -1, 0, 0, 0);
	}
	
	public static JSONArray buildImpressionADParam(int adType, int littleGameType)
	{
		return buildImpressionADParam(adType, littleGameType, 0, 0, 0);
	}
	
	public static JSONArray buildImpressionADParam(int adType, int boxWidth, int boxHeight, int pos)
	{
		return buildImpressionADParam(adType, -1, boxWidth, boxHeight, pos);
	}
	
	public static JSONArray buildImpressionADParam(int adType, int littleGameType, int boxWidth, int boxHeight, int pos)
	{
		// A banner object is always included, even when its width and height are 0.
		JSONArray imp = new JSONArray();
		try 
		{
			JSONObject item = new JSONObject();
			item.put("id", "0");

			item.put("instl", 0);// 插屏广告
			item.put("splash", 0);// 开屏广告
			item.put("adtype", adType);
			item.put("little_game_type", littleGameType);
			
			JSONObject bannerItem = new JSONObject();
			
			bannerItem.put("w", boxWidth);
			bannerItem.put("h", boxHeight);
			bannerItem.put("pos", pos);
			item.put("banner", bannerItem);
			
			imp.put(item);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return imp;
	}
}

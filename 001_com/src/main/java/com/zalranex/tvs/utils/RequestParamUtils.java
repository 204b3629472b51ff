/*
 * Builds the JSON pieces of an ad request: geo, user, app, device, impression (banner,
 * interstitial, splash, video and a generic form) and film blocks. Each builder creates a fresh
 * org.json object or array, fills fixed keys from Android system APIs, the helper handlers and
 * Constants, and returns it. Every exception is caught and printed, and the result is returned
 * holding whatever keys were put before the failure. buildDeviceParam nests the output of
 * buildGeoParam under "geo" and, as a side effect, stores the screen size through ADConfig; the
 * class keeps no state of its own, so the builders can be called in any order.
 */
package com.zalranex.tvs.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.DisplayMetrics;

import com.zalranex.tvs.constants.Constants;
import com.zalranex.tvs.utils.display.ScreenModeHandler;
import com.zalranex.tvs.utils.display.WindowSizeUtils;
import com.zalranex.tvs.utils.other.AppInfoHandler;
import com.zalranex.tvs.utils.other.ConfigValueHandler;
import com.zalranex.tvs.utils.other.PhoneInfoHandler;
import com.zalranex.tvs.utils.sp.ADConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static builders; the key names and numeric codes written here are the shape of the
 * produced JSON, so renaming a key changes the output seen by whatever consumes it.
 */
public class RequestParamUtils {

    public static final String TAG = "RequestParamUtils";

    /**
     * Decides from the permissions this package declares in its manifest, read with
     * GET_PERMISSIONS, whether real coordinates are written; declaration is checked, not whether
     * the user granted them.
     */
    public static JSONObject buildGeoParam(Activity context){
        JSONObject jsonObject_geo = new JSONObject();
        try {
            // Used as 0/1 flags; each becomes 1 when the matching permission string appears in the
            // requested list.
            int isWrite_COARSE_LOCATION = 0;
            int isWrite_FINE_LOCATION = 0;
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(AppInfoHandler.getPackageName(context),
                        PackageManager.GET_PERMISSIONS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // requestedPermissions is null when the manifest declares no permissions, which is why
            // the loop below is guarded.
            String[] permissions = pi.requestedPermissions;

            if (permissions != null) {
                for (String str : permissions) {
                    if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(str)) {
                        isWrite_COARSE_LOCATION = 1;
                    }
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(str)) {
                        isWrite_FINE_LOCATION = 1;
                    }
                }
            }

            // Both permissions must be declared: with only ACCESS_FINE_LOCATION listed, the coarse
            // flag stays 0 and the zero fallback is written instead.
            if (isWrite_FINE_LOCATION != 0 && isWrite_COARSE_LOCATION != 0) {
                // The log text means the location is being submitted; the else branch logs that it
                // is not.
                TvBlackDebug.v(TAG, "提交位置");
                PhoneInfoHandler.Location  location = PhoneInfoHandler.getLocation(context);
                jsonObject_geo.put("lat", Float.valueOf(location.lat));
                jsonObject_geo.put("lon", Float.valueOf(location.lng));
                jsonObject_geo.put("time", location.time);
            } else {
                TvBlackDebug.v(TAG, "不提交位置");

                // In the fallback, lat and lon are the doubles 0.0 while time is the string "0",
                // not a number.
                jsonObject_geo.put("lat", 0.0);
                jsonObject_geo.put("lon", 0.0);
                jsonObject_geo.put("time", "0");
            }
            // These keys are written in both branches, so every geo object that gets this far
            // carries type 1, a country code and empty region, city and zip.
            jsonObject_geo.put("type", 1);
            jsonObject_geo.put("country", PhoneInfoGetter.getISOCountryCode(context));
            jsonObject_geo.put("region", "");
            jsonObject_geo.put("city", "");
            jsonObject_geo.put("zip", "");
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject_geo;
    }

    /**
     * Produces an object with gender, age and keywords all set to empty strings; nothing is read
     * from the device.
     */
    public static JSONObject buildUserParam(){
        JSONObject jsonObject_user = new JSONObject();
        try {
            jsonObject_user.put("gender","");
            jsonObject_user.put("age","");
            jsonObject_user.put("keywords","");
            jsonObject_user.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject_user;
    }

    /**
     * appKey comes from the caller, while name, version and bundle come from PackageManager for
     * this package. If getApplicationInfo or getPackageInfo throws, the catch skips the remaining
     * puts and the object holds only appKey.
     */
    public static JSONObject buildAppParam(Activity context,String appId){
        JSONObject jsonObject_app = new JSONObject();
        try {
            jsonObject_app.put("appKey", appId);
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            jsonObject_app.put("appChannel", ConfigValueHandler.getChannel(context));
            jsonObject_app.put("name", (String) packageManager.getApplicationLabel(applicationInfo));
            jsonObject_app.put("ver", packageInfo.versionName);
            jsonObject_app.put("bundle", context.getPackageName());
            jsonObject_app.put("paid", 0);
            jsonObject_app.put("storeurl", "");
            jsonObject_app.put("keywords", "");
            jsonObject_app.put("sspId", "");
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject_app;
    }
    /**
     * Collects hardware, identity, network, screen and locale values into one device object and
     * nests the geo block built from the same activity.
     */
    public static JSONObject buildDeviceParam(Activity context, Boolean getAndroidID){
        JSONObject jsonObject_device = new JSONObject();
        try {
            // The SDK version is a fixed literal, independent of the app's own version reported
            // under appVersion.
            jsonObject_device.put("sdkVersion", "androidSplash2.0.0.0");
            jsonObject_device.put("brand", PhoneInfoHandler.getBrand());
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int density=dm.densityDpi;
            int screenWidth=dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // The pixel size is saved under "screenWidth" and "screenHeight" before any identifier
            // is read, so it is stored even if a later step throws.
            ADConfig.putValue(context, "screenWidth", screenWidth);
            ADConfig.putValue(context, "screenHeight", screenHeight);
            jsonObject_device.put("imei", PhoneInfoHandler.getDeviceID(context));
            jsonObject_device.put("imsi", PhoneInfoHandler.getIMSI(context));
            jsonObject_device.put("androidId", PhoneInfoHandler.getAndroidID(context));
            jsonObject_device.put("idfa", "");
            String mac = PhoneInfoHandler.getMAC(context);
            TvBlackDebug.e(TAG, "MAC="+mac);
            jsonObject_device.put("mac", mac);
            jsonObject_device.put("model", PhoneInfoHandler.getModel());
            jsonObject_device.put("androidAdId", "");
            jsonObject_device.put("plmn", PhoneInfoHandler.getPLMN(context));
            jsonObject_device.put("w", screenWidth);
            jsonObject_device.put("h", screenHeight);
            jsonObject_device.put("dpi",density);
            jsonObject_device.put("appVersion", AppInfoHandler.getAppVersionName(context));
            // os, dnt and adt are fixed values written on every call.
            jsonObject_device.put("os", 0);
            jsonObject_device.put("osv", String.valueOf(PhoneInfoHandler.getAndroidVersionCode()));
            jsonObject_device.put("make",PhoneInfoHandler.getManufacture());
            jsonObject_device.put("devicetype", WindowSizeUtils.getDeviceType(context));
            jsonObject_device.put("dnt",0);
            jsonObject_device.put("adt",1);
            jsonObject_device.put("connectiontype", NewWorkUtils.getConnectionType(context));
            jsonObject_device.put("orientation", ScreenModeHandler.getScreenMode(context));
            jsonObject_device.put("idfv","");
            jsonObject_device.put("openudid","");
            // Calls buildGeoParam, so the manifest permission check and location lookup run on
            // every device build.
            jsonObject_device.put("geo",buildGeoParam(context));
            jsonObject_device.put("local", PhoneInfoHandler.getLanguage());
            jsonObject_device.put("ua",Constants.ua);
            // wifiList is always written as an empty array.
            jsonObject_device.put("wifiList", new JSONArray());
            // For the Google Play build the cell id is the string "0" and TelephonyManager is
            // never queried.
            if(Constants.getIsGooglePlayVersion()) {
                jsonObject_device.put("cellInfo", "0");
            }
            else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // cellId stays 0 when there is no cell location or it is neither a GSM nor a CDMA
                // location.
                int cellId = 0;
                GsmCellLocation gsmCellLocation;
                CellLocation cellLocation = telephonyManager.getCellLocation();

                // A location is at most one of the two types, so at most one of these branches
                // sets cellId: the GSM cell id or the CDMA base station id.
                if (cellLocation != null && cellLocation instanceof GsmCellLocation) {
                    gsmCellLocation = (GsmCellLocation) cellLocation;
                    cellId = gsmCellLocation.getCid();
                    TvBlackDebug.v(TAG, "GSM");
                }
                CdmaCellLocation cdmaCellLocation;
                if (cellLocation != null && cellLocation instanceof CdmaCellLocation) {
                    cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    cellId = cdmaCellLocation.getBaseStationId();
                    TvBlackDebug.v(TAG, "CDMA");
                }
                // Written as a string, for example a cell id of 12345 becomes "12345".
                jsonObject_device.put("cellInfo", String.valueOf(cellId));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject_device;
    }
    /**
     * Returns a one-element array: impression id "0", both flags 0, the banner ad type code, and a
     * "banner" object with the given panel size and position 0.
     */
    public static JSONArray buildImpressionBannerParam(Activity activity, int panel_w, int panel_h){
        JSONArray jsonArray_impression = new JSONArray();
        try {
            JSONObject jsonObject_impression = new JSONObject();
            jsonObject_impression.put("id", "0");
            //0表示不是插屏，1表示是插屏
            jsonObject_impression.put("instl", 0);
            //0表示不是开屏,1表示是开屏
            jsonObject_impression.put("splash", 0);
            jsonObject_impression.put("adtype", Constants.AD_Type.AD_Banner.getCode());
            JSONObject jsonObject_imp_obj = new JSONObject();
            jsonObject_imp_obj.put("w",panel_w);
            jsonObject_imp_obj.put("h",panel_h);
            jsonObject_imp_obj.put("pos", 0);
            jsonObject_impression.put("banner", jsonObject_imp_obj);

            jsonArray_impression.put(jsonObject_impression);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonArray_impression;
    }
    /**
     * Same layout as the banner builder but with instl set to 1, the interstitial type code and no
     * "banner" size object.
     */
    public static JSONArray buildImpressionIntersititialParam(){
        JSONArray jsonArray_impression_instl = new JSONArray();
        try {
            JSONObject jsonObject_impression_instl = new JSONObject();
            jsonObject_impression_instl.put("id", "0");
            //0表示不是插屏，1表示是插屏
            jsonObject_impression_instl.put("instl", 1);
            //0表示不是开屏,1表示是开屏
            jsonObject_impression_instl.put("splash", 0);
            jsonObject_impression_instl.put("adtype", Constants.AD_Type.AD_Instl.getCode());
            jsonArray_impression_instl.put(jsonObject_impression_instl);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonArray_impression_instl;
    }
    /**
     * Same layout with splash set to 1 and the splash type code; no size object is added.
     */
    public static JSONArray buildImpressionSplashParam(){
        JSONArray jsonArray_impression_splash = new JSONArray();
        try {
            JSONObject jsonObject_impression_splash = new JSONObject();
            jsonObject_impression_splash.put("id", "0");
            //0表示不是插屏，1表示是插屏
            jsonObject_impression_splash.put("instl", 0);
            //0表示不是开屏,1表示是开屏
            jsonObject_impression_splash.put("splash", 1);
            jsonObject_impression_splash.put("adtype", Constants.AD_Type.AD_Splash.getCode());
            jsonArray_impression_splash.put(jsonObject_impression_splash);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonArray_impression_splash;
    }
    /**
     * Unlike the other impression builders this writes no instl, splash or adtype keys, only a
     * "video" object with the size and a list of two accepted MIME types.
     */
    public static JSONArray buildImpressionVedioParam(Activity activity, int w, int h){
        JSONArray jsonArray_impression_vedio = new JSONArray();
        try {
            JSONObject jsonObject_impression_vedio = new JSONObject();
            jsonObject_impression_vedio.put("id", "0");
            JSONObject jsonObject_video = new JSONObject();
            jsonObject_video.put("w",w);
            jsonObject_video.put("h",h);
            JSONArray mimes = new JSONArray();
            mimes.put("video/x-ms-wmv");
            mimes.put("video/x-flv");
            jsonObject_video.put("mimes",mimes);
            jsonObject_impression_vedio.put("video", jsonObject_video);
            jsonArray_impression_vedio.put(jsonObject_impression_vedio);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonArray_impression_vedio;
    }
    /**
     * Delegates with width, height and position all 0.
     */
    public static JSONArray buildImpressionADParam(Constants.AD_Type type){
        return buildImpressionADParam(type, 0, 0, 0);
    }
    /**
     * Takes the ad type code from the argument but always writes instl 0 and splash 0 and always
     * nests the size under the "banner" key. For example, passing AD_Splash gives the splash code
     * with a splash flag of 0.
     */
    public static JSONArray buildImpressionADParam(Constants.AD_Type type, int w, int h, int pos){
        JSONArray jsonArray_impression = new JSONArray();
        try {
            JSONObject jsonObject_impression = new JSONObject();
            jsonObject_impression.put("id", "0");
            //0表示不是插屏，1表示是插屏
            jsonObject_impression.put("instl", 0);
            //0表示不是开屏,1表示是开屏
            jsonObject_impression.put("splash", 0);
            jsonObject_impression.put("adtype", type.getCode());
            JSONObject jsonObject_imp_obj = new JSONObject();
            jsonObject_imp_obj.put("w",w);
            jsonObject_imp_obj.put("h",h);
            jsonObject_imp_obj.put("pos",pos);
            jsonObject_impression.put("banner", jsonObject_imp_obj);
            jsonArray_impression.put(jsonObject_impression);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonArray_impression;
    }
    /**
     * The keys differ from the parameter names: the category goes under filmSource and the episode
     * under filmAnthology. A null argument leaves its key out, because org.json removes the
     * mapping when a null value is put.
     */
    public static JSONObject buildFilmParam(String filmCateName, String filmName, String filmEpisode){
        JSONObject jsonObject_film = new JSONObject();
        try {
            jsonObject_film.put("filmSource", filmCateName);
            jsonObject_film.put("filmName", filmName);
            jsonObject_film.put("filmAnthology", filmEpisode);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject_film;
    }

}

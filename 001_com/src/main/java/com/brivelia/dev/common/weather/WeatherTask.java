/*
 * Periodic job that works out a city code, asks SoManagerUtil's weather API for that city and
 * broadcasts the returned bundle as intent extras. Options arrive through addBundle and build up
 * in mArgs. Each run picks a code from mArgs, then the saved city_code setting, then an IP-based
 * city name looked up in CityWeatherDb, then a fixed default, and saves the chosen code back to
 * settings. getPeriodTime reports a three-hour interval.
 */
package com.brivelia.dev.common.weather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.bgtask.PeriodicTask;
import com.brivelia.dev.common.prefs.PlayerPrefs;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.net.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherTask implements PeriodicTask {

    private Context mContext;

    /**
     * Created only when no city code is known yet, and closed in run's finally block.
     */
    private CityWeatherDb mWeatherHelper;
    /**
     * 获取湿度
     */
    public static final String HUMIDITY = "humidity";
    /**
     * 获取PM2.5值
     */
    public static final String PM = "pm_pm25";
    /**
     * 获取PM质量描述
     */
    public static final String PM_QUALITY = "pm_quality";
    /**
     * 获取PM详细描述
     */
    public static final String PM_TXT = "pm_text";
    /**
     * 获取PM的AQI指数
     */
    public static final String PM_AQI = "pm_aqi";
    /**
     * 获取PM的颜色
     */
    public static final String PM_COLOR = "pm_color";
    /**
     * 获取PM的提示消息
     */
    public static final String PM_MSG = "pm_tips";
    /**
     * 获取PTIME
     */
    public static final String PTIME = "ptime";

    /**
     * 天气
     */
    public static final String WEATHER = "weather";
    /**
     * 区
     */
    public static final String DISTRICT = "district";
    /**
     * 风向
     */
    public static final String DIRECT = "direct";
    /**
     * 温度
     */
    public static final String TEMP = "temp";
    /**
     * 温度
     */
    public static final String TEMP1 = "temp1";
    /**
     * 温度
     */
    public static final String TEMP2 = "temp2";
    /**
     * 图片
     */
    public static final String IMG1 = "img1";
    /**
     * 图片
     */
    public static final String IMG2 = "img2";
    /**
     * 背景
     */
    public static final String BACKGROUND = "background";

    public static final String CITY_ID = "cityid";

    /**
     * 获取PM的提示消息
     */
    public static final String GET_PM_MSG = "get_pm_msg";

    public static final String CITY_CODE_DEFAULT = "101010100";//默认请北京的天气code

    public WeatherTask(Context cxt) {
        mContext = cxt.getApplicationContext();
    }

    /**
     * Options build up across addBundle calls and persist between runs. A cityid passed once keeps
     * overriding the saved setting on every later run.
     */
    private Bundle mArgs = new Bundle();

    @Override
    public void run() {
        // On a mobile connection, as Utils reports it, the whole update is skipped, including the
        // IP lookup and the weather request.
        if (Utils.isMobileNet(mContext)) {
            return;
        }
        try {
            // Order of precedence is the cityid argument first, then the saved city_code setting.
            String _CityCodeStr = mArgs.getString(CITY_ID, PlayerPrefs.getSettingPrefs(mContext).getString("city_code", null));
            if (TextUtils.isEmpty(_CityCodeStr)) {
                mWeatherHelper = new CityWeatherDb(mContext);
                String _City = getCityFromIP();
                // If the IP lookup gives a name that is not in the table, this returns an empty
                // string and the default code below is used.
                _CityCodeStr = mWeatherHelper.getCityCode(_City);
            }
            if (TextUtils.isEmpty(_CityCodeStr)) {
                _CityCodeStr = CITY_CODE_DEFAULT;
            }
            SharedPreferences.Editor _Settings = PlayerPrefs.getSettingPrefs(mContext).edit();
            _Settings.putString("city_code", _CityCodeStr);
            // commit writes synchronously, so the next run finds this code and skips the IP
            // lookup.
            _Settings.commit();

            String _PmParam;
            try {
                _PmParam = mArgs.getString(GET_PM_MSG);
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
                _PmParam = null;
            }
            // A null bundle means no broadcast this run; the saved city code is kept either way.
            Bundle bundle = SoManagerUtil.getWeatherAPI(_CityCodeStr, _PmParam);
            if (bundle != null) {
                Intent _Intent = new Intent("elnerex.intent.action.Weather_BROADCAST");
                _Intent.putExtras(bundle);
                mContext.sendBroadcast(_Intent);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (mWeatherHelper != null)
                mWeatherHelper.closeDatabase();
        }
    }

    @Override
    public int getPeriodTime() {
        // 3 × 60 × 60 × 1000 = 10,800,000 milliseconds.
        return 3 * 60 * 60 * 1000;//3个小时更新一次
    }

    @Override
    public void addBundle(Bundle extra) {
        // Null or empty bundles are ignored. putAll overwrites existing keys, so the latest value
        // for a key wins.
        if (extra != null && extra.size() > 0)
            mArgs.putAll(extra);
    }

    private String getCityFromIP() {
        // The IP lookup host; the "s_iplookup" setting points it elsewhere (a test server).
        String host = PlayerPrefs.getSettingPrefs(mContext).getString("s_iplookup", "http://int.dpool.sina.com.cn");
        String response = HttpManager.getInstance().getString(host + "/iplookup/iplookup.php?format=json&ip=", null);
        if (TextUtils.isEmpty(response)) {
            return "北京";
        }
        try {
            JSONObject obj = new JSONObject(response);
            // optString gives an empty name when the response has no city field. run then looks
            // that name up like any other and falls back to the default code if no row matches.
            return obj.optString("city");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Malformed JSON ends here with the same fallback name as an empty response.
        return "北京";
    }

}

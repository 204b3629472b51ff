/*
 * Gives the app a static front for analytics reporting that forwards each call to the shared
 * StatisticsService. Calls must come in this order: init() to get the single Build, its fluent
 * setters, then Build.start(Application), which must have a non-empty app name. start() fetches
 * the service instance, pushes the builder's settings into it and registers the activity lifecycle
 * callbacks. Until start() has done that, mStatisticsService stays null and every static method
 * here except init() logs an error and does nothing, or returns false. The H5 methods mark their
 * maps with viewtp set to FROM_H5 before forwarding them.
 */
package com.mivaro.ottstatistics;

import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;

import com.mivaro.ottstatistics.tools.LogoutCallBackInterface;
import com.mivaro.ottstatistics.tools.StatisticConstant;
import com.mivaro.ottstatistics.tools.StatisticsLog;
import com.mivaro.ottstatistics.tools.StatisticsService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 此类是用户打点的调用工具类，包含所有能够使用的方法
 */
public class StatisticsTools {

    /**
     * Lazily created single instance; volatile lets the double-checked locking in getInstance hand
     * out only a fully built object.
     */
    private static volatile StatisticsTools sStatisticsTools = null;

    /**
     * Shared builder, assigned only in the private constructor. That constructor runs once, so
     * repeated init() calls return the same Build and its settings add up.
     */
    private static Build mBuild;
    /**
     * 打点管家实例
     */
    static StatisticsService mStatisticsService;

    /**
     * Reached only through getInstance, so exactly one Build (and one lifecycle-callback object)
     * exists per process.
     */
    private StatisticsTools() {
        mBuild = new Build();
    }

    /**
     * Double-checked locking: the unsynchronized first test keeps later calls cheap, and the
     * second test inside the lock stops two threads that race past the first test from building
     * two instances.
     */
    private static StatisticsTools getInstance() {
        if (sStatisticsTools == null) {
            synchronized (StatisticsTools.class) {
                if (sStatisticsTools == null) {
                    sStatisticsTools = new StatisticsTools();
                }
            }
        }
        return sStatisticsTools;
    }

    /**
     * 打点管家初始化，必调，参数传入
     *
     * @return 配置构建器
     */

    public static Build init() {
        // Called only for its side effect of creating the singleton, which in turn creates mBuild.
        getInstance();
        return mBuild;
    }

    /*
    延迟发送设置，传入延迟发送的延迟时间
     */
    public static void setTimelySendMode(long pushTime) {
        // mStatisticsService is set only by Build.start with a non-empty app name. A call made
        // before that is dropped here with just a log line.
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setTimelySendMode(pushTime);
    }

    /**
     * 页面切换时，调用
     */
    public static void setTypeParams(Context context, StatisticConstant.DataType type, Map map) {
        // Overload chain: (context, type, map) becomes (context, type, map, null), which becomes
        // the five-argument form with nextlab null.
        setTypeParams(context, type, map, null);
    }

    public static void setTypeParams(Context context, StatisticConstant.DataType type, Map map, Map extmap) {
        // The caller's map goes into the extmap parameter and the caller's extmap into upm. For
        // example, setTypeParams(ctx, t, a, b) ends as service.setTypeParams(t, null, a, b).
        setTypeParams(context, type, null, map, extmap);
    }

    public static void setTypeParams(Context context, StatisticConstant.DataType type, String nextlab, Map extmap,
                                     Map upm) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        // The context is used only to choose this overload; it is not passed on to the service.
        mStatisticsService.setTypeParams(type, nextlab, extmap, upm);
    }

    /**
     * Platform Fragment overloads follow the same chain as the Context ones: a missing nextlab
     * becomes null and a missing extra map becomes null.
     */
    public static void setTypeParams(Fragment fragment, StatisticConstant.DataType type, Map map) {
        setTypeParams(fragment, type, map, null);
    }

    public static void setTypeParams(Fragment fragment, StatisticConstant.DataType type, Map map, Map extmap) {
        setTypeParams(fragment, type, null, map, extmap);
    }

    public static void setTypeParams(Fragment fragment, StatisticConstant.DataType type, String nextlab, Map extmap,
                                     Map upm) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        fragment.getActivity();
        mStatisticsService.setTypeParams(type, nextlab, extmap, upm);
    }

    /**
     * Support-library Fragment overloads mirror the platform ones, so either kind of fragment
     * reaches the same service call.
     */
    public static void setTypeParams(android.support.v4.app.Fragment fragment, StatisticConstant.DataType type, Map map) {
        setTypeParams(fragment, type, map, null);
    }

    public static void setTypeParams(android.support.v4.app.Fragment fragment, StatisticConstant.DataType type,
                                     Map map, Map extmap) {
        setTypeParams(fragment, type, null, map, extmap);
    }

    public static void setTypeParams(android.support.v4.app.Fragment fragment, StatisticConstant.DataType type,
                                     String nextlab, Map extmap, Map upm) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        fragment.getActivity();
        mStatisticsService.setTypeParams(type, nextlab, extmap, upm);
    }

    /**
     * 自定义事件
     * <p>
     * eid:标识 必传
     * curl:页面地址(page)	必传
     * evi:扩展参数字段	必传
     */

    public static void setCustomeEvent(String eid, String curl, Map evi) {
        if (StatisticsTools.mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        StatisticsService statisticsService = StatisticsTools.mStatisticsService;
        // The event is sent only when eid and curl are non-empty and evi has at least one entry.
        // Otherwise it is dropped without a log, so evi = {} sends nothing.
        if (!TextUtils.isEmpty(eid) && !TextUtils.isEmpty(curl) && evi != null && evi.size() > 0) {
            Map m = new HashMap();
            m.put("eid", eid);
            m.put("curl", curl);
            // Wrapping evi in a JSONObject nests all its entries as one value under the "evi" key,
            // not as top-level fields next to eid and curl.
            JSONObject jsonObj = new JSONObject(evi);
            m.put("evi", jsonObj);
            // The second argument is always a fresh empty map, so custom events carry no extra map
            // from this path.
            statisticsService.onCustomEvent(m, new HashMap());
        }

    }

    /**
     * 设置公共扩展字段参数
     *
     * @param appKeyMap key:value
     */
    public static void setExtraParams(Map appKeyMap) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }

        // The map is passed to the service as given; what happens to null or to repeated keys is
        // decided there.
        mStatisticsService.setExtraParams(appKeyMap);
    }

    /**
     * 设置渠道号
     *
     * @param userChannel 用户渠道
     */
    public static void setDownloadChannel(String userChannel) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setDownloadChannel(userChannel);
    }

    /**
     * 设置用户登录类型
     *
     * @param accountType 用户类型
     */
    public static void setStartType(String accountType) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setStartType(accountType);
    }

    /**
     * 设置用户vip类型
     *
     * @param vipType VIP类型
     */
    public static void setVipType(String vipType) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setVipType(vipType);
    }

    /**
     * 设置产生数据的设备类型
     *
     * @param terminalType 设备终端类型
     */
    public static void setTerminalType(String terminalType) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setTerminalType(terminalType);
    }

    /**
     * 设置PPUid
     *
     * @param ppUid PPUid
     */
    public static void setPPUid(String ppUid) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setPPUid(ppUid);
    }

    /**
     * 设置cpu指纹
     *
     * @param cpuCode cpu指纹
     */
    public static void setCPUInfo(String cpuCode) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setCPUInfo(cpuCode);
    }

    /**
     * 设置设备基带
     *
     * @param phoneCode 手机基带
     */
    public static void setPhoneCode(String phoneCode) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setPhoneCode(phoneCode);
    }

    /**
     * 设置mac地址
     *
     * @param macValue mac地址
     */
    public static void setMacValue(String macValue) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setMacValue(macValue);
    }

    /**
     * 设置设备串码
     *
     * @param deviceId  设备标识
     * @param deviceTp  设备串码类型
     * @param deviceVal 设备串码
     */
    public static void setSNId(String deviceId, String deviceTp, String deviceVal) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setSNId(deviceId, deviceTp, deviceVal);
    }

    /**
     * 设置设备硬件信息
     *
     * @param deviceInfo 设备硬件信息
     */
    public static void setDeviceInfo(String deviceInfo) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setDeviceInfo(deviceInfo);
    }

    /**
     * 设置rom系统修改过程对应的渠道信息
     *
     * @param romChannel 渠道名称或者渠道编码
     */
    public static void setROMChannel(String romChannel) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setROMChannel(romChannel);
    }

    /**
     * 设置tv取流方式
     */
    public static void setPPTVMode(String pptvMode, String pptvValue) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setPPTVMode(pptvMode, pptvValue);
    }

    /**
     * 设置来源渠道参数
     *
     * @param sessionInfo 会话标识
     * @param srcName     渠道名称
     * @param srcCode     渠道编码
     * @param srcParam    扩展参数
     * @param srcLabel    渠道入口标识
     * @param outerParam  应用外部传递的参数
     */
    public static void setSourceChannel(String sessionInfo, String srcName, String srcCode, String srcParam, String
            srcLabel, String... outerParam) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        // outerParam is varargs, so callers may leave it out. The service then gets an empty
        // array, not null.
        mStatisticsService.setSourceChannel(sessionInfo, srcName, srcCode, srcParam, srcLabel, outerParam);
    }

    public static void setStartExtMap(Map startExtMap) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setStartExtMap(startExtMap);
    }

    /**
     * 应用启动
     */
    public static void setAppStart() {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        // No-account start: passes false, an empty account id and no recommendation map. The
        // two-argument overload below passes true together with the caller's values.
        mStatisticsService.setAppStart(false, "", null);
    }

    /**
     * 应用启动
     *
     * @param accountId    用户id
     * @param recommendTag 需要带上的参数
     */

    public static void setAppStart(String accountId, Map recommendTag) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setAppStart(true, accountId, recommendTag);
    }

    /**
     * 应用登出，例如登出或者退出程序使用
     */
    public static void setAppLogout(LogoutCallBackInterface logoutCallBackInter) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        // The three logout overloads differ only in what they forward. (cb) sends false, "", "".
        // (cb, old) sends false, "", old. (cb, new, old) sends true, new, old. Only the
        // three-argument form sets the flag.
        mStatisticsService.setAppLogout(false, "", "", logoutCallBackInter);
    }

    /**
     * 应用登出
     *
     * @param logoutCallBackInter 回调
     * @param oldAccount          上次用户的id
     */
    @Deprecated
    public static void setAppLogout(LogoutCallBackInterface logoutCallBackInter, String oldAccount) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setAppLogout(false, "", oldAccount, logoutCallBackInter);
    }

    /**
     * 应用登出
     *
     * @param logoutCallBackInter 回调
     * @param newAccount          当前用户的id
     * @param oldAccount          上次用户的id
     */
    public static void setAppLogout(LogoutCallBackInterface logoutCallBackInter, String newAccount, String oldAccount) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setAppLogout(true, newAccount, oldAccount, logoutCallBackInter);
    }

    /**
     * 设置应用版本号
     */
    public static void setAppVersion(String appversion) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        mStatisticsService.setAppVersion(appversion);
    }

    //设置url模式
    @Deprecated
    public static void setHttpsSwitch(int httpcode) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        // Changes the HTTP mode on the running service after start. The Build setter with the same
        // name only takes effect at start.
        mStatisticsService.setHttpsSwitch(httpcode);
    }

    //设置环境模式
    @Deprecated
    public static void setUrlsitOrprd(int sits) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
            return;
        }
        // Changes the environment on the running service. This overrides the value Build.start
        // pushed from prdorsit.
        mStatisticsService.setUrlsitOrprd(sits);
    }

    /**
     * Returns false when the service is not initialized. Otherwise it returns the service's own
     * answer for the prompt URL and message.
     */
    public static boolean onSDkJSPromt(String urls, String message) {
        boolean ret = false;
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
        } else {
            ret = StatisticsTools.mStatisticsService.onSDkJSPromt(urls, message);
        }
        return ret;

    }

    public static void sendH5PlayOnline(Map map) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
        } else {
            // The caller's map is changed in place: viewtp is added or overwritten. A null map is
            // still forwarded as null.
            if (map != null) {
                map.put("viewtp", StatisticConstant.FROM_H5);
            }
            mStatisticsService.sendH5PlayOnline(map, null);
        }
    }

    public static void sendH5Play(Map map) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
        } else {
            if (map != null) {
                map.put("viewtp", StatisticConstant.FROM_H5);
            }
            mStatisticsService.sendH5Play(map, null);
        }
    }

    public static void setH5CLick(Map map, Map upm) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
        } else {
            if (map != null) {
                map.put("viewtp", StatisticConstant.FROM_H5);
            }
            // Unlike the two play methods, the caller's upm is forwarded, not null.
            mStatisticsService.setH5Click(map, upm);
        }
    }

    // H5页面信息，curl为空时不上报
    public static void onPageInfo(Map map) {
        if (mStatisticsService == null) {
            StatisticsLog.error("初始化有误，检查后重试！");
        } else {
            // A null map, or an empty or absent "curl", skips reporting. The curl value is cast to
            // String, so it must hold a String or null.
            if (map == null || TextUtils.isEmpty((String) map.get("curl"))) {
                return;
            }
            // viewtp is written into the caller's map only after the curl check passes, so
            // rejected maps are left unchanged.
            map.put("viewtp", StatisticConstant.FROM_H5);
            mStatisticsService.onPageInfo(map);
        }

    }

    /**
     * Holds the configuration until start() copies it into the service. Changing a field after
     * start() has no effect unless start() is called again.
     */
    public static class Build {
        private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;
        private boolean isDebug;
        private boolean hasH5PV;
        private int prdorsit;
        private int httpCode;
        private String appName;
        private boolean isAuto;

        /**
         * Defaults: environment 1, HTTP mode 0, empty app name, automatic page reporting on, H5
         * interception off, debug off. The empty app name means start() fails until setAppName is
         * called. The lifecycle callbacks get this builder, so they are built once with it.
         */
        public Build() {
            prdorsit = 1;
            httpCode = 0;
            appName = "";
            isAuto = true;
            hasH5PV = false;
            mLifecycleCallbacks = new StatisticsLifecycleCallbacks(this);
        }

        /**
         * 是否开启日志
         *
         * @param enableDebug true 开启
         */
        public Build enableDebug(boolean enableDebug) {
            // Each setter stores one value and returns this so calls can be chained, e.g.
            // init().setAppName("x").enableDebug(true).start(app).
            isDebug = enableDebug;
            return this;
        }

        /**
         * 设置环境
         *
         * @param urlsitorprd 环境标识
         */
        public Build setUrlsitOrprd(int urlsitorprd) {
            // Stored only; the value reaches the service through setUrlsitOrprd when start() runs.
            prdorsit = urlsitorprd;
            return this;
        }

        /**
         * http方式
         *
         * @param urlcode http方式
         */
        public Build setHttpsSwitch(int urlcode) {
            httpCode = urlcode;
            return this;
        }

        /**
         * 是否自动上报页面跳转
         *
         * @param isauto true 自动上报
         */
        public Build autolanuch(boolean isauto) {
            // The value is handed to the service through setAutoLaunch at start.
            isAuto = isauto;
            return this;
        }

        /**
         * 设置应用名称
         *
         * @param appName 应用名称
         */
        public Build setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * 是否需要拦截H5
         *
         * @param hasH5PV true 拦截
         */
        public Build enableH5PV(boolean hasH5PV) {
            this.hasH5PV = hasH5PV;
            return this;
        }

        /**
         * 开启监听
         *
         * @param application 应用
         */
        public void start(Application application) {
            StatisticsLog.debug("StatisticsTools start");
            // An empty or null app name aborts start: the service stays null, so every facade call
            // afterwards only logs an error.
            if (TextUtils.isEmpty(appName)) {
                StatisticsLog.error("appKey 参数有误，检查后重试！");
            } else {
                // The service is stored before it is configured. Another thread calling the facade
                // in between would reach a service that has not been initialized yet.
                StatisticsTools.mStatisticsService = StatisticsService.getInstance();
                // The debug flag is set before init, so any logging the service does while
                // initializing follows this builder's choice.
                StatisticsLog.isDebug = isDebug;
                // The application context is passed, not the Application object itself.
                StatisticsTools.mStatisticsService.init(application.getApplicationContext());
                StatisticsTools.mStatisticsService.setAppName(appName);
                StatisticsTools.mStatisticsService.enableH5PV(hasH5PV);
                StatisticsTools.mStatisticsService.setUrlsitOrprd(prdorsit);
                StatisticsTools.mStatisticsService.setHttpsSwitch(httpCode);
                StatisticsTools.mStatisticsService.setAutoLaunch(isAuto);
                // Unregistering first means that calling start() again with this same builder
                // leaves one registration, not two. Otherwise every activity event would be
                // handled twice.
                application.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
                application.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
            }
        }
    }
}
